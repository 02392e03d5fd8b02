/*
 * Connects to the Play billing service, loads product details into ProductRegistry and turns
 * completed purchases into grants through FirestoreRepository. startDataSourceConnections builds
 * the client and connects, and a successful setup then queries both product details and existing
 * purchases. Purchases restored by queryPurchases, or delivered to onPurchasesUpdated after
 * launchBillingFlow2, all pass through processPurchases. It keeps the signature-verified PURCHASED
 * ones and splits them into consumables, which are consumed, and the rest, which are acknowledged;
 * a grant coroutine starts only from a successful billing callback. Loading state goes through the
 * shared Handler as ShowLoading and HideLoading messages, and startDataSourceConnections must run
 * before any call that touches billingClient.
 */
package billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast
import app.battle.result.EventCode
import app.battle.result.GameMode
import app.battle.result.GlobalSettings
import app.ads.FirestoreRepository
import app.game.view.SceneFactory
import app.game.view.Screen
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Implements both billing listeners, so this one object receives purchase updates as well as
 * connection setup and disconnect events; getOrCreate hands out a single shared instance.
 */
class BillingManager(applicationContext: Context, handler: Handler) :
    PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * Kept for as long as the shared instance lives, because getOrCreate holds that instance in a
     * static field; it is used for the client builder, string lookups and toasts.
     */
    private val appContext: Context = applicationContext
    /**
     * Receives the ShowLoading and HideLoading message codes; whoever owns the handler decides how
     * to show or hide the overlay.
     */
    private val handler: Handler = handler
    /**
     * Assigned only in initBillingClient, so any use before startDataSourceConnections throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * processPurchases drops any PURCHASED entry for which this returns false, so that purchase is
     * never consumed, acknowledged or granted.
     */
    private fun verifyPurchaseSignature(purchase: Purchase): Boolean {
        return SignatureVerifier.INSTANCE.verify(
            SignatureVerifier.INSTANCE.getPublicKeyBase64(),
            purchase.originalJson,
            purchase.signature
        )
    }

    private fun startBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // The response code only says whether the purchase screen opened; the purchase outcome
        // arrives later through onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        Log.d("InAppPurchase", "결제창 열기: " + billingResult.responseCode)
    }

    /**
     * Runs in a new IO scope with no lifecycle owner, so it continues after the caller returns; it
     * shows the loading overlay for the Purchase screen before calling
     * FirestoreRepository.purchaseProduct.
     */
    private fun disburseNonConsumable(purchase: Purchase): Job {
        return CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            Log.d("InAppPurchase", "disburseNonConsumableEntitlement: ${purchase}")
            startLoading(stage = Screen.Purchase)
            // Requires a signed-in user: a null uid throws here, inside the coroutine, and
            // purchaseProduct is never reached.
            val uid = User.INSTANCE.uid!!
            FirestoreRepository.purchaseProduct(uid, 1, purchase) { success ->
                if (!success) {
                    // The toast is posted to the Main dispatcher because the callback is not known
                    // to run on the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        Toast.makeText(
                            appContext,
                            GameMode.AlertPurchaseRequestFail.localize(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Only the failure branch sends HideLoading; on success nothing in this method
                    // hides the overlay shown above.
                    sendHideLoading()
                }
            }
        }
    }

    /**
     * Example: for one valid consumable, one valid non-consumable and one PENDING purchase, one
     * purchase is consumed, one is acknowledged and the pending one is only logged.
     */
    private fun processPurchases(purchases: List<Purchase>): Job {
        return CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            Log.d("InAppPurchase", "processPurchases called")
            // Holds only purchases that are both PURCHASED and pass the signature check; any other
            // state is skipped without a consume, acknowledge or grant.
            val validPurchases: MutableSet<Purchase> = HashSet()
            Log.d("InAppPurchase", "processPurchases newBatch content.size: ${purchases.size}")
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (verifyPurchaseSignature(purchase)) {
                        validPurchases.add(purchase)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Log.d("InAppPurchase", "Received a pending purchase of productId: ${purchase.products.joinToString(", ")}")
                }
            }

            // Consumability is taken from the ProductSku table, not from anything in the purchase
            // itself.
            val consumables = arrayListOf<ProductSku>().apply {
                for (productSku in ProductSku.values()) {
                    if (productSku.isConsumable) add(productSku)
                }
            }

            val consumableIds = arrayListOf<String>().apply {
                for (consumable in consumables) {
                    add(consumable.productId)
                }
            }
            // Only the first product id of each purchase decides its side, so a purchase whose
            // first id is unknown to ProductSku lands in acknowledge with the non-consumables.
            val (consume, acknowledge) = validPurchases.partition {
                it.products.firstOrNull() in consumableIds
            }
            GlobalSettings.logInfo("processPurchases 소비성: ${consume.size}")
            GlobalSettings.logInfo("processPurchases 영구성: ${acknowledge.size}")
            // Both calls only start asynchronous billing requests; the grants happen later, in
            // their callbacks.
            handleConsumablePurchases(consume)
            acknowledgeNonConsumables(acknowledge)
        }
    }

    /**
     * Each purchase is consumed first, and onConsumeResult grants it only when the consume
     * succeeds, so a failed consume grants nothing.
     */
    private fun handleConsumablePurchases(purchases: List<Purchase>) {
        Log.d("InAppPurchase", "handleConsumablePurchasesAsync called.size: ${purchases.size}")
        for (purchase in purchases) {
            Log.d("InAppPurchase", "handleConsumablePurchasesAsync foreach it is ${purchase}")
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.consumeAsync(consumeParams) { billingResult2: BillingResult, token: String ->
                onConsumeResult(purchase, billingResult2, token)
            }
        }
    }

    /**
     * When the consume fails the purchase stays unconsumed, so a later queryPurchases returns it
     * and runs it through processPurchases again.
     */
    private fun onConsumeResult(purchase: Purchase, billingResult2: BillingResult, token: String) {
        if (billingResult2.responseCode == BillingClient.BillingResponseCode.OK) {
            disburseConsumable(purchase)
        } else {
            Log.w("InAppPurchase", billingResult2.debugMessage)
        }
    }

    /**
     * Branches on isAcknowledged: an unacknowledged purchase is acknowledged and granted through
     * onAcknowledgeResponse, while an acknowledged one goes to consumeAsync with
     * onAcknowledgeResult.
     */
    private fun acknowledgeNonConsumables(purchases: List<Purchase>) {
        Log.d("InAppPurchase", "acknowledgeNonConsumablePurchasesAsync called.size: ${purchases.size}")
        for (purchase in purchases) {
            if (purchase.isAcknowledged) {
                Log.d("InAppPurchase", "acknowledgeNonConsumablePurchasesAsync.acknowledge.purchase: ${purchase}")
                val consumeParams: ConsumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.consumeAsync(consumeParams) { billingResult2: BillingResult, token: String ->
                    onAcknowledgeResult(purchase, billingResult2, token)
                }
            } else {
                Log.d("InAppPurchase", "acknowledgeNonConsumablePurchasesAsync.new.purchase: ${purchase}")
                val acknowledgePurchaseParams: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    onAcknowledgeResponse(purchase, billingResult)
                }
            }
        }
    }

    /**
     * Only logs the outcome; neither branch grants anything.
     */
    private fun onAcknowledgeResult(purchase: Purchase, billingResult2: BillingResult, token: String) {

        if (billingResult2.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d("InAppPurchase", "acknowledgeNonConsumablePurchasesAsync.acknowledge.consume: ${purchase}")

        } else {
            Log.w("InAppPurchase", billingResult2.debugMessage)
        }
    }

    /**
     * For purchases that are not consumable, the grant starts only after the acknowledgement
     * returns OK.
     */
    private fun onAcknowledgeResponse(purchase: Purchase, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            disburseNonConsumable(purchase)
        } else {
            Log.d("InAppPurchase", "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.debugMessage)
        }
    }

    /**
     * OK with a null list does nothing. The error codes show a toast built from a string resource
     * id, and ITEM_ALREADY_OWNED also re-queries purchases, so an owned purchase that was never
     * handled goes through processPurchases again.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.e("InAppPurchase", "onPurchasesUpdated: " + billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.let { processPurchases(it) }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(appContext, appContext.getString(2131689517), Toast.LENGTH_LONG).show()
                }
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Starts a new connection; once it is ready, onBillingSetupFinished queries
                // products and purchases again.
                connectToPlayBillingService()
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("InAppPurchase", billingResult.debugMessage)
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(appContext, appContext.getString(2131689516), Toast.LENGTH_LONG).show()
                }
                queryPurchases()
            }

            BillingClient.BillingResponseCode.ERROR -> {
                Log.i("InAppPurchase", billingResult.debugMessage)
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(appContext, appContext.getString(2131689518), Toast.LENGTH_LONG).show()
                }
            }

            else -> {
                Log.i("InAppPurchase", billingResult.debugMessage)
                CoroutineScope(Dispatchers.Main).launch {
                    // Unlisted codes reuse the ERROR text with the numeric response code appended,
                    // for example the message followed by ": 3".
                    Toast.makeText(appContext, "${appContext.getString(2131689518)}: ${billingResult.responseCode}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Returns true when it started a connection attempt and false when the client was already
     * ready; the callers ignore the result. The outcome comes back to this object through
     * onBillingSetupFinished or onBillingServiceDisconnected, and each disconnect starts another
     * attempt.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d("InAppPurchase", "connectToPlayBillingService")
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Reached only after a successful consume; it shows the loading overlay, then calls
     * purchaseProduct, and hides the overlay only when the call fails.
     */
    private fun disburseConsumable(purchase: Purchase): Job {
        return CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            Log.d("InAppPurchase", "disburseConsumableEntitlements: ${purchase}")
            startLoading(stage = Screen.Purchase)
            val uid = User.INSTANCE.uid!!
            FirestoreRepository.purchaseProduct(uid, 1, purchase) { success ->
                if (!success) {
                    CoroutineScope(Dispatchers.Main).launch {
                        Toast.makeText(
                            appContext,
                            GameMode.AlertPurchaseRequestFail.localize(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    sendHideLoading()
                }
            }
        }
    }

    private fun sendHideLoading() {
        // The event code is used as the message's what value, and the target is the handler given
        // to the constructor.
        handler.obtainMessage(EventCode.HideLoading.code).sendToTarget()

    }

    /**
     * On OK both queries start at once, and their callbacks can finish in either order; the other
     * codes are only logged, and nothing here retries.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d("InAppPurchase", "onBillingSetupFinished successfully")
                queryProductDetails()
                queryPurchases() // Check if any previous purchases are available to restore
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d("InAppPurchase", billingResult.debugMessage)
            }

            else -> {
                Log.d("InAppPurchase", billingResult.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d("InAppPurchase", "onBillingServiceDisconnected")
        connectToPlayBillingService()
    }

    /**
     * Must run before any other billing call, because it is the only place billingClient gets
     * assigned; purchase updates come back to this object.
     */
    private fun initBillingClient() {
        billingClient = BillingClient.newBuilder(appContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }
    /**
     * The ProductDetails passed in normally come from the ProductRegistry lists filled by
     * onProductDetailsResponse.
     */
    fun launchBillingFlow2(activity: Activity, productDetails: ProductDetails) {
        startBillingFlow(activity, productDetails)
    }

    /**
     * On OK it clears all three ProductRegistry lists and refills them on an IO coroutine.
     * Example: a product whose ProductSku category is "glove" ends up in secondaryProducts; a
     * failed query leaves the old lists untouched.
     */
    private fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Proceed with processing since the query was successful
            GlobalSettings.logInfo("queryProductDetailsAsync: ${productDetailsList.size}")
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                ProductRegistry.INSTANCE.primaryProducts.clear()
                ProductRegistry.INSTANCE.secondaryProducts.clear()
                ProductRegistry.INSTANCE.tertiaryProducts.clear()

                fun categorize(productDetails: ProductDetails) {
                    GlobalSettings.logInfo("queryProductDetailsAsync.productId: ${productDetails.productId}")
                    // Products that no ProductSku knows are skipped. A category other than the
                    // three below is dropped as well.
                    // ProductSku.Companion names both a field and a class; the declared type picks the field.
                    val skus: ProductSku.Companion = ProductSku.Companion
                    val sku = skus.findById(productDetails.productId) ?: return

                    // Pairs the store details with the amount and itemIndex from the matching
                    // ProductSku entry.
                    val data = ProductDetailsData(productDetails, sku.amount, sku.itemIndex)
                    when (sku.category) {
                        "diamond" -> ProductRegistry.INSTANCE.primaryProducts.add(data)
                        "glove" -> ProductRegistry.INSTANCE.secondaryProducts.add(data)
                        "package" -> ProductRegistry.INSTANCE.tertiaryProducts.add(data)
                    }
                }

                for (productDetails in productDetailsList) {
                    categorize(productDetails)
                }
            }

        } else {
            Log.e("InAppPurchase", "${billingResult.debugMessage}")
        }
    }
    /**
     * A non-OK result is dropped without a log, so no purchases are processed in that round.
     */
    private fun onPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases)
        }
    }
    /**
     * Sets the timeout and stage on SceneFactory before sending ShowLoading, so whatever handles
     * the message sees the new values; the default timeout is 30000 ms, which is 30 seconds.
     */
    internal fun startLoading(stage: Screen = Screen.Default, timeOutMillis: Long = 30000) {
        SceneFactory.INSTANCE.apply {
            timeoutMs = timeOutMillis
            this.stage = stage
        }
        handler.obtainMessage(EventCode.ShowLoading.code).sendToTarget()
    }
    private fun queryProductDetails() {
        // Every ProductSku entry is queried, each turned into request parameters by its own
        // toProductParams.
        val productList: List<QueryProductDetailsParams.Product> = ProductSku.values().map {
            it.toProductParams()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onProductDetailsResponse(billingResult, productDetailsList)
        }
    }
    /**
     * Asks only for INAPP products, so subscription purchases are never restored through this
     * path.
     */
    fun queryPurchases() {
        Log.d("InAppPurchase", "queryPurchasesAsync called")
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            // Process the result.
            onPurchasesResponse(billingResult, purchases)
        }
    }
    fun startDataSourceConnections() {
        Log.d("InAppPurchase", "startDataSourceConnections")
        initBillingClient()
    }

    /**
     * After endConnection the old client is not reused; startDataSourceConnections builds a new
     * client and reconnects.
     */
    fun endDataSourceConnections() {
        billingClient.endConnection()
        Log.d("InAppPurchase", "endDataSourceConnections")
    }
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: BillingManager? = null
        /**
         * Only the first call's context and handler are kept; later calls return the existing
         * instance and ignore their arguments.
         */
        fun getOrCreate(context: Context, handler: Handler): BillingManager {
            return instance ?: synchronized(this) {
                instance ?: BillingManager(context, handler).also {
                    instance = it
                }
            }
        }

    }
}
