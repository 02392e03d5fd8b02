/*
 * Reacts to the server's reply for an earn ad reward. On success it fetches ad and item data in
 * parallel behind a loading indicator. Only when both return true does it play the take sound,
 * resync the main scene's earn cooldown and show any rewards. On failure it plays the error sound
 * and toasts either a bad-request message, when notExist is true, or the remaining cool time. Each
 * branch calls root.finishLoading().
 */
package app.battle.result

import app.ads.FirestoreRepository
import app.bitmap.TextFormatter
import app.feedback.Feedback
import app.scene.MainScene
import android.widget.Toast
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdEarn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend inline fun ProtocolHandler.earnCueHandlerCoroutine(
    protocol: ProtocolAdEarn,
) {
    if (protocol.success == true) {
        showLoading()
        val fetchResults = coroutineScope {
            listOf(
                async { FirestoreRepository.fetchAd(uid = User.INSTANCE.uid!!)    },
                async { FirestoreRepository.fetchItems(uid = User.INSTANCE.uid!!) }
            ).awaitAll()
        }
        hideLoading()
        if (fetchResults.all { it }) {
            hideLoading()
            Feedback.play("Take")
            val current = root.currentScene()
            if (current is MainScene) current.syncEarnCoolDown(startAnimated = true)
            // rewards is optional; when it is null no acquisition display is shown, but loading
            // still finishes.
            protocol.rewards?.let { showAcquisition(map = it) }
            root.finishLoading()
        } else {
            root.finishLoading()
        }
    } else {
        hideLoading()
        Feedback.play("Error")
        if (protocol.notExist!!) {
            withContext(Dispatchers.Main) {
                Toast.makeText(context, GameMode.BadRequest.localize(), Toast.LENGTH_SHORT).show()
            }
            root.finishLoading()
        } else {
            // A cool time of zero or less shows no toast; for example, coolTime 0 just ends
            // loading.
            if (protocol.coolTime!! > 0) {
                val timeLeft = TextFormatter.shared.formatDuration(protocol.coolTime) + " " + GameMode.TimeLeft.localize()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, timeLeft, Toast.LENGTH_SHORT).show()
                }
            }
            root.finishLoading()
        }
    }
}
