import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Boots the game in MicroEmulator's headless host, through the emulator's own MIDlet class loader
 * as a phone would load the jar, and plays it with key codes. The game's classes live in that
 * loader, so their fields are read by name.
 */
final class Phone {
    static MIDlet midlet;

    private Phone() {
    }

    /** Starts the emulator with the given options and waits for the sound question. */
    static void boot(String... options) throws Exception {
        List<String> args = new ArrayList<String>(Arrays.asList(options));
        args.addAll(Arrays.asList("--appclasspath", "target/classes", "GameMIDlet"));
        Headless.main(args.toArray(new String[0]));
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("the sound question", () -> state() == 19, 10000);
    }

    /** Answers the sound question and waits through the splash for the main menu. */
    static void bootToMenu(boolean soundOn) throws Exception {
        boot();
        press(soundOn ? -6 : -7);
        waitFor("the main menu", () -> state() == 2, 10000);
    }

    static Object get(String className, String field) {
        try {
            Field f = midlet.getClass().getClassLoader().loadClass(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The named field of the target's class or of a class it extends. */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the class it extends
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int num(String className, String field) {
        return ((Number) get(className, field)).intValue();
    }

    static int num(Object target, String field) {
        return ((Number) get(target, field)).intValue();
    }

    static int state() {
        return num("GameCanvas", "currentState");
    }

    static int counter() {
        return num("GameCanvas", "stateCounter");
    }

    static Object canvas() {
        return get("GameCanvas", "instance");
    }

    /** The playing field, GameScene. */
    static Object scene() {
        return get(canvas(), "scene");
    }

    static Object hero() {
        return get(scene(), "player");
    }

    /** The tile map and its objects, GameLevel. */
    static Object map() {
        return get(scene(), "map");
    }

    static int phase() {
        return num(scene(), "phase");
    }

    /**
     * Moves the hero, a shortcut that stands for walking there, and waits until he stands; his
     * feet are at y.
     */
    static void place(int x, int y) throws InterruptedException {
        Object hero = hero();
        set(hero, "posX", x);
        set(hero, "posY", y);
        // He may already stand: the game first takes in where he now is.
        frames(2);
        waitFor("the hero to stand", () -> num(hero(), "state") == 9, 5000);
    }

    /** Meets the exit's condition and waits for the next level's dialog to be read. */
    static void passExit(int girls, int x, int feet) throws Exception {
        int phase = phase();
        set(map(), "score", (byte) girls);
        place(x, feet);
        waitFor("the fade-out", () -> state() == 15, 15000);
        readDialog();
        assertEquals(7, state());
        assertEquals(phase + 1, phase());
        assertEquals(phase + 1, num(map(), "levelId"));
    }

    /** Picks new game on the main menu and reads through the first dialog. */
    static void newGame() throws Exception {
        press(-2);
        assertTrue(counter() == 1);
        press(-5);
        readDialog();
    }

    /** Waits for a dialog and turns its pages with 5 until it closes. */
    static void readDialog() throws Exception {
        waitFor("a dialog", () -> state() == 10, 15000);
        for (int presses = 0; state() == 10 && presses < 20; presses++) {
            frames(6);
            if (state() == 10) {
                press(53);
            }
        }
        waitFor("the dialog to close", () -> state() != 10, 5000);
    }

    static Player player() {
        return (Player) get("MusicPlayer", "player");
    }

    /** Presses and releases each key in turn, and waits until the phone has handled them. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            send(key);
        }
        settle();
    }

    /** Presses and releases a key without waiting for the phone. */
    static void send(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
    }

    /** Holds a key down for the given number of frames. */
    static void hold(int key, int frames) throws InterruptedException {
        down(key);
        frames(frames);
        up(key);
    }

    static void down(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
        settle();
    }

    static void up(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(key);
        settle();
    }

    /** Waits until every event queued before this call has run on the phone's event thread. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        assertTrue("the phone stopped handling events", done.await(5, TimeUnit.SECONDS));
    }

    /** Lets the game loop draw the given number of frames. */
    static void frames(int count) throws InterruptedException {
        int end = num("GameMIDlet", "frameCount") + count;
        waitFor(count + " frames", () -> num("GameMIDlet", "frameCount") >= end, count * 500L + 2000);
        settle();
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
