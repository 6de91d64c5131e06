/*
 * Runs the casino's menu screen, which covers a timed splash, the main menu, settings, help pages,
 * an about page, a credit-reset prompt and an exit prompt, all selected by the integer view.
 * setState applies a view by first releasing every string block, then loading the block that view
 * reads and setting its labels. Most changes are deferred through the hourglass view, so one
 * hourglass frame is painted before the switch. paintContent draws the current view and starts the
 * ready handshake that onIdle completes, and onIdle also ends the splash countdown. A key press
 * picks or moves the highlighted item, and the release of that same key acts on it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Uses CasinoScreen's message, subMessage, countdown, images, keyButton and paintContent, which
 * this class drives.
 */
public final class MainMenuScreen extends CasinoScreen {

    // UI State
    private int view;
    /**
     * Set by paintContent once the hourglass has been drawn; setState applies a requested view at
     * once only while it is true, and clears it when it does.
     */
    private boolean hourglassShown;

    // Input handling
    private int heldKey = 999;
    /**
     * Handle from the sound manager for the confirm tune, loaded on focus and loaded again after
     * sound is switched off in settings.
     */
    public int confirmSound;
    /**
     * Set by paintContent on the first normal frame after a splash or hourglass view; onIdle
     * consumes it by queueing state events and marking the app ready.
     */
    private boolean readyPending;
    /**
     * Set when a game is launched from the main menu, so the next paint shows only the hourglass;
     * paintContent clears it after that one frame.
     */
    private boolean actionPending;

    // Cheat detection
    public int cheatStep = 0;
    /**
     * Holds for a single key release only: true when that key matched the next step of the
     * sequence, which decides whether cheatStep advances or resets.
     */
    public boolean cheatPending = false;

    // Menu navigation
    private int itemCount;
    /**
     * Stays in 0 to itemCount - 1 through the modulo steps in onKeyPressed; on every move the old
     * highlights entry is set to 0 and the new one to 2.
     */
    private int selectedIndex;
    private int[] highlights; // per-item frame (2 = selected)
    private int[] toggleValues; // ON/OFF state per settings item

    // Fonts used in this screen
    private CustomFont currentFont;
    /**
     * currentFont and secondaryFont draw headerLeft and headerRight on the help and about pages,
     * with fontTwelve10B for a side that can still page and gray for one that cannot; currentFont
     * is also reused row by row for the settings toggles.
     */
    private CustomFont secondaryFont;

    // Deferred transition state
    private boolean notReady;
    /**
     * Set by onFocusChanged when the screen comes back from a game (view 7), so the next setState
     * applies view 0 directly instead of going through the hourglass.
     */
    private boolean resumePending;
    /**
     * Target view kept while view is 12; onIdle passes it to setState once the hourglass has been
     * painted.
     */
    private int pendingView;

    // Strings used across views
    private String[] labels;
    /**
     * Heading drawn above the help item list, read from block 8 when the help view is set.
     */
    private String infoText;
    /**
     * Both header strings are read from block 6 in loadImages and drawn beside each settings
     * toggle and as the two paging marks on the help and about pages.
     */
    private String headerLeft;
    private String headerRight;
    /**
     * Title of the help or about page, taken from string 0 of the block loaded for that view.
     */
    private String bodyText;
    /**
     * Raw text of the help page being shown; it is cleared when the page is left.
     */
    private String currentText;

    // Source texts for wrapText
    private String[] pageTexts;

    // Text wrapping / paging
    private int wrapWidth = 232;
    /**
     * Holds SplashCanvas.wrapText results for views 3, 4 and 11, with one Vector of lines per
     * page, but plain strings when it is filled by wrapText() here. It is recreated on focus and
     * dropped when focus is lost.
     */
    private Vector lines;

    // Help / About screen paging
    private int page;
    /**
     * Number of pages in lines for the help or about view; setState overwrites the starting value
     * in views 2, 3 and 4.
     */
    private int pageCount = 3;

    // Misc
    private Image walletImage;
    private CasinoMIDlet app;

    /**
     * Starts in the splash view, which setState applies directly the first time the screen gains
     * focus because state 6 skips the hourglass.
     */
    public MainMenuScreen(CasinoMIDlet app) {
        super(app);
        this.app = app;
        // View codes used throughout: 0 main menu, 1 settings, 2 help menu, 3 help page, 4 about,
        // 5 reset-credits prompt, 6 splash, 7 game launched, 11 exit prompt, 12 hourglass while a
        // change is pending, 13 quit.
        this.view = 6;
        this.hourglassShown = false;
    }

