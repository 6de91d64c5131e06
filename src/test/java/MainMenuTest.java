/*
 * Drives the main menu's views through one MIDlet started once for the class, reading the menu's
 * private fields by reflection. The field "view" gives the view: 1 for options, 2 for the help
 * list, 3 for a help text, 4 for info, and 5 for the step options reaches with '4'. Test order is
 * not fixed, so each test restores the credits it changed and returns to the main menu for the
 * next one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 to 5: each test starts and ends on the main menu of one running MIDlet. */
public class MainMenuTest {
    /**
     * Kept from the start, so its fields can be read while any of its views is showing.
     */
    static MainMenuScreen menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Host.startToMenu();
    }

    static int state() throws Exception {
        return (Integer) Host.get(menu, "view");
    }

    static void waitForState(int state) throws Exception {
        // Also requires ready, so the next key is not sent before the screen takes keys again.
        Host.waitUntil("menu state " + state, () -> state() == state && Host.ready());
    }

    @Test
    public void upAndDownWrapAndTheCheatSetsTheCredits() throws Exception {
        // UP on the first item wraps to index 5, the last of six items, and DOWN wraps back to 0.
        Host.key(Host.UP);
        assertEquals(5, Host.get(menu, "selectedIndex"));
        Host.key(Host.DOWN);
        assertEquals(0, Host.get(menu, "selectedIndex"));
        // The digits 8-0-8-8 set the credits to 999999. Setting 5000 afterwards gives the other
        // tests their usual wallet.
        Host.keys('8', '0', '8', '8');
        assertEquals(999999, Host.app.getCredits());
        Host.app.setCredits(5000);
    }

    @Test
    public void optionsToggleSaveAndResetTheWallet() throws Exception {
        Host.key('4');
        waitForState(1);
        boolean sound = Host.app.soundEnabled, extra = Host.app.extraEnabled, animation = Host.app.animationEnabled;
        // RIGHT flips sound, DOWN moves to extra, RIGHT flips it, DOWN moves to animation, and
        // LEFT flips that, so either direction toggles.
        Host.keys(Host.RIGHT, Host.DOWN, Host.RIGHT, Host.DOWN, Host.LEFT);
        assertEquals(!sound, Host.app.soundEnabled);
        assertEquals(!extra, Host.app.extraEnabled);
        assertEquals(!animation, Host.app.animationEnabled);
        // In toggleValues, 1 means on. The same three values must reach record store "1" as bytes
        // once the right soft key leaves options.
        assertArrayEquals(new int[] {sound ? 0 : 1, extra ? 0 : 1, animation ? 0 : 1}, (int[]) Host.get(menu, "toggleValues"));
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
        assertArrayEquals(new byte[] {(byte) (sound ? 0 : 1), (byte) (extra ? 0 : 1), (byte) (animation ? 0 : 1)}, GameMidlet.accessRecordStore((byte) 1, "1", null));

        Host.app.setCredits(1234);
        Host.key('4');
        waitForState(1);
        // '4' pressed in options opens view 5. There, '1' returns to options keeping the credits
        // (1234), and '2' returns after resetting them to 5000.
        Host.key('4');
        waitForState(5);
        Host.key('1');
        waitForState(1);
        assertEquals(1234, Host.app.getCredits());
        Host.key('4');
        waitForState(5);
        Host.key('2');
        waitForState(1);
        assertEquals(5000, Host.app.getCredits());
        // The reset is stored at once: 0x1388 is 5000.
        assertArrayEquals(new byte[] {0, 0, 0x13, (byte) 0x88}, GameMidlet.accessRecordStore((byte) 1, "0", null));
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
    }

    @Test
    public void helpOpensEachGamesTextAndPagesWithoutWrapping() throws Exception {
        Host.key('5');
        waitForState(2);
        for (int game = 0; game < 3; game++) {
            // Keys '1' to '3' open the help text of each game in view 3.
            Host.key('1' + game);
            waitForState(3);
            SplashCanvas.selectBlock((short) 8);
            // The text shown must equal entry game of SplashCanvas value 1 after block 8 is
            // selected.
            assertEquals(((String[]) SplashCanvas.getValue((short) 1))[game], Host.get(menu, "currentText"));
            int pages = (Integer) Host.get(menu, "pageCount");
            assertTrue(pages > 1);
            // Paging stops at both ends instead of wrapping. LEFT on page 0 stays at 0, and with 3
            // pages three RIGHT presses go 0, 1, 2, 2.
            Host.key(Host.LEFT);
            assertEquals(0, Host.get(menu, "page"));
            for (int page = 1; page <= pages; page++) Host.key(Host.RIGHT);
            assertEquals(pages - 1, Host.get(menu, "page"));
            Host.key(Host.LEFT);
            assertEquals(pages - 2, Host.get(menu, "page"));
            Host.key(Host.RIGHT_SOFT);
            waitForState(2);
        }
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
    }

    @Test
    public void infoShowsTheNameTheVersionAndTheCopyright() throws Exception {
        Host.key('6');
        waitForState(4);
        StringBuilder text = new StringBuilder();
        // lines holds one Vector of lines per page. Joining them with newlines lets startsWith
        // check the first line alone.
        for (Object page : (Vector<?>) Host.get(menu, "lines")) {
            for (Object line : (Vector<?>) page) text.append(line).append('\n');
        }
        String shown = text.toString();
        assertTrue(shown, shown.startsWith("Casino\n"));
        assertTrue(shown, shown.contains("Version 1.0.0\n"));
        // Each credit line is compared trimmed, so spaces at its ends are not needed in the shown
        // text.
        for (String line : GameConstants.creditLines) assertTrue(shown, shown.contains(line.trim()));
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
    }
}
