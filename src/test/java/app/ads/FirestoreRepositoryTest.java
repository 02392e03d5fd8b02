/*
 * Checks that when the server call behind adGold fails, its callback runs exactly once, with
 * false.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.firebase.functions.FirebaseFunctions;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back end's reads and calls, on the local Firestore loaded from stubs/local-firestore.json. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreRepositoryTest {
    @Test
    public void failedCallReachesTheCallerOnce() {
        // The count is a one-element array because the lambda cannot assign a local variable.
        int[] failures = {0};
        FirebaseFunctions.failure = new Exception("server unavailable");
        try {
            FirestoreRepository.INSTANCE.adGold(success -> {
                if (!success) failures[0]++;
                return Unit.INSTANCE;
            });
            // Runs the tasks queued on the main looper so the callback has fired before the count
            // is read; the finally then clears failure for other tests.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FirebaseFunctions.failure = null;
        }
        assertEquals(1, failures[0]);
    }
}
