package prog.ball;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Playing a game, from MyStart on the phone stand-in. */
public class PlayTest extends OnPhone {
    /**
     * Points on the default display: the pause icon at x 40 and the cheat icon at x 280, both at y
     * 100. BAND_Y is a touch above the pad, which releases the ball. PAD_Y lies on the pad's row.
     */
    static final int PAUSE_X = 40, CHEAT_X = 280, ICON_Y = 100, BAND_Y = 320, PAD_Y = 420;

    @Test
    public void playStartsAtTheSavedLevelAndThePadFollowsTouchTrackballAndHeldSide() {
        // Seeded masked values: level 5 of pack 1 as 5 ^ 0xAAAA, 2 lives and 120 points. commit
        // writes them before launch, so MyStart reads them.
        saved().edit().putInt("Level", 5 ^ 0xAAAA).putInt("Lives", 2 ^ 0xCCCC).putInt("Score", 120 ^ 0xFFFFFF).commit();
        launch();
        play(5);
        // The lives count is drawn at 65,12, and the score at 160,12 padded to five digits.
        assertTrue(shows("65,12 2"));
        assertTrue(shows("160,12 00120"));
        long shown = System.currentTimeMillis();
        press(160, BAND_Y, () -> game.massBalls[0][3] != 0, "the ball leaves on a touch above the pad");
        // The 2500 ms bound shows the ball left on the touch, not on its own after 3 s.
        assertTrue("before its 3 s", System.currentTimeMillis() - shown < 2500);
        int before = game.xPad;
        phone.roll(-2, 0);
        // A roll of -2 is expected to move the pad 100 px left, which is 50 px per trackball unit.
        until(() -> game.xPad == before - 100, "the pad follows the trackball");
        tapTill(10, PAD_Y, () -> game.xPad == 0, "the pad under a touch on the left");
        // The pad is expected to stop at the right edge, wid - wPad, however far right the touch
        // lands.
        tapTill(310, PAD_Y, () -> game.xPad == game.wid - game.wPad, "the pad under a touch on the right");
        // With isMode false, the pad is expected to keep moving while a touch is held, instead of
        // jumping under it.
        GameManager.isMode = false;
        press(20, PAD_Y, () -> game.xPad == 0, "the pad moving while a touch is held left");
        // With the pad held at the left, the ball is lost. That costs one of the 2 lives but
        // leaves the level at 5.
        until(() -> shows("65,12 1"), "a lost ball costs a life");
        assertEquals(1, GameManager.Lives1);
        assertEquals(5, GameManager.Level1);
    }

    @Test
    public void pauseByTheIconAndBackTwiceLeavesToTheTitle() {
        launch();
        play(1);
        tapTill(PAUSE_X, ICON_Y, () -> GameManager.Pause, "the pause");
        tapTill(PAUSE_X, ICON_Y, () -> !GameManager.Pause, "play again");
        long paused = game.Time;
        // A change in Time after unpausing shows that frames run again.
        until(() -> game.Time != paused, "the next frame");
        backTwice();
    }

    @Test
    public void aFixedCodeActsOnTheCheatIconAndTheClearedLevelLoadsTheNext() {
        launch();
        // The fixed code arrayStr[16] sets CHEATS[4], which lets the cheat icon end the level.
        enter(game.arrayStr[12 + 4]);
        assertTrue(game.CHEATS[4]);
        play(1);
        tapTill(CHEAT_X, ICON_Y, () -> game.EndLevel, "the level's end");
        see("L 02");
        backTwice();
        // Level1 is the progress of pack 1, now saved at 2.
        assertEquals("progress is kept per pack", 2, GameManager.Level1);
    }

    @Test
    public void keyboardIgnoresOkWhileEmptyCapsAtTenLettersAndBacksSpace() {
        launch();
        open(2, title(game.arrayStr[7]));
        phone.tap(OK_X, OK_Y);
        Phone.pause(1000);
        // OK with nothing typed is expected to stay on the code screen.
        assertTrue("OK is ignored while nothing is typed", shows(title(game.arrayStr[7])));
        // Key 1 of the keyboard is B: x = 36 + 41 × 1 = 77 on the first row, y 147.
        phone.tap(77, 147);
        until(() -> shows("160,106 B") || shows("160,106 BB"), "a letter");
        Phone.pause(300);
        // Either B or BB is accepted at first, but after 300 ms only one B may show, so one tap
        // types once.
        assertTrue("a key after it types once", shows("160,106 B"));
        // The point 282,342 is key 27, the last of the 28 keys (x = 36 + 41 × 6, y = 147 + 65 ×
        // 3), which is backspace. type maps '.' to key 26.
        tapTill(282, 342, () -> shows("160,106 "), "backspace");
        type("AAAAAAAAAA");
        phone.tap(36, 147);
        // keyUp turning false shows the eleventh A was read. The text is still expected to hold
        // only ten letters.
        until(() -> !game.keyUp, "the eleventh letter read");
        Phone.pause(300);
        assertTrue(shows("160,106 AAAAAAAAAA"));
        tapTill(282, 342, () -> shows("160,106 AAAAAAAAA"), "backspace");
    }

