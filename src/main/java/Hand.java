/**
 * Models one blackjack-style hand of at most 11 cards drawn from a shared Deck, with card ids,
 * ranks and offset ranks kept in parallel arrays that reset clears. The dealer flag decides which
 * action flags reset enables, and whether getScore counts every card with a soft bonus or leaves
 * out the first card. checkPair and checkBlackjack set flags from the cards already drawn, and
 * setDoubled keeps multiplier in step with doubled.
 */
public final class Hand
{
    private Card card;
    private Deck deck;
    private short[] cardsBuffer;
    public int[] cardIds;
    public int[] cardValues;
    public int[] cardAltValues;
    private int handTotal;
    public boolean canSplit;
    public boolean insuranceOffered;
    public boolean hasBlackjack;
    public boolean dealer;
    public boolean canDouble;
    public boolean finished;
    public boolean doubled;
    public boolean canSurrender;
    public boolean split;
    public boolean canHit;
    public boolean canStand;
    public boolean pair;
    public boolean canDeal;
    public boolean softScoring;
    public int posX;
    public int posY;
    public int cardCount;
    public int faceOffset;
    public int extra;
    public int multiplier;
    public int splitCount;
    public int bonus;
    
    /**
     * The flag dealer marks the dealer's hand.
     */
    public Hand(Deck deck, boolean dealer) {
        this.card = new Card();
        this.cardsBuffer = new short[2];
        this.cardIds = new int[11];
        this.cardValues = new int[11];
        this.cardAltValues = new int[11];
        this.handTotal = 0;
        this.faceOffset = 0;
        this.extra = 0;
        this.multiplier = 1;
        this.splitCount = 0;
        this.bonus = 0;
        this.deck = deck;
        this.dealer = dealer;
        // reset must run after dealer is set, because it branches on that flag.
        this.reset();
    }
    
    public void reset() {
        this.cardCount = 0;
        for (int i = 0; i < 11; ++i) {
            this.cardIds[i] = -1;
            this.cardValues[i] = 0;
            this.cardAltValues[i] = -1;
        }
        this.pair = false;
        this.finished = false;
        this.setDoubled(false);
        this.split = false;
        this.hasBlackjack = false;
        this.insuranceOffered = false;
        // The dealer branch leaves canHit and the double, surrender and split flags as they were.
        if (this.dealer) {
            this.canStand = false;
            this.canDeal = false;
            this.softScoring = false;
            this.finished = true;
        }
        else {
            this.canHit = true;
            this.canStand = true;
            this.canDeal = true;
            this.softScoring = true;
            this.canDouble = false;
            this.canSurrender = false;
            this.canSplit = false;
        }
    }
    
    /**
     * Calls beyond 11 cards are ignored. An id of 27 or 29 stores the rank plus 13 as the
     * alternate value; other ids store the rank itself.
     */
    public void addCard() {
        if (this.cardCount >= 11) {
            return;
        }
        this.card = this.deck.draw();
        this.cardIds[this.cardCount] = this.card.getSuit() + 26;
        this.cardValues[this.cardCount] = this.card.getCardRank();
        if (this.cardIds[this.cardCount] == 27 || this.cardIds[this.cardCount] == 29) {
            this.faceOffset = 13;
        }
        else {
            this.faceOffset = 0;
        }
        this.cardAltValues[this.cardCount] = this.card.getCardRank() + this.faceOffset;
        ++this.cardCount;
    }
    
    /**
     * Sums pointValue over the held cards, using the last drawn Card as the helper. With soft
     * scoring, 10 is added when the total is under 12 and some card is worth 1; for example, 1 and
     * 6 give 7, then 17. Without soft scoring there is no bonus, and the first card's points are
     * subtracted; for example, 10 and 7 give 7.
     */
    public int getScore() {
        this.handTotal = 0;
        int n = 0;
        for (int i = 0; i < this.cardCount; ++i) {
            this.handTotal += this.card.pointValue(this.cardValues[i]);
            if (this.card.pointValue(this.cardValues[i]) == 1) {
                ++n;
            }
        }
        if (this.softScoring) {
            if (this.handTotal < 12 && n > 0) {
                this.handTotal += 10;
            }
            if (this.handTotal < 12 && n > 1) {
                this.handTotal += 10;
            }
        }
        if (this.softScoring) {
            return this.handTotal;
        }
        return this.handTotal - this.card.pointValue(this.cardValues[0]);
    }
    
    public void checkPair() {
        // Compares ranks of the first two cards and never sets pair for the dealer.
        if (!this.dealer && this.cardValues[0] == this.cardValues[1]) {
            this.pair = true;
        }
    }
    
    /**
     * Always scores soft, whatever softScoring says. hasBlackjack is set for a total of 21 from
     * however many cards are held, and insuranceOffered is set when the second card is worth 1.
     */
    public void checkBlackjack() {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < this.cardCount; ++i) {
            n += this.card.pointValue(this.cardValues[i]);
            if (this.card.pointValue(this.cardValues[i]) == 1) {
                ++n2;
            }
        }
        if (n < 12 && n2 > 0) {
            n += 10;
        }
        if (n < 12 && n2 > 1) {
            n += 10;
        }
        if (this.card.pointValue(this.cardValues[1]) == 1) {
            this.insuranceOffered = true;
        }
        if (n == 21) {
            this.hasBlackjack = true;
        }
    }
    
    public void setDoubled(final boolean doubled) {
        this.doubled = doubled;
        if (this.doubled) {
            this.multiplier = 2;
        }
        else {
            this.multiplier = 1;
        }
    }
    
    public void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }
}
