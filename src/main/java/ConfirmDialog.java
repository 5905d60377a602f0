/*
 * Shows a centred warning image on a black screen with two yes/no buttons below it. Left or right
 * flips the shared context.yesSelected flag, and fire moves phase from 2 (idle) to 6 (exit).
 * update then sets the inherited done flag, and paint draws the dialog only while phase is 2.
 * getCode gives 0 until fire is pressed and 2 after it; the choice itself stays in the
 * GameContext.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ConfirmDialog extends Screen {

	private Screen baseScreen = null;
	
	private byte phase = 0;

	// pointer to the system's core data
	private GameContext context = null;
	private byte selection = 0;

	private LayerManager layers;

	private Sprite warningSprite;
	private Sprite ynSprite;

	// the x of the yes and the no button, then the y of both
	private short buttonPos[] = new short[3];
	
	public ConfirmDialog(GameContext gc) {

		context = gc;
		layers = new LayerManager();
		layers.setViewWindow(0, 0, 240, 320);

		phase = 2;

		try {
			warningSprite = new Sprite(Image.createImage("/images/wav_warning.png"));
			Image ynImg = Image.createImage("/images/wav_yn.png");
			// The yes/no image holds four frames stacked vertically, each one a quarter of the
			// image height.
			ynSprite = new Sprite(ynImg, ynImg.getWidth(), ynImg.getHeight()/4);
		} catch (Exception e) {
			System.err.println("Failed loading images! 1");
		}

		layers.append(warningSprite);
		
		// For a 200x100 warning image, x = (240-200)>>1 = 20 and y = (320-100)>>1 = 110.
		warningSprite.setPosition(	(240 - warningSprite.getWidth()) >> 1,
									(320 - warningSprite.getHeight()) >> 1);

		// The buttons are painted straight to Graphics and not through the layer manager, so
		// offsetX is added here. Each button is centred 80 pixels in from its side by shifting it
		// left by half the frame width.
		buttonPos[0] = (short)(context.offsetX + 80);
		buttonPos[1] = (short)(context.offsetX + 240 - 80);

		buttonPos[0] -= ynSprite.getWidth() / 2;
		buttonPos[1] -= ynSprite.getWidth() / 2;

		// With the warning above, the button row sits 10 pixels below it: 110 + 100 + 10 = 220.
		buttonPos[2] =   (short)(0  +
				warningSprite.getY() +
				warningSprite.getHeight() + 10);

	}

public final boolean handleKey(int mask, int key)
    {
	// up and down keys are ignored
	if ((mask & GameCanvas.UP_PRESSED) == 0 && (mask & GameCanvas.DOWN_PRESSED) == 0) {
	    if ((mask & GameCanvas.LEFT_PRESSED) != 0) {
	    	  // toggle the yes/no choice
	    	  context.yesSelected = !context.yesSelected;
           } else if ((mask & GameCanvas.RIGHT_PRESSED) != 0) {
        	        // toggle the yes/no choice
        	        context.yesSelected = !context.yesSelected;
           } else if ((mask & GameCanvas.FIRE_PRESSED) != 0) {
        	        phase = 6;
        	        selection = 2;
           }
	}

		return false;
	}

	public final boolean update()
    {
		if (phase == 2)	// idle state
	    {
		} else if (phase == 6) // state: Exit
	    {
			done = true;
		}

		return false;
	}

	public final boolean paint(Graphics g)
    {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);

		// paint the warning and the yes/no buttons
		if (phase == 2)
	    {
			// The layer manager adds offsetX when it draws the warning, matching the offset
			// already held in buttonPos.
			layers.paint(g, context.offsetX, 0);

			ynSprite.setPosition(buttonPos[0], buttonPos[2]);
			// Frames 0 and 1 belong to the yes button and frames 2 and 3 to the no button;
			// context.yesSelected picks one of each pair.
			if (context.yesSelected)
		    {
				ynSprite.setFrame(1);
			} else {
				ynSprite.setFrame(0);
			}
			ynSprite.paint(g);

			ynSprite.setPosition(buttonPos[1], buttonPos[2]);
			if (context.yesSelected)
		    {
				ynSprite.setFrame(2);
			} else {
				ynSprite.setFrame(3);
			}
			ynSprite.paint(g);

			FrameTimer.tick();
		}

		return false;
	}

	public final boolean isDone() {
		return done;
	}

	public final void onEvent(int e) {
	}

	public final short getCode() {
		return selection;
	}

}
