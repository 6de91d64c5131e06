/*
 * Plays video poker through one MIDlet and one poker screen shared by all tests, and checks the
 * hand ranking, the bonus, settlement, bet limits and paging. Tests read and rig the screen's card
 * arrays by reflection. Rigged hands are settled directly under GameMidlet.lock, so the game loop
 * cannot interleave. State 1 is the intro, 0 is betting, 5 is a dealt hand waiting for holds, 2 is
 * a win and 3 is a loss.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 9: video poker, main menu item 3. */
public class PokerTest {
    static VideoPokerScreen poker;

    @BeforeClass
    public static void start() throws Exception {
        Host.startToMenu();
        // Entering once here is enough; the test that leaves the game enters again at its end.
        enter();
    }

    static void enter() throws Exception {
        poker = Host.enter('3', VideoPokerScreen.class);
        assertEquals(1, poker.state);
        // FIRE leaves the intro (state 1) for betting (state 0).
        Host.key(Host.FIRE);
        assertEquals(0, poker.state);
    }

    /** Each test starts on a new hand with $5000 and no bet. */
    @Before
    public void newHand() throws Exception {
        // Waits for the hold timer to stop so a key is not sent while cards are still being shown.
        Host.waitUntil("the cards", () -> !((Stopwatch) Host.get(poker, "holdTimer")).running && Host.ready());
        // A settled hand (state 2 or 3) needs FIRE to get back to betting. '1' then refunds any
        // bet still on the table before the credits are reset.
        if (poker.state != 0) Host.key(Host.FIRE);
        Host.key('1');
        Host.app.setCredits(5000);
    }

    static int[] cards(String name) throws Exception {
        // Cloned, so a snapshot taken before the draw is not changed when the screen writes new
        // cards into the same array.
        return ((int[]) Host.get(poker, name)).clone();
    }

    /** Sets the five cards from {suit, rank} pairs as dealCard stores them. */
    static void hand(int[]... cards) throws Exception {
        int[] suits = (int[]) Host.get(poker, "cardSuits");
        int[] ranks = (int[]) Host.get(poker, "cardRanks");
        for (int i = 0; i < 5; i++) {
            // Example: c(1, 4) becomes suit 27 and rank 17, since odd suits add 13 to the rank.
            suits[i] = cards[i][0] + 26;
            ranks[i] = cards[i][1] + (cards[i][0] % 2 == 1 ? 13 : 0);
        }
    }

    static int[] c(int suit, int rank) {
        return new int[] {suit, rank};
    }

    @Test
    public void aHandIsDealtHeldDrawnAndPaidByItsRank() throws Exception {
        // '4' then '3' bets 30, taken from the credits at once. '3' alone bets 5, so '4' added 25.
        Host.keys('4', '3');
        assertEquals(4970, Host.app.getCredits());
        Host.key('0');
        Host.waitUntil("the deal", () -> poker.state == 5);
        int[] suits = cards("cardSuits"), ranks = cards("cardRanks");
        // In state 5, digit keys hold cards: '1' and '3' hold cards 0 and 2. The loop below checks
        // that only those two stayed the same after the draw.
        Host.keys('1', '3');
        Host.key('0');
        Host.waitUntil("the draw", () -> poker.state == 2 || poker.state == 3);
        int[] newSuits = cards("cardSuits"), newRanks = cards("cardRanks");
        for (int i = 0; i < 5; i++) {
            boolean held = i == 0 || i == 2;
            assertEquals(held, suits[i] == newSuits[i] && ranks[i] == newRanks[i]);
        }
        int rank = poker.getHandRank();
        assertEquals(rank, poker.handRank);
        int bonus = poker.getHandBonus();
        // Only ranks above 1 pay (payoutTable[rank] + bonus) times the bet of 30. A pair of queens
        // pays (1 + 2) * 30 = 90, as the settle test shows.
        int paid = rank > 1 ? (((int[]) Host.get(poker, "payoutTable"))[rank] + bonus) * 30 : 0;
        assertEquals(4970 + paid, Host.app.getCredits());
        assertEquals(rank > 1 ? 2 : 3, poker.state);
    }

    @Test
    public void getHandRankNamesEveryRank() throws Exception {
        // Rank 0 is the ace and 9 to 12 run ten to king, as the royal flush hand shows.
        int[][][] hands = {
            {c(0, 0), c(0, 9), c(0, 10), c(0, 11), c(0, 12)},
            {c(1, 4), c(1, 5), c(1, 6), c(1, 7), c(1, 8)},
            {c(0, 6), c(1, 6), c(2, 6), c(3, 6), c(0, 2)},
            {c(0, 6), c(1, 6), c(2, 6), c(3, 2), c(0, 2)},
            {c(2, 1), c(2, 5), c(2, 7), c(2, 9), c(2, 12)},
            {c(0, 9), c(1, 10), c(2, 11), c(3, 12), c(0, 0)},
            {c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(0, 4)},
            {c(0, 6), c(1, 6), c(2, 6), c(3, 2), c(0, 8)},
            {c(0, 6), c(1, 6), c(2, 2), c(3, 2), c(0, 8)},
            {c(0, 0), c(1, 0), c(2, 2), c(3, 5), c(0, 8)},
            {c(0, 11), c(1, 11), c(2, 2), c(3, 5), c(0, 8)},
            {c(0, 9), c(1, 9), c(2, 2), c(3, 5), c(0, 7)},
            {c(0, 1), c(1, 3), c(2, 5), c(3, 7), c(0, 10)}};
        // royal flush, straight flush, four of a kind, full house, flush, straight with the ace
        // high, ace-low run (nothing), three of a kind, two pair, aces, queens, a pair of tens, nothing
        int[] ranks = {10, 9, 8, 7, 6, 5, 0, 4, 3, 2, 2, 1, 0};
        for (int i = 0; i < hands.length; i++) {
            hand(hands[i]);
            assertEquals("hand " + i, ranks[i], poker.getHandRank());
        }
    }

