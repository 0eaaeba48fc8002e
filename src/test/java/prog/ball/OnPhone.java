package prog.ball;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives MyStart on the phone stand-in at the default display (class 1, 320 x 470). */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {
    static final int FRONT_X = 160, FRONT_Y = 300, OK_X = 160, OK_Y = 395;
    Phone phone;
    GameManager game;

    void launch() {
        phone = Phone.launch();
        game = LaunchTest.gameOf(phone.activity);
    }

    void restart() {
        phone.close();
        launch();
    }

    @After
    public void leave() {
        if (phone != null) phone.close();
    }

    /** The preferences MyStart reads and writes. */
    static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyStart", 0);
    }

    /** Waits at most ms for a frame that shows text; true when one did. */
    boolean await(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            for (String line : phone.texts()) if (line.endsWith(" " + text)) return true;
            Phone.pause(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    void see(String text) {
        assertTrue("never shown: " + text + " in " + phone.texts(), await(text, 20000));
    }

    void until(BooleanSupplier state, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!state.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("never came: " + what + " in " + phone.texts());
            Phone.pause(10);
        }
    }

    /** Taps again while nothing happens, as a player does. */
    void tapTill(int x, int y, BooleanSupplier state, String what) {
        touchTill(x, y, state, what, false);
    }

    /** Holds a touch until the state comes, then lifts it; presses again while nothing happens. */
    void press(int x, int y, BooleanSupplier state, String what) {
        touchTill(x, y, state, what, true);
    }

    private void touchTill(int x, int y, BooleanSupplier state, String what, boolean hold) {
        for (int i = 0; i < 5; i++) {
            phone.touch(MotionEvent.ACTION_DOWN, x, y);
            if (!hold) phone.touch(MotionEvent.ACTION_UP, x, y);
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end && !state.getAsBoolean()) Phone.pause(10);
            if (hold) phone.touch(MotionEvent.ACTION_UP, x, y);
            if (state.getAsBoolean()) return;
        }
        fail("touching " + x + "," + y + " never brought " + what + ": " + phone.texts());
    }

    boolean shows(String line) {
        return phone.texts().contains(line);
    }

    /** The carousel item at the front of the title, or -1. */
    int front() {
        for (int i = 0; i < 5; i++) if (shows("160,400 " + game.arrayStr[i])) return i;
        return -1;
    }

    /** One slow drag along the title, above the carousel. */
    void drag(int fromX, int toX) {
        phone.touch(MotionEvent.ACTION_DOWN, fromX, 150);
        Phone.pause(300);
        phone.touch(MotionEvent.ACTION_MOVE, toX, 150);
        Phone.pause(300);
        phone.touch(MotionEvent.ACTION_UP, toX, 150);
    }

    /** Swipes along the title until the front item changes; gives the new one. */
    int swipe(int fromX, int toX) {
        int from = front();
        for (int i = 0; i < 5; i++) {
            drag(fromX, toX);
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                int now = front();
                if (now >= 0 && now != from) return now;
                Phone.pause(10);
            }
        }
        throw new AssertionError("swipes never turned the carousel");
    }

    /** The line of a screen's title. */
    static String title(String text) {
        return "160,50 " + text;
    }

    /** Turns the carousel until item is at the front, then taps it till the screen shows line. */
    void open(int item, String line) {
        until(() -> front() >= 0, "the title");
        while (front() != item) swipe(200, 100);
        tapTill(FRONT_X, FRONT_Y, () -> shows(line), line);
    }

    /** Types on the 28-key keyboard, waiting for each letter to show. */
    void type(String word) {
        for (int i = 0; i < word.length(); i++) {
            int key = word.charAt(i) == '.' ? 26 : word.charAt(i) - 'A';
            phone.tap(36 + 41 * (key % 7), 147 + 65 * (key / 7));
            String typed = "160,106 " + word.substring(0, i + 1);
            until(() -> shows(typed), typed);
        }
    }

    /** Enters a code on the code screen and goes back to the title. */
    void enter(String code) {
        open(2, title(game.arrayStr[7]));
        type(code);
        tapTill(OK_X, OK_Y, () -> front() == 2, "the title");
    }

    /** Starts a game from the title and waits for its level. */
    void play(int level) {
        open(0, "263,12 L " + game.intStr(level, 2));
    }

    /** BACK pauses the game, a second BACK leaves it for the title. */
    void backTwice() {
        phone.key(KeyEvent.KEYCODE_BACK);
        until(() -> GameManager.Pause, "the pause on BACK");
        phone.key(KeyEvent.KEYCODE_BACK);
        until(() -> front() == 0, "the title on a second BACK");
    }

    /** Enters the fixed codes that start at level and end a level on the cheat icon, then plays. */
    void playToTheEnd(int startCheat, int level) {
        enter(game.arrayStr[12 + startCheat]);
        enter(game.arrayStr[12 + 4]);
        play(level);
    }
}
