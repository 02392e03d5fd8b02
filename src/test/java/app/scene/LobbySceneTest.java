/*
 * Builds a GameScene directly, with no activity or surface, signed in as "lobby-test" so that
 * Firestore paths under inventory and subscribe use that id. setUp waits up to about two seconds
 * for the agreement modal and then navigates to the lobby. tap sends DOWN and UP in scene
 * coordinates and idles the main looper so that posted work completes. Tests drive the lobby's
 * buttons and check the scene or top modal reached, the calls recorded in FirebaseFunctions.calls,
 * and the effect of reply documents written into Firestore. back() dismisses modals directly
 * instead of pressing a back key.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.battle.result.GameMode;
import app.billiards.reward.EquippedItems;
import app.billiards.reward.ItemCatalog;
import app.cue.AbilityValue;
import app.cue.CueRegistry;
import app.cue.CueType;
import app.dialog.AgreementScreen;
import app.dialog.BoxOpenWidget;
import app.dialog.RewardPanel;
import app.billiards.reward.BoxValue;
import app.dialog.JoinGameScene;
import app.dialog.MissionMapScreen;
import app.dialog.TrainingScreen;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import inventory.InventoryManager;
import inventory.ItemData;
import inventory.ItemType;

/** The lobby's tiles and buttons open their screens through GameScene. */
@RunWith(RobolectricTestRunner.class)
public class LobbySceneTest {
    private GameScene root;

