import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LanguageTest {
    static final String PICKER = "Language selection, English, French, Spanish, Italian, German";

    @Test
    public void eachPickedLanguageContinuesToTheMainMenuWithItsSections() throws Exception {
        String[] codes = {"en", "fr", "es", "it", "de"};
        int[] sectionsA = {25, 27, 26, 28, 5};
        List<List<String>> runs = Collections.synchronizedList(new ArrayList<>(Collections.nCopies(6, (List<String>) null)));
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            final int choice = i % 5;
            // The sixth run has neither MIDlet-Language nor a host locale: it asks too.
            final List<String> jvm = i < 5 ? Arrays.asList("-Dcasino.language=menu") : Collections.<String>emptyList();
            final int run = i;
            Thread thread = new Thread(() -> {
                try {
                    runs.set(run, Host.run(jvm, String.valueOf(choice)));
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
            assertEquals("menu " + codes[i % 5] + " " + sectionsA[i % 5] + " 5000", lines.get(1).substring(0, lines.get(1).lastIndexOf(" 5000") + 5));
        }
    }
}
