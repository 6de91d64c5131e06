/*
 * Plays the exit question twice on one running MIDlet: the right soft key opens it (view 11), then
 * the right soft key again answers no and returns to the main menu, and the left soft key answers
 * yes, which destroys the MIDlet and stores the credits.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void noReturnsToTheMenuAndYesSavesTheCreditsAndQuits() throws Exception {
        MainMenuScreen menu = Host.startToMenu();
        Host.key(Host.RIGHT_SOFT);
        Host.waitUntil("the exit question", () -> (Integer) Host.get(menu, "view") == 11 && Host.ready());
        Host.key(Host.RIGHT_SOFT);
        Host.menu();
        Host.app.setCredits(4321);
        Host.key(Host.RIGHT_SOFT);
        Host.waitUntil("the exit question", () -> (Integer) Host.get(menu, "view") == 11 && Host.ready());
        Host.key(Host.LEFT_SOFT);
        Host.waitUntil("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != Host.app);
        // The stored record is the credits as a big-endian int: 0x10E1 is 4321.
        assertArrayEquals(new byte[] {0, 0, 0x10, (byte) 0xE1}, GameMidlet.accessRecordStore((byte) 1, "0", null));
    }
}
