import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The card game of menu entries 0 and 1: the player against three computer players, thirteen cards
 * each. Whoever holds the club 3 (49) leads with a play that holds it; each play must beat the one
 * on the table, and when the other three pass, the last to play leads onto a clear table. The first
 * to empty a hand wins the round and is paid each other player's penalty. The screen ends with code
 * 3, back to the menu, once the money won or lost is saved.
 */
public final class PokerGame extends Screen {
    /** The money saved in the "RMS" store, record 1. */
    public static int money = 0;

    /** How long a computer player takes to play, in milliseconds. */
    private static final long THINK_TIME = 400L;
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"梅", "方", "紅", "黑"};
    private static final String[] COMMANDS = {"不出", "單張", "對子", "三條", "順子", "葫蘆", "鐵支", "同花順", "一條龍"};
    private static final String[] NAMES = {"你", "電腦1", "電腦2", "電腦3"};

    private final GameContext context;
    private final CardHand[] players;
    private final HandEvaluator evaluator = new HandEvaluator();
    private final HandSelector selector = new HandSelector(evaluator);
    private final Random random = new Random();
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Player 0's money when the game began. */
    private final int startMoney;

    /** Whose turn it is. */
    int turn;
    /** The last play and who made it; tableValue is 0 on a clear table. */
    short[] tableCards;
    short tableValue;
    int tableOwner;
    /** Passes since the last play. */
    int passes;
    /** Set until the round's first play, which must hold the club 3. */
    boolean firstPlay;
    /** The winner of the round once it has ended, else -1. */
    int winner = -1;
    /** What each player paid at the end of the round. */
    final int[] penalties = new int[4];
    /** When the computer player whose turn it is plays. */
    long nextMove;
    /** Player 0's highlighted command, and how many combos of its tier were picked in a row. */
    private int command;
    private int comboPick;
    private String message = "";
    private boolean finished = false;

    public PokerGame(Graphics g, GameContext context) {
        this.context = context;
        this.players = context.players;
        this.startMoney = players[0].getMoney();
        money = readMoney();
        deal();
    }

    /** Shuffles the 52 cards, rank * 16 + suit, and deals thirteen to each player. */
    private void deal() {
        short[] deck = new short[52];
        for (int i = 0; i < deck.length; i++) {
            deck[i] = (short) ((i / 4 + 1) * 16 + i % 4 + 1);
        }
        for (int i = deck.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            short card = deck[i];
            deck[i] = deck[j];
            deck[j] = card;
        }
        for (int p = 0; p < players.length; p++) {
            players[p].resetRound();
            for (int i = 0; i < 13; i++) {
                players[p].addCard(deck[p * 13 + i]);
            }
            players[p].sortCards();
        }
        startRound();
    }

    /** Gives the lead to the holder of the club 3, onto a clear table. */
    void startRound() {
        winner = -1;
        tableCards = null;
        tableValue = 0;
        passes = 0;
        firstPlay = true;
        players[0].setSelectLimit((short) 5);
        for (int p = 0; p < players.length; p++) {
            if (players[p].hasSpecialCard()) {
                turn = p;
            }
        }
        tableOwner = turn;
        startTurn();
    }

    private void startTurn() {
        nextMove = System.currentTimeMillis() + THINK_TIME;
        if (turn == 0) {
            players[0].clearSelection();
            players[0].computeCodes(selector, evaluator, tableValue, firstPlay);
            command = 0;
            comboPick = 0;
        }
    }

    public final boolean handleKey(int mask, int key) {
        CardHand hand = players[0];
        if (key == Constants.keyBack) {
            leave();
        } else if (winner >= 0) {
            if ((mask & 0x100) != 0 || key == Constants.keySelect) {
                deal();
            }
        } else if (turn != 0) {
            return false;
        } else if ((mask & 4) != 0) {
            hand.prevCursor();
        } else if ((mask & 32) != 0) {
            hand.nextCursor();
        } else if ((mask & 2) != 0) {
            hand.toggleSelect(hand.getCursor());
        } else if ((mask & 64) != 0) {
            command = (command + 1) % hand.getCodeCount();
            comboPick = 0;
        } else if ((mask & 0x100) != 0) {
            runCommand(hand.getCodes()[command]);
        } else if (key == Constants.keySelect) {
            if (!tryPlay(hand.collectGroupCodes())) {
                message = "這手牌不能出";
            }
        }
        return false;
    }

    /** Player 0's command: 0 passes, 1 to 7 pick the next combo of that tier, 8 plays all thirteen cards. */
    private void runCommand(short code) {
        if (code == 0) {
            pass();
        } else if (code == 8) {
            tableCards = new short[13];
            System.arraycopy(players[0].getCards(), 0, tableCards, 0, 13);
            tableOwner = 0;
            players[0].resetRound();
            endRound(0);
        } else {
            selector.setCurrentTier(code);
            Vector tier = selector.getCurrentTier();
            if (tier.size() > 0) {
                players[0].clearSelection();
                players[0].selectCards((short[]) tier.elementAt(comboPick++ % tier.size()));
            }
        }
    }

    /**
     * Plays the cards for the player whose turn it is, when they form a hand that beats the table
     * and, on the round's first play, hold the club 3.
     */
    boolean tryPlay(short[] cards) {
        short[] sorted = new short[5];
        System.arraycopy(cards, 0, sorted, 0, 5);
        short value = evaluator.evaluateHand(sorted);
        if (value <= 0 || !beats(value, countOf(sorted)) || (firstPlay && !holds(sorted, (short) 49))) {
            return false;
        }
        message = "";
        players[turn].removeCards(sorted);
        players[turn].clearSelection();
        tableCards = sorted;
        tableValue = value;
        tableOwner = turn;
        passes = 0;
        firstPlay = false;
        if (players[turn].cardCount == 0) {
            endRound(turn);
        } else {
            turn = (turn + 1) % players.length;
            startTurn();
        }
        return true;
    }

    /**
     * A play beats the table with a higher value and as many cards; a four of a kind or a straight
     * flush (6000 and up) beats any lower value.
     */
    private boolean beats(short value, int count) {
        if (tableValue == 0) {
            return true;
        }
        return value > tableValue && (value >= 6000 || count == countOf(tableCards));
    }

    /** Passes the turn on; once the other three have passed, the last to play leads onto a clear table. */
    void pass() {
        if (tableValue == 0) {
            return;
        }
        message = "";
        passes++;
        turn = (turn + 1) % players.length;
        if (passes == players.length - 1) {
            tableCards = null;
            tableValue = 0;
            passes = 0;
        }
        startTurn();
    }

    /** Every other player pays the winner the penalty for the cards left in hand. */
    private void endRound(int winner) {
        for (int p = 0; p < players.length; p++) {
            penalties[p] = 0;
            if (p != winner) {
                players[p].computePenalty(selector, false);
                players[p].computeTotal();
                penalties[p] = players[p].getTotalScore();
                players[p].subtractMoney(penalties[p]);
                players[winner].addMoney(penalties[p]);
                players[winner].addAccumulated(penalties[p]);
            }
        }
        // set last, so that whoever sees the round won sees it paid
        this.winner = winner;
    }

    /**
     * The computer players, those flagged, choose in gameMode 1 with chooseCard and in gameMode 2 with
     * chooseCardLoose; a choice of none, or one that may not be played, is a pass.
     */
    public final boolean update() {
        if (winner >= 0 || !players[turn].isFlagged() || finished || System.currentTimeMillis() < nextMove) {
            return false;
        }
        short[] cards = players[turn].getCards();
        if (context.gameMode == 2) {
            selector.chooseCardLoose(cards, (short) 1, tableValue, firstPlay);
        } else {
            selector.chooseCard(cards, (short) 1, tableValue, firstPlay);
        }
        short[] chosen = selector.getSelectedCards();
        if (chosen == null || !tryPlay(chosen)) {
            pass();
        }
        return false;
    }

    /** Adds what player 0 won or lost to the saved money and ends the game. */
    private void leave() {
        money += players[0].getMoney() - startMoney;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("RMS", true);
            byte[] record = Integer.toString(money).getBytes();
            store.setRecord(1, record, 0, record.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close(store);
        finished = true;
    }

    private static int readMoney() {
        RecordStore store = null;
        int saved = 0;
        try {
            store = RecordStore.openRecordStore("RMS", false);
            saved = Integer.parseInt(new String(store.getRecord(1)));
        } catch (Exception e) {
        }
        close(store);
        return saved;
    }

    /** Closes an opened store, which could not be deleted and rebuilt while left open. */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public final boolean paint(Graphics g) {
        int lineHeight = font.getHeight();
        g.setFont(font);
        g.setColor(0x206030);
        g.fillRect(0, 0, context.screenWidth, context.screenHeight);
        g.setColor(0xffffff);
        for (int p = 1; p < players.length; p++) {
            g.drawString((turn == p && winner < 0 ? ">" : "") + NAMES[p] + "  " + players[p].cardCount + "張  $"
                + players[p].getMoney(), 4, 4 + (p - 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        int tableY = 8 + 3 * lineHeight;
        if (tableCards != null) {
            g.drawString(NAMES[tableOwner] + "出：", 4, tableY, Graphics.TOP | Graphics.LEFT);
            int x = 50;
            for (int i = 0; i < tableCards.length; i++) {
                if (tableCards[i] > 0) {
                    drawCard(g, tableCards[i], x, tableY, false);
                    x += tableCards.length > 5 ? 14 : 24;
                }
            }
        } else {
            g.drawString(firstPlay ? "第一手須含梅花3" : "桌面清空，自由出牌", 4, tableY, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString(message, 4, tableY + 40, Graphics.TOP | Graphics.LEFT);
        CardHand hand = players[0];
        short[] cards = hand.getCards();
        int handY = 200;
        for (int i = 0; i < cards.length && cards[i] > 0; i++) {
            drawCard(g, cards[i], 3 + i * 18, handY - (hand.isSelected(i) ? 8 : 0), hand.getCursor() == i);
        }
        g.setColor(0xffffff);
        g.drawString((turn == 0 && winner < 0 ? ">" : "") + NAMES[0] + "  $" + hand.getMoney(), 4, handY - 12 - lineHeight,
            Graphics.TOP | Graphics.LEFT);
        if (turn == 0 && winner < 0) {
            int x = 4;
            for (int i = 0; i < hand.getCodeCount(); i++) {
                String label = COMMANDS[hand.getCodes()[i]];
                if (i == command) {
                    g.setColor(0xffff00);
                    g.fillRect(x - 2, 240, font.stringWidth(label) + 4, lineHeight);
                    g.setColor(0x000000);
                } else {
                    g.setColor(0xffffff);
                }
                g.drawString(label, x, 240, Graphics.TOP | Graphics.LEFT);
                x += font.stringWidth(label) + 8;
            }
        }
        if (winner >= 0) {
            g.setColor(0x102040);
            g.fillRect(20, 60, 200, 20 + 6 * lineHeight);
            g.setColor(0xffffff);
            g.drawString(NAMES[winner] + "贏了！", 30, 68, Graphics.TOP | Graphics.LEFT);
            for (int p = 0; p < players.length; p++) {
                g.drawString(NAMES[p] + (p == winner ? "  收 " : "  付 ") + (p == winner ? players[p].getAccumulated() : penalties[p])
                    + "  $" + players[p].getMoney(), 30, 68 + (p + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            g.drawString("確認鍵：下一局", 30, 68 + 5 * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffffff);
        g.drawString("出牌", 4, context.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("離開", context.screenWidth - 4, context.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        FrameTimer.tick();
        return false;
    }

    /** A card as a box with its suit above its rank. */
    private void drawCard(Graphics g, short card, int x, int y, boolean cursor) {
        g.setColor(cursor ? 0xffff80 : 0xffffff);
        g.fillRect(x, y, 22, 34);
        g.setColor(0x000000);
        g.drawRect(x, y, 22, 34);
        g.setColor(card % 16 == 2 || card % 16 == 3 ? 0xc00000 : 0x000000);
        g.drawString(SUITS[card % 16 - 1], x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(RANKS[card / 16 - 1], x + 2, y + 17, Graphics.TOP | Graphics.LEFT);
    }

    private static int countOf(short[] cards) {
        int count = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] > 0) {
                count++;
            }
        }
        return count;
    }

    private static boolean holds(short[] cards, short card) {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == card) {
                return true;
            }
        }
        return false;
    }

    public final boolean isDone() {
        return finished;
    }

    public final short getCode() {
        return 3;
    }
}
