/*
 * Handles the server's answer to a cue purchase from the shop. A failed answer plays an error
 * sound, may show a short toast on the main thread, and closes the root. A successful one
 * refetches the user's cues and items in parallel, then shows the rewards and offers to equip the
 * first rewarded cue. Every path ends with root.finish().
 */
package app.battle.result

import android.widget.Toast
import app.ads.FirestoreRepository
import app.feedback.Feedback
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolShopCueBuy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CueBuyResultHandler(
    result: ProtocolShopCueBuy,
    handler: ProtocolHandler
) {
    val root = handler.root

    // Any success value other than true, including null, takes the failure path.
    if (result.success != true) {
        handler.hideLoading()
        Feedback.play("Error")

        if (result.unknown!!) {
            withContext(Dispatchers.Main){
                android.widget.Toast.makeText(
                    handler.context,
                    GameMode.BadRequest.localize(),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
            root.finish()
            return
        }

        // When not-enough-diamond is false the toast is skipped, but the root still finishes
        // below.
        if (result.notEnoughDiamond!!) {
            withContext(Dispatchers.Main) {
                android.widget.Toast.makeText(
                    handler.context,
                    GameMode.NotEnoughDiamond.localize(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        root.finish()
        return
    }

    handler.showLoading()

    // coroutineScope waits for both fetches; allSuccess is true only if each returns true, so one
    // failed refetch ends the call before any rewards are shown.
    val allSuccess = coroutineScope {
        val jobs = listOf(
            async { FirestoreRepository.fetchCues(User.INSTANCE.uid!!) },
            async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
        )
        jobs.awaitAll().all { it }
    }

    handler.hideLoading()

    if (!allSuccess) {
        root.finish()
        return
    }

    handler.hideLoading()
    Feedback.play("Take")
    result.rewards?.let { rewardsData ->
        // 보상 처리
        handler.showAcquisition(map = rewardsData)
        // 첫 번째 보상 큐의 장착 화면 표시
        if (rewardsData.isNotEmpty()) {
            // Only the first reward's key is used, looked up as a cue name; the equip view opens
            // only if both the cue type and its ability are found.
            val firstEntry = rewardsData.toList().firstOrNull()
            val cueNameOrType = firstEntry?.first
            cueNameOrType?.let { name ->
                app.cue.CueType.fromName(name)?.let { cueType ->
                    val ability = app.cue.CueRegistry.instance.findByCue(cueType)
                    if (ability != null) {
                        root.showModal(
                            app.dialog.CueEquipView(root, ability)
                        )
                    }
                }
            }
        }
    }

    root.finish()
}
