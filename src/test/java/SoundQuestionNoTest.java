/*
 * Answers the sound question no with -7. The splash, state 17, follows with sound off, and the
 * player prepared before the answer stays in place, never started, through to the main menu.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

public class SoundQuestionNoTest {
    @Test
    public void noLeavesSoundOffAndStartsNothing() throws Exception {
        Phone.boot();
        Player prepared = Phone.player();
        Phone.press(-7);
        assertEquals(17, Phone.state());
        assertFalse((Boolean) Phone.get(Phone.canvas(), "soundOn"));
        Phone.waitFor("the main menu", () -> Phone.state() == 2, 5000);
        assertSame(prepared, Phone.player());
        assertNotEquals(Player.STARTED, prepared.getState());
    }
}
