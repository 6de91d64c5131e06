/*
 * Runs the blackjack table as a screen built on CasinoScreen. Showing it calls loadImages, which
 * reads texts from pack blocks 6 and 4, loads the sounds and sprite sheets, and builds one deck
 * shared by a dealer hand and two player hands; hiding it stops the sounds and drops these
 * objects. Play is a state machine driven by setGameState and onKeyReleased: 1 is the start
 * prompt, 0 betting, 4 the insurance question, 6 playing the hands, and 2 or 3 come after
 * settleRound. Chips leave the app's credits as they are placed or staked, and settleRound adds
 * back each payout, stake included.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BlackjackScreen extends CasinoScreen
{
	private SpriteSheet cardSprites;
	private SpriteSheet numberSprites;
	private String[] dealerMessages;
	private String[] actionLabels;
	private String[] payoutTexts;
	private String[] buttonLabels;
	private String[] betLabels;
	private String dealLabel;
	private String defaultStatus;
	private String startStatus;
	private String yesText;
	private String noText;
	/**
	 * Holds the left label while the in-game menu is open, so it can be restored when the menu
	 * closes.
	 */
	private String savedStatus;
	private Deck deck;
	private Hand dealer;
	/**
	 * hands[1] is played only after a split; activeHand picks the hand that receives hit, stand
	 * and double.
	 */
	private Hand[] hands;
	private int activeHand;
	/**
	 * The base stake of this round, already taken from the credits. A hand's stake is currentBet *
	 * multiplier.
	 */
	private int currentBet;
	/**
	 * The last stake dealt, kept across rounds so placeBet can repeat it.
	 */
	private int savedBet;
	/**
	 * Half the bet when insurance was taken, otherwise 0.
	 */
	private int insuranceBet;
	/**
	 * Set only by placeBet; deal goes on only when it is true.
	 */
	private boolean betPlaced;
	public CasinoMIDlet app;
	/**
	 * True from loading on show until the release on hide.
	 */
	public boolean initialized;

	public BlackjackScreen(CasinoMIDlet app)
	{
		super(app);
		this.app = app;
		initialized = false;
	}

	public void loadImages()
	{
		super.loadImages();
		SplashCanvas.selectBlock((short) 6);
		dealLabel = SplashCanvas.getString((short) 1);
		defaultStatus = SplashCanvas.getString((short) 0);
		yesText = SplashCanvas.getString((short) 2);
		noText = SplashCanvas.getString((short) 3);
		buttonLabels = (String[]) SplashCanvas.getValue((short) 24);
		startStatus = SplashCanvas.getString((short) 25);
		betLabels = new String[3];
		betLabels[0] = SplashCanvas.getString((short) 18);
		betLabels[1] = SplashCanvas.getString((short) 19);
		betLabels[2] = SplashCanvas.getString((short) 20);
		// The blackjack texts: section 4 refers to the language's section G, loaded just before.
		short[] deps = new short[1];
		deps[0] = CasinoMIDlet.menuTextG;
		SplashCanvas.loadBlock(CasinoMIDlet.menuTextG, null);
		SplashCanvas.loadBlock((short) 4, deps);
		SplashCanvas.selectBlock((short) 4);
		dealerMessages = (String[]) SplashCanvas.getValue((short) 0);
		actionLabels = (String[]) SplashCanvas.getValue((short) 1);
		payoutTexts = (String[]) SplashCanvas.getValue((short) 2);
		// The popup texts are read from block 6.
		SplashCanvas.selectBlock((short) 6);
		super.loseSound = GameMidlet.getSoundManager().loadSound("lose.mid");
		super.winSound = GameMidlet.getSoundManager().loadSound("win.mid");
		// The dealer hand and both player hands draw from this one deck, which is shuffled at the
		// start of each betting round.
		deck = new Deck(1);
		dealer = new Hand(deck, true);
		hands = new Hand[] {new Hand(deck, false), new Hand(deck, false)};
		// The sheets are built only when null. Hiding the screen clears them, so the next entry
		// loads them again.
		if(cardSprites == null)
		{
			Image img = GameMidlet.loadImage("cards.png");
			// cards.png is cut into 8 equal frames across and Cardsnumber.png into 30, each the
			// full image height; a 328-pixel cards.png gives frames 41 wide.
			cardSprites = new SpriteSheet(this, img, img.getWidth() / 8, img.getHeight());
		}
		if(numberSprites == null)
		{
			Image img = GameMidlet.loadImage("Cardsnumber.png");
			numberSprites = new SpriteSheet(this, img, img.getWidth() / 30, img.getHeight());
		}
	}

	public void onFocusChanged(boolean visible)
	{
		super.onFocusChanged(visible);
		// initialized stays true until the screen is hidden, so repeated visible calls load
		// nothing.
		if(visible)
		{
			if(!initialized)
			{
				loadImages();
				initialized = true;
				checkBalance();
				setGameState(1);
			}
		} else
		{
			// The menu and hourglass flags are cleared on every hide, even when nothing was
			// loaded.
			super.inMenu = false;
			super.dirty2 = false;
			if(!initialized) return;
			GameMidlet.getSoundManager().stopAll();
			GameMidlet.getSoundManager().closeAll();
			// loadImages rebuilds everything dropped here. initialized false makes the next
			// visible call do that and return to state 1.
			savedStatus = null;
			cardSprites = null;
			numberSprites = null;
			deck = null;
			dealer = null;
			hands = null;
			initialized = false;
		}
	}

	public void setGameState(int state)
	{
		super.state = state;
		switch(super.state)
		{
		// State 1 is the start prompt on entry, state 0 the betting of each new round.
		case 1:
			super.lastSlot = 250;
			resetState();
			super.gameMode = 1;
			super.fontRenderer = app.fontMoneyGray;
			// Clearing savedBet means the first deal after entering the screen cannot repeat a
			// stake from an earlier visit.
			savedBet = 0;
			// slotCounts marks the highlighted key slot with 2, slot 1 here; the arrow keys in
			// state 0 move that mark.
			super.slotCounts = new int[] {0, 2, 0, 0, 0, 0};
			super.slotLevels = new int[] {7, 1, 2, 3, 4, 5};
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			super.promptText = startStatus;
			break;

		case 0:
			checkBalance();
			super.selectedSlot = 1;
			super.slotCounts = new int[] {0, 2, 0, 0, 0, 0};
			super.message = buttonLabels[super.selectedSlot];
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			chooseSumMessage();
			super.sumAmount = 0;
			choosePrizeMessage();
			chooseStakeMessage();
			chooseBetMessage();
			super.prizeAmount++;
			super.highlightPending = false;
			super.fontRenderer = app.fontMoneyGray;
			deck.shuffle();
			dealer.reset();
			hands[0].reset();
			hands[1].reset();
			activeHand = 0;
			// currentBet drops to 0 each round while savedBet is kept, so pressing 0 with no chips
			// on the table repeats the previous stake.
			currentBet = 0;
			insuranceBet = 0;
			betPlaced = false;
			break;

		case 2: // win
			// betAmount counts wins in a row and stakeAmount losses in a row; each result clears
			// the other counter.
			super.betAmount++;
			super.stakeAmount = 0;
			// sumAmount is the payout that settleRound set just before, so a blackjack on a 30 bet
			// shows betLabels[1] followed by " $75".
			super.resultText = new StringBuffer().append(betLabels[1]).append(" $").append(super.sumAmount).toString();
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			app.saveState(0);
			playTone(super.winSound);
			break;

		case 3: // lose
			super.stakeAmount++;
			super.betAmount = 0;
			app.saveState(0);
			super.message = dealLabel;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			playTone(super.loseSound);
			break;

		case 4: // insurance question
			super.promptText = dealerMessages[5];
			super.message = yesText;
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			break;

		case 6: // the player's hands
			super.message = actionLabels[1];
			setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			break;
		}
	}

	/**
	 * Takes the chips on the table, or repeats the last bet when none is placed and the credits
	 * cover it.
	 */
	public void placeBet()
	{
		// Chips on the table were taken from the credits as they were placed, so only the repeat
		// path subtracts here. With savedBet 30 and 20 credits nothing is placed, and deal stops.
		if(currentBet > 0)
		{
			betPlaced = true;
			savedBet = currentBet;
		} else
		if(savedBet > 0 && app.getCredits() - savedBet >= 0)
		{
			currentBet = savedBet;
			app.subtractCredits(currentBet);
			betPlaced = true;
		}
	}

	/**
	 * Two cards to the player and two to the dealer, the dealer's first one face down; insurance
	 * is asked when the dealer's up card is an ace.
	 */
	public void deal()
	{
		placeBet();
		if(!betPlaced)
			return;
		Hand player = hands[0];
		player.setPosition(GameConstants.handXs[1], GameConstants.handYs[0]);
		dealer.setPosition(GameConstants.handXs[1], GameConstants.handYs[2]);
		// The cards alternate player, dealer, player, dealer, and BlackjackTest.rig stacks the
		// deck in that order.
		player.addCard();
		dealer.addCard();
		player.addCard();
		dealer.addCard();
		player.checkPair();
		player.checkBlackjack();
		dealer.checkBlackjack();
		// Doubling and splitting each cost one more currentBet, so both need at least that much in
		// credits; splitting also needs a pair.
		player.canDouble = app.getCredits() >= currentBet;
		player.canSplit = player.pair && player.canDouble;
		super.fontRenderer = app.fontMoneyYellow;
		// Insurance costs half the bet, rounded down (30 gives 15, 25 gives 12), so the question
		// is asked only when the credits cover that half.
		if(dealer.insuranceOffered && app.getCredits() >= currentBet / 2)
			setGameState(4);
		else
			continueHand();
		SplashCanvas.markFullDirty();
	}

	public void takeInsurance(boolean taken)
	{
		if(taken)
		{
			// When insurance is declined, insuranceBet stays at the 0 set in state 0, and
			// settleRound pays no insurance.
			insuranceBet = currentBet / 2;
			app.subtractCredits(insuranceBet);
		}
		continueHand();
	}

	// A blackjack on either side ends the round at once; otherwise the player plays.
	private void continueHand()
	{
		if(hands[0].hasBlackjack || dealer.hasBlackjack)
			settleRound();
		else
			setGameState(6);
	}

	public void hit()
	{
		Hand hand = hands[activeHand];
		hand.addCard();
		// After a third card, doubling and splitting are no longer offered.
		hand.canDouble = false;
		hand.canSplit = false;
		// A bust ends this hand at once through stand, which moves on to the second hand or
		// settles the round.
		if(hand.getScore() > 21)
			stand();
		SplashCanvas.markFullDirty();
	}

	public void stand()
	{
		hands[activeHand].finished = true;
		// The second hand is played only after a split. After it, or when there was no split, the
		// round is settled.
		if(activeHand == 0 && hands[1].split)
			activeHand = 1;
		else
			settleRound();
		SplashCanvas.markFullDirty();
	}

	// A second equal stake, one more card, and the hand is done.
	public void doubleDown()
	{
		Hand hand = hands[activeHand];
		// Needs exactly two cards and credits for one more currentBet; otherwise the key does
		// nothing.
		if(!hand.canDouble || hand.cardCount != 2 || app.getCredits() < currentBet)
			return;
		app.subtractCredits(currentBet);
		hand.setDoubled(true);
		hand.addCard();
		// The doubled hand gets exactly one card and is finished through stand, so play moves to
		// the other hand or to settling.
		stand();
	}

	// The pair becomes two hands, one card each plus a new one, played in turn with a second stake.
	public void split()
	{
		Hand first = hands[0];
		Hand second = hands[1];
		// A split is allowed once per round, since first.split blocks a second one, and the extra
		// stake needs credits of at least currentBet.
		if(!first.canSplit || first.split || app.getCredits() < currentBet)
			return;
		app.subtractCredits(currentBet);
		second.reset();
		// The second card moves to hands[1], and its slot in hands[0] is set to -1, 0 and -1.
		second.cardIds[0] = first.cardIds[1];
		second.cardValues[0] = first.cardValues[1];
		second.cardAltValues[0] = first.cardAltValues[1];
		second.cardCount = 1;
		first.cardIds[1] = -1;
		first.cardValues[1] = 0;
		first.cardAltValues[1] = -1;
		first.cardCount = 1;
		first.split = true;
		second.split = true;
		first.canSplit = false;
		second.setPosition(GameConstants.handXs[1], GameConstants.handYs[1]);
		// Each hand draws one card, the first hand first. With 8 and 8 dealt and the next draws 10
		// and 2, the hands hold 18 and 10, as aSplitPairPlaysTwoHandsInTurn checks.
		first.addCard();
		second.addCard();
		// Doubling is recomputed after the split stake has left the credits.
		first.canDouble = app.getCredits() >= currentBet;
		second.canDouble = first.canDouble;
		SplashCanvas.markFullDirty();
	}

	/**
	 * The dealer shows the hidden card and draws below 17 while a hand still stands; then each
	 * hand is paid: blackjack 3:2, a win 1:1 and a push its stake back, insurance 2:1 when the
	 * dealer has blackjack.
	 */
	public void settleRound()
	{
		// Setting softScoring reveals the dealer's hidden card: drawHand shows its face and
		// getScore counts it.
		dealer.softScoring = true;
		// The dealer draws only while some hand can still win on score: the first hand has no
		// blackjack, and it or a split second hand is 21 or under. A single hand that busted at 25
		// leaves the dealer's two cards unchanged.
		boolean standing = !hands[0].hasBlackjack && (hands[0].getScore() <= 21 || hands[1].split && hands[1].getScore() <= 21);
		while(standing && !dealer.hasBlackjack && dealer.getScore() < 17)
			dealer.addCard();
		int dealerScore = dealer.getScore();
		StringBuffer text = new StringBuffer();
		// paid includes the returned stakes, because every stake already left the credits. On a 30
		// bet a win pays 60, a push 30 and a blackjack 30 + 45 = 75.
		int paid = 0;
		for(int i = 0; i < 2; i++)
		{
			Hand hand = hands[i];
			if(i == 1 && !hand.split)
				break;
			int stake = currentBet * hand.multiplier;
			int score = hand.getScore();
			String result;
			// A split hand of 21 with two cards is scored as an ordinary 21, not as a blackjack.
			if(hand.hasBlackjack && !hand.split)
			{
				if(dealer.hasBlackjack)
				{
					paid += stake;
					result = dealerMessages[7];
				} else
				{
					// stake * 3 / 2 rounds down, so a 25 stake gets 25 + 37 = 62.
					paid += stake + stake * 3 / 2;
					result = dealerMessages[4];
				}
			} else
			if(score > 21)
				result = dealerMessages[0];
			else
			if(dealer.hasBlackjack || dealerScore <= 21 && dealerScore > score)
				result = dealerMessages[2];
			else
			if(dealerScore == score)
			{
				// Reached only when the hand did not bust and the dealer neither has blackjack nor
				// beats it. Bust is tested before the dealer, so a busted hand loses even when the
				// dealer busts too.
				paid += stake;
				result = dealerMessages[7];
			} else
			{
				// The dealer busted or scored lower: the stake comes back plus an equal win.
				paid += stake * 2;
				result = dealerMessages[3];
			}
			text.append(result).append(' ');
		}
		if(insuranceBet > 0 && dealer.hasBlackjack)
		{
			// Three times the insurance is its stake back plus 2:1, so 15 returns 45.
			paid += insuranceBet * 3;
			text.append(dealerMessages[6]).append(' ');
		}
		// The prompt lists each hand's result, then the insurance text when it paid, then
		// dealerMessages[1] and the dealer's score.
		text.append(dealerMessages[1]).append(' ').append(dealerScore);
		super.promptText = text.toString();
		super.sumAmount = paid;
		app.addCredits(paid);
		// Any payout leads to state 2, so a push, which only returns the stake, also shows the win
		// state.
		if(paid > 0)
			setGameState(2);
		else
			setGameState(3);
		SplashCanvas.markFullDirty();
	}

	public void paintContent(Graphics g)
	{
		// Nothing is drawn while a resume is pending or another screen is current.
		if(app.resumeRequested) return;
		if(app.getCurrentScreen() != this) return;
		if(super.dirty2)
		{
			// Anchor 3 is Graphics.HCENTER | VCENTER, so the hourglass is centred at 120, 160, the
			// middle of the 240 x 320 area filled below.
			g.drawImage(super.hourglassImage2, 120, 160, 3);
			return;
		}
		g.setColor(0x0a3919);
		g.fillRect(0, 0, 240, 320);
		app.fontTwelve10B.drawString(g, payoutTexts[0], 120, 100, 17);
		app.fontTwelve10B.drawString(g, payoutTexts[1], 120, 115, 17);
		// Cards are hidden during betting and the start prompt. In states 2 and 3 the settled
		// hands stay visible with the dealer's card revealed.
		if(super.state != 0 && super.state != 1)
		{
			drawHand(g, dealer);
			drawHand(g, hands[0]);
			if(hands[1].split)
				drawHand(g, hands[1]);
		}
		switch(super.state)
		{
		case 0:
			super.fontRenderer.drawString(g, String.valueOf(currentBet), 236, GameConstants.handYs[0] + 20, 24);
			drawSlots(g);
			break;

		case 1:
			paintInfo(g, 0);
			break;

		case 2:
			paintInfo(g, 1);
			break;

		case 3:
			paintInfo(g, 0);
			break;

		case 4:
			drawBevel(g, GameConstants.palette, 0, 240, 240, 60);
			app.fontTwelve10B.drawString(g, super.promptText, 120, 245, 17);
			drawKeys(g, new String[] {yesText, noText}, new boolean[] {true, true});
			break;

		case 6:
			Hand hand = hands[activeHand];
			drawBevel(g, GameConstants.palette, 0, 240, 240, 60);
			// drawKeys reads one flag per label, so actionLabels can have at most these four
			// entries; double is enabled only before a third card.
			drawKeys(g, actionLabels, new boolean[] {true, true, hand.canDouble && hand.cardCount == 2, hand.canSplit});
			break;
		}
		// Painted last, so whatever the base class draws lies over the table.
		super.paintContent(g);
	}

	// The face is frame 0, or 5, 6 and 7 for the pictures; frame 1 is the back.
	public void drawHand(Graphics g, Hand hand)
	{
		for(int i = 0; i < hand.cardCount; i++)
		{
			// Cards fan out 15 pixels apart from the hand's position.
			int x = hand.posX + i * 15;
			// Until settleRound sets softScoring, the dealer's first card shows frame 1 instead of
			// its face.
			if(hand.dealer && i == 0 && !hand.softScoring)
			{
				cardSprites.drawFrame(g, x, hand.posY, 1);
				continue;
			}
			int rank = hand.cardValues[i];
			// rank - 5 maps ranks 10 to 12 onto frames 5 to 7.
			cardSprites.drawFrame(g, x, hand.posY, rank >= 10 ? rank - 5 : 0);
			numberSprites.drawFrame(g, x + 5, hand.posY + 5, hand.cardAltValues[i]);
			numberSprites.drawFrame(g, x + 5, hand.posY + 20, hand.cardIds[i]);
		}
		// The hand being played in state 6 is drawn in yellow, every other hand in gray.
		CustomFont font = hand == hands[activeHand] && super.state == 6 ? app.fontMoneyYellow : app.fontMoneyGray;
		// For the dealer before settling, this is getScore without the face-down card: 1 for a
		// hidden 10 with an ace up.
		font.drawString(g, String.valueOf(hand.getScore()), GameConstants.handXs[0] + 4, hand.posY + 20, 20);
		if(!hand.dealer)
			font.drawString(g, String.valueOf(currentBet * hand.multiplier), 236, hand.posY + 20, 24);
	}

	// Key buttons 1, 2, ... with their labels, two a row in the bottom box; gray when not allowed.
	public void drawKeys(Graphics g, String[] labels, boolean[] enabled)
	{
		for(int i = 0; i < labels.length; i++)
		{
			// Columns sit at x 6 and 124. The last row is at y 275 and earlier rows rise by 25
			// each. With four labels, keys 1 and 2 go to y 250 and keys 3 and 4 to 275; with two
			// labels both sit at 275. enabled needs at least as many flags as there are labels.
			int x = 6 + (i % 2) * 118;
			int y = 275 - ((labels.length - 1) / 2 - i / 2) * 25;
			super.keyButton.drawFrame(g, x, y, 0);
			app.fontNumber8a.drawString(g, String.valueOf(i + 1), x + 4, y + 6, 20);
			(enabled[i] ? app.fontTwelve10B : app.fontTwelve10Gray).drawString(g, labels[i], x + super.keyButton.getFrameWidth() + 2, y + 4, 20);
		}
	}

	public void onKeyPressed(int dir)
	{
		if(app.getCurrentScreen() != this)
			return;
		// Presses are ignored while a popup is shown.
		if(super.popupShown)
			return;
		// Setting dirty2 makes paintContent show only the hourglass until the key is handled.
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
		if(dir == -9997 && (super.state == 1 || super.state == 0 && currentBet == 0 || super.state == 3 || super.state == 2))
		{
			super.dirty2 = true;
			SplashCanvas.markFullDirty();
		}
		// The base class moves the key row's selection while betting and the in-game menu's.
		if(super.state == 0 || super.inMenu)
			super.onKeyPressed(dir);
	}

	public void onKeyReleased(int key)
	{
		if(app.getCurrentScreen() != this)
			return;
		// While an overlay is up, only -9996 goes on, and it sets the hourglass below and returns.
		if(super.overlayShown && key != -9996)
			return;
		super.onKeyReleased(key);
		// While the base class reports keyStep above 0, the release stops here.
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
			// When the menu has just closed, the label saved in savedStatus comes back and
			// subMessage returns to defaultStatus.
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
		if(key == -9997)
		{
			// With money on the table the in-game menu opens, else the game is left.
			if(super.state == 4 || super.state == 6 || super.state == 0 && currentBet > 0)
			{
				// Saved so the label can be restored when the menu closes.
				savedStatus = super.message;
				openMenu();
			} else
			{
				app.saveState(0);
				app.setScreen(app.titleScreen);
			}
			SplashCanvas.markFullDirty();
			return;
		}
		switch(super.state)
		{
		case 1:
		case 2:
		case 3:
			// -9996 starts the next betting round from the start prompt or from a finished round.
			if(key == -9996)
			{
				setGameState(0);
				SplashCanvas.markFullDirty();
			}
			break;

		case 0:
			int slot = -1;
			// Keys '0' to '5' (48 to 53) pick slots 0 to 5 directly, and -9996 acts on the
			// highlighted slot; any other key leaves slot at -1.
			if(key >= 48 && key <= 53)
				slot = key - 48;
			else
			if(key == -9996)
				slot = super.selectedSlot;
			if(slot == 0)
			{
				deal();
			} else
			if(slot == 1)
			{
				// Slot 1 returns every chip on the table to the credits.
				app.addCredits(currentBet);
				currentBet = 0;
				super.fontRenderer = app.fontMoneyGray;
			} else
			if(slot > 1)
			{
				// The bet is capped at lastSlot (250); a larger chip only adds the remainder.
				int amount = super.denominations[slot - 2];
				// The credit check uses the full chip value, before the cap trims it: with 240 on
				// the table a 25 chip adds only 10 but still needs 25 credits.
				if(app.getCredits() - amount >= 0 && currentBet != super.lastSlot)
				{
					if(currentBet + amount > super.lastSlot)
						amount = super.lastSlot - currentBet;
					currentBet += amount;
					app.subtractCredits(amount);
					super.fontRenderer = app.fontMoneyYellow;
				}
			} else
			if(key == 2 || key == 5)
			{
				// Key values 2 and 5 move the highlight left and right with wrap-around. Adding
				// slotTotal before subtracting keeps the index from going negative, so with 6
				// slots, slot 0 moves to 5.
				super.slotCounts[super.selectedSlot] = 0;
				if(key == 2)
					super.selectedSlot = (super.selectedSlot + super.slotTotal - 1) % super.slotTotal;
				else
					super.selectedSlot = (super.selectedSlot + 1) % super.slotTotal;
				super.slotCounts[super.selectedSlot] = 2;
				super.message = buttonLabels[super.selectedSlot];
				// Slot 0 shows buttonLabels[6] rather than buttonLabels[0].
				if(super.selectedSlot == 0)
					super.message = buttonLabels[6];
				setLabelRect(0, super.message, GameConstants.leftLabelRect, 5);
			}
			SplashCanvas.markFullDirty();
			break;

		case 4:
			// '1' (49) or -9996 takes the insurance and '2' declines it; any other key leaves the
			// question open.
			if(key == 49 || key == -9996)
				takeInsurance(true);
			else
			if(key == 50)
				takeInsurance(false);
			SplashCanvas.markFullDirty();
			break;

		case 6:
			// '1' hits, '2' or -9996 stands, '3' doubles and '4' splits; other keys only repaint.
			if(key == 49)
				hit();
			else
			if(key == 50 || key == -9996)
				stand();
			else
			if(key == 51)
				doubleDown();
			else
			if(key == 52)
				split();
			SplashCanvas.markFullDirty();
			break;
		}
	}
}
