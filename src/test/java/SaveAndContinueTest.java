import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Record stores kept in files, in a home folder of the test's own, across two starts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveAndContinueTest {
    @BeforeClass
    public static void ownHome() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
    }

    private static void startWithFileStorage() throws Exception {
        Phone.boot("--rms", "file");
        Phone.press(-7);
        Phone.waitFor("the main menu", () -> Phone.state() == 2, 10000);
    }

    @Test
    public void a_deathOpensTheContinueMenuAndContinueReplaysTheLevel() throws Exception {
        startWithFileStorage();
        Phone.newGame();
        // One heart left, then a touch of the enemy at x 1003 on row 42.
        Phone.set(Phone.hero(), "health", (short) 1);
        Phone.set(Phone.hero(), "facingLeft", false);
        Object hero = Phone.hero();
        Phone.set(hero, "posX", 975);
        Phone.set(hero, "posY", 24 * 42 + 8);
        Phone.waitFor("the continue menu", () -> Phone.state() == 8, 10000);
        assertEquals(0, Phone.counter());
        Phone.press(-5);
        Phone.readDialog();
        assertEquals(0, Phone.phase());
        assertEquals(5, Phone.num(Phone.hero(), "health"));
        assertEquals(24 * 43 + 8, Phone.num(Phone.hero(), "posY"));
    }

    @Test
    public void b_continueAfterALaterStartLoadsTheSavedPhase() throws Exception {
        // Level 0's exit: the loading of level 1 saves phase 1.
        Phone.passExit(5, 1380, 24 * 5 + 8);
        assertEquals(1, Phone.phase());
        // Back to the main menu through the game menu, and exit.
        Phone.press(-6);
        assertEquals(3, Phone.state());
        Phone.press(-1, -5);
        assertEquals(2, Phone.state());
        Phone.press(-1);
        Phone.send(-5);
        Object first = Phone.midlet;
        Phone.waitFor("the end of the MIDlet", () -> Phone.get("GameMIDlet", "instance") == null, 5000);

        startWithFileStorage();
        assertNotSame(first, Phone.midlet);
        assertEquals(0, Phone.phase());
        Phone.press(-5);
        Phone.readDialog();
        assertEquals(1, Phone.phase());
        assertEquals(1, Phone.num(Phone.map(), "levelId"));
    }
}