    int bonus(int[]... cards) throws Exception {
        hand(cards);
        // getHandBonus is computed for the current handRank, so the rank is stored first.
        poker.handRank = poker.getHandRank();
        return poker.getHandBonus();
    }

    @Test
    public void getHandBonusPaysForTheHeartsInTheWinningCards() throws Exception {
        assertEquals(1, bonus(c(0, 0), c(1, 0), c(2, 2), c(3, 5), c(0, 8)));
        assertEquals(0, bonus(c(2, 0), c(1, 0), c(0, 2), c(3, 5), c(0, 8)));
        assertEquals(2, bonus(c(0, 11), c(1, 11), c(2, 2), c(3, 5), c(1, 8)));
        assertEquals(2, bonus(c(1, 3), c(1, 11), c(0, 3), c(0, 11), c(2, 12)));
        assertEquals(1, bonus(c(0, 6), c(1, 6), c(2, 6), c(3, 2), c(0, 8)));
        assertEquals(2, bonus(c(1, 7), c(2, 8), c(3, 9), c(2, 10), c(0, 11)));
        assertEquals(1, bonus(c(0, 1), c(0, 5), c(0, 7), c(0, 9), c(0, 12)));
        assertEquals(2, bonus(c(0, 1), c(0, 5), c(0, 7), c(0, 9), c(0, 11)));
        assertEquals(0, bonus(c(2, 1), c(2, 5), c(2, 7), c(2, 9), c(2, 11)));
        assertEquals(1, bonus(c(0, 6), c(1, 6), c(2, 6), c(3, 2), c(0, 2)));
        assertEquals(1, bonus(c(0, 6), c(1, 6), c(2, 6), c(3, 6), c(1, 2)));
        // The royal flush in suit 0 earns 25, while the straight flush in suit 1 on the next line
        // earns nothing.
        assertEquals(25, bonus(c(0, 0), c(0, 9), c(0, 10), c(0, 11), c(0, 12)));
        assertEquals(0, bonus(c(1, 4), c(1, 5), c(1, 6), c(1, 7), c(1, 8)));
    }

    @Test
    public void settleHandPaysAWinAndLosesALowPair() throws Exception {
        Host.keys('4', '3');
        // Rigging and settling under the game lock keeps the game loop from acting on a
        // half-written hand.
        synchronized (GameMidlet.lock) {
            hand(c(0, 11), c(1, 11), c(2, 2), c(3, 5), c(1, 8));
            poker.settleHand();
        }
        assertEquals(2, poker.state);
        // payoutTable[2] is 1 and the bonus is 2, times the bet of 30.
        assertEquals((1 + 2) * 30, poker.sumAmount);
        assertEquals(4970 + 90, Host.app.getCredits());
        Host.key(Host.FIRE);
        Host.keys('4', '3');
        synchronized (GameMidlet.lock) {
            hand(c(0, 9), c(1, 9), c(2, 2), c(3, 5), c(0, 7));
            poker.settleHand();
        }
        assertEquals(3, poker.state);
        // The win left 5060. The new bet of 30 was taken when it was placed, and a pair of tens
        // (rank 1) returns nothing.
        assertEquals(5060 - 30, Host.app.getCredits());
    }

    @Test
    public void theBetIsCappedAndOneRefundsIt() throws Exception {
        // Raises past the cap end at a bet of 250, so the credits show 5000 - 250.
        Host.keys('5', '5', '4', '3', '3', '3', '4');
        assertEquals(250, Host.get(poker, "currentBet"));
        assertEquals(4750, Host.app.getCredits());
        // A further raise with '2' leaves the bet at 250.
        Host.key('2');
        assertEquals(250, Host.get(poker, "currentBet"));
        // '1' takes back the whole bet.
        Host.key('1');
        assertEquals(0, Host.get(poker, "currentBet"));
        assertEquals(5000, Host.app.getCredits());
    }

    @Test
    public void thePayoutTableHasTwoPages() throws Exception {
        // '*' opens the payout table (gambleMode). FIRE turns to its second page, offset 5. RIGHT
        // on that page stays at 5, and LEFT goes back to 0.
        Host.key('*');
        assertTrue(poker.gambleMode);
        Host.key(Host.FIRE);
        assertEquals(5, Host.get(poker, "ladderOffset"));
        Host.key(Host.RIGHT);
        assertEquals(5, Host.get(poker, "ladderOffset"));
        Host.key(Host.LEFT);
        assertEquals(0, Host.get(poker, "ladderOffset"));
        Host.key(Host.RIGHT_SOFT);
        assertEquals(false, poker.gambleMode);
    }

    @Test
    public void theRightSoftKeyOpensTheMenuWithMoneyOnTheTable() throws Exception {
        Host.key('3');
        // With a bet of 5 on the table, the right soft key opens the in-game menu instead of
        // leaving, and '1' closes it with the bet kept.
        Host.key(Host.RIGHT_SOFT);
        assertTrue(poker.inMenu);
        Host.key('1');
        assertEquals(false, poker.inMenu);
        assertEquals(5, Host.get(poker, "currentBet"));
        // With the bet refunded, the right soft key leaves for the main menu. enter() comes back
        // so later tests still find the poker screen.
        Host.key('1');
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
        enter();
    }
}
