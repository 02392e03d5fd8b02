/*
 * Opens the Friendship waiting screen from the lobby and closes it again twenty times through the
 * game's own touch handling, while the render thread keeps drawing. Each round taps the tile,
 * Create Game and the four-ball option, then polls until the waiting screen is the top modal. It
 * checks that the render thread is still alive, then taps Exit and OK to return to the lobby.
 */
package app.scene;

import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import app.dialog.FriendshipWaitingScreen;
import app.game.view.GameSurfaceView;
import com.calvania.realbilliards.battle.MainActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import start.StartProgram;

/** A modal closed while the render thread draws: it is released only between frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ModalReleaseTest {
    @Test
    public void theCreateGameMenuClosesTwentyTimesWithoutStoppingTheRenderThread() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        // The render thread is a private field of GameSurfaceView, so it is read by reflection;
        // the alive check below needs the Thread object itself.
        Field renderThread = GameSurfaceView.class.getDeclaredField("renderThread");
        renderThread.setAccessible(true);
        float[] taps = {780, 980, 721, 1080, 540, 435}; // the Friendship tile, Create Game, four balls basic (no wait after it)
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < taps.length; i += 2) {
                // Every tap after the first waits a second, so the screen that the previous tap
                // opened is in place before the next touch lands.
                if (i > 0) StartProgram.run(1000);
                StartProgram.tap(view, taps[i], taps[i + 1]);
            }
            // Polls in 100 ms steps, at most 100 times (about ten seconds), until the waiting
            // screen is on top.
            for (int i = 0; i < 100 && !(scene.getTopModal() instanceof FriendshipWaitingScreen); i++) StartProgram.run(100);
            assertTrue(((Thread) renderThread.get(view)).isAlive() && scene.getTopModal() instanceof FriendshipWaitingScreen);
            // Exit, then OK on the question whether to end the friendly match, back to the lobby.
            RectF waiting = scene.getTopModal();
            // Modals are RectF bounds, so the Exit button is found by geometry: x half way between
            // the modal's left edge and its centre, 75 pixels above its bottom.
            StartProgram.tap(view, (waiting.left + waiting.centerX()) / 2, waiting.bottom - 75);
            StartProgram.run(1000);
            StartProgram.tap(view, 742, scene.getTopModal().bottom - 76);
            StartProgram.run(1500);
        }
        controller.pause().stop().destroy();
    }
}
