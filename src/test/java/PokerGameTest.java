/*
 * Tests the card game in two ways: by playing whole rounds from the menu with key presses, and by
 * dealing fixed hands into a GameContext and calling the game's methods directly. Cards are short
 * codes built by c as rank times 16 plus suit, so the club 3 is 3*16+1 = 49, and a play is a
 * five-slot array padded with 0. Direct tests build the game with table, which deals and sorts
 * each hand before calling startRound; turn, tableCards, tableValue, passes and penalties are then
 * read as fields. Player 0 is the human and players 1 to 3 are flagged as computers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

/** The card game of menu entries 0 and 1. */
public class PokerGameTest {
    /**
     * Suits fill the low four bits of a card code, so c(5, SPADE) is 5*16+4 = 84.
     */
    private static final int CLUB = 1, DIAMOND = 2, HEART = 3, SPADE = 4;

    private static short c(int rank, int suit) {
        return (short) (rank * 16 + suit);
    }

    // ---- the game as the player reaches it from the menu ----

    /**
     * Plays a round by keys: the player passes where the table allows it and else leads a single.
     * Watches the computers answer a play and pass.
     */
    private static void playRoundByKeys(PokerGame game, CardHand[] players) throws Exception {
        // A change is noticed by identity: a play is seen when tableCards refers to a different
        // array, and a pass when the passes count differs.
        boolean answered = false;
        boolean passed = false;
        short[] lastTable = game.tableCards;
        int lastPasses = game.passes;
        while (game.winner < 0) {
            if (game.tableCards != lastTable || game.passes != lastPasses) {
                Thread.sleep(5);
                // A computer answered when one non-empty table was replaced by another owned by a
                // player other than 0.
                answered |= game.tableCards != lastTable && game.tableCards != null && lastTable != null
                    && game.tableOwner != 0;
                // the player before the one whose turn it is passed; turn 1 follows the player's own pass
                passed |= game.passes > lastPasses && game.turn != 1;
                lastTable = game.tableCards;
                lastPasses = game.passes;
            }
            // Keys are pressed only on the player's own turn; on any other turn the loop polls.
            if (game.turn != 0) {
                Thread.sleep(20);
                continue;
            }
            Thread.sleep(100);
            int before = players[0].cardCount;
            // A 0 in the first code slot offers passing, so FIRE passes and the card count stays;
            // otherwise FIRE then SOFT_LEFT plays one card.
            if (players[0].getCodes()[0] == 0) {
                Emulator.press(Emulator.FIRE);
                assertEquals(before, players[0].cardCount);
            } else {
                Emulator.press(Emulator.FIRE, Emulator.SOFT_LEFT);
                assertEquals(before - 1, players[0].cardCount);
            }
        }
        assertTrue("a computer answered", answered);
        assertTrue("a computer passed", passed);
    }

    private static void playAndLeave(int entry, int gameMode) throws Exception {
        Emulator.saveMoney(3000, 9);
        GameScreen menu = Emulator.toMenu();
        Emulator.choose(menu, entry);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(PokerGame.class);
        PokerGame game = (PokerGame) Emulator.screen();
        CardHand[] players = Emulator.context().players;
        assertEquals(gameMode, Emulator.context().gameMode);
        // Players 1 to 3 are computers, and the table owner at the start holds the special card.
        for (int p = 1; p < 4; p++) {
            assertTrue(players[p].isFlagged());
        }
        assertFalse(players[0].isFlagged());
        assertTrue(players[game.tableOwner].hasSpecialCard());

        playRoundByKeys(game, players);
        // Penalties only move money between players, so the four purses still total 4 * 5000 =
        // 20000; the winner pays nothing and each other player pays its total score.
        int total = 0;
        for (int p = 0; p < 4; p++) {
            total += players[p].getMoney();
            assertEquals(p == game.winner ? 0 : players[p].getTotalScore(), game.penalties[p]);
        }
        assertEquals(20000, total);
        // won is the player's gain or loss over the 5000 each player holds at the start, and the
        // test requires it to be nonzero.
        int won = players[0].getMoney() - 5000;
        assertNotEquals(0, won);

        // FIRE after the round deals again: no winner, and 13 cards for each player.
        Emulator.press(Emulator.FIRE);
        assertEquals(-1, game.winner);
        for (int p = 0; p < 4; p++) {
            assertEquals(13, players[p].cardCount);
        }
        // Leaving adds won to the 3000 saved before the game and stores it with the score 9
        // unchanged, which a fresh menu shows too.
        Emulator.press(Emulator.SOFT_RIGHT);
        menu = Emulator.toMenuFromTitle();
        assertEquals(3000 + won, Emulator.get(menu, "money"));
        assertArrayEquals(new String[] {Integer.toString(3000 + won), "9"}, Emulator.records("RMS"));
        menu = Emulator.toMenu();
        assertEquals(3000 + won, Emulator.get(menu, "money"));
    }

