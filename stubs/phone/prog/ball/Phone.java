// Stand-in for the phone: it starts MyStart as a phone does, delivers touches, trackball rolls and
// keys to it, and reads what the screen shows. Run a touch script with
//   mvn -B -q test -Dtest=Phone -Dtouches=FILE [-Dqualifiers=...]
package prog.ball;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    ActivityController<MyStart> controller;
    MyStart activity;
    PhoneScreen screen;
    private long downTime;

    /** Starts MyStart (create, start, resume, visible) and creates its surface. */
    public static Phone launch() {
        Phone phone = new Phone();
        phone.start();
        return phone;
    }

    void start() {
        controller = Robolectric.buildActivity(MyStart.class).create().start().resume().visible();
        activity = controller.get();
        screen = Shadow.extract(activity.findViewById(R.id.game));
        screen.create();
    }

    /** Pauses, stops and destroys the activity, as a phone does when the app is left. */
    public void close() {
        controller.pause();
        screen.destroy();
        controller.stop().destroy();
    }

    public void touch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Sends DOWN and UP back to back with no time between, where a finger on a real phone stays
     * down for some milliseconds. A held touch needs separate touch calls with a pause between
     * them.
     */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void roll(float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, dy, 0);
        activity.dispatchTrackballEvent(event);
        event.recycle();
    }

    public boolean key(int code) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        return down;
    }

    /** The texts of the last frame shown. */
    public List<String> texts() {
        return screen.texts();
    }

    public boolean adVisible() {
        return activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE;
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void play() throws Exception {
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("touches")));
        start();
        for (String line : script) {
            String[] word = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (word[0]) {
                case "": break;
                case "down": touch(MotionEvent.ACTION_DOWN, Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "move": touch(MotionEvent.ACTION_MOVE, Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "up": touch(MotionEvent.ACTION_UP, Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "tap": tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "roll": roll(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + word[1])); break;
                case "wait": pause(Long.parseLong(word[1])); break;
                case "restart": close(); start(); break;
                case "surface": if (word[1].equals("off")) screen.destroy(); else screen.create(); break;
                case "show":
                    System.out.println("--- screen");
                    for (String text : texts()) System.out.println(text);
                    System.out.println("ad " + (adVisible() ? "visible" : "hidden"));
                    break;
                default: throw new IllegalArgumentException("unknown command: " + line);
            }
        }
        close();
    }
}
