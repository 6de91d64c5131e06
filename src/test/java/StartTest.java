import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void aFreshStoreStartsOnTheMainMenuWithTheWalletAndThePackLabels() throws Exception {
        // A fresh store starts with 5000 credits and with the labels of GameConstants.menuItems in
        // order.
        MainMenuScreen menu = Host.startToMenu();
        // The host's locale en-US is one of the five languages: no picker, the English sections.
        assertEquals("en", GameMidlet.language);
        assertEquals(25, CasinoMIDlet.menuTextA);
        assertEquals(5000, Host.app.getCredits());
        assertArrayEquals(GameConstants.menuItems, (String[]) Host.get(menu, "labels"));
        assertEquals("<", Host.get(menu, "headerLeft"));
    }
}