    @Test
    public void modeOneIsPlayedFromTheMenuAndItsResultIsSaved() throws Exception {
        playAndLeave(0, 1);
    }

    @Test
    public void modeTwoIsPlayedFromTheMenuAndItsResultIsSaved() throws Exception {
        playAndLeave(1, 2);
    }

    // ---- the rules, on a table dealt by the test ----

    private static PokerGame table(int gameMode, short[]... hands) throws Exception {
        // The saved 2000 money and 7 score are what leaving later adds to and writes back.
        Emulator.saveMoney(2000, 7);
        GameContext context = new GameContext();
        context.gameMode = gameMode;
        for (int p = 0; p < 4; p++) {
            context.players[p].setMoney(5000);
            if (p > 0) {
                context.players[p].setFlagged(true);
            }
        }
        // Hands are dealt after the game is built, each one reset, filled and sorted, and
        // startRound then sets the turn from the dealt cards.
        PokerGame game = new PokerGame(null, context);
        for (int p = 0; p < 4; p++) {
            context.players[p].resetRound();
            for (short card : hands[p]) {
                context.players[p].addCard(card);
            }
            context.players[p].sortCards();
        }
        game.startRound();
        return game;
    }

    /**
     * The game's context is private, so its players are read by reflection.
     */
    private static CardHand[] players(PokerGame game) throws Exception {
        return ((GameContext) Emulator.get(game, "context")).players;
    }

    /**
     * HAND holds the club 3, and with the pair of 9s and the run 3 to 7 it offers a single, a pair
     * and a straight.
     */
    private static final short[] HAND = {c(3, CLUB), c(3, DIAMOND), c(4, CLUB), c(5, DIAMOND), c(6, HEART),
        c(7, SPADE), c(9, CLUB), c(9, DIAMOND), c(12, SPADE), c(13, HEART), c(1, CLUB), c(2, SPADE), c(11, DIAMOND)};
    /**
     * FIRST to THIRD are the computers' five-card hands; FIRST holds the 5 of spades and the pair
     * of 8s used as answers.
     */
    private static final short[] FIRST = {c(5, SPADE), c(8, HEART), c(8, SPADE), c(10, CLUB), c(12, CLUB)};
    private static final short[] SECOND = {c(4, HEART), c(6, CLUB), c(10, HEART), c(11, CLUB), c(13, CLUB)};
    private static final short[] THIRD = {c(4, SPADE), c(7, CLUB), c(10, SPADE), c(11, SPADE), c(13, SPADE)};

