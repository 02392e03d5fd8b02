/*
 * Checks how the game handles reward replies from the back end, on the local Firestore. Each test
 * syncs to the lobby through startInLobby, then writes to the store what the server would have
 * changed (inventory items, mission level), then the reply document under
 * subscribe/UID/reward/<name>. waitFor runs the main looper until the game's state shows the
 * handled reply. Each test finishes by removing the controller's listeners.
 */
package app.battle.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import app.scene.GameScene;
import app.scene.MainScene;
import com.calvania.realbilliards.battle.repository.firebase.model.Mission;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import inventory.InventoryManager;
import inventory.ItemType;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The back end as the game joins it: GameScene's ProtocolHandler on the local Firestore. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolHandlerTest {
    /**
     * Every document path in these tests is keyed by this local user id.
     */
    private static final String UID = FirebaseAuth.LOCAL_UID;

    @Test
    public void winRewardIsTakenByItsHandler() throws InterruptedException {
        GameScene scene = startInLobby();

        // The server grants the prize, then writes its reply.
        long diamonds = InventoryManager.INSTANCE.getDiamond().getValue();
        // The reply carries the new total, not a gain: with exp 100 the reply says 150, and the
        // wait ends when exp reads 150.
        long winnerExp = User.INSTANCE.getExp() + 50L;
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("inventory").document(UID).collection("item").document("diamond")
                .update("value", FieldValue.increment(5));
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("winnerExp", winnerExp);
        reply.put("levelUp", false);
        reply.put("rewards", Collections.singletonMap("diamond", 5L));
        DocumentReference win = db.collection("subscribe").document(UID).collection("reward").document("win");
        win.set(reply);

        // The first condition the handler's work makes visible; the other checks run after it
        // holds.
        waitFor(() -> User.INSTANCE.getExp() == winnerExp);
        // The handled reply document no longer exists.
        assertFalse(win.get().getResult().exists());
        // The diamond count reflects the increment written to the store.
        assertEquals(diamonds + 5L, InventoryManager.INSTANCE.getDiamond().getValue());
        scene.getGameControllerValue().removeListeners();
    }

    @Test
    public void loserExpGainIsApplied() throws InterruptedException {
        GameScene scene = startInLobby();
        // Like winnerExp, a total: current exp plus 20.
        long loserExp = User.INSTANCE.getExp() + 20L;
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("loserExp", loserExp);
        FirebaseFirestore.getInstance().collection("subscribe").document(UID).collection("reward")
                .document("lose").set(reply);

        // Passing the wait is the whole check: exp reaches the reply's loserExp.
        waitFor(() -> User.INSTANCE.getExp() == loserExp);
        scene.getGameControllerValue().removeListeners();
    }

    @Test
    public void shopReplyBringsTheBoughtBoxToTheInventory() throws InterruptedException {
        GameScene scene = startInLobby();

        // The server takes the gold, adds the box, then writes its reply.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        long gold = InventoryManager.INSTANCE.getGold().getValue();
        // Gold is lowered by 450 in the store before the reply is written.
        db.collection("inventory").document(UID).collection("item").document("gold")
                .update("value", FieldValue.increment(-450));
        Map<String, Object> box = new HashMap<>();
        box.put("id", ItemType.NormalMaterialBox.getKey());
        box.put("value", 1L);
        // The box item document is written with value 1, as the server's grant.
        db.collection("inventory").document(UID).collection("item").document(ItemType.NormalMaterialBox.getKey()).set(box);
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("rewards", Collections.singletonMap(ItemType.NormalMaterialBox.getKey(), 1L));
        db.collection("subscribe").document(UID).collection("reward").document("shop").set(reply);

        // Waits for the box to appear in the game's inventory; the gold check then confirms the
        // 450 taken off.
        waitFor(() -> InventoryManager.INSTANCE.getItemCount(ItemType.NormalMaterialBox) == 1L);
        assertEquals(gold - 450L, InventoryManager.INSTANCE.getGold().getValue());
        scene.getGameControllerValue().removeListeners();
    }

    @Test
    public void missionReplyAdvancesTheMissionLevel() throws InterruptedException {
        GameScene scene = startInLobby();
        int level = Mission.INSTANCE.getBeginner().getLevel();

        // The server records the cleared level, then writes its reply.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The dotted path updates only the nested level field of the beginner entry.
        db.collection("mission").document(UID).update("beginner.level", level + 1);
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("rewards", Collections.singletonMap("chalk_piece", 1L));
        db.collection("subscribe").document(UID).collection("reward").document("mission").set(reply);

        // The level read before the test plus one.
        waitFor(() -> Mission.INSTANCE.getBeginner().getLevel() == level + 1);
        scene.getGameControllerValue().removeListeners();
    }

    /** The start sync, as the game runs it; it ends in the lobby with the reward listener on. */
    private static GameScene startInLobby() throws InterruptedException {
        GameScene scene = new GameScene(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // Starts the same sync the game runs at start.
        scene.getGameControllerValue().fetchFirebase(false);
        // Lobby reached: at that point the reward listener is on, as the comment above states.
        waitFor(() -> scene.getCurrentSceneValue() instanceof MainScene);
        return scene;
    }

    /** Runs the main looper (its clock too) while the handlers' background work goes on. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper clock 50 ms and sleeping 10 ms of real time,
        // which leaves the background work time to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }
}
