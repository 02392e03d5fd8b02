// Stand-in for Google Play Billing (com.android.billingclient, an AAR). It answers unpaid: the
// connection and product queries work, a purchase flow never ends paid (the player is told it was
// cancelled), and there are no earlier purchases. Only a test's own call to payNextPurchaseForTest
// makes the next flow end paid. Every answer comes on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers every call with OK except the unpaid purchase flow, and checks no arguments, so unknown
 * product ids, missing listeners and calls after endConnection all still succeed.
 */
public final class BillingClient {
    private static Purchase paidForTest;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow ends paid with this purchase. */
    public static void payNextPurchaseForTest(Purchase purchase) {
        paidForTest = purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready at once, before the setup callback runs, whereas Play's client turns ready only
        // when the service has connected.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid = paidForTest;
        paidForTest = null;
        main.post(() -> {
            if (paid != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        new ArrayList<>(Collections.singletonList(paid)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(
                new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener acknowledgeListener) {
        main.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<>();
        // A detail is made for every id asked, even ones Play would leave out of the list as
        // unknown.
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        main.post(() -> purchasesListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