    @Test
    public void playerPlaysASingleAPairAndAFiveCardHandPassesAndIsRefusedALowerPlay() throws Exception {
        PokerGame game = table(1, HAND, FIRST, SECOND, THIRD);
        CardHand me = players(game)[0];
        assertEquals(0, game.turn);
        // the first play offers the hands that hold the club 3: a single, a pair and a straight
        assertArrayEquals(new short[] {1, 2, 4}, java.util.Arrays.copyOf(me.getCodes(), me.getCodeCount()));
        // FIRE takes the first offered kind and keySelect plays it, so the club 3 goes down as 49.
        game.handleKey(GameCanvas.FIRE_PRESSED, Emulator.FIRE);
        game.handleKey(0, Constants.keySelect);
        assertArrayEquals(new short[] {49, 0, 0, 0, 0}, game.tableCards);
        assertEquals(12, me.cardCount);

        // tryPlay acts for whoever's turn it is, here player 1; two passes bring the turn back to
        // player 0.
        assertTrue(game.tryPlay(new short[] {c(5, SPADE), 0, 0, 0, 0}));
        game.pass();
        game.pass();
        assertEquals(0, game.turn);
        // 4 of clubs is lower than the 5 of spades, and a pair does not answer a single
        game.handleKey(GameCanvas.RIGHT_PRESSED, Emulator.RIGHT);
        // Three RIGHT presses and the UP below bring the cursor to the 4 of clubs; the select is
        // refused, keeping the turn and all 12 cards.
        game.handleKey(GameCanvas.RIGHT_PRESSED, Emulator.RIGHT);
        game.handleKey(GameCanvas.RIGHT_PRESSED, Emulator.RIGHT);
        game.handleKey(GameCanvas.UP_PRESSED, Emulator.UP);
        assertEquals(c(4, CLUB), me.getCards()[me.getCursor()]);
        game.handleKey(0, Constants.keySelect);
        assertEquals(0, game.turn);
        assertEquals(12, me.cardCount);
        // A second UP comes before the pair of 9s is tried, and that pair is refused.
        game.handleKey(GameCanvas.UP_PRESSED, Emulator.UP);
        assertFalse(game.tryPlay(new short[] {c(9, CLUB), c(9, DIAMOND), 0, 0, 0}));

        assertEquals(0, me.getCodes()[0]);
        game.handleKey(GameCanvas.FIRE_PRESSED, Emulator.FIRE);
        // the other three passed: the first computer leads again, with a pair of eights
        assertEquals(1, game.turn);
        assertEquals(0, game.tableValue);
        assertTrue(game.tryPlay(new short[] {c(8, HEART), c(8, SPADE), 0, 0, 0}));
        game.pass();
        game.pass();
        // DOWN and FIRE take the pair kind, and keySelect plays the 9s over the 8s, leaving 10
        // cards.
        game.handleKey(GameCanvas.DOWN_PRESSED, Emulator.DOWN);
        game.handleKey(GameCanvas.FIRE_PRESSED, Emulator.FIRE);
        game.handleKey(0, Constants.keySelect);
        assertArrayEquals(new short[] {c(9, CLUB), c(9, DIAMOND), 0, 0, 0}, game.tableCards);
        assertEquals(10, me.cardCount);
        // Three passes clear the table and give the lead back to the player.
        game.pass();
        game.pass();
        game.pass();
        assertEquals(0, game.turn);
        assertEquals(0, game.tableValue);

        assertEquals(4, me.getCodes()[1]);
        // The straight is played: tableValue divided by 1000 gives 4, the same kind code, the hand
        // drops from 10 to 5 cards, and the turn moves to player 1.
        game.handleKey(GameCanvas.DOWN_PRESSED, Emulator.DOWN);
        game.handleKey(GameCanvas.FIRE_PRESSED, Emulator.FIRE);
        game.handleKey(0, Constants.keySelect);
        assertEquals(4, game.tableValue / 1000);
        assertEquals(5, me.cardCount);
        assertEquals(1, game.turn);
    }

    @Test
    public void theThirteenCardSequenceWinsTheRoundAtOnce() throws Exception {
        // Ranks 1 to 13, one of each, with mixed suits.
        short[] sequence = {c(1, HEART), c(2, SPADE), c(3, CLUB), c(4, DIAMOND), c(5, HEART), c(6, SPADE),
            c(7, CLUB), c(8, DIAMOND), c(9, HEART), c(10, SPADE), c(11, CLUB), c(12, DIAMOND), c(13, HEART)};
        PokerGame game = table(1, sequence, FIRST, SECOND, THIRD);
        CardHand me = players(game)[0];
        // The last offered kind, 8, is the thirteen-card sequence; the DOWN presses reach it and
        // FIRE ends the round.
        assertEquals(8, me.getCodes()[me.getCodeCount() - 1]);
        for (int i = 1; i < me.getCodeCount(); i++) {
            game.handleKey(GameCanvas.DOWN_PRESSED, Emulator.DOWN);
        }
        game.handleKey(GameCanvas.FIRE_PRESSED, Emulator.FIRE);
        assertEquals(0, game.winner);
        assertEquals(0, me.cardCount);
        // The winner gains exactly the three other players' penalties.
        assertEquals(5000 + game.penalties[1] + game.penalties[2] + game.penalties[3], me.getMoney());
    }

    @Test
    public void theHolderOfTheClubThreeLeadsWithIt() throws Exception {
        PokerGame game = table(1, FIRST, SECOND, HAND, THIRD);
        // Player 2 holds the club 3, so it leads; a play without that card is refused, while a
        // pair containing it is taken and ends the first play.
        assertEquals(2, game.turn);
        assertFalse(game.tryPlay(new short[] {c(9, CLUB), 0, 0, 0, 0}));
        assertTrue(game.tryPlay(new short[] {c(3, CLUB), c(3, DIAMOND), 0, 0, 0}));
        assertEquals(3, game.turn);
        assertFalse(game.firstPlay);

        // a computer holding it leads with it too
        game = table(1, FIRST, HAND, SECOND, THIRD);
        // With nextMove at 0, the computer at turn 1 moves on this update.
        game.nextMove = 0;
        game.update();
        assertTrue(contains(game.tableCards, 49));
        assertEquals(2, game.turn);
    }

