/*
 * Checks the main menu's cursor and the settings, help and about screens. One phone, booted once
 * with sound off, serves the whole class. Every test must end back on the main menu, state 2,
 * because the next test starts from there. The helpers move the cursor down until stateCounter
 * equals the item, then confirm with -5.
 */
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainMenuTest {
    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        Phone.bootToMenu(false);
    }

    @After
    public void backOnTheMainMenu() {
        assertEquals(2, Phone.state());
    }

    /** Moves the cursor down to an item of the main menu. */
    private static void moveTo(int item) throws Exception {
        assertEquals(2, Phone.state());
        // At most six presses, enough to reach any item from 0 to 5 because the cursor wraps.
        for (int presses = 0; Phone.counter() != item && presses < 6; presses++) {
            Phone.press(-2);
        }
        assertEquals(item, Phone.counter());
    }

    /** Confirms an item of the main menu and looks at the screen it opens. */
    private static void open(int item) throws Exception {
        moveTo(item);
        Phone.press(-5);
        Phone.frames(1);
    }

    @Test
    public void theCursorWrapsAtBothEnds() throws Exception {
        moveTo(0);
        // Up from item 0 wraps to 5. Key 50 moves up and 56 moves down, so from 4, 56 gives 5 and
        // -2 wraps to 0.
        Phone.press(-1);
        assertEquals(5, Phone.counter());
        Phone.press(50);
        assertEquals(4, Phone.counter());
        Phone.press(56, -2);
        assertEquals(0, Phone.counter());
    }

    @Test
    public void settingsToggleTheSoundAndReturnToTheMainMenu() throws Exception {
        open(2);
        assertEquals(4, Phone.state());
        // Sound starts off after bootToMenu(false), so 5 turns it on.
        Phone.press(53);
        assertTrue((Boolean) Phone.get(Phone.canvas(), "soundOn"));
        Phone.press(-7);
        assertEquals(2, Phone.state());

        // With sound on, moving the cursor plays choice.wav.
        Phone.press(-2);
        Player choice = Phone.player();
        assertEquals("audio/x-wav", choice.getContentType());
        Clip clip = (Clip) Phone.get(choice, "clip");
        Phone.waitFor("choice.wav to play", clip::isRunning, 1000);

        open(2);
        // Here -5 toggles sound back off.
        Phone.press(-5);
        assertFalse((Boolean) Phone.get(Phone.canvas(), "soundOn"));
        Phone.press(-7);
        Player last = Phone.player();
        Phone.press(-2);
        // With sound off, moving the cursor leaves the same player in place.
        assertSame(last, Phone.player());
    }

    @Test
    public void helpTurnsItsPagesAndBacksOut() throws Exception {
        open(3);
        assertEquals(5, Phone.state());
        assertEquals(0, Phone.counter());
        // Left on page 0 stays there. Pages stop at 4, so from page 2, four presses of right end
        // on 4.
        Phone.press(-3);
        assertEquals(0, Phone.counter());
        Phone.press(-4, 54);
        assertEquals(2, Phone.counter());
        Phone.press(-4, -4, -4, -4);
        assertEquals(4, Phone.counter());
        Phone.press(52);
        assertEquals(3, Phone.counter());
        Phone.press(-7);
    }

    @Test
    public void aboutOpensAndBacksOut() throws Exception {
        open(4);
        assertEquals(6, Phone.state());
        // Neither confirm nor 5 leaves the about screen.
        Phone.press(-5, 53);
        assertEquals(6, Phone.state());
        Phone.press(-7);
    }
}
