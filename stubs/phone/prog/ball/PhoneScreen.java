// Stand-in for the phone's screen: a Robolectric shadow of SurfaceView whose holder keeps the
// callbacks, hands out a fresh canvas for each frame and keeps the texts of the last frame posted.
package prog.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class PhoneScreen extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();
    private volatile List<String> frame = new ArrayList<>();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** What the window does once the activity is shown. */
    public void create() {
        for (SurfaceHolder.Callback callback : holder.callbacks) callback.surfaceCreated(holder);
    }

    /** What the window does when the activity stops or the surface is lost: its frame is gone. */
    public void destroy() {
        for (SurfaceHolder.Callback callback : holder.callbacks) callback.surfaceDestroyed(holder);
        frame = new ArrayList<>();
    }

    /** The texts of the last frame posted, one "x,y text" each. */
    public List<String> texts() {
        return frame;
    }

    private class Holder implements SurfaceHolder {
        final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

        public void addCallback(Callback callback) { callbacks.add(callback); }
        public void removeCallback(Callback callback) { callbacks.remove(callback); }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Surface getSurface() { return null; }

        public Rect getSurfaceFrame() {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }

        public Canvas lockCanvas() {
            Rect size = getSurfaceFrame();
            return new Canvas(Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888));
        }

        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        public void unlockCanvasAndPost(Canvas canvas) {
            ShadowLegacyCanvas drawn = Shadow.extract(canvas);
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
                texts.add((int) text.x + "," + (int) text.y + " " + text.text);
            }
            frame = texts;
        }
    }
}