    /**
     * Searches every slot, since a played card may sit in any of the five.
     */
    private static boolean contains(short[] cards, int card) {
        for (short c : cards) {
            if (c == card) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPlayBeatsTheTableWithAHigherValueAndAsManyCardsOrWithFourOfAKindOrAStraightFlush() throws Exception {
        PokerGame game = table(1, HAND, FIRST, SECOND, THIRD);
        // Clearing firstPlay lifts the club 3 rule, so any hand may be tried.
        game.firstPlay = false;
        short[][] pairOfKings = {{c(13, CLUB), c(13, DIAMOND), 0, 0, 0}};
        short[][] cases = {
            {c(13, HEART), c(13, SPADE), 0, 0, 0},          // a higher pair: beats
            {c(12, HEART), c(12, SPADE), 0, 0, 0},          // a lower pair
            {c(2, SPADE), 0, 0, 0, 0},                      // a single
            {c(3, CLUB), c(4, CLUB), c(5, DIAMOND), c(6, HEART), c(7, SPADE)},   // a straight
            {c(5, CLUB), c(5, DIAMOND), c(5, HEART), c(5, SPADE), c(9, CLUB)},   // four of a kind: beats
            {c(3, HEART), c(4, HEART), c(5, HEART), c(6, HEART), c(7, HEART)},   // straight flush: beats
        };
        boolean[] beats = {true, false, false, false, true, true};
        for (int i = 0; i < cases.length; i++) {
            // Each case resets the turn and lays a pair of kings valued by HandEvaluator, because
            // a taken play changes both.
            game.turn = 0;
            game.tableCards = pairOfKings[0];
            game.tableValue = new HandEvaluator().evaluateHand(pairOfKings[0].clone());
            assertEquals("case " + i, beats[i], game.tryPlay(cases[i]));
        }
        // on four of a kind, a lower four of a kind or a pair of twos does not
        game.turn = 0;
        game.tableCards = cases[4];
        game.tableValue = new HandEvaluator().evaluateHand(cases[4].clone());
        assertFalse(game.tryPlay(new short[] {c(4, CLUB), c(4, DIAMOND), c(4, HEART), c(4, SPADE), c(9, CLUB)}));
        assertFalse(game.tryPlay(new short[] {c(2, CLUB), c(2, DIAMOND), 0, 0, 0}));
        game.tableCards = cases[3];
        game.tableValue = new HandEvaluator().evaluateHand(cases[3].clone());
        // a full house beats a straight, and a flush is no hand
        assertTrue(game.tryPlay(new short[] {c(6, CLUB), c(6, DIAMOND), c(6, HEART), c(9, SPADE), c(9, CLUB)}));
        // With tableValue 0 the table is free to lead, so the flush is refused as a hand and not
        // as too low.
        game.turn = 0;
        game.tableValue = 0;
        assertFalse(game.tryPlay(new short[] {c(1, HEART), c(4, HEART), c(8, HEART), c(10, HEART), c(12, HEART)}));
    }

    @Test
    public void sortingAndRemovingCardsKeepEachSelectionWithItsCard() {
        // The 9, 3 and 5 of clubs are added; the 9 is selected at index 0 and keeps its selection
        // when sorting moves it to index 2.
        CardHand hand = new CardHand(0);
        hand.addCard(c(9, CLUB));
        hand.addCard(c(3, CLUB));
        hand.addCard(c(5, CLUB));
        hand.setSelectLimit((short) 5);
        hand.toggleSelect(0);
        hand.sortCards();
        assertTrue(hand.isSelected(2));
        // Removing the 3 shifts the 5 to index 0 and the 9 to index 1, each keeping its own
        // selection.
        hand.removeCards(new short[] {c(3, CLUB)});
        assertFalse(hand.isSelected(0));
        assertTrue(hand.isSelected(1));
    }

    @Test
    public void threePassesClearTheTableForTheLastToPlayAndTheLeaderCannotPass() throws Exception {
        PokerGame game = table(1, HAND, FIRST, SECOND, THIRD);
        // Player 0 leads 49 and player 1 answers; passes by players 2 and 3 return the turn to 0
        // with the 5 still on the table.
        assertTrue(game.tryPlay(new short[] {49, 0, 0, 0, 0}));
        assertTrue(game.tryPlay(new short[] {c(5, SPADE), 0, 0, 0, 0}));
        game.pass();
        game.pass();
        assertEquals(0, game.turn);
        assertEquals(c(5, SPADE), game.tableCards[0]);
        // The third pass gives player 1, the last to play, a free lead; a pass then is ignored,
        // leaving turn 1 and passes 0.
        game.pass();
        assertEquals(1, game.turn);
        assertEquals(0, game.tableValue);
        game.pass();
        assertEquals(1, game.turn);
        assertEquals(0, game.passes);
    }

    @Test
    public void theWinnerIsPaidEachOtherPlayersPenaltyAndTheMoneyIsSavedOnLeaving() throws Exception {
        short[] thirteen = {c(4, CLUB), c(5, DIAMOND), c(6, HEART), c(7, SPADE), c(8, CLUB), c(9, DIAMOND),
            c(10, HEART), c(11, SPADE), c(12, CLUB), c(13, DIAMOND), c(1, HEART), c(3, SPADE), c(4, DIAMOND)};
        short[] withATwo = {c(2, CLUB), c(3, DIAMOND), c(4, HEART), c(5, SPADE), c(6, CLUB), c(7, DIAMOND),
            c(8, HEART), c(9, SPADE), c(10, CLUB), c(11, DIAMOND), c(12, HEART), c(13, SPADE), c(1, DIAMOND)};
        short[] ten = {c(4, SPADE), c(5, CLUB), c(6, DIAMOND), c(7, HEART), c(8, SPADE), c(9, CLUB),
            c(10, DIAMOND), c(11, HEART), c(12, SPADE), c(13, CLUB)};
        // Player 0 holds only the club 3, so playing it wins the round at once.
        PokerGame game = table(1, new short[] {49}, thirteen, withATwo, ten);
        CardHand[] players = players(game);
        assertTrue(game.tryPlay(new short[] {49, 0, 0, 0, 0}));
        assertEquals(0, game.winner);
        // 10 a card left, doubled for 13 cards, again for holding a 2, and once for 9 to 12 cards
        assertArrayEquals(new int[] {0, 260, 520, 200}, game.penalties);
        // The penalties total 260 + 520 + 200 = 980, so player 0 rises to 5980 and each other
        // player falls by its own penalty.
        assertEquals(5980, players[0].getMoney());
        assertEquals(4740, players[1].getMoney());
        assertEquals(4480, players[2].getMoney());
        assertEquals(4800, players[3].getMoney());
        assertEquals(980, players[0].getAccumulated());

        // keyBack ends the game with code 3 and adds the 980 won to the 2000 saved, storing 2980
        // with the score 7.
        game.handleKey(0, Constants.keyBack);
        assertTrue(game.isDone());
        assertEquals(3, game.getCode());
        assertEquals(2980, PokerGame.money);
        assertArrayEquals(new String[] {"2980", "7"}, Emulator.records("RMS"));
    }

    @Test
    public void aComputerInModeTwoLeadsTheOnlyComboOfItsTier() throws Exception {
        short[] triple = {c(3, CLUB), c(5, CLUB), c(5, DIAMOND), c(5, HEART), c(7, SPADE), c(9, DIAMOND),
            c(11, HEART), c(13, CLUB)};
        // Player 0 gives up the club 3, so the second startRound hands the lead to player 1, whose
        // hand holds it.
        PokerGame game = table(2, HAND.clone(), triple, SECOND, THIRD);
        players(game)[0].removeCards(new short[] {49});
        game.startRound();
        assertEquals(1, game.turn);
        // The computer's first lead is the club 3 alone; after three passes it leads again, this
        // time with the three 5s.
        game.nextMove = 0;
        game.update();
        assertArrayEquals(new short[] {49, 0, 0, 0, 0}, game.tableCards);
        game.pass();
        game.pass();
        game.pass();
        assertEquals(1, game.turn);
        game.nextMove = 0;
        game.update();
        assertArrayEquals(new short[] {c(5, CLUB), c(5, DIAMOND), c(5, HEART), 0, 0}, game.tableCards);
    }
}
