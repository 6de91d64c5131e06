import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator, headless, inside this JVM (one MIDlet a JVM: surefire forks
 * one JVM per test class), and plays it with key codes as the phone sends them.
 */
public final class Host {
    /**
     * Game keys are the negative codes the phone sends; digit keys use their character codes, so
     * '4' is 52.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static CasinoMIDlet app;

    /** Starts the MIDlet with the project's descriptor plus the given lines; extra host arguments go before the class. */
    public static CasinoMIDlet start(String[] jadLines, String... hostArgs) throws Exception {
        File jad = File.createTempFile("casino", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // The project's descriptor is copied first and the extra lines follow; it must end in
            // a newline, or the first added line joins its last line.
            out.write(new String(Files.readAllBytes(Paths.get(System.getProperty("casino.jad"))), "UTF-8"));
            for (String line : jadLines) out.write(line + "\n");
        }
        // The MIDlet must load through the system class loader, or the cast to CasinoMIDlet below
        // and GameMidlet.lock would belong to other copies of the classes.
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "240", "320",
            "--propertiesjad", jad.getPath()));
        args.addAll(Arrays.asList(hostArgs));
        // The MIDlet class goes last, after any host arguments.
        args.add("CasinoMIDlet");
        Headless.main(args.toArray(new String[0]));
        waitUntil("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof CasinoMIDlet);
        // Every helper below works on this static app, so only one MIDlet can run in a JVM.
        return app = (CasinoMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts with the host's locale set to English, so no language is asked, and waits for the main menu. */
    public static MainMenuScreen startToMenu() throws Exception {
        // Set before start, since the locale is read when the MIDlet starts.
        System.setProperty("microedition.locale", "en-US");
        start(new String[0]);
        return menu();
    }

    /** What the phone shows; null once the MIDlet is destroyed. */
    public static Displayable current() {
        // Comparing with app gives null once the MIDlet is destroyed instead of asking the display
        // of a dead MIDlet.
        return MIDletBridge.getCurrentMIDlet() == app ? Display.getDisplay(app).getCurrent() : null;
    }

    public static MainMenuScreen menu() throws Exception {
        // View 0 is the menu's list; ready must also hold, or the next key would be lost.
        waitUntil("the main menu", () -> current() instanceof MainMenuScreen && (Integer) get(current(), "view") == 0 && ready());
        return (MainMenuScreen) current();
    }

    /** Presses the main menu's key for a game and waits until its screen takes keys. */
    public static <T extends CasinoScreen> T enter(int key, Class<T> screen) throws Exception {
        key(key);
        waitUntil(screen.getName(), () -> screen.isInstance(current()) && ready());
        return screen.cast(current());
    }

    public static Form picker() throws Exception {
        waitUntil("the language picker", () -> current() instanceof Form);
        return (Form) current();
    }

    public static void choose(Form form, int index) {
        ((ChoiceGroup) form.get(0)).setSelectedIndex(index, true);
        // The picker's choice reaches the MIDlet through its command handler, with no command.
        app.commandAction(null, form);
    }

    /** Presses and releases a key on the current canvas and waits until the game has handled both. */
    public static void key(int code) throws Exception {
        waitUntil("keys to be taken", Host::ready);
        SplashCanvas canvas = app.currentScreen;
        // Each press and release is followed by idle, so the release is never handled before the
        // press.
        canvas.keyPressed(code);
        idle();
        canvas.keyReleased(code);
        idle();
        // The main menu shows its hourglass (state 12) for one paint before a new view; keys are lost meanwhile.
        waitUntil("the menu's view", () -> !(current() instanceof MainMenuScreen) || (Integer) get(current(), "view") != 12);
    }

    public static void keys(int... codes) throws Exception {
        for (int code : codes) key(code);
    }

    /** Waits until the event queue is empty and the handler that took the last event has returned. */
    public static void idle() throws Exception {
        waitUntil("the events", () -> (Integer) get(app, "queueSize") == 0);
        // Taking and leaving the lock waits for a handler that still holds it; the empty block is
        // the point.
        synchronized (GameMidlet.lock) {
            return;
        }
    }

    static boolean ready() throws Exception {
        // ready is a private static flag; the canvas must also be what the display shows, or keys
        // would go to a screen not yet visible.
        Field field = GameMidlet.class.getDeclaredField("ready");
        field.setAccessible(true);
        return field.getBoolean(null) && app.currentScreen == current();
    }

    /** Polls the condition under the game's lock, so no half-done step of the game loop is seen. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    static boolean holds(Callable<Boolean> condition) throws Exception {
        synchronized (GameMidlet.lock) {
            return condition.call();
        }
    }

    public static Object get(Object object, String name) throws Exception {
        return field(object.getClass(), name).get(object);
    }

    public static void set(Object object, String name, Object value) throws Exception {
        field(object.getClass(), name).set(object, value);
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Walks the superclasses, so private fields declared by a parent class are found too.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Runs the MIDlet in a new JVM with Host.main and returns what it printed. The first argument
     * is the picker choice (-1: none expected), the rest are key codes.
     */
    public static List<String> run(List<String> jvmArgs, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "--patch-module", "java.base=" + new File("target/classes").getAbsolutePath(),
            "-Djava.awt.headless=true", "-Dcasino.jad=" + System.getProperty("casino.jad"),
            "-cp", System.getProperty("java.class.path")));
        // The child JVM gets the same class path and descriptor as this one, then these extra
        // options.
        command.addAll(jvmArgs);
        command.add("Host");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Only lines starting with "> " are kept, so the emulator's own output and stack
                // traces, merged into the same stream, are ignored.
                if (line.startsWith("> ")) lines.add(line.substring(2));
            }
        }
        // The output has already been read to its end; this waits at most 60 seconds more for the
        // exit.
        process.waitFor(60, TimeUnit.SECONDS);
        return lines;
    }

    public static void main(String[] args) {
        try {
            play(args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Exits with 0 whatever happened; the caller sees a failure only as missing "> " lines.
        System.exit(0);
    }

    static void play(String[] args) throws Exception {
        String language = System.getProperty("casino.language");
        String host = System.getProperty("casino.host");
        // casino.host is split on single spaces, so "--rms file" becomes two host arguments.
        start(language == null ? new String[0] : new String[] {"MIDlet-Language: " + language},
            host == null ? new String[0] : host.split(" "));
        // args[0] is required; -1 means no language picker is expected.
        int choice = Integer.parseInt(args[0]);
        if (choice >= 0) {
            Form form = picker();
            ChoiceGroup group = (ChoiceGroup) form.get(0);
            StringBuilder names = new StringBuilder(form.getTitle());
            for (int i = 0; i < group.size(); i++) names.append(", ").append(group.getString(i));
            System.out.println("> " + names);
            choose(form, choice);
        }
        menu();
        // For example "menu de 5 5000 true false true": language, menuTextA, credits, sound,
        // extra, animation.
        System.out.println("> menu " + GameMidlet.language + " " + CasinoMIDlet.menuTextA + " " + app.getCredits()
            + " " + app.soundEnabled + " " + app.extraEnabled + " " + app.animationEnabled);
        for (int i = 1; i < args.length; i++) key(Integer.parseInt(args[i]));
        if (args.length > 1) {
            // Only when keys were sent is the end awaited; the last key is expected to exit.
            waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() == null || app.exiting);
            System.out.println("> ended " + app.getCredits());
        }
    }
}
