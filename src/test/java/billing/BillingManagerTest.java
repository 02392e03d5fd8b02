/*
 * Tests the billing layer against the Play Billing client used in tests. Connecting fills the
 * shared ProductRegistry, and products are looked up by id. A purchase that ends canceled, or one
 * whose signature does not verify, posts nothing to the handler. The handler built in connect
 * records each message's what, so an empty list means no grant step was posted.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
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
    /**
     * A singleton shared by every test, which is why its lists are emptied around each test.
     */
    private final ProductRegistry registry = ProductRegistry.INSTANCE;
    /**
     * The message codes that BillingManager posts to the handler, in the order they arrive.
     */
    private final List<Integer> posted = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    @After
    public void emptyRegistry() {
        registry.getPrimaryProducts().clear();
        registry.getSecondaryProducts().clear();
        registry.getTertiaryProducts().clear();
    }

    /** A BillingManager connected to Play, once its product query has filled the registry. */
    private BillingManager connect() throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper(), msg -> posted.add(msg.what));
        BillingManager billing = new BillingManager(activity, handler);
        billing.startDataSourceConnections();
        // Waits until the three lists together hold one product per ProductSku value, giving up
        // after 300 rounds of an idle plus a 10 ms sleep (about three seconds). The sleep lets
        // work on other threads post its answers to the main looper, and the idle then runs them.
        for (int i = 0; i < 300 && registry.getPrimaryProducts().size() + registry.getSecondaryProducts().size()
                + registry.getTertiaryProducts().size() < ProductSku.values().length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return billing;
    }

    @Test
    public void productsAreFoundByIdAndSortedByTheirItemIndex() throws InterruptedException {
        connect();
        // The gets below read the registry's own list, so they see the order the sort leaves it
        // in.
        registry.sortByAmount(registry.getSecondaryProducts());
        assertEquals("glove_tiger_skin", registry.getSecondaryProducts().get(0).getProductDetails().getProductId());
        assertEquals(5, registry.getSecondaryProducts().get(4).getItemIndex());
        assertSame(registry.getTertiaryProducts().get(0), registry.findProduct("premium_package"));
        assertEquals(1200, registry.findProduct("diamond1200").getAmount());
        // An id that the query did not return gives null.
        assertNull(registry.findProduct("diamond5"));
    }

    @Test
    public void purchaseFlowEndsNotPaid() throws InterruptedException {
        BillingManager billing = connect();
        billing.launchBillingFlow2(activity, registry.findProduct("premium_package").getProductDetails());
        shadowOf(Looper.getMainLooper()).idle();
        // A second idle also runs anything that was posted during the first.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.billing_user_canceled), ShadowToast.getTextOfLatestToast());
        // Nothing is handed out: no loading overlay for a purchase being reported to the server.
        assertTrue(posted.isEmpty());
    }

    @Test
    public void aPaidPurchaseWhoseSignatureDoesNotVerifyGrantsNothing() throws Exception {
        BillingManager billing = connect();
        // Queues a purchase marked as paid but with an invalid signature string, so the next
        // billing flow reports it.
        BillingClient.payNextPurchaseForTest(new Purchase(
                "{\"productId\":\"premium_package\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}",
                "not-a-signature"));
        billing.launchBillingFlow2(activity, registry.findProduct("premium_package").getProductDetails());
        // Fifty rounds of idle plus a 10 ms sleep give the verification and any follow-up work
        // time to run before the check.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Neither acknowledged nor reported to the server: no loading overlay for a purchase.
        assertTrue(posted.isEmpty());
    }
}
