/*
 * Drives the slot machine screen through the test host by key presses and checks bets, credits,
 * states and payouts. The screen is entered once per class into the static slots field. Before
 * each test the reels must be still and every line's chips refunded. Keys 7 and 8 pick the first
 * and second line, 2, 3, 4 and 5 put 1, 5, 25 and 100 chips on it, 1 refunds it and 0 spins. State
 * 1 is entry, 0 is betting, and 2 or 3 follows a spin with or without a win.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: the slot machine, main menu item 2. */
public class SlotTest {
    /**
     * Shared by every test and replaced by enter(), so a test that leaves the screen must re-enter
     * it.
     */
    static CasinoSlotScreen slots;

    @BeforeClass
    public static void start() throws Exception {
        Host.startToMenu();
        enter();
    }

    static void enter() throws Exception {
        slots = Host.enter('2', CasinoSlotScreen.class);
        assertEquals(1, slots.state);
        // FIRE leaves the entry state 1 for the betting state 0, where each test expects to start.
        Host.key(Host.FIRE);
        assertEquals(0, slots.state);
    }

    /** Each test starts on a fresh betting round with $5000 and no chips. */
    @Before
    public void newRound() throws Exception {
        // Waits for any spin a previous test left running to stop before keys are sent.
        Host.waitUntil("the reels", () -> !(Boolean) Host.get(slots, "spinning") && Host.ready());
        // A settled round sits in state 2 or 3, and FIRE returns it to betting.
        if (slots.state != 0) Host.key(Host.FIRE);
        Host.key('7');
        Host.key('1');
        Host.key('8');
        Host.key('1');
        Host.key('9');
        Host.key('1');
        Host.app.setCredits(5000);
        Host.key('7');
    }

    void spinAndSettle() throws Exception {
        Host.key('0');
        Host.waitUntil("the reels to settle", () -> slots.state == 2 || slots.state == 3);
    }

    /** Spins with each reel turning once round its strip, so that it stops where the test puts it. */
    void spinAndSettleAt(int... stops) throws Exception {
        // Swaps in a generator whose nextInt() is always 0 and writes the wanted stops under
        // GameMidlet.lock, so code locking on it sees both changes together.
        Field random = Host.field(GameMidlet.class, "random");
        Object saved = random.get(null);
        synchronized (GameMidlet.lock) {
            random.set(null, new Random() {
                public int nextInt() {
                    return 0;
                }
            });
            // Copies exactly three stops, one per reel, so fewer than three throws.
            System.arraycopy(stops, 0, (int[]) Host.get(slots, "reelStops"), 0, 3);
        }
        try {
            spinAndSettle();
        } finally {
            random.set(null, saved);
        }
    }

    @Test
    public void aRoundPaysEachLineByTheSymbolsOnIt() throws Exception {
        Host.keys('4', '3', '8', '5');
        assertArrayEquals(new int[] {30, 100, 0}, slots.lineBets);
        assertEquals(4870, Host.app.getCredits());
        // rows 3 3 3, 0 0 0 and 5 5 5: 30 chips at 20, 100 chips at 250, the third line has none
        spinAndSettleAt(21, 21, 21);
        // 30 × 20 + 100 × 250 = 600 + 25000 = 25600.
        assertEquals(4870 + 25600, Host.app.getCredits());
        assertEquals(2, slots.state);
        assertEquals(25600, slots.sumAmount);
        // rows 5 4 7, 6 2 3 and 8 5 1 pay nothing
        Host.key(Host.FIRE);
        // After FIRE the spin key places the same 130 chips again.
        spinAndSettleAt(1, 4, 7);
        assertEquals(4870 + 25600 - 130, Host.app.getCredits());
        assertEquals(3, slots.state);
        assertEquals(0, slots.sumAmount);
    }

