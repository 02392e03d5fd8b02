package start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.calvania.realbilliards.battle.MainActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.game.view.GameSurfaceView;
import app.scene.GameScene;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in its host, Robolectric, and plays the device's part: MainActivity goes
 * through its real start, the game's own render thread draws into a surface backed by a bitmap,
 * and the steps come from the script named by -Dstart.script (lines "tap X Y", "drag X1 Y1 X2 Y2",
 * "wait MS", "back", "key NAME", "doc PATH JSON"; X and Y in screen pixels of the 1080x1920 screen).
 * After each step the screen is written to target/start/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StartProgram {

    /** The device's screen: a surface whose canvas draws into a back bitmap, shown in bitmap when posted. */
    public static final class BitmapSurface implements SurfaceHolder {
        public final Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        private final Bitmap back = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        private final Object lock = new Object();

        @Override public Canvas lockCanvas() { return new Canvas(back); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { synchronized (lock) { new Canvas(bitmap).drawBitmap(back, 0, 0, null); } }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }

        /** A copy of what the screen shows now. */
        public Bitmap snapshot() {
            synchronized (lock) { return bitmap.copy(Bitmap.Config.ARGB_8888, false); }
        }
    }

    /** Builds MainActivity through its real start and gives its game view the bitmap surface. */
    public static GameSurfaceView start(ActivityController<MainActivity> controller, BitmapSurface surface) {
        // The device is online.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ShadowChoreographer.setPaused(false); // the window is laid out and shown at once
        controller.setup();
        controller.windowFocusChanged(true); // the shown window has the device's focus
        // Animation frames come as the clock moves (the waits), not all at once when an animation starts.
        ShadowChoreographer.setPaused(true);
        GameSurfaceView view = find(controller.get().getWindow().getDecorView());
        view.surfaceCreated(surface);
        return view;
    }

    /** The scene root that the game view draws. */
    public static GameScene engine(GameSurfaceView view) throws ReflectiveOperationException {
        java.lang.reflect.Field engine = GameSurfaceView.class.getDeclaredField("engine");
        engine.setAccessible(true);
        return (GameScene) engine.get(view);
    }

    /** Starts the game and waits in the lobby, agreeing to the terms if they are asked (once per run). */
    public static GameSurfaceView toLobby(ActivityController<MainActivity> controller) throws Exception {
        return toLobby(controller, new BitmapSurface());
    }

    /** The same, on the given screen. */
    public static GameSurfaceView toLobby(ActivityController<MainActivity> controller, BitmapSurface surface) throws Exception {
        GameSurfaceView view = start(controller, surface);
        run(3000);
        if (engine(view).getModalCount() > 0) tap(view, 727, 1274); // "agree" on the terms screen
        run(3000);
        return view;
    }

    /** Lets the main looper, the render thread and the background work run for the given time. */
    public static void run(long millis) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (SystemClock.uptimeMillis() < end);
    }

    private static GameSurfaceView find(View view) {
        if (view instanceof GameSurfaceView) return (GameSurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GameSurfaceView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void tap(GameSurfaceView view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(100);
        view.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) in ten steps and lifted there. */
    public static void drag(GameSurfaceView view, float x1, float y1, float x2, float y2) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            run(30);
            view.onTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** A key pressed and let go through the activity's key dispatch ("BACK", "VOLUME_UP", ...). */
    public static void key(MainActivity activity, String name) throws ReflectiveOperationException, InterruptedException {
        int code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(500);
    }

    /**
     * Writes a document into the local Firestore as the server would: the JSON read as the data file
     * stubs/local-firestore.json is read (whole numbers as longs, {"$date": "..."} as a date).
     */
    @SuppressWarnings("unchecked")
    public static void doc(String path, String json) throws Exception {
        java.lang.reflect.Method read = Class.forName("com.google.firebase.firestore.LocalStore")
                .getDeclaredMethod("fromJsonObject", JSONObject.class);
        read.setAccessible(true);
        Map<String, Object> data = (Map<String, Object>) read.invoke(null, new JSONObject(json));
        int slash = path.lastIndexOf('/');
        FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).set(data);
        run(500);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script", "src/test/resources/start/example.txt");
        List<String> steps = Files.readAllLines(new File(script).toPath());
        File out = new File("target/start");
        out.mkdirs();
        BitmapSurface surface = new BitmapSurface();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = start(controller, surface);
        run(1000);
        int n = 0;
        save(surface, out, n++, "start");
        for (String step : steps) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            switch (w[0]) {
                case "tap": tap(view, Float.parseFloat(w[1]), Float.parseFloat(w[2])); run(500); break;
                case "drag": drag(view, Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); run(500); break;
                case "wait": run(Long.parseLong(w[1])); break;
                case "back": key(controller.get(), "BACK"); break;
                case "key": key(controller.get(), w[1]); break;
                case "doc": doc(w[1], step.trim().split("\\s+", 3)[2]); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            save(surface, out, n++, String.join("-", w));
        }
        controller.pause().stop().destroy();
    }

    private static void save(BitmapSurface surface, File dir, int n, String name) throws Exception {
        File file = new File(dir, String.format("%02d-%.40s.png", n, name.replaceAll("[^A-Za-z0-9.-]+", "_")));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            surface.snapshot().compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: " + file);
    }
}
