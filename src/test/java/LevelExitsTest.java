import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Plays from new game through every level; the hero is placed at each exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelExitsTest {
    @Test
    public void a_eachLevelsExitOpensTheNextLevel() throws Exception {
        Phone.bootToMenu(false);
        Phone.newGame();
        // Level 0: five girls, then the spike at (1390, 120).
        Phone.passExit(5, 1380, 24 * 5 + 8);
        // Level 1: the spike at the foot of the shaft.
        Phone.passExit(0, 200, 24 * 68 + 8);
        // A mover's hit box follows its drawn frame: step 6 shows frame 2, 24 wide.
        short[] mover = ((short[][]) Phone.get(Phone.scene(), "movingData"))[0];
        Phone.waitFor("step 7 of the mover", () -> mover[2] == 7, 10000);
        assertEquals(24, mover[4]);
        // Level 2: five girls, then the left edge up high.
        Phone.passExit(5, 5, 24 * 7 + 8);
        // Level 2's girls and elevators stay behind.
        assertNull(Phone.get(Phone.map(), "creatures"));
        assertNull(Phone.get(Phone.map(), "elevators"));
        // Level 3: away from what comes from behind, onto the leaf at x 2352, which carries
        // the hero up to the exit.
        short[] leaf = ((short[][]) Phone.get(Phone.map(), "movingPlatforms"))[0];
        Phone.passExit(0, 2360, leaf[1] - 10);
        // Level 4: the far right, up high.
        Phone.passExit(0, 1900, 24 * 8 + 8);
        // Level 5: five girls.
        Phone.passExit(5, 30, 24 * 20 + 8);
        assertEquals(6, Phone.phase());
    }

    @Test
    public void b_theBossDefeatEndsInGameOverAndTheMainMenu() throws Exception {
        Object boss = ((Object[]) Phone.get(Phone.scene(), "enemies"))[0];
        assertEquals(300, Phone.num(boss, "health"));
        for (int frames = 0; Phone.num(boss, "health") > 0 && frames < 1200; frames++) {
            Object hero = Phone.hero();
            if (Phone.num(hero, "state") == 9) {
                // Step toward the boss until the strike box reaches it, then strike.
                int heroX = Phone.num(hero, "posX");
                int bossX = Phone.num(boss, "posX");
                boolean bossRight = bossX + Phone.num(boss, "width") / 2 > heroX + 9;
                int gap = bossRight ? bossX - heroX - Phone.num(hero, "width")
                        : heroX - bossX - Phone.num(boss, "width");
                if (gap > 12 || (Boolean) Phone.get(hero, "facingLeft") == bossRight) {
                    Phone.hold(bossRight ? -4 : -3, 1);
                } else {
                    Phone.press(53);
                }
            }
            Phone.frames(1);
        }
        assertTrue(Phone.num(boss, "health") <= 0);
        Phone.readDialog();
        Phone.waitFor("game over", () -> Phone.state() == 18, 5000);
        Phone.waitFor("the main menu", () -> Phone.state() == 2, 10000);
    }
}