    @Before
    public void setUp() throws InterruptedException {
        // The lobby is reached signed in.
        User.INSTANCE.setUid("lobby-test");
        root = new GameScene(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // The settings load asks for the user agreement first; the lobby comes after it.
        for (int i = 0; i < 100 && !(root.getTopModal() instanceof AgreementScreen); i++) {
            Thread.sleep(20);
        }
        root.navigateTo(SceneType.Main, false);
    }

    private void tap(float x, float y) {
        root.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling after the UP lets actions posted by the tap finish before the caller's
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        root.dismissAllModals();
    }

    @Test
    public void lobbyOpensEachScreen() {
        assertTrue(root.getCurrentSceneValue() instanceof MainScene);
        tap(300, 980);   // Training tile
        assertTrue(root.getTopModal() instanceof TrainingScreen);
        back();
        tap(780, 980);   // Friendship tile
        assertTrue(root.getTopModal() instanceof JoinGameScene);
        back();
        tap(540, 690);   // mission banner
        assertTrue(root.getTopModal() instanceof MissionMapScreen);
        back();
        tap(150, 415);   // leaderboard
        assertTrue(root.getCurrentSceneValue() instanceof LeaderboardScreen);
        // Leaderboard, Inventory and Shop are scenes rather than modals, so navigateBack is used
        // to return to the lobby.
        root.navigateBack();
        tap(540, 1740);  // Inventory (NavButton)
        assertTrue(root.getCurrentSceneValue() instanceof EquipmentScene);
        root.navigateBack();
        tap(940, 1740);  // Shop (NavButton)
        assertTrue(root.getCurrentSceneValue() instanceof ShopScene);
    }

    @Test
    public void shopBoxTooDearShowsMessageAndKeepsGold() {
        tap(940, 1740);
        // Gold is set after the shop opens, and 100 is below the box's 450, so buying is refused.
        InventoryManager.INSTANCE.getGold().setValue(100);
        tap(850, 420);   // buy the first box (450 gold)
        assertEquals(GameMode.NotEnoughGold.localize(), ShadowToast.getTextOfLatestToast());
        assertEquals(100, InventoryManager.INSTANCE.getGold().getValue());
        // A refused purchase only shows a toast; no confirmation dialog is opened.
        assertEquals(null, root.getTopModal());
    }

    @Test
    public void shopBoxAffordableIsBoughtFromTheServer() {
        tap(940, 1740);
        InventoryManager.INSTANCE.getGold().setValue(1000);
        tap(850, 420);   // buy the first box (450 gold)
        // Modals are RectFs, and their buttons are found from the bounds: OK sits 100 in from the
        // right and 75 up from the bottom.
        RectF dialog = root.getTopModal();
        FirebaseFunctions.calls.clear();
        tap(dialog.right - 100, dialog.bottom - 75);   // OK
        assertEquals(1, FirebaseFunctions.calls.size());
        Object[] call = FirebaseFunctions.calls.get(0);
        assertEquals("Shop", call[0]);
        Map<?, ?> data = (Map<?, ?>) call[1];
        assertEquals("buy", data.get("type"));
        assertEquals("normal_material_box", data.get("itemId"));
        // One box is bought per confirmation, with the count sent as a long.
        assertEquals(1L, data.get("value"));
    }

    @Test
    public void equippingACueInTheInventoryMakesItTheEquippedCue() {
        // Copies are made so that setting the document ids leaves the shared definitions
        // unchanged.
        AbilityValue old = ItemCatalog.INSTANCE.getTableSkinDefs().get(CueType.Beginner.getKey()).copy();
        AbilityValue next = ItemCatalog.INSTANCE.getTableSkinDefs().get(CueType.Ebony.getKey()).copy();
        old.setDocId("cue-old");
        next.setDocId("cue-new");
        for (String id : new String[] {"cue-old", "cue-new"}) {
            // Each cue gets an inventory document with equip false, so equipping can update
            // documents that exist.
            FirebaseFirestore.getInstance().collection("inventory").document("lobby-test")
                    .collection("cue").document(id).set(Collections.singletonMap("equip", false));
        }
        CueRegistry.instance.addCue(old);
        CueRegistry.instance.addCue(next);
        EquippedItems.INSTANCE.equipCue(old);
        // Runs the work posted by equipCue, so the old cue is equipped before the inventory opens.
        ShadowLooper.idleMainLooper();

        tap(540, 1740);  // Inventory
        tap(680, 215);   // Cue tab
        int i = CueRegistry.instance.getEntries().size() - 1;
        // The grid has 6 columns of cells 167 wide and 168 tall, from (48, 894), and the tap goes
        // 73 into the cell; with two cues, i = 1 gives (288, 967), the last cue added.
        tap(48 + i % 6 * 167 + 73, 894 + i / 6 * 168 + 73);
        RectF view = root.getTopModal();
        tap(view.right - 100, view.bottom - 75);   // Equip
        // Equip hands over the same object that was added, so equality shows that the new cue is
        // the one equipped.
        assertEquals(next, EquippedItems.INSTANCE.getEquippedCue());
    }

    @Test
    public void openingABoxShowsTheServersRewardAndRefetchesTheItems() throws InterruptedException {
        ItemData box = ItemCatalog.INSTANCE.getItemDefs().get(ItemType.NormalMaterialBox.getKey()).copy();
        box.setValue(1);
        LinkedList<ItemData> materials = new LinkedList<>();
        BoxValue.instance.fillMaterials(materials, ItemType.NormalMaterialBox);
        // The widget is shown directly with explicit bounds, so the Open button lies at a known
        // scene point.
        root.showModal(new BoxOpenWidget(root, box, materials, 30f, 400f, 1050f, 1500f));
        FirebaseFunctions.calls.clear();
        tap(150, 1425);  // Open(1)
        assertEquals(1, FirebaseFunctions.calls.size());
        Object[] call = FirebaseFunctions.calls.get(0);
        assertEquals("Box", call[0]);
        assertEquals("open", ((Map<?, ?>) call[1]).get("type"));

        // The server hands out the pieces, then writes its answer.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> piece = new HashMap<>();
        piece.put("id", ItemType.ChalkPiece.getKey());
        piece.put("value", 2L);
        // The item document is written before the reply, so the refetch made on success can find
        // the new count.
        db.collection("inventory").document("lobby-test").collection("item").document(ItemType.ChalkPiece.getKey()).set(piece);
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("type", "open");
        reply.put("reward", Collections.singletonMap(ItemType.ChalkPiece.getKey(), 2L));
        db.collection("subscribe").document("lobby-test").collection("box").document("open").set(reply);

        // Polls up to 200 times, idling the looper and sleeping 20 ms, since the reply arrives
        // through Firestore's listener.
        for (int i = 0; i < 200 && !(root.getTopModal() instanceof RewardPanel); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(root.getTopModal() instanceof RewardPanel);
        // The count of 2 comes from the refetched item document, showing that items are read again
        // after the reward.
        assertEquals(2L, InventoryManager.INSTANCE.getItemCount(ItemType.ChalkPiece));
    }
}
