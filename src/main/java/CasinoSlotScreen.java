/*
 * Runs a three-reel, three-line slot machine screen: the player puts chips on lines, pulls the
 * lever, watches the reels spin and is paid per line. onFocusChanged loads assets and timers and
 * enters the splash phase; setPhase switches among bet (0), splash (1), win (2) and lose (3) and
 * resets the matching state. Key handlers change the bets and start a spin. onIdle advances the
 * lever animation, then the reels, then settleSpin, which pays each line with lineWinAmount and
 * picks win or lose. paintContent draws whatever the current phase and the shared arrays show.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CasinoSlotScreen extends CasinoScreen {

	/**
	 * Twelve paytable rows of three sprite frame indices, shown six at a time by drawPaytable; row
	 * i pairs with payouts[i].
	 */
	private int[][] paytableSymbols = {{0,0,0},{1,1,1},{2,2,2},{2,2,0},{3,3,3},{3,3,0},{4,4,4},{4,4,0},{5,5,5},{5,5,0},{0,11,11},{0,11,12}};
  /**
   * Multipliers per unit bet, indexed to match paytableSymbols rows; lineWinAmount returns these
   * and settleSpin multiplies them by the line bet.
   */
  private int[] payouts = {250,200,100,75,20,18,14,12,10,10,4,2};
	/**
	 * First paytable row shown: 0 for the first page, 6 for the second.
	 */
	private int paytableOffset;
	/**
	 * Centre-row index into each reel strip, kept within 0..26.
	 */
	private int[] reelStops;
	/**
	 * reelWindow[reel][row] holds the visible symbols, rows 0 to 2 top to bottom. Each is
	 * refreshed from reelStops whenever a stop changes.
	 */
	private int[][] reelWindow;
	/**
	 * Three identical 27-symbol strips. Reel symbols run 0 to 10, which fits the 11-slot count
	 * array in lineWinAmount.
	 */
	private int[][] reelStrips = {{5,6,8,4,2,5,7,3,1,4,9,5,10,3,8,6,4,5,2,7,3,0,5,10,4,9,1},
	{5,6,8,4,2,5,7,3,1,4,9,5,10,3,8,6,4,5,2,7,3,0,5,10,4,9,1},
	{5,6,8,4,2,5,7,3,1,4,9,5,10,3,8,6,4,5,2,7,3,0,5,10,4,9,1}};
	/**
	 * Stops each reel still has to advance in the current spin; set at spin start and counted down
	 * in onIdle.
	 */
	private int[] reelSpinSteps = {0,0,0};
	private boolean betAccepted = false;
	/**
	 * One step timer per reel. A reel timer stops once its reel has no steps left.
	 */
	private Stopwatch[] reels;
  /**
   * Drives the three-frame lever animation that runs before the reels start.
   */
  private Stopwatch spinTimer;
  /**
   * Drives the blinking win display after a win.
   */
  private Stopwatch resultTimer;
	/**
	 * Current chips on each line, already taken from credits when placed.
	 */
	public int[] lineBets = {0,0,0};
	/**
	 * Bets of the last spin, kept so a spin with no new chips can repeat them.
	 */
	public int[] lastBets = {0,0,0};
  /**
   * 1 for each line that holds a bet in the current spin; settleSpin pays only these lines.
   */
  public int[] linesWithBet = {0,0,0};
  /**
   * 2 marks a winning line; otherwise 0. Also added to lineStates to pick the arrow frame.
   */
  public int[] lineResults = {0,0,0};
  private SpriteSheet arrowButton;
  private SpriteSheet leverSprite;
  private SpriteSheet symbolSprite;
	private Image bottomFrame;
  private Image leftFrame;
  private Image rightFrame;
  private Image topWinFrame;
  private Image topWinFrame1;
  private Image topWinFrame2;
  private int lineCount;
	private int selectedLine;
	/**
	 * Per-line frame index for the line buttons: 2 for the selected line, 0 or 1 otherwise.
	 */
	private int[] lineStates;
	/**
	 * Lever frame 0 to 2; wrapping back to 0 ends the pull.
	 */
	private int leverFrame;
  /**
   * Counts down win-flash ticks; its parity picks which flash image is drawn.
   */
  private int blinkCounter;
  public int leverSound;
  public boolean loaded2 = false;
  /**
   * Set by placeBet when a spin has a stake; cleared when the spin starts.
   */
  private boolean betPending = false;
  private boolean spinning = false;
  private boolean showingPaytable = false;
	private String savedText;
  private String[] betLabels;
  private String[] menuLabels;
  private String spinText;
  private String infoText;
  private String helpText;
  private String closeText;
  private String pageText;
  public CasinoMIDlet app;
    
  public CasinoSlotScreen(CasinoMIDlet theApp) {
    super(theApp);
    app = theApp;
  }

  public void loadImages() {
    super.loadImages();
    
    super.loseSound = GameMidlet.getSoundManager().loadSound("lose.mid");
    super.winSound = GameMidlet.getSoundManager().loadSound("win.mid");
    leverSound = GameMidlet.getSoundManager().loadSound("leverSnd.mid");

    // Text and label lookups below read from string block 6, so the block must be chosen first.
    SplashCanvas.selectBlock((short)6);
    spinText = SplashCanvas.getString((short)1);
    infoText = SplashCanvas.getString((short)0);
    menuLabels = (String[])SplashCanvas.getValue((short)24);
    helpText = SplashCanvas.getString((short)22);
    closeText = SplashCanvas.getString((short)6);
    pageText = SplashCanvas.getString((short)23);
    betLabels = new String[3];
    betLabels[0] = SplashCanvas.getString((short)18);
    betLabels[1] = SplashCanvas.getString((short)19);
    betLabels[2] = SplashCanvas.getString((short)20);

    if(arrowButton == null) {
      Image buttonStates = GameMidlet.loadImage("BetBoxArrowButton.png");
      // Arrow sheet stacks four equal-height frames, the range reached by lineStates plus
      // lineResults.
      arrowButton = new SpriteSheet(this, buttonStates, buttonStates.getWidth(), (buttonStates.getHeight()) / 4);
    }
    if(leverSprite == null) {
      Image leverImg = GameMidlet.loadImage("lever.png");
      // Lever sheet holds three side-by-side frames, matching leverFrame's 0..2 cycle.
      leverSprite = new SpriteSheet(this, leverImg, leverImg.getWidth()/3, leverImg.getHeight());
    }
    if(symbolSprite == null) {
      Image symbolImg = GameMidlet.loadImage("slotsymbols.png");
      // Symbols image holds 13 frames in a row; reels use 0 to 10 and the paytable also shows 11
      // and 12.
      symbolSprite = new SpriteSheet(this, symbolImg, symbolImg.getWidth() / 13, symbolImg.getHeight());
    }
		if(bottomFrame == null) {
			bottomFrame = GameMidlet.loadImage("slotbdown.png");
		}
		if(leftFrame == null) {
      leftFrame = GameMidlet.loadImage("slotbleft.png");
    }
		if(rightFrame == null) {
      rightFrame = GameMidlet.loadImage("slotbright.png");
    }
		if(topWinFrame  == null) {
      topWinFrame  = GameMidlet.loadImage("SlotTopWinb.png");
    }
		if(topWinFrame1 == null) {
      topWinFrame1  = GameMidlet.loadImage("SlotTopWin01.png");
    }
		if(topWinFrame2 == null) {
      topWinFrame2  = GameMidlet.loadImage("SlotTopWin02.png");
    }
  }

  /**
   * Gaining focus builds fresh timers and enters the splash phase. onIdle, key handlers and paint
   * all dereference these timers, so they must exist before any of them runs. Losing focus leaves
   * the menu and drops assets through unloadAssets.
   */
  public void onFocusChanged(boolean hasFocus) {
    super.onFocusChanged(hasFocus);
    
    if(hasFocus) {
      loadImages();
      loaded2 = true;
      reels = new Stopwatch[3];
		  reels[0] = new Stopwatch(150);
		  reels[1] = new Stopwatch(150);
		  reels[2] = new Stopwatch(150);
      spinTimer = new Stopwatch(150);
      resultTimer = new Stopwatch(150);
      checkBalance();
      setPhase(1);
    } else {
      super.inMenu = false;
		  super.dirty2 = false;
      unloadAssets();
    }
  }

  /**
   * Releases sounds, images and per-game arrays; loaded2 guards against a second release before a
   * new load.
   */
  public void unloadAssets() {
    if(loaded2) {
      GameMidlet.getSoundManager().stopAll();
			GameMidlet.getSoundManager().closeAll();
      savedText = null;
      arrowButton = null;
      leverSprite = null;
      symbolSprite = null;
			bottomFrame = null;
		  leftFrame = null;
		  rightFrame = null;
		  topWinFrame = null;
		  topWinFrame1 = null;
      super.menuBackground = null;
      reelStops = null;
			reelWindow[0] = null;
			reelWindow[1] = null;
			reelWindow[2] = null;
			reelWindow = null;
			lineStates = null;
			reels[0] = null;
			reels[1] = null;
			reels[2] = null;
      spinTimer = null;
      topWinFrame2 = null;
      resultTimer = null;
      loaded2 = false;
    }
  }

  /**
   * Sets the base-class state and fills in what each phase needs. Phase 1 must run before phase 0,
   * because bet mode writes into lineStates and reads menuLabels from loadImages.
   */
  public void setPhase(int phase) {
    super.state = phase;
    
    switch(super.state) {
      case 0:  // bet mode
        checkBalance();
        super.selectedSlot = 1;
        selectedLine = 0;
        // The selected slot starts at 1, so the first label shown is the clear-bet entry.
        super.message = menuLabels[super.selectedSlot];
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
        chooseSumMessage();
				super.sumAmount = 0;
				choosePrizeMessage();
				chooseStakeMessage();
        chooseBetMessage();
        super.prizeAmount++;
        super.highlightPending = false;
        showingPaytable = false;
        blinkCounter = 10;
        lineStates = new int[]{2,0,0};
        super.slotCounts[0] = 0;
        super.slotCounts[1] = 1;
        super.slotCounts[2] = 0;
        super.slotCounts[3] = 0;
        super.slotCounts[4] = 0;
        super.slotCounts[5] = 0;
				super.slotLevels = new int[]{0,1,2,3,4,5};
				lineBets[0] = 0;
        lineBets[1] = 0;
        lineBets[2] = 0;
        lineResults = new int[]{0,0,0};
				lineResults[0] = 0;
				lineResults[1] = 0;
				lineResults[2] = 0;
        super.fontRenderer = app.fontMoneyGray;
      break;
      case 1: // splash
				// lastSlot caps the bet on any single line, used by the chip-adding cases.
				super.lastSlot = 250;
        resetState();
				lineCount = 3;
        super.gameMode = 2;
        lineStates = new int[]{0,0,0,3};
				lastBets = new int[]{0,0,0};
        super.promptText = betLabels[0];
        super.slotCounts = new int[]{0,1,0,0,0,0};
				// Random starting stops (0..26 assumed) give a fresh face before the first spin.
				reelStops = new int[]{GameMidlet.randomInt(0, 26),GameMidlet.randomInt(0, 26),GameMidlet.randomInt(0, 26)};
				reelWindow = new int[3][3];
				for(int p = 0; p < 3; p++) {
					// Wraps the row above the centre; for stop 0 it reads (0-1+27)%27 = 26, the
					// strip's last symbol (1), while the middle is 5 and the bottom 6.
					reelWindow[p][0] = reelStrips[p][(reelStops[p] - 1 + 27) % 27];
					reelWindow[p][1] = reelStrips[p][reelStops[p]];
					reelWindow[p][2] = reelStrips[p][(reelStops[p] + 1) % 27];
					lastBets[p] = 0;
				}
        leverFrame = 0;
        lineResults = new int[]{0,0,0};
        super.message = spinText;
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
      break;
      case 2: // win
        // A win increments betAmount and zeroes stakeAmount; a loss below does the reverse.
        super.betAmount++;
        super.stakeAmount = 0;
        // sumAmount holds the total won this spin, summed by settleSpin.
        super.promptText = betLabels[1] + " $" + super.sumAmount;
        super.message = spinText;
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
        app.saveState(0);
        for(int l = 0; l < 3; l++) {
          if(lineResults[l] == 2) {
            // Winning lines switch to button frame 1.
            lineStates[l] = 1;
          }
        }
        playTone(super.winSound);
        resultTimer.start(app.getElapsedTime());
      break;
      case 3: // lose
        super.stakeAmount++;
        super.betAmount = 0;
        app.saveState(0);
        super.promptText = betLabels[2];
        super.message = spinText;
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
        playTone(super.loseSound);
      break;
      default:
      break;
    }
  }

  /**
   * Per-tick driver with three independent timers: reel stepping, lever animation and win
   * blinking. Each is serviced only when hasElapsed reports a tick, and its elapsed is cleared so
   * the next tick is measured again.
   */
  public void onIdle(long nowTime) {
    if(app.getCurrentScreen() != this) {
      return;
    }
		if(reels[0].hasElapsed(nowTime) || reels[1].hasElapsed(nowTime) || reels[2].hasElapsed(nowTime)) {
			reels[0].elapsed = 0;
      reels[1].elapsed = 0;
      reels[2].elapsed = 0;
      // spinning is still false on the tick the reels first fire unless the lever block set it;
      // when it is false, or animation is off, the whole remaining spin is applied in one jump.
      if(!spinning || !app.animationEnabled)
      {
        // without animation the reels jump straight to their final stops
        for(int p = 0; p < 3; p++) {
          // Example: stop 20 with 40 steps left lands on (20+40)%27 = 6.
          reelStops[p] = (reelStops[p] + reelSpinSteps[p]) % 27;
          reelWindow[p][0] = reelStrips[p][(reelStops[p] - 1 + 27) % 27];
          reelWindow[p][1] = reelStrips[p][reelStops[p]];
          reelWindow[p][2] = reelStrips[p][(reelStops[p] + 1) % 27];
          reelSpinSteps[p] = 0;
        }
			}
      // With animation on, each tick moves a reel one stop and refreshes its three visible rows; a
      // reel with no steps left stops its timer.
      if(reelSpinSteps[0] > 0) {
        reelStops[0] = (reelStops[0] + 1) % 27;
        reelSpinSteps[0]--;
        reelWindow[0][0] = reelStrips[0][(reelStops[0] - 1 + 27) % 27];
        reelWindow[0][1] = reelStrips[0][reelStops[0]];
        reelWindow[0][2] = reelStrips[0][(reelStops[0] + 1) % 27];
      } else {
				reels[0].stop();
      }
			if(reelSpinSteps[1] > 0) {
        reelStops[1] = (reelStops[1] + 1) % 27;
        reelSpinSteps[1]--;
        reelWindow[1][0] = reelStrips[1][(reelStops[1] - 1 + 27) % 27];
        reelWindow[1][1] = reelStrips[1][reelStops[1]];
        reelWindow[1][2] = reelStrips[1][(reelStops[1] + 1) % 27];
      } else {
				reels[1].stop();
      }
			if(reelSpinSteps[2] > 0) {
        reelStops[2] = (reelStops[2] + 1) % 27;
        reelSpinSteps[2]--;
        reelWindow[2][0] = reelStrips[2][(reelStops[2] - 1 + 27) % 27];
        reelWindow[2][1] = reelStrips[2][reelStops[2]];
        reelWindow[2][2] = reelStrips[2][(reelStops[2] + 1) % 27];
      } else {
				reels[2].stop();
      }
      // Repaints only the reel area during a spin.
      SplashCanvas.addDirtyRect(53,99,164,134);
			// Settles the spin once, on the first tick where all three reels have stopped.
			if(!reels[0].running && !reels[1].running && !reels[2].running) {
				spinning = false;
				settleSpin();
			}
		}
    if(spinTimer.hasElapsed(nowTime)) {
      spinTimer.elapsed = 0;
			// Lever passes through frames 1, 2 and back to 0. Only then do the reels start, so the
			// reels turn only after the full lever pull.
			leverFrame = (leverFrame + 1) % 3;
      SplashCanvas.markFullDirty();
      if(leverFrame == 0) {
        spinTimer.stop();
        reels[0].start(app.getElapsedTime());
				reels[1].start(app.getElapsedTime());
				reels[2].start(app.getElapsedTime());
				spinning = true;
      }
    }
    // The win flash toggles on the parity of blinkCounter, set to 10 at bet time, giving about 10
    // ticks of blinking. With animation off it stops at once and the static win lines are drawn
    // instead.
    if(resultTimer.hasElapsed(nowTime)) {
      resultTimer.elapsed = 0;
      if(blinkCounter > 0 && app.animationEnabled) {
        blinkCounter--;
      } else {
        resultTimer.stop();
      }
      SplashCanvas.markFullDirty();
    }
  }
    
  /**
   * Draws the hourglass instead of the table when dirty2 is set, and the paytable as its own page.
   * Otherwise it draws frame, lever, reels, line buttons and then phase text. The base paint runs
   * last so its labels sit on top.
   */
  public void paintContent(Graphics g) {
    if(app.resumeRequested || app.getCurrentScreen() != this) {
      return;
    }
    
    if(super.dirty2) {
      g.drawImage(super.hourglassImage2, 120, 160, 3);
      return;
    }
		if(showingPaytable) {
			drawPaytable(g);
			super.paintContent(g);
			return;
		}
    g.setColor(0);
		g.fillRect(0,0,240,320);
		g.drawImage(leftFrame,0,0,20);
		g.drawImage(rightFrame,218,0,20);
		g.drawImage(topWinFrame,52,0,20);
		g.drawImage(topWinFrame1,77,35,20);
		g.drawImage(bottomFrame,52,234,20);
		leverSprite.drawFrame(g, 222, 97, leverFrame);
		for(int p = 0; p < 3; p++) {
			for(int k = 0; k < 3; k++) {
				// Each reel's column position comes from symbolXs and each row's position from
				// symbolYs.
				symbolSprite.drawFrame(g, GameConstants.symbolXs[p],GameConstants.symbolYs[k],reelWindow[p][k]);
			}
		}
	  for(int n = 0; n < lineCount; n++) {
      // Line buttons are labelled 7, 8, 9, matching the keys that select them in onKeyReleased.
      super.bystanderButton.drawFrame(g,1,GameConstants.keyPositions[n+6], lineStates[n]);
      app.fontNumber8a.drawString(g, String.valueOf(n+7), 5, GameConstants.keyPositions[n+6]+6, 20);
			super.betBoxButton.drawFrame(g,1,GameConstants.betBoxYs[n],lineStates[n]);
			arrowButton.drawFrame(g,48,GameConstants.arrowYs[n],lineStates[n]+lineResults[n]);
		}
		switch(super.state) {
      case 0: // bet screen
				g.fillRect(0,242,240,78);
        drawSlots(g);
        for(int b = 0; b < lineCount; b++) {
          if(selectedLine == b && !spinning) {
            super.fontRenderer = app.fontMoneyYellow;
          } else {
            super.fontRenderer = app.fontMoneyGray;
          }
          // Bets are right-aligned (anchor 24 is RIGHT|TOP) at x=35, one row per 47 pixels
          // starting at y=111.
          super.fontRenderer.drawString(g, String.valueOf(lineBets[b]), 35, 111+b*47, 24);
        }
      break;
      case 1: // splash
        paintInfo(g,0);
      break;
      case 2: // win screen
        for(int v = 0; v < lineCount; v++) {
					if(lineResults[v] == 2) {
						super.fontRenderer = app.fontMoneyYellow;
					} else {
						super.fontRenderer = app.fontMoneyGray;
					}
					super.fontRenderer.drawString(g, String.valueOf(lineBets[v]), 35, 111+v*47, 24);
				}
				paintInfo(g,0);
        // While the result timer still ticks with animation on, the lines blink. Otherwise winning
        // lines are drawn steadily.
        if(resultTimer.running && app.animationEnabled) {
          drawWinFlash(g);
        } else {
					for(int m = 0; m < 3; m++) {
						if(lineResults[m] == 2) {
							drawWinLine(g,m);
						}
					}
        }
      break;
      case 3: // lose screen
			  super.fontRenderer = app.fontMoneyGray;
        for(int u = 0; u < lineCount; u++) {
          super.fontRenderer.drawString(g, String.valueOf(lineBets[u]), 35, 111+u*47, 24);
        }
        paintInfo(g,0);
      break;
      default:
      break;
    }
    super.paintContent(g);
  }
    
  /**
   * Press handling only shows the hourglass for actions that will leave the screen; the actual
   * change happens on release. Base press handling is skipped while the lever or any reel is
   * moving.
   */
  public void onKeyPressed(int action) {
    if(app.getCurrentScreen() != this) {
      return;
    }
    if(super.popupShown || showingPaytable) {
      return;
    }
    if(super.overlayShown && action == -9996) {
      super.dirty2 = true;
      SplashCanvas.markFullDirty();
    }
    if(super.inMenu) {
      if(action == 50 || (action == -9996 && super.menuIndex == 1)) {
        super.dirty2 = true;
        SplashCanvas.markFullDirty();
      }
    } else {
      if(action == -9997) {
				boolean betsOutstanding = false;
				for(int a = 0; a < 3; a++) {					
					if(lineBets[a] > 0) {
						betsOutstanding = true;
					}
				}
				// With chips on the table in bet mode, the menu key opens the in-game menu rather
				// than leaving, so no hourglass is shown then.
				if(!betsOutstanding || super.state == 1 || super.state == 3 || super.state == 2) {
          super.dirty2 = true;
					SplashCanvas.markFullDirty();
				}
			}
		}
    if(showingPaytable) {
      return;
    }
		if(!spinTimer.running && !reels[0].running && !reels[1].running && !reels[2].running) {
      super.onKeyPressed(action);
    }
  }
    
  /**
   * Release handling does the actual work. Spins in progress block all keys, and the overlay,
   * paytable, popup and menu each take keys before the phase switch.
   */
  public void onKeyReleased(int action) {
    if(app.getCurrentScreen() != this) {
      return;
    }
    if(spinTimer.running || reels[0].running || reels[1].running || reels[2].running) {
      return;
    }
    if(super.overlayShown && action != -9996) {
      return;
    }
    if(showingPaytable) {
      onSoftKey(action);
      return;
    }
    super.onKeyReleased(action);
    // A positive keyStep from the base handler means it consumed this release.
    if(super.keyStep > 0) {
      return;
    }
    if(super.overlayShown) {
      super.dirty2 = true;
      return;
    }
    if(super.popupShown) {
      super.closePopup(action);
      return;
    }
    if(super.inMenu) {
      super.handleMenuKey(action);
      if(!super.inMenu) {
        super.message = savedText;
        super.subMessage = infoText;
        setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
      }
      return;
    }
    switch(super.state) {
      case 0: // bet screen
				// Digit and star codes follow the MIDP KEY_NUM0..KEY_NUM9 (48..57) and KEY_STAR
				// (42) values.
				if(spinTimer.running || reels[0].running || reels[1].running || reels[2].running) {
					return;
				}
        // digit keys and '*' act as shortcuts
        if((action >= 48 && action <= 57) || action == 42) {
          switch(action) {
            case 42: // show the paytable
              showingPaytable = true;
              super.message = helpText;
              super.subMessage = closeText;
              setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
              setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
              SplashCanvas.markFullDirty();
            break;
            case 48: // spin
              SplashCanvas.markFullDirty();
              // placeBet either confirms the chips on the table or re-stakes the previous spin.
              placeBet();
              if(betPending) {
                betAccepted = true;
                betPending = false;
                lastBets[0] = lineBets[0];
                lastBets[1] = lineBets[1];
                lastBets[2] = lineBets[2];
                // Each reel advances 27 to 54 stops, at least one full turn of the 27-symbol
                // strip.
                reelSpinSteps[0] = GameMidlet.randomInt(27,54);
                reelSpinSteps[1] = GameMidlet.randomInt(27,54);
                reelSpinSteps[2] = GameMidlet.randomInt(27,54);
                for(int x = 0; x < lineCount; x++) {
                  lineStates[x] = 0;
                }
                super.fontRenderer = app.fontMoneyGray;
                playTone(leverSound);
                // Starting only the lever timer is enough; onIdle starts the reels when the lever
                // animation ends.
                spinTimer.start(app.getElapsedTime());
              }
            break;
            case 49: // clear the selected line's bet
            {
              // Clearing returns the whole line bet to credits, so credits plus table chips stay
              // equal.
              int refund = lineBets[selectedLine];
              if(refund > 0) {
                lineBets[selectedLine] = 0;
                app.addCredits(refund);
              }
              SplashCanvas.markFullDirty();
              break;
            }
            case 50:
            case 51:
            case 52:
            case 53: // add a chip to the selected line
            {
              // Keys '2' to '5' map to denominations 0 to 3.
              int stake = super.denominations[action - 50];
              // Affordability is checked on the full chip before the cap trims it. Example: bet
              // 240, chip 25, cap 250 trims the stake to 10 and only 10 is deducted.
              if(app.getCredits() - stake >= 0 && lineBets[selectedLine] != super.lastSlot) {
                if(lineBets[selectedLine] + stake > super.lastSlot) {
                  stake = super.lastSlot - lineBets[selectedLine];
                }
                lineBets[selectedLine] += stake;
                app.subtractCredits(stake);
              }
              SplashCanvas.markFullDirty();
              break;
            }
            case 55:
            case 56:
            case 57: // select a line directly
              lineStates[selectedLine] = 0;
              super.slotCounts[super.selectedSlot] = 1;
              selectedLine = action - 55;
              lineStates[selectedLine] = 2;
              SplashCanvas.markFullDirty();
            break;
            default:
              return;
          }
          return;
        }
        switch(action) {
          case -9997: // menu button
						// Any chip on the table opens the in-game menu and saves the left label
						// for restore. Only an empty table saves and returns to the title screen.
						for(int t = 0; t < 3; t++) {						
							if(lineBets[t] > 0) {
								savedText = super.message;
								openMenu();
								SplashCanvas.markFullDirty();
								return;
							}
						}
						if(!super.inMenu) {
							app.saveState(0);
							app.setScreen(app.titleScreen);
						}
          break;
          // The centre button does whatever the highlighted bottom slot stands for, mirroring the
          // digit shortcuts.
          case -9996: // center ok button
            switch(super.selectedSlot) {
              case 0: // spin
                placeBet();
                // A press while spinning is still set only clears that flag and places no new
                // spin.
                if(spinning) {
                  spinning = false;
                  return;
                }
                if(betPending) {
                  betAccepted = true;
                  betPending = false;	
                  lastBets[0] = lineBets[0];
                  lastBets[1] = lineBets[1];
                  lastBets[2] = lineBets[2];
                  reelSpinSteps[0] = GameMidlet.randomInt(27,54);
                  reelSpinSteps[1] = GameMidlet.randomInt(27,54);
                  reelSpinSteps[2] = GameMidlet.randomInt(27,54);
                  for(int x = 0; x < lineCount; x++) {
                    lineStates[x] = 0;
                  }
                  super.fontRenderer = app.fontMoneyGray;
                  playTone(leverSound);
                  spinTimer.start(app.getElapsedTime());
                }
              break;
              case 1: // clear the selected line's bet
              {
                int refund = lineBets[selectedLine];
                if(refund > 0) {
                  lineBets[selectedLine] -= refund;
                  app.addCredits(refund);
                }
                break;
              }
              case 2:
              case 3:
              case 4:
              case 5: // add a chip to the selected line
              {
                int stake = super.denominations[super.selectedSlot - 2];
                if(app.getCredits() - stake >= 0 && lineBets[selectedLine] != super.lastSlot) {
                  if(lineBets[selectedLine] + stake > super.lastSlot) {
                    stake = super.lastSlot - lineBets[selectedLine];
                  }
                  lineBets[selectedLine] += stake;
                  app.subtractCredits(stake);
                }
                break;
              }
              default:
              break;
            }
          break;
          case 1:
          case 6:
            lineStates[selectedLine] = 0;
            super.slotCounts[super.selectedSlot] = 1;
						if(action == 1) {
							selectedLine = (selectedLine + lineCount - 1) % lineCount;
						} else {
							selectedLine = (selectedLine + 1) % lineCount;
						}
            lineStates[selectedLine] = 2;
          break;
          // Codes 2 and 5 (MIDP LEFT and RIGHT) cycle the bottom slot through slotTotal entries
          // and update its label.
          case 2:
          case 5:
            // Leaving line selection for the slots marks the current line with frame 1 instead of
            // the selected frame 2.
            lineStates[selectedLine] = 1;
            super.slotCounts[super.selectedSlot] = 0;
            if(action == 2) {
              super.selectedSlot = (super.selectedSlot + super.slotTotal - 1) % super.slotTotal;
            } else {
              super.selectedSlot = (super.selectedSlot + 1) % super.slotTotal;
            }
            super.slotCounts[super.selectedSlot] = 2;
            super.message = menuLabels[super.selectedSlot];
            setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
          break;
          default:
          break;
        }
				SplashCanvas.markFullDirty();
      break;
      case 1: // splash
        switch(action) {
          case -9997: // menu button
            app.setScreen(app.titleScreen);
          break;
          case -9996: // center ok button			  
            setPhase(0);
						SplashCanvas.markFullDirty();
          break;
          default:
          break;
        }
      break;
      case 2: // win
      case 3: // lose
        switch(action) {
          case -9997: // back button
            app.setScreen(app.titleScreen);
          break;
          case -9996: // center button
            setPhase(0);
          SplashCanvas.markFullDirty();
          break;
          default:
          break;
        }
      break;
      default:
      break;
    }
  }
    
  /**
   * Paytable keys: the menu key closes it and restores labels; centre toggles the page; left and
   * right pick page one or two.
   */
  public void onSoftKey(int action) {
    switch(action)
    {
      case -9997: // menu button
        showingPaytable = false;
        paytableOffset = 0;
        super.message = menuLabels[super.selectedSlot];
        super.subMessage = infoText;
        setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
        setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
      break;
      case -9996: // center button
				if(paytableOffset == 0) {
        	paytableOffset = 6;
        	super.message = pageText;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				} else {
					paytableOffset = 0;
					super.message = helpText;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				}
      break;
      case 2:
        if(paytableOffset == 6) {
          paytableOffset = 0;
					super.message = helpText;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
        }
      break;
      case 5:
        if(paytableOffset == 0) {
          paytableOffset = 6;
          super.message = pageText;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
        }
      break;
      default:
      break;
    }
    SplashCanvas.markFullDirty();
  }

	/**
	 * Marks which lines carry a bet and sets betPending if any do. Chips were already deducted
	 * when placed, so nothing is charged here for them. With an empty table it re-stakes lastBets
	 * only if credits cover the total; then betPending stays false and the spin does not start.
	 */
	public void placeBet() {
    for(int l = 0; l < 3; l++) {			
			linesWithBet[l] = 0;
      if(lineBets[l] > 0) {
        betPending = true;
				linesWithBet[l] = 1;
			}
    }
		if(!betPending) {
			// no new bet: repeat the previous one if it can be afforded
			int totalLast = lastBets[0] + lastBets[1] + lastBets[2];
			if(app.getCredits() - totalLast >= 0 && totalLast > 0) {
				app.subtractCredits(totalLast);
				betPending = true;
				lineBets[0] = lastBets[0];
				lineBets[1] = lastBets[1];
				lineBets[2] = lastBets[2];
				for(int n = 0; n < 3; n++) {          
					linesWithBet[n] = 0;
					if(lineBets[n] > 0) {
						linesWithBet[n] = 1;
					}
				}
				SplashCanvas.markFullDirty();
			}
		}
  }

	public void settleSpin() {
		for(int w = 0; w < 3; w++) {
			if(linesWithBet[w] == 1) {
				int lineWinFactor = lineWinAmount(w,reelWindow[0][w],reelWindow[1][w],reelWindow[2][w]);
				if(lineWinFactor > 0) {
					// Example: three of symbol 0 on a 10-chip line adds 250*10 = 2500 to credits
					// and to sumAmount.
					super.sumAmount += (lineWinFactor*lineBets[w]);
					lineResults[w] = 2;
					app.addCredits(lineWinFactor*lineBets[w]);
				}
			}
		}
		if(super.sumAmount > 0) {
			setPhase(2);
			SplashCanvas.markFullDirty();
		} else {
			setPhase(3);
			SplashCanvas.markFullDirty();
		}
	}

	/**
	 * Counts the three symbols and scans upward for the first symbol with two or three copies.
	 * Three of a kind pays by symbol, and only symbols 0 to 5 pay. A pair plus one symbol 0 pays
	 * the pair's rate, or payouts[10] for pairs outside 2..5. Any other line holding a 0 pays
	 * payouts[11]. Example: 0,0,5 hits the pair at symbol 0 with count 2, fails the single-0 test
	 * and falls to payouts[11], 2:1. Example: 3,0,3 pays payouts[5], 18:1.
	 */
	public int lineWinAmount(int line, int n1, int n2, int n3) {
		int[] symbol_counts = {0,0,0,0,0,0,0,0,0,0,0};
		symbol_counts[n1]++;
		symbol_counts[n2]++;
		symbol_counts[n3]++;
		int thirdOfAKind = -1;
		int twoOfAKind = -1;
		for(int i = 0; i < symbol_counts.length; i++) {
			if(symbol_counts[i] == 2) {
				twoOfAKind = i;
				break;
			} else if(symbol_counts[i] == 3) {
				thirdOfAKind = i;
				break;
			}
		}
		if(thirdOfAKind != -1) {
			switch(thirdOfAKind) {
				case 0: return payouts[0];
				case 1: return payouts[1];
				case 2: return payouts[2];
				case 3: return payouts[4];
				case 4: return payouts[6];
				case 5: return payouts[8];
				default: return 0;
			}
		} else if(twoOfAKind != -1 && symbol_counts[0] == 1) {
			switch(twoOfAKind) {
				case 2: return payouts[3];
				case 3: return payouts[5];
				case 4: return payouts[7];
				case 5: return payouts[9];
				default: return payouts[10];		
			}
		} else if(symbol_counts[0] != 0) {
			return payouts[11];
		} else {
			return 0;
		}
	}

  /**
   * Even blink counts draw the win line under the plain top frame. Odd counts overlay the second
   * win image, so winning lines flash as blinkCounter falls.
   */
  public void drawWinFlash(Graphics g) {
    for(int i = 0; i < 3; i++) {			
      if(lineResults[i] == 2) {
        if(blinkCounter % 2 == 0) { 
					drawWinLine(g,i);
					g.drawImage(topWinFrame,52,0,20);
				} else {
          g.drawImage(topWinFrame,52,0,20);
          g.drawImage(topWinFrame2,102,0,20);
        }
      }
    }
  }

	/**
	 * Red line across the reels at the line's y, with a black line one pixel below it.
	 */
	public void drawWinLine(Graphics g, int line) {
		g.setColor(255,0,0);
		g.drawLine(65,GameConstants.winLineYs[line],217,GameConstants.winLineYs[line]);
		g.setColor(0);
		g.drawLine(65,GameConstants.winLineYs[line]+1,217,GameConstants.winLineYs[line]+1);
	}

  /**
   * Draws six paytable rows from paytableOffset, three symbols each. Each row's multiplier is
   * right-aligned at x=225, and rows are spaced one pixel less than a symbol frame's height. The
   * framed box and the five horizontal and one vertical dividers are drawn over the rows.
   */
  public void drawPaytable(Graphics g) {
		g.setColor(397118);
		g.fillRect(0,0,240,320);
    for(int i = 0; i < 6; i++) {
			for(int n = 0; n < 3; n++) {
      	symbolSprite.drawFrame(g,(n*symbolSprite.getFrameWidth())+4, 13+(i*(symbolSprite.getFrameHeight()-1)),paytableSymbols[i+paytableOffset][n]);
			}
			app.fontTwelve10B.drawString(g, String.valueOf(payouts[i+paytableOffset])+":1", 225,13+(i*(symbolSprite.getFrameHeight()-1)),24);
    }
		drawFramedBox(g,16307809,1,10,237,264);
		for(int x = 0; x < 5; x++) {
			g.drawLine(GameConstants.dividerXs[0],56+x*(symbolSprite.getFrameHeight()-1),GameConstants.dividerXs[1],56+x*(symbolSprite.getFrameHeight()-1));
		}
		g.drawLine(165,GameConstants.dividerYs[0],165,GameConstants.dividerYs[1]);
  }
}
