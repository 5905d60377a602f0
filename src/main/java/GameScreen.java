/*
 * Runs the title and main-menu screen: it fades a centred title image in from black, waits for a
 * confirm, fades to black and swaps in a menu whose eight entries scroll through a fixed window,
 * and on leaving sets an exit code for the caller. Key handling (handleKey, handleSelection) only
 * sets scroll targets, the state and the state to follow. update animates cursors and scrolling,
 * while paint runs the fade states and switches to the queued state when a fade counter wraps. An
 * open dialog box takes all keys and drawing. Money and score are loaded from and saved to the
 * "RMS" record store as two decimal-string records.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Screen {
  private Image whiteFade;
  private Image blackFade;
  private Graphics graphics = null;
  private GameContext context;
  private SoundPlayer sound;
  private RandomTimer timer;
  private DialogBox dialog;
  private Screen nextScreen = null;
  private LayerManager layers;
  private Sprite titleSprite;
  private Sprite menuSprite;
  private Sprite titleMenuSprite;
  private Sprite explainSprite;
  private Sprite cursorLeft;
  private Sprite cursorRight;
  /**
   * Frame index within the current fade; it is set to 0 when a fade begins and wrapped back to 0
   * by advance to end it.
   */
  private short frameCounter;
  /**
   * Entry chosen on the last confirm, read from order[3], the row between the cursors.
   */
  private short selectedEntry = 0;
  /**
   * Frame numbers of the menu strip in display order; index 3 sits between the cursors, and each
   * finished scroll rotates the array by one place.
   */
  private short[] order = {5, 6, 7, 0, 1, 2, 3, 4};
  /**
   * Pixels between menu rows; one row step is the strip frame height plus this gap.
   */
  private short gap = 2;
  private short menuY = 0;
  /**
   * Current vertical shift of the list during a scroll, moved toward scrollTarget by update.
   */
  private short scrollOffset = 0;
  /**
   * One row step, positive after Up and negative after Down, and 0 while the list is idle.
   */
  private short scrollTarget = 0;
  private boolean finished = false;
  /**
   * Screen state: 1 title, 2 menu, 4 leaving, 6 menu layout, 20 and 21 fade in from white and
   * black, 22 and 23 fade out to white and black; a fade switches to nextState when its counter
   * wraps.
   */
  private short state = 0;
  private short nextState = 0;
  /**
   * Value returned by getCode once isDone is true: 6 for entries 0 and 1, 7 for entry 3, and 50
   * for entries 2 and 4 and for the back key.
   */
  private short exitCode;
  private int money;
  private int score;
  private Sprite numberSprite;

  public GameScreen(Display display, Graphics graphics, GameContext context) {
    this.context = context;
    this.graphics = graphics;
    this.dialog = new DialogBox(graphics, context);
    this.timer = new RandomTimer();
    this.layers = new LayerManager();
    this.layers.setViewWindow(0, 0, 240, 320);
    this.frameCounter = 0;
    // Start with a fade in from black (21) that hands over to the title state 1.
    this.state = 21;
    this.nextState = 1;
    RecordStore store = null;

    try {
      // Opened without creating, so a missing store throws and leaves store null, which selects
      // the defaults below.
      store = RecordStore.openRecordStore("RMS", false);
    } catch (Exception e) {
      System.err.println("opening lose!");
    }

    if (store != null) {
      try {
        // Record 1 holds money and record 2 score, both as decimal text written by saveRecords.
        byte[] moneyRecord = store.getRecord(1);
        byte[] scoreRecord = store.getRecord(2);
        this.money = Integer.parseInt(new String(moneyRecord));
        this.score = Integer.parseInt(new String(scoreRecord));
        store.closeRecordStore();
        System.gc();
      } catch (Exception e) {
        // On a missing or unparsable record the fields keep any value already parsed, or 0
        // otherwise.
        e.printStackTrace();
        // Left open, the store could not be deleted and rewritten by saveRecords.
        try {
          store.closeRecordStore();
        } catch (Exception ce) {
        }
      }
    } else {
      // First run: start with 1000 money and 0 score and write them out so the next launch finds
      // the store.
      this.money = 1000;
      this.score = 0;
      this.saveRecords();
    }

    // Clear the screen to black before the first fade paints.
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, 240, 320);

    try {
      this.sound = new SoundPlayer("/sounds/m_title.mid", "audio/midi");
      this.whiteFade = Image.createImage("/images/alpha_w.png");
      this.blackFade = Image.createImage("/images/alpha_b.png");
      this.titleSprite = new Sprite(Image.createImage("/images/title.png"));
      this.menuSprite = new Sprite(Image.createImage("/images/menu_bes.png"));
      Image menuImage = Image.createImage("/images/title_menu.png");
      // The menu strip holds eight stacked frames, one per entry; explain holds four stacked
      // frames, and the cursor and digit images ten side-by-side frames each, the digits at frames
      // 0 to 9.
      this.titleMenuSprite = new Sprite(menuImage, menuImage.getWidth(), menuImage.getHeight() / 8);
      Image explainImage = Image.createImage("/images/explain.png");
      this.explainSprite = new Sprite(explainImage, explainImage.getWidth(), explainImage.getHeight() / 4);
      Image cursorImage = Image.createImage("/images/cursor.png");
      this.cursorLeft = new Sprite(cursorImage, cursorImage.getWidth() / 10, cursorImage.getHeight());
      this.cursorRight = new Sprite(cursorImage, cursorImage.getWidth() / 10, cursorImage.getHeight());
      Image numberImage = Image.createImage("/images/bonus_number.png");
      this.numberSprite = new Sprite(numberImage, numberImage.getWidth() / 10, numberImage.getHeight());
      new Sprite(Image.createImage("/images/sorry.png"));
      System.gc();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Only the title is a layer here; the entry strip, cursors, explanation and digits are painted
    // directly by paint, so it can move them between draws.
    this.layers.append(this.titleSprite);
    // Centre the title in the 240 by 320 view; layoutMenu later places the menu image at this same
    // spot.
    this.titleSprite.setPosition((240 - this.titleSprite.getWidth()) / 2, (320 - this.titleSprite.getHeight()) / 2);
    this.sound.setLooping(true);
    this.sound.setVolume(this.context.volume);
    this.sound.play(1);
    // With state 21 this only resets the fade counter.
    this.layoutMenu();
  }

  /**
   * Builds the menu layout when state is 6 and otherwise restarts the fade counter for states 20
   * to 23. paint calls it with state 6 when the title's black fade ends.
   */
  private void layoutMenu() {
    switch (this.state) {
      case 6:
        this.menuSprite.setPosition(this.titleSprite.getX(), this.titleSprite.getY());
        this.layers.remove(this.titleSprite);
        this.cursorLeft.setFrame(0);
        this.cursorRight.setFrame(0);
        // menuY is the top of the entry list; row i sits at menuY plus i times the row step.
        this.menuY = (short) (this.menuSprite.getY() + Constants.menuOffset[1]);
        this.titleMenuSprite.setPosition(this.menuSprite.getX() + Constants.menuOffset[0], this.menuY);
        this.explainSprite.setPosition((240 - this.explainSprite.getWidth()) / 2 + 5, this.menuSprite.getY() + Constants.explainOffset[1]);
        // The cursors flank row 3, the row whose entry is selected.
        this.cursorLeft.setPosition(this.titleMenuSprite.getX() - 25, this.titleMenuSprite.getY() + 3 * this.titleMenuSprite.getHeight() + 3);
        this.cursorRight.setPosition(this.titleMenuSprite.getX() + 70, this.cursorLeft.getY());
        this.layers.append(this.menuSprite);

        // Fade the menu in from black, then take input in state 2.
        this.frameCounter = 0;
        this.state = 21;
        this.nextState = 2;
        break;
      case 20:
        this.frameCounter = 0;
        break;
      case 21:
        this.frameCounter = 0;
        break;
      case 22:
        this.frameCounter = 0;
        break;
      case 23:
        this.frameCounter = 0;
    }
  }

  /**
   * Returns false on every path; arrows act only in state 2.
   */
  public final boolean handleKey(int keyFlag, int keyCode) {
    // An open dialog takes every key, so the menu cannot move beneath it.
    if(this.dialog.isOpen()) {
      this.dialog.keyPressed(keyFlag, keyCode);
      return false;
    } else {
      if((keyFlag & GameCanvas.UP_PRESSED) != 0) {
        if(this.state == 2) {
          // Up sets a positive target so the list slides down one row; paint rotates order when
          // the move ends. With a row height of 20 and a gap of 2 the target is 22. The clip
          // limits redraws to the list window during the scroll, and update widens it again
          // afterwards.
          this.scrollTarget = (short)(this.titleMenuSprite.getHeight() + this.gap);
          this.graphics.setClip(this.cursorLeft.getX(), this.menuY - 5, this.titleMenuSprite.getX() + this.titleMenuSprite.getWidth() - this.cursorLeft.getX(), 4 * (this.titleMenuSprite.getHeight() + this.gap));
        }
      } else if((keyFlag & GameCanvas.DOWN_PRESSED) != 0) {
        if(this.state == 2) {
          this.scrollTarget = (short)(-(this.titleMenuSprite.getHeight() + this.gap));
          this.graphics.setClip(this.cursorLeft.getX(), this.menuY - 5, this.titleMenuSprite.getX() + this.titleMenuSprite.getWidth() - this.cursorLeft.getX(), 4 * (this.titleMenuSprite.getHeight() + this.gap));
        }
      } else if((keyFlag & GameCanvas.LEFT_PRESSED) != 0) {
        if(this.state == 5) {
        }
      } else if((keyFlag & GameCanvas.RIGHT_PRESSED) != 0) {
        if(this.state == 5) {
        }
      } else if((keyFlag & GameCanvas.FIRE_PRESSED) != 0) {
        this.handleSelection();
      } else if(keyCode == Constants.keyBack) {
        // Back fades to black and ends the screen with code 50.
        this.frameCounter = 0;
        this.state = 23;
        this.nextState = 4;
        this.exitCode = 50;
        // A full-screen clip lets the black overlay cover the whole display.
        this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);
      } else if(keyCode == Constants.keySelect) {
        this.handleSelection();
      } else if(keyCode == Canvas.KEY_POUND) {
        // The billing result is read once runLoop returns: type 1 adds it to money, type 3 adds it
        // to score, and -1 adds nothing. The totals are saved in every case.
        BillingScreen billing = new BillingScreen(graphics, GameMIDlet.gameCanvas, GameMIDlet.gameCanvas);
        billing.runLoop();
        if(billing.getResultCode() != -1) {
          if (billing.getSelectedType() == 1) {
            this.money = money + billing.getResultCode();
          } else if (billing.getSelectedType() == 3) {
            this.score = score + billing.getResultCode();
          }

        }
          this.saveRecords();
      }


      return false;
    }
  }

  /**
   * Acts on confirm. From the title it starts the fade to the menu; in the menu it acts on
   * order[3], the entry between the cursors. Entries that leave the screen queue a black fade to
   * state 4, where update ends the screen with exitCode.
   */
  private void handleSelection() {
    if(this.state == 1) {
      this.frameCounter = 0;
      this.state = 23;
      this.nextState = 6;
    } else if(this.state == 2) {
      this.selectedEntry = this.order[3];
      if(this.selectedEntry == 0) {
        this.frameCounter = 0;
        this.state = 23;
        this.nextState = 4;
        this.exitCode = 6;
        // Entries 0 and 1 both start a game with four enabled, reset players holding 5000 each and
        // players 1 to 3 flagged. Only entry 0 calls setKindThree(3) on player 0, and the two
        // differ in gameMode, 1 or 2.
        this.context.players[0].setKindThree(3);
        int index;
        for(index = 0; index < 4; ++index) {
          this.context.players[index].setEnabled(true);
          this.context.players[index].resetAll();
          this.context.players[index].setMoney(5000);
        }

        this.context.players[1].setFlagged(true);
        this.context.players[2].setFlagged(true);
        this.context.players[3].setFlagged(true);

        this.context.gameMode = 1;
        this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);
      } else {
          if(this.selectedEntry == 1) {
            this.frameCounter = 0;
            this.state = 23;
            this.nextState = 4;
            this.exitCode = 6;
            int index;
            for(index = 0; index < 4; ++index) {
              this.context.players[index].setEnabled(true);
              this.context.players[index].resetAll();
              this.context.players[index].setMoney(5000);
            }
            this.context.players[1].setFlagged(true);
            this.context.players[2].setFlagged(true);
            this.context.players[3].setFlagged(true);

            this.context.gameMode = 2;
            this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);

          } else {
              if(this.selectedEntry == 2) {
                this.frameCounter = 0;
                this.state = 23;
                this.nextState = 4;
                this.exitCode = 50;
                this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);

                try {
                  // Entry 2 asks the platform to open the URL from the app property and also
                  // queues the fade out. If the request throws, a fixed message dialog opens, and
                  // while it is open update and paint hold the fade.
                  GameMIDlet.instance.platformRequest(GameMIDlet.instance.getAppProperty("Corp-URL"));
                } catch (ConnectionNotFoundException e) {
                  e.printStackTrace();
                  this.dialog.setText("\u60a8\u7684\u624b\u6a5f\u672a\u958b\u901a\u7db2\u8def\u6216\u662f\u7121\u6cd5\u9023\u7dda\uff0c\u8acb\u6aa2\u67e5\u624b\u6a5f\u548c\u7db2\u8def\u8a2d\u5b9a\u662f\u5426\u6b63\u78ba\u3002", Constants.dialogPos[0], Constants.dialogPos[1]);
                  this.dialog.open((short) 1, (short) 5, -1, -1, menuSprite.getX(), menuSprite.getY(), menuSprite.getWidth(), menuSprite.getHeight());
                } catch (Exception e) {
                  e.printStackTrace();
                  this.dialog.setText("\u60a8\u7684\u624b\u6a5f\u672a\u958b\u901a\u7db2\u8def\u6216\u662f\u7121\u6cd5\u9023\u7dda\uff0c\u8acb\u6aa2\u67e5\u624b\u6a5f\u548c\u7db2\u8def\u8a2d\u5b9a\u662f\u5426\u6b63\u78ba\u3002", Constants.dialogPos[0], Constants.dialogPos[1]);
                  this.dialog.open((short) 1, (short) 5, -1, -1, menuSprite.getX(), menuSprite.getY(), menuSprite.getWidth(), menuSprite.getHeight());
                }
              } else {
                  if(this.selectedEntry == 3) {
                    this.frameCounter = 0;
                    this.state = 23;
                    this.nextState = 4;
                    this.exitCode = 7;
                    this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);
                  } else {
                      if(this.selectedEntry == 4) {
                        this.frameCounter = 0;
                        this.state = 23;
                        this.nextState = 4;
                        this.exitCode = 50;
                        this.graphics.setClip(0, 0, this.context.screenWidth, this.context.screenHeight);
                      } else {
                          if(this.selectedEntry == 5) {
                            // Entry 5 shows the help text, entry 6 opens the dialog with arguments
                            // 3 and 4 and no text set here, and entry 7 shows the about lines.
                            this.dialog.setText(Constants.helpText, Constants.dialogPos[0], Constants.dialogPos[1]);
                            this.dialog.open((short) 1, (short) 5, -1, -1, menuSprite.getX(), menuSprite.getY(), menuSprite.getWidth(), menuSprite.getHeight());
                          } else {
                              if(this.selectedEntry == 6) {
                                this.dialog.open((short) 3, (short) 4, -1, -1, menuSprite.getX(), menuSprite.getY(), menuSprite.getWidth(), menuSprite.getHeight());
                              }
                              else if(this.selectedEntry == 7) {
                                // Fixed prefixes get the MIDlet name, vendor, version and URL
                                // property appended; indices 0 to 6 are filled, so
                                // Constants.aboutLines needs at least seven entries.
                                String[] lines = new String[Constants.aboutLines.length];
                                lines[0] = Constants.aboutLines[0] + GameMIDlet.instance.getAppProperty("MIDlet-Name");
                                lines[1] = Constants.aboutLines[1] + GameMIDlet.instance.getAppProperty("MIDlet-Vendor");
                                lines[2] = Constants.aboutLines[2] + GameMIDlet.instance.getAppProperty("MIDlet-Version");
                                lines[3] = Constants.aboutLines[3];
                                lines[4] = Constants.aboutLines[4] + GameMIDlet.instance.getAppProperty("Corp-URL");
                                lines[5] = Constants.aboutLines[5];
                                lines[6] = Constants.aboutLines[6];
                                this.dialog.setLines(lines, Constants.dialogPos[0], Constants.dialogPos[1]);
                                this.dialog.open((short) 1, (short) 5, -1, -1, menuSprite.getX(), menuSprite.getY(), menuSprite.getWidth(), menuSprite.getHeight());
                              }
                          }
                      }
                  }
              }
          }
      }
    }


  }




  /**
   * Per-frame logic, returning false on every path; nothing advances while a dialog is open.
   */
  public final boolean update() {
    if(this.dialog.isOpen()) {
      return false;
    } else {
      if(this.state != 2 && this.state != 3) {
        if(this.state == 4) {
          // State 4 ends the screen: it removes the menu layers, marks the screen done for isDone
          // and releases the sound.
          this.layers.remove(this.menuSprite);
          this.layers.remove(this.cursorLeft);
          this.layers.remove(this.cursorRight);
          this.finished = true;
          this.sound.close();
        }
      } else {
        this.cursorLeft.nextFrame();
        this.cursorRight.nextFrame();
        if(this.scrollOffset != this.scrollTarget) {
          // Moves scrollOffset toward scrollTarget by half the distance, or by 1 once within 2.
          // Example: offset 0 and target -22 give -11, -16, -19, -20, -21, -22.
          int diff = this.scrollOffset - this.scrollTarget;
          this.scrollOffset = (short)(this.scrollOffset + (diff == 0 ? 0 : (diff <= 2 && diff >= -2 ? (diff > 0 ? -1 : 1) : -(diff / 2))));
        } else if(this.graphics.getClipX() != this.menuSprite.getX()) {
          this.graphics.setClip(this.menuSprite.getX(), this.menuSprite.getY(), this.menuSprite.getWidth(), this.menuSprite.getHeight());
        }
      }

      return false;
    }
  }

  /**
   * Draws the current state. Fades count their frames here, so states advance at the paint rate.
   * Returns false on every path.
   */
  public final boolean paint(Graphics gfx) {
    if(this.dialog.isOpen()) {
      this.dialog.paint(gfx);
      return false;
    } else {
      // States 22 and 23 fade out. Only their first frame redraws the scene; each later frame adds
      // one more overlay on top of what was drawn, five frames in all (counter 0 to 4).
      if(this.state == 22) {
        if(this.frameCounter == 0) {
          this.layers.paint(gfx, this.context.offsetX, 0);
        }

        gfx.drawImage(this.whiteFade, 0, 0, Graphics.TOP | Graphics.LEFT);
        FrameTimer.tick();
        this.frameCounter = advance(this.frameCounter, 5);
        if(this.frameCounter == 0) {
          // When the counter wraps, switch to the queued state; a fade toward 6 drops the title
          // layer.
          this.state = this.nextState;
          if(this.nextState == 6) {
            this.layers.remove(this.titleSprite);
          }
        }
      } else if(this.state == 23) {
        if(this.frameCounter == 0) {
          this.layers.paint(gfx, this.context.offsetX, 0);
        }

        gfx.drawImage(this.blackFade, 0, 0, Graphics.TOP | Graphics.LEFT);
        FrameTimer.tick();
        this.frameCounter = advance(this.frameCounter, 5);
        if(this.frameCounter == 0) {
          this.state = this.nextState;
          if(this.nextState == 6) {
            // Reaching 6 runs layoutMenu at once, which swaps in the menu and queues a fade in
            // from black to state 2.
            this.layoutMenu();
          }
        }
      } else {
        // States 20 and 21 fade in. Each frame redraws the scene and stacks 5 minus the counter
        // overlays, so counter 0 draws 5 and counter 5 draws none, over six frames.
        if(this.state == 20) {
          gfx.setColor(0, 0, 0);
          gfx.fillRect(0, 0, 240, 320);
          this.layers.paint(gfx, this.context.offsetX, 0);
          for(int layer = 6 - this.frameCounter; layer > 1; --layer) {
            gfx.drawImage(this.whiteFade, 0, 0, Graphics.TOP | Graphics.LEFT);
          }

          FrameTimer.tick();
          this.frameCounter = advance(this.frameCounter, 6);
          if(this.frameCounter == 0) {
            this.state = this.nextState;
          }

          return false;
        }

        if(this.state == 21) {
          gfx.setColor(0, 0, 0);
          gfx.fillRect(0, 0, 240, 320);
          this.layers.paint(gfx, this.context.offsetX, 0);
          for(int layer = 6 - this.frameCounter; layer > 1; --layer) {
            gfx.drawImage(this.blackFade, 0, 0, Graphics.TOP | Graphics.LEFT);
          }

          FrameTimer.tick();
          this.frameCounter = advance(this.frameCounter, 6);
          if(this.frameCounter == 0) {
            this.state = this.nextState;
          }

          return false;
        }

        if(this.state == 6) {
          for(int layer = 5 - this.frameCounter; layer > 0; --layer) {
            gfx.drawImage(this.blackFade, 0, 0, Graphics.TOP | Graphics.LEFT);
          }
        } else if(this.state == 1) {
        } else if(this.state == 2) {
          // In the menu, draw the background layer, then the entry rows by hand.
          this.layers.paint(gfx, this.context.offsetX, 0);
          int index;
          // Idle: rows 1 to 4 of order, with row 3 between the cursors.
          if(this.scrollTarget == 0) {
            for(index = 1; index < this.order.length - 3; ++index) {
              this.titleMenuSprite.setPosition(this.titleMenuSprite.getX(), this.menuY + index * (this.titleMenuSprite.getHeight() + this.gap));
              this.titleMenuSprite.setFrame(this.order[index]);
              this.titleMenuSprite.paint(gfx);
            }
          } else if(this.scrollTarget < 0) {
            // Sliding up: rows 1 to 6 shifted by the negative offset, so the entry below comes
            // into the window.
            for(index = 1; index < this.order.length - 1; ++index) {
              this.titleMenuSprite.setPosition(this.titleMenuSprite.getX(), this.menuY + index * (this.titleMenuSprite.getHeight() + this.gap) + this.scrollOffset);
              this.titleMenuSprite.setFrame(this.order[index]);
              this.titleMenuSprite.paint(gfx);
            }

            // Offset and target match only once update finishes the move. Resetting both to 0 and
            // rotating leaves the rows drawn in the same places.
            if(this.scrollOffset == this.scrollTarget) {
              this.scrollOffset = 0;
              this.scrollTarget = 0;

              // rotate the menu order one step by swapping each entry with the first
              // Example: {5,6,7,0,1,2,3,4} becomes {6,7,0,1,2,3,4,5}, bringing the entry below the
              // cursor to index 3. The add-and-subtract swap needs no temporary and stays within
              // short range for values 0 to 7.
              for(index = this.order.length - 1; index > 0; --index) {
                this.order[0] += this.order[index];
                this.order[index] = (short)(this.order[0] - this.order[index]);
                this.order[0] -= this.order[index];
              }
            }
          } else {
            // Sliding down: rows 6 to 0 shifted by the positive offset.
            for(index = this.order.length - 2; index >= 0; --index) {
              this.titleMenuSprite.setPosition(this.titleMenuSprite.getX(), this.menuY + index * (this.titleMenuSprite.getHeight() + this.gap) + this.scrollOffset);
              this.titleMenuSprite.setFrame(this.order[index]);
              this.titleMenuSprite.paint(gfx);
            }

            if(this.scrollOffset == this.scrollTarget) {
              // Example: {5,6,7,0,1,2,3,4} becomes {4,5,6,7,0,1,2,3}, so the entry that was above
              // the cursor reaches index 3.
              this.scrollOffset = 0;
              this.scrollTarget = 0;

              // rotate the menu order the other way by swapping each entry with the last
              for(index = 0; index < this.order.length - 1; ++index) {
                this.order[index] += this.order[this.order.length - 1];
                this.order[this.order.length - 1] = (short)(this.order[index] - this.order[this.order.length - 1]);
                this.order[index] -= this.order[this.order.length - 1];
              }
            }
          }

          this.cursorLeft.paint(gfx);
          this.cursorRight.paint(gfx);
          // Money ends near menu x plus 176 and score near x plus 231, both 25 px below the menu
          // top.
          this.drawScore(0, this.money, gfx);
          this.drawScoreRight(0, this.score, gfx);
          // Only entries 0 to 2 have an explanation frame.
          if(this.order[3] >= -1 && this.order[3] < 3) {
            this.explainSprite.setFrame(this.order[3]);
            this.explainSprite.paint(gfx);
          }

          FrameTimer.tick();
        }
      }

      return false;
    }
  }

  /**
   * Draws value right to left, one digit frame per pass, starting at the given position; each step
   * moves left by one digit width plus 2 px. Example: 305 draws 5, 0, then 3, and 0 draws a single
   * 0. Math.abs keeps the frame in 0 to 9 for negative values, whose sign is not drawn.
   */
  private void drawScore(int position, int value, Graphics gfx) {
    while(true) {
      int digit = Math.abs(value) % 10;
      int rest = value / 10;
      this.numberSprite.setFrame(digit);
      this.numberSprite.setPosition(this.menuSprite.getX() + 176 - position * this.numberSprite.getWidth() - (position << 1), this.menuSprite.getY() + 25);
      this.numberSprite.paint(gfx);
      if(rest == 0) {
        return;
      }
      value = rest;
      position++;
    }

  }

  /**
   * Same digit loop as drawScore, but anchored at x plus 231 with no gap between digits.
   */
  private void drawScoreRight(int position, int value, Graphics gfx) {
    while(true) {
      int digit = Math.abs(value) % 10;
      int rest = value / 10;
      this.numberSprite.setFrame(digit);
      this.numberSprite.setPosition(this.menuSprite.getX() + 231 - position * this.numberSprite.getWidth(), this.menuSprite.getY() + 25);
      this.numberSprite.paint(gfx);
      if(rest == 0) {
        return;
      }
      value = rest;
      position++;
    }

  }

  /**
   * True once update has handled state 4; getCode then gives the exit code.
   */
  public final boolean isDone() {
    return this.finished;
  }

  public final short getCode() {
    return this.exitCode;
  }

  /**
   * Events 10 and 11 reapply the shared volume setting to the title music.
   */
  public final void onEvent(int event) {
    switch(event) {
      case 10:
      case 11:
        this.sound.setVolume(this.context.volume);
      default:
    }
  }

  /**
   * Counter step for the fades: adds 1 and wraps to 0 on reaching limit, so limit 5 cycles 0 to 4.
   */
  private static short advance(int value, int limit) {
    int next = value;
    if(++next >= limit) {
      next = 0;
    }

    return (short)next;
  }

    /**
     * Writes money, then score, as decimal-string records. When SoundPlayer.hasRecordStore()
     * reports true, the old store is deleted first, so the recreated store gives the records IDs 1
     * and 2, which the constructor reads. Otherwise the store is opened, created if needed, and
     * both records are added.
     */
    private void saveRecords() {
        if (SoundPlayer.hasRecordStore()) {
            try {
                RecordStore.deleteRecordStore("RMS");
            } catch (Exception re) {
                System.err.println("delete lose");
            }
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore("RMS", true);
            } catch (Exception e) {
                System.err.println("Failed creating writeRMS record store!");
            }

            byte moneyrmsbyte[] = Integer.toString(this.money).getBytes();
            byte scorermsbyte[] = Integer.toString(this.score).getBytes();

            try {
                store.addRecord(moneyrmsbyte, 0, moneyrmsbyte.length);
                store.addRecord(scorermsbyte, 0, scorermsbyte.length);
                store.closeRecordStore();
            } catch (Exception ex) {
                System.err.println("Failed closing record store!");
            }
            System.gc();
        } else {
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore("RMS", true);
            } catch (Exception e) {
                System.err.println("Failed creating writeRMS record store!");
            }

            System.out.println("Money="+this.money);

            byte moneyrmsbyte[] = Integer.toString(this.money).getBytes();
            byte scorermsbyte[] = Integer.toString(this.score).getBytes();

            try {
                store.addRecord(moneyrmsbyte, 0, moneyrmsbyte.length);
                store.addRecord(scorermsbyte, 0, scorermsbyte.length);
                store.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.gc();
        }

    }
}