    @Test
    public void lineWinAmountPaysTriplesPairsWithSymbolZeroAndSymbolZero() {
        int[][] table = {
            // triples of 0 to 5, none for higher symbols
            {0, 0, 0, 250}, {1, 1, 1, 200}, {2, 2, 2, 100}, {3, 3, 3, 20}, {4, 4, 4, 14}, {5, 5, 5, 10}, {6, 6, 6, 0},
            // a pair with one symbol 0
            {2, 0, 2, 75}, {3, 3, 0, 18}, {0, 4, 4, 12}, {5, 5, 0, 10}, {7, 0, 7, 4}, {0, 1, 1, 4},
            // symbol 0 alone, or twice
            {0, 6, 9, 2}, {0, 0, 3, 2},
            // nothing
            {1, 2, 3, 0}, {2, 2, 3, 0}};
        for (int[] row : table) {
            assertEquals(row[0] + "," + row[1] + "," + row[2], row[3], slots.lineWinAmount(0, row[0], row[1], row[2]));
        }
    }

    @Test
    public void chipsAreTrimmedAtTheCapRefusedWithoutCreditsAndRefundedByOne() throws Exception {
        Host.keys('5', '5', '4', '3', '3', '3');
        assertEquals(240, slots.lineBets[0]);
        // 25 more would make 265, so only 10 are taken to reach the cap of 250.
        Host.key('4');
        assertEquals(250, slots.lineBets[0]);
        assertEquals(4750, Host.app.getCredits());
        Host.key('2');
        assertEquals(250, slots.lineBets[0]);
        Host.keys('8', '3');
        Host.key('1');
        assertArrayEquals(new int[] {250, 0, 0}, slots.lineBets);
        assertEquals(4750, Host.app.getCredits());
        Host.keys('7', '1');
        assertEquals(5000, Host.app.getCredits());
        Host.app.setCredits(3);
        // With 3 credits a 5-chip bet is refused but a 1-chip bet is placed.
        Host.key('3');
        assertEquals(0, slots.lineBets[0]);
        Host.key('2');
        assertEquals(1, slots.lineBets[0]);
        assertEquals(2, Host.app.getCredits());
    }

    @Test
    public void zeroRepeatsTheLastBetOnlyWhenTheCreditsCoverIt() throws Exception {
        Host.keys('3', '8', '2');
        spinAndSettle();
        Host.key(Host.FIRE);
        // 5 credits cannot cover the last bet of 5 + 1 = 6, so 0 leaves the round in betting.
        Host.app.setCredits(5);
        Host.key('0');
        assertEquals(0, slots.state);
        assertArrayEquals(new int[] {0, 0, 0}, slots.lineBets);
        assertEquals(5, Host.app.getCredits());
        Host.app.setCredits(100);
        // The last bet is placed again and spun: 100 - 6 = 94.
        Host.key('0');
        assertArrayEquals(new int[] {5, 1, 0}, slots.lineBets);
        assertEquals(94, Host.app.getCredits());
        Host.waitUntil("the reels to settle", () -> slots.state == 2 || slots.state == 3);
    }

    @Test
    public void thePaytableHasTwoPagesAndTheRightSoftKeyClosesIt() throws Exception {
        Host.key('*');
        assertTrue((Boolean) Host.get(slots, "showingPaytable"));
        // FIRE and RIGHT move to offset 6 and stop there; LEFT goes back to 0 and stops there.
        Host.key(Host.FIRE);
        assertEquals(6, Host.get(slots, "paytableOffset"));
        Host.key(Host.RIGHT);
        assertEquals(6, Host.get(slots, "paytableOffset"));
        Host.key(Host.LEFT);
        assertEquals(0, Host.get(slots, "paytableOffset"));
        Host.key(Host.LEFT);
        assertEquals(0, Host.get(slots, "paytableOffset"));
        Host.key(Host.RIGHT);
        assertEquals(6, Host.get(slots, "paytableOffset"));
        Host.key(Host.RIGHT_SOFT);
        assertEquals(false, Host.get(slots, "showingPaytable"));
        assertEquals(0, Host.get(slots, "paytableOffset"));
    }

    @Test
    public void theRightSoftKeyOpensTheMenuWithChipsOnTheTableAndLeavesWithout() throws Exception {
        // With chips down, the right soft key opens the menu, and its key 1 closes it, keeping the
        // chips.
        Host.key('3');
        Host.key(Host.RIGHT_SOFT);
        assertTrue(slots.inMenu);
        Host.key('1');
        assertEquals(false, slots.inMenu);
        assertEquals(5, slots.lineBets[0]);
        // With no chips left, the right soft key leaves for the main menu, so the screen is
        // re-entered for later tests.
        Host.key('1');
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
        enter();
    }
}
