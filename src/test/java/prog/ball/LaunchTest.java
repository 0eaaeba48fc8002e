/*
 * Starts MyStart under Robolectric and checks the result in two ways. The first test checks that
 * the layout holds the game view and ad view, and that the game view's GameManager has loaded its
 * texts, codes, sizes, sprites and both level packs. The second test relaunches under five display
 * qualifiers and checks the screen class, play area, offsets and brick size picked for each. The
 * two static helpers are shared with OnPhone and RulesTest.
 */
package prog.ball;

import static org.junit.Assert.*;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** MyStart inflates its layout and GameManager loads every asset, on each screen class. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static MyStart start() {
        return Robolectric.buildActivity(MyStart.class).setup().get();
    }

    static GameManager gameOf(MyStart activity) {
        // Reads the private mGameManager field of the game view by reflection, so renaming that
        // field fails every test that uses this helper at run time, not at compile time.
        return ReflectionHelpers.getField(activity.findViewById(R.id.game), "mGameManager");
    }

    @Test
    public void launchInflatesTheLayoutAndLoadsEveryAsset() {
        MyStart activity = start();
        assertNotNull(activity.findViewById(R.id.gameLayout));
        assertTrue(activity.findViewById(R.id.game) instanceof GameView);
        assertTrue(activity.findViewById(R.id.ad) instanceof AdView);
        GameManager game = gameOf(activity);
        for (String text : game.arrayStr) assertFalse(text.isEmpty());
        for (String code : game.user_code) assertEquals(4, code.length());
        // Pairs index by index with the expected array below, so a size can only be added or
        // removed here together with its expected value there.
        int[] sizes = {game.wBrk, game.hBrk, game.sNorBall, game.sAlien, game.sExplo, game.sMegaBall,
                game.wBonus, game.hBonus, game.sMenu1, game.wRamka_LR, game.hRamka_top, game.wBullet,
                game.hBullet, game.hMirror, game.sMoskito, game.wStars, game.sprOk[1].getWidth(),
                game.sprAnim[6][8].getHeight(), game.picPad_left.getWidth(), game.wPole};
        assertArrayEquals(new int[] {32, 20, 12, 24, 64, 18, 28, 28, 86, 15, 30, 5, 7, 4, 8, 9, 25, 20, 36, 6}, sizes);
        assertNotNull(game.sprBriks[5][14]);
        assertNotNull(game.sprAlien[10][7]);
        for (int pack = 1; pack <= 2; pack++) {
            // LPak is static, so setting it before nextLevel makes the same GameManager load level
            // 1 from the other pack.
            GameManager.LPak = pack;
            game.curLevel = 1;
            game.nextLevel();
            int bricks = 0;
            // A cell counts as a brick when its low four bits are set. For example, 0x82 & 0xF = 2
            // counts, while a cell holding only high bits such as 0x80 would not.
            for (int[] row : game.pole) for (int cell : row) if ((cell & 0xF) != 0) bricks++;
            assertTrue("pack " + pack + " level 1 has bricks", bricks > 0);
        }
    }

    @Test
    public void eachScreenClassPicksItsAreaOffsetsAndBrickSize() {
        // w, h -> screen, wScreen, hScreen, offX, offY, wBrk, hBrk
        int[][] cases = {
                {320, 470, 1, 320, 480, 16, 36, 32, 20},
                {480, 800, 2, 480, 800, 24, 54, 48, 32},
                {600, 880, 2, 480, 880, 24, 54, 48, 32},
                {600, 1024, 3, 600, 1024, 30, 68, 60, 40},
                {800, 1280, 4, 800, 1280, 40, 90, 80, 50},
        };
        for (int[] c : cases) {
            // The qualifiers must be set before start(), because the activity reads the display
            // size only when it is built.
            RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp-mdpi");
            GameManager game = gameOf(start());
            int[] got = {c[0], c[1], game.screen, game.wScreen, game.hScreen, game.offX, game.offY, game.wBrk, game.hBrk};
            assertArrayEquals(c, got);
            // The pad's x is expected to be the play area centred in the display, plus offX. For
            // 600 x 880, that gives (600 - 480) / 2 + 24 = 84.
            assertEquals((c[0] - c[3]) / 2 + c[5], game.px);
        }
    }
}
