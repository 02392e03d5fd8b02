/*
 * Builds MainActivity under Robolectric, passes its controller through StartProgram.toLobby, and
 * gets the GameScene from StartProgram.engine. The checks then read what the start left in shared
 * singletons and in Firestore: a MainScene as the current scene, a user id and creation time, a
 * StateGame ai value, and a gold count in Firestore that matches InventoryManager's.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.firestore.FirebaseFirestore;
import inventory.InventoryManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.scene.GameScene;
import app.scene.MainScene;

/**
 * Runs on a simulated 360 by 640 dp portrait screen at xxhdpi, drawing with Android's native
 * graphics rather than shadowed ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StartTest {

    @Test
    public void theStartSignsInSyncsTheAccountAndReachesTheLobbyOnceTheTermsAreAgreed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // A new player is asked to agree to the terms first (a test before this one may have agreed).
        GameScene scene = StartProgram.engine(StartProgram.toLobby(controller));

        assertTrue(scene.getCurrentSceneValue() instanceof MainScene);
        assertNotNull(User.INSTANCE.getUid());
        assertNotNull(User.INSTANCE.getCreatedAt());
        assertNotNull(StateGame.INSTANCE.getAi());
        // Reads the field value of document inventory/<uid>/item/gold. The cast to Number accepts
        // whichever numeric type Firestore hands back, and both sides are compared as a long.
        Object gold = FirebaseFirestore.getInstance().collection("inventory").document(User.INSTANCE.getUid())
                .collection("item").document("gold").get().getResult().getData().get("value");
        assertEquals(((Number) gold).longValue(), InventoryManager.INSTANCE.getGold().getValue());
    }
}
