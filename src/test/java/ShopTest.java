/*
 * Drives the game's shop through the emulator with key presses and checks three things: the images
 * it draws from /billingimg/ at fixed screen positions, the records it saves in the "RMS" store,
 * and the URLs it asks of a PortalStub. Most tests start a PortalStub for one operator id and
 * point the JVM's HTTP proxy at it, and stopPortal shuts it down after each test. The operator id
 * decides the purchase route. Operators 1, 2 and 12 go through index.jsp, and operator 5 goes by
 * SMS, which is read back from the static Connection.SENT list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The shop, opened with '#' from the menu or the gallery, against the portal and SMS stand-ins. */
public class ShopTest {
    /**
     * Prefix of every shop image path checked by the tests.
     */
    private static final String B = "/billingimg/";

    /**
     * Null until portal() is called; the resolver test never sets it, so stopPortal then does
     * nothing.
     */
    private PortalStub portal;

    private void portal(String operatorId) throws Exception {
        portal = new PortalStub(operatorId);
        portal.useAsProxy();
    }

    @After
    public void stopPortal() {
        if (portal != null) {
            portal.stop();
        }
    }

    /** Waits until the shop's title is the given one; the shop screen is drawn at the top left. */
    static void waitForTitle(final String title) throws Exception {
        // The image name is built from the title, so "isbuy" looks for
        // /billingimg/b_title_isbuy.png at (20, 5).
        Emulator.waitFor(title, () -> Emulator.shows(B + "b_title_" + title + ".png", 20, 5));
    }

    private static boolean itemSelected(int row) throws Exception {
        // Rows sit 33 pixels apart, so row 0 is checked at y 33 and row 2 at y 99.
        return Emulator.shows(B + "b_menu_bg.png", 1, 2, 1, 20, 33 + row * 33);
    }

