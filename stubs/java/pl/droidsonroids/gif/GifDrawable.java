// Stand-in for android-gif-drawable's GifDrawable (the served one decodes in phone-only native code):
// draws the image's first frame (BitmapFactory) and, while playing, reports each loop's end.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Timing: one loop lasts LOOP_DURATION_MS. start() begins a run (it does not play by itself); the
 * end of each loop is posted on the main looper and reported to the listeners; after loopCount
 * loops (0: forever) the run stops. start() while running keeps the current run; stop() ends it.
 */
public class GifDrawable extends Drawable implements Animatable {

    public static final long LOOP_DURATION_MS = 1000;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();

    private int loopCount = 0;
    private int completedLoops = 0;
    private boolean running = false;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            int loopNumber = completedLoops;
            completedLoops++;
            if (loopCount != 0 && completedLoops >= loopCount) {
                running = false;
            } else {
                handler.postDelayed(loopEnd, LOOP_DURATION_MS);
            }
            for (AnimationListener listener : new ArrayList<AnimationListener>(listeners)) {
                listener.onAnimationCompleted(loopNumber);
            }
        }
    };

    public GifDrawable(Resources res, int id) {
        bitmap = BitmapFactory.decodeResource(res, id);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Loops in a run; 0 plays forever.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * The stand-in holds one frame, so every frame is that one: returns it.
     */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        return bitmap;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        completedLoops = 0;
        handler.postDelayed(loopEnd, LOOP_DURATION_MS);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }
}
