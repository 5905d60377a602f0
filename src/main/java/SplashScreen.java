/*
 * Runs the start-up logo sequence. A DialogBox opened in the constructor takes keys and painting
 * until a key closes it, which starts the logo music and a six-frame white flash into phase 2. The
 * logo animates in phase 2 until frame 18, holds for two seconds, then fades over eight frames in
 * phase 22 and moves to phase 6. In phase 6, update marks the screen finished and closes the
 * music. paint advances the flashes and fades, while update drives the idle animation. getCode
 * gives 0 until the fade-out starts and 3 after that.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen extends Screen {

	private Image whiteFlash;
	private Image blackFlash;

	private DialogBox uiPanel;
	private SoundPlayer bgm;

	private Screen nextScreen = null;

	// pointer to the system's core data
	private GameContext context = null;

	private LayerManager logoLayers;
	private LayerManager fadeLayers;

	private Sprite logoSprite;

	private long frameStartTime=0;
	private long frameEndTime=0;

	private boolean finished = false;
	/**
	 * Counts frames of the current flash or fade; when wrapIndex brings it back to 0, the phase
	 * changes.
	 */
	private int fadeCounter;

	private short phase = 0;
	private short nextPhase = 0;
	private short resultCode = 0;

	public SplashScreen(Display d, Graphics g, GameContext gc) {

		// pointer to the game's core data set
		context = gc;

		uiPanel = new DialogBox(g, context);

		logoLayers = new LayerManager();
		logoLayers.setViewWindow(0, 0, 240, 320);
		fadeLayers = new LayerManager();
		fadeLayers.setViewWindow(0, 0, 240, 320);

		fadeCounter = 0;

		try {

			bgm = new SoundPlayer("/sounds/logo.mid", "audio/midi");

    			whiteFlash = Image.createImage("/images/alpha_w.png");
    			blackFlash = Image.createImage("/images/alpha_b.png");

    			logoSprite = new Sprite(Image.createImage("/images/logo.png"), 102,46);

		} catch (IOException e) {
			System.err.println("Failed loading images! 1");
		}

		logoLayers.append(logoSprite);

		logoSprite.setPosition(60, 130);
		logoSprite.setFrame(0);

		// title background music, played once
		bgm.setLooping(false);
		// Looping is off, so the music plays once.
		bgm.setVolume(context.volume);

		uiPanel.open( 	(short) 2,
				(short) 1,
				-1,
				-1,
				0, 0,
				context.panelWidth,
				context.panelHeight);

	}

	public final boolean handleKey(int mask, int key) {

		if (uiPanel.isOpen()) {
			uiPanel.keyPressed(mask, key);
			// The panel closing on this key starts the intro: a white flash into the idle phase,
			// together with the music.
			if (!uiPanel.isOpen()) {
				phase = 20;
				nextPhase = 2;
				bgm.play(1);	// Title BGM Start!
			}
			return false;
		}

		return false;
	}

	public final boolean update() {

		if (uiPanel.isOpen()) {
			return false;
		}

		if (phase == 2) {	// idle state

		    if (logoSprite.getFrame() == 18) {

			// The 2000 ms sleep blocks the calling thread, so nothing is painted or handled during
			// this hold.
			try { Thread.sleep(2000); } catch (InterruptedException ie) {}

			fadeCounter = 0;
			phase = 22;
			nextPhase = 6;
			resultCode = 3;

		    } else {

				boolean nextFrame = false;

				// advance the logo animation every 20 ms
				if (frameStartTime == 0) {
		    			// The first call only records a time. A later call more than 20 ms after
		    			// it advances one frame and clears the start, so each frame takes at least
		    			// two calls.
		    			frameStartTime = System.currentTimeMillis();
				} else {
					frameEndTime = System.currentTimeMillis();
					if ((frameEndTime - frameStartTime) > 20) {
			    			frameStartTime = 0;
			    			frameEndTime = 0;
			    			nextFrame = true;
					}
				}

				if (nextFrame) {
		    			logoSprite.nextFrame();
				}
		    }

		} else if (phase == 6) {	// dead state
			finished = true;
			// update keeps calling close while in phase 6; close skips a player that is already
			// closed.
			bgm.close();

		}

		return false;
	}

	public final boolean paint(Graphics g) {

		if (uiPanel.isOpen()) {
			uiPanel.paint(g);
			return false;
		}

		// This near-white fill clears every frame, so after the first fade frame the logo is no
		// longer drawn and only the overlay remains.
		g.setColor(250, 250, 250);
		g.fillRect(0, 0, 240, 320);

		g.setColor(0,108,183);

		if (phase == 22) {
			// enter next phase after attenuation
			if (fadeCounter == 0) {
		    		logoLayers.paint(g, 0, 0);
			}
			g.drawImage(whiteFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
			FrameTimer.tick();
			// With limit 8 the counter runs from 0 to 7 and returns to 0 on the eighth frame. That
			// switches to nextPhase and, when nextPhase is 6, removes the logo from its layers.
			fadeCounter = wrapIndex(fadeCounter, 8);
			if (fadeCounter == 0) {
		    		phase = nextPhase;
		    		if (nextPhase == 6) {
					logoLayers.remove(logoSprite);
		    		}
			}
		} else if (phase == 23) {
			// enter next phase after attenuation
			if (fadeCounter == 0) {
		    		logoLayers.paint(g, 0, 0);
			}
			g.drawImage(blackFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
			FrameTimer.tick();
			fadeCounter = wrapIndex(fadeCounter, 5);
			if (fadeCounter == 0) phase = nextPhase;
		} else if (phase == 20)	{
			// show logo
			logoLayers.paint(g, 0, 0);
			// flash attenuation
			for (int i=6-fadeCounter; i > 1; i--) {
		    		// The number of copies drawn falls from 5 at fadeCounter 0 to none at 5, since
		    		// i runs from 6 - fadeCounter down to 2.
		    		g.drawImage(whiteFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			fadeCounter = wrapIndex(fadeCounter, 6);

			FrameTimer.tick();

			if (fadeCounter == 0) phase = nextPhase;
			// During the entry flash the logo also steps one frame per painted frame.
			if (nextPhase == 2) logoSprite.nextFrame();
		} else if (phase == 21) {
			// show logo
			logoLayers.paint(g, 0, 0);
			// flash attenuation
			for (int i=6-fadeCounter; i > 1; i--) {
		    		g.drawImage(blackFlash, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			fadeCounter = wrapIndex(fadeCounter, 6);
			FrameTimer.tick();
			if (fadeCounter == 0) phase = nextPhase;
		} else if (phase == 2) {
			// show logo
			logoLayers.paint(g, 0, 0);
			FrameTimer.tick();
		}


		return false;
	}

	public final boolean isDone() {
		return finished;
	}

	public final void onEvent(int e) {
		switch(e){
		// volume events
		case 10:
		case 11:
			// Both events read context.volume again instead of stepping it, so the shared value
			// must already hold the new level.
			bgm.setVolume(context.volume);
			break;
		}
	}

	public final short getCode() {
		return resultCode;
	}

	private static short wrapIndex(int value, int limit)
    {
		// Counts from 0 to limit - 1: wrapIndex(3, 8) is 4, and wrapIndex(7, 8) is 0.
		int next = value + 1;
		if (next >= limit) next = 0;
		return (short) next;
	}
}