    @Test
    public void aRankingScoreAsksForANameAndShowsItInTheTable() {
        // One life and 2500 points, so losing one ball ends the game with a score that enters the
        // top ten.
        saved().edit().putInt("Lives", 1 ^ 0xCCCC).putInt("Score", 2500 ^ 0xFFFFFF).commit();
        launch();
        play(1);
        press(160, BAND_Y, () -> game.massBalls[0][3] != 0, "the ball leaving");
        until(() -> game.massBalls[0][3] == 1, "the ball coming down");
        // Taps the pad to the side away from the ball, so the ball is missed. A ball past x 144
        // sends the pad left to x 10, otherwise right to x 310.
        phone.tap(game.massBalls[0][0] > 144 ? 10 : 310, PAD_Y);
        until(() -> shows(title(game.arrayStr[9])), "the name keyboard after the last life");
        type("AB");
        tapTill(OK_X, OK_Y, () -> shows("32,103  1. AB"), "the new row");
        assertEquals("AB", GameManager.TopName[0]);
        assertTrue(GameManager.TopScore[0] >= 2500);
        assertEquals("..........", GameManager.TopName[1]);
        tapTill(OK_X, OK_Y, () -> front() == 0, "the title");
    }

    @Test
    public void theCodeShownAfterLevel25OfPack2IsAcceptedOnPack2() {
        saved().edit().putInt("LPak", 2 ^ 0xAAAA).commit();
        launch();
        // Enters start code arrayStr[18] and end-level code arrayStr[16], then plays level 25 of
        // pack 2.
        playToTheEnd(6, 25);
        String code = game.user_code[11 + 6];
        // await with 0 ms runs its loop once, so it checks only the frame drawn last. tapTill
        // keeps tapping until the reward code user_code[17] shows.
        tapTill(CHEAT_X, ICON_Y, () -> await("CODE: " + code, 0), "the reward code");
        backTwice();
        enter(code);
        // Entering the shown code on pack 2 is expected to set CHEATS[6].
        assertTrue(game.CHEATS[6]);
    }

    @Test
    public void level99EndsInFireworksAndThePacksCodes() {
        saved().edit().putInt("Level", 40 ^ 0xAAAA).commit();
        launch();
        // Start code arrayStr[22] jumps to level 99, whatever level was saved.
        playToTheEnd(10, 99);
        tapTill(CHEAT_X, ICON_Y, () -> await(game.arrayStr[8], 0), "the fireworks");
        tapTill(160, ICON_Y, () -> shows(title(game.arrayStr[7])), "the code screen");
        // Every one of the ten user_code values is expected on the code screen.
        for (int i = 0; i < 10; i++) assertTrue(await(game.user_code[i], 0));
        tapTill(OK_X, OK_Y, () -> shows(title(game.arrayStr[5])), "the top ten");
        // After the top ten, the pack's progress is expected back at level 1.
        assertEquals("the pack starts again", 1, GameManager.Level1);
    }

    @Test
    public void soundPlaysEachEventOnlyWithSoundOn() {
        saved().edit().putBoolean("Sound", false).commit();
        launch();
        play(1);
        press(160, BAND_Y, () -> game.massBalls[0][3] != 0, "the ball leaving");
        Phone.pause(300);
        assertTrue(played().isEmpty());
        // The activity is closed before the preference changes, so the next launch reads Sound as
        // true.
        phone.close();
        saved().edit().putBoolean("Sound", true).commit();
        launch();
        play(1);
        press(160, BAND_Y, () -> game.massBalls[0][3] != 0, "the ball leaving");
        until(() -> played().stream().anyMatch(p -> p != null && p.soundId == 14), "the launch clip");
        // Of the clips played, the level's clip (id 8) is expected first, and the launch clip (id
        // 14) later.
        assertEquals("the level's clip first", 8, played().get(0).soundId);
    }

    private List<ShadowSoundPool.Playback> played() {
        // The SoundPool sits in GameManager's private DJ field. Its playedSounds list is private
        // to the shadow, so both are reached by reflection.
        ShadowSoundPool pool = Shadow.extract(ReflectionHelpers.getField(game, "DJ"));
        // a copy, as the game thread goes on playing
        return new ArrayList<>(ReflectionHelpers.<List<ShadowSoundPool.Playback>>getField(pool, "playedSounds"));
    }
}
