/*
 * Boots to the main menu with sound off and moves up from new game to item 5. Confirming it must
 * end the MIDlet.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ExitTest {
    @Test
    public void exitOnTheMainMenuEndsTheMidlet() throws Exception {
        Phone.bootToMenu(false);
        Phone.press(-1);
        // The MIDlet ends on this key, so send is used rather than press, which would wait on the
        // phone's event thread.
        Phone.send(-5);
        Phone.waitFor("the end of the MIDlet", () -> Phone.get("GameMIDlet", "instance") == null, 5000);
        assertTrue((Boolean) Phone.get(Phone.midlet, "destroyed"));
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
