/*
 * Drives the bonus gallery with emulated key presses and checks its private fields, the images it
 * draws and the record stores it writes. Each test reaches the gallery from the menu through
 * toGallery, presses keys, then reads fields by reflection through Emulator.get. Purchases are
 * checked in two stores: the money and coins saved as the two records of "RMS", and one owned-flag
 * byte per photo in record 1 of "BonusRecord". Tests that buy first delete "BonusRecord" and save
 * a known amount, so no photo is owned when they begin.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The bonus gallery, menu entry 3. */
public class GalleryTest {
    /**
     * Picks menu entry 3 and confirms, then waits until the current screen is a BonusCanvas before
     * casting it, since reading the screen before the switch would give the menu.
     */
    private static BonusCanvas toGallery() throws Exception {
        GameScreen menu = Emulator.toMenu();
        Emulator.choose(menu, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(BonusCanvas.class);
        return (BonusCanvas) Emulator.screen();
    }

    /**
     * The state field is a Byte; in the first test one FIRE moves it from 0 to 1, and a second
     * FIRE moves it to 2, where the photo is drawn.
     */
    private static int state(BonusCanvas gallery) throws Exception {
        return ((Byte) Emulator.get(gallery, "state")).intValue();
    }

    /**
     * Returns one photo's saved owned flag, index 0 being the first photo; the store is opened
     * without creation, so it must already exist.
     */
    private static byte ownedFlag(int photo) throws Exception {
        RecordStore store = RecordStore.openRecordStore("BonusRecord", false);
        byte[] flags = store.getRecord(1);
        store.closeRecordStore();
        return flags[photo];
    }

    @Test
    public void aPhotoIsBoughtWhenMoneyAndCoinsCoverItAndStaysOwnedAcrossStarts() throws Exception {
        // With 1000 money and 25 coins, buying the first photo leaves 200 and 15, so it costs 800
        // money and 10 coins.
        Emulator.deleteStore("BonusRecord");
        Emulator.saveMoney(1000, 25);
        BonusCanvas gallery = toGallery();
        Emulator.press(Emulator.FIRE);
        assertEquals(1, state(gallery));
        Emulator.press(Emulator.FIRE);
        assertEquals(2, state(gallery));
        assertEquals(200, Emulator.get(gallery, "money"));
        assertEquals(15, Emulator.get(gallery, "coins"));
        assertTrue(Emulator.shows("/images/girl1_1.png", 20, 20));
        Emulator.press(Emulator.FIRE);
        assertEquals(0, state(gallery));
        // The stores are read only after leaving for the menu, and they hold the reduced amounts
        // and the owned flag.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(GameScreen.class);
        assertArrayEquals(new String[] {"200", "15"}, Emulator.records("RMS"));
        assertEquals(1, ownedFlag(0));

        // Reopened, the gallery shows the owned photo on a single FIRE, with no question and no
        // charge.
        gallery = toGallery();
        assertEquals(200, Emulator.get(gallery, "money"));
        Emulator.press(Emulator.FIRE);
        assertEquals(2, state(gallery));
        assertEquals(200, Emulator.get(gallery, "money"));
        assertTrue(Emulator.shows("/images/girl1_1.png", 20, 20));
    }

    @Test
    public void aGalleryOpenedWithoutAStoreSavesTwiceIntoTheTwoRecordsItReads() throws Exception {
        GameScreen menu = Emulator.toMenu();
        // The store is deleted after the menu is reached, so the gallery opens with nothing saved;
        // saving from the shop then writes both records as 0.
        Emulator.deleteStore("RMS");
        Emulator.choose(menu, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(BonusCanvas.class);
        Emulator.press(Emulator.POUND);
        ShopTest.waitForTitle("isbuy");
        Emulator.press(Emulator.SOFT_RIGHT);
        // Polls until the store exists, so the save has finished before the test leaves.
        Emulator.waitFor("the save", () -> Emulator.records("RMS") != null);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(GameScreen.class);
        assertArrayEquals(new String[] {"0", "0"}, Emulator.records("RMS"));
    }

    @Test
    public void shortMoneyOrCoinsShowTheirNoticeUntilAKey() throws Exception {
        Emulator.deleteStore("BonusRecord");
        // Five coins fall short of the ten the first photo costs, while 1000 money covers its 800.
        Emulator.saveMoney(1000, 5);
        BonusCanvas gallery = toGallery();
        Emulator.press(Emulator.FIRE);
        assertTrue((Boolean) Emulator.get(gallery, "notEnoughCoins"));
        assertTrue(Emulator.shows("/images/sorry1.png", 40, 130));
        // While a notice shows, a key only closes it: DOWN clears the flag but leaves photoIndex
        // at 0.
        Emulator.press(Emulator.DOWN);
        assertFalse((Boolean) Emulator.get(gallery, "notEnoughCoins"));
        assertEquals(0, Emulator.get(gallery, "photoIndex"));
        // UP from photo 0 lands on photo 5, which 1000 money does not cover; the refusal leaves
        // the state at 0.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, Emulator.get(gallery, "photoIndex"));
        assertTrue((Boolean) Emulator.get(gallery, "notEnoughMoney"));
        assertTrue(Emulator.shows("/images/sorry.png", 40, 130));
        assertEquals(0, state(gallery));
    }

    @Test
    public void pagingPastEitherEndReturnsToTheMenu() throws Exception {
        // Three SOFT_RIGHT presses reach page 3 and a SOFT_LEFT steps back to 2; two more
        // SOFT_RIGHT presses go past page 3 and return to the menu.
        BonusCanvas gallery = toGallery();
        Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.get(gallery, "page"));
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(2, Emulator.get(gallery, "page"));
        Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(GameScreen.class);

        gallery = toGallery();
        // SOFT_LEFT on page 0 also returns to the menu.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(GameScreen.class);
    }
}
