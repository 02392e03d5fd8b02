package app.battle.result

import android.widget.Toast
import com.calvania.realbilliards.R
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolLose
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolMission
import app.feedback.Feedback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.ads.FirestoreRepository
import app.scene.GameScreen
import app.scene.MainScene

class ProtocolHandler {


    /**
     * Handles the protocol result for a lose request.
     *
     * On success the returned loser experience is applied and the AI match state is cleared.
     * Touch input is unblocked in every case.
     */
    private suspend fun loseResultHandler(protocolLose: ProtocolLose) {
        if (protocolLose.success) {
            hideLoading()

            protocolLose.loserExp?.let { newExp ->
                val currentExp = User.exp!!
                // Positive only when the returned exp is below the current value, e.g. 120 current
                // and 100 returned gives 20; otherwise nothing is applied.
                val earnExp = currentExp - newExp
                if (earnExp > 0) {
                    // On MainScene the scene receives the difference instead of User.exp being set
                    // here.
                    when (val scene = root.currentScene()) {
                        is MainScene -> { scene.earnCooldown(earnExp) }
                        else -> { User.exp = newExp }
                    }
                }

                // Cleared only when loserExp is present, since this sits inside the let.
                if (LastMatchGame.ai != null && LastMatchGame.ai!!) {
                    LastMatchGame.ai = false
                    LastMatchGame.reference = null
                }
            }
        }

        // Runs whether or not the lose request succeeded.
        root.unblockTouch()
    }

    /**
     * Processes the result of a mission protocol request.
     *
     * On success the mission and item data are reloaded in parallel; only if both loads succeed
     * are the rewards applied.
     */
    private suspend fun missionResultHandler(protocolMission: ProtocolMission) {
        if (!protocolMission.success) {
            hideLoading()
            Feedback.play("Error")

            // Throws if notExist is null on a failed result.
            if (protocolMission.notExist!!) {
                // Toast is shown on the main thread.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        LocalizedText.BadRequest.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            root.unblockTouch()
            return
        }


        root.showProgress()

        // Waits for both loads; if either throws, the other is cancelled and the exception
        // propagates.
        val task = coroutineScope {
            awaitAll(
                async { FirestoreRepository.fetchMission(User.uid!!) },
                async { FirestoreRepository.fetchItems(User.uid!!) }
            )
        }


        root.hideProgress()

        // Any false load skips the rewards and hideLoading, but still unblocks touch.
        if (task.any { !it }) {
            root.unblockTouch()
            return
        }


        hideLoading()

        Feedback.play("Take")

        when (val scene = root.currentScene()) {
            is GameScreen -> { scene.restartLevel() }
        }

        protocolMission.rewards?.let { rewards ->
            forwardFetch(rewards = rewards)
        }

        root.unblockTouch()
    }


    private fun purchaseVerifyFailToast() {
        Toast.makeText(context, LocalizedText.AlertPurchaseVerifyFail.localize(), Toast.LENGTH_LONG)
            .show()
    }

    private fun genericErrorToast() {
        Toast.makeText(context, context.getString(R.string.common_error_try_later), Toast.LENGTH_LONG)
            .show()
    }

    private fun purchasePendingToast() {
        Toast.makeText(context, LocalizedText.AlertPurchasePending.localize(), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Results come back in order: gloves, then items.
     */
    private suspend fun purchaseLoadTask() = coroutineScope {
        awaitAll(
            async { FirestoreRepository.fetchGloves(User.uid!!) },
            async { FirestoreRepository.fetchItems(User.uid!!) }
        )
    }
}
