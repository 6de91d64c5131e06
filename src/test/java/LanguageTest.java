/*
 * Checks the language picker in six separate JVMs started through Host.run, each choosing one
 * language by its index. The test then reads back the two lines the run printed: the picker's
 * title and choices, and the menu line. The runs go on parallel threads, and all are joined before
 * any assertion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LanguageTest {
    static final String PICKER = "Language selection, English, French, Spanish, Italian, German";

    /**
     * Five runs with MIDlet-Language "menu", one for each choice, and a sixth with neither
     * MIDlet-Language nor a host locale; each in its own JVM, all at once.
     */
    @Test
    public void eachPickedLanguageContinuesToTheMainMenuWithItsSections() throws Exception {
        String[] codes = {"en", "fr", "es", "it", "de"};
        // Expected value of the field printed right after the language code on the menu line, one
        // per entry of codes in the same order.
        int[] sectionsA = {25, 27, 26, 28, 5};
        // The list is pre-filled with six nulls so that each thread can set its own index. A run
        // whose thread threw leaves null, and lines.get then fails for that run.
        final List<List<String>> runs = new ArrayList<>(Collections.nCopies(6, (List<String>) null));
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            final int run = i;
            // Runs 0 to 4 force the picker with MIDlet-Language "menu". Run 5 sets neither
            // property, still expects the picker, and chooses 5 % 5 = 0, English.
            final List<String> jvm = i < 5 ? Arrays.asList("-Dcasino.language=menu") : Collections.<String>emptyList();
            Thread thread = new Thread(() -> {
                try {
                    runs.set(run, Host.run(jvm, String.valueOf(run % 5)));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            thread.start();
            threads.add(thread);
        }
        for (Thread thread : threads) thread.join();
        for (int i = 0; i < 6; i++) {
            List<String> lines = runs.get(i);
            assertEquals(PICKER, lines.get(0));
            // For example, run 1 must print a line starting with "menu fr 27 5000 ".
            assertTrue(lines.get(1), lines.get(1).startsWith("menu " + codes[i % 5] + " " + sectionsA[i % 5] + " 5000 "));
        }
    }
}
