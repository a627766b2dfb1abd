/*
 * Answers the sound question yes with -6. The splash, state 17, starts the MIDI player with sound
 * on, and the player is still started fifteen frames later. Once the main menu shows, it has
 * stopped.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SoundQuestionYesTest {
    @Test
    public void yesTurnsSoundOnAndLoopsTheMenuMusicThroughTheSplash() throws Exception {
        Phone.boot();
        Phone.press(-6);
        assertEquals(17, Phone.state());
        assertTrue((Boolean) Phone.get(Phone.canvas(), "soundOn"));
        Player music = Phone.player();
        assertEquals(Player.STARTED, music.getState());
        assertEquals("audio/midi", music.getContentType());
        // menu.mid lasts half a second; looping keeps it going until the splash stops it.
        Phone.frames(15);
        assertEquals(17, Phone.state());
        assertEquals(Player.STARTED, music.getState());
        Phone.waitFor("the main menu", () -> Phone.state() == 2, 5000);
        assertNotEquals(Player.STARTED, music.getState());
    }
}