    // === Lifecycle ===
    public void loadImages() {
        // Reads the two header strings from block 6, then loads block 10 after menuTextC and keeps
        // its value 0 as the labels array drawn in the main menu and help lists.
        super.loadImages();
        SplashCanvas.selectBlock((short) 6);
        headerLeft = SplashCanvas.getString((short) 8);
        headerRight = SplashCanvas.getString((short) 9);
        short[] tmp = new short[1];
        tmp[0] = CasinoMIDlet.menuTextC;
        SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
        SplashCanvas.loadBlock((short) 10, tmp);
        SplashCanvas.selectBlock((short) 10);
        labels = (String[]) SplashCanvas.getValue((short) 0);
        // The wallet image is loaded only when absent; onFocusChanged drops it when focus is lost.
        if (walletImage == null) {
            walletImage = GameMidlet.loadImage("Walleticion.png");
        }
    }

    // Loads the sounds when the screen gains focus; releases them when it loses focus
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // A screen that left for a game comes back as the main menu, and resumePending makes the
        // setState below skip the hourglass.
        if (view == 7) {
            resumePending = true;
            view = 0;
        }
        if (focused) {
            // The game screens are dropped on return, so each game gets a newly built screen the
            // next time it is picked.
            app.resumeRequested = false;
            app.blackjackScreen = null;
            app.videoPokerScreen = null;
            app.casinoSlotScreen = null;
            lines = new Vector();
            confirmSound = GameMidlet.getSoundManager().loadSound("confirm.mid");
            super.introSound = GameMidlet.getSoundManager().loadSound("intro.mid");
            // The intro tune plays on focus unless exitRequested is set, in which case the flag is
            // consumed instead.
            if (!app.exitRequested) {
                playTone(super.introSound);
            } else {
                app.exitRequested = false;
            }
            // Re-applies the current view: the splash on first focus, the main menu after a game,
            // and a deferred change through the hourglass otherwise.
            setState(view);
        } else {
            // Losing focus releases the wallet image, the wrapped lines and every loaded sound;
            // lines and the sounds are rebuilt on the next focus.
            walletImage = null;
            lines = null;
            GameMidlet.getSoundManager().stopAll();
            GameMidlet.getSoundManager().closeAll();
        }
    }

    // === Update loop ===
    public void onIdle(long now) {
        // Nothing runs while another screen is shown, so the countdown and any pending change wait
        // until this screen is current again.
        if (app.getCurrentScreen() != this) {
            return;
        }
        // Second half of the ready handshake, which runs on the idle tick after paintContent has
        // drawn a normal view.
        if (readyPending) {
            app.queueStateEvents();
            GameMidlet.setReady(true);
            readyPending = false;
            notReady = false;
        }
        // Completes a deferred change only after paintContent has drawn the hourglass at least
        // once.
        if (view == 12 && hourglassShown) {
            setState(pendingView);
            hourglassShown = false;
            SplashCanvas.markFullDirty();
        }
        // The countdown started by the splash view ends it. Because view is set to 0 before the
        // call, setState defers the main menu through the hourglass like any other change.
        if (super.countdown.hasElapsed(now)) {
            super.countdown.stop();
            view = 0;
            setState(view);
            SplashCanvas.markFullDirty();
        }
    }

    // === View transitions ===
    public void setState(int state) {
        // Leaving the splash (6) or the loading state (12) marks the app not ready and sets
        // notReady. paintContent turns that into readyPending after the first real view is
        // painted, and onIdle then sets the app ready again.
        if (this.view == 6 || this.view == 12) {
            GameMidlet.setReady(false);
            notReady = true;
        }

        // Release the string groups of all views
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextC);
        SplashCanvas.unloadBlock((short) 10);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextD);
        SplashCanvas.unloadBlock((short) 8);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextE);
        SplashCanvas.unloadBlock((short) 1);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextF);
        SplashCanvas.unloadBlock((short) 12);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextG);
        SplashCanvas.unloadBlock((short) 4);
        // Block 6 is selected so that each case can read its own labels from it before loading the
        // block its view needs.
        SplashCanvas.selectBlock((short) 6);

        // Stays null; the deferred path passes it to clear both labels while the hourglass is
        // shown.
        String str1 = null;
        // A view is applied at once only when the hourglass has already been shown
        // (hourglassShown), when it is the splash (6), or when returning from a game screen
        // (resumePending). Any other request goes through the deferred path at the end.
        if (hourglassShown || state == 6 || resumePending) {
            if (resumePending) {
                resumePending = false;
            }
            hourglassShown = false;
            // Both labels are first set to a placeholder space, and each case then sets the labels
            // it shows.
            message = " ";
            subMessage = " ";
            setLabelRect(0, message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
            this.view = state;

            switch (this.view) {
                case 0:
                    itemCount = 6;
                    // Sized itemCount + 1, and only the first six entries are drawn; entry 0
                    // starts highlighted.
                    highlights = new int[6 + 1];
                    for (int i = 0; i < highlights.length; i++) {
                        highlights[i] = 0;
                    }

                    highlights[0] = 2; // highlight first item

                    selectedIndex = 0;

                    message = SplashCanvas.getString((short) 4);
                    subMessage = SplashCanvas.getString((short) 7);
                    // menuTextC is loaded first and also passed in the one-element array when
                    // block 10 is loaded. Block 10 is then selected, which paintContent and
                    // onKeyPressed rely on when they read values from it.
                    short[] tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextC;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
                    SplashCanvas.loadBlock((short) 10, tmp);
                    SplashCanvas.selectBlock((short) 10);
                    setLabelRect(0, message, GameConstants.leftLabelRect, 5);
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 1:
                    itemCount = 4;
                    highlights = new int[] { 2, 0, 0, 0 };
                    // There are four rows, but only the first three have a toggle because the last
                    // opens the reset prompt. toggleValues therefore has itemCount - 1 entries,
                    // copied from the app flags as 1 for on and 0 for off.
                    toggleValues = new int[4 - 1];
                    toggleValues[0] = (app.soundEnabled) ? 1 : 0;
                    toggleValues[1] = (app.extraEnabled) ? 1 : 0;
                    toggleValues[2] = (app.animationEnabled) ? 1 : 0;
                    selectedIndex = 0;
                    currentFont = app.fontTwelve10Gray;
                    subMessage = SplashCanvas.getString((short) 0);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextC;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
                    SplashCanvas.loadBlock((short) 10, tmp);
                    SplashCanvas.selectBlock((short) 10);
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 2:
                    // Three help items; page and pageCount are cleared here and set again when a
                    // page is opened.
                    itemCount = 3;
                    highlights = new int[] { 2, 0, 0 };
                    selectedIndex = 0;
                    page = 0;
                    pageCount = 0;
                    message = SplashCanvas.getString((short) 1);
                    subMessage = SplashCanvas.getString((short) 0);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextD;
                    // Block 8 is loaded only to read the help heading, after which block 10 is
                    // loaded and selected again.
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextD, null);
                    SplashCanvas.loadBlock((short) 8, tmp);
                    SplashCanvas.selectBlock((short) 8);
                    infoText = SplashCanvas.getString((short) 0);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextC;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
                    SplashCanvas.loadBlock((short) 10, tmp);
                    SplashCanvas.selectBlock((short) 10);
                    setLabelRect(0, message, GameConstants.leftLabelRect, 5);
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 3:
                    subMessage = SplashCanvas.getString((short) 6);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextD;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextD, null);
                    SplashCanvas.loadBlock((short) 8, tmp);
                    SplashCanvas.selectBlock((short) 8);
                    // Block 8 holds the help texts as an array. selectedIndex still holds the item
                    // chosen in view 2, so it picks which text is shown.
                    String[] aboutPages = (String[]) SplashCanvas.getValue((short) 1);
                    bodyText = SplashCanvas.getString((short) 0);
                    page = 0;
                    currentText = aboutPages[selectedIndex];
                    // wrapText returns pages of lines for the given Rect, so its size is the page
                    // count. A text needing three pages gives pageCount 3, and the counter then
                    // starts at 1/3.
                    lines = SplashCanvas.wrapText(currentText, new Rect(6, 127, 231, 167), app.fontTwelve10B);
                    pageCount = lines.size();
                    currentFont = app.fontTwelve10Gray;
                    secondaryFont = app.fontTwelve10Gray;
                    // On page 0 only the right mark can page, so it uses fontTwelve10B when a
                    // second page exists and gray otherwise, while the left mark starts gray.
                    if (pageCount > 1) {
                        secondaryFont = app.fontTwelve10B;
                    }
                    message = " ";
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 4:
                    page = 0;
                    subMessage = SplashCanvas.getString((short) 0);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextE;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextE, null);
                    SplashCanvas.loadBlock((short) 1, tmp);
                    SplashCanvas.selectBlock((short) 1);
                    bodyText = SplashCanvas.getString((short) 0);
                    String title = SplashCanvas.getString((short) 1);
                    String company = SplashCanvas.getString((short) 2);
                    // The about text joins the MIDlet-Name application property, block 1's second
                    // string with the app version, and block 1's third string on its own line.
                    lines = SplashCanvas.wrapText(app.getAppProperty("MIDlet-Name") + "\n\n" + title
                            + app.getVersion() + "\n" + company,
                            new Rect(6, 127, 231, 167), app.fontTwelve10B);
                    pageCount = lines.size();
                    currentFont = app.fontTwelve10Gray;
                    secondaryFont = app.fontTwelve10B;
                    message = " ";
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 5:
                    // Two choices, whose labels are entries 2 and 3 of block 10's value 4.
                    itemCount = 2;
                    highlights = new int[] { 2, 0 };
                    selectedIndex = 0;
                    message = SplashCanvas.getString((short) 4);
                    subMessage = SplashCanvas.getString((short) 5);
                    tmp = new short[1];
                    tmp[0] = CasinoMIDlet.menuTextC;
                    SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
                    SplashCanvas.loadBlock((short) 10, tmp);
                    SplashCanvas.selectBlock((short) 10);
                    setLabelRect(0, message, GameConstants.leftLabelRect, 5);
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 6:
                    // The splash shows no labels; these nulls are why the placeholder check after
                    // the switch leaves out view 6.
                    message = null;
                    subMessage = null;
                    // Starts the splash timer from the app's elapsed time, and onIdle ends the
                    // splash once it runs out.
                    super.countdown.start(app.getElapsedTime());
                    break;
                case 11:
                    message = SplashCanvas.getString((short) 2);
                    subMessage = SplashCanvas.getString((short) 3);
                    // The exit prompt text is string 17 of block 6, which is still selected here,
                    // wrapped into the prompt box; only its first page is drawn.
                    lines = SplashCanvas.wrapText(SplashCanvas.getString((short) 17), new Rect(20, 130, 200, 110),
                            app.fontTwelve10B);
                    setLabelRect(0, message, GameConstants.leftLabelRect, 5);
                    setLabelRect(1, subMessage, GameConstants.rightLabelRect, 5);
                    break;
                case 13:

                    // Every sound is stopped and closed, and the state is saved with 0, before the
                    // app quits.
                    GameMidlet.getSoundManager().stopAll();
                    GameMidlet.getSoundManager().closeAll();
                    app.saveState(0);

                    app.quit();
                    break;
            }

            if (this.view != 6) {
                // Turns the placeholder space back into null in the fields. View 6 is left out
                // because its labels are already null and compareTo on null would throw.
                if (message.compareTo(" ") == 0) {
                    message = null;
                }
                if (subMessage.compareTo(" ") == 0) {
                    subMessage = null;
                }
            }

            // Queued after every applied change, just as the deferred path below queues it after
            // its own change.
            app.queueStateEvents();
            return;
        }

        // Defer the transition: the hourglass is painted first, onIdle then switches
        this.pendingView = state;
        // The view change is deferred: view becomes 12 and the target is kept in pendingView, so
        // paintContent first draws the hourglass and sets hourglassShown, and onIdle then calls
        // setState again with hourglassShown true, which takes the branch above and applies the view.
        this.view = 12;
        // Both labels are cleared with the null str1 while the hourglass is shown.
        setLabelRect(0, str1, GameConstants.leftLabelRect, 5);
        setLabelRect(1, str1, GameConstants.rightLabelRect, 5);
        SplashCanvas.markFullDirty();
        app.queueStateEvents();
    }

    /**
     * Draws one frame for the current view. Values read here through getValue and getString come
     * from whichever block setState left selected, which is block 10 for the menu, settings and
     * reset views.
     */
    public void paintContent(Graphics g) {
        int x2 = 120;
        // Passed as the first argument to every drawFramedBox call below.
        int i = 9145793;
        int x1 = 2;
        int y1 = 124;

        if (app.getCurrentScreen() != this)
            return;

        // While a transition is pending, only the hourglass is drawn. Setting hourglassShown here is
        // what lets onIdle complete the deferred setState.
        if (view == 12 || actionPending) {
            // Anchor 3 is HCENTER | VCENTER, so the hourglass is centred at x2 = 120, y = 160.
            g.drawImage(super.hourglassImage2, x2, 160, 3);
            hourglassShown = true;
            if (actionPending)
                actionPending = false;
            return;
        }

        // While a game is being launched, nothing is drawn after the single hourglass frame.
        if (view == 7)
            return;

        // Anchor 20 is TOP | LEFT, so the background is placed from the top-left corner.
        g.drawImage(super.menuBackground, 0, 0, 20);

        switch (view) {
            case 0: // Main Menu
                drawFramedBox(g, i, x1, 105, 236, 80);
                drawFramedBox(g, i, x1, 190, 125, 80);
                drawFramedBox(g, i, 133, 190, 105, 80);
                // Each row sits at its mainMenuYs position and shows the key frame in its
                // highlight state, the digit that selects the row, and its label.
                for (int j = 0; j < itemCount; j++) {
                    int iy = GameConstants.mainMenuYs[j];
                    int ix = 0;
                    super.keyButton.drawFrame(g, 6, iy, highlights[j]);
                    app.fontNumber8a.drawString(g, String.valueOf(j + 1), ix + 10, iy + 6, 20);
                    app.fontTwelve10B.drawString(g, labels[j], ix + 30, iy, 20);
                }
                g.drawImage(walletImage, 162, 198, 20);
                app.fontTwelve10B.drawString(g, "$" + app.getCreditsString(), 185, 245, 17);
                break;
            case 1: // Settings Screen
                // Block 10's value 2 gives the row names, and value 4 the toggle words, indexed by
                // toggleValues as 0 or 1.
                String[] keys = (String[]) SplashCanvas.getValue((short) 2);
                String[] toggleLabels = (String[]) SplashCanvas.getValue((short) 4);
                String header = SplashCanvas.getString((short) 1);
                String rightPaddingKey = SplashCanvas.getString((short) 3);

                drawFramedBox(g, i, x1, y1, 236, 130);
                app.fontTwelve10B.drawString(g, header, 120, 85, 1); // Settings header

                for (int idx = 0; idx < itemCount; idx++) {
                    int iy = GameConstants.optionsYs[idx];
                    int ix = 0;
                    super.keyButton.drawFrame(g, 6, iy, highlights[idx]);
                    app.fontNumber8a.drawString(g, String.valueOf(idx + 1), ix + 10, iy + 6, 20);
                    app.fontTwelve10B.drawString(g, keys[idx], ix + 30, iy, 20);
                }
                app.fontTwelve10B.drawString(g, rightPaddingKey, 30, 178, 20);

                // toggles
                for (int j = 0; j < itemCount - 1; j++) {
                    int iy = GameConstants.optionsYs[j];
                    if (highlights[j] == 2) {
                        currentFont = app.fontTwelve10B;
                    } else {
                        currentFont = app.fontTwelve10Gray;
                    }
                    currentFont.drawString(g, headerLeft, 173, iy, 0x10);
                    currentFont.drawString(g, headerRight, 221, iy, 0x10);
                    currentFont.drawString(g, toggleLabels[toggleValues[j]], 202, iy, 1);
                }
                break;

            case 2: // Help Screen
                drawFramedBox(g, i, x1, 160, 236, 82);
                app.fontTwelve10B.drawString(g, infoText, 120, 102, 1);
                // The help rows draw the first itemCount entries of labels at the helpYs
                // positions.
                for (int j = 0; j < itemCount; j++) {
                    int iy = GameConstants.helpYs[j];
                    int ix = 0;
                    super.keyButton.drawFrame(g, 6, iy, highlights[j]);
                    app.fontNumber8a.drawString(g, String.valueOf(j + 1), ix + 10, iy + 6, 20);
                    app.fontTwelve10B.drawString(g, labels[j], ix + 30, iy, 20);
                }
                break;
            case 3:
            case 4: // Help page or About screen

                drawFramedBox(g, i, x1, y1, 236, 170);
                app.fontTwelve10B.drawString(g, bodyText, 120, 102, 1);
                currentFont.drawString(g, headerLeft, 7, 300, 16);
                secondaryFont.drawString(g, headerRight, 70, 300, 16);
                // lines holds one Vector of lines per page, as built by SplashCanvas.wrapText. The element at
                // page is the visible page.
                SplashCanvas.drawLines(g, (Vector) lines.elementAt(page), new Rect(6, 127, 231, 167), 20,
                        app.fontTwelve10B);
                // Shows the page counter, for example 2/3 when page is 1 of three pages.
                app.fontTwelve10B.drawString(g, (page + 1) + "/" + pageCount, 43, 300, 17);
                break;
            case 5: // Reset credits confirmation
                String[] titles = (String[]) SplashCanvas.getValue((short) 2);
                String[] options = (String[]) SplashCanvas.getValue((short) 4);

                drawFramedBox(g, i, x1, y1, 236, 118);

                // Question title
                String resetTitle = titles[4] + titles[3] + "?";
                app.fontTwelve10B.drawString(g, resetTitle, x2, 133, 1);

                for (int j = 0; j < itemCount; j++) {
                    int iy = GameConstants.confirmYs[j];
                    int ix = 90;

                    // cursor icon
                    super.keyButton.drawFrame(g, ix, iy + 0, highlights[j]);

                    // number label
                    app.fontNumber8a.drawString(g, String.valueOf(j + 1), ix + 4, iy + 6, 20);

                    // button label
                    app.fontTwelve10B.drawString(g, options[j + 2], ix + super.keyButton.getFrameWidth() + 2, iy, 4);
                }
                break;

            case 6:
                paintSplash(g);
                break;

            case 11: // Exit confirmation
                drawFramedBox(g, i, 20, 130, 200, 110);
                SplashCanvas.drawLines(g, (Vector) lines.elementAt(0), new Rect(20, 167, 200, 110), 17,
                        app.fontTwelve10B);
                break;
        }

        // Called after the view-specific drawing, so whatever the base class paints lands on top
        // of it.
        super.paintContent(g);

        // First half of the ready handshake: once setState has set notReady, the first normal
        // frame asks onIdle to mark the app ready.
        if (view != 6 && view != 12 && notReady) {
            readyPending = true;
        }
    }

    /**
     * A press only moves or sets the highlight and, on the main menu, builds the chosen game's
     * screen; the action itself waits for the matching release.
     */
    public void onKeyPressed(int keyCode) {
        if (app.getCurrentScreen() != this)
            return;
        // Keys are ignored during the splash.
        if (view == 6)
            return;

        // Only one key may be tracked at a time, so presses are ignored until the matching release
        // resets heldKey to 999.
        if (heldKey != 999)
            return;
        // 999 means no key is held; the code stored here is cleared only by onKeyReleased for the
        // same key.
        heldKey = keyCode;

        // Jump to item if number key pressed
        if ((keyCode >= 48) && (keyCode <= 57)) {
            // Digit keys from 1 up to itemCount jump to that item. With six main menu items, '4'
            // (52) selects index 3, while '7' or '0' do nothing.
            if ((keyCode >= 49) && (keyCode <= (48 + itemCount))) {
                highlights[selectedIndex] = 0;
                selectedIndex = keyCode - 49;
                highlights[selectedIndex] = 2;
                SplashCanvas.markFullDirty();
            }
        }

        // Vertical navigation (menu, help, other)
        if (view == 0 || view == 2 || view == 5 || view == 1) {
            if (keyCode == 1) {
                highlights[selectedIndex] = 0;
                // Key code 1 moves the highlight back and 6 moves it forward, both wrapping.
                // Adding itemCount before the modulo keeps the result non-negative, so with six
                // items index 0 moves to 5.
                selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
                highlights[selectedIndex] = 2;
            } else if (keyCode == 6) {
                highlights[selectedIndex] = 0;
                selectedIndex = (selectedIndex + 1) % itemCount;
                highlights[selectedIndex] = 2;
            }
        }

        // === Screen-specific input handling ===
        if (view == 0) { // Main Menu
            // The game screen for the chosen item is created on key press. onKeyReleased then
            // switches to it on release.
            if (keyCode == 49 || (keyCode == -9996 && selectedIndex == 0)) {
                // Start game
                app.blackjackScreen = new BlackjackScreen(app);
            } else if (keyCode == 50 || (keyCode == -9996 && selectedIndex == 1)) {
                // Slots
                app.casinoSlotScreen = new CasinoSlotScreen(app);
            } else if (keyCode == 51 || (keyCode == -9996 && selectedIndex == 2)) {
                // Video Poker
                app.videoPokerScreen = new VideoPokerScreen(app);
            }
            // Redraws after any main menu key, whether or not a screen was built.
            SplashCanvas.markFullDirty();
        }
        if (view == 1) { // Settings Screen
            if (((keyCode >= 49) && (keyCode <= (48 + itemCount))) || (keyCode == 1) || (keyCode == 6)) {
                // This is checked after the highlight has moved above, so the label appears both
                // when '4' is pressed and when a move lands on the reset row, index 3 of four.
                if ((keyCode == (48 + itemCount)) || (selectedIndex == itemCount - 1)) {
                    // Last item (reset credits) gets a left-hand label
                    SplashCanvas.selectBlock((short) 6);
                    super.message = ((String[]) SplashCanvas.getValue((short) 24))[1];
                    // Block 10 is selected again because paintContent reads the settings strings
                    // from it.
                    SplashCanvas.selectBlock((short) 10);
                    setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
                } else {
                    // clear message
                    super.message = null;
                    setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
                }
            }
            SplashCanvas.markFullDirty();
        }
    }

    // === Input Handling ===
    public void onKeyReleased(int keyCode) {
        if (app.getCurrentScreen() != this)
            return;
        if (view == 6)
            return;
        // Only the release of the key whose press was accepted acts; other releases are dropped
        // and heldKey stays set.
        if (keyCode != heldKey)
            return;
        heldKey = 999;

        switch (view) {
            case 0: // MAIN MENU
                if (keyCode == -9997) {
                    // Exit confirmation
                    setState(11);
                    SplashCanvas.markFullDirty();
                    break;
                }
                if ((keyCode == 49) || (keyCode == -9996 && selectedIndex == 0)) {
                    // Start game
                    view = 7;
                    // actionPending makes the next paint show the hourglass, and view 7 tells
                    // onFocusChanged to return to the main menu when focus comes back.
                    actionPending = true;
                    SplashCanvas.markFullDirty();
                    // The screen handed over here was built by onKeyPressed for the same key.
                    app.setScreen(app.blackjackScreen);
                } else if ((keyCode == 50) || (keyCode == -9996 && selectedIndex == 1)) {
                    // Slots
                    view = 7;
                    actionPending = true;
                    SplashCanvas.markFullDirty();
                    app.setScreen(app.casinoSlotScreen);
                } else if ((keyCode == 51) || (keyCode == -9996 && selectedIndex == 2)) {
                    // Video Poker
                    view = 7;
                    actionPending = true;
                    SplashCanvas.markFullDirty();
                    app.setScreen(app.videoPokerScreen);
                } else if ((keyCode == 52) || (keyCode == -9996 && selectedIndex == 3)) {
                    // Settings
                    setState(1);
                } else if ((keyCode == 53) || (keyCode == -9996 && selectedIndex == 4)) {
                    // Help
                    setState(2);
                } else if ((keyCode == 54) || (keyCode == -9996 && selectedIndex == 5)) {
                    // About
                    setState(4);
                }

                // Key sequence 8, 0, 8, 8 sets the credits to 999999
                if ((keyCode == 56) && (cheatStep == 0)) {
                    // Digits 8 and 0 lie outside the menu's 1 to 6 range, so the sequence neither
                    // moves the highlight nor opens anything.
                    cheatPending = true;
                } else if ((keyCode == 48) && (cheatStep == 1)) {
                    cheatPending = true;
                } else if ((keyCode == 56) && (cheatStep == 2)) {
                    cheatPending = true;
                } else if ((keyCode == 56) && (cheatStep == 3)) {
                    app.setCredits(999999);
                }
                // Each matching key advances cheatStep by one, and any other key resets it to 0.
                // For example, 8, 0 and 8 take cheatStep to 3; the fourth 8 sets the credits and,
                // with cheatPending still false, resets cheatStep to 0.
                if (cheatPending) {
                    cheatStep++;
                    cheatPending = false;
                } else {
                    cheatStep = 0;
                }
                SplashCanvas.markFullDirty();
                break;
            case 1: // SETTINGS
                if (keyCode == -9997) { // Left
                    // Save settings and go back to main menu
                    app.saveState(1);
                    setState(0);
                } else if ((keyCode == (48 + itemCount)) || (keyCode == -9996 && selectedIndex == (itemCount - 1))) {
                    // Reset credits confirmation
                    setState(5);
                } else if ((keyCode == 2) || (keyCode == 5)) {
                    // The last row has no toggle. Key code 2 or 5 flips the value of the selected
                    // row and the matching app flag.
                    if ((selectedIndex < (itemCount - 1))) {
                        // (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1, so either key flips the value.
                        toggleValues[selectedIndex] = (toggleValues[selectedIndex] + 1) % 2;
                        switch (selectedIndex) {
                            case 0:
                                app.soundEnabled = !app.soundEnabled;
                                if (app.soundEnabled) {
                                    playTone(confirmSound);
                                } else {
                                    // Switching sound off stops and closes every sound, then
                                    // reloads both handles so they exist if sound is switched on
                                    // again.
                                    GameMidlet.getSoundManager().stopAll();
                                    GameMidlet.getSoundManager().closeAll();
                                    confirmSound = GameMidlet.getSoundManager().loadSound("confirm.mid");
                                    super.introSound = GameMidlet.getSoundManager().loadSound("intro.mid");
                                }
                                break;
                            case 1:
                                app.extraEnabled = !app.extraEnabled;
                                break;
                            case 2:
                                app.animationEnabled = !app.animationEnabled;
                                break;
                            default:
                                break;
                        }
                    }
                }
                SplashCanvas.markFullDirty();
                break;
            case 2: // HELP
                // A digit from 1 to itemCount, or -9996, opens the help page for selectedIndex,
                // which the press handler has already set for a digit key.
                if (keyCode == -9997) { // Left
                    setState(0);
                } else if ((keyCode >= '1' && keyCode <= (48 + itemCount)) || keyCode == -9996) {
                    // Help item selected
                    setState(3);
                }
                SplashCanvas.markFullDirty();
                break;
            case 3: // HELP CONTENT
            case 4: // ABOUT
                if (keyCode == -9997) { // Left
                    if (view == 4) {
                        setState(0); // about to main menu
                    } else if (view == 3) {
                        setState(2); // help content to help menu
                    }
                    // The help text is dropped on leaving, and setState(3) reads it again on
                    // return.
                    currentText = null;
                    SplashCanvas.markFullDirty();
                } else if ((keyCode == 2) || (keyCode == 5)) {
                    if (keyCode == 2) {
                        // Paging is clamped to the range 0 to pageCount - 1, so it never wraps.
                        if (page > 0) {
                            page--;
                        }
                    } else if (page < (pageCount - 1)) {
                        page++;
                    }

                    // The fonts follow the page. With three pages, page 0 draws the left mark gray
                    // and the right in fontTwelve10B, page 1 draws both in fontTwelve10B, and page
                    // 2 draws the left in fontTwelve10B and the right gray.
                    if (page == 0) {
                        currentFont = app.fontTwelve10Gray;
                    } else {
                        currentFont = app.fontTwelve10B;
                    }
                    if (page < (pageCount - 1)) {
                        secondaryFont = app.fontTwelve10B;
                    } else {
                        secondaryFont = app.fontTwelve10Gray;
                    }

                    SplashCanvas.markFullDirty();
                }
                break;
            case 5: // RESET CREDITS
                if (keyCode == -9997) { // Left
                    // Back to settings
                    setState(1);
                } else if ((keyCode == 49) || (keyCode == -9996 && selectedIndex == 0)) {
                    // First option: back to settings
                    setState(1);
                } else if ((keyCode == 50) || (keyCode == -9996 && selectedIndex == 1)) {
                    // Second option: reset credits and save
                    app.resetCredits();
                    // Credits are reset and saved at once, before returning to settings.
                    app.saveState(0);
                    setState(1);
                }
                SplashCanvas.markFullDirty();
                break;

            case 11: // EXIT CONFIRMATION
                if (keyCode == -9996) {
                    // Quit
                    setState(13);
                    SplashCanvas.markFullDirty();
                } else if (keyCode == -9997) {
                    // Go back to main menu
                    setState(0);
                    SplashCanvas.markFullDirty();
                }
                break;
            case 12:// loading state
                // Releases during the hourglass do nothing more, since heldKey has already been
                // cleared above.
                return;

        }
    }

    // === Rendering Helpers ===

    public void paintPopupText(Graphics g) {
        // Draws each string in lines one font height below the previous one and 10 pixels in. Each
        // translate is undone right after, so g ends with its original origin.
        for (int i = 0; i < lines.size(); i++) {
            String str1 = (String) lines.elementAt(i);
            g.translate(10, (i * app.fontTwelve10B.getHeight()));
            app.fontTwelve10B.drawString(g, str1, 0, 125, 20);
            g.translate(-10, -(i * app.fontTwelve10B.getHeight()));
        }
    }

    // Splits the current page text into lines no wider than wrapWidth
    public void wrapText() {
        // Replaces the contents of lines with plain strings wrapped from pageTexts[page].
        currentText = pageTexts[page];
        lines.removeAllElements();
        // Split into paragraphs by \n
        Vector paragraphs = GameMidlet.split(currentText, "\n");
        String currentLine = "";
        for (int p = 0; p < paragraphs.size(); p++) {
            String paragraph = (String) paragraphs.elementAt(p);
            String test = currentLine + paragraph;
            // A paragraph that fits within wrapWidth becomes one line, and a wider one is filled
            // greedily word by word.
            if (app.fontTwelve10B.stringWidth(test) > wrapWidth) {
                Vector words = GameMidlet.split(test, " ");
                String subWidth = "";
                for (int w = 0; w < words.size(); w++) {
                    String word = (String) words.elementAt(w);
                    // Each word keeps a trailing space. When adding a word would pass wrapWidth,
                    // the line so far is flushed and the word starts the next one. For example, if
                    // the first two words with spaces measure 150 and the third brings the width
                    // to 240, the first two form a line and the third begins the next.
                    String newSubWidth = subWidth + word + ' ';
                    if (app.fontTwelve10B.stringWidth(newSubWidth) <= wrapWidth) {
                        subWidth = subWidth + word + ' ';
                    } else {
                        lines.addElement(subWidth);
                        subWidth = word + ' ';
                    }
                }
                // The last partial line of each wrapped paragraph is always added.
                lines.addElement(subWidth);
            } else {
                lines.addElement(test);
            }
        }
        SplashCanvas.markFullDirty();
    }
}
