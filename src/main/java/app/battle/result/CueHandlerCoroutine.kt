/*
 * Reacts to the server's reply for a cue ad reward. On success it shows a loading indicator and
 * fetches ad and cue data in parallel. Only if both fetches return true does it play the take
 * sound and resync the main scene's cue cooldown with animation. On failure it plays the error
 * sound and may toast both the remaining cool time and a bad-request message. Each branch ends in
 * root.finishLoading().
 */
package app.battle.result

import app.ads.FirestoreRepository
import app.bitmap.TextFormatter
import app.feedback.Feedback
import app.scene.MainScene
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdCue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend inline fun ProtocolHandler.cueHandlerCoroutine(
    protocol: ProtocolAdCue,
) {
    if (protocol.success == true) {
        showLoading()
        // coroutineScope waits for both async fetches; if one throws, the other is cancelled and
        // the exception propagates.
        val fetchResults = coroutineScope {
            listOf(
                async { FirestoreRepository.fetchAd(uid = User.INSTANCE.uid!!)   },
                async { FirestoreRepository.fetchCues(uid = User.INSTANCE.uid!!) },
            ).awaitAll()
        }
        hideLoading()
        if (fetchResults.all { it }) {
            hideLoading()
            Feedback.play("Take")
            val current = root.currentScene()
            if (current is MainScene) current.syncCueCoolDown(startAnimated = true)
            root.finishLoading()
        } else {
            root.finishLoading()
        }
    } else {
        hideLoading()
        Feedback.play("Error")
        if (protocol.coolTime!! > 0) {
            val timeLeft = TextFormatter.shared
                .formatDuration(protocol.coolTime) + " " + GameMode.TimeLeft.localize()
            withContext(Dispatchers.Main) { earnMessageToastCoroutine(timeLeft) }
        }
        if (protocol.unknown!!) {
            withContext(Dispatchers.Main) { earnBadRequestToastCoroutine() }
        }
        root.finishLoading()
    }
}
