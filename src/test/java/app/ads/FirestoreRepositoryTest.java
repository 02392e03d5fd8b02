package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.battle.result.PlayerSyncCoroutineKt;
import app.cue.CueRegistry;
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import glove.GloveRepository;
import inventory.InventoryManager;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back end's reads and calls, on the local Firestore loaded from stubs/local-firestore.json. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreRepositoryTest {
    private static final String UID = FirebaseAuth.LOCAL_UID;

    @Test
    public void startSyncFillsTheModelsAndSucceeds() throws Exception {
        List<Boolean> results = BuildersKt.<List<Boolean>>runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> PlayerSyncCoroutineKt.PlayerSyncCoroutine(scope, UID, continuation));

        assertFalse(results.toString(), results.contains(false));
        assertEquals(UID, User.INSTANCE.getUid());
        assertNotNull(StateGame.INSTANCE.getAi());
        ProtocolItem gold = FirebaseFirestore.getInstance().collection("inventory").document(UID)
                .collection("item").document("gold").get().getResult().toObject(ProtocolItem.class);
        assertEquals((long) gold.getValue(), InventoryManager.INSTANCE.getGold().getValue());
        assertEquals(1, CueRegistry.instance.getEntries().size());
        assertEquals(1, GloveRepository.INSTANCE.getGloves().size());
    }

    @Test
    public void failedCallReachesTheCallerOnce() {
        int[] failures = {0};
        FirebaseFunctions.failure = new Exception("server unavailable");
        try {
            FirestoreRepository.INSTANCE.adGold(success -> {
                if (!success) failures[0]++;
                return Unit.INSTANCE;
            });
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FirebaseFunctions.failure = null;
        }
        assertEquals(1, failures[0]);
    }
}
