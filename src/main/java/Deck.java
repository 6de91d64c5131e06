/**
 * Holds deckCount 52-card decks in one array and deals from the high end downward, rebuilding and
 * reshuffling the whole array once too few cards remain.
 */
public final class Deck
{
    private int deckCount;
    private int totalCards;
    private Card[] cards;
    private short top;
    
    public Deck(final int deckCount) {
        this.top = 0;
        this.deckCount = deckCount;
        this.totalCards = deckCount * 52;
        this.cards = new Card[this.totalCards];
        for (int i = 0; i < this.cards.length; ++i) {
            this.cards[i] = new Card();
        }
        this.shuffle();
    }
    
    public void shuffle() {
        this.top = 0;
        for (int i = 0; i < this.deckCount; ++i) {
            for (short n = 0; n <= 3; ++n) {
                for (short n2 = 0; n2 < 13; ++n2) {
                    this.cards[this.top] = new Card(n, n2);
                    this.cards[this.top].alive = true;
                    ++this.top;
                }
            }
        }
        // Swaps each slot with a random slot anywhere in the array, not only the slots after it.
        for (int j = 0; j < this.top; ++j) {
            final int randomInt = GameMidlet.randomInt(0, this.totalCards - 1);
            final Card card = this.cards[j];
            this.cards[j] = this.cards[randomInt];
            this.cards[randomInt] = card;
        }
        // top counted one past the last slot, so this leaves it on the last index, e.g. 51 for one
        // deck.
        --this.top;
    }
    
    public Card draw() {
        // Slots 0 to 25 are never dealt: with one deck, indices 51 down to 26 give 26 cards, and
        // the next call reshuffles.
        if (this.top < 26) {
            this.shuffle();
        }
        return this.cards[this.top--];
    }
}
