import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 11: credits (record store "0") and settings ("1") kept by MicroEmulator's file record store across starts. */
public class PersistenceTest {
    @Test
    public void whatOneRunStoresTheNextStartReads() throws Exception {
        // A new user.home gives an empty file record store; the German locale means no picker, so
        // the choice is -1.
        List<String> jvm = Arrays.asList("-Duser.home=" + Files.createTempDirectory("casino").toString(),
            "-Dmicroedition.locale=de-DE", "-Dcasino.host=--rms file");
        // An empty store: $5000, sound and animation on, extra off. Then 8-0-8-8 ($999999), Options:
        // every toggle flipped and stored, and exit (stores the credits).
        List<String> first = Host.run(jvm, "-1", "56", "48", "56", "56", "52",
            "-4", "-2", "-4", "-2", "-4", "-7", "-7", "-5");
        assertEquals(Arrays.asList("menu de 5 5000 true false true", "ended 999999"), first);
        // The second start, with the same home and no keys, reads what the first one stored.
        assertEquals(Arrays.asList("menu de 5 999999 false true false"), Host.run(jvm, "-1"));
    }
}
