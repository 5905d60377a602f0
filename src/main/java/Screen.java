/*
 * Base for game screens with do-nothing defaults. done is a public flag, and each method returns
 * false, zero or nothing until a subclass overrides it.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {
    public boolean done = false;

    protected boolean isDone() {
	return false;
    }

    protected short getCode() {
        return 0;
    }

    protected void onEvent(int e) {
    }

    protected boolean handleKey(int mask, int key) {
	return false;
    }

    protected boolean update() {
	return false;
    }

    protected boolean paint(Graphics g) {
        return false;
    }

}
