/*
 * Calls GameManager's rule methods directly on the game of a launched MyStart, without touches or
 * a surface. Before each test, level() hands the game an off-screen canvas, clears endGame and
 * Pause, starts a level and empties the brick field. Each test then sets only the bricks, bonuses,
 * positions and times it needs. Expected numbers assume the default display, where a brick is 32 x
 * 20 px. Time runs in hundredths of a millisecond: 1500000 units is 15 s.
 */
package prog.ball;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that play rests on, through GameManager's own methods on a launched MyStart. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    GameManager game;

    @Before
    public void level() {
        game = LaunchTest.gameOf(LaunchTest.start());
        // drawBriks and drawBonus draw as they go, so the game needs a canvas. Here it gets a 320
        // x 480 bitmap.
        game.canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        GameManager.endGame = false;
        GameManager.Pause = false;
        game.InitLevel();
        // Empties every cell, so only bricks a test places can be hit.
        for (int[] row : game.pole) Arrays.fill(row, 0);
        game.deltaTime = 0;
    }

    boolean hit(int column, int row) {
        // Hits one pixel inside the cell's top-left corner; column 2 of row 0 is pixel (65, 1). A
        // true result means the ball bounces.
        return game.checkBriks(column * game.wBrk + 1, row * game.hBrk + 1);
    }

    /** Puts a falling bonus of type on the pad. */
    void drop(int type) {
        // A bonus row holds x, y, type and y scaled by Nano. It is placed on the pad, so the next
        // drawBonus counts it as caught.
        game.massBonus[0] = new int[] {game.xPad, game.yPad, type, game.yPad * GameManager.Nano};
        game.isBonus = true;
    }

    @Test
    public void bricksBreakScoreAndResistAsTheirTypeSays() {
        // The low four bits give the type, the high four the bonus. 0x31 is a type-1 brick with
        // bonus 3. 0x82 is type 2, and the asserts expect it to drop a bonus taken from ran_bonus.
        game.pole[0] = new int[] {1, 3, 5, 11, 0x31, 0x82, 0, 0, 0};
        assertTrue(hit(0, 0));
        assertEquals(0, game.pole[0][0]);
        assertEquals(1, game.Score);
        hit(1, 0);
        assertEquals("a 3 takes three hits", 2, game.pole[0][1]);
        hit(1, 0);
        hit(1, 0);
        assertEquals(0, game.pole[0][1]);
        assertEquals(1 + 3 + 2 + 1, game.Score);
        assertTrue("a 5 bounces the ball", hit(2, 0));
        assertEquals("and stays", 5, game.pole[0][2]);
        // A type-5 brick adds no points; the score stays at 7.
        assertEquals(7, game.Score);
        hit(3, 0);
        assertEquals(0, game.pole[0][3]);
        // 1500001 units is just over 15 s, after which drawBriks is expected to restore the broken
        // type-11 brick.
        game.Time += 1500001;
        game.drawBriks(3, 0);
        assertEquals("an 11 comes back after 15 s", 11, game.pole[0][3]);
        hit(4, 0);
        assertEquals("its bonus falls", 3, game.massBonus[0][2]);
        hit(5, 0);
        assertEquals("a 2 weakens to a 1", 0x81, game.pole[0][5]);
        assertEquals("a 2 keeps its bonus until it breaks", 0, game.massBonus[1][2]);
        hit(5, 0);
        int random = game.massBonus[1][2];
        assertTrue(Arrays.stream(game.ran_bonus).anyMatch(b -> b == random));

        // Under megaBall, hits on the 5 and the 3 and a col check on the 1 clear the whole row,
        // with no bounce.
        game.Bonus = GameManager.megaBall;
        game.pole[1] = new int[] {5, 3, 1, 0, 0, 0, 0, 0, 0};
        hit(0, 1);
        hit(1, 1);
        game.pxBall = 2 * game.wBrk + 1;
        game.pyBall = game.hBrk + 1;
        assertFalse("a megaball passes through", game.col(1));
        assertArrayEquals("breaking 5 and 3 at once", new int[9], game.pole[1]);

        // Under crazyBall, the 3 breaks in one hit with no bounce, but the 5 still bounces and
        // stays.
        game.Bonus = GameManager.crazyBall;
        game.pole[2] = new int[] {3, 5, 0, 0, 0, 0, 0, 0, 0};
        game.pxBall = 1;
        game.pyBall = 2 * game.hBrk + 1;
        assertFalse("a crazy ball breaks a 3 at once and passes", game.col(1));
        assertEquals(0, game.pole[2][0]);
        game.pxBall = game.wBrk + 1;
        assertTrue("but bounces off a 5", game.col(1));
    }

    @Test
    public void aCaughtBonusActsUntilItsTimerRunsOutAndAliensComeAfter25s() {
        drop(1);
        game.drawBonus();
        assertTrue(game.checkBonus(GameManager.longBita));
        assertEquals(game.bita_long, game.wPad_set);
        assertEquals(2, game.Score);
        assertEquals(0, game.massBonus[0][2]);
        drop(1);
        game.drawBonus();
        assertEquals("a second one makes it extra long", game.bita_ext, game.wPad_set);
        // A type-7 bonus at the right edge falls away from the pad, so it is missed.
        game.massBonus[0] = new int[] {game.wid - game.wBonus, game.yPad, 7, game.yPad * GameManager.Nano};
        game.drawBonus();
        assertFalse("a missed bonus does nothing", game.checkBonus(GameManager.miniGun));
        // At 24 s past tLong, the long pad still holds and no alien is allowed.
        game.Time = game.tLong + 2400000;
        game.checkTimeBonus();
        assertTrue(game.checkBonus(GameManager.longBita));
        assertEquals(0, game.maxAlien);
        // Past 25 s, the long pad ends, the width returns to bita_norm, and maxAlien becomes 1.
        game.Time = game.tLong + 2500001;
        game.checkTimeBonus();
        assertFalse(game.checkBonus(GameManager.longBita));
        assertEquals(game.bita_norm, game.wPad_set);
        assertEquals(1, game.maxAlien);
    }

    @Test
    public void udarTurnsTheBallToTheSideHitAndFlattensTowardTheEdge() {
        game.wPad = 58;
        game.xPad = 100;
        // The pad spans x 100 to 158, with its centre at 129. A ball 21 px left of centre (x 108)
        // gives sX 134 and sY 134; one 6 px left (x 123) gives 22 and 186. A ball beyond either
        // end gets 170 and 70, with dBX pointing to that side.
        int[][] cases = { // ball x, dBX before -> dBX, sX, sY
                {108, 1, -1, 134, 134},
                {123, -1, -1, 22, 186},
                {200, -1, 1, 170, 70},
                {60, 0, -1, 170, 70},
        };
        for (int[] c : cases) {
            game.pxBall = c[0];
            game.dBX = c[1];
            game.Udar();
            assertArrayEquals(c, new int[] {c[0], c[1], game.dBX, game.sX, game.sY});
        }
    }

    @Test
    public void doubleScoreCountsGainsTwiceAndEvery3000GivesALifeUpTo9() {
        game.getBackgroung(1);
        // Bonus type 12 is worth 2 points. Under dScore that counts twice: 100 + 4 = 104. Reaching
        // 3000 adds a life (3 to 4). At 9 lives, crossing 6000 adds none.
        int[][] cases = { // Bonus, Score, Lives before a caught bonus (2 points) -> Score, Lives
                {GameManager.dScore, 100, 3, 104, 3},
                {0, 2998, 3, 3000, 4},
                {0, 5999, 9, 6001, 9},
        };
        for (int[] c : cases) {
            game.Bonus = c[0];
            game.Score = c[1];
            game.Lives = c[2];
            drop(12);
            game.GameTick();
            assertArrayEquals(c, new int[] {c[0], c[1], c[2], game.Score, game.Lives});
        }
    }

    @Test
    public void aNewScoreRanksBelowItsTiesAndALowOneNotAtAll() {
        int[] scores = {900, 500, 500, 100, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 10; i++) {
            GameManager.TopScore[i] = scores[i];
            GameManager.TopName[i] = "N" + i;
        }
        game.Score = 500;
        // The new 500 goes below both existing 500s, at index 3. This shifts N3 to index 4 and N8
        // to the last place, and N9 drops out.
        game.sortTop();
        assertArrayEquals(new int[] {900, 500, 500, 500, 100, 0, 0, 0, 0, 0}, GameManager.TopScore);
        assertEquals("N3", GameManager.TopName[4]);
        assertEquals("N8", GameManager.TopName[9]);
        game.Score = 0;
        // A score of 0 only ties the last row, so it does not enter and N8 keeps that place.
        game.sortTop();
        assertEquals(0, GameManager.TopScore[9]);
        assertEquals("N8", GameManager.TopName[9]);
    }
}
