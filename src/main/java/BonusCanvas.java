/*
 * Runs an image gallery of four pages with six slots each, where saved money and coins unlock an
 * image that can then be viewed full screen. handleKey drives a small state machine: 0 browsing
 * the grid, 1 confirming a purchase, 2 showing one image full screen, 6 leaving. paint draws
 * whichever state is current, and update finishes the screen once state 6 is reached. Money and
 * coins are kept as decimal text in records 1 and 2 of the "RMS" store, and per-image ownership
 * flags in a 30-byte record of the "BonusRecord" store. Ownership bought here lives in memory
 * until update sees state 6; money and coins are written then and also after each billing visit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Implements the Screen calls handleKey, update and paint; isDone turns true, and getCode reports
 * how the screen ended, only after update has handled state 6.
 */
public final class BonusCanvas
extends Screen

{
	/**
	 * Supplies the screen size used to centre images and dialogs, and the volume for the looping
	 * sound.
	 */
	private GameContext context;

	/** Object for graphical routines */
	private	Graphics	g;

    /**
     * Looping sound started at the end of the constructor and closed by update when the screen
     * ends.
     */
    private SoundPlayer sfx;

	/**
	 * Player balances, read from records 1 and 2 of the "RMS" store in the constructor, reduced by
	 * buyPhoto, raised by a billing result and written back by saveRecords. Both stay 0 if the
	 * store is missing or unreadable.
	 */
	private int money, coins;

	/** checks if we must reset the records */
	private boolean	resetRm;

	/** Record store for the bonus records */
	private	RecordStore	rms = null;

	/**
	 * Screen state: 0 grid, 1 purchase confirmation, 2 full-screen view, 6 leaving. handleKey,
	 * selectPhoto and reset change it, and update acts on 6.
	 */
	private byte state = 0;

	private Screen submenu = null;

	/**
	 * Returned by getCode; set to 3 when the player pages left from page 0 or right from page 3,
	 * otherwise it stays 0.
	 */
	private byte exitCode = 0;

	// load resources
	private Sprite bg;
	/**
	 * chang_img is the purchase confirmation box; sorry_img is drawn when money is short and
	 * sorry_img1 when coins are short.
	 */
	private Image  backBtn, nxtBtn, backBtn_1, backBtn_2, chang_img, sorry_img, sorry_img1;
	/**
	 * nameSp holds two frames chosen by page/2, pageSp four frames chosen by page, and numbSp ten
	 * digit frames for the balance readouts.
	 */
	private Sprite nameSp, pageSp, numbSp;   //money
	/**
	 * Frame 0 is drawn when yesnoIndex is 1, which buys on fire, and frame 1 when it is 0, which
	 * cancels.
	 */
	private Sprite yesnoSp;  //yes and no
	/**
	 * photoBox1 to photoBox4 draw locked slots of pages 0 to 3, photoIcons1 and photoIcons2 draw
	 * owned thumbnails, and moneySp holds ten digit frames for the per-slot prices.
	 */
	private Sprite photoBox1, photoBox2, photoBox3, photoBox4, photoIcons1, photoIcons2, moneySp;   //pic show
	/**
	 * Highlight drawn over the selected slot, placed 3 pixels left of and 7 pixels above the slot
	 * position.
	 */
	private Image frame; //selected frame
	/**
	 * Strip centred along the bottom edge of the background, behind the page indicator sprite.
	 */
	private Image pageImg;

	/**
	 * Full-size image for the chosen slot, built by loadImage and painted in state 2; reset sets
	 * it back to null.
	 */
	private Sprite imgSprite;
    /**
     * Counts paint calls; once it passes 300, paint runs System.gc and starts counting again from
     * 0.
     */
    private int frame_timer = 0;

    // indexes for button pressed
    private int photoIndex = 0;
    /**
     * Dialog choice: 1 buys on fire and 0 cancels back to the grid. It starts at 1 and reset
     * restores 1 after each full-screen view.
     */
    private short yesnoIndex = 1;

    // photo slot positions, x and y
    private int[][] slotPositions = 
    {
        {47, 66 },
        {47, 120},
        {47, 175},
        {101, 66 },
        {101, 120},
        {101, 175}
    };
    
    /**
     * Money price per slot on even pages and on odd pages.
     */
    private int[] evenPageMoneyPrices= {800,1000,1200,1500,1800,2000};
    /**
     * Prices are indexed by slot, so page 1 slot 2 costs 5000 and page 0 slot 2 costs 1200; pages
     * 2 and 3 reuse the same two arrays by parity.
     */
    private int[] oddPageMoneyPrices= {2300,2600,5000,6000,7000,8000};
    /**
     * Ownership flags, one byte per image at index page*6 + slot (0 to 23), with 1 meaning owned.
     * loadAVRecord fills it from record 1 of "BonusRecord", buyPhoto sets entries in memory, and
     * update copies set entries back through markOwned.
     */
    private byte owned_record[];
    /**
     * Set by selectPhoto when the balance is short. While either flag is set, paint overlays a
     * message and the next key in state 0 does nothing except clear both flags.
     */
    private boolean notEnoughMoney;
    /**
     * Coins are tested only after money passes, so a single selection sets at most one of the two
     * flags.
     */
    private boolean notEnoughCoins;

    // where each slot's coin price is painted
    private int[][] coinCostPositions = 
    {
        {77, 104},
        {77, 158},
        {77, 213},
        {131, 104},
        {131, 158},
        {131, 213}
    };
    
    // where each slot's money price is painted
    private int[][] moneyCostPositions = 
    {
        {83, 91},
        {83, 145},
        {83, 200},
        {137, 91},
        {137, 145},
        {137, 200}
    };
    
    /**
     * Coin price per slot on even pages and on odd pages.
     */
    private int[] evenPageCoinPrices = {10,10,10,10,10,10};
    
    /**
     * Indexed by slot like the money prices; selectPhoto compares coins against these entries.
     */
    private int[] oddPageCoinPrices = {10,10,10,10,10,10};

	/**
	 * Current page, 0 to 3. Parity picks the price arrays, and page/2 picks the name frame, the
	 * thumbnail sheet and the image file group.
	 */
	private int page; //the showing page

	/**
	 * Builds the screen in a fixed order: clear the display, read the balances, load the ownership
	 * flags, load the sound and images, then start the sound. Errors from the stores and from
	 * image loading are caught and printed rather than thrown.
	 */
	public BonusCanvas(Graphics g, GameContext context)
	{
		this.context = context;

		//setup class variables
		this.g = g;

		// Clear screen with black
		g.setColor(0, 0, 0);
		// Draws with the constructor's Graphics, which clearScreen and most later drawing reuse
		// through the field g.
		g.fillRect(0, 0, context.screenWidth, context.screenHeight);

		// Kept so that saveRecords can choose to delete and rebuild the "RMS" store; the value is
		// whatever SoundPlayer.hasRecordStore returns when the screen is built.
		resetRm = SoundPlayer.hasRecordStore();

		// Read saved money and coins
		RecordStore rms = null;
		try {
			// With createIfNecessary false, a missing store throws and leaves rms null, so the
			// balances stay 0.
			rms = RecordStore.openRecordStore("RMS", false);
		} catch (Exception E)
		{System.err.println("opening lose!");}

		// Records are read only if the store opened; this rms is a local that hides the field of
		// the same name.
		if (rms != null)
		{
			//Read records
			try
			{
				// Record 1 holds money and record 2 holds coins, each as decimal text such as
				// "1500". If a read or parse throws, any value not yet parsed stays 0.
				byte[] moneyData = rms.getRecord(1);
				byte[] coinData = rms.getRecord(2);
				money = Integer.parseInt(new String(moneyData));
				coins = Integer.parseInt(new String(coinData));
				System.out.println("Money="+money);
				// Closed here on success; the catch below closes it when a read or parse fails.
				rms.closeRecordStore();
				System.gc();
			}
			catch (Exception E)
			{
				System.err.println("Failed reading record!");
				// Left open, the store could not be deleted and rewritten by saveRecords.
				try { rms.closeRecordStore(); } catch (Exception ce) {}
			}
		}

        // Must run before any paint or key handling, since paintPhotos and selectPhoto index this
        // array on every call.
        owned_record = loadAVRecord();
		// Load sound and graphics

		try {
            // Every load sits in one try block, so a failure leaves that resource and every later
            // one in the block unassigned.
            sfx = new SoundPlayer("/sounds/av_buy.mid", "audio/midi");	
			backBtn = Image.createImage("/images/back01.png");
			nxtBtn = Image.createImage("/images/next.png");
			backBtn_2 = Image.createImage("/images/back_2.png");
			backBtn_1 = Image.createImage("/images/back_1.png");
			chang_img = Image.createImage("/images/chang.png");
			sorry_img = Image.createImage("/images/sorry.png");
			sorry_img1 = Image.createImage("/images/sorry1.png");
			frame = Image.createImage("/images/photo_frame.png");
			pageImg = Image.createImage("/images/page_1.png");		
			// Load menu background
			bg = new Sprite(Image.createImage("/images/bonus_bg.png"));
			// Centred on screen; every slot, price, label and button y position below is measured
			// from bg.getY().
			bg.setPosition((context.screenWidth-bg.getWidth())/2,(context.screenHeight - bg.getHeight())/2);
			//movie name
			Image img = Image.createImage("/images/girl_name.png");
			// The name sheet holds two frames side by side, one for each pair of pages.
			nameSp = new Sprite(img,img.getWidth()/2 , img.getHeight());

            img = Image.createImage("/images/page_2.png");
            // Four frames side by side, one per page number.
            pageSp = new Sprite(img,img.getWidth()/4 , img.getHeight());

            img = Image.createImage("/images/photo_box01.png");
            // Six frames stacked vertically, one per slot of page 0; photoBox2, photoBox3 and
            // photoBox4 do the same for pages 1, 2 and 3.
            photoBox1 = new Sprite(img,img.getWidth() , img.getHeight()/6);

            img = Image.createImage("/images/photo_box02.png");
            photoBox2 = new Sprite(img,img.getWidth() , img.getHeight()/6);

            img = Image.createImage("/images/photo_box03.png");
            photoBox3 = new Sprite(img,img.getWidth() , img.getHeight()/6);

            img = Image.createImage("/images/photo_box04.png");
            photoBox4 = new Sprite(img,img.getWidth() , img.getHeight()/6);

            img = Image.createImage("/images/bonus_number.png");
            // Ten equal-width frames; paintMoney and paintCoins use frame n for digit n.
            numbSp = new Sprite(img,img.getWidth()/10 , img.getHeight());

            img = Image.createImage("/images/yesno.png");
            // Two frames side by side for the dialog's choice marker.
            yesnoSp = new Sprite(img,img.getWidth()/2 , img.getHeight());

            img = Image.createImage("/images/girlicen1.png");
            // Twelve frames side by side, one per photo of pages 0 and 1; photoIcons2 does the
            // same for pages 2 and 3.
            photoIcons1 = new Sprite(img,img.getWidth()/12 , img.getHeight());

            img = Image.createImage("/images/girlicen2.png");
            photoIcons2 = new Sprite(img,img.getWidth()/12 , img.getHeight());

            img = Image.createImage("/images/BuyMoney.png");
            // Ten equal-width digit frames used by paintMoneyCost and paintCoinCost.
            moneySp = new Sprite(img,img.getWidth()/10 , img.getHeight());

			System.gc();

		} catch (Exception e) {
			System.err.println("Failed  loading images!");
			e.printStackTrace();
		}

		// Loops at half the context volume, because >> 1 halves it; for example, volume 80 plays
		// at 40.
		sfx.setLooping(true);
		sfx.setVolume(context.volume >> 1);
		sfx.play(1);
	}

    /**
	 * handleKey(): Handle key events
	 */
	public boolean handleKey(int gameA, int keyCode)
	{
		// gameA is tested bit by bit and keyCode by equality. In every state the first matching
		// branch wins, so a key state with several bits set acts on only one of them.
		switch (state)
		{
            // Grid layout: slots 0 to 2 form the left column from top to bottom and slots 3 to 5
            // the right column. In this state every handled key first dismisses a pending
            // not-enough message and does nothing else.
            case 0:
                // Up steps back through 0..5 and wraps, so from slot 0 it goes to slot 5 at the
                // bottom of the right column.
                if((gameA & GameCanvas.UP_PRESSED) !=0)
                {
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex <= 0)
                         photoIndex = 5;
                    else
                        photoIndex--;
                }
                else if((gameA & GameCanvas.DOWN_PRESSED) != 0)
                {
                    // Down steps forward and wraps, so from slot 5 it returns to slot 0.
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex >= 5)
                         photoIndex = 0;
                    else
                        photoIndex++;

                }
                else if((gameA & GameCanvas.LEFT_PRESSED) != 0)
                {
                    // Left and right both swap columns on the same row: slot 1 becomes 4 and slot
                    // 4 becomes 1.
                    if(notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex < 3)
                        photoIndex += 3;
                    else if (photoIndex > 2)
                            photoIndex-=3;
                }

                else if((gameA & GameCanvas.RIGHT_PRESSED) != 0)
                {
                    if(notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex < 3)
                        photoIndex += 3;
                    else if (photoIndex > 2)
                        photoIndex-=3;
                }
                else if ((gameA & GameCanvas.FIRE_PRESSED) != 0)
                {
                    // Fire opens the confirmation, shows an owned image, or raises one not-enough
                    // flag, as decided in selectPhoto.
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else
                        selectPhoto(g);

                }
                else if (keyCode == Constants.KEY_RIGHT)
                {
                    // Paging compares keyCode with Constants values rather than game-action bits.
                    // Past the last page the screen ends with exit code 3; otherwise the page
                    // changes and the selection returns to slot 0.
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if(page == 3)
                    {
                        state = 6;
                        exitCode = 3;
                    }
                    else
                    {
                        // For example, page 1 with slot 4 selected moves to page 2 with slot 0
                        // selected.
                        page+=1;
                        photoIndex = 0;
                    }
                }
                else if (keyCode == Constants.KEY_LEFT)
                {
                    // Mirror of the right paging key: left from page 0 ends the screen with code
                    // 3.
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if(page == 0)
                    {
                        state = 6;
                        exitCode = 3;
                    }
                    else
                    {
                        page--;
                        photoIndex = 0;
                    }
                }
                // keypad codes are tested against the key state bits
                else if ((gameA & Canvas.KEY_NUM2) !=0)
                {
                    // The number keys repeat the arrow behaviour: 2 acts as up, 4 and 6 as the
                    // column swap, 8 as down and 5 as fire.
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex <= 0)
                         photoIndex = 5;
                    else
                        photoIndex--;
                }
                else if ((gameA & Canvas.KEY_NUM4) != 0)
                {
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex < 3)
                        photoIndex += 3;
                    else if (photoIndex > 2)
                            photoIndex-=3;
                }
                else if ((gameA & Canvas.KEY_NUM6) != 0)
                {
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex < 3)
                        photoIndex += 3;
                    else if (photoIndex > 2)
                            photoIndex-=3;
                }
                else if ((gameA & Canvas.KEY_NUM8) != 0)
                {
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else if (photoIndex >= 5)
                         photoIndex = 0;
                    else
                        photoIndex++;
                }
                else if ((gameA & Canvas.KEY_NUM5) != 0)
                {
                    if (notEnoughMoney|notEnoughCoins)
                    {
                        notEnoughMoney = false;
                        notEnoughCoins = false;
                    }
                    else
                        selectPhoto(g);

                }
                else if (keyCode == Canvas.KEY_NUM0)
                {

                }
                else if (keyCode == Canvas.KEY_POUND)
                {
                    // open the purchase screen
                    BillingScreen billing = new BillingScreen(g, GameMIDlet.gameCanvas, GameMIDlet.gameCanvas);
                    // Opens the billing screen inline, and the balances change only after runLoop
                    // returns. A result code of -1 changes nothing; otherwise the code is added to
                    // money for type 1 or to coins for type 3, and any other type is ignored.
                    billing.runLoop();
                    if (billing.getResultCode() != -1)
                    {
                        if (billing.getSelectedType() == 1)
                            money += billing.getResultCode();
                        else if (billing.getSelectedType() == 3)
                            coins += billing.getResultCode();
                    }
                    // Saved even when billing returned -1, so the balances are rewritten on every
                    // billing visit.
                    saveRecords();
                }
                break;
            // confirm purchase dialog
            case 1:
                // Left and right, like 4 and 6 below, flip yesnoIndex between 0 and 1.
                if((gameA & GameCanvas.LEFT_PRESSED) !=0)
                {
                    if (yesnoIndex == 0)
                        yesnoIndex = 1;
                    else
                        yesnoIndex = 0;
                }
                else if ((gameA & GameCanvas.RIGHT_PRESSED) !=0)
                {
                    if (yesnoIndex == 0)
                        yesnoIndex = 1;
                    else
                        yesnoIndex = 0;
                }
                else if ((gameA & GameCanvas.FIRE_PRESSED) !=0)
                {
                    if (yesnoIndex ==1)
                    {
                        // The image is loaded and state 2 entered even when buyPhoto declines. The
                        // slot then stays unowned, and state 2 paints only a cleared screen until
                        // a key returns to the grid.
                        loadImage();//load image to paint
                        buyPhoto();
                        state = 2;
                    }
                    else
                        state = 0;
                }
                else if(keyCode == Constants.KEY_RIGHT)
                {
                }
                else if(keyCode == Constants.KEY_LEFT)
                {
                }
                else if ((gameA & Canvas.KEY_NUM4) !=0)
                {
                    if (yesnoIndex == 0)
                        yesnoIndex = 1;
                    else
                        yesnoIndex = 0;
                }
                else if ((gameA & Canvas.KEY_NUM6) !=0)
                {
                    if (yesnoIndex == 0)
                        yesnoIndex = 1;
                    else
                        yesnoIndex = 0;
                }
                else if ((gameA & Canvas.KEY_NUM5) !=0)
                {
                    if (yesnoIndex ==1)
                    {
                        loadImage();//load image to paint
                        buyPhoto();
                        state = 2;
                    }
                    else
                        state = 0;
                }
                break;
                //show image
            case 2:
                // Any listed key leaves the full-screen view through reset; other keys keep the
                // image shown.
                if((gameA & GameCanvas.UP_PRESSED) !=0)
                {
                    reset();
                }
                else if((gameA & GameCanvas.DOWN_PRESSED) != 0)
                    reset();
                else if((gameA & GameCanvas.LEFT_PRESSED) != 0)
                    reset();
                else if((gameA & GameCanvas.RIGHT_PRESSED) != 0)
                    reset();
                else if ((gameA & GameCanvas.FIRE_PRESSED) != 0)
                    reset();
                else if(keyCode == Constants.KEY_RIGHT)
                    reset();
                else if(keyCode == Constants.KEY_LEFT)
                    reset();
                else
                if ((gameA & Canvas.KEY_NUM2) !=0)
                    reset();
                else if ((gameA & Canvas.KEY_NUM4) != 0)
                    reset();
                else if ((gameA & Canvas.KEY_NUM6) != 0)
                    reset();
                else if ((gameA & Canvas.KEY_NUM8) != 0)
                    reset();
                else if ((gameA & Canvas.KEY_NUM5) != 0)
                    reset();
                break;

		}		
		// Every path returns false; the method acts only through the fields it changes.
		return false;
	}

	//update the screen data
	public boolean update() {

		// Check for game exiting
		
		if (state != 1 && state == 6)
		{
            // Copies each set flag for pages 0 to 3 (indexes 0 to 23) to the store, one markOwned
            // call per flag. markOwned only writes 1s, so flags already stored stay set. update
            // returns false on both paths.
            for(int j = 0; j < 4; ++j)
            {
                for(int i = 0; i < 6; ++i)
                {
                    if(owned_record[j * 6 + i] == 1)
                        markOwned(j*6+i);
                }
            }
			// Balances are saved before done is set, so they are written by the time isDone
			// reports true.
			saveRecords();
			done = true;
            sfx.close();
			return false;
		}

		return false;
	}

	//Paints the current frame to graphics g
	public boolean paint(Graphics g)
	{
        int i;
	    // Every 301st paint forces a garbage collection and restarts the count.
	    if(frame_timer > 300)
        {
            System.gc();
		    frame_timer = 0;
        }
		switch (state)
		{
			case 0: // Handle main menu state

				// Drawing order matters: background, page strip, balances, buttons, name, slots,
				// then the highlight frame on top. Any not-enough message comes last so it covers
				// the grid.
				clearScreen();
                
				//Draw menu components
                bg.paint(g);

				// The page strip is centred horizontally and sits on the bottom edge of the
				// background.
				this.g.drawImage(pageImg,(context.screenWidth-pageImg.getWidth())/2,bg.getY() + bg.getHeight()-pageImg.getHeight(), Graphics.TOP | Graphics.LEFT);

                // Money digits are right-aligned at x 137 and coins at x 191, both at bg.getY() +
                // 41.
                paintMoney(0, money);
                paintCoins(0, coins);

				//draw buttons
                paintNavButtons(this.g);

				//paint movie name;
                paintNameLabel(this.g);
                paintPhotos(this.g);
				//show selected frame
                paintFrames(this.g);

				// Only one message is drawn, and a money shortage takes precedence.
				if(notEnoughMoney)
					g.drawImage(sorry_img, (context.screenWidth - sorry_img.getWidth())/2, (context.screenHeight - sorry_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
				else if(notEnoughCoins)
					g.drawImage(sorry_img1, (context.screenWidth - sorry_img.getWidth())/2, (context.screenHeight - sorry_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
				break;

			// Repeats the grid drawing of state 0, then overlays the purchase dialog.
			case 1:
				// Draw menu
                clearScreen();

                bg.paint(g);

				this.g.drawImage(pageImg,(context.screenWidth-pageImg.getWidth())/2,bg.getY() + bg.getHeight()-pageImg.getHeight() , Graphics.TOP | Graphics.LEFT);

                paintMoney(0, money);
                paintCoins(0, coins);

				//draw buttons
                paintNavButtons(this.g);

				//paint movie name
                paintNameLabel(this.g);
                paintPhotos(this.g);
				//show frame
                paintFrames(this.g);
				//put a window showing text
				if (page % 2 == 0)
				{
					// The dialog tests money alone. When money covers the price it shows the
					// confirmation box and marks the current choice; otherwise the money message
					// takes its place.
					if (money >= evenPageMoneyPrices[photoIndex])
					{
						this.g.drawImage(chang_img, (context.screenWidth - chang_img.getWidth())/2, (context.screenHeight - chang_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
						if( yesnoIndex ==0)
						{
                            yesnoSp.setFrame(1);
                            // The marker for choice 0 sits 78 pixels right of the dialog's left
                            // edge and the marker for choice 1 at 22 pixels, both 26 pixels below
                            // its top.
                            yesnoSp.setPosition((context.screenWidth - chang_img.getWidth())/2+56 + 22,(context.screenHeight - chang_img.getHeight())/2+26);
                            yesnoSp.paint(this.g);
						}
						else
						{
                            yesnoSp.setFrame(0);
                            yesnoSp.setPosition((context.screenWidth - chang_img.getWidth())/2-34 + 56,(context.screenHeight - chang_img.getHeight())/2+26);
                            yesnoSp.paint(this.g);
						}
					}

					else
						this.g.drawImage(sorry_img, (context.screenWidth - chang_img.getWidth())/2, (context.screenHeight - chang_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					// Same dialog for odd pages, priced from oddPageMoneyPrices.
					if (money >= oddPageMoneyPrices[photoIndex])
					{
						this.g.drawImage(chang_img, (context.screenWidth - chang_img.getWidth())/2, (context.screenHeight - chang_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
						if(yesnoIndex ==0)
						{
                            yesnoSp.setFrame(1);
                            yesnoSp.setPosition((context.screenWidth - chang_img.getWidth())/2+56 + 22,(context.screenHeight - chang_img.getHeight())/2+26);
                            yesnoSp.paint(this.g);
						}
						else
						{
                            yesnoSp.setFrame(0);
                            yesnoSp.setPosition((context.screenWidth - chang_img.getWidth())/2-34 + 56,(context.screenHeight - chang_img.getHeight())/2+26);
                            yesnoSp.paint(this.g);
						}
					}
					else
						this.g.drawImage(sorry_img, (context.screenWidth - chang_img.getWidth())/2, (context.screenHeight - chang_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 2:
				//show selected graph
				clearScreen();

                // The body runs only when i equals page, so it acts once for pages 0 to 3. The
                // image is painted only if the selected slot is owned; otherwise the screen stays
                // black.
                for(i=0; i < 6; ++i)
                {
                    if(i == page)
                    {
                        switch(photoIndex)
                        {
                            case 0:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }
                                break;
                            case 1:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }
                                break;
                            case 2:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }
                                break;
                            case 3:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }

                                break;
                            case 4:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }
                                break;
                            case 5:
                                if(owned_record[page * 6 + photoIndex] == 1)
                                {
                                    clearScreen();
                                    imgSprite.paint(this.g);
                                }
                                break;
                        }
                    }
                }
				break;

			// State 6 draws nothing; update ends the screen on its next call.
			case 6:
				state = 6;
				break;
		}

    	FrameTimer.tick();

    	frame_timer++;
		return false;
	}

	/**
	 * Fills the whole screen with black through the stored Graphics, not through paint's
	 * parameter.
	 */
	private void clearScreen()
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, context.screenWidth, context.screenHeight);
	}

	private void loadImage()
	{
		String fileName;
		// The file name comes from the page pair and the slot: page/2 + 1 picks the group, and
		// slot + 6 on odd pages, plus 1, picks the number. Page 3 slot 2 gives
		// /images/girl2_9.png, and page 0 slot 0 gives /images/girl1_1.png.
		fileName = "/images/girl"+(page/2 + 1 )+"_"+( photoIndex+ (page%2)*6+1)+".png";
		try{
			imgSprite = new Sprite(Image.createImage(fileName));
			// Centred on screen using the image's own size.
			imgSprite.setPosition((context.screenWidth - imgSprite.getWidth())/2,  (context.screenHeight - imgSprite.getHeight())/2);
		}
		catch(Exception e)
		{
			// On failure imgSprite is left as it was.
			System.err.println("LoadAvImg Lose");
		}

	}

	/**
	 * Draws all six slots of the current page. Owned slots show thumbnails from photoIcons1 or
	 * photoIcons2; the rest show the locked image from the page's own sheet with their money and
	 * coin prices.
	 */
	private void paintPhotos(Graphics g)
	{
        // The selected-slot branch and the other branch draw the same way; they differ only in the
        // last flag passed to the price painters, and the selected branch uses photoIndex, which
        // equals i there.
        for (int i=0; i<6; i++)
        {
            if (photoIndex == i)
            {
            	if(owned_record[page*6+i] == 1)
            	{
                    if(page/2 == 0)//获得过的视频
                    {
                        // Owned thumbnails come from 12-frame sheets: photoIcons1 covers pages 0
                        // and 1, photoIcons2 covers pages 2 and 3, and odd pages use frames 6 to
                        // 11. For example, page 1 slot 2 shows frame 8.
                        photoIcons1.setFrame(photoIndex+(page%2)*6);
                        photoIcons1.setPosition(slotPositions[photoIndex][0], bg.getY()+ slotPositions[photoIndex][1]);
                            
                        photoIcons1.paint(g);
                    }
                    else if(page/2 == 1)
                    {
                        photoIcons2.setFrame(photoIndex+(page%2)*6);
                        photoIcons2.setPosition(slotPositions[photoIndex][0],bg.getY()+  slotPositions[photoIndex][1]);
                            
                        photoIcons2.paint(g);
                    }
            	}
            	else//没有获得过的视频
            	{
                    // Locked slots take frame i from the page's own six-frame sheet.
                    switch (page)
                    {
                        case 0:
                            photoBox1.setFrame(i);
                            photoBox1.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                        
                            photoBox1.paint(g);
                            break;
                        case 1:
                            photoBox2.setFrame(i);
                            photoBox2.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                        
                            photoBox2.paint(g);
                            break;
                        case 2:
                            photoBox3.setFrame(i);
                            photoBox3.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                        
                            photoBox3.paint(g);
                            break;
                        case 3:
                            photoBox4.setFrame(i);
                            photoBox4.setPosition(slotPositions[i][0],bg.getY()+  slotPositions[i][1]);
                            photoBox4.paint(g);
                            break;
                    }
                    // Prices are drawn only for locked slots, so an owned slot shows its thumbnail
                    // alone.
                    if(page%2 == 0)
                    {
                        paintMoneyCost(0,evenPageMoneyPrices[photoIndex],photoIndex,true);
                        paintCoinCost(0, evenPageCoinPrices[photoIndex], photoIndex,true);
                    }
                    else 
                    {
                        paintMoneyCost(0,oddPageMoneyPrices[photoIndex],photoIndex,true);
                        paintCoinCost(0,  oddPageCoinPrices[photoIndex], photoIndex,true);
                    }
            	}
            }
            else
            {

            	// Same drawing for the unselected slots, keyed by i.
            	if(owned_record[page*6+i] == 1)
            	{
                    if(page/2 == 0)//获得过的视频
                    {
                        photoIcons1.setFrame(i+(page%2)*6);
                        photoIcons1.setPosition(slotPositions[i][0], bg.getY()+ slotPositions[i][1]);
                        photoIcons1.paint(g);
                    }
                    else if(page/2 == 1)
                    {
                        photoIcons2.setFrame(i+(page%2)*6);
                        photoIcons2.setPosition(slotPositions[i][0],bg.getY()+  slotPositions[i][1]);
                        photoIcons2.paint(g);
                    }
            	}
            	else //没有获得过的视频
            	{
                    switch (page)
                    {
                        case 0:
                            photoBox1.setFrame(i);
                            photoBox1.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                            photoBox1.paint(g);
                            break;
                        case 1:
                            photoBox2.setFrame(i);
                            photoBox2.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                            photoBox2.paint(g);
                            break;
                        case 2:
                            photoBox3.setFrame(i);
                            photoBox3.setPosition(slotPositions[i][0],bg.getY()+ slotPositions[i][1]);
                            photoBox3.paint(g);
                            break;
                        case 3:
                            photoBox4.setFrame(i);
                            photoBox4.setPosition(slotPositions[i][0],bg.getY()+  slotPositions[i][1]);
                            photoBox4.paint(g);
                            break;
                    }
                    if(page%2 == 0)
                    {
                    paintMoneyCost(0,evenPageMoneyPrices[i],i,false);
                    paintCoinCost(0, evenPageCoinPrices[i], i, false);
                    }
                    else
                    {
                    paintMoneyCost(0,oddPageMoneyPrices[i],i,false);
                    paintCoinCost(0, oddPageCoinPrices[i], i, false);
                    }

            	}
            }
        }
	}
	
	private void paintNavButtons(Graphics g)
	{
		// Page 0 shows backBtn_2 on the left, page 3 shows backBtn_1 on the right, and pages 1 and
		// 2 show backBtn and nxtBtn. Each button is bottom-aligned with the background using
		// backBtn_2's height. The page sprite takes frame page and moves 11 pixels right per page
		// from the strip's left edge: 0, 11, 22, 33.
		switch (page)
		{
			case 3:
				g.drawImage(backBtn, 0, bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(backBtn_1, context.screenWidth-backBtn_1.getWidth(), bg.getY() + bg.getHeight() - backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				pageSp.setFrame(3);
				pageSp.setPosition((context.screenWidth-pageImg.getWidth())/2+33,bg.getY() + bg.getHeight()-pageSp.getHeight() );
				pageSp.paint(g);
				break;
			case 2:
				g.drawImage(backBtn, 0, bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(nxtBtn, context.screenWidth-nxtBtn.getWidth(), bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				pageSp.setFrame(2);
				pageSp.setPosition((context.screenWidth-pageImg.getWidth())/2+22,bg.getY() + bg.getHeight()-pageSp.getHeight() );
				pageSp.paint(g);
				break;
			case 1:
				g.drawImage(backBtn, 0, bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(nxtBtn, context.screenWidth-nxtBtn.getWidth(), bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				pageSp.setFrame(1);
				pageSp.setPosition((context.screenWidth-pageImg.getWidth())/2+11,bg.getY() + bg.getHeight()-pageSp.getHeight() );
				pageSp.paint(g);
				break;
			case 0:
				g.drawImage(backBtn_2, 0, bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(nxtBtn, context.screenWidth-nxtBtn.getWidth(), bg.getY() + bg.getHeight()-backBtn_2.getHeight(), Graphics.TOP | Graphics.LEFT);
				pageSp.setFrame(0);
				pageSp.setPosition((context.screenWidth-pageImg.getWidth())/2,bg.getY() + bg.getHeight()-pageSp.getHeight() );
				pageSp.paint(g);
				break;
		}

	}

	private void paintFrames(Graphics g)
	{

        // Both parity branches and every case place the highlight at the selected slot shifted by
        // (-3, -7). For example, slot 4 puts it at x 98 and y bg.getY() + 113.
        if (page % 2 == 0)
        {
            switch (photoIndex)
            {
                case 0:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3, bg.getY()+slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
        else
        {
            switch (photoIndex)
            {
                case 0:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
            	
                    break;
                case 1:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
            	
                    break;
                case 2:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
            	
                    break;
                case 3:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
            	
                    break;
                case 4:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
                 
                    break;
                case 5:
                    g.drawImage(frame, slotPositions[photoIndex][0]-3,bg.getY() + slotPositions[photoIndex][1]-7, Graphics.TOP | Graphics.LEFT);
            	
                    break;
            }
        }
	}
	//choose one photo
	private void selectPhoto(Graphics g)
	{
        // Each case applies the same rule to the selected slot. An owned slot loads its image and
        // goes to state 2; an unowned slot enters confirmation only when both money and coins meet
        // its prices. Otherwise the money flag is set, or the coin flag when money suffices. For
        // example, page 0 slot 5 with 1900 money sets notEnoughMoney, since the price is 2000.
        if(page % 2 == 0)// use coin and money
        {
            switch (photoIndex)
            {
                case 0:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                    	{
                        	state = 1;
                    	}
                        else
                        {
                        	if(money < evenPageMoneyPrices[photoIndex])
                        		notEnoughMoney = true;
                        	else if(coins < evenPageCoinPrices[photoIndex])
                                notEnoughCoins = true;
                        }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                    break;
                case 1:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                    	{
                        	state = 1;
                    	}
                        else
                        {
                        	if(money < evenPageMoneyPrices[photoIndex])
                        		notEnoughMoney = true;
                        	else if(coins < evenPageCoinPrices[photoIndex])
                                notEnoughCoins = true;
                        }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                    break;
                case 2:
                    if(owned_record[page*6+photoIndex] == 0)
                    {
                        if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                        {
                            state = 1;
                        }
                        else
                        {
                            if(money < evenPageMoneyPrices[photoIndex])
                                notEnoughMoney = true;
                            else if(coins < evenPageCoinPrices[photoIndex] )
                                notEnoughCoins = true;
                        }
                    }
                    else // already owned
                    {
                        loadImage();
                        state = 2;
                    }
                	break;
                case 3:
                    if(owned_record[page*6+photoIndex] == 0)
                    {
                        if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                        {
                            state = 1;
                        }
                        else
                        {
                            if(money < evenPageMoneyPrices[photoIndex])
                                notEnoughMoney = true;
                            else if(coins < evenPageCoinPrices[photoIndex])
                                notEnoughCoins = true;
                        }
                    }
                    else // already owned
                    {
                        loadImage();
                        state = 2;
                    }
                	break;
                case 4:
                    if(owned_record[page*6+photoIndex] == 0)
                    {
                    	if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                    	{
	                        state = 1;
                    	}
	                    else
	                    {
	                    	if(money < evenPageMoneyPrices[photoIndex])
	                    		notEnoughMoney = true;
	                    	else if(coins < evenPageCoinPrices[photoIndex])
	                            notEnoughCoins = true;
	                    }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                	break;
                case 5:
                    if(owned_record[page*6+photoIndex] == 0)
                    {
                        if(money >= evenPageMoneyPrices[photoIndex] && coins >= evenPageCoinPrices[photoIndex] )
                        {
                            state = 1;
                        }
                        else
                        {
                            if(money < evenPageMoneyPrices[photoIndex])
                                notEnoughMoney = true;
                            else if(coins < evenPageCoinPrices[photoIndex])
                                notEnoughCoins = true;
                        }
                    }
                    else // already owned
                    {
                        loadImage();
                        state = 2;
                    }
                    break;
            }
        }
        else
        {
        	// Odd pages apply the same rule with the odd price arrays; for example, page 1 slot 0
        	// needs 2300 money and 10 coins.
        	switch (photoIndex)
            {
                case 0:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
	                    if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
	                    {
	                         state = 1;
	                    }
	                    else
	                    {
	                    	if(money < oddPageMoneyPrices[photoIndex])
	                    		notEnoughMoney = true;
	                        else
	                            if(coins < oddPageCoinPrices[photoIndex])
	                                notEnoughCoins = true;
	                    }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                    break;
                case 1:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
                    	{
                        	state = 1;
                    	}
                    	else
	                    {
	                    	if(money < oddPageMoneyPrices[photoIndex])
	                    		notEnoughMoney = true;
                            else
       	                    	if(coins < oddPageCoinPrices[photoIndex])
	                                notEnoughCoins = true;
	                    }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                    break;
                case 2:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
                    	{
                        	state = 1;
                    	}
                        else
                        {
                        	if(money < oddPageMoneyPrices[photoIndex])
                        		notEnoughMoney = true;
                            else
                                if(coins < oddPageCoinPrices[photoIndex])
                                    notEnoughCoins = true;
                        }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                	break;
                case 3:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
                    	{
                        	state = 1;
                    	}
                        else
                        {
                        	if(money < oddPageMoneyPrices[photoIndex])
                        		notEnoughMoney = true;
                            else
                                if(coins < oddPageCoinPrices[photoIndex])
                                    notEnoughCoins = true;
                        }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                	break;
                case 4:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
                    	{
                        	state = 1;
                    	}
                        else
                        {
                        	if(money < oddPageMoneyPrices[photoIndex])
                        		notEnoughMoney = true;
                            else
                                if(coins < oddPageCoinPrices[photoIndex])
                                    notEnoughCoins = true;
                        }
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                	break;
                case 5:
                	if(owned_record[page*6+photoIndex] == 0)
                	{
                    	if(money >= oddPageMoneyPrices[photoIndex] && coins >= oddPageCoinPrices[photoIndex])
                    	{
                       	state = 1;
                    	}
                    	else
                    	{
                            if(money < oddPageMoneyPrices[photoIndex])
                                notEnoughMoney = true;
                            else
                            	if(coins < oddPageCoinPrices[photoIndex])
                                    notEnoughCoins = true;
                    	}
                	}
                	else // already owned
                	{
                		loadImage();
                		state = 2;
                	}
                	break;
            }
        }

	}

	//buy photo take money away
	private void buyPhoto()
	{
        int i;
		// The body runs once, when i equals page. The chosen case deducts both prices and marks
		// index page*6 + slot as owned, but only if money covers the price, the slot is unowned
		// and coins are at least 10; otherwise nothing changes.
		for (i=0; i<6; i++)
		{
			if (i == page)
			{
			   if(page%2 == 0)// use coin and money
				{
           			 switch (photoIndex)
           			 {
           			 	
               				case 0:
			                   // The coin test uses the literal 10, which equals every entry of
			                   // evenPageCoinPrices and oddPageCoinPrices. Money and ownership are tested again
			                   // here, after selectPhoto already gated entry to the confirmation.
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		// For example, page 0 slot 0 bought with 900 money and 12
			                   		// coins leaves 100 money and 2 coins.
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6] = 1;
			                   }
               					break;
               				case 1:
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+1] = 1;
			                   }
               					break;
               				case 2:
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+2] = 1;
			                   }
               					break;
               				case 3:
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+3] = 1;
			                   }
			                   break;
               				case 4:
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+4] = 1;
			                   }
               					break;
               				case 5:
			                   if(money >= evenPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= evenPageMoneyPrices[photoIndex];
			                   		coins -= evenPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+5] = 1;
			                   }
               					break;
           			 }
				}
				else
				{
		            // Odd pages use the same steps; for example, page 3 slot 5 costs 8000 money
		            // and sets index 23.
		            switch (photoIndex)
		            {
		               	 case 0:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6] = 1; 
			                   }
					               break;
					               
		                case 1:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+1] = 1;
			                   }

		                    break;
		                case 2:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+2] = 1;
			                   }
		                    break;
		                case 3:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+3] = 1;
			                   }
		                    
		                    break;
		                case 4:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+4] = 1;
			                   }
		                    break;
		                case 5:
			                   if(money >= oddPageMoneyPrices[photoIndex]&&owned_record[page*6+photoIndex]==0 && coins>=10)
			                   {
			                   		money -= oddPageMoneyPrices[photoIndex];
			                   		coins -= oddPageCoinPrices[photoIndex];
			                   		//photo become visible 
			                   		owned_record[page*6+5] = 1;
			                   }
		                    
		                    break;
		            }

				}

			}
		}
	}
	//movie name paint
	private void paintNameLabel(Graphics g)
	{
        // Pages 0 and 1 show name frame 0 and pages 2 and 3 show frame 1, at x 158 and 70 pixels
        // below the background top.
        switch (page/2)
        {
            case 0:
                nameSp.setFrame(0);
                nameSp.setPosition(158, bg.getY()+ 70);
                nameSp.paint(g);
                break;
            case 1:
                nameSp.setFrame(1);
                nameSp.setPosition(158, bg.getY()+ 70);
                nameSp.paint(g);
                break;
        }
	}
	//paint how much money
	private void paintMoney(int accu, int moneyCount)
	{
        // Recursive, least significant digit first: accu counts the digits already drawn, and each
        // step moves left by a digit width w plus 2. For 1500 it draws 0, 0, 5, 1 at x 137,
        // 137-(w+2), 137-2(w+2) and 137-3(w+2). A value of 0 still draws one 0, and Math.abs keeps
        // the frame in 0 to 9 for negative values without drawing a sign.
        int digit = Math.abs(moneyCount) % 10;
        moneyCount = moneyCount / 10;
        numbSp.setFrame(digit);
		// paint digit
        numbSp.setPosition((137-accu*numbSp.getWidth())-2*accu, bg.getY()+ 41);
        numbSp.paint(g);
        // Integer division moves the count toward 0, so the recursion stops after the most
        // significant digit.
        if (moneyCount != 0)
            paintMoney(accu+1, moneyCount);
	}

	private void paintCoins(int accu, int coinCount)
	{
        // paint big num
        int digit = Math.abs(coinCount) % 10;
        // Same scheme as paintMoney, but right-aligned at x 191 with no extra gap, so 10 coins
        // draws 0 at x 191 and 1 at x 191-w.
        coinCount = coinCount / 10;
        numbSp.setFrame(digit);
		// paint digit
        numbSp.setPosition(191 - accu * numbSp.getWidth(), bg.getY() + 41);
        numbSp.paint(g);
        if (coinCount != 0)
            paintCoins(accu+1, coinCount);
	}
	//frame show money cost
	private void paintMoneyCost(int accu, int moneyCount, int slot, boolean paintNumFlag)
	{
        // paint big num
        int digit = Math.abs(moneyCount) % 10;
        // Money price digits for the slot are right-aligned at the x and y offset taken from
        // moneyCostPositions[slot].
        moneyCount = moneyCount / 10;
        moneySp.setFrame(digit);
		// paint digit
        moneySp.setPosition(moneyCostPositions[slot][0] - (accu)*moneySp.getWidth(),bg.getY() + moneyCostPositions[slot][1]);
        // For example, slot 3 priced 1500 draws 0, 0, 5, 1 at x 137, 137-w, 137-2w and 137-3w, all
        // at y bg.getY() + 91.
        moneySp.paint(g);
        if (moneyCount != 0)
            paintMoneyCost(accu+1, moneyCount, slot, paintNumFlag);
	}

	private void paintCoinCost(int accu, int coinCount, int slot, boolean paintNumFlag)
	{
        // paint big num
        int digit = Math.abs(coinCount) % 10;
        // Coin prices use the positions in coinCostPositions, which puts each slot's coin price on
        // a different row from its money price.
        coinCount = coinCount / 10;
        moneySp.setFrame(digit);
		// paint digit
        moneySp.setPosition(coinCostPositions[slot][0] - (accu) * moneySp.getWidth(),bg.getY() + coinCostPositions[slot][1] );
        // For example, slot 0 priced 10 draws 0 at x 77 and 1 at x 77-w, both at y bg.getY() +
        // 104.
        moneySp.paint(g);
        if (coinCount != 0)
            paintCoinCost(accu+1, coinCount, slot, paintNumFlag);
	}



	//reset()
	private void reset()
	{
		// Returns to the grid with the buy choice preselected, and releases the full-size image so
		// that the following gc can reclaim it.
		state = 0;
		yesnoIndex = 1;
		imgSprite = null;
        System.gc();
	}

	public final boolean isDone() {
		return done;
	}

	/**
	 * Returns exitCode as a short: 3 after paging off either end, otherwise 0.
	 */
	public final short getCode() {
		return exitCode;
	}

	private void saveRecords()
	{
        // This local rms hides the field used for the ownership store, so saving the balances
        // leaves that field alone.
        RecordStore rms = null;
		// With resetRm set, or a store made since the constructor looked, the store is deleted and
		// rebuilt so the two adds receive record IDs 1 and 2.
		if (resetRm || SoundPlayer.hasRecordStore())
		{
			try {
				// deleteRecordStore throws when the store does not exist or is still open; the
				// error is only printed.
				RecordStore.deleteRecordStore("RMS");
			} catch(Exception e){System.err.println("delete lose");}

			try {
				rms = RecordStore.openRecordStore("RMS", true);
			} catch (Exception E) {
				System.err.println("Failed creating writeRMS record store!");
			}

			// store money and coins
            byte[] moneyData = Integer.toString(money).getBytes();
			// Values are stored as decimal text to match the Integer.parseInt read in the
			// constructor; for example, 1500 becomes the four bytes of "1500".
			byte[] coinData = Integer.toString(coins).getBytes();

			try
			{
                // If the open failed, rms is null and this call throws; the same catch absorbs the
                // exception and nothing is written.
                rms.addRecord(moneyData, 0, moneyData.length);
                rms.addRecord(coinData, 0, coinData.length);

				rms.closeRecordStore();
			}
			catch (Exception E) { System.err.println("Failed closing record store!");}
			System.gc();
			return;
		}
		// Without a store, a new one is made and the two values become its records 1 and 2.
		try {
			rms = RecordStore.openRecordStore("RMS", true);
		} catch (Exception E) {
			System.err.println("Failed creating writeRMS record store!");
		}

		// store money and coins
		byte[] moneyData = Integer.toString(money).getBytes();
		byte[] coinData = Integer.toString(coins).getBytes();

		try
		{
			rms.addRecord(moneyData, 0, moneyData.length);
        	rms.addRecord(coinData, 0, coinData.length);

			rms.closeRecordStore();
		}
		catch (Exception E) { System.err.println("Failed closing record store!");}
		System.gc();
	}

