import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvas and main loop. Each frame hands the last key to the current screen, then
 * updates and paints it; a screen that is done is followed by the one its code leads to. tick()
 * puts a painted frame on the display and paces the loop.
 */
public final class FrameTimer extends GameCanvas implements Runnable, InputHandler {
    /** The shortest time a frame takes, in milliseconds. */
    private static final long FRAME_TIME = 40L;

    private static FrameTimer instance;

    private final Display display;
    private final GameContext context = new GameContext();
    private Graphics graphics;
    private Screen screen;

    /** The last key pressed and not yet handled, 0 for none. */
    private int pendingKey = 0;
    private long frameStart;
    private boolean ticked;

    public FrameTimer(Display display) {
        super(false);
        this.display = display;
        instance = this;
        setFullScreenMode(true);
    }

    public final void run() {
        display.setCurrent(this);
        graphics = getGraphics();
        context.screenWidth = getWidth();
        context.screenHeight = getHeight();
        screen = new SplashScreen(display, graphics, context);
        frameStart = System.currentTimeMillis();
        while (screen != null) {
            int key = takeKey();
            int volume = context.volume;
            if (key != 0) {
                int action = getGameAction(key);
                screen.handleKey(action == 0 ? 0 : 1 << action, key);
            }
            if (context.volume != volume) {
                screen.onEvent(context.volume > volume ? 10 : 11);
            }
            screen.update();
            ticked = false;
            screen.paint(graphics);
            if (!ticked) {
                pace();
            }
            if (screen.isDone()) {
                screen = nextScreen(screen.getCode());
            }
        }
    }

    /** The screen that a screen ending with code leads to; null when the MIDlet ends. */
    private Screen nextScreen(short code) {
        switch (code) {
            case 6:
                return new PokerGame(graphics, context);
            case 7:
                return new BonusCanvas(graphics, context);
            case 50:
                return new ConfirmDialog(context);
            case 2:
                if (context.yesSelected) {
                    GameMIDlet.instance.commandAction(new Command("", Command.EXIT, 1), this);
                    return null;
                }
                return new GameScreen(display, graphics, context);
            default: // 3: the title and the menu
                return new GameScreen(display, graphics, context);
        }
    }

    /** Shows the frame painted since the last tick and waits out the rest of its time. */
    public static void tick() {
        instance.flushGraphics();
        instance.ticked = true;
        instance.pace();
    }

    private void pace() {
        long wait = frameStart + FRAME_TIME - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
        }
        frameStart = System.currentTimeMillis();
    }

    protected final synchronized void keyPressed(int keyCode) {
        pendingKey = keyCode;
    }

    private synchronized int takeKey() {
        int key = pendingKey;
        pendingKey = 0;
        return key;
    }

    public final synchronized int getCommand() {
        if (pendingKey == 0) {
            return 0;
        }
        int action = getGameAction(pendingKey);
        return action == 0 ? pendingKey : action;
    }

    public final void clearCommand() {
        takeKey();
    }
}
