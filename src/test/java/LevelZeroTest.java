import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelZeroTest {
    // The new game, as it was before any test moved the hero.
    private static int phase;
    private static int state;
    private static int feet;
    private static int hearts;

    @BeforeClass
    public static void newGame() throws Exception {
        Phone.bootToMenu(false);
        Phone.newGame();
        Phone.frames(3);
        phase = Phone.phase();
        state = hero("state");
        feet = hero("posY");
        hearts = hero("health");
    }

    static int hero(String field) {
        return Phone.num(Phone.hero(), field);
    }

    @Test
    public void newGameReachesLevelZeroWithTheHeroOnTheGround() throws Exception {
        assertEquals(0, phase);
        assertEquals(9, state);
        // Spawn row 43: the feet stand 8 pixels into the ground row.
        assertEquals(24 * 43 + 8, feet);
        assertEquals(5, hearts);
    }

    @Test
    public void walkingJumpingAndGlidingMoveHimAndSpendEnergy() throws Exception {
        Phone.place(30, 24 * 43 + 8);
        int x = hero("posX");
        Phone.hold(-4, 4);
        assertTrue(hero("posX") > x + 10);
        assertEquals(24 * 43 + 8, hero("posY"));
        Phone.frames(3);

        Phone.press(-1);
        Phone.frames(3);
        assertTrue(hero("posY") < 24 * 43 + 8 - 20);
        Phone.press(-1);
        Phone.frames(2);
        assertEquals(33, hero("state"));
        assertTrue(hero("energy") < hero("maxEnergy"));
        Phone.waitFor("the landing", () -> hero("state") == 9, 5000);
    }

    @Test
    public void whileLeftAndRightAreSwappedAReleasedKeyStillEndsTheWalk() throws Exception {
        Phone.place(60, 24 * 43 + 8);
        // The effect of a behaviour 0 pickup, for five frames.
        Phone.set(Phone.hero(), "dizzyTimer", (short) 5);
        Phone.set(Phone.hero(), "dizzy", true);
        Phone.hold(-4, 2);
        assertTrue(hero("posX") < 60);
        Phone.waitFor("him to stand", () -> hero("state") == 9, 3000);
        Phone.press(-1);
        Phone.frames(3);
        Phone.waitFor("the landing", () -> hero("state") == 9, 5000);
    }

    @Test
    public void aCoinCountsAndEveryFifthGivesAHeart() throws Exception {
        Phone.set(Phone.hero(), "health", (short) 3);
        int coins = Phone.num(Phone.scene(), "coinsCollected");
        // The coins on row 14 stand at x 820 to 911.
        Phone.place(790, 24 * 14 + 8);
        Phone.hold(-4, 20);
        assertTrue(Phone.num(Phone.scene(), "coinsCollected") >= coins + 5);
        assertEquals(4, hero("health"));
    }

    @Test
    public void aGirlRaisesTheScore() throws Exception {
        int score = Phone.num(Phone.map(), "score");
        // A girl stands at x 929 on row 38.
        Phone.place(880, 24 * 38 + 8);
        Phone.hold(-4, 8);
        Phone.waitFor("the rescue", () -> Phone.num(Phone.map(), "score") == score + 1, 5000);
    }

    @Test
    public void aTouchCostsAHeartAndAStrikeDefeatsAnEnemy() throws Exception {
        Object[] enemies = (Object[]) Phone.get(Phone.scene(), "enemies");
        Object spike = enemies[9];
        Phone.set(Phone.hero(), "health", (short) 5);
        // Facing right, close enough that the strike box would reach the enemy at x 1003.
        Phone.set(Phone.hero(), "facingLeft", false);
        Phone.place(975, 24 * 42 + 8);
        assertEquals(4, hero("health"));
        Phone.press(53);
        Phone.waitFor("the enemy to fall", () -> Phone.num(spike, "health") <= 0, 3000);
        assertEquals(4, hero("health"));
    }

    @Test
    public void upBesideAWallHangsOnItsEdgeAndUpAgainClimbsOnTop() throws Exception {
        // The ledge at x 96 on row 44 meets the ground edge of the spawn block.
        Phone.place(96, 24 * 44 + 8);
        Phone.press(-1);
        Phone.waitFor("the hang", () -> hero("state") == 27, 3000);
        Phone.press(-1);
        Phone.waitFor("him to stand", () -> hero("state") == 9, 5000);
        // On top of the block: one row up, left of its edge.
        assertEquals(24 * 43 + 8, hero("posY"));
        assertTrue(hero("posX") < 96);
    }

    @Test
    public void theSoftKeysPauseAndOpenTheGameMenuWhoseSettingsReturnToIt() throws Exception {
        Phone.press(-7);
        assertEquals(9, Phone.state());
        Phone.press(-7);
        assertEquals(7, Phone.state());
        Phone.press(-6);
        assertEquals(3, Phone.state());
        Phone.press(-2, -5);
        assertEquals(4, Phone.state());
        Phone.press(-7);
        assertEquals(3, Phone.state());
        Phone.press(-5);
        assertEquals(7, Phone.state());
    }
}