/**
 * Loads the owned-photo flags from the bonus record store, creating it if missing
 */
    private byte[] loadAVRecord()
    {
        // Starts as 30 zero bytes, which is both the value returned and the value stored when the
        // record cannot be read.
        byte[] data = new byte[30];
        try
        {
            // Assigns the shared rms field, which closeRecordStore closes below.
            rms = RecordStore.openRecordStore("BonusRecord", false);
            // The stored record replaces the default, so the returned length is whatever was
            // saved.
            data = rms.getRecord(1);
        }
        catch(Exception e)
        {
            try
            {
                // Opening with create true also covers an existing store whose record 1 could not
                // be read; the zero array is then added as a new record.
                rms = RecordStore.openRecordStore("BonusRecord", true);

                rms.addRecord(data, 0, data.length);
            }
            catch(Exception ex)
            {
            }
        }

        // Runs on every path, and a failure while closing is ignored.
        closeRecordStore();
        return data;
    }
/**
 * Marks a photo as owned in the bonus record store
 */
    private void markOwned(int imageIndex)
	{
    		byte data[];
            try
            {
			        // Read-modify-write of record 1: only the byte at imageIndex changes, so the
			        // other stored flags survive.
			        rms = RecordStore.openRecordStore("BonusRecord", false);
			        data = rms.getRecord(1);
			        data[imageIndex] = 1;
			        rms.setRecord(1, data, 0, data.length);
			}
			catch(Exception e){
	        	try
	        	{
	        	    // When the store or its record cannot be read, a new 30-byte record is added
	        	    // holding only this flag.
	        	    rms = RecordStore.openRecordStore("BonusRecord", true);
		        	data = new byte[30];
                    data[imageIndex] = 1;
			        rms.addRecord(data, 0, data.length);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
	        }

	        // Closes the field rms whichever path ran.
	        closeRecordStore();
	}

	private void closeRecordStore()
	{
		try
		{
			// Closes whatever store the rms field holds; any error, including one from a null
			// field, is ignored.
			rms.closeRecordStore();
		}
		catch(Exception ex)
		{
			/* do nothing */
		}
	}

}
