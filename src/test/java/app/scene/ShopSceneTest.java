/*
 * Drives the shop from the lobby's Shop button through the Exchange tab to OK on the confirm
 * dialog, and checks the exchange call recorded by FirebaseFunctions. It then plays the server's
 * part by writing the new inventory and a reward document into the local Firestore. A
 * BitmapSurface lets the test read pixels: a change at the top bar shows the banner, and a magenta
 * erase followed by a wait shows that the shop is still drawn.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;

import com.calvania.realbilliards.battle.MainActivity;
import com.google.firebase.firestore.CollectionReference;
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

import app.game.view.GameSurfaceView;
import inventory.InventoryManager;
import start.StartProgram;

/** The shop's exchange, from the lobby's Shop button to the server's reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ShopSceneTest {

    @Test
    public void anExchangesReplyReloadsTheShopWhichStaysDrawnUnderTheAcquisitionBanner() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The test passes its own surface so that it can read the pixels the render thread posts.
        StartProgram.BitmapSurface surface = new StartProgram.BitmapSurface();
        GameSurfaceView view = StartProgram.toLobby(controller, surface);
        GameScene scene = StartProgram.engine(view);
        // Three diamonds before the exchange; the server reply below writes two, so one diamond
        // was spent on 1000 gold.
        InventoryManager.INSTANCE.getDiamond().setValue(3);
        StartProgram.tap(view, 940, 1740);  // Shop
        StartProgram.run(2000);
        StartProgram.tap(view, 930, 243);   // Exchange tab
        StartProgram.run(500);
        // Cleared so that the exchange is the first recorded call, which is read at index 0.
        FirebaseFunctions.calls.clear();
        StartProgram.tap(view, 850, 884);   // 1 diamond for 1000 gold
        StartProgram.run(500);
        RectF dialog = scene.getTopModal();
        StartProgram.tap(view, dialog.right - 100, dialog.bottom - 75);   // OK
        StartProgram.run(500);
        Map<?, ?> data = (Map<?, ?>) FirebaseFunctions.calls.get(0)[1];
        assertEquals("Shop", FirebaseFunctions.calls.get(0)[0]);
        assertEquals("exchange", data.get("type"));
        assertEquals("gold", data.get("itemId"));
        // Read through Number because the value may arrive as an Integer or a Long.
        assertEquals(1000L, ((Number) data.get("value")).longValue());
        // The top bar's pixel before any reply; the banner is detected as a change from this
        // value.
        int topBar = surface.bitmap.getPixel(540, 80);

        // The server moves the items, then writes its answer.
        CollectionReference items = FirebaseFirestore.getInstance().collection("inventory").document("local-player").collection("item");
        items.document("diamond").set(Map.of("id", "diamond", "value", 2L));
        items.document("gold").set(Map.of("id", "gold", "value", 2000L));
        FirebaseFirestore.getInstance().collection("subscribe").document("local-player").collection("reward").document("shop")
                .set(Map.of("success", true, "rewards", Map.of("gold", 1000L)));
        // Polls up to fifty times, 100 ms apart, until that pixel changes.
        for (int i = 0; i < 50 && surface.bitmap.getPixel(540, 80) == topBar; i++) StartProgram.run(100);
        assertNotEquals(topBar, surface.bitmap.getPixel(540, 80));   // the banner slid in over the top bar
        assertTrue(scene.getCurrentSceneValue() instanceof ShopScene);
        assertEquals(2L, InventoryManager.INSTANCE.getDiamond().getValue());

        // Magenta marks every pixel as not yet redrawn, so a non-magenta pixel mid-screen after
        // the wait can only come from a new frame.
        surface.bitmap.eraseColor(Color.MAGENTA);
        StartProgram.run(1500);   // the shop's clock asks for a frame every second
        assertNotEquals(Color.MAGENTA, surface.bitmap.getPixel(540, 1000));
        controller.pause().stop().destroy();
    }
}
