package app.battle.result

import android.widget.Toast
import app.ads.FirestoreRepository
import app.dialog.Dialog
import app.feedback.Feedback
import app.scene.MainScene
import app.scene.ShopScene
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolPurchase
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolSack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ProtocolHandler(
) {
    private class ShowBadRequestNotice(
        private val protocol: ProtocolHandler
    ) {
        /**
         * TakeRewardHandler calls this inside withContext(Dispatchers.Main), so the toast is shown
         * on the main thread.
         */
        operator fun invoke() {
            Toast.makeText(
                protocol.context,
                LocalizedText.BadRequest.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private class OnDialogResult(
        private val protocol: ProtocolHandler
    ) : (Dialog) -> Unit {
        /**
         * Every dialog result, whichever button closed it, ends with sendFinish.
         */
        override fun invoke(it: Dialog) {
            protocol.sendFinish()
        }
    }

    private class LoadUserDataScope {
        /**
         * Fetches the user and their items in parallel. The results come back in that order, and
         * User.uid must be non-null or both calls throw.
         */
        suspend operator fun CoroutineScope.invoke(): List<Boolean> {
            return awaitAll(
                async { FirestoreRepository.fetchUser(User.uid!!) },
                async { FirestoreRepository.fetchItems(User.uid!!) }
            )
        }
    }

    private class PurchaseResultHandler(
        private val protocol: ProtocolHandler,
        private val purchase: ProtocolPurchase
    ) {
        suspend operator fun invoke() {
            // Only the first true flag in this chain is handled, so the order success,
            // unAcknowledge, unConsumed, verify, cancel, pending decides which outcome wins. Each
            // flag is read with !! only when reached, so a null there throws.
            if (purchase.success) {
                protocol.root.startLoading()
                val result = coroutineScope {
                    with(LoadUserDataScope()) { this@coroutineScope.invoke() }
                }
                protocol.root.stopLoading()
                // Both fetches must succeed. If either fails, no sound plays and no rewards are
                // forwarded, but onFinished still runs below.
                if (result.all { it }) {
                    protocol.hideLoading()
                    Feedback.play("Purchase")
                    when (val current = protocol.root.currentScene()) {
                        is ShopScene -> {
                            current.refreshOwnedItems()
                            current.updatePremiumBanner()
                        }
                        is MainScene -> {
                            current.hideAdButton()
                        }
                    }
                    purchase.rewards?.run {
                        protocol.forwardAcquisition(
                            purchase.type ?: "",
                            this
                        )
                    }
                }
            } else if(purchase.unAcknowledge!!) {
                GlobalSettings.logInfo("purchased.protocolPurchase.unAcknowledge")
                // Unacknowledged and unconsumed purchases show nothing here. They post
                // PurchasesAsync back to the handler instead.
                protocol.handler.obtainMessage(
                    EventCode.PurchasesAsync.code
                ).sendToTarget()
            } else if(purchase.unConsumed!!) {
                GlobalSettings.logInfo("purchased.protocolPurchase.unConsumed")
                protocol.handler.obtainMessage(
                    EventCode.PurchasesAsync.code
                ).sendToTarget()
            } else if (purchase.verify!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                // The toast is shown on the main thread, whatever dispatcher this handler runs on.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        protocol.context,
                        LocalizedText.VerifyFail.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (purchase.cancel!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                withContext(Dispatchers.Main) { protocol.showPreviousDataNotice() }
            } else if(purchase.pending!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        protocol.context,
                        LocalizedText.ProcessingPurchase.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // This runs on every branch, including a failed reload and a purchase with no flag
            // set.
            protocol.root.onFinished()
        }
    }

    private class TakeRewardHandler(
        private val protocol: ProtocolHandler,
        private val sack: ProtocolSack
    ) {
        suspend operator fun invoke() {
            if (sack.success) {
                protocol.root.startLoading()
                val result = coroutineScope {
                    awaitAll(async { FirestoreRepository.fetchItems(User.uid!!) })
                }
                protocol.root.stopLoading()
                // A failed reload returns early after calling onFinished itself, so onFinished
                // runs only once on this path.
                if(!result.all { it }) {
                    protocol.root.onFinished()
                    return
                }
                protocol.hideLoading()
                Feedback.play("Take")
                sack.rewards?.run {
                    protocol.forwardAcquisition(rewards = this)
                }
            } else {
                protocol.hideLoading()
                Feedback.play("Error")
                // Only failures marked unknown show a notice. Other failures just play the error
                // sound.
                if (sack.unknown!!) {
                    withContext(Dispatchers.Main) { ShowBadRequestNotice(protocol)() }
                }
            }
            protocol.root.onFinished()
        }
    }

    class ShowNotEnoughGoldToast(
        private val protocol: ProtocolHandler
    ) {
        operator  fun invoke() {
            Toast.makeText(
                protocol.context,
                LocalizedText.NotEnoughGold.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    class ShowNotEnoughMaterialToast(
        private val protocol: ProtocolHandler
    ) {
        operator  fun invoke() {
            Toast.makeText(
                protocol.context,
                LocalizedText.NotEnoughMaterial.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // No-op callback
    private object EmptyAction : () -> Unit {

        override fun invoke() {

        }
    }
}
