/*
 * Runs a modal billing screen on a game canvas. runLoop polls the input handler, moves an integer
 * state through item choice, confirmation, connecting, payment and a result page, and repaints on
 * every pass. The item list is read from a bundled resource, and most state changes call
 * updateScreen, which swaps the title, icon and message sprites before the next paint. Network
 * work runs inside the paint pass of states 3, 5 and 7 through a BillingApi obtained at runtime,
 * and it blocks the loop. After runLoop returns, getSelectedType and getResultCode report the
 * outcome.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

// 遊戲計費畫面
public final class BillingScreen {
    private Graphics graphics;
    private GameCanvas canvas;
    private InputHandler controller;

    /**
     * Screen state: 1 item list, 2 confirm, 3 connecting, 4 connection failure, 5 waiting for an
     * SMS transaction id, 6 purchase failure, 7 sending the payment, 8 success. Both input
     * handling and painting switch on it.
     */
    private int state = 1;
    /**
     * Cleared by cancel in the list, by cancel from confirm when there is no item list, or by any
     * key on the success page; runLoop then returns.
     */
    private boolean running = true;

    private Vector items; // 計費項目
    private Sprite background;  // 背景圖片
    private Sprite title; // 標題
    private Sprite typeOneIcon; // 類型一
    private Sprite typeTwoIcon; // 類型二
    private Sprite digits;  // 數字
    private Sprite smallMoney;
    private Sprite ntMoney;
    private Sprite itemFrame; // 選項背景
    private Sprite downBar; // 下方控制列
    private Sprite downButtons; // 確認、取消
    private Sprite arrow; // 框外箭頭
    private Sprite icon; // 說明圖片
    private Sprite message; // 說明文字

    /**
     * Absolute index into items, kept within 0 to size-1 by the up/down handling; it stays 0 for
     * an empty list.
     */
    private int selectedIndex; // 目前所選項目
    /**
     * Page of three items shown at once, recomputed as selectedIndex / 3 after every key.
     */
    private int page; // 目前所在頁面
    private SelectItemView selectedItem;
    private BillingApi service;

    /**
     * Filled by fetchSession: element 0 is the operator id, element 1 the uid.
     */
    private String[] sessionFields = null;
    private String uid = null;
    private String operatorId = null;
    private String transactionId;
    private String response;
    /**
     * The single character found just before "</Success>" in the response; "1" means success. It
     * stays null until a payment is attempted, and getResultCode treats null as failure.
     */
    private String successFlag;

    /**
     * Command read from the controller on this pass; 0 means no input.
     */
    private int lastCommand;

    public BillingScreen(Graphics screenGraphics, GameCanvas gameCanvas, InputHandler controller) {
        graphics = screenGraphics;
        canvas = gameCanvas;
        this.controller = controller;

        // The background is loaded first because every other sprite is positioned relative to it.
        loadBackground(0);

        //// 標題背景
        title = createSprite("/billingimg/b_title_isbuy.png"); // 標題背景(含標題)
        // Centred horizontally on the background, 5 pixels below its top.
        title.setPosition(background.getX() + (background.getWidth() - title.getWidth()) / 2, background.getY() + 5);
        // Ten columns by three rows, so frame = digit + style * 10 and each row is one style.
        digits = createSpriteFrames("/billingimg/b_num0.png", 10, 3); // 數字
        smallMoney = createSpriteFrames("/billingimg/b_money_g.png", 1, 2); // 短金額(電磁波)
        ntMoney = createSprite("/billingimg/b_money_nt.png"); // NT字樣


        downBar = createSprite("/billingimg/b_down0.png");
        downBar.setPosition(background.getX(), background.getY()+ background.getHeight() - downBar.getHeight());
        downButtons = createSpriteFrames("/billingimg/b_down1.png", 1, 3); // 下選單按鈕
        arrow = createSpriteFrames("/billingimg/b_arr.png", 1, 2);
        // Only x is fixed here; y is set each time the up or down arrow is drawn.
        arrow.setPosition(background.getX() + (background.getWidth() - arrow.getWidth()) / 2, 0);

        //// 選單物件
        typeOneIcon = createSpriteFrames("/billingimg/b_menu_1.png", 1, 2); // 選單類型一
        typeTwoIcon = createSpriteFrames("/billingimg/b_menu_2.png", 1, 2); // 選單類型二
        itemFrame = createSpriteFrames("/billingimg/b_menu_bg.png", 1, 2); // 選單項目背景
        // Fixes x and the first row; the y of each row is recomputed when the list is painted.
        itemFrame.setPosition(background.getX() + (background.getWidth() - itemFrame.getWidth()) / 2, background.getY() + 33); // 選單第一項之位置

        //// 選單資訊
        items = new Vector();
        state = 1; // 進入畫面時，即為狀態1
    }

    private void loadBackground(int index) {
        background = createSprite("/billingimg/b_bg" + index + ".png"); // 背景
        // Centres the background on the canvas; on a canvas smaller than the image the offsets go
        // negative.
        background.setPosition((canvas.getWidth() - background.getWidth()) / 2, (canvas.getHeight() - background.getHeight()) / 2); // 容許畫面兩旁置中
    }

    /**
     * Blocks until running is cleared. Each pass handles at most one command, clears it on the
     * controller, paints for the current state, flushes and sleeps 10 ms. The network calls in
     * states 3, 5 and 7 run inside this loop, so the screen does not respond while they wait.
     */
    public final void runLoop() {
        while (running) {
            lastCommand = controller.getCommand();

            // Commands: 1 moves up, 6 moves down, -6 or 8 confirms, -7 cancels.
            if (lastCommand != 0) { // 當lastCommand不為0時
                // 檢測狀態
                switch (state) {
                    case 1: {
                        // 玩家操作
                        if (lastCommand == 1 && selectedIndex > 0) {
                            selectedIndex--;
                        }
                        if (lastCommand == 6 && selectedIndex < items.size() - 1) {
                            selectedIndex++;
                        }
                        // Example: selectedIndex 4 gives page 1, which shows items 3 to 5.
                        page = selectedIndex / 3;

                        // The size check stops confirm on an empty list, where selectedIndex stays
                        // 0.
                        if ((lastCommand == -6 || lastCommand == 8) && selectedIndex < items.size()) {
                            state = 2;
                            selectedItem = ((SelectItemView) items.elementAt(selectedIndex));
                            updateScreen();
                        }
                        if (lastCommand == -7) {
                            running = false; // 回傳user，結束
                        }
                        break;
                    }

                    case 2: {
                        if (lastCommand == -6 || lastCommand == 8) {
                            state = 3;
                            updateScreen();
                        }
                        if (lastCommand == -7) {
                            // Going back to the list does not call updateScreen; the list paint
                            // uses only the title and background.
                            if (items != null) {
                                state = 1;
                            } else {
                                running = false;
                            }
                        }
                        break;
                    }

                    // On either failure page any key returns to the confirm page. Those pages
                    // switched to background 1, so background 0 is restored before updateScreen
                    // positions sprites against it.
                    case 4:
                    case 6: {
                        state = 2;
                        loadBackground(0);
                        updateScreen();
                        break;
                    }

                    // Any key on the success page closes the screen.
                    case 8: {
                        running = false;
                        break;
                    }
                }

                // 初始化操作
                controller.clearCommand();
                lastCommand = 0;
            }

            // 根據目前state，進行畫面處理
            switch (state) {
                case 1: {
                    // Retried on every pass while the list is empty, so a missing resource prints
                    // "no data" each frame.
                    if (items.size() <= 0) {
                        loadItems();
                    }
                    // 繪圖-背景部分
                    background.paint(graphics);
                    title.paint(graphics);
                    if (items.size() > 0) {
                        // 繪圖-選單
                        for (int i = 0; i < 3 && page * 3 + i < items.size(); i++) {
                            SelectItemView selectItemView = (SelectItemView) items.elementAt(page * 3 + i);

                            // 設定顯示哪一個item背景
                            int type = 0;
                            // Frame 1 marks the selected row and frame 0 the others; the same
                            // value picks the icon frame and the digit style.
                            if (i + page * 3 == selectedIndex) {
                                type = 1;
                            }
                            itemFrame.setFrame(type);
                            // Row i sits 33 px below the background top plus i times (frame height
                            // + 7); with a 20 px frame the rows are at 33, 60 and 87.
                            itemFrame.setPosition(itemFrame.getX(), background.getY() + 33 + (i * (itemFrame.getHeight() + 7))); // +7即為每個item間的間隔
                            itemFrame.paint(graphics);

                            // 設定金額(鈔券、電磁波)
                            if (selectItemView.kind > 2) {
                                selectItemView.selectedSprite.setFrame(type);
                                selectItemView.selectedSprite.setPosition(itemFrame.getX() + 7, itemFrame.getY() + 3);
                                selectItemView.selectedSprite.paint(graphics);
                            } else if (selectItemView.kind == 1) {
                                typeOneIcon.setFrame(type);
                                typeOneIcon.setPosition(itemFrame.getX() + 7, itemFrame.getY() + 3);
                                typeOneIcon.paint(graphics);
                                drawAmount(selectItemView.amount, typeOneIcon.getX() + typeOneIcon.getWidth(), typeOneIcon.getY(), type, smallMoney);
                            } else if (selectItemView.kind == 2) {
                                typeTwoIcon.setFrame(type);
                                typeTwoIcon.setPosition(itemFrame.getX() + 7, itemFrame.getY() + 3);
                                typeTwoIcon.paint(graphics);
                            }
                        }
                    } else {
                        System.out.println("未讀取到選擇項");
                    }

                    // 繪圖-箭頭
                    if (page > 0) {
                        arrow.setFrame(0);
                        arrow.setPosition(arrow.getX(), background.getY() + 25);
                        arrow.paint(graphics);
                    }
                    if (items.size() > (page + 1) * 3) {
                        arrow.setFrame(1);
                        arrow.setPosition(arrow.getX(), downBar.getY() - arrow.getHeight() - 2);
                        arrow.paint(graphics);
                    }

                    // 該畫面按鍵狀態
                    drawButtons(0);
                    break;
                }

                case 2:
                case 3:
                case 7: {
                    // 繪圖-背景部分
                    background.paint(graphics);
                    title.paint(graphics);

                    // 繪圖-說明文
                    message.paint(graphics);

                    // 繪圖-計費金額
                    switch (selectedItem.kind) {
                        case 1: {
                            drawAmount(selectedItem.price, message.getX() + 35, message.getY() + 5, 2, ntMoney); // NT點數
                            drawAmount(selectedItem.amount, message.getX() + 35, message.getY() + 20, 2, smallMoney); // 電磁波
                            break;
                        }
                        case 2: {
                            drawAmount(selectedItem.price, message.getX() + 35, message.getY() + 5, 2, smallMoney); // 電磁波
                            break;
                        }
                    }

                    // checkStatus and confirmPayment run after the page is painted and change
                    // state, so the next pass draws their result.
                    if (state == 3) {
                        checkStatus();
                    } else if (state == 7) {
                        confirmPayment();
                    } else {
                        // 該畫面按鍵狀態
                        if (items != null) {
                            // Right button frame 2 on the confirm page, frame 1 when there is no
                            // list.
                            drawButtons(1);
                        } else {
                            drawButtons(0);
                        }
                    }
                    break;
                }

                case 4:
                case 5:
                case 6:
                case 8: {
                    // 繪圖-背景部分
                    background.paint(graphics);
                    title.paint(graphics);

                    // 繪圖-icon
                    icon.paint(graphics);

                    // 繪圖-說明文字
                    message.paint(graphics);

                    // fetchTransactionId flushes this note page to the screen before it blocks.
                    if (state == 5) { // 兌換電磁波狀態
                        // 抓取TransactionID
                        fetchTransactionId();
                    }

                    // Only kind 1 shows the received amount on the success page.
                    if (state == 8 && selectedItem.kind == 1) {
                        // 購買成功金額數字
                        drawAmount(selectedItem.amount, message.getX() + 17, message.getY() + 17, 2, smallMoney);
                    }
                    break;
                }
            }

            // Shows this pass's painting on the screen.
            canvas.flushGraphics();
            try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
        }
    }

    /**
     * 畫出點數(電磁波、NT)
     *
     * @param amount      點數
     */
    private void drawAmount(int amount, int x, int y, int style, Sprite moneysignal) {
        // 依amount判斷位數
        int divisor;
        // Finds the largest power of ten not above amount: for 250 it goes 1, 10, 100 and stops
        // because 1000 > 250. An amount of 0 or less leaves 1.
        for (divisor = 1; divisor * 10 <= amount; divisor *= 10) {
        }

        // drawDigits steps right one digit width before each paint, so the first digit appears one
        // width right of x.
        digits.setPosition(x, y);
        drawDigits(amount, divisor, style, moneysignal);
    }

    /**
     * Paints from the highest digit down to the units, then the money sign. Example: 250 with
     * divisor 100 draws 2, 5, 0. Style 0 to 2 picks the digit row.
     */
    private void drawDigits(int amount, int divisor, int style, Sprite moneysignal) {
        for (; ; divisor /= 10) {
            // 設定數字frame
            digits.setFrame(amount / divisor % 10 + style * 10);

            // 設定數字位置
            digits.move(digits.getWidth(), 0);
            // 繪圖
            digits.paint(graphics);

            // Stops after the units digit; the check comes after painting, so at least one digit
            // is drawn.
            if (divisor < 10) {
                break;
            }
        }

        // Multi-frame signs reuse the style for styles 0 and 1 and use frame 0 for style 2;
        // single-frame signs keep their only frame.
        if (moneysignal.getFrameSequenceLength() > 1) {
            if (style > 1) {
                moneysignal.setFrame(0);
            } else {
                moneysignal.setFrame(style);
            }
        }

        // Placed 2 px right of the last digit, at the same y.
        moneysignal.setPosition(digits.getX() + digits.getWidth() + 2, digits.getY());
        moneysignal.paint(graphics);
    }


    /**
     * 依據state狀態，繪出該畫面所需的按鍵
     */
    private void drawButtons(int rightButton) {
        // 繪圖-按鈕背景
        downBar.paint(graphics);

        // 繪圖-按鈕
        if (state != 3) {
            downButtons.setFrame(0);
            // Left button at frame 0, 5 px in from the bar's left edge.
            downButtons.setPosition(downBar.getX() + 5, downBar.getY() + 2);
            downButtons.paint(graphics);

            // rightButton 0 selects frame 1 and 1 selects frame 2; the button sits 5 px from the
            // bar's right edge.
            downButtons.setFrame(rightButton + 1);
            downButtons.setPosition(downBar.getX() + downBar.getWidth() - downButtons.getWidth() - 5, downBar.getY() + 2);
            downButtons.paint(graphics);
        }
    }

    /**
     * Runs during the connecting page. It resolves the billing service and its session. Operator
     * "5" goes to state 5 to fetch a transaction id first, other operators go straight to state 7,
     * and a missing service or session goes to the connection failure page.
     */
    private void checkStatus() {
        // 繪圖-連線中icon
        icon.paint(graphics);

        // Exceptions are swallowed, and service keeps its earlier value, which is null on first
        // use.
        try {
            service = new OperatorResolver().resolveOperator();
        } catch (Exception e) {
        }

        if (service != null) {

            sessionFields = service.fetchSession();
            if (sessionFields != null) {
                operatorId = sessionFields[0];
                uid = sessionFields[1];

                if (operatorId.equals("5")) { // 兌換電磁波
                    state = 5;
                    updateScreen();
                } else {
                    state = 7;
                    updateScreen();
                }
            } else {
                state = 4;
                updateScreen();
            }
        } else {
            state = 4;
            updateScreen();
        }

    }

    /**
     * Sends the payment and blocks until it finishes, then chooses success (8) or failure (6).
     * successFlag starts at "0", so a response without a readable flag counts as failure.
     */
    private void confirmPayment() {
        icon.paint(graphics);

        // Flushed so the waiting icon shows while the calls below block.
        canvas.flushGraphics();

        successFlag = "0";
        if (operatorId.equals("5")) {
        	// Operator "5" makes up to five SMS attempts, each after a 3 s pause, so it can take
        	// 15 s; it stops early when the flag is "1".
        	for (int index = 0; index < 5; ++index) {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // parseInt throws NumberFormatException for a non-numeric operator id, and this
                // method does not catch it.
                response = this.service.sendSms(this.transactionId, selectedItem.getLabel(Integer.parseInt(this.operatorId)));
                if (response != null && this.response.indexOf("</Success>") > -1) {
                    // Takes the one character before the closing tag: "<Success>1</Success>"
                    // yields "1".
                    this.successFlag = this.response.substring(this.response.indexOf("</Success>") - 1, this.response.indexOf("</Success>"));
                    if (this.successFlag.equals("1")) {
                        break;
                    }
                }
            }
        } else {
        	// Other operators send a single purchase request that carries the operator id and the
        	// uid.
        	this.response = this.service.sendPurchase(selectedItem.getLabel(Integer.parseInt(this.operatorId)), this.operatorId, this.uid);
            if (this.response != null && this.response.indexOf("<Auer_trans_id>") > -1) {
                // 15 is the length of "<Auer_trans_id>", so the id is the text between the opening
                // and closing tags.
                this.transactionId = this.response.substring(this.response.indexOf("<Auer_trans_id>") + 15, this.response.indexOf("</Auer_trans_id>"));
            }
            if (this.response != null && this.response.indexOf("</Success>") > -1) {
                this.successFlag = this.response.substring(this.response.indexOf("</Success>") - 1, this.response.indexOf("</Success>"));
            }
        }
        if (this.successFlag.equals("1")) {
            this.state = 8;
        } else {
            this.state = 6;
        }
        updateScreen();
    }

    /**
     * Runs during the note page. It shows the page, waits 1.5 s, then asks the service for the SMS
     * transaction id; null leads to failure page 6, anything else to payment state 7.
     */
    private void fetchTransactionId() {
        canvas.flushGraphics();

        try {
            Thread.sleep(1500);
        } catch (Exception e) {
        }

        transactionId = service.fetchSmsTransId();

        if (transactionId == null) {
            state = 6; // 交易失敗
            updateScreen();
        } else {
            state = 7;
            updateScreen();
        }
    }

    /**
     * Loads new images for the new state and positions them against the current background. States
     * without a case keep their sprites, but the title is re-centred for all.
     */
    private void updateScreen() {
        switch (state) {
            case 2: {
                title = createSprite("/billingimg/b_title_isbuy.png"); // 標題
                System.out.println(selectedItem.kind);
                if (selectedItem.kind < 3) {
                    // Kinds below 3 use a bundled confirm image; higher kinds use the item's own
                    // text sprite.
                    message = createSprite("/billingimg/b_comfirm_" + selectedItem.kind + ".png");
                } else {
                    message = selectedItem.textSprite;
                }
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 54);
                break;
            }

            case 3: {
                title = createSprite("/billingimg/b_title_select.png"); // 標題
                icon = createSprite("/billingimg/b_icon6.png"); // "連線中..."圖片
                icon.setPosition(background.getX() + 25, background.getY() + 33);
                break;
            }

            case 4: {
                // Failure pages use background 1; runLoop restores background 0 when it leaves
                // them.
                loadBackground(1); // 背景
                title = createSprite("/billingimg/b_title_connect_f.png"); // 標題
                icon = createSprite("/billingimg/b_icon2.png"); // 錯誤圖示
                message = createSprite("/billingimg/b_connect_f.png"); // 連線失敗說明

                icon.setPosition(background.getX() + (background.getWidth() - icon.getWidth()) / 2, background.getY() + 39);
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 60);
                break;
            }

            case 5: {
                title = createSprite("/billingimg/b_title_note.png"); // 標題
                icon = createSprite("/billingimg/b_icon1.png"); // 注意圖示
                message = createSprite("/billingimg/b_note3.png"); // 電磁波說明

                icon.setPosition(background.getX() + (background.getWidth() - icon.getWidth()) / 2, background.getY() + 39);
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 60);
                break;
            }

            case 6: {
                loadBackground(1); // 背景
                title = createSprite("/billingimg/b_title_trade_f.png"); // 標題
                icon = createSprite("/billingimg/b_icon2.png"); // 錯誤圖示
                message = createSprite("/billingimg/b_trade_f.png"); // 購買失敗圖片

                icon.setPosition(background.getX() + (background.getWidth() - icon.getWidth()) / 2, background.getY() + 39);
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 60);
                break;
            }

            case 7: {
                title = createSprite("/billingimg/b_title_select.png"); // 標題
                // In this state the icon slot holds a note image shown above the message.
                icon = createSprite("/billingimg/b_note5.png"); // 計費說明標題
                if (selectedItem.kind < 3) {
                    message = createSprite("/billingimg/b_comfirm_" + selectedItem.kind + ".png");
                } else {
                    message = selectedItem.textSprite;
                }

                icon.setPosition(background.getX() + (background.getWidth() - icon.getWidth()) / 2, background.getY() + 39);
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 54);
                break;
            }

            case 8: {
                title = createSprite("/billingimg/b_title_trade_s.png"); // 標題
                icon = createSprite("/billingimg/b_icon0.png"); // 交易成功圖示
                // Kinds below 3 get a success image for their kind; others share one.
                if (selectedItem.kind < 3) {
                    message = createSprite("/billingimg/b_trade_success_" + selectedItem.kind + ".png"); // 交易成功說明
                } else {
                    message = createSprite("/billingimg/b_trade_success.png");
                }

                icon.setPosition(background.getX() + (background.getWidth() - icon.getWidth()) / 2, background.getY() + 39);
                message.setPosition(background.getX() + (background.getWidth() - message.getWidth()) / 2, background.getY() + 60);
                break;
            }
        }
        // Re-centred after every call, because the title image and, in states 4 and 6, the
        // background may have changed.
        title.setPosition(background.getX() + (background.getWidth() - title.getWidth()) / 2, background.getY() + 5);
    }

    /**
     * Returns 0 when no item was confirmed.
     */
    public final int getSelectedType() {
        if (selectedItem != null) {
            return selectedItem.kind;
        }
        return 0;
    }

    /**
     * Returns -1 unless the last payment returned flag "1". On success, kinds 1 and 3 return the
     * item amount and other kinds return 1.
     */
    public final int getResultCode() {
        // 購買失敗
        if (successFlag == null) {
            return -1;
        }
        if (!successFlag.equals("1")) {
            return -1;
        }

        // 購買成功
        if (selectedItem.kind == 1) {
            return selectedItem.amount;
        }
        if (selectedItem.kind == 3) {
            return selectedItem.amount;
        }
        return 1;
    }

    /**
     * Returns null when the image cannot be loaded; the failure is only printed.
     */
    private static Sprite createSprite(String path) {
        Sprite sprite = null;
        try {
            sprite = new Sprite(Image.createImage(path));
        } catch (Exception e) {
            System.out.println("建立" + path + "圖片時失敗");
        }
        return sprite;
    }

    /**
     * Splits the image into a grid of equal frames, column wide and row high; a 100x30 image with
     * 10 and 3 gives 10x10 frames. Integer division drops any leftover pixels.
     */
    private static Sprite createSpriteFrames(String path, int column, int row) {
        Sprite sprite = null;
        try {
            Image image = Image.createImage(path);
            int width = image.getWidth() / column;
            int height = image.getHeight() / row;
            sprite = new Sprite(Image.createImage(path), width, height);
        } catch (Exception e) {
            System.out.println("建立" + path + "圖片時失敗");
        }
        return sprite;
    }

    /**
     * Reads a DataInputStream record: an int count, then for each item an int, four UTF strings,
     * two ints and two UTF strings, passed to SelectItemView in that order. Any read error is
     * swallowed, and the items already added are kept.
     */
    private void loadItems() {
        try {
            InputStream dataStream = getClass().getResourceAsStream("/billingimg/selectitem.billing"); // 讀取billing記錄
            if (dataStream == null) { // 無billing記錄
                System.out.println("no data");
                return;
            }

            DataInputStream dataInput = new DataInputStream(dataStream);
            int length = dataInput.readInt(); // 計費項目長度
            for (int i = 0; i < length; i++) {
                items.addElement(new SelectItemView(dataInput.readInt(), new String[]{
                        dataInput.readUTF(), dataInput.readUTF(), dataInput.readUTF(), dataInput.readUTF()
                }, dataInput.readInt(), dataInput.readInt(), dataInput.readUTF(), dataInput.readUTF()));
            }

            try {
                dataInput.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }
}
