/*
 * Drives the title carousel and its menus through OnPhone's helpers on a freshly launched MyStart.
 * Results are read from GameManager's static fields and from the "x,y text" lines of the last
 * frame drawn. Most steps wait or retry, because a separate game thread draws the frames. Touch
 * points assume the default 320 x 470 display. Saved state is checked as the masked integers found
 * in SharedPreferences after a close and relaunch.
 */
package prog.ball;

import static org.junit.Assert.*;

import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** The title and its menu screens, from MyStart on the phone stand-in. */
public class MenuTest extends OnPhone {

    @Test
    public void launchReadsDefaultsAndShowsTheTitle() {
        launch();
        assertEquals(1, GameManager.Level1);
        assertEquals(3, GameManager.Lives1);
        assertEquals(0, GameManager.Score1);
        assertEquals(1, GameManager.LPak);
        assertTrue(GameManager.isSound && GameManager.isMode && GameManager.isAnim && GameManager.isSparks);
        assertEquals("..........", GameManager.TopName[9]);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Masks the window flags to check that the full-screen bit is set.
        assertNotEquals(0, phone.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        until(() -> front() == 0, "item 0 at the front");
        // Drops the surface, rolls the trackball while no surface exists, then makes a new
        // surface. The title is expected to be drawn again on that new surface.
        phone.screen.destroy();
        phone.roll(1, 0);
        phone.screen.create();
        until(() -> front() == 0, "the title on a surface made again");
    }

    @Test
    public void carouselTurnsBySwipeAndTrackballAndOpensTheFrontItem() {
        launch();
        until(() -> front() == 0, "the title");
        // From item 0, a right swipe wraps round to the last of the five items.
        assertEquals("a swipe right brings item 4", 4, swipe(100, 200));
        assertEquals("a swipe left brings the next item", 0, swipe(200, 100));
        // A 40 px drag (200 to 160) is too short to turn the carousel. The half-second pause gives
        // the game thread time to turn it if it were going to.
        drag(200, 160);
        Phone.pause(500);
        assertEquals("a swipe of 40 px turns nothing", 0, front());
        phone.roll(1, 0);
        until(() -> front() == 4, "a roll right turns it as a swipe right");
        // open swipes left until item 3 is at the front, then taps it until the top-ten title
        // shows.
        open(3, title(game.arrayStr[5]));
    }

    @Test
    public void optionsToggleBySwitchAndGoBackOnOk() {
        launch();
        open(1, title("OPTIONS"));
        press(240, 85, () -> !GameManager.isSound, "sound off");
        press(256, 165, () -> GameManager.LPak == 2, "pack 2");
        press(256, 245, () -> !GameManager.isMode, "normal control");
        press(256, 305, () -> !GameManager.isAnim, "animation off");
        press(256, 365, () -> !GameManager.isSparks, "sparks off");
        press(128, 165, () -> GameManager.LPak == 1, "pack 1");
        press(112, 245, () -> GameManager.isMode, "pad control");
        // Leaving by OK is expected to bring the title back with OPTIONS, item 1, still at the
        // front.
        tapTill(OK_X, OK_Y, () -> front() == 1, "the title");
        assertFalse(GameManager.isSound);
    }

    @Test
    public void topTenShowsTheTableAndGoesBackOnOk() {
        launch();
        open(3, title(game.arrayStr[5]));
        // The table row is item 1 with the default ten-dot name. The failure message lists every
        // text drawn, to help when the layout shifts.
        assertTrue(phone.texts().toString(), shows("32,103  1. .........."));
        assertTrue(shows("233,373 00000"));
        tapTill(OK_X, OK_Y, () -> front() == 3, "the title");
    }

    @Test
    public void demoShowsAboutThenPlaysUntilATapInTheField() {
        launch();
        open(4, title(game.arrayStr[10]));
        assertTrue(shows("160,110 " + game.arrayStr[23]));
        // arrayStr[6] drawn at 160,12 marks the demo running. A tap in the field at 160,100 is
        // expected to stop it.
        tapTill(OK_X, OK_Y, () -> shows("160,12 " + game.arrayStr[6]), "the demo");
        assertTrue(GameManager.inDemo);
        tapTill(160, 100, () -> front() == 4, "the title");
        assertFalse(GameManager.inDemo);
    }

    @Test
    public void keysLeaveTheTitleGoBackFromMenusAndSwallowSearch() {
        launch();
        open(1, title("OPTIONS"));
        phone.key(KeyEvent.KEYCODE_BACK);
        until(() -> front() == 1, "BACK in a menu goes back to the title");
        // key returns only the result of the DOWN event, so true means the activity consumed the
        // key.
        assertTrue("SEARCH is swallowed", phone.key(KeyEvent.KEYCODE_SEARCH));
        assertFalse("CALL is passed on", phone.key(KeyEvent.KEYCODE_CALL));
        assertFalse(phone.activity.isFinishing());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue("BACK in the title leaves", phone.activity.isFinishing());
    }

    @Test
    public void adIsLoadedAtLaunchShownInMenusAndHiddenInPlay() {
        launch();
        View ad = phone.activity.findViewById(R.id.ad);
        assertSame(MyStart.adView, ad);
        assertNotNull(MyStart.adRequest);
        play(1);
        // A tap in the field during play is expected to hide the ad. After backTwice, a tap on the
        // title is expected to show it again.
        phone.tap(160, 320);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        backTwice();
        phone.tap(20, 20);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void leavingSavesMaskedStateThatTheNextLaunchReads() {
        launch();
        open(1, title("OPTIONS"));
        press(256, 165, () -> GameManager.LPak == 2, "pack 2");
        press(240, 85, () -> !GameManager.isSound, "sound off");
        tapTill(OK_X, OK_Y, () -> front() == 1, "the title");
        // The code is taken before the relaunch, to compare it with what is stored under "Data".
        int code = GameManager.code;
        GameManager.TopName[0] = "ACE";
        GameManager.TopScore[0] = 777;
        // restart pauses, stops and destroys the activity, then launches again. Saving is
        // therefore checked after leaving, and reading after the next launch.
        restart();
        // Values are stored XORed with a mask per key: LPak 2 as 2 ^ 0xAAAA, Lives 3 as 3 ^
        // 0xCCCC, and Score 0 as 0 ^ 0xFFFFFF = 0xFFFFFF. The progress of pack 2 is kept under
        // "Level2".
        assertEquals(2 ^ 0xAAAA, saved().getInt("LPak", 0));
        assertEquals(1 ^ 0xAAAA, saved().getInt("Level2", 0));
        assertEquals(3 ^ 0xCCCC, saved().getInt("Lives", 0));
        assertEquals(0xFFFFFF, saved().getInt("Score", 0));
        assertEquals(code, saved().getInt("Data", 0));
        // The relaunched game is expected to read back the pack, sound switch and top-ten row
        // changed before leaving.
        assertEquals(2, GameManager.LPak);
        assertFalse(GameManager.isSound);
        assertEquals("ACE", GameManager.TopName[0]);
        assertEquals(777, GameManager.TopScore[0]);
    }
}
