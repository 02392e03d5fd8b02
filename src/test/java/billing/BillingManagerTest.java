package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calvania.realbilliards.battle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final ProductRegistry registry = ProductRegistry.INSTANCE;

    @Before
    @After
    public void emptyRegistry() {
        registry.getPrimaryProducts().clear();
        registry.getSecondaryProducts().clear();
        registry.getTertiaryProducts().clear();
    }

    @Test
    public void purchaseFlowEndsNotPaid() throws InterruptedException {
        List<Integer> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> posted.add(msg.what));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager billing = new BillingManager(activity, handler);

        billing.startDataSourceConnections();
        for (int i = 0; i < 300 && registry.getPrimaryProducts().size() + registry.getSecondaryProducts().size()
                + registry.getTertiaryProducts().size() < ProductSku.values().length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        billing.launchBillingFlow2(activity, registry.findProduct("premium_package").getProductDetails());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.billing_user_canceled), ShadowToast.getTextOfLatestToast());
        // Nothing is handed out: no loading overlay for a purchase being reported to the server.
        assertTrue(posted.isEmpty());
    }
}
