import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs GameMIDlet in MicroEmulator inside the test's JVM, without a window, with the descriptor of
 * the jar and an in-memory record store, and types keys into it the way the emulator's window does.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, POUND = 35;

    /** The URLs the MIDlet asked the phone to open; set failRequests to have the phone refuse them. */
    static final List<String> requests = new ArrayList<String>();
    static volatile boolean failRequests = false;

    private static Common common;
    private static Thread loop;

    private Emulator() {
    }

    /** Starts the MIDlet, as a new start of the phone's application would, and waits for its first screen. */
    static void start() throws Exception {
        boot();
        stopLoop();
        GameMIDlet.gameCanvas = null;
        common.initMIDlet(true);
        waitFor("the first screen", () -> screen() != null);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals("FrameTimer") && frame.getMethodName().equals("run")) {
                    loop = thread;
                }
            }
        }
    }

    /** Sets the emulator up, once. */
    private static void boot() {
        if (common != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                requests.add(url);
                if (failRequests) {
                    throw new IllegalStateException("no network");
                }
                return false;
            }
        };
        common = new Common(context);
        List<String> params = new ArrayList<String>();
        String[] args = {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
            "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "GameMIDlet"};
        for (String arg : args) {
            params.add(arg);
        }
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
            J2SEDevice.class);
    }

    /** Ends a main loop that is still running, as the end of the phone's process would. */
    private static void stopLoop() throws Exception {
        if (loop != null && loop.isAlive()) {
            set(GameMIDlet.gameCanvas, "screen", new Screen() {
                protected boolean update() {
                    throw new IllegalStateException("the test ends this run of the MIDlet");
                }
            });
            loop.join(10000);
        }
    }

    static boolean loopEnded() {
        return !loop.isAlive();
    }

    /** The screen the main loop runs. */
    static Screen screen() throws Exception {
        return GameMIDlet.gameCanvas == null ? null : (Screen) get(GameMIDlet.gameCanvas, "screen");
    }

    static GameContext context() throws Exception {
        return (GameContext) get(GameMIDlet.gameCanvas, "context");
    }

    /** Presses and releases a key, then waits until the main loop or the shop has taken it. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            waitFor("key " + key + " to be taken", () -> (Integer) get(GameMIDlet.gameCanvas, "pendingKey") == 0);
            Thread.sleep(200);
        }
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void waitForScreen(final Class<?> type) throws Exception {
        waitFor(type.getName(), () -> type.isInstance(screen()));
    }

    /** Starts the MIDlet and goes through the start-up dialog and the title to the menu. */
    static GameScreen toMenu() throws Exception {
        start();
        press(FIRE);
        return toMenuFromTitle();
    }

    static GameScreen toMenuFromTitle() throws Exception {
        waitForScreen(GameScreen.class);
        final GameScreen menu = (GameScreen) screen();
        waitFor("the title", () -> ((Short) get(menu, "state")) == 1);
        press(FIRE);
        waitFor("the menu", () -> ((Short) get(menu, "state")) == 2);
        return menu;
    }

    /** Turns the menu until entry is beside the cursors. */
    static void choose(GameScreen menu, int entry) throws Exception {
        while (((short[]) get(menu, "order"))[3] != entry) {
            press(DOWN);
            waitFor("the menu to turn", () -> (Short) get(menu, "scrollTarget") == 0);
        }
    }

    /** The records of a store as text, or null when it does not exist. */
    static String[] records(String name) throws Exception {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            String[] records = new String[store.getNumRecords()];
            for (int i = 0; i < records.length; i++) {
                records[i] = new String(store.getRecord(i + 1));
            }
            store.closeRecordStore();
            return records;
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
            return null;
        }
    }

    /** Replaces a store with the given money and score, as a earlier run would have left them. */
    static void saveMoney(int money, int score) throws Exception {
        boot();
        deleteStore("RMS");
        RecordStore store = RecordStore.openRecordStore("RMS", true);
        byte[] data = Integer.toString(money).getBytes();
        store.addRecord(data, 0, data.length);
        data = Integer.toString(score).getBytes();
        store.addRecord(data, 0, data.length);
        store.closeRecordStore();
    }

    static void deleteStore(String name) {
        boot();
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // not there
        }
    }

    /** Whether the canvas shows the image at (x, y). */
    static boolean shows(String image, int x, int y) throws Exception {
        return shows(image, 1, 1, 0, x, y);
    }

    /**
     * Whether the canvas shows the given frame of an image cut into columns and rows at (x, y): most
     * of its pixels, as what the screen draws over it may hide the rest.
     */
    static boolean shows(String image, int columns, int rows, int frame, int x, int y) throws Exception {
        Image picture = Image.createImage(image);
        int width = picture.getWidth() / columns;
        int height = picture.getHeight() / rows;
        int[] expected = new int[width * height];
        picture.getRGB(expected, 0, width, frame % columns * width, frame / columns * height, width, height);
        int[] shown = new int[expected.length];
        canvas().getRGB(shown, 0, width, x, y, width, height);
        int same = 0;
        for (int i = 0; i < shown.length; i++) {
            if ((shown[i] & 0xffffff) == (expected[i] & 0xffffff)) {
                same++;
            }
        }
        return same * 10 >= shown.length * 6;
    }

    /** What the canvas holds, painted and not yet painted over. */
    static Image canvas() throws Exception {
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        return (Image) buffer.get(GameMIDlet.gameCanvas);
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
