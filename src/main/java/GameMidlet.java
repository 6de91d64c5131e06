/*
 * Runs the application life cycle on two threads and provides static helpers for resources, random
 * numbers, text splitting and record storage. The start thread picks a language, loads tables,
 * calls onStateChanged(0) and starts the loop thread, which first ticks the splash until it stops
 * and a language is set. The loop thread then waits for the start thread to finish, switches to
 * the first screen and loops until exiting. On each pass it drains key, pause and resume events
 * from a small packed queue, calls the current screen's onIdle, repaints dirty areas and applies
 * any screen change requested through setScreen. Ticking, event handling, onIdle and screen
 * switches all run while holding the shared lock.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class GameMidlet extends MIDlet implements Runnable, CommandListener
{
    public static int defaultLimit;
    public int currentState;
    public int backColor;
    public int foreColor;
    public static String logPath;
    public static String postUrl;
    public boolean paused;
    public int attempts;
    public int tickCount;
    public static String language;
    public static String[][] languageTable;
    public static GameMidlet instance;
    public static boolean enabled;
    public SplashCanvas currentScreen;
    public static Object lock;
    public volatile boolean exiting;
    public volatile boolean canUpdate;
    public volatile boolean initialized;
    public volatile boolean switching;
    public boolean pausePending;
    /**
     * Key events are accepted only while this is true; setScreen clears it, and it is set again on
     * the first idle pass after a switch.
     */
    private static boolean ready;
    /**
     * Type of the last event accepted; -1 means none yet.
     */
    private int lastEventType;
    private SplashCanvas nextScreen;
    private static Random random;
    private boolean initPending;
    private Thread loopThread;
    private Thread startThread;
    private long startTime;
    private long pauseTime;
    /**
     * Each entry packs an event type in the upper 32 bits and a parameter in the lower 32;
     * queueSize counts the used entries from index 0.
     */
    private long[] eventQueue;
    private int queueSize;
    private boolean pauseQueued;
    private boolean resumeQueued;
    /**
     * Set by switchScreen so that the next idle pass turns ready on, which keeps key events out
     * until the new screen has had one onIdle call.
     */
    private static boolean readyOnIdle;
    private static SoundManager soundManager;
    /**
     * While true, the loop leaves the remaining queued events for a later pass; it is cleared
     * after each drain.
     */
    public static boolean interrupted;
    
    /**
     * Registers this object as the shared instance and gives SplashCanvas its back reference;
     * lastEventType starts at -1, meaning no event yet.
     */
    public GameMidlet() {
        this.backColor = 0xFFFFFF;
        this.foreColor = 0xFFFFFF;
        this.canUpdate = true;
        this.lastEventType = -1;
        this.initPending = true;
        this.eventQueue = new long[8];
        this.pauseQueued = false;
        this.resumeQueued = false;
        GameMidlet.instance = this;
        SplashCanvas.midlet = this;
    }
    
    /**
     * Created on first call and returned on every later call.
     */
    public static final SoundManager getSoundManager() {
        if (GameMidlet.soundManager == null) {
            GameMidlet.soundManager = new SoundManager();
        }
        return GameMidlet.soundManager;
    }
    
    /**
     * Resets the queue to hold only the pending pause and/or resume events, in that order, which
     * drops any queued key events.
     */
    public final void queueStateEvents() {
        this.queueSize = 0;
        if (this.pauseQueued) {
            synchronized (this.eventQueue) {
                // Event type 2 in the upper 32 bits and -1 in the lower, as postEvent packs it.
                this.eventQueue[this.queueSize++] = 0x2FFFFFFFFL;
            }
            this.lastEventType = 2;
        }
        if (this.resumeQueued) {
            synchronized (this.eventQueue) {
                // Event type 4 with parameter -1.
                this.eventQueue[this.queueSize++] = 0x4FFFFFFFFL;
            }
            this.lastEventType = 4;
        }
    }
    
    /**
     * If the Version-Tag property starts with '1', the other build property is returned; otherwise
     * MIDlet-Version is returned.
     */
    public final String getVersion() {
        final String appProperty = this.getAppProperty("Version-Tag");
        if (appProperty != null && appProperty.charAt(0) == '1') {
            return this.getAppProperty("JAMDAT-BUILD");
        }
        return this.getAppProperty("MIDlet-Version");
    }
    
    /**
     * Moves startTime forward by the paused span, so elapsed time resumes where it froze. Example:
     * start 1000, paused at 5000, resumed at 8000 gives startTime 4000, and elapsed is again 4000.
     */
    public final void resumeClock() {
        if (this.pauseTime != 0L) {
            this.startTime = System.currentTimeMillis() - this.pauseTime + this.startTime;
            this.pauseTime = 0L;
        }
        else {
            this.startTime = System.currentTimeMillis();
        }
    }
    
    public final void startApp() {
        this.startGame();
    }
    
    /**
     * The first call shows the splash canvas with two empty labels and starts the start thread;
     * later calls only queue a resume event when a pause is queued or active.
     */
    private final void startGame() {
        if (this.startThread == null && this.initPending) {
            this.startTime = System.currentTimeMillis();
            this.startThread = new Thread(this);
            SplashCanvas.instance = new SplashCanvas();
            SplashCanvas.instance.setLabel(0, "", null, 0);
            SplashCanvas.instance.setLabel(1, "", null, 0);
            Display.getDisplay(this).setCurrent(SplashCanvas.instance);
            this.startThread.start();
        }
        else if (this.pauseQueued || this.paused) {
            this.postEvent(-1, 4);
        }
    }
    
    /**
     * Ignored while already paused, still starting up or exiting; pausePending makes postEvent
     * drop an unmatched key release after the pause.
     */
    public final void pauseApp() {
        if (!this.paused && !this.initPending && !this.exiting) {
            this.pausePending = true;
            this.postEvent(-1, 2);
        }
    }
    
    /**
     * exiting guards against a second onStateChanged(4) from this method.
     */
    public final void destroyApp(final boolean unconditional) throws MIDletStateChangeException {
        if (!this.exiting) {
            this.exiting = true;
            this.onStateChanged(4);
        }
    }
    
    /**
     * Unlike destroyApp, this does not check exiting before calling onStateChanged(4), and it then
     * tells the platform the application has ended.
     */
    public void quit() {
        this.exiting = true;
        this.onStateChanged(4);
        System.gc();
        this.notifyDestroyed();
    }
    
    /**
     * The MIDlet-Language property selects a bit set: 4 loads a saved choice, 2 tries the device
     * locale, and 1 asks the user. Each later step runs only if the earlier ones left language
     * null. Any other non-null property value is used directly as the language.
     */
    private final void selectLanguage() {
        int n = 0;
        final String appProperty = this.getAppProperty("MIDlet-Language");
        if (appProperty == null || appProperty.equals("auto")) {
            // auto uses all three steps: saved choice, locale, then menu.
            n = 7;
        }
        else if (appProperty.equals("detect")) {
            // detect tries the locale and falls back to the menu.
            n = 3;
        }
        else if (appProperty.equals("menu")) {
            n = 1;
        }
        if (n == 0) {
            GameMidlet.language = appProperty;
        }
        else {
            if ((n & 0x4) != 0x0) {
                loadLanguage();
            }
            if ((n & 0x2) != 0x0 && GameMidlet.language == null) {
                // When the locale or menu step runs, languageTable must already be set; row 0
                // holds the codes, and row 1 holds the display names in the same order.
                final String property = System.getProperty("microedition.locale");
                if (property != null) {
                    // Only the first two characters of the locale are compared against the known
                    // codes.
                    GameMidlet.language = property.substring(0, 2);
                }
                if (GameMidlet.language != null) {
                    boolean b = false;
                    final String[] array = GameMidlet.languageTable[0];
                    for (int i = 0; i < array.length; ++i) {
                        if (array[i].equals(GameMidlet.language)) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        GameMidlet.language = null;
                    }
                }
            }
            if ((n & 0x1) != 0x0 && GameMidlet.language == null) {
                final Form form = new Form("Language selection");
                // The choice group is exclusive (type 1), and its item indexes line up with
                // languageTable[0], which commandAction relies on.
                form.append(new ChoiceGroup("Select your language", 1, GameMidlet.languageTable[1], null));
                form.addCommand(new Command("Done", 2, 1));
                form.setCommandListener(this);
                Display.getDisplay(this).setCurrent(form);
                // Blocks the start thread until commandAction sets language and notifies; the
                // while loop rechecks language after every wake-up.
                synchronized (GameMidlet.languageTable) {
                    while (GameMidlet.language == null) {
                        try {
                            GameMidlet.languageTable.wait();
                        }
                        catch (InterruptedException ex) {}
                    }
                }
            }
        }
    }
    
    /**
     * The start thread runs the first branch and returns; the loop thread, started from that
     * branch, runs everything after it.
     */
    public final void run() {
        if (Thread.currentThread() == this.startThread) {
            this.selectLanguage();
            (this.loopThread = new Thread(this)).setPriority(Thread.MIN_PRIORITY);
            try {
                Thread.sleep(5L);
            }
            catch (InterruptedException ex) {}
            SplashCanvas.loadTables();
            this.onStateChanged(0);
            SplashCanvas.markFullDirty();
            this.loopThread.start();
            // initialized is set and notified under the splash canvas monitor that the loop thread
            // waits on, so the loop thread cannot proceed past its wait before the start thread
            // has finished.
            SplashCanvas.skipRequested = true;
            synchronized (SplashCanvas.instance) {
                this.initialized = true;
                SplashCanvas.instance.notify();
            }
            return;
        }
        // Ticks the splash with milliseconds since start until the splash has stopped and a
        // language has been chosen.
        while (!SplashCanvas.stopped || GameMidlet.language == null) {
            if (SplashCanvas.dirty) {
                SplashCanvas.instance.repaint();
                SplashCanvas.instance.serviceRepaints();
            }
            synchronized (GameMidlet.lock) {
                SplashCanvas.tick(System.currentTimeMillis() - this.startTime);
            }
        }
        synchronized (SplashCanvas.instance) {
            while (!this.initialized) {
                try {
                    SplashCanvas.instance.wait();
                }
                catch (InterruptedException ex2) {}
            }
        }
        SplashCanvas.releaseTables();
        // onStateChanged(1) must request a screen through setScreen, because switchScreen calls
        // onFocusChanged on nextScreen.
        this.onStateChanged(1);
        this.switchScreen();
        // Once initPending is false, startApp only queues resume events instead of starting again.
        this.initPending = false;
        this.startThread = null;
        while (!this.exiting) {
            synchronized (GameMidlet.lock) {
                while (this.queueSize > 0 && !GameMidlet.interrupted) {
                    int param = Integer.MAX_VALUE;
                    int eventType = Integer.MAX_VALUE;
                    synchronized (this.eventQueue) {
                        // Unpacks the front entry: for example, 0x2FFFFFFFF gives param -1 from
                        // the low word and type 2 from the arithmetic shift.
                        final long n = this.eventQueue[0];
                        param = (int)(n & 0xFFFFFFFFL);
                        eventType = (int)(n >> 32);
                        // Moves the later entries down one slot so the front stays at index 0, in
                        // FIFO order.
                        if (this.queueSize > 1) {
                            eventQueue[0] = eventQueue[1];
                            eventQueue[1] = eventQueue[2];
                            eventQueue[2] = eventQueue[3];
                            eventQueue[3] = eventQueue[4];
                            eventQueue[4] = eventQueue[5];
                            eventQueue[5] = eventQueue[6];
                            eventQueue[6] = eventQueue[7];
                        }
                        this.queueSize--;
                    }
                    switch (eventType) {
                        case 0: {
                            // Type 0 is a key press and type 1 a key release, each passing the key
                            // parameter to the current screen.
                            this.currentScreen.onKeyPressed(param);
                            continue;
                        }
                        case 1: {
                            this.currentScreen.onKeyReleased(param);
                            continue;
                        }
                        case 2: {
                            this.pauseQueued = false;
                            this.paused = true;
                            this.canUpdate = false;
                            // A repeated pause keeps the first pause time, so elapsed time stays
                            // frozen at the earliest pause.
                            if (this.pauseTime == 0L) {
                                this.pauseTime = System.currentTimeMillis();
                            }
                            this.onStateChanged(2);
                            this.pausePending = true;
                            continue;
                        }
                        case 4: {
                            this.resumeQueued = false;
                            // A resume while not paused only clears the queued flag. pauseTime is
                            // not cleared here, so getElapsedTime stays frozen until resumeClock
                            // is called.
                            if (this.paused) {
                                this.onStateChanged(3);
                                try {
                                    Thread.sleep(1L);
                                }
                                catch (InterruptedException ex3) {}
                                SplashCanvas.markFullDirty();
                                this.paused = false;
                                this.canUpdate = true;
                                // Shows the current screen again only when no switch is pending,
                                // since a pending switch sets the display itself.
                                if (this.nextScreen == this.currentScreen && Display.getDisplay(this).getCurrent() != this.currentScreen) {
                                    Display.getDisplay(this).setCurrent(this.currentScreen);
                                }
                                continue;
                            }
                            continue;
                        }
                    }
                }
                GameMidlet.interrupted = false;
            }
            try {
                Thread.sleep(10L);
            }
            catch (Exception ex4) {}
            if (this.canUpdate) {
                synchronized (GameMidlet.lock) {
                    // The first idle pass after a switch turns key input back on.
                    if (GameMidlet.readyOnIdle) {
                        GameMidlet.readyOnIdle = false;
                        GameMidlet.ready = true;
                    }
                    this.currentScreen.onIdle(this.getElapsedTime());
                }
                if (this.exiting) {
                    break;
                }
                if (SplashCanvas.dirty) {
                    this.currentScreen.repaint();
                    this.currentScreen.serviceRepaints();
                }
                // A screen change requested during onIdle or an event is applied at the end of
                // this pass, under the lock.
                if (this.nextScreen == this.currentScreen) {
                    continue;
                }
                synchronized (GameMidlet.lock) {
                    this.switchScreen();
                    continue;
                }
            }
        }
    }
    
    /**
     * Once a pause is queued, only a resume gets in; once a resume is queued, nothing else does
     * until the loop handles it. Key events are dropped while paused or not ready. A press is
     * dropped once 5 entries are queued and a release once 6 are queued, which keeps room in the 8
     * slots for a pause and a resume.
     */
    public void postEvent(final int param, final int eventType) {
        if (this.pauseQueued && eventType != 4) {
            return;
        }
        if (this.resumeQueued) {
            return;
        }
        if (eventType == 2) {
            this.pauseQueued = true;
        }
        if (eventType == 4) {
            this.resumeQueued = true;
        }
        if (eventType == 0 || eventType == 1) {
            if (this.paused || !GameMidlet.ready || (eventType == 0 && this.queueSize >= 5) || this.queueSize == 6) {
                return;
            }
            // The first key event after a pause clears pausePending; if it is a release whose
            // press was not the last event, it is dropped but still recorded as the last event.
            if (this.pausePending) {
                this.pausePending = false;
                if (eventType == 1 && this.lastEventType != 0) {
                    this.lastEventType = eventType;
                    return;
                }
            }
        }
        synchronized (this.eventQueue) {
            // event type in the upper 32 bits, parameter in the lower 32 bits
            this.eventQueue[this.queueSize++] = (param & 0xFFFFFFFFL) | ((long)eventType << 32);
        }
        this.lastEventType = eventType;
    }
    
    public static void setReady(final boolean ready) {
        GameMidlet.ready = ready;
    }
    
    public void onStateChanged(final int state) {
    }
    
    /**
     * While paused, this returns the time up to the pause, so callers see a frozen clock.
     */
    public long getElapsedTime() {
        long n;
        if (this.pauseTime != 0L) {
            n = this.pauseTime - this.startTime;
        }
        else {
            n = System.currentTimeMillis() - this.startTime;
        }
        return n;
    }
    
    public SplashCanvas getCurrentScreen() {
        return this.currentScreen;
    }
    
    /**
     * Only records the request and blocks key input; the loop thread performs the switch on its
     * next pass.
     */
    public void setScreen(final SplashCanvas nextScreen) {
        if (this.currentScreen == nextScreen) {
            return;
        }
        GameMidlet.ready = false;
        this.nextScreen = nextScreen;
    }
    
    /**
     * switching is true for the duration of the handover, and readyOnIdle delays key input until
     * the new screen's first onIdle.
     */
    private void switchScreen() {
        this.switching = true;
        if (this.currentScreen != null) {
            // The dirty state is cleared before the old screen loses focus, and the whole screen
            // is marked dirty after the new one takes over.
            SplashCanvas.dirty = false;
            SplashCanvas.dirtyRect[0] = 0;
            SplashCanvas.dirtyRect[1] = 0;
            SplashCanvas.dirtyRect[2] = 0;
            SplashCanvas.dirtyRect[3] = 0;
            this.currentScreen.onFocusChanged(false);
        }
        this.nextScreen.onFocusChanged(true);
        this.currentScreen = this.nextScreen;
        SplashCanvas.markFullDirty();
        Display.getDisplay(this).setCurrent(this.currentScreen);
        this.switching = false;
        GameMidlet.readyOnIdle = true;
    }
    
    /**
     * Splits on any character in separators; empty fields are kept and a trailing separator adds
     * no empty field, e.g. "a,,b," on "," gives "a", "", "b".
     */
    public static final Vector split(final String text, final String separators) {
        final Vector vector = new Vector();
        int start = 0;
        int end = 0;
        final int length = text.length();
        // Empty text gives one empty string; text with no separator gives the whole text.
        if (length == 0) {
            vector.addElement("");
            return vector;
        }
        while (start < length) {
            while (end < length && separators.indexOf(text.charAt(end)) < 0) {
                ++end;
            }
            if (end < length) {
                vector.addElement(text.substring(start, end));
            }
            else {
                vector.addElement(text.substring(start));
            }
            ++end;
            start = end;
        }
        return vector;
    }
    
    /**
     * Reads a resource from the root of the jar in 1024-byte chunks; returns null when the
     * resource is missing or any read fails.
     */
    public static final byte[] readResource(final String name) {
        byte[] byteArray = null;
        byte[] array = new byte[1024];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        try {
            final InputStream inputStream = byteArrayOutputStream.getClass().getResourceAsStream("/" + name);
            if (inputStream != null) {
                for (int read = inputStream.read(array); read != -1; read = inputStream.read(array)) {
                    byteArrayOutputStream.write(array, 0, read);
                }
                inputStream.close();
                byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
            }
        }
        catch (Exception ex) {}
        return byteArray;
    }
    
    /**
     * Returns a value from min to max; Math.abs of Integer.MIN_VALUE stays negative, so a result can
     * fall outside the range on that one value.
     */
    public static final int randomInt(final int min, final int max) {
        final int nextInt = GameMidlet.random.nextInt();
        if (min >= 0) {
            // Example with min 0 and max 51: the range is 52, so the result is 0 to 51.
            return Math.abs(nextInt) % (max - min + 1) + min;
        }
        if (max >= 0) {
            final int offset = Math.abs(nextInt) % (max - min + 1);
            // Offsets above max are folded to negatives. Example with min -3 and max 2: offsets 3,
            // 4 and 5 become -1, -2 and -3.
            if (offset > max) {
                return max - offset;
            }
            return offset;
        }
        else {
            // Equals max minus the offset. Example with min -5 and max -2: offsets 0 to 3 give -2
            // to -5.
            return -(Math.abs(nextInt) % (max - min + 1) - max);
        }
    }
    
    /**
     * Returns null when the image cannot be created from the absolute resource path.
     */
    public static final Image loadImage(final String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name);
        }
        catch (Exception ex) {}
        return image;
    }
    
    /**
     * Mode 0 replaces the named store with one holding only this record and returns the record;
     * mode 1 returns the most recently added record, or the argument if reading fails. Any other
     * mode returns the argument unchanged. The store is closed in all cases.
     */
    public static final byte[] accessRecordStore(final byte b, final String s, byte[] record) {
        RecordStore openRecordStore = null;
        try {
            if (b == 0) {
                try {
                    // Deleting first makes the new record the only one; a missing store is
                    // ignored.
                    RecordStore.deleteRecordStore(s);
                }
                catch (RecordStoreException ex) {}
                openRecordStore = RecordStore.openRecordStore(s, true);
                openRecordStore.addRecord(record, 0, record.length);
            }
            else if (b == 1) {
                openRecordStore = RecordStore.openRecordStore(s, false);
                record = openRecordStore.getRecord(openRecordStore.getNextRecordID() - 1);
            }
        }
        catch (RecordStoreException ex2) {}
        finally {
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                }
                catch (RecordStoreException ex3) {}
            }
        }
        return record;
    }
    
    /**
     * The bytes are decoded with the platform's default encoding; language is unchanged when
     * nothing is stored.
     */
    public static final void loadLanguage() {
        final byte[] accessRecordStore = accessRecordStore((byte)1, "lang", null);
        if (accessRecordStore != null) {
            GameMidlet.language = new String(accessRecordStore);
        }
    }
    
    /**
     * Assumes the displayable is the language form built in selectLanguage, whose first item is
     * the choice group.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        final int selectedIndex = ((ChoiceGroup)((Form)displayable).get(0)).getSelectedIndex();
        GameMidlet.language = GameMidlet.languageTable[0][selectedIndex];
        Display.getDisplay(this).setCurrent((this.currentScreen != null) ? this.currentScreen : SplashCanvas.instance);
        synchronized (GameMidlet.languageTable) {
            GameMidlet.languageTable.notify();
        }
    }
    
    static {
        GameMidlet.defaultLimit = 1000;
        GameMidlet.logPath = "guest/log.txt";
        GameMidlet.postUrl = "http://203.0.113.44/applogger/post.asp";
        GameMidlet.language = null;
        GameMidlet.languageTable = null;
        GameMidlet.enabled = true;
        // Shared monitor held by the loop thread while it ticks, drains events, runs onIdle and
        // switches screens.
        GameMidlet.lock = new Object();
        GameMidlet.ready = false;
        GameMidlet.random = new Random();
        GameMidlet.readyOnIdle = false;
        GameMidlet.interrupted = false;
    }
}
