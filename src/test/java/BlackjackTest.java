/*
 * JUnit checks of the blackjack screen, run through the Host harness against the running app. The
 * class setup reaches the main menu, enters item 1, checks the start prompt (state 1) and presses
 * FIRE. Before every test, newRound returns any chips, sets the credits to 5000 and places a 30
 * bet with keys 4 and 3. rig stacks the next cards so most tests can assert exact payouts, while
 * the first test plays a random deal and computes the expected pay itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7: the blackjack table, main menu item 1. */
public class BlackjackTest {
    static BlackjackScreen table;

    @BeforeClass
    public static void start() throws Exception {
        Host.startToMenu();
        table = Host.enter('1', BlackjackScreen.class);
        assertEquals(1, table.state);
        Host.key(Host.FIRE);
    }

    /** Each test starts on a new round with $5000 and a bet of 30. */
    @Before
    public void newRound() throws Exception {
        // A finished round (state 2 or 3) is left with FIRE first. Key 1 then returns any chips
        // still on the table from a test that did not deal.
        if (table.state != 0) Host.key(Host.FIRE);
        assertEquals(0, table.state);
        Host.key('1');
        Host.app.setCredits(5000);
        // Two chips adding up to 30, as the 4970 check confirms.
        Host.keys('4', '3');
        assertEquals(4970, Host.app.getCredits());
    }

    static Hand hand(String name) throws Exception {
        // Returns the dealer for "dealer", hands[0] for "first" and hands[1] for any other name.
        return name.equals("dealer") ? (Hand) Host.get(table, "dealer") : ((Hand[]) Host.get(table, "hands"))[name.equals("first") ? 0 : 1];
    }

    /** The next cards from the deck, by rank (0 ace ... 12 king): player, dealer (face down), player, dealer, then draws. */
    static void rig(int... ranks) throws Exception {
        // Places the ranks at cards[51] downward and sets top to 51, so the test relies on the
        // deck drawing from index 51 down; suits simply cycle 0 to 3. The change is made while
        // holding GameMidlet.lock.
        Deck deck = (Deck) Host.get(table, "deck");
        Card[] cards = (Card[]) Host.get(deck, "cards");
        synchronized (GameMidlet.lock) {
            Host.set(deck, "top", (short) 51);
            for (int i = 0; i < ranks.length; i++) cards[51 - i] = new Card((short) (i % 4), (short) ranks[i]);
        }
    }

    /** A blackjack total: aces count 11 while that stays at 21 or under. */
    static int total(Hand hand) {
        int total = 0;
        boolean ace = false;
        for (int i = 0; i < hand.cardCount; i++) {
            int rank = hand.cardValues[i];
            // Rank r counts r + 1 capped at 10, and an ace counts 1. One ace adds 10 more when the
            // total stays within 21, so an ace and a 7 (ranks 0 and 6) give 8 + 10 = 18.
            total += rank == 0 ? 1 : Math.min(rank + 1, 10);
            ace |= rank == 0;
        }
        return ace && total + 10 <= 21 ? total + 10 : total;
    }

    @Test
    public void aRoundIsDealtPlayedAndPaidByTheRules() throws Exception {
        Host.key('0');
        Hand player = hand("first"), dealer = hand("dealer");
        // Blackjack is judged right after the deal, from the first two cards.
        boolean playerBlackjack = total(player) == 21, dealerBlackjack = dealer.cardCount == 2 && total(dealer) == 21;
        // The insurance question is declined with '2'. The loop then hits below 17 and stands from
        // 17.
        if (table.state == 4) Host.key('2');
        while (table.state == 6) Host.key(total(player) < 17 ? '1' : '2');
        int score = total(player), dealerScore = total(dealer);
        if (!playerBlackjack && !dealerBlackjack && score <= 21) assertTrue(dealerScore >= 17);
        // The expected return on the 30 bet is 75 for a blackjack, 30 for a push, 60 for a win,
        // and 0 otherwise.
        int paid = playerBlackjack ? (dealerBlackjack ? 30 : 75)
            : score > 21 || dealerBlackjack ? 0 : dealerScore > 21 || score > dealerScore ? 60 : score == dealerScore ? 30 : 0;
        assertEquals(4970 + paid, Host.app.getCredits());
        assertEquals(paid > 0 ? 2 : 3, table.state);
    }

