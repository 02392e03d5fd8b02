package render;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.engine.BaseScene;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderThreadTest {

    /** A 50x50 scene filled red. */
    private static final class RedScene extends BaseScene {
        RedScene(Context context) {
            super(context, new RectF(0, 0, 50, 50));
        }

        @Override public void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            canvas.drawRect(this, paint);
        }

        @Override public void onShow() {}
        @Override public void onEnter() {}
        @Override public void onResume() {}
        @Override public void onRecycle() {}
        @Override public void destroy() {}
        @Override public boolean onTouchEvent(MotionEvent event) { return true; }
        @Override public boolean onBackPressed() { return false; }
    }

    /** The device's part: a surface backed by a bitmap. */
    private static final class BitmapHolder implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        final AtomicInteger posts = new AtomicInteger();
        final CountDownLatch firstPost = new CountDownLatch(1);

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posts.incrementAndGet(); firstPost.countDown(); }
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 100); }
        @Override public Surface getSurface() { return null; }
    }

    @Test
    public void drawsARequestedFrameScaledAndOffsetOverABlackLetterbox() throws Exception {
        BitmapHolder holder = new BitmapHolder();
        BaseScene scene = new RedScene(RuntimeEnvironment.getApplication());
        RenderThread thread = new RenderThread(new SurfaceRenderTarget(holder), scene, 2f, 50f, 0f);
        thread.start();
        scene.refresh();
        holder.firstPost.await(5, TimeUnit.SECONDS);
        // No further request, so no further frame.
        Thread.sleep(100);
        thread.requestStop();
        thread.join();

        assertEquals(1, holder.posts.get());
        // The 50x50 scene lands at x 50..150, y 0..100.
        assertEquals(Color.RED, holder.bitmap.getPixel(60, 90));
        assertEquals(Color.RED, holder.bitmap.getPixel(140, 10));
        assertEquals(Color.BLACK, holder.bitmap.getPixel(40, 50));
        assertEquals(Color.BLACK, holder.bitmap.getPixel(160, 50));
    }
}
