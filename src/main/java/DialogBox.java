import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A box drawn over a screen, which takes the keys while it is open. Kind 1 shows text or lines and
 * closes on any key. Kind 2 asks at start whether the music plays. Kind 3 sets the volume. Kinds 2
 * and 3 change context.volume, and FrameTimer tells the screen of the change.
 */
public final class DialogBox {
    private static final int LEFT_RIGHT = GameCanvas.LEFT_PRESSED | GameCanvas.RIGHT_PRESSED;

    private final GameContext context;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** 0 while closed. */
    private short kind = 0;
    private int x, y, width, height;
    private int textX, textY;
    private String[] lines = new String[0];
    /** Kind 2's choice: true plays the music. */
    private boolean musicOn = true;

    public DialogBox(Graphics g, GameContext context) {
        this.context = context;
    }

    /** The text of a kind 1 box, wrapped to the box's width, at (textX, textY) inside it. */
    public final void setText(String text, int textX, int textY) {
        setLines(new String[] {text}, textX, textY);
    }

    public final void setLines(String[] lines, int textX, int textY) {
        this.lines = lines;
        this.textX = textX;
        this.textY = textY;
    }

    /** Opens a box of the given kind over (x, y, width, height); style and the colours are not used. */
    public final void open(short kind, short style, int foreground, int background, int x, int y, int width, int height) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        Vector wrapped = new Vector();
        for (int i = 0; i < lines.length; i++) {
            wrap(lines[i], width - 2 * textX, wrapped);
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
    }

    public final boolean isOpen() {
        return kind != 0;
    }

    /** Left and right change the choice of kinds 2 and 3; any other key closes the box. */
    public final void keyPressed(int mask, int key) {
        if ((mask & LEFT_RIGHT) != 0 && kind == 2) {
            musicOn = !musicOn;
        } else if ((mask & LEFT_RIGHT) != 0 && kind == 3) {
            int step = (mask & GameCanvas.RIGHT_PRESSED) != 0 ? 10 : -10;
            context.volume = Math.max(0, Math.min(100, context.volume + step));
        } else {
            if (kind == 2 && !musicOn) {
                context.volume = 0;
            }
            kind = 0;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x102040);
        g.fillRect(x, y, width, height);
        g.setColor(0xffffff);
        g.drawRect(x, y, width - 1, height - 1);
        g.setFont(font);
        int lineHeight = font.getHeight();
        if (kind == 1) {
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], x + textX, y + textY + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        } else if (kind == 2) {
            int top = y + height / 2 - lineHeight;
            g.drawString("是否開啟音樂？", x + width / 2, top, Graphics.TOP | Graphics.HCENTER);
            g.drawString(musicOn ? "[是]   否 " : " 是   [否]", x + width / 2, top + lineHeight + 4, Graphics.TOP | Graphics.HCENTER);
        } else {
            int top = y + height / 2 - lineHeight;
            g.drawString("音量 " + context.volume, x + width / 2, top, Graphics.TOP | Graphics.HCENTER);
            g.drawRect(x + width / 2 - 51, top + lineHeight + 4, 101, 8);
            g.fillRect(x + width / 2 - 50, top + lineHeight + 5, context.volume, 7);
        }
        FrameTimer.tick();
    }

    /** Adds text to lines, broken wherever the next character would pass width. */
    private void wrap(String text, int width, Vector lines) {
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            if (font.substringWidth(text, start, end - start) > width && end - 1 > start) {
                lines.addElement(text.substring(start, end - 1));
                start = end - 1;
            }
        }
        lines.addElement(text.substring(start));
    }
}