    @Test
    public void handScoresSoftAcesAndHidesTheDealersFirstCard() {
        Hand hand = new Hand(new Deck(1), false);
        hand.cardCount = 2;
        hand.cardValues[0] = 0;
        hand.cardValues[1] = 6;
        // An ace and a 7 make a soft 18. Adding a 9 turns the ace into 1 (17). A second ace in
        // place of the 7 gives 1 + 1 + 9 + 10 = 21.
        assertEquals(18, hand.getScore());
        hand.cardValues[2] = 8;
        hand.cardCount = 3;
        assertEquals(17, hand.getScore());
        hand.cardValues[1] = 0;
        assertEquals(21, hand.getScore());
        Hand dealer = new Hand(new Deck(1), true);
        dealer.cardCount = 2;
        dealer.cardValues[0] = 9;
        dealer.cardValues[1] = 0;
        // Without softScoring the dealer's first card is left out, and only the ace counts, as 1.
        assertEquals(1, dealer.getScore());
        dealer.softScoring = true;
        assertEquals(21, dealer.getScore());
    }

    @Test
    public void blackjackAndInsuranceAreDetectedFromTheFirstTwoCards() {
        Hand dealer = new Hand(new Deck(1), true);
        dealer.cardCount = 2;
        // A king and an ace make a blackjack with insurance offered, both flags set by
        // checkBlackjack.
        dealer.cardValues[0] = 12;
        dealer.cardValues[1] = 0;
        dealer.checkBlackjack();
        assertTrue(dealer.hasBlackjack);
        assertTrue(dealer.insuranceOffered);
        dealer.reset();
        dealer.cardCount = 2;
        dealer.cardValues[0] = 0;
        // With the ace as the first, face-down card, no insurance is offered, and 20 is no
        // blackjack.
        dealer.cardValues[1] = 8;
        dealer.checkBlackjack();
        assertFalse(dealer.hasBlackjack);
        assertFalse(dealer.insuranceOffered);
    }

    @Test
    public void theDealerDrawsBelowSeventeenAndStandsFromSeventeen() throws Exception {
        // Player 10 and 10. The dealer's 6 and 10 make 16, so the dealer draws a 2 to reach 18 and
        // stops; 20 beats 18 for 60.
        rig(9, 5, 9, 9, 1, 5);
        Host.keys('0', '2');
        assertEquals(3, hand("dealer").cardCount);
        assertEquals(18, hand("dealer").getScore());
        assertEquals(4970 + 60, Host.app.getCredits());
        Host.key(Host.FIRE);
        newRound();
        // The dealer's ace and 6 make a soft 17, so the dealer stands with two cards.
        rig(9, 0, 9, 5, 9);
        Host.keys('0', '2');
        assertEquals(2, hand("dealer").cardCount);
        assertEquals(17, hand("dealer").getScore());
    }

    @Test
    public void blackjackPaysThreeToTwo() throws Exception {
        // Player ace and king against 10 and 8: the round ends on the deal with 30 + 45 back.
        rig(0, 9, 12, 7);
        Host.key('0');
        assertEquals(2, table.state);
        assertEquals(4970 + 75, Host.app.getCredits());
    }

    @Test
    public void insurancePaysTwoToOneWhenTheDealerHasBlackjack() throws Exception {
        // The dealer's hidden king and visible ace bring the insurance question. Taking it costs
        // 15; the dealer's blackjack beats the player's 18, and the insurance returns 45.
        rig(9, 12, 7, 0);
        Host.key('0');
        assertEquals(4, table.state);
        Host.key('1');
        assertEquals(4970 - 15 + 45, Host.app.getCredits());
        assertTrue(table.promptText.contains(GameConstants.dealerMessages[6]));
    }

    @Test
    public void aPushGivesTheBetBack() throws Exception {
        // Both sides hold 18, so the 30 stake comes back and the credits return to 5000.
        rig(9, 9, 7, 7);
        Host.keys('0', '2');
        assertEquals(5000, Host.app.getCredits());
    }

    @Test
    public void doublingTakesASecondStakeAndOneCard() throws Exception {
        // A 5 and a 6, doubled, draw a 10 for 21 against 17. The stake becomes 60, and the win
        // returns 120.
        rig(4, 9, 5, 6, 9);
        Host.keys('0', '3');
        assertEquals(3, hand("first").cardCount);
        assertEquals(4970 - 30 + 120, Host.app.getCredits());
    }

    @Test
    public void aSplitPairPlaysTwoHandsInTurn() throws Exception {
        // Two 8s are split against 10 and 9, and the split costs 30 more. The first hand draws a
        // 10 (18) and the second a 2 (10). Standing, hitting a 9 and standing again leaves 18
        // losing and 19 pushing against the dealer's 19, so 30 comes back and the state is 2.
        rig(7, 9, 7, 8, 9, 1, 8);
        Host.keys('0', '4');
        assertEquals(4940, Host.app.getCredits());
        assertEquals(18, hand("first").getScore());
        assertEquals(10, hand("second").getScore());
        Host.keys('2', '1', '2');
        assertEquals(19, hand("second").getScore());
        assertEquals(4940 + 30, Host.app.getCredits());
        assertEquals(2, table.state);
    }
}
