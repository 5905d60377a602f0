/*
 * Checks the start-up sequence, the turning menu, and the help, about, sound, more-games and leave
 * entries by driving the emulator with key presses. Private fields are read by reflection through
 * Emulator.get, often two levels deep, such as the Player inside a SoundPlayer or the text lines
 * inside a dialog. Saved money and score are checked as the two string records of the "RMS" store,
 * money first. Tests that change an emulator-wide switch, such as failing network requests,
 * restore it in a finally block so later tests run with the default.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The start, the title and the menu entries other than the game and the gallery. */
public class MenuTest {
    /**
     * Reads the field named by soundPlayer from owner, then that object's player field, and
     * returns its media state, such as Player.STARTED.
     */
    private static int playerState(Object owner, String soundPlayer) throws Exception {
        return ((Player) Emulator.get(Emulator.get(owner, soundPlayer), "player")).getState();
    }

    /**
     * Joins the dialog's lines with no separator, so the checks see its text as one string.
     */
    private static String dialogText(GameScreen menu) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String line : (String[]) Emulator.get(Emulator.get(menu, "dialog"), "lines")) {
            text.append(line);
        }
        return text.toString();
    }

    /**
     * Looks up a DialogBox field by name and reports whether it is open.
     */
    private static boolean dialogOpen(Screen screen, String name) throws Exception {
        return ((DialogBox) Emulator.get(screen, name)).isOpen();
    }

    @Test
    public void startAsksForSoundThenPlaysTheLogoAndTheTitleWithTheirMusic() throws Exception {
        // With no store this is a first start: the sound question opens before anything plays, and
        // FIRE answers it and starts the music.
        Emulator.deleteStore("RMS");
        Emulator.start();
        final SplashScreen splash = (SplashScreen) Emulator.screen();
        assertTrue(dialogOpen(splash, "uiPanel"));
        Emulator.press(Emulator.FIRE);
        assertFalse(dialogOpen(splash, "uiPanel"));
        assertEquals(Player.STARTED, playerState(splash, "bgm"));
        // The test waits for frame 18, the last logo frame, before going on to the title.
        Emulator.waitFor("the last logo frame",
            () -> ((javax.microedition.lcdui.game.Sprite) Emulator.get(splash, "logoSprite")).getFrame() == 18);
        GameScreen menu = Emulator.toMenuFromTitle();
        assertEquals(Player.STARTED, playerState(menu, "sound"));
        // a first start saves the starting money and score
        assertArrayEquals(new String[] {"1000", "0"}, Emulator.records("RMS"));
    }

    @Test
    public void menuTurnsBothWaysAndShowsTheSavedMoneyAndScore() throws Exception {
        Emulator.saveMoney(1234, 56);
        GameScreen menu = Emulator.toMenu();
        assertEquals(1234, Emulator.get(menu, "money"));
        assertEquals(56, Emulator.get(menu, "score"));
        // order holds which entry sits at each menu slot; slot 3 moves from 0 to 1 on DOWN, back
        // on UP, and a further UP wraps entry 0 round to 7.
        assertEquals(0, ((short[]) Emulator.get(menu, "order"))[3]);
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("the menu to turn", () -> ((short[]) Emulator.get(menu, "order"))[3] == 1);
        Emulator.press(Emulator.UP);
        Emulator.waitFor("the menu to turn back", () -> ((short[]) Emulator.get(menu, "order"))[3] == 0);
        Emulator.press(Emulator.UP);
        Emulator.waitFor("the menu to wrap", () -> ((short[]) Emulator.get(menu, "order"))[3] == 7);
    }

    @Test
    public void helpAndAboutShowTheirTextUntilAKey() throws Exception {
        GameScreen menu = Emulator.toMenu();
        // Entry 5 opens help; FIRE closes it.
        Emulator.choose(menu, 5);
        Emulator.press(Emulator.FIRE);
        assertTrue(dialogOpen(menu, "dialog"));
        assertEquals(Constants.helpText, dialogText(menu));
        Emulator.press(Emulator.FIRE);
        assertFalse(dialogOpen(menu, "dialog"));

        // Entry 7 opens about, whose lines join each label with its value; SOFT_RIGHT closes it
        // and the menu state then reads 2.
        Emulator.choose(menu, 7);
        Emulator.press(Emulator.FIRE);
        String about = dialogText(menu);
        assertTrue(about, about.contains(Constants.aboutLines[0] + "Card Game"));
        assertTrue(about, about.contains(Constants.aboutLines[1] + "Card Game Team"));
        assertTrue(about, about.contains(Constants.aboutLines[2] + "1.0.0"));
        assertTrue(about, about.contains(Constants.aboutLines[4] + "http://games.corp.example/more/"));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertFalse(dialogOpen(menu, "dialog"));
        assertEquals(2, ((Short) Emulator.get(menu, "state")).intValue());
    }

    @Test
    public void soundSettingChangesTheVolumeWithinItsRangeAndTheMusicFollows() throws Exception {
        GameScreen menu = Emulator.toMenu();
        GameContext context = Emulator.context();
        // Entry 6 opens the volume setting; each RIGHT or LEFT changes both the shared context and
        // the menu's sound player, and further presses stay at 100 and at 0.
        Emulator.choose(menu, 6);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT);
        assertEquals(70, context.volume);
        assertEquals(70, ((Short) Emulator.get(Emulator.get(menu, "sound"), "volume")).intValue());
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
        assertEquals(100, context.volume);
        for (int i = 0; i < 11; i++) {
            Emulator.press(Emulator.LEFT);
        }
        assertEquals(0, context.volume);
        assertEquals(0, ((Short) Emulator.get(Emulator.get(menu, "sound"), "volume")).intValue());
        Emulator.press(Emulator.FIRE);
        assertFalse(dialogOpen(menu, "dialog"));
    }

    @Test
    public void aSoundThatCannotBeLoadedStaysSilent() throws Exception {
        Emulator.start();
        // Playing a sound whose resource is missing, or one loaded over a working sound with a
        // missing resource, must not throw, and both players still close.
        SoundPlayer missing = new SoundPlayer("/sounds/missing.mid", "audio/midi");
        missing.play(1);
        SoundPlayer music = new SoundPlayer("/sounds/logo.mid", "audio/midi");
        music.load("/sounds/missing.mid", "audio/midi");
        music.play(1);
        assertTrue(missing.close() && music.close());
    }

    @Test
    public void anUnreadableSavedRecordCountsAsZeroAndIsRewrittenWhenTheMenuSaves() throws Exception {
        // Record 1 holds the money; replaced by a non-number, the menu shows 0 money, and the
        // shop's save then writes 0 into both records.
        Emulator.saveMoney(1500, 40);
        RecordStore store = RecordStore.openRecordStore("RMS", false);
        store.setRecord(1, "x".getBytes(), 0, 1);
        store.closeRecordStore();
        GameScreen menu = Emulator.toMenu();
        assertEquals(0, Emulator.get(menu, "money"));
        Emulator.press(Emulator.POUND);
        ShopTest.waitForTitle("isbuy");
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the save", () -> "0".equals(Emulator.records("RMS")[0]));
        assertArrayEquals(new String[] {"0", "0"}, Emulator.records("RMS"));
    }

    @Test
    public void moreGamesRequestsTheCorpUrlThenLeavesAndShowsTheNetworkMessageWhenTheRequestFails() throws Exception {
        GameScreen menu = Emulator.toMenu();
        Emulator.requests.clear();
        // With requests failing, the entry shows a network notice before leaving for the confirm
        // dialog; the flag is reset in finally so a failed assert cannot leave it set.
        Emulator.failRequests = true;
        try {
            Emulator.choose(menu, 2);
            Emulator.press(Emulator.FIRE);
            assertEquals("http://games.corp.example/more/", Emulator.requests.get(0));
            assertTrue(dialogOpen(menu, "dialog"));
            assertTrue(dialogText(menu).contains("網路"));
            Emulator.press(Emulator.FIRE);
            Emulator.waitForScreen(ConfirmDialog.class);
        } finally {
            Emulator.failRequests = false;
        }
        // FIRE on the confirm dialog with its default answer returns to the title; the retry then
        // succeeds, adds a second request, shows no notice and goes straight to the confirm
        // dialog.
        Emulator.press(Emulator.FIRE);
        menu = Emulator.toMenuFromTitle();
        Emulator.choose(menu, 2);
        Emulator.press(Emulator.FIRE);
        assertEquals(2, Emulator.requests.size());
        assertFalse(dialogOpen(menu, "dialog"));
        Emulator.waitForScreen(ConfirmDialog.class);
    }

    @Test
    public void leaveAsksFirstAndNoReturnsToTheMenuWhileYesEndsTheMidlet() throws Exception {
        GameScreen menu = Emulator.toMenu();
        // SOFT_RIGHT on the menu and entry 4 both ask before leaving; the answer starts at no, and
        // LEFT moves it to yes.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(ConfirmDialog.class);
        assertFalse(Emulator.context().yesSelected);
        Emulator.press(Emulator.FIRE);
        menu = Emulator.toMenuFromTitle();
        Emulator.choose(menu, 4);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(ConfirmDialog.class);
        Emulator.press(Emulator.LEFT);
        assertTrue(Emulator.context().yesSelected);
        Emulator.press(Emulator.FIRE);
        // Yes ends the MIDlet: its loop stops and the current MIDlet is no longer a GameMIDlet.
        Emulator.waitFor("the MIDlet to end", Emulator::loopEnded);
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
