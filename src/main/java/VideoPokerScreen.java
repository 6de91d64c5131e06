/*
 * Runs a five-card draw poker screen as a state machine over the shared CasinoScreen fields. State
 * 1 waits to start, and state 0 takes bets, shown as chips. A deal is animated by holdTimer in
 * onIdle and then moves to state 5, where the player toggles holds in slotFlags and draws again.
 * After the draw, settleHand scores the hand and moves to state 2 (paid) or state 3 (not paid).
 * onKeyReleased dispatches keys by state, onIdle advances the card flips and the light flashing,
 * and paintContent draws by state, with gambleMode replacing everything with a payout table until
 * it is closed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VideoPokerScreen extends CasinoScreen 
{
	/**
	 * Multiplier per hand rank 0..10 from getHandRank; settleHand pays (payoutTable[rank] +
	 * handBonus) * currentBet, so ranks 0 and 1 pay nothing and rank 10 pays 250 per credit bet.
	 */
	private int[] payoutTable;
	public int suitCount;
	public int rankCount;
	public int flushSuit;
	/**
	 * pairSlot, secondPairSlot, tripsSlot and quadsSlot are fixed indices 0..3 into rankSlots.
	 */
	public int pairSlot;
	public int secondPairSlot;
	public int tripsSlot;
	public int quadsSlot;
	public int slotCount;
	/**
	 * The counts and the lowest and highest ranks below are recomputed from the current hand by
	 * countRanks before every scoring.
	 */
	public int distinctRankCount;
	public int distinctSuitCount;
	public int lowestRank;
	public int highestRank;
	public int handRank;
	public int handBonus;
	/**
	 * Rank 0..12 of the first pair, second pair, three of a kind and four of a kind, or -1 when
	 * the hand has none.
	 */
	public int[] rankSlots;
	/**
	 * cardPresent[suit][rank] is true when that exact card is in the hand; cardBonusFor reads row
	 * flushSuit (0).
	 */
	public boolean[][] cardPresent;
	public int[] suitCounts;
	public int[] rankCounts;

	private SpriteSheet cardSprites;
	private SpriteSheet numberSprites;
	private SpriteSheet lightSprites;
	private Image topBackground;
	private Image bottomBackground;
	private Image leftBackground;
	private Image rightBackground;
	private Image logoImage;
	private boolean betPlaced;
	private boolean drawPending;
	private String[] handNames;
	private String[] buttonLabels;
	private String[] betLabels;
	private String dealLabel;
	private String defaultStatus;
	private String gambleLabel;
	private String gamblePickLabel;
	private String gambleStatus;
	private String startStatus;
	/**
	 * Credits already taken from the app for this round, capped at super.lastSlot (250 after state
	 * 1).
	 */
	private int currentBet;
	/**
	 * The last placed bet; placeBet stakes it again when the player deals with no new chips.
	 */
	private int savedBet;
	public Card lastDrawnCard;
	/**
	 * Card face frame in cardSprites once revealed: 5, 6 or 7 for ranks 10, 11 and 12, otherwise
	 * 0, and 1 before any card is dealt.
	 */
	private int[] cardHoldBonus;
	/**
	 * numberSprites frame of each card's suit glyph, which is the deck suit plus 26.
	 */
	private int[] cardSuits;
	/**
	 * numberSprites frame of each card's rank glyph, which is the deck rank plus 13 for suit
	 * frames 27 and 29.
	 */
	private int[] cardRanks;
	private Deck deck;
	public CasinoMIDlet app;
	private int chipIndex;
	public boolean initialized;
	public boolean holdLocked;
	public boolean royalWon;
	public boolean gambleMode;
	public int cardAreaX;
	public int cardAreaY;
	public int dealtSlotCount;
	/**
	 * Offsets from (cardAreaX, cardAreaY) of the eight places where bet chips are drawn.
	 */
	public int[][] slotPositions;
	/**
	 * A permutation of 0..7; placeChip picks near the front and moves the used place to the back,
	 * so new chips favour places not used recently.
	 */
	public int[] slotOrder;
	/**
	 * tokenButton frame of the chip at each of the eight places, or -1 for an empty place.
	 */
	public int[] dealtCards;
	/**
	 * Copy of dealtCards made by placeBet; paintWinLines draws it instead of dealtCards while
	 * showDealtCards is false.
	 */
	public int[] gambleCards;
	public boolean handDealt;
	public boolean showDealtCards;
	private Stopwatch holdTimer;
	private Stopwatch flashTimer;
	/**
	 * cardSprites frame drawn for each card; onIdle steps it through 2 and 3 while a card flips.
	 */
	private int[] cardFrames;
	/**
	 * Whether the rank and suit glyphs of each card are drawn.
	 */
	private boolean[] cardRevealed;
	/**
	 * Flip animation step, advanced mod 4 on each hold tick; reaching 0 ends one card's flip.
	 */
	private int cycleStep;
	/**
	 * Index of the card the flip animation works on next; 5 or more means all cards are done.
	 */
	private int selectedCard;
	/**
	 * Flash ticks left for the win lights; it is set to 180 at the start of each betting round.
	 */
	private int flashCountdown;
	/**
	 * Payout table page: 0 shows hand ranks 1..5 and 5 shows ranks 6..10.
	 */
	private int ladderOffset;
	/**
	 * Status message saved before the menu opens, restored when the menu closes.
	 */
	private String savedStatus;

    public VideoPokerScreen(CasinoMIDlet app)
    {
		super(app);
		// One entry per hand rank that getHandRank can return, so indices 0..10.
		payoutTable = (new int[] {
			0, 0, 1, 2, 3, 4, 5, 8, 25, 50, 
			250
		});
		suitCount = 4;
		rankCount = 13;
		flushSuit = 0;
		pairSlot = 0;
		secondPairSlot = 1;
		tripsSlot = 2;
		quadsSlot = 3;
		slotCount = 4;
		rankSlots = new int[slotCount];
		cardPresent = new boolean[suitCount][rankCount];
		suitCounts = new int[suitCount];
		rankCounts = new int[rankCount];
		lastDrawnCard = new Card();
		cardHoldBonus = new int[5];
		cardSuits = new int[5];
		cardRanks = new int[5];
		initialized = false;
		cardAreaX = 79;
		cardAreaY = 72;
		dealtSlotCount = 8;
		// Each pair is an {x, y} offset into the bet box; slotOrder and dealtCards index this
		// array.
		slotPositions = (new int[][] {
			new int[] {
				2, 2
			}, new int[] {
				30, 9
			}, new int[] {
				52, 2
			}, new int[] {
				62, 10
			}, new int[] {
				22, 12
			}, new int[] {
				45, 11
			}, new int[] {
				15, 12
			}, new int[] {
				38, 2
			}
		});
		slotOrder = (new int[] {
			0, 1, 2, 3, 4, 5, 6, 7
		});
		cardFrames = new int[5];
		cardRevealed = new boolean[5];
		cycleStep = 1;
		this.app = app;
	}

	/**
	 * Loads the strings from text blocks 6 and 12 and the images. The null checks skip images that
	 * are still loaded, and releaseResources nulls them so the next call reloads them.
	 */
	public void loadImages()
	{
		super.loadImages();
		SplashCanvas.selectBlock((short) 6);
		dealLabel = SplashCanvas.getString((short) 1);
		defaultStatus = SplashCanvas.getString((short) 0);
		buttonLabels = (String[]) SplashCanvas.getValue((short) 24);
		gambleLabel = SplashCanvas.getString((short) 22);
		gamblePickLabel = SplashCanvas.getString((short) 23);
		gambleStatus = SplashCanvas.getString((short) 6);
		startStatus = SplashCanvas.getString((short) 25);
		betLabels = new String[3];
		betLabels[0] = SplashCanvas.getString((short) 18);
		betLabels[1] = SplashCanvas.getString((short) 19);
		betLabels[2] = SplashCanvas.getString((short) 20);
		SplashCanvas.selectBlock((short) 12);
		handNames = (String[]) SplashCanvas.getValue((short) 0);
		super.loseSound = GameMidlet.getSoundManager().loadSound("lose.mid");
		super.winSound = GameMidlet.getSoundManager().loadSound("win.mid");
		deck = new Deck(1);
		if(logoImage == null)
			logoImage = GameMidlet.loadImage("logosmall.png");
		if(topBackground == null)
			topBackground = GameMidlet.loadImage("PokerBkgTop.png");
		if(leftBackground == null)
			leftBackground = GameMidlet.loadImage("PokerBkgLeft.png");
		if(rightBackground == null)
			rightBackground = GameMidlet.loadImage("PokerBkgRight.png");
		if(bottomBackground == null)
			bottomBackground = GameMidlet.loadImage("PokerBkgbottom.png");
		if(cardSprites == null)
		{
			Image img = GameMidlet.loadImage("cards.png");
			// cards.png holds eight frames side by side, so the frame width is one eighth of the
			// image width.
			cardSprites = new SpriteSheet(this, img, img.getWidth() / 8, img.getHeight());
		}
		if(numberSprites == null)
		{
			Image img = GameMidlet.loadImage("Cardsnumber.png");
			// Cardsnumber.png has 30 frames: ranks 0..12 in two blocks (0..25) and then the suit
			// glyphs 26..29.
			numberSprites = new SpriteSheet(this, img, img.getWidth() / 30, img.getHeight());
		}
		if(lightSprites == null)
		{
			Image img = GameMidlet.loadImage("light.png");
			lightSprites = new SpriteSheet(this, img, img.getWidth() / 3, img.getHeight());
		}
	}

	/**
	 * The first time the screen becomes visible it loads resources, creates both timers with
	 * period 100 and enters state 1. Hiding the screen releases everything and clears initialized,
	 * so the next showing runs that setup again.
	 */
	public void onFocusChanged(boolean visible)
	{
		super.onFocusChanged(visible);
		if(visible)
		{
			if(!initialized)
			{
				loadImages();
				initialized = true;
				holdTimer = new Stopwatch(100);
				flashTimer = new Stopwatch(100);
				checkBalance();
				setGameState(1);
			}
		} else
		{
			super.inMenu = false;
			super.dirty2 = false;
			releaseResources();
		}
	}

	/**
	 * Does nothing unless the screen was initialized, so a second call after a release returns at
	 * once.
	 */
	public void releaseResources()
	{
		if(!initialized) return;
		GameMidlet.getSoundManager().stopAll();
		GameMidlet.getSoundManager().closeAll();
		savedStatus = null;
		cardSprites = null;
		numberSprites = null;
		topBackground = null;
		bottomBackground = null;
		leftBackground = null;
		rightBackground = null;
		super.bystanderButton = null;
		holdTimer = null;
		flashTimer = null;
		deck = null;
		dealtCards = null;
		gambleCards = null;
		holdTimer = null;
		flashTimer = null;
		logoImage = null;
		lightSprites = null;
		initialized = false;
	}

	/**
	 * Stores the new state and sets it up. 1 is the start screen, 0 begins a betting round, 5 is
	 * the hold-and-draw phase, 2 is a paid hand and 3 is an unpaid one.
	 */
	public void setGameState(int state)
	{
		super.state = state;
		switch(super.state)
		{
		case 1: // '\001'
			// The bet cap checked by every chip-adding path in onKeyReleased.
			super.lastSlot = 250;
			resetState();
			chipIndex = 0;
			super.gameMode = 3;
			super.fontRenderer = app.fontMoneyGray;
			handDealt = false;
			gambleMode = false;
			savedBet = 0;
			super.lastKey = -1;
			// Button frames for selection slots 0..5: frame 2 marks the selected slot (1 here) and
			// 0 the others.
			super.slotCounts = (new int[] {
				0, 2, 0, 0, 0, 0
			});
			super.slotLevels = (new int[] {
				7, 1, 2, 3, 4, 5
			});
			for(int i = 0; i < 5; i++)
			{
				cardHoldBonus[i] = 1;
				cardSuits[i] = 0;
				cardRanks[i] = 0;
				cardFrames[i] = 1;
				cardRevealed[i] = false;
				super.slotFlags[i] = false;
			}
			// -1 in every place means no chips are drawn.
			dealtCards = (new int[] {
				-1, -1, -1, -1, -1, -1, -1, -1
			});
			gambleCards = (new int[] {
				-1, -1, -1, -1, -1, -1, -1, -1
			});
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			super.promptText = startStatus;
			break;

		case 0: // '\0'
			// The deck is reshuffled at the start of every round.
			deck.shuffle();
			checkBalance();
			super.selectedSlot = 1;
			super.slotCounts[0] = 0;
			super.slotCounts[1] = 2;
			super.slotCounts[2] = 0;
			super.slotCounts[3] = 0;
			super.slotCounts[4] = 0;
			super.slotCounts[5] = 0;
			selectedCard = 0;
			super.message = buttonLabels[super.selectedSlot];
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			chooseSumMessage();
			super.sumAmount = 0;
			choosePrizeMessage();
			chooseStakeMessage();
			chooseBetMessage();
			super.prizeAmount++;
			showDealtCards = true;
			holdLocked = false;
			royalWon = false;
			flashCountdown = 180;
			for(int i = 0; i < 5; i++)
			{
				cardHoldBonus[i] = 1;
				cardSuits[i] = 0;
				cardRanks[i] = 0;
				cardFrames[i] = 1;
				cardRevealed[i] = false;
				super.slotFlags[i] = false;
			}
			// With a saved bet the previous chips stay in dealtCards, so they remain on screen
			// while placeBet stakes that bet again.
			if(savedBet == 0)
				dealtCards = (new int[] {
					-1, -1, -1, -1, -1, -1, -1, -1
				});
			selectedCard = 0;
			ladderOffset = 0;
			currentBet = 0;
			betPlaced = false;
			drawPending = false;
			super.highlightPending = false;
			break;
			
		case 2: // '\002'
			super.betAmount++;
			super.stakeAmount = 0;
			// handRank was set by settleHand just before it chose this state, so the prompt names
			// the scored hand.
			super.promptText = handNames[handRank];
			super.resultText = new StringBuffer().append(betLabels[1]).append(" $").append(super.sumAmount).toString();
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			app.saveState(0);
			playTone(super.winSound);
			// Starts the light flashing that drawFlashHint shows while the timer runs.
			flashTimer.start(app.getElapsedTime());
			break;
			
		case 3: // '\003'
			super.stakeAmount++;
			super.betAmount = 0;
			app.saveState(0);
			super.promptText = betLabels[2];
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			playTone(super.loseSound);
			break;
			
		// Entered when the deal animation ends: all five cards are shown and selection starts on
		// slot 1, which is card 0.
		case 5: // '\005'
			super.slotCounts = (new int[] {
				0, 2, 0, 0, 0, 0
			});
			cardRevealed[0] = true;
			cardRevealed[1] = true;
			cardRevealed[2] = true;
			cardRevealed[3] = true;
			cardRevealed[4] = true;
			super.highlightPending = false;
			super.selectedSlot = 1;
			super.paused = false;
			super.message = buttonLabels[7];
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a chip for every occupied place while a bet is on the table, walking the places in
	 * slotOrder order; showDealtCards chooses between the live chips and the copy kept by
	 * placeBet.
	 */
	public void paintWinLines(Graphics g)
	{
		if(handDealt)
		{
			int chips[];
			if(showDealtCards)
				chips = dealtCards;
			else
				chips = gambleCards;
			for(int i = 0; i < dealtSlotCount; i++)
				if(chips[slotOrder[i]] != -1)
					super.tokenButton.drawFrame(g, cardAreaX + slotPositions[slotOrder[i]][0], cardAreaY + slotPositions[slotOrder[i]][1], chips[slotOrder[i]]);

		}
	}

	/**
	 * Splits an amount greedily into 100, 25, 5 and 1 chips drawn with frames 5, 4, 3 and 2. For
	 * example, 37 gives one 25, one 5 and two 1 chips, which is four placeChip calls. A ninth chip
	 * reuses a place and overwrites the chip there.
	 */
	public void addChips(int bet)
	{
		while(bet >= 100)
		{
			placeChip(5);
			bet -= 100;
		}
		while(bet >= 25)
		{
			placeChip(4);
			bet -= 25;
		}
		while(bet >= 5)
		{
			placeChip(3);
			bet -= 5;
		}
		while(bet >= 1)
		{
			placeChip(2);
			bet--;
		}
	}

	/**
	 * chipCount is the frame stored for the chip. After the pick, later entries shift left and the
	 * used place goes last. For example, with order 0..7 and pick 2, place 2 gets the chip and the
	 * order becomes 0,1,3,4,5,6,7,2.
	 */
	public void placeChip(int chipCount)
	{
		int pick = GameMidlet.randomInt(0, 3);
		int slot = slotOrder[pick];
		dealtCards[slot] = chipCount;
		// move the used slot to the end of the order
		for(int i = pick; i < dealtSlotCount - 1; i++)
			slotOrder[i] = slotOrder[i + 1];

		slotOrder[dealtSlotCount - 1] = slot;
	}

	public void clearDealtCards()
	{
		for(int i = 0; i < dealtSlotCount; i++)
			dealtCards[i] = -1;

	}

	public void paintContent(Graphics g)
	{
		// Painting is skipped while a resume is pending or another screen is current.
		if(app.resumeRequested) return;
		if(app.getCurrentScreen() != this) return;
		// While dirty2 is set only the hourglass is drawn; the key handlers set it just before
		// leaving the screen.
		if(super.dirty2)
		{
			g.drawImage(super.hourglassImage2, 120, 160, 3);
			return;
		}
		if(gambleMode)
		{
			drawPayoutTable(g);
			super.paintContent(g);
			return;
		}
		g.setColor(0x0a1739);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(topBackground, -1, 0, 20);
		g.drawImage(leftBackground, 0, 60, 20);
		g.drawImage(rightBackground, 224, 60, 20);
		g.drawImage(bottomBackground, 0, 228, 20);
		g.drawImage(logoImage, 12, 70, 20);
		drawOutline(g, GameConstants.palette[1], 79, 72, 86, 37);
		super.betBoxButton.drawFrame(g, 170, 69, chipIndex);
		// Five card frames, 43 pixels apart from x = 12, match the card positions in
		// drawHeldCards.
		for(int i = 0; i < 5; i++)
			drawOutline(g, 0x173686, 12 + i * 43, 128, 42, 58);

		// The selection buttons only appear in the betting and holding states.
		if(super.state == 0 || super.state == 5)
			drawSlots(g);
		paintWinLines(g);
		drawHeldCards(g, cardRevealed);
		switch(super.state)
		{
		case 0: // '\0'
			super.fontRenderer.drawString(g, String.valueOf(currentBet), 205, 74, 24);
			break;

		case 1: // '\001'
			paintInfo(g, 0);
			break;

		case 5: // '\005'
			super.fontRenderer.drawString(g, String.valueOf(currentBet), 205, 74, 24);
			// Selection slots 1..5 map to card index slot - 1, so slot 3 outlines the card at x =
			// 12 + 2 * 43 = 98; slot 0 is the draw button and outlines no card.
			if(super.selectedSlot != 0)
				drawOutline(g, 0xff8400, 12 + (super.selectedSlot - 1) * 43, 128, 42, 58);
			drawHeldCards(g, cardRevealed);
			for(int i = 1; i < super.slotTotal; i++)
			{
				super.keyButton.drawFrame(g, 23 + (i - 1) * 43, 208, super.slotCounts[i]);
				app.fontNumber8a.drawString(g, String.valueOf(i), 23 + (i - 1) * 43 + 4, 214, 20);
			}

			drawGambleScreen(g);
			break;

		case 2: // '\002'
			super.fontRenderer.drawString(g, String.valueOf(currentBet), 205, 74, 24);
			paintInfo(g, 1);
			drawFlashHint(g);
			// royalWon is set by settleHand whenever the hand bonus is above 0.
			if(royalWon)
				drawButtonFace(g, 80, 150, 79, 17);
			break;

		case 3: // '\003'
			super.fontRenderer.drawString(g, String.valueOf(currentBet), 205, 74, 24);
			paintInfo(g, 0);
			break;
		}
		super.paintContent(g);
	}

	/**
	 * Sets dirty2 for the key presses that lead off the screen, so the next paint shows the
	 * hourglass. The key is then passed on only while no card animation is running.
	 */
	public void onKeyPressed(int dir)
	{
		if(app.getCurrentScreen() != this)
			return;
		if(super.popupShown || gambleMode)
			return;
		if(super.overlayShown && dir == -9996)
		{
			super.dirty2 = true;
			SplashCanvas.markFullDirty();
		}
		if(super.inMenu)
		{
			if(dir == 50 || dir == -9996 && super.menuIndex == 1)
			{
				super.dirty2 = true;
				SplashCanvas.markFullDirty();
			}
		} else
		if(dir == -9997 && (currentBet == 0 || super.state == 3 || super.state == 2))
		{
			super.dirty2 = true;
			SplashCanvas.markFullDirty();
		}
		// The gambleMode test here repeats the early return above, so only the timer check can
		// block the call.
		if(!holdTimer.running && !gambleMode)
			super.onKeyPressed(dir);
	}

	/**
	 * Acts on keys on release: the payout overlay, overlays, popups and the menu take them first,
	 * and then the switch handles them by game state.
	 */
	public void onKeyReleased(int key)
	{
		if(app.getCurrentScreen() != this)
			return;
		// Keys are ignored during a flip so the hand and holds cannot change until onIdle finishes
		// the animation.
		if(holdTimer.running)
			return;
		if(super.overlayShown && key != -9996)
			return;
		if(gambleMode)
		{
			handleGambleKey(key);
			return;
		}
		super.onKeyReleased(key);
		if(super.keyStep > 0)
			return;
		if(super.overlayShown)
		{
			super.dirty2 = true;
			return;
		}
		if(super.popupShown)
		{
			super.closePopup(key);
			return;
		}
		if(super.inMenu)
		{
			super.handleMenuKey(key);
			// When handleMenuKey closes the menu, the status saved when it opened is restored.
			if(!super.inMenu)
			{
				super.message = savedStatus;
				super.subMessage = defaultStatus;
				setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				SplashCanvas.markFullDirty();
			}
			return;
		}
		switch(super.state)
		{
		case 1: // '\001'
			switch(key)
			{
			case -9996: 
				setGameState(0);
				SplashCanvas.markFullDirty();
				break;

			case -9997: 
				app.setScreen(app.titleScreen);
				break;
			}
			break;

		case 0: // '\0'
			// Digit and '*' shortcuts in the betting state: '0' deals, '*' opens the payout table,
			// '1' takes the bet back and '2'..'5' add a chip of denominations[key - 50].
			if(key >= 48 && key <= 57 || key == 42)
			{
				switch(key)
				{
				default:
					return;

				case 48: // '0'
					SplashCanvas.markFullDirty();
					// A second '0' during the deal clears drawPending, so the next hold tick in
					// onIdle reveals all remaining cards at once.
					if(drawPending)
					{
						drawPending = false;
						return;
					}
					placeBet();
					// betPlaced is set only when chips are on the table or the saved bet could be
					// charged again.
					if(betPlaced)
					{
						savedBet = currentBet;
						chipIndex = 0;
						super.fontRenderer = app.fontMoneyGray;
						drawPending = true;
						clearDealtCards();
						showDealtCards = false;
						// All holds were cleared when the round began, so each call draws a fresh
						// card; onIdle reveals them one by one.
						for(int i = 0; i < 5; i++)
							dealCard(i);

						super.lastKey = 1;
						holdTimer.start(app.getElapsedTime());
					}
					return;

				case 42: // '*'
					gambleMode = true;
					super.message = gambleLabel;
					super.subMessage = gambleStatus;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
					setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
					SplashCanvas.markFullDirty();
					return;

				case 49: // '1'
					if(currentBet > 0)
					{
						app.addCredits(currentBet);
						currentBet = 0;
						clearDealtCards();
						handDealt = false;
						showDealtCards = false;
						super.fontRenderer = app.fontMoneyGray;
					}
					SplashCanvas.markFullDirty();
					break;

				case 50: // '2'
				case 51: // '3'
				case 52: // '4'
				case 53: // '5'
					int amount = super.denominations[key - 50];
					// The amount is trimmed to the room left under the cap. For example, with a
					// bet of 240 and a 25 chip, amount becomes 10 and the bet reaches exactly 250.
					if(app.getCredits() - amount >= 0 && currentBet != super.lastSlot)
					{
						if(currentBet + amount > super.lastSlot)
							amount = super.lastSlot - currentBet;
						currentBet += amount;
						app.subtractCredits(amount);
						addChips(amount);
						chipIndex = 1;
						handDealt = true;
						showDealtCards = true;
						super.fontRenderer = app.fontMoneyYellow;
					}
					SplashCanvas.markFullDirty();
					break;
				}
				return;
			}
			switch(key)
			{
			default:
				break;

			// With a bet on the table the menu opens; otherwise the state is saved and the title
			// screen is shown.
			case -9997: 
				if(currentBet > 0)
				{
					savedStatus = super.message;
					openMenu();
					SplashCanvas.markFullDirty();
				} else
				if(!super.inMenu)
				{
					app.saveState(0);
					app.setScreen(app.titleScreen);
				}
				break;

			case -9996: 
				int amount = 0;
				// Selection slots mirror the digit keys: 0 deals, 1 takes the bet back and 2..5
				// add denominations[selectedSlot - 2].
				switch(super.selectedSlot)
				{
				case 0: // '\0'
					SplashCanvas.markFullDirty();
					if(drawPending)
					{
						drawPending = false;
						return;
					}
					placeBet();
					if(betPlaced)
					{
						savedBet = currentBet;
						chipIndex = 0;
						super.fontRenderer = app.fontMoneyGray;
						drawPending = true;
						clearDealtCards();
						showDealtCards = false;
						for(int i = 0; i < 5; i++)
							dealCard(i);

						super.lastKey = 1;
						holdTimer.start(app.getElapsedTime());
					}
					break;

				case 1: // '\001'
					if(currentBet > 0)
					{
						app.addCredits(currentBet);
						currentBet = 0;
						clearDealtCards();
						handDealt = false;
						showDealtCards = false;
						super.fontRenderer = app.fontMoneyGray;
					}
					break;

				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
					SplashCanvas.markFullDirty();
					amount = super.denominations[super.selectedSlot - 2];
					if(app.getCredits() - amount < 0 || currentBet == super.lastSlot)
						break;
					if(currentBet + amount > super.lastSlot)
						amount = super.lastSlot - currentBet;
					currentBet += amount;
					app.subtractCredits(amount);
					addChips(amount);
					chipIndex = 1;
					handDealt = true;
					showDealtCards = true;
					super.fontRenderer = app.fontMoneyYellow;
					break;

				default:
					break;
				}
				SplashCanvas.markFullDirty();
				break;

			// Key code 2 moves the selection back and 5 moves it forward, both wrapping mod
			// slotTotal; with six slots, moving back from 0 gives 5.
			case 2: // '\002'
			case 5: // '\005'
				super.slotCounts[super.selectedSlot] = 0;
				if(key == 2)
					super.selectedSlot = (super.selectedSlot + super.slotTotal - 1) % super.slotTotal;
				else
					super.selectedSlot = (super.selectedSlot + 1) % super.slotTotal;
				super.slotCounts[super.selectedSlot] = 2;
				super.message = buttonLabels[super.selectedSlot];
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				// Slot 0 shows buttonLabels[6] instead of its own entry.
				if(super.selectedSlot == 0)
				{
					super.message = buttonLabels[6];
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				}
				SplashCanvas.markFullDirty();
				break;
			}
			break;

		case 2: // '\002'
		case 3: // '\003'
			switch(key)
			{
			case -9996: 
				setGameState(0);
				SplashCanvas.markFullDirty();
				break;

			case -9997: 
				app.setScreen(app.titleScreen);
				break;
			}
			break;

		// Holding state: '0' or slot 0 locks the holds and starts the draw animation, and '1'..'5'
		// or slots 1..5 toggle the hold of card key - 49 or selectedSlot - 1.
		case 5: // '\005'
			if(key >= 48 && key <= 57 || key == 42)
			{
				switch(key)
				{
				default:
					return;

				case 48: // '0'
					// holdLocked stops drawHeldCards from drawing hold markers once the draw
					// starts.
					holdLocked = true;
					if(drawPending)
					{
						drawPending = false;
						return;
					}
					drawPending = true;
					super.lastKey = 1;
					holdTimer.start(app.getElapsedTime());
					return;

				case 42: // '*'
					gambleMode = true;
					super.message = gambleLabel;
					super.subMessage = gambleStatus;
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
					setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
					SplashCanvas.markFullDirty();
					return;

				case 49: // '1'
				case 50: // '2'
				case 51: // '3'
				case 52: // '4'
				case 53: // '5'
					super.paused = false;
					super.slotFlags[key - 49] = !super.slotFlags[key - 49];
					SplashCanvas.markFullDirty();
					break;
				}
				return;
			}
			switch(key)
			{
			default:
				break;

			case -9997: 
				if(currentBet > 0)
				{
					savedStatus = super.message;
					openMenu();
					SplashCanvas.markFullDirty();
				} else
				if(!super.inMenu)
				{
					app.saveState(0);
					app.setScreen(app.titleScreen);
				}
				break;

			case -9996: 
				switch(super.selectedSlot)
				{
				case 0: // '\0'
					holdLocked = true;
					if(drawPending)
					{
						drawPending = false;
						return;
					}
					drawPending = true;
					super.lastKey = 1;
					holdTimer.start(app.getElapsedTime());
					break;

				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
					super.paused = false;
					super.slotFlags[super.selectedSlot - 1] = !super.slotFlags[super.selectedSlot - 1];
					SplashCanvas.markFullDirty();
					break;

				default:
					return;
				}
				break;

			case 2: // '\002'
			case 5: // '\005'
				super.slotCounts[super.selectedSlot] = 0;
				if(key == 2)
					super.selectedSlot = (super.selectedSlot + super.slotTotal - 1) % super.slotTotal;
				else
					super.selectedSlot = (super.selectedSlot + 1) % super.slotTotal;
				super.slotCounts[super.selectedSlot] = 2;
				super.message = buttonLabels[7];
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				if(super.selectedSlot == 0)
				{
					super.message = buttonLabels[6];
					setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
				}
				SplashCanvas.markFullDirty();
				break;
			}
			break;
		}
	}

	/**
	 * On each hold tick either the whole hand is finished at once or one card advances one flip
	 * step. The deal ends in state 5, and the draw ends in settleHand. On each flash tick the
	 * countdown drops and the screen is repainted.
	 */
	public void onIdle(long currentTime)
	{
		if(app.getCurrentScreen() != this)
			return;
		if(holdTimer.hasElapsed(currentTime))
		{
			holdTimer.elapsed = 0;
			// without the flip animation all remaining cards are finished at once
			if(!drawPending || !app.animationEnabled)
			{
				// In state 5 only cards without a hold are replaced; in state 0 the cards were
				// already dealt by the key handler and are only revealed.
				for(int i = selectedCard; i < 5; i++)
				{
					if(super.state == 5 && !super.slotFlags[i])
						dealCard(i);
					cardFrames[i] = cardHoldBonus[i];
					cardRevealed[i] = true;
				}

				holdTimer.stop();
				drawPending = false;
				selectedCard = 0;
				cycleStep = 1;
				if(super.state == 0)
					setGameState(5);
				else
					settleHand();
				SplashCanvas.markFullDirty();
				return;
			}
			// Held cards are skipped. Starting from cycleStep 1, an unheld card shows frames 2 and
			// 3 on two ticks, and on the third tick cycleStep reaches 0 and the card is revealed
			// with its face frame.
			if(selectedCard < 5)
			{
				if(super.slotFlags[selectedCard])
				{
					selectedCard++;
				} else
				{
					cycleStep = (cycleStep + 1) % 4;
					cardFrames[selectedCard] = cycleStep;
					cardRevealed[selectedCard] = false;
					if(cycleStep == 0)
					{
						cycleStep = 1;
						cardRevealed[selectedCard] = true;
						if(super.state == 5)
							dealCard(selectedCard);
						cardFrames[selectedCard] = cardHoldBonus[selectedCard];
						selectedCard++;
					}
					SplashCanvas.markFullDirty();
				}
				// After the fifth card the animation stops and the round moves on exactly as in
				// the fast path above.
				if(selectedCard > 4)
				{
					selectedCard = 0;
					cycleStep = 1;
					holdTimer.stop();
					drawPending = false;
					if(super.state == 0)
					{
						setGameState(5);
						SplashCanvas.markFullDirty();
					} else
					{
						settleHand();
					}
					return;
				}
			}
		}
		if(flashTimer.hasElapsed(currentTime))
		{
			flashTimer.elapsed = 0;
			flashCountdown--;
			// The win lights flash for at most 180 ticks. Animation off stops them after the
			// first tick.
			if(flashCountdown == 0 || !app.animationEnabled)
				flashTimer.stop();
			SplashCanvas.markFullDirty();
		}
	}

	/**
	 * Draws each card frame and, for revealed cards, the rank and suit glyphs at the top. A face
	 * frame of 0 repeats both glyphs at the bottom in swapped order. Held cards get marker frame 4
	 * until the draw starts, and drawing a marker sets paused, which drawGambleScreen reads later
	 * in the same paint.
	 */
	public void drawHeldCards(Graphics g, boolean[] revealed)
	{
		for(int i = 0; i < 5; i++)
		{
			cardSprites.drawFrame(g, 13 + i * 43, 130, cardFrames[i]);
			if(!revealed[i])
				continue;
			numberSprites.drawFrame(g, 18 + i * 43, 135, cardRanks[i]);
			numberSprites.drawFrame(g, 35 + i * 43, 135, cardSuits[i]);
			if(cardHoldBonus[i] == 0)
			{
				numberSprites.drawFrame(g, 18 + i * 43, 168, cardSuits[i]);
				numberSprites.drawFrame(g, 37 + i * 43, 168, cardRanks[i]);
			}
			if(super.slotFlags[i] && !holdLocked)
			{
				super.paused = true;
				cardSprites.drawFrame(g, 17 + i * 43, 153, 4);
			}
		}

	}

	/**
	 * New chips are kept as the bet and copied to gambleCards for display. With no chips, the
	 * saved bet is charged again only if credits cover it; otherwise betPlaced stays unchanged and
	 * nothing is dealt.
	 */
	public void placeBet()
	{
		if(currentBet > 0)
		{
			betPlaced = true;
			savedBet = currentBet;
			showDealtCards = true;
			for(int i = 0; i < dealtSlotCount; i++)
				gambleCards[i] = dealtCards[i];

		} else
		if(savedBet > 0)
		{
			if(app.getCredits() - savedBet < 0)
				return;
			currentBet = savedBet;
			app.subtractCredits(currentBet);
			betPlaced = true;
			handDealt = true;
			showDealtCards = false;
			SplashCanvas.markFullDirty();
		}
	}

	/**
	 * Held cards keep their current values. For example, a drawn card with suit 1 and rank 11 gets
	 * suit frame 27, rank frame 11 + 13 = 24 and face frame 6.
	 */
	public void dealCard(int index)
	{
		int i = 0;
		int j = 0;
		int k = 0;
		if(!super.slotFlags[index])
		{
			lastDrawnCard = deck.draw();
			short suit = lastDrawnCard.getSuit();
			cardSuits[index] = suit + 26;
			// suits 27 and 29 use the second block of rank glyphs
			int suitOffset = 0;
			// Suit frames 27 and 29 are deck suits 1 and 3.
			if(cardSuits[index] == 27 || cardSuits[index] == 29)
				suitOffset = 13;
			short rank = lastDrawnCard.getCardRank();
			cardRanks[index] = rank + suitOffset;
			switch(cardRanks[index])
			{
			default:
				cardHoldBonus[index] = 0;
				break;

			case 10: // '\n'
			case 23: // '\027'
				cardHoldBonus[index] = 5;
				break;

			case 11: // '\013'
			case 24: // '\030'
				cardHoldBonus[index] = 6;
				break;

			case 12: // '\f'
			case 25: // '\031'
				cardHoldBonus[index] = 7;
				break;
			}
		}
	}

	/**
	 * Turns the sprite frames back into suit 0..3 and rank 0..12 and tallies the hand. Pairs are
	 * found in rising rank order, so pairSlot always holds the lower pair. The lowest and highest
	 * scans always stop, because five cards give at least one nonzero count.
	 */
	public void countRanks()
	{
		for(int i = 0; i < 4; i++)
		{
			rankSlots[i] = -1;
			suitCounts[i] = 0;
			for(int k = 0; k < 13; k++)
				cardPresent[i][k] = false;

		}

		for(int j = 0; j < 13; j++)
			rankCounts[j] = 0;

		distinctRankCount = 0;
		distinctSuitCount = 0;
		lowestRank = 0;
		highestRank = 12;
		for(int card = 0; card < 5; card++)
		{
			int suit = cardSuits[card] - 26;
			int rank = cardRanks[card];
			// Rank frames 13..25 are the second glyph block and stand for the same ranks 0..12.
			if(rank >= 13)
				rank -= 13;
			cardPresent[suit][rank] = true;
			if(rankCounts[rank]++ == 0)
				distinctRankCount++;
			if(suitCounts[suit]++ == 0)
				distinctSuitCount++;
		}

		for(int r = 0; r < 13; r++)
			switch(rankCounts[r])
			{
			case 2: // '\002'
				if(rankSlots[pairSlot] == -1)
					rankSlots[pairSlot] = r;
				else
					rankSlots[secondPairSlot] = r;
				break;

			case 3: // '\003'
				rankSlots[tripsSlot] = r;
				break;

			case 4: // '\004'
				rankSlots[quadsSlot] = r;
				break;
			}

		while(rankCounts[lowestRank] == 0)
			lowestRank++;
		while(rankCounts[highestRank] == 0)
			highestRank--;
	}

	/**
	 * Returns 10 for five cards of one suit with ranks 0, 9, 10, 11 and 12, 9 for another straight
	 * flush, 8 for four of a kind, 7 for a full house, 6 for a flush, 5 for a straight, 4 for
	 * three of a kind, 3 for two pairs, 2 for a pair of rank 0, 10, 11 or 12, 1 for any other pair
	 * and 0 otherwise.
	 */
	public int getHandRank()
	{
		countRanks();
		boolean hasRoyal = rankCounts[9] == 1 && rankCounts[10] == 1 && rankCounts[11] == 1 && rankCounts[12] == 1 && rankCounts[0] == 1;
		// A straight needs five distinct ranks spanning exactly 4, for example ranks 3..7 (7 - 3 =
		// 4). A run starting at rank 0 is excluded here, so rank 0 counts in a straight only as
		// part of the 9..12 run.
		boolean hasStraight = highestRank - lowestRank == 4 && distinctRankCount == 5 && lowestRank != 0 || hasRoyal;
		boolean hasFlush = distinctSuitCount == 1;
		if(hasFlush && hasStraight)
			if(hasRoyal)
				return 10;
			else
				return 9;
		if(rankSlots[quadsSlot] != -1)
			return 8;
		if(rankSlots[tripsSlot] != -1 && (rankSlots[pairSlot] != -1 || rankSlots[secondPairSlot] != -1))
			return 7;
		if(hasFlush)
			return 6;
		if(hasStraight)
			return 5;
		if(rankSlots[tripsSlot] != -1)
			return 4;
		// Three distinct ranks among five cards means two pairs here, because three of a kind
		// already returned above.
		if(distinctRankCount == 3)
			return 3;
		if(distinctRankCount == 4)
			if(rankCounts[0] != 2 && rankCounts[10] != 2 && rankCounts[11] != 2 && rankCounts[12] != 2)
				return 1;
			else
				return 2;
		else
			return 0;
	}

	/**
	 * Returns 2 if the rank-11 card of suit flushSuit (0) is in the hand, 1 for any other rank of
	 * that suit and 0 if absent.
	 */
	public int cardBonusFor(int rank)
	{
		if(cardPresent[flushSuit][rank])
			return rank != 11 ? 1 : 2;
		else
			return 0;
	}

	public int bestBonus(int rank1, int rank2)
	{
		int val1 = cardBonusFor(rank1);
		int val2 = cardBonusFor(rank2);
		return val1 <= val2 ? val2 : val1;
	}

	// extra multiplier for the winning cards of suit 0
	public int getHandBonus()
	{
		// Adds to the payout multiplier for suit-0 cards in the scoring ranks. Straights get 2 if
		// rank 11 of suit 0 is present, and flushes get 1 for being all suit 0 plus 1 for rank 11
		// of suit 0. Straight and royal flushes get 25 only when all five cards are suit 0.
		switch(handRank)
		{
		case 0: // '\0'
		default:
			return 0;

		case 1: // '\001'
			return 0;

		case 2: // '\002'
			return cardBonusFor(rankSlots[pairSlot]);

		case 3: // '\003'
			return bestBonus(rankSlots[pairSlot], rankSlots[secondPairSlot]);

		case 4: // '\004'
			return cardBonusFor(rankSlots[tripsSlot]);

		case 5: // '\005'
			return !cardPresent[flushSuit][11] ? 0 : 2;

		case 6: // '\006'
			return (suitCounts[flushSuit] != 5 ? 0 : 1) + (!cardPresent[flushSuit][11] ? 0 : 1);

		case 7: // '\007'
			return bestBonus(rankSlots[pairSlot], rankSlots[tripsSlot]);

		case 8: // '\b'
			return cardBonusFor(rankSlots[quadsSlot]);

		case 9: // '\t'
		case 10: // '\n'
			return suitCounts[flushSuit] != 5 ? 0 : 25;
		}
	}

	/**
	 * Scores the finished hand and pays ranks above 1. For example, two pairs (payout 2) with a
	 * bonus of 1 on a bet of 10 pays (2 + 1) * 10 = 30 credits.
	 */
	public void settleHand()
	{
		handRank = getHandRank();
		handBonus = getHandBonus();
		if(handRank > 1)
		{
			super.sumAmount = (payoutTable[handRank] + handBonus) * currentBet;
			app.addCredits(super.sumAmount);
			if(handBonus > 0)
				royalWon = true;
			setGameState(2);
		} else
		{
			setGameState(3);
		}
		SplashCanvas.markFullDirty();
	}

	/**
	 * Alternates between the two light patterns on even and odd countdown values while the flash
	 * timer runs.
	 */
	public void drawFlashHint(Graphics g)
	{
		if(flashTimer.running)
			if(flashCountdown % 2 == 0)
				drawFlashFrameA(g);
			else
				drawFlashFrameB(g);
	}

	/**
	 * Lights all use frame 2: nine across the top, three at each of the two x bases in
	 * GameConstants.lightXs, and two down each side.
	 */
	public void drawFlashFrameA(Graphics g)
	{
		int i = 0;
		int j = 9;
		int k = 3;
		int l = 2;
		for(int col = 0; col < j; col++)
			lightSprites.drawFrame(g, 22 + col * 24 + col / 4, 4, 2);

		for(int col = 0; col < k; col++)
		{
			lightSprites.drawFrame(g, GameConstants.lightXs[0] + col * 24, 47, 2);
			lightSprites.drawFrame(g, GameConstants.lightXs[1] + col * 24, 47, 2);
		}

		for(int row = 0; row < l; row++)
		{
			lightSprites.drawFrame(g, 12, 15 + row * 21, 2);
			lightSprites.drawFrame(g, 216, 26 + row * 21, 2);
		}

	}

	/**
	 * Each group toggles between frames 0 and 1 light by light, so neighbouring lights differ. The
	 * side columns are offset by a row from drawFlashFrameA, so the two patterns alternate.
	 */
	public void drawFlashFrameB(Graphics g)
	{
		int i = 0;
		int j = 9;
		int k = 3;
		int l = 2;
		int frameA = 0;
		int startFrame = 1;
		for(int col = 0; col < j; col++)
		{
			frameA = (frameA + 1) % 2;
			lightSprites.drawFrame(g, 10 + col * 24 + col / 2, 4, frameA);
		}

		int startIndex = 0;
		int frameB = 1;
		for(int row = 0; row < l; row++)
		{
			frameB = (frameB + 1) % 2;
			lightSprites.drawFrame(g, 215, 15 + row * 21, frameB);
		}

		for(int col = 0; col < k; col++)
		{
			frameA = (frameA + 1) % 2;
			frameB = (frameB + 1) % 2;
			lightSprites.drawFrame(g, GameConstants.flashLightXs[0] + col * 24, 46, frameA);
			lightSprites.drawFrame(g, GameConstants.flashLightXs[1] + col * 24, 46, frameB);
		}

		int frameC = 1;
		for(int row = 0; row < l; row++)
		{
			frameC = (frameC + 1) % 2;
			lightSprites.drawFrame(g, 12, 26 + row * 21, frameC);
		}

	}

	/**
	 * Shows five rows of hand name and multiplier; with ladderOffset 5 the last row is
	 * handNames[10] with "250 : 1".
	 */
	public void drawPayoutTable(Graphics g)
	{
		g.drawImage(super.menuBackground, 0, 0, 20);
		drawOutline(g, 0xf8d661, 2, 105, 235, 151);
		drawOutline(g, 0xf8d661, 4, 107, 231, 147);
		for(int i = 1; i < 6; i++)
		{
			app.fontTwelve10B.drawString(g, handNames[i + ladderOffset], 7, 88 + i * 28, 20);
			app.fontTwelve10B.drawString(g, new StringBuffer().append(String.valueOf(payoutTable[i + ladderOffset])).append(" : 1").toString(), 231, 88 + i * 28, 24);
		}

		super.paintContent(g);
	}

	/**
	 * Key code 2 returns to the first page and 5 goes to the second, while -9996 toggles between
	 * them. -9997 closes the table and restores the label for the current state and selection.
	 * Every key repaints the screen.
	 */
	public void handleGambleKey(int key)
	{
		switch(key)
		{
		case 2: // '\002'
			if(ladderOffset == 5)
			{
				ladderOffset = 0;
				super.message = gambleLabel;
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			}
			break;

		case 5: // '\005'
			if(ladderOffset == 0)
			{
				ladderOffset = 5;
				super.message = gamblePickLabel;
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			}
			break;

		case -9997: 
			gambleMode = false;
			ladderOffset = 0;
			if(super.state == 5)
			{
				if(super.selectedSlot > 0)
					super.message = buttonLabels[7];
				else
					super.message = buttonLabels[6];
			} else
			if(super.state == 0 && super.selectedSlot == 0)
				super.message = buttonLabels[6];
			else
				super.message = buttonLabels[super.selectedSlot];
			super.subMessage = defaultStatus;
			setLabelRect(1, super.subMessage, GameConstants.rightLabelRect, 5);
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			break;

		case -9996: 
			if(ladderOffset == 0)
			{
				ladderOffset = 5;
				super.message = gamblePickLabel;
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			} else
			{
				ladderOffset = 0;
				super.message = gambleLabel;
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			}
			break;
		}
		SplashCanvas.markFullDirty();
	}

	/**
	 * Draws the selection buttons 0..slotTotal-1 under a bevel, then the outline segments linking
	 * them in light blue. Segments for held cards are redrawn in orange. The label shows
	 * buttonLabels[8] when paused is set and buttonLabels[7] otherwise. paused is set by
	 * drawHeldCards and cleared on each hold toggle and on entering state 5.
	 */
	public void drawGambleScreen(Graphics g)
	{
		drawBevel(g, GameConstants.palette, 86, 240, 129, 60);
		for(int i = 0; i < super.slotTotal; i++)
		{
			super.keyButton.drawFrame(g, GameConstants.keyPositions[i], 275, super.slotCounts[i]);
			app.fontNumber8a.drawString(g, String.valueOf(i), GameConstants.keyPositions[i] + 4, 281, 20);
		}

		g.setColor(0xbad0e8);
		for(int i = 1; i < 6; i++)
		{
			g.fillRect(98, 255, 2, 20);
			g.fillRect(98, 255, 53, 2);
			g.fillRect(123, 255, 2, 20);
			g.fillRect(123, 255, 28, 2);
			g.fillRect(150, 255, 2, 20);
			g.fillRect(151, 255, 27, 2);
			g.fillRect(175, 255, 2, 20);
			g.fillRect(151, 255, 54, 2);
			g.fillRect(204, 255, 2, 20);
		}

		for(int i = 1; i < 6; i++)
		{
			if(super.slotFlags[i - 1])
			{
				g.setColor(0xff8400);
				switch(i)
				{
				case 1: // '\001'
					g.fillRect(98, 255, 2, 20);
					g.fillRect(98, 255, 53, 2);
					break;

				case 2: // '\002'
					g.fillRect(123, 255, 2, 20);
					g.fillRect(123, 255, 28, 2);
					break;

				case 3: // '\003'
					g.fillRect(150, 255, 2, 20);
					break;

				case 4: // '\004'
					g.fillRect(151, 255, 27, 2);
					g.fillRect(175, 255, 2, 20);
					break;

				case 5: // '\005'
					g.fillRect(151, 255, 54, 2);
					g.fillRect(204, 255, 2, 20);
					break;
				}
			}
			if(super.paused)
				app.fontNumber8a.drawString(g, buttonLabels[8], 149, 244, 17);
			else
				app.fontNumber8a.drawString(g, buttonLabels[7], 149, 244, 17);
		}

	}
}
