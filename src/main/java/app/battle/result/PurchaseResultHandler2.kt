/*
 * Handles the server's answer to a shop purchase. A failure plays an error sound and shows at most
 * one toast, for an unknown, gold or material error, before closing the root. Success refetches
 * the items, reloads the shop scene if it is showing, and displays the rewards.
 */
package app.battle.result

import app.ads.FirestoreRepository
import app.feedback.Feedback
import app.scene.ShopScene
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PurchaseResultHandler2(
    result: ProtocolShop,
    handler: ProtocolHandler
) {
    val root = handler.root

    if (result.success != true) {
        handler.hideLoading()
        Feedback.play("Error")

        if (result.unknown!!) {
            withContext(Dispatchers.Main) {
                BadRequestToast(handler)()
            }
            root.finish()
            return
        }

        // Unknown is checked first, so when several flags are true only the bad-request toast
        // appears.
        if (result.notEnoughGold!!) {
            withContext(Dispatchers.Main) {
                NotEnoughGoldToast(handler)()
            }
            root.finish()
            return
        }

        if (result.notEnoughMaterial!!) {
            withContext(Dispatchers.Main) {
                ProtocolHandler.ShowNotEnoughMaterialToast(handler)()
            }
        }

        root.finish()
        return
    }

    handler.showLoading()
    val ok = FirestoreRepository.fetchItems(User.INSTANCE.uid!!)
    handler.hideLoading()

    // If the item refetch fails, no sound, reload or rewards follow; the root is still finished.
    if (ok) {
        handler.hideLoading()
        Feedback.play("Take")

        val scene = root.currentSceneValue
        if (scene is ShopScene) {
            scene.reload()
        }

        result.rewards?.let { rewards ->
            handler.showAcquisition(map = rewards)
        }
    }

    root.finish()
}
