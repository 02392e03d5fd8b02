/*
 * Drives the whole activity under Robolectric with a paused looper, reaching the lobby's Settings
 * panel by tapping screen pixels through the StartProgram helpers. The first test turns a toggle
 * on, ends that start, clears the flag in memory, and checks that a second start reads the toggle
 * back both into GameState and onto the drawn panel. The second test submits a nickname, checks
 * the "Profile" call recorded in FirebaseFunctions.calls and the loading overlay, then writes the
 * server's reply document and expects the overlay to go.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.aim.GameState;
import app.game.view.GameSurfaceView;
import start.StartProgram;

import static org.robolectric.Shadows.shadowOf;

/** The lobby's Settings panel: its toggles are kept on the device, and the nickname goes to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class SettingsPanelTest {
    /**
     * Compared exactly with one pixel, so the sampled point must lie where the lit button is
     * filled solid.
     */
    private static final int LITE_NAVY = 0xFF3B5998;   // the ButtonColor of the setting that is on

    /** Starts the game on the given screen and opens Settings from the lobby. */
    private static GameSurfaceView openSettings(ActivityController<MainActivity> controller, StartProgram.BitmapSurface surface) throws Exception {
        // The surface is taken as an argument so a caller can keep it and read the pixels drawn
        // into it afterwards, as the first test does.
        GameSurfaceView view = StartProgram.toLobby(controller, surface);
        // Taps are screen pixels: the qualifiers give 360x640 dp at xxhdpi (3x), so a 1080x1920
        // screen.
        StartProgram.tap(view, 642, 415);   // Settings
        // Under the paused looper, posted work does not run by itself, so every tap here is
        // followed by StartProgram.run before the next step relies on its result.
        StartProgram.run(1000);
        return view;
    }

    @Test
    public void aToggleIsSavedAndReadBackWhenThePanelOpensInTheNextStart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = openSettings(first, new StartProgram.BitmapSurface());
        StartProgram.tap(view, 300, 475);   // Spin tip On
        StartProgram.run(1000);
        StartProgram.tap(view, 540, 1845);  // Close
        StartProgram.run(500);
        // Destroying the first activity ends that start, so anything the second start knows has to
        // come from what was stored.
        first.pause().stop().destroy();

        GameState.INSTANCE.setAutoAim(false);   // a new start knows only what was saved
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class);
        StartProgram.BitmapSurface surface = new StartProgram.BitmapSurface();
        openSettings(next, surface);
        // Since autoAim was forced false just before, true here can only come from loading the
        // toggle tapped on in the first start.
        assertTrue(GameState.INSTANCE.isAutoAim());
        assertEquals(LITE_NAVY, surface.bitmap.getPixel(240, 505));   // Spin tip: On is lit
        next.pause().stop().destroy();
    }

    @Test
    public void theNicknameReplyHidesTheLoadingOverlay() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = openSettings(controller, new StartProgram.BitmapSurface());
        StartProgram.tap(view, 540, 1155);  // Change nickname
        StartProgram.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Rookie");
        // Cleared so that index 0 below is the call made by the dialog's OK, not one made while
        // reaching the lobby.
        FirebaseFunctions.calls.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.run(500);
        View loading = controller.get().findViewById(R.id.loading_layout);
        // The overlay stays up while the reply is awaited; it is hidden only by the document
        // written below.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Profile", FirebaseFunctions.calls.get(0)[0]);
        assertEquals("Rookie", ((Map<?, ?>) FirebaseFunctions.calls.get(0)[1]).get("value"));

        // The reply is a document under the player's "subscribe" collection, keyed by job and by
        // name, which the app listens to.
        FirebaseFirestore.getInstance().collection("subscribe").document("local-player").collection("profile")
                .document("nickname").set(Map.of("success", true));
        StartProgram.run(1000);
        assertEquals(View.GONE, loading.getVisibility());
        controller.pause().stop().destroy();
    }
}
