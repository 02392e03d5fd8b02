/*
 * Tests GameSurfaceView without an activity. It is given a fixed 1200x1920 size, and its GameScene
 * is pulled out by reflection so the scene state can be checked directly. setUp clears the static
 * database instance, then polls until the agreement modal appears, so each test starts from a new
 * player's first screen with exactly one modal. BitmapHolder is the SurfaceHolder handed to
 * surfaceCreated: each lockCanvas draws into one shared bitmap, and the first unlockCanvasAndPost
 * releases a latch that the drawing test waits on. Touches are given in screen pixels and checked
 * against scene coordinates, which are offset by the 60-pixel letterbox.
 */
package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.calvania.realbilliards.battle.repository.room.AppDatabase;

import app.scene.BlankScreen;
import app.scene.GameScene;
import app.scene.SceneType;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSurfaceViewTest {

    /** The device's part: a 1200x1920 screen backed by a bitmap. */
    private static final class BitmapHolder implements SurfaceHolder {
        /**
         * The size matches getSurfaceFrame and the Point given to setScale, so drawn pixels line
         * up with the scale the view computed.
         */
        final Bitmap bitmap = Bitmap.createBitmap(1200, 1920, Bitmap.Config.ARGB_8888);
        /**
         * A count of one lets await return as soon as the first frame has been posted.
         */
        final CountDownLatch posted = new CountDownLatch(1);

        /**
         * Each lock wraps the same bitmap, so whatever a frame draws stays in it for the
         * assertions.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted.countDown(); }
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 1200, 1920); }
        @Override public Surface getSurface() { return null; }
    }

    private GameSurfaceView view;
    private GameScene engine;

    @Before
    public void setUp() throws Exception {
        // A new player: no settings database kept open by an earlier test's start.
        Field database = AppDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        // Clearing the static field makes the next use build a new database, so no state kept from
        // an earlier test carries over.
        database.set(null, null);
        view = new GameSurfaceView(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // 1200 wide over 1080 scene units: scale 1, letterbox of 60 on each side.
        view.setScale(new Point(1200, 1920));
        Field field = GameSurfaceView.class.getDeclaredField("engine");
        field.setAccessible(true);
        // Reflection is used because the view keeps its scene in a private field.
        engine = (GameScene) field.get(view);
        // A new player's settings hold no agreement yet, so the start asks for it in a modal.
        long end = System.currentTimeMillis() + 5000;
        // The modal is added by the asynchronous settings load, so this polls in 20 ms steps for
        // up to 5 s instead of asserting at once.
        while (engine.getModalCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, engine.getModalCount());
    }

    private boolean tap(float screenX, float screenY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        // Both events use the same point, 50 ms apart; the result of the UP event is returned,
        // which says whether the view handled the tap.
        return view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
    }

    @Test
    public void firstFrameShowsTheStartSceneDimmedUnderTheAgreementInsideTheLetterbox() throws Exception {
        BitmapHolder holder = new BitmapHolder();
        view.surfaceCreated(holder);
        // Waits for the first posted frame; five seconds without one fails the test.
        assertTrue(holder.posted.await(5, TimeUnit.SECONDS));
        view.surfaceDestroyed(holder);

        assertTrue(engine.getCurrentSceneValue() instanceof BlankScreen);
        // x 30 lies inside the left letterbox (0 to 60), which is drawn black.
        assertEquals(Color.BLACK, holder.bitmap.getPixel(30, 960));
        // The start scene's 0xFF374048 under the modal's 60 % black: about 0xFF161A1D.
        int dimmed = holder.bitmap.getPixel(100, 100);
        assertEquals(0x16, Color.red(dimmed), 2);
        assertEquals(0x1A, Color.green(dimmed), 2);
        assertEquals(0x1D, Color.blue(dimmed), 2);
        // The screen's centre holds the modal itself, so it must differ from the dimmed
        // background.
        assertTrue(holder.bitmap.getPixel(600, 960) != dimmed);
    }

    @Test
    public void tapOnScreenReachesTheTopModalInSceneCoordinates() {
        boolean[] confirmed = {false};
        engine.showMessageDialog(new String[]{"message"}, () -> {
            confirmed[0] = true;
            return Unit.INSTANCE;
        });
        // The OK button is centred at scene x 540, 60 above the dialog's bottom; the dialog is
        // centred at scene y 960 and 300 + 54.4 tall.
        float okSceneY = 960f + (300f + 54.4f) / 2f - 60f;
        assertTrue(tap(540f + 60f, okSceneY));
        // Runs the work that the tap posted to the main looper, including the dialog's callback.
        ShadowLooper.idleMainLooper();

        assertTrue(confirmed[0]);
        // One modal is left after OK: the agreement, which was already open beneath the message.
        assertEquals(1, engine.getModalCount());
        assertEquals(540f, engine.getScaleXValue(), 0.01f);
    }

    @Test
    public void navigatingAwayDropsModalsAndBackRestoresTheStartSceneWhereBackIsNotConsumed() {
        // Moving to another scene drops every open modal, the agreement included.
        engine.navigateTo(SceneType.Shop, false);
        assertEquals(0, engine.getModalCount());
        engine.navigateBack();
        assertTrue(engine.getCurrentSceneValue() instanceof BlankScreen);
        // False means the view does not consume back on the start scene, so the activity is left
        // to handle it.
        assertFalse(view.onBackPressed());
    }
}