    /**
     * Counts requests, not occurrences: a URL that holds the part twice still adds one.
     */
    private int count(String part) {
        int count = 0;
        for (String request : portal.requests) {
            if (request.contains(part)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void itemsArePagedByThreeAndTheRightSoftKeyLeavesAndTheMenuSavesItsRecords() throws Exception {
        portal("2");
        // These two values are the ones expected back in the RMS records once the shop closes.
        Emulator.saveMoney(1500, 40);
        GameScreen menu = Emulator.toMenu();
        Emulator.press(Emulator.POUND);
        waitForTitle("isbuy");
        assertTrue(itemSelected(0));
        assertTrue(Emulator.shows(B + "b_menu_1.png", 1, 2, 1, 27, 36));
        assertTrue(Emulator.shows(B + "b_arr.png", 1, 2, 1, 112, 286));
        // Two presses move the highlight from row 0 to row 2, the last row of the first page.
        Emulator.press(Emulator.DOWN, Emulator.DOWN);
        assertTrue(itemSelected(2));
        // the kind 2 item has a confirm screen of its own
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the kind 2 confirm screen", () -> Emulator.shows(B + "b_comfirm_2.png", 30, 54));
        // SOFT_RIGHT backs out of the confirm screen, and DOWN from the third row turns to the
        // next page, whose first item is the 50 coins.
        Emulator.press(Emulator.SOFT_RIGHT, Emulator.DOWN);
        Emulator.waitFor("the second page", () -> itemSelected(0)
            && Emulator.shows(B + "selectitem/coin50_select.png", 1, 2, 1, 27, 36));
        // On the second page the arrow is drawn near the top, at y 25 instead of 286.
        assertTrue(Emulator.shows(B + "b_arr.png", 1, 2, 0, 112, 25));
        // Deleting the store first means the wait below succeeds only once leaving the shop writes
        // the records again.
        Emulator.deleteStore("RMS");
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the shop to end", () -> Emulator.records("RMS") != null);
        assertArrayEquals(new String[] {"1500", "40"}, Emulator.records("RMS"));
        // Browsing and backing out of the confirm screen must not reach the portal.
        assertEquals(0, portal.requests.size());
        assertTrue(Emulator.screen() == menu);
    }

    /** Buys the first item, 3000 money, up to the portal's answer. */
    private void buyFirstItem() throws Exception {
        Emulator.toMenu();
        Emulator.press(Emulator.POUND);
        waitForTitle("isbuy");
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the confirm screen", () -> Emulator.shows(B + "b_comfirm_1.png", 30, 54));
        Emulator.press(Emulator.FIRE);
        waitForTitle("select");
    }

    @Test
    public void operatorsOneTwoAndTwelveBuyThroughThePurchasePageAndAnUnpaidAnswerFails() throws Exception {
        // Each portal is unpaid by default, so every operator here ends on the trade_f screen.
        for (String operator : new String[] {"1", "2", "12"}) {
            portal(operator);
            buyFirstItem();
            waitForTitle("trade_f");
            assertTrue(Emulator.shows(B + "b_trade_f.png", 30, 60));
            // The item id is the operator id followed by M3000, for example 12M3000 for operator
            // 12.
            assertEquals(1, count("&game_item_id=" + operator + "M3000&op_id=" + operator + "&is_sms_billing=0"));
            // Only operator 12 reports back to download_return.jsp; T1 is the first transaction id
            // a fresh portal hands out.
            assertEquals(operator.equals("12") ? 1 : 0, count("download_return.jsp?acode=672&txid=T1&contid=12M3000"));
            Emulator.press(Emulator.FIRE);
            waitForTitle("isbuy");
            assertTrue(Emulator.shows(B + "b_comfirm_1.png", 30, 54));
            // Two SOFT_RIGHTs leave the confirm screen and then the shop, back to the game screen.
            Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
            Emulator.waitForScreen(GameScreen.class);
            assertEquals("1000", Emulator.records("RMS")[0]);
            // Stopping here lets the next operator start on a new port with its transaction count
            // back at T1.
            stopPortal();
        }
    }

    @Test
    public void operatorFiveSendsTheBillingSmsAndPollsTheResultFiveTimes() throws Exception {
        portal("5");
        org.microemu.cldc.sms.Connection.SENT.clear();
        buyFirstItem();
        waitForTitle("note");
        Emulator.waitFor("the SMS", () -> org.microemu.cldc.sms.Connection.SENT.size() == 1);
        String sms = (String) org.microemu.cldc.sms.Connection.SENT.get(0);
        assertTrue(sms, sms.startsWith("sms://55123 BUY ") && sms.endsWith("@T1"));
        waitForTitle("trade_f");
        assertEquals(5, count("is_sms_billing=1&sms_trans_id=T1&game_item_id=5M3000"));
    }

    @Test
    public void anUnknownOperatorOrAPortalThatDoesNotAnswerFailsToConnect() throws Exception {
        portal("2");
        buyFirstItem();
        waitForTitle("trade_f");
        Emulator.press(Emulator.FIRE);
        waitForTitle("isbuy");
        // the operator found on the first try is not used when the portal no longer answers
        portal.stop();
        // A retry from the shop must find the operator again and fails on the stopped server.
        Emulator.press(Emulator.FIRE);
        waitForTitle("connect_f");
        Emulator.press(Emulator.FIRE);
        waitForTitle("isbuy");

        // PortalStub answers getTelecom.jsp with any id, and the shop rejects 3 as unknown.
        portal("3");
        Emulator.press(Emulator.FIRE);
        waitForTitle("connect_f");
        assertTrue(Emulator.shows(B + "b_connect_f.png", 30, 60));
        // Only one request reached this portal, so the shop went no further after learning the
        // operator.
        assertEquals(1, portal.requests.size());
    }

    @Test
    public void aPortalErrorPageOrARedirectWithoutItsLocationResolvesNoOperatorAtOnce() throws Exception {
        // No PortalStub here; a plain server answers every path with the same HTML page.
        Emulator.start();
        for (final int status : new int[] {200, 302}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] page = "<html>Service unavailable</html>".getBytes("UTF-8");
                // With status 302 no Location header is sent, so the redirect leads nowhere.
                exchange.sendResponseHeaders(status, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            long start = System.currentTimeMillis();
            try {
                assertNull(new OperatorResolver().resolveOperator());
                // Resolving must give up at once rather than wait out retries or timeouts.
                assertTrue(System.currentTimeMillis() - start < 10000);
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    public void aPaidPurchaseCreditsMoneyOrCoinsWhichTheMenuAndTheGallerySave() throws Exception {
        portal("2");
        portal.setPaid(true);
        // 1000 saved plus the 3000 bought gives the 4000 checked below.
        Emulator.saveMoney(1000, 0);
        buyFirstItem();
        waitForTitle("trade_s");
        assertTrue(Emulator.shows(B + "b_trade_success_1.png", 30, 60));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the credit", () -> "4000".equals(Emulator.records("RMS")[0]));
        assertEquals(4000, Emulator.get(Emulator.screen(), "money"));

        // coins, bought from the gallery through the SMS route
        stopPortal();
        portal("5");
        portal.setPaid(true);
        GameScreen menu = Emulator.toMenu();
        assertEquals(4000, Emulator.get(menu, "money"));
        // Entry 3 of the menu followed by FIRE opens the gallery, a BonusCanvas.
        Emulator.choose(menu, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(BonusCanvas.class);
        BonusCanvas gallery = (BonusCanvas) Emulator.screen();
        Emulator.press(Emulator.POUND);
        waitForTitle("isbuy");
        // Three DOWNs pass the three items of the first page to the coins, the first item of page
        // two.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor("the coins' confirm screen", () -> Emulator.shows(B + "selectitem/coin50_text.png", 30, 54));
        Emulator.press(Emulator.FIRE);
        waitForTitle("trade_s");
        assertTrue(Emulator.shows(B + "b_trade_success.png", 30, 60));
        Emulator.press(Emulator.FIRE);
        // The coins are the second record, rising from the 0 saved above to 50.
        Emulator.waitFor("the coins", () -> "50".equals(Emulator.records("RMS")[1]));
        assertEquals(50, Emulator.get(gallery, "coins"));
        assertEquals(4000, Emulator.get(gallery, "money"));
        Emulator.press(Emulator.SOFT_LEFT);
        menu = Emulator.toMenuFromTitle();
        // The menu's score field is expected to hold the 50 saved coins.
        assertEquals(50, Emulator.get(menu, "score"));
    }
}
