/*
 * Covers behaviour shared by the games through one MIDlet started once for the class: win streak
 * popups, the credit reset overlay, sound players, pause and resume, randomInt and sprite dirty
 * areas. Blackjack rounds reuse BlackjackTest.rig to fix the cards, so wins and losses are known
 * beforehand. Tests that touch game objects directly do so under GameMidlet.lock or while the
 * MIDlet is paused, so the game loop cannot interleave.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 10, 12 and 13: what the games share (CasinoScreen, GameMidlet.randomInt, SpriteSheet), sound, pause and resume. */
public class SharedTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.startToMenu();
    }

    @Before
    public void onTheMenu() throws Exception {
        // Each test starts on the main menu with $5000, sound on and extra off, whatever the
        // previous test left.
        Host.menu();
        Host.app.setCredits(5000);
        Host.app.soundEnabled = true;
        Host.app.extraEnabled = false;
    }

    static BlackjackScreen blackjack() throws Exception {
        BlackjackScreen table = Host.enter('1', BlackjackScreen.class);
        // FIRE leaves the table's intro so it takes bets.
        Host.key(Host.FIRE);
        return table;
    }

    /** Plays one blackjack round with a bet of 30 on rigged cards (see BlackjackTest.rig) and starts the next. */
    static void round(BlackjackScreen table, int... ranks) throws Exception {
        // Bets 30 with '4' then '3', rigs the next cards, and deals with '0'. The loop presses '2'
        // for as long as the table stays in state 6, and FIRE then starts the next round.
        Host.keys('4', '3');
        BlackjackTest.table = table;
        BlackjackTest.rig(ranks);
        Host.key('0');
        while (table.state == 6) Host.key('2');
        Host.key(Host.FIRE);
    }

    static Player player(int index) {
        // Sound fields such as winSound are indexes into this shared list of players.
        return (Player) SoundManager.players.elementAt(index);
    }

    @Test
    public void theFifthWinInARowOpensAPopupWhenExtraIsOn() throws Exception {
        for (boolean extra : new boolean[] {false, true}) {
            Host.app.extraEnabled = extra;
            BlackjackScreen table = blackjack();
            // The cards 0, 9, 12, 7 win every round, and the fifth straight win shows the popup
            // only when extra is on.
            for (int win = 1; win <= 5; win++) round(table, 0, 9, 12, 7);
            assertEquals(extra, table.popupShown);
            if (extra) {
                assertTrue(table.popupText, Arrays.asList(GameConstants.streakMessages).contains(table.popupText));
                Host.key(Host.FIRE);
                assertFalse(table.popupShown);
                // Dismissing the popup with FIRE restores the message to the second button label.
                assertEquals(GameConstants.buttonLabels[1], table.message);
            }
            Host.key(Host.RIGHT_SOFT);
            Host.menu();
        }
    }

    @Test
    public void theBalanceOverlayResetsTheCreditsBelowOneAndAbove999999() throws Exception {
        BlackjackScreen table = blackjack();
        // With 30 credits, the bet of 30 leaves 0, and the losing cards keep it there. The overlay
        // in mode 100 then resets the credits to 5000 and stores them (0x1388).
        Host.app.setCredits(30);
        round(table, 9, 9, 5, 8);
        assertTrue(table.overlayShown);
        assertEquals(100, table.screenMode);
        assertEquals(5000, Host.app.getCredits());
        assertArrayEquals(new byte[] {0, 0, 0x13, (byte) 0x88}, GameMidlet.accessRecordStore((byte) 1, "0", null));
        Host.key(Host.FIRE);
        Host.menu();

        table = blackjack();
        // 999990 - 30 plus the winning payout goes over 999999, so the overlay shows in mode 200
        // and the credits are reset to 5000.
        Host.app.setCredits(999990);
        round(table, 0, 9, 12, 7);
        assertTrue(table.overlayShown);
        assertEquals(200, table.screenMode);
        assertEquals(5000, Host.app.getCredits());
        Host.key(Host.FIRE);
        Host.menu();
    }

    @Test
    public void tunesPlayOnTheHostsPlayersOnlyWithSoundOn() throws Exception {
        MainMenuScreen menu = (MainMenuScreen) Host.current();
        // The menu's confirm sound player is at least realized as soon as the menu shows.
        assertTrue(player(menu.confirmSound).getState() >= Player.REALIZED);
        for (boolean sound : new boolean[] {true, false}) {
            Host.app.soundEnabled = sound;
            BlackjackScreen table = blackjack();
            Player win = player(table.winSound), lose = player(table.loseSound);
            // Before a round, the win player is only realized. After the winning deal, it has
            // started only if sound is on, and the lose player is untouched either way.
            assertEquals(Player.REALIZED, win.getState());
            Host.keys('4', '3');
            BlackjackTest.table = table;
            BlackjackTest.rig(0, 9, 12, 7);
            Host.key('0');
            // STARTED, or CLOSED once the host's player reached the end of the (silent) tune.
            assertEquals(sound, win.getState() == Player.STARTED || win.getState() == Player.CLOSED);
            assertEquals(Player.REALIZED, lose.getState());
            Host.key(Host.RIGHT_SOFT);
            Host.menu();
        }
    }

    @Test
    public void pauseFreezesTheClockAndDropsKeysAndResumeFinishesTheSpin() throws Exception {
        Host.app.animationEnabled = true;
        CasinoSlotScreen slots = Host.enter('2', CasinoSlotScreen.class);
        // FIRE, '3' and '0' leave the intro, bet, and start a spin with animation on, which pause
        // then interrupts.
        Host.keys(Host.FIRE, '3', '0');
        Host.app.pauseApp();
        Host.waitUntil("the pause", () -> Host.app.paused);
        long clock = Host.app.getElapsedTime();
        int[] stops = ((int[]) Host.get(slots, "reelStops")).clone();
        // A key pressed while paused is not queued.
        slots.keyPressed('1');
        assertEquals(0, Host.get(Host.app, "queueSize"));
        Thread.sleep(600);
        // Over 600 ms of pause, neither the game clock nor the reels move, and the spin stays in
        // state 0.
        assertEquals(clock, Host.app.getElapsedTime());
        assertArrayEquals(stops, (int[]) Host.get(slots, "reelStops"));
        assertEquals(0, slots.state);
        Host.app.startApp();
        // Resuming lets the same spin finish as a win (2) or a loss (3), and the clock moves
        // again.
        Host.waitUntil("the spin to finish", () -> slots.state == 2 || slots.state == 3);
        assertNotEquals(clock, Host.app.getElapsedTime());
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
    }

    @Test
    public void randomIntReachesBothEndsOfARangeAcrossZero() throws Exception {
        Field random = Host.field(GameMidlet.class, "random");
        Object saved = random.get(null);
        int[] drawn = new int[3];
        synchronized (GameMidlet.lock) {
            random.set(null, new Random() {
                int next;
                public int nextInt() {
                    return next++;
                }
            });
            try {
                for (int i = 0; i < 3; i++) drawn[i] = GameMidlet.randomInt(-1, 1);
            } finally {
                // Restored even if randomInt throws, so later draws use the game's own generator.
                random.set(null, saved);
            }
        }
        // The draws 0, 1, 2 map to 0, 1, -1, so both ends of -1 to 1 are reached.
        assertArrayEquals(new int[] {0, 1, -1}, drawn);
    }

    @Test
    public void aMovedSpriteQueuesWhereItWasAndWhereItIsDrawn() throws Exception {
        // Pausing keeps the game loop from painting or clearing SplashCanvas.dirtyRect while this
        // test reads it.
        Host.app.pauseApp();
        Host.waitUntil("the pause", () -> Host.app.paused);
        try {
            synchronized (GameMidlet.lock) {
                // A 20 by 10 image cut into 10 by 10 frames, so each frame is 10 by 10.
                SpriteSheet sprite = new SpriteSheet(null, Image.createImage(20, 10), 10, 10);
                Graphics graphics = Image.createImage(240, 320).getGraphics();
                sprite.dirty = true;
                sprite.drawFrame(graphics, 50, 60, 0);
                sprite.markDirty();
                // Clearing after the first mark leaves only what the move adds.
                Arrays.fill(SplashCanvas.dirtyRect, 0);
                sprite.drawFrame(graphics, 100, 120, 0);
                sprite.markDirty();
                // The rectangle covers the frame's previous place as left, top, right, bottom: x
                // 50 to 60 and y 60 to 70.
                assertArrayEquals(new int[] {50, 60, 60, 70}, SplashCanvas.dirtyRect);
            }
        } finally {
            // Resumed in finally, so later tests never find the MIDlet paused.
            Host.app.startApp();
            Host.waitUntil("the resume", () -> !Host.app.paused);
        }
    }
}
