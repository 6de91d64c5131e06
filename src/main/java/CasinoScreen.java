/*
 * Draws and drives a 240x320 casino table screen: a row of six bet slots with tokens and numbered
 * key buttons, a credits box, soft-key labels along the bottom, and three layers that can cover
 * the table (a bystander popup, a two-item pause menu and a balance overlay). onFocusChanged(true)
 * allocates the shared lists and calls loadImages, and must come before any painting or key
 * handling, because those use menuItems, lines and the sprite sheets; onFocusChanged(false) drops
 * most of them again. Key presses move the slot or menu highlight and set flags, the paint methods
 * read those flags, and markFullDirty marks the canvas for repainting. The choose*Message methods
 * pick a random string for an amount, set popupText and colorIndex and, when enabled, open the
 * popup, saving the left label that closePopup later restores.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CasinoScreen extends SplashCanvas {
    /**
     * Play phase read by the key handlers; only values 0 and 5 change the slot labels and
     * highlight here.
     */
    public int state;
    /**
     * In mode 1 the selected slot is always labelled with choiceTexts[6]; in mode 3 only slot 0
     * is; other modes use the slot's own text.
     */
    public int gameMode;
    public boolean dirty2;
    public CasinoMIDlet app;
    public CustomFont fontRenderer;
    public Image menuBackground;
    public Image splashImage;
    /**
     * Recreated with 2500 on every loadImages call and set to null on focus loss.
     */
    public Stopwatch countdown;
    public SpriteSheet leftButton;
    public SpriteSheet keyButton;
    public SpriteSheet betBoxButton;
    public SpriteSheet tokenButton;
    public SpriteSheet bystanderButton;
    public Image hourglassImage2;
    public String message;
    public String subMessage;
    private String[] choiceTexts;
    private String[] labelTexts;
    private String blankText;
    private String defaultText;
    private String hintText;
    private String titleText;
    private String rulesText;
    private String bodyText;
    private String footerText;
    private String menuText;
    /**
     * Key-button frame index for each slot. onKeyPressed moves the selected slot's value to the
     * newly chosen slot and zeroes the old one. It must be assigned, with at least slotTotal
     * entries, before drawSlots or a digit key runs.
     */
    public int[] slotCounts;
    /**
     * Token frame for each slot in the eight-frame Token sheet; level 0 is shown as frame 6 while
     * the slot is highlighted.
     */
    public int[] slotLevels;
    public boolean[] slotFlags;
    public int[] denominations;
    /**
     * Number of slots drawn; the GameConstants slot, token and key position tables must have at
     * least this many entries.
     */
    public int slotTotal;
    public int selectedSlot;
    public int lastSlot;
    /**
     * 100 after the balance fell below 1 and 200 after it passed 999999; paintMenu picks its text
     * by this value.
     */
    public int screenMode;
    /**
     * One-shot flag: drawSlots draws the raised selected slot once and clears it, and key releases
     * clear it too.
     */
    public boolean highlightPending;
    public boolean paused;
    /**
     * Set by checkBalance; it blocks digit keys and stops the choose methods from opening a popup.
     */
    public boolean overlayShown;
    public boolean inMenu;
    /**
     * Frame index for each of the two pause-menu key buttons: 2 marks the highlighted item, 0 the
     * other.
     */
    public int[] menuItems;
    public int menuIndex;
    public int introSound;
    public int loseSound;
    public int winSound;
    public String promptText;
    public String resultText;
    public int betAmount;
    public int stakeAmount;
    public int prizeAmount;
    public int sumAmount;
    /**
     * Frame of the two-frame ByStander sheet drawn behind the popup; the choose methods only ever
     * set 0 or 1.
     */
    public int colorIndex;
    public String popupText;
    /**
     * Left label saved when a popup opens, so that closePopup can put it back.
     */
    public String savedMessage;
    public boolean popupShown;
    /**
     * Scratch for the latest wrap result; the paint methods reassign it on each frame.
     */
    private Vector lines;
    private String wrapSource;
    private static int instanceCount;
    public int lastKey;
    /**
     * How many keys of the #, 8, 0 sequence have been matched so far, from 0 to 3.
     */
    public int keyStep;
    public boolean keyMatched;
    public int betCycle;
    public int stakeCycle;
    public int[] betChoices;
    public int prizeCycle;
    public int[] prizeChoices;
    public int sumCycle;
    public int[] sumChoices;
    /**
     * Holds the real amount while a cycled test amount is swapped in for a choose call.
     */
    public int savedAmount;

    public CasinoScreen(final CasinoMIDlet app) {
        this.gameMode = 0;
        this.dirty2 = false;
        this.slotFlags = new boolean[5];
        this.denominations = new int[] { 1, 5, 25, 100 };
        this.slotTotal = 6;
        this.screenMode = 0;
        this.lastKey = -1;
        this.keyStep = 0;
        this.keyMatched = false;
        this.betCycle = 0;
        this.stakeCycle = 0;
        this.betChoices = new int[] { 5, 10, 20 };
        this.prizeCycle = 0;
        this.prizeChoices = new int[] { 50, 100, 200 };
        this.sumCycle = 0;
        this.sumChoices = new int[] { 1000, 5000, 10000, 50000, 101000 };
        this.savedAmount = 0;
        this.app = app;
        this.inMenu = false;
        // Block 6 is selected before the reads below, and every getString in the constructor reads
        // from it.
        SplashCanvas.selectBlock((short)6);
        this.blankText = SplashCanvas.getString((short)1);
        this.defaultText = SplashCanvas.getString((short)0);
        // choiceTexts must hold at least eight entries, because onKeyPressed reads indexes 6 and 7
        // as well as the slot indexes 0 to 5.
        this.choiceTexts = (String[])SplashCanvas.getValue((short)24);
        this.titleText = SplashCanvas.getString((short)26);
        this.rulesText = SplashCanvas.getString((short)10);
        this.bodyText = SplashCanvas.getString((short)11);
        this.footerText = SplashCanvas.getString((short)12);
        this.menuText = SplashCanvas.getString((short)13);
    }
    
    public void loadImages() {
        // Every call unloads these six blocks first, so the loads below always start with those
        // blocks absent.
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextC);
        SplashCanvas.unloadBlock((short)10);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextF);
        SplashCanvas.unloadBlock((short)12);
        SplashCanvas.unloadBlock(CasinoMIDlet.menuTextG);
        SplashCanvas.unloadBlock((short)4);
        final short[] array = new short[1];
        array[0] = CasinoMIDlet.menuTextC;
        SplashCanvas.loadBlock(CasinoMIDlet.menuTextC, null);
        // Block 10 is loaded with a one-element array naming menuTextC, which was loaded just
        // before it; block 12 below follows the same pattern with menuTextF.
        SplashCanvas.loadBlock((short)10, array);
        SplashCanvas.selectBlock((short)10);
        // labelTexts needs at least four entries, because paintMenuItems reads indexes 2 and 3.
        this.labelTexts = (String[])SplashCanvas.getValue((short)4);
        final short[] array2 = new short[1];
        array2[0] = CasinoMIDlet.menuTextF;
        SplashCanvas.loadBlock(CasinoMIDlet.menuTextF, null);
        SplashCanvas.loadBlock((short)12, array2);
        SplashCanvas.selectBlock((short)12);
        this.hintText = SplashCanvas.getString((short)1);
        // Block 6 is selected again because the choose*Message methods call getString with indexes
        // meant for it and do not select a block themselves.
        SplashCanvas.selectBlock((short)6);
        this.countdown = new Stopwatch(2500);
        // The splash image is loaded only on the first focus gain after app.started is set, and
        // the flag is then cleared.
        if (this.app.started) {
            this.splashImage = GameMidlet.loadImage("Splash.png");
            this.app.started = false;
        }
        // The null checks keep sprite sheets across calls. onFocusChanged(false) nulls the left,
        // bystander, bet-box and token sheets, so those reload on the next focus gain, while
        // keyButton and menuBackground stay loaded.
        if (this.leftButton == null) {
            final Image loadImage = GameMidlet.loadImage("LeftButton.png");
            // LeftButton.png holds two frames stacked vertically: frame 0 sits behind the left
            // label and frame 1 behind the right one.
            this.leftButton = new SpriteSheet(this, loadImage, loadImage.getWidth(), loadImage.getHeight() / 2);
        }
        if (this.bystanderButton == null) {
            final Image loadImage2 = GameMidlet.loadImage("ByStander.png");
            this.bystanderButton = new SpriteSheet(this, loadImage2, loadImage2.getWidth(), loadImage2.getHeight() / 2);
        }
        if (this.menuBackground == null) {
            this.menuBackground = GameMidlet.loadImage("menubackground.png");
        }
        // Unlike the sheets, this image is reloaded on every call.
        this.hourglassImage2 = GameMidlet.loadImage("hourglassBtn.png");
        if (this.keyButton == null) {
            final Image loadImage3 = GameMidlet.loadImage("KeyButton.png");
            // Three vertical frames; frames 0 and 2 are selected through slotCounts and menuItems.
            this.keyButton = new SpriteSheet(this, loadImage3, loadImage3.getWidth(), loadImage3.getHeight() / 3);
        }
        if (this.betBoxButton == null) {
            final Image loadImage4 = GameMidlet.loadImage("BetBoxButton.png");
            this.betBoxButton = new SpriteSheet(this, loadImage4, loadImage4.getWidth(), loadImage4.getHeight() / 3);
        }
        if (this.tokenButton == null) {
            final Image loadImage5 = GameMidlet.loadImage("Token.png");
            // Eight frames side by side, so each frame is one eighth of the image width.
            this.tokenButton = new SpriteSheet(this, loadImage5, loadImage5.getWidth() / 8, loadImage5.getHeight());
        }
    }
    
    /**
     * On gain, allocates the menu slots, popup text and line list, loads the assets and shows the
     * default labels; on loss, releases them. Any paint or key method that touches menuItems or
     * lines throws a NullPointerException if it runs after focus is lost.
     */
    public void onFocusChanged(final boolean b) {
        if (b) {
            this.menuItems = new int[2];
            this.popupText = "";
            this.lines = new Vector();
            this.loadImages();
            this.message = this.blankText;
            this.subMessage = this.defaultText;
            setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, this.subMessage, GameConstants.rightLabelRect, 5);
        }
        else {
            this.menuItems = null;
            this.popupText = null;
            this.savedMessage = null;
            this.lines = null;
            this.wrapSource = null;
            this.message = null;
            this.subMessage = null;
            this.bystanderButton = null;
            this.leftButton = null;
            this.betBoxButton = null;
            this.tokenButton = null;
            this.splashImage = null;
            this.countdown = null;
            this.dirty2 = false;
        }
    }
    
    /**
     * Draws an outline n4 wide and n5 high at (n2, n3) in colour n, with the corners cut: the
     * straight edges stop short of each corner and two-pixel steps join them, so the outline spans
     * x to x+n4 and y to y+n5 inclusive.
     */
    public void drawOutline(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setColor(n);
        graphics.drawLine(n2 + 1, n3, n2 + n4 - 1, n3);
        graphics.drawLine(n2, n3 + 1, n2 + 1, n3 + 1);
        graphics.drawLine(n2 + n4 - 1, n3 + 1, n2 + n4, n3 + 1);
        graphics.drawLine(n2, n3 + 2, n2, n3 + n5 - 2);
        graphics.drawLine(n2 + n4, n3 + 2, n2 + n4, n3 + n5 - 2);
        graphics.drawLine(n2, n3 + n5 - 1, n2 + 1, n3 + n5 - 1);
        graphics.drawLine(n2 + n4 - 1, n3 + n5 - 1, n2 + n4, n3 + n5 - 1);
        graphics.drawLine(n2 + 1, n3 + n5, n2 + n4 - 1, n3 + n5);
    }
    
    /**
     * Fills the box with palette[3], then draws a left edge in palette[2], a highlight row one
     * pixel down in palette[0] and the top row in palette[1]. The palette must hold at least four
     * colours.
     */
    public void drawBevel(final Graphics graphics, final int[] array, final int n, final int n2, final int n3, final int n4) {
        graphics.setColor(array[3]);
        graphics.fillRect(n + 1, n2 + 2, n3 - 2, n4 - 2);
        graphics.drawLine(n + n3 - 1, n2 + 2, n + n3 - 1, n2 + n4 - 2);
        graphics.setColor(array[2]);
        graphics.drawLine(n, n2 + 2, n, n2 + n4 - 2);
        graphics.setColor(array[0]);
        graphics.drawLine(n + 1, n2 + 1, n + n3 - 1, n2 + 1);
        graphics.setColor(array[1]);
        graphics.drawLine(n + 1, n2, n + n3 - 2, n2);
        graphics.drawLine(n, n2 + 1, n, n2 + 1);
    }
    
    /**
     * Paints in layers so that later steps cover earlier ones: slot boxes, then tokens, then the
     * highlighted slot redrawn on top, then key buttons with their digits, then the summary box.
     */
    public void drawSlots(final Graphics graphics) {
        for (int i = 0; i < this.slotTotal; ++i) {
            this.drawBevel(graphics, GameConstants.palette, GameConstants.slotXs[i], 240, 26, 60);
        }
        for (int j = 0; j < this.slotTotal; ++j) {
            this.tokenButton.drawFrame(graphics, GameConstants.tokenXs[j], 245, this.slotLevels[j]);
        }
        if (this.highlightPending) {
            this.drawBevel(graphics, GameConstants.palette, GameConstants.slotXs[this.selectedSlot], 240, 26, 60);
            // The highlighted token drops 2 pixels (y 247 instead of 245). A level of 0 uses frame
            // 6 instead, so an empty selected slot shows Token frame 6.
            int selectedSlot = this.slotLevels[this.selectedSlot];
            if (selectedSlot == 0) {
                selectedSlot = 6;
            }
            this.tokenButton.drawFrame(graphics, GameConstants.tokenXs[this.selectedSlot], 247, selectedSlot);
            this.highlightPending = false;
        }
        for (int k = 0; k < this.slotTotal; ++k) {
            // slotCounts[k] selects the key-button frame. Only the selected slot holds a non-zero
            // value (see onKeyPressed).
            this.keyButton.drawFrame(graphics, GameConstants.keyPositions[k], 275, this.slotCounts[k]);
            // The digit drawn on each key is the slot index k, matching the key '0' to '5' that
            // onKeyPressed maps to that slot.
            this.app.fontNumber8a.drawString(graphics, String.valueOf(k), GameConstants.keyPositions[k] + 4, 281, 20);
        }
        this.drawSummary(graphics);
    }
    
    public void drawSummary(final Graphics graphics) {
        // Block 6 is selected here because string 21 is read on every paint.
        SplashCanvas.selectBlock((short)6);
        final String string = SplashCanvas.getString((short)21);
        this.drawBevel(graphics, GameConstants.palette, 0, GameConstants.tableYs[0], 86, 30);
        this.app.fontMoneyYellow.drawString(graphics, "$" + this.app.getCreditsString(), 65, 250, 24);
        this.drawBevel(graphics, GameConstants.palette, 0, GameConstants.tableYs[1], 86, 30);
        // Frame 0 of the key sheet marks the '*' key, and the text from string 21 is drawn beside
        // it.
        this.keyButton.drawFrame(graphics, 0, 275, 0);
        this.app.fontNumber8a.drawString(graphics, "*", 4, 281, 20);
        this.app.fontNumber8a.drawString(graphics, string, 5 + this.keyButton.getFrameWidth(), 281, 20);
    }
    
    /**
     * Clears the screen to dark blue, draws the white panel that paintPopupText writes into (x 10,
     * y 14, 220 by 130) and a doubled frame around it, then draws the bystander below in frame n.
     */
    public void paintResult(final Graphics graphics, final int n) {
        graphics.setColor(5, 17, 76);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(10, 14, 220, 130);
        this.drawFramedBox(graphics, 16307809, 7, 12, 225, 270);
        this.bystanderButton.drawFrame(graphics, 10, 144, n);
    }
    
    /**
     * Draws a rounded pill, crimson with a gold rim when b is true or dark blue with a light-blue
     * rim when false. n7 and n8 are the inclusive right and bottom edges, so a box 40 wide at x 0
     * ends at x 39.
     */
    public void drawToggle(final Graphics graphics, final boolean b, final int n, final int n2, final int n3, final int n4) {
        final int n5 = n;
        final int n6 = n2;
        final int n7 = n + n3 - 1;
        final int n8 = n2 + n4 - 1;
        if (b) {
            graphics.setColor(185, 0, 67);
        }
        else {
            graphics.setColor(1, 44, 88);
        }
        graphics.fillRect(n5 + 3, n6 + 1, n3 - 6, n4 - 2);
        graphics.drawLine(n5 + 2, n6 + 2, n5 + 2, n8 - 2);
        graphics.drawLine(n7 - 2, n6 + 2, n7 - 2, n8 - 2);
        graphics.drawLine(n5 + 1, n6 + 4, n5 + 1, n8 - 4);
        graphics.drawLine(n7 - 1, n6 + 4, n7 - 1, n8 - 4);
        if (b) {
            graphics.setColor(221, 204, 74);
        }
        else {
            graphics.setColor(134, 155, 199);
        }
        graphics.drawLine(n5 + 2, n6, n7 - 2, n6);
        graphics.drawLine(n5 + 2, n8, n7 - 2, n8);
        graphics.drawLine(n5 + 1, n6 + 1, n5 + 2, n6 + 1);
        graphics.drawLine(n5 + 1, n8 - 1, n5 + 2, n8 - 1);
        graphics.drawLine(n7 - 1, n6 + 1, n7 - 2, n6 + 1);
        graphics.drawLine(n7 - 1, n8 - 1, n7 - 2, n8 - 1);
        graphics.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 3);
        graphics.drawLine(n5 + 1, n8 - 1, n5 + 1, n8 - 3);
        graphics.drawLine(n7 - 1, n6 + 1, n7 - 1, n6 + 3);
        graphics.drawLine(n7 - 1, n8 - 1, n7 - 1, n8 - 3);
        graphics.drawLine(n5, n6 + 3, n5, n8 - 3);
        graphics.drawLine(n7, n6 + 3, n7, n8 - 3);
    }
    
    /**
     * Draws a gold-bordered crimson button with a black rounded rim, then writes hintText at the
     * fixed point (119, 158), whatever box position was passed in.
     */
    public void drawButtonFace(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        final int n5 = n;
        final int n6 = n2;
        final int n7 = n + n3 - 1;
        final int n8 = n2 + n4 - 1;
        graphics.setColor(229, 198, 90);
        graphics.fillRect(n5 + 2, n6 + 1, n3 - 4, n4 - 2);
        graphics.drawLine(n5 + 1, n6 + 4, n5 + 1, n8 - 4);
        graphics.drawLine(n7 - 1, n6 + 4, n7 - 1, n8 - 4);
        graphics.setColor(185, 0, 67);
        graphics.fillRect(n5 + 3, n6 + 2, n3 - 6, n4 - 4);
        graphics.drawLine(n5 + 2, n6 + 4, n5 + 2, n8 - 4);
        graphics.drawLine(n7 - 2, n6 + 4, n7 - 2, n8 - 4);
        graphics.setColor(0);
        graphics.drawLine(n5 + 2, n6, n7 - 2, n6);
        graphics.drawLine(n5 + 2, n8, n7 - 2, n8);
        graphics.drawLine(n5 + 1, n6 + 1, n5 + 2, n6 + 1);
        graphics.drawLine(n5 + 1, n8 - 1, n5 + 2, n8 - 1);
        graphics.drawLine(n7 - 1, n6 + 1, n7 - 2, n6 + 1);
        graphics.drawLine(n7 - 1, n8 - 1, n7 - 2, n8 - 1);
        graphics.drawLine(n5 + 1, n6 + 1, n5 + 1, n6 + 3);
        graphics.drawLine(n5 + 1, n8 - 1, n5 + 1, n8 - 3);
        graphics.drawLine(n7 - 1, n6 + 1, n7 - 1, n6 + 3);
        graphics.drawLine(n7 - 1, n8 - 1, n7 - 1, n8 - 3);
        graphics.drawLine(n5, n6 + 3, n5, n8 - 3);
        graphics.drawLine(n7, n6 + 3, n7, n8 - 3);
        this.app.fontTwelve10B.drawString(graphics, this.hintText, 119, 158, 3);
    }
    
    /**
     * Key codes 48 to 57 are the characters '0' to '9'. While the menu is open only '1' and '2'
     * act; on the table only '0' to '5' act.
     */
    public void onKeyPressed(final int n) {
        if (this.inMenu) {
            // '1' highlights item 0 and '2' highlights item 1: n - 49 gives the index, and the old
            // item's frame goes back to 0.
            if (n == 49 || n == 50) {
                this.menuItems[this.menuIndex] = 0;
                this.menuIndex = n - 49;
                this.menuItems[this.menuIndex] = 2;
                SplashCanvas.markFullDirty();
            }
            return;
        }
        if (n >= 48 && n <= 57) {
            // Digits are ignored while the popup or the balance overlay covers the table.
            if (this.popupShown || this.overlayShown) {
                return;
            }
            switch (n) {
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53: {
                    // Moves the selected slot's key frame to the new slot. For example, if slot 2
                    // holds 1 and '4' is pressed, slotCounts[2] becomes 0, selectedSlot becomes 4
                    // and slotCounts[4] becomes 1.
                    final int n2 = this.slotCounts[this.selectedSlot];
                    this.slotCounts[this.selectedSlot] = 0;
                    this.selectedSlot = n - 48;
                    this.slotCounts[this.selectedSlot] = n2;
                    if (this.state == 0) {
                        this.message = this.choiceTexts[this.selectedSlot];
                        setLabelRect(0, this.message, GameConstants.leftLabelRect, 7);
                        // The label set just above is replaced by choiceTexts[6] in mode 1, or for
                        // slot 0 in mode 3.
                        if ((this.selectedSlot == 0 && this.gameMode == 3) || this.gameMode == 1) {
                            this.message = this.choiceTexts[6];
                            setLabelRect(0, this.message, GameConstants.leftLabelRect, 7);
                        }
                        this.highlightPending = true;
                    }
                    else if (this.state == 5) {
                        // In state 5 every slot shows choiceTexts[7] except slot 0, which shows
                        // choiceTexts[6] and is the only slot that gets highlighted.
                        this.message = this.choiceTexts[7];
                        setLabelRect(0, this.message, GameConstants.leftLabelRect, 7);
                        if (this.selectedSlot == 0) {
                            this.message = this.choiceTexts[6];
                            setLabelRect(0, this.message, GameConstants.leftLabelRect, 7);
                            this.highlightPending = true;
                        }
                    }
                    SplashCanvas.markFullDirty();
                    return;
                }
                default: {
                    return;
                }
            }
        }
        switch (n) {
            // Key -9996 raises the highlight again in state 0, and in state 5 only while slot 0 is
            // selected.
            case -9996: {
                if (this.state == 0) {
                    this.highlightPending = true;
                }
                else if (this.state == 5 && this.selectedSlot == 0) {
                    this.highlightPending = true;
                }
                SplashCanvas.markFullDirty();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * A release first gives the overlay a chance to close. Then, in states 0 and 5 only, it tracks
     * the key sequence and clears the highlight set by the press.
     */
    public void onKeyReleased(final int n) {
        if (this.overlayShown) {
            this.closeOverlay(n);
        }
        switch (this.state) {
            case 0:
            case 5: {
                // After the key sequence #, 8, 0 the keys 7, 8, 9 and 0 cycle through the bystander messages
                if (n == 35 && this.keyStep == 0) {
                    this.keyMatched = true;
                }
                else if (n == 56 && this.keyStep == 1) {
                    this.keyMatched = true;
                }
                else if (n == 48 && this.keyStep == 2) {
                    this.keyMatched = true;
                }
                else if (n == 55 && this.keyStep == 3) {
                    // The amount field is swapped for a cycled test value around the choose call
                    // and restored afterwards, so the real amount is unchanged and only popupText,
                    // colorIndex and the popup state remain. For example, prizeCycle 0 becomes 1,
                    // prizeAmount is 100 during the call, and then the saved value returns.
                    this.savedAmount = this.prizeAmount;
                    this.prizeCycle = (this.prizeCycle + 1) % this.betChoices.length;
                    this.prizeAmount = this.prizeChoices[this.prizeCycle];
                    this.choosePrizeMessage();
                    this.prizeAmount = this.savedAmount;
                }
                else if (n == 56 && this.keyStep == 3) {
                    this.savedAmount = this.betAmount;
                    this.betCycle = (this.betCycle + 1) % this.betChoices.length;
                    this.betAmount = this.betChoices[this.betCycle];
                    this.chooseBetMessage();
                    this.betAmount = this.savedAmount;
                }
                else if (n == 57 && this.keyStep == 3) {
                    this.savedAmount = this.stakeAmount;
                    this.stakeCycle = (this.stakeCycle + 1) % this.betChoices.length;
                    this.stakeAmount = this.betChoices[this.stakeCycle];
                    this.chooseStakeMessage();
                    this.stakeAmount = this.savedAmount;
                }
                else if (n == 48 && this.keyStep == 3) {
                    this.savedAmount = this.sumAmount;
                    // The five sum values cycle through 1000, 5000, 10000, 50000 and 101000, one
                    // from each band of chooseSumMessage.
                    this.sumCycle = (this.sumCycle + 1) % this.sumChoices.length;
                    this.sumAmount = this.sumChoices[this.sumCycle];
                    this.chooseSumMessage();
                    this.sumAmount = this.savedAmount;
                }
                // A matched step returns here, so '#', '8' and '0' typed in sequence never clear
                // the highlight. The four test keys at step 3 leave keyMatched false, so keyStep
                // falls back to 0 and the whole sequence must be typed again before the next test
                // key works.
                if (this.keyMatched) {
                    ++this.keyStep;
                    this.keyMatched = false;
                    return;
                }
                this.keyStep = 0;
                // Of the digits and '*', only '0' to '5' clear the highlight.
                if ((n >= 48 && n <= 57) || n == 42) {
                    switch (n) {
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53: {
                            this.highlightPending = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                switch (n) {
                    // Key codes -9996 and 8 also clear the highlight.
                    case -9996:
                    case 8: {
                        this.highlightPending = false;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Only key -9996 dismisses the balance overlay; it requests a resume and switches to the title
     * screen.
     */
    public void closeOverlay(final int n) {
        switch (n) {
            case -9996: {
                this.overlayShown = false;
                this.app.resumeRequested = true;
                this.app.setScreen(this.app.titleScreen);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Only key -9996 closes the popup. It restores the left label saved when the popup opened and
     * resets the right label to defaultText.
     */
    public void closePopup(final int n) {
        switch (n) {
            case -9996: {
                this.popupShown = false;
                this.message = this.savedMessage;
                this.subMessage = this.defaultText;
                setLabelRect(1, this.subMessage, GameConstants.rightLabelRect, 5);
                setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
                SplashCanvas.markFullDirty();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Digit '1' resumes play and '2' saves state 0 and leaves for the title screen; other digits
     * do nothing. Key -9996 acts as the highlighted item, and keys 1 and 6 move the highlight.
     */
    public void handleMenuKey(final int n) {
        if (n >= 49 && n <= 57) {
            switch (n) {
                case 49: {
                    this.inMenu = false;
                    SplashCanvas.markFullDirty();
                    break;
                }
                case 50: {
                    this.app.saveState(0);
                    this.app.setScreen(this.app.titleScreen);
                    break;
                }
            }
            return;
        }
        switch (n) {
            case -9996: {
                if (this.menuIndex == 1) {
                    this.app.saveState(0);
                    this.app.setScreen(this.app.titleScreen);
                    break;
                }
                this.inMenu = false;
                SplashCanvas.markFullDirty();
                break;
            }
            case 1:
            case 6: {
                this.menuItems[this.menuIndex] = 0;
                if (n == 1) {
                    // Adding 2 before subtracting keeps the index non-negative so that the modulo
                    // wraps: from 0 it gives (0 + 1) % 2 = 1.
                    this.menuIndex = (this.menuIndex + 2 - 1) % 2;
                }
                else {
                    this.menuIndex = (this.menuIndex + 1) % 2;
                }
                this.menuItems[this.menuIndex] = 2;
                SplashCanvas.markFullDirty();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Layers are painted in a fixed order: popup, pause menu, balance overlay, and the soft-key
     * labels last so that they stay on top. A null message or subMessage hides that label.
     */
    public void paintContent(final Graphics graphics) {
        if (this.popupShown) {
            this.paintResult(graphics, this.colorIndex);
            this.paintPopupText(graphics);
        }
        if (this.inMenu) {
            this.paintMenuItems(graphics);
        }
        if (this.overlayShown) {
            this.paintMenu(graphics);
        }
        if (this.message != null) {
            this.leftButton.drawFrame(graphics, 0, 300, 0);
            this.app.fontLoRes12B.drawString(graphics, this.message, 7, 305, 4);
        }
        if (this.subMessage != null) {
            this.leftButton.drawFrame(graphics, 120, 300, 1);
            this.app.fontLoRes12B.drawString(graphics, this.subMessage, 233, 305, 8);
        }
    }
    
    /**
     * Paints a black background, then the splash image at the top-left corner (anchor 20 is TOP |
     * LEFT). It needs splashImage, which loadImages sets only when app.started was true.
     */
    public void paintSplash(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.splashImage, 0, 0, 20);
    }
    
    /**
     * Draws the balance overlay. Every paint also resets the labels, to blankText on the left and
     * to no label on the right.
     */
    public void paintMenu(final Graphics graphics) {
        this.message = this.blankText;
        this.subMessage = null;
        setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
        setLabelRect(1, "", GameConstants.rightLabelRect, 1);
        graphics.drawImage(this.menuBackground, 0, 0, 20);
        if (this.screenMode == 100) {
            // wrapText returns a Vector whose element 0 holds the wrapped lines that drawLines
            // draws.
            this.lines = SplashCanvas.wrapText(this.titleText, new Rect(0, 105, 240, 215), this.app.fontTwelve10B);
            SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(0, 105, 240, 215), 17, this.app.fontTwelve10B);
        }
        else if (this.screenMode == 200) {
            // screenMode 200 splits the screen into three wrapped texts separated by two divider
            // lines.
            graphics.setColor(16307809);
            graphics.drawLine(20, 154, 220, 154);
            graphics.drawLine(50, 230, 190, 230);
            this.lines = SplashCanvas.wrapText(this.rulesText, new Rect(0, 105, 240, GameConstants.overlayTextYs[0]), this.app.fontTwelve10B);
            SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(0, 105, 240, GameConstants.overlayTextYs[0]), 17, this.app.fontTwelve10B);
            this.lines = SplashCanvas.wrapText(this.bodyText, new Rect(0, GameConstants.overlayTextYs[0], 240, GameConstants.overlayTextYs[0]), this.app.fontTwelve10B);
            SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(0, GameConstants.overlayTextYs[0], 240, GameConstants.overlayTextYs[0]), 17, this.app.fontTwelve10B);
            this.lines = SplashCanvas.wrapText(this.footerText, new Rect(0, GameConstants.overlayTextYs[1], 240, GameConstants.overlayTextYs[0]), this.app.fontTwelve10B);
            SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(0, GameConstants.overlayTextYs[1], 240, GameConstants.overlayTextYs[0]), 17, this.app.fontTwelve10B);
        }
    }
    
    /**
     * Draws two outlines, the second inset 2 pixels on each side: (7, 12, 225, 270) gives an inner
     * box at (9, 14, 221, 266).
     */
    public void drawFramedBox(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        this.drawOutline(graphics, n, n2, n3, n4, n5);
        this.drawOutline(graphics, n, n2 + 2, n3 + 2, n4 - 4, n5 - 4);
    }
    
    /**
     * Both bounds are checked in turn, and the second check reads credits again after any reset.
     * State is saved after every call, whether or not an overlay opened.
     */
    public void checkBalance() {
        // Credits below 1 open overlay mode 100, and credits above 999999 open mode 200; each case
        // resets the credits.
        if (this.app.getCredits() < 1) {
            this.screenMode = 100;
            this.overlayShown = true;
            this.app.resetCredits();
        }
        if (this.app.getCredits() > 999999) {
            this.screenMode = 200;
            this.overlayShown = true;
            this.app.resetCredits();
        }
        this.app.saveState(0);
    }
    
    /**
     * Draws the pause menu: the wrapped menu text, a frame, and two rows, each with a key button
     * whose frame comes from menuItems, its digit 1 or 2, and labelTexts[2] or labelTexts[3]
     * beside it.
     */
    public void paintMenuItems(final Graphics graphics) {
        graphics.drawImage(this.menuBackground, 0, 0, 20);
        this.lines = SplashCanvas.wrapText(this.menuText, new Rect(4, 107, 232, 320), this.app.fontTwelve10B);
        SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(4, 107, 232, 320), 17, this.app.fontTwelve10B);
        this.drawFramedBox(graphics, 9145793, 2, 100, 236, 165);
        for (int i = 0; i < 2; ++i) {
            this.keyButton.drawFrame(graphics, 90, GameConstants.menuItemYs[i], this.menuItems[i]);
            this.app.fontNumber8a.drawString(graphics, String.valueOf(i + 1), 94, GameConstants.menuItemYs[i] + 6, 20);
            this.app.fontTwelve10B.drawString(graphics, this.labelTexts[i + 2], 90 + this.keyButton.getFrameWidth() + 2, GameConstants.menuItemYs[i], 4);
        }
    }
    
    /**
     * Needs menuItems from onFocusChanged(true). The first item starts highlighted, matching
     * menuIndex 0, and the right label is cleared while the menu is up.
     */
    public void openMenu() {
        this.inMenu = true;
        this.menuItems[0] = 2;
        this.menuItems[1] = 0;
        this.menuIndex = 0;
        this.subMessage = null;
        this.message = this.blankText;
        setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
        setLabelRect(1, "", GameConstants.rightLabelRect, 1);
    }
    
    /**
     * Draws the prompt text in a bevelled bar across the slot area; when n is positive, resultText
     * is also drawn at y 255.
     */
    public void paintInfo(final Graphics graphics, final int n) {
        this.drawBevel(graphics, GameConstants.palette, 0, 240, 240, 60);
        this.lines = SplashCanvas.wrapText(this.promptText, new Rect(-2, 242, 236, 56), this.app.fontTwelve10B);
        SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(-2, 242, 236, 56), 17, this.app.fontTwelve10B);
        if (n > 0) {
            this.app.fontTwelve10B.drawString(graphics, this.resultText, 120, 255, 17);
        }
    }
    
    /**
     * Clears all four amounts and closes the popup and the overlay; inMenu and the labels are left
     * as they are.
     */
    public void resetState() {
        this.betAmount = 0;
        this.stakeAmount = 0;
        this.prizeAmount = 0;
        this.sumAmount = 0;
        this.colorIndex = 0;
        this.popupText = "";
        this.popupShown = false;
        this.savedMessage = "";
        this.overlayShown = false;
    }
    
    /**
     * Picks one of three strings per bet: 5 uses strings 27 to 29 with colour 0, while 10 uses 30
     * to 32 and 20 uses 33 to 35, both with colour 1. Any other amount returns before touching
     * popupText or the popup.
     */
    public void chooseBetMessage() {
        switch (this.betAmount) {
            case 5: {
                final String[] array = new String[3];
                array[0] = SplashCanvas.getString((short)27);
                array[1] = SplashCanvas.getString((short)28);
                array[2] = SplashCanvas.getString((short)29);
                this.colorIndex = 0;
                this.popupText = array[GameMidlet.randomInt(0, array.length - 1)];
                break;
            }
            case 10: {
                final String[] array3 = new String[3];
                array3[0] = SplashCanvas.getString((short)30);
                array3[1] = SplashCanvas.getString((short)31);
                array3[2] = SplashCanvas.getString((short)32);
                this.colorIndex = 1;
                this.popupText = array3[GameMidlet.randomInt(0, array3.length - 1)];
                break;
            }
            case 20: {
                final String[] array5 = new String[3];
                array5[0] = SplashCanvas.getString((short)33);
                array5[1] = SplashCanvas.getString((short)34);
                array5[2] = SplashCanvas.getString((short)35);
                this.colorIndex = 1;
                this.popupText = array5[GameMidlet.randomInt(0, array5.length - 1)];
                break;
            }
            default: {
                return;
            }
        }
        // The popup opens only when Extra is on and no overlay is up. The current message
        // is saved for closePopup to restore.
        if (this.app.extraEnabled && !this.overlayShown) {
            this.popupShown = true;
            this.savedMessage = this.message;
            this.message = this.blankText;
            this.subMessage = null;
            setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, "", GameConstants.rightLabelRect, 1);
            this.wrapPopupText();
        }
    }
    
    /**
     * Follows the same pattern for stakes: 5 uses strings 44 to 46 with colour 1, while 10 uses 47
     * to 49 and 20 uses 50 to 52, both with colour 0.
     */
    public void chooseStakeMessage() {
        switch (this.stakeAmount) {
            case 5: {
                final String[] array = new String[3];
                array[0] = SplashCanvas.getString((short)44);
                array[1] = SplashCanvas.getString((short)45);
                array[2] = SplashCanvas.getString((short)46);
                this.colorIndex = 1;
                this.popupText = array[GameMidlet.randomInt(0, array.length - 1)];
                break;
            }
            case 10: {
                final String[] array3 = new String[3];
                array3[0] = SplashCanvas.getString((short)47);
                array3[1] = SplashCanvas.getString((short)48);
                array3[2] = SplashCanvas.getString((short)49);
                this.colorIndex = 0;
                this.popupText = array3[GameMidlet.randomInt(0, array3.length - 1)];
                break;
            }
            case 20: {
                final String[] array5 = new String[3];
                array5[0] = SplashCanvas.getString((short)50);
                array5[1] = SplashCanvas.getString((short)51);
                array5[2] = SplashCanvas.getString((short)52);
                this.colorIndex = 0;
                this.popupText = array5[GameMidlet.randomInt(0, array5.length - 1)];
                break;
            }
            default: {
                return;
            }
        }
        if (this.app.extraEnabled && !this.overlayShown) {
            this.popupShown = true;
            this.savedMessage = this.message;
            this.message = this.blankText;
            this.subMessage = null;
            setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, "", GameConstants.rightLabelRect, 1);
            this.wrapPopupText();
        }
    }
    
    /**
     * Prize 50 picks string 53 or 54 with colour 0, prize 100 picks 55 or 56 with colour 1, and
     * prize 200 always shows string 57 with colour 1.
     */
    public void choosePrizeMessage() {
        switch (this.prizeAmount) {
            case 50: {
                final String[] array = new String[2];
                array[0] = SplashCanvas.getString((short)53);
                array[1] = SplashCanvas.getString((short)54);
                this.colorIndex = 0;
                this.popupText = array[GameMidlet.randomInt(0, array.length - 1)];
                break;
            }
            case 100: {
                final String[] array3 = new String[2];
                array3[0] = SplashCanvas.getString((short)55);
                array3[1] = SplashCanvas.getString((short)56);
                this.colorIndex = 1;
                this.popupText = array3[GameMidlet.randomInt(0, array3.length - 1)];
                break;
            }
            case 200: {
                this.colorIndex = 1;
                this.popupText = SplashCanvas.getString((short)57);
                break;
            }
            default: {
                return;
            }
        }
        if (this.app.extraEnabled && !this.overlayShown) {
            this.popupShown = true;
            this.savedMessage = this.message;
            this.message = this.blankText;
            this.subMessage = null;
            setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, "", GameConstants.rightLabelRect, 1);
            this.wrapPopupText();
        }
    }
    
    /**
     * Maps a sum into five bands: 1000 to 4999 (strings 36 and 37), 5000 to 9999 (38 and 39),
     * 10000 to 49999 (40), 50000 to 99999 (41 and 42) and above 100000 (43). Sums up to 999, and
     * exactly 100000, reach the return without changing anything.
     */
    public void chooseSumMessage() {
        if (this.sumAmount > 999 && this.sumAmount < 5000) {
            final String[] array = new String[2];
            array[0] = SplashCanvas.getString((short)36);
            array[1] = SplashCanvas.getString((short)37);
            this.colorIndex = 0;
            this.popupText = array[GameMidlet.randomInt(0, array.length - 1)];
            if (this.app.extraEnabled && !this.overlayShown) {
                this.popupShown = true;
            }
        }
        else if (this.sumAmount > 4999 && this.sumAmount < 10000) {
            final String[] array3 = new String[2];
            array3[0] = SplashCanvas.getString((short)38);
            array3[1] = SplashCanvas.getString((short)39);
            this.colorIndex = 1;
            this.popupText = array3[GameMidlet.randomInt(0, array3.length - 1)];
            if (this.app.extraEnabled && !this.overlayShown) {
                this.popupShown = true;
            }
        }
        else if (this.sumAmount > 9999 && this.sumAmount < 50000) {
            this.colorIndex = 0;
            this.popupText = SplashCanvas.getString((short)40);
            if (this.app.extraEnabled && !this.overlayShown) {
                this.popupShown = true;
            }
        }
        else if (this.sumAmount > 49999 && this.sumAmount < 100000) {
            final String[] array5 = new String[2];
            array5[0] = SplashCanvas.getString((short)41);
            array5[1] = SplashCanvas.getString((short)42);
            this.colorIndex = 1;
            this.popupText = array5[GameMidlet.randomInt(0, array5.length - 1)];
            if (this.app.extraEnabled && !this.overlayShown) {
                this.popupShown = true;
            }
        }
        else {
            if (this.sumAmount <= 100000) {
                return;
            }
            this.colorIndex = 0;
            this.popupText = SplashCanvas.getString((short)43);
            if (this.app.extraEnabled && !this.overlayShown) {
                this.popupShown = true;
            }
        }
        // Unlike in the other choose methods, the label swap here runs whenever popupShown is true
        // after the band check.
        if (this.popupShown) {
            this.savedMessage = this.message;
            this.message = this.blankText;
            this.subMessage = null;
            setLabelRect(0, this.message, GameConstants.leftLabelRect, 5);
            setLabelRect(1, "", GameConstants.rightLabelRect, 1);
            this.wrapPopupText();
        }
    }
    
    /**
     * Wraps popupText again on every paint into the panel drawn by paintResult, and draws the
     * result with anchor 3.
     */
    public void paintPopupText(final Graphics graphics) {
        final CustomFont fontTwelve10B = this.app.fontTwelve10B;
        this.lines = SplashCanvas.wrapText(this.popupText, new Rect(10, 14, 220, 130), fontTwelve10B);
        SplashCanvas.drawLines(graphics, (Vector)this.lines.elementAt(0), new Rect(10, 14, 220, 130), 3, fontTwelve10B);
    }
    
    /**
     * Splits popupText on newlines and word-wraps each piece to 220 pixels in fontLoRes12B,
     * storing the lines in lines. While the popup is shown, each line gets a space added at both
     * ends until it is at least 220 minus the width of two spaces minus 6 pixels wide.
     */
    public void wrapPopupText() {
        this.wrapSource = this.popupText;
        this.lines.removeAllElements();
        final Vector split = GameMidlet.split(this.wrapSource, "\n");
        // s is never extended, so s2 is just the current piece.
        String s = "";
        for (int i = 0; i < split.size(); ++i) {
            String s2 = s + (String)split.elementAt(i);
            int n = this.app.fontLoRes12B.stringWidth(s2);
            if (n > 220) {
                final Vector split2 = GameMidlet.split(s2, " ");
                String s3 = "";
                for (int j = 0; j < split2.size(); ++j) {
                    final String s4 = (String)split2.elementAt(j);
                    // Each word keeps a trailing space, so the width checks include it. When the
                    // next word would pass 220, the line so far is stored and the word starts the
                    // next line; a first word wider than 220 stores an empty, padded line before
                    // it.
                    final String s5 = s3 + s4 + ' ';
                    int n2 = this.app.fontLoRes12B.stringWidth(s5);
                    if (n2 <= 220) {
                        s3 = s3 + s4 + ' ';
                    }
                    else {
                        if (this.popupShown) {
                            // Pad both sides to center the line
                            for (int n3 = 220 - this.app.fontLoRes12B.stringWidth("  ") - 6; this.app.fontLoRes12B.stringWidth(s3) < n3; s3 = " " + s3 + " ") {}
                        }
                        this.lines.addElement(s3);
                        s3 = s4 + ' ';
                    }
                }
                if (this.popupShown) {
                    for (int n4 = 220 - this.app.fontLoRes12B.stringWidth("  ") - 6; this.app.fontLoRes12B.stringWidth(s3) < n4; s3 = " " + s3 + " ") {}
                }
                // The last partial line of a long piece is padded and stored after the word loop
                // ends.
                this.lines.addElement(s3);
            }
            else {
                if (this.popupShown) {
                    for (int n5 = 220 - this.app.fontLoRes12B.stringWidth("  ") - 6; this.app.fontLoRes12B.stringWidth(s2) < n5; s2 = " " + s2 + " ") {}
                }
                this.lines.addElement(s2);
            }
        }
        SplashCanvas.markFullDirty();
    }
    
    /**
     * Plays sound n only when sound is enabled in the app; otherwise nothing happens.
     */
    public void playTone(final int n) {
        if (this.app.soundEnabled) {
            GameMidlet.getSoundManager().play(n, 1, 2);
        }
    }
    
    static {
        CasinoScreen.instanceCount = 0;
    }
}
