/**
 * The state the screens share. FrameTimer creates one and hands it to every screen it starts.
 */
public final class GameContext {
    /** The canvas size. */
    public int screenWidth;
    public int screenHeight;
    /** The x offset of the 240-pixel view on the canvas. */
    public int offsetX = 0;
    /** The area a full-panel dialog covers. */
    public int panelWidth = 240;
    public int panelHeight = 320;
    /** The music volume, 0 to 100. */
    public int volume = 60;
    /** The choice ConfirmDialog shows and ends with. */
    public boolean yesSelected = false;
    /** 1 or 2: how the computer players choose their cards. */
    public int gameMode = 1;
    /** The four players at the table; players 1 to 3 are the phone's. */
    public CardHand[] players = new CardHand[4];

    public GameContext() {
        for (int i = 0; i < players.length; i++) {
            players[i] = new CardHand(i);
        }
    }
}
