/*
 * Handles the server reply to an ad gold reward. On failure it closes the dialog, plays the error
 * sound and shows a toast on the main thread. On success it shows a loading indicator while ad and
 * item data are refetched in parallel through AwaitParallelTasks, then closes the dialog,
 * refreshes the main scene and shows the acquired rewards. Every path ends with
 * protocol.root.finishRequest(), so the pending request is released whatever the outcome.
 */
package app.battle.result

import android.widget.Toast
import app.bitmap.TextFormatter
import app.scene.MainScene
import app.feedback.Feedback
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdGold
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdRewardHandler(val gold: ProtocolAdGold, val protocol: ProtocolHandler){
     suspend operator fun invoke(){
        // A null success counts as a failure, since only an explicit true skips this branch.
        if (gold.success != true) {
            protocol.closeDialog()
		    Feedback.play("Error")
            if (!gold.notExist!! && !gold.enoughGold!! && !gold.enoughGoldBox!!) {
                // Without a failure flag only a remaining cool time is reported
                if (gold.coolTime!! > 0L) {
                    // The formatted remaining time comes first, then the localized time-left
                    // label, with one space between them.
                    val text = TextFormatter.shared.formatDuration(gold.coolTime) + " " + GameMode.TimeLeft.localize()
                    // Toasts are shown on the main dispatcher, whatever dispatcher the caller is
                    // on.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(protocol.context, text, Toast.LENGTH_SHORT).show()
                    }
                }
                protocol.root.finishRequest()
                return
            }
            // Any set failure flag ends up here, and each one gets the same generic bad-request
            // toast.
            withContext(Dispatchers.Main) {
                Toast.makeText(protocol.context, GameMode.BadRequest.localize(), Toast.LENGTH_SHORT).show()
            }
            protocol.root.finishRequest()
            return
        }
        protocol.showLoading()
        // The loading indicator stays up until both fetches have finished, because awaitAll waits
        // for both.
        val results = AwaitParallelTasks().invoke()
        protocol.hideLoading()
        // The reward is only applied when every refresh succeeded
        if (results.all { it }) {
            protocol.closeDialog()
            Feedback.play("Take")
            val scene = protocol.root.currentScene()
            // Only the main scene is refreshed; any other current scene is left as it is.
            if (scene is MainScene) {
                scene.refresh(true)
            }
            // Without a rewards map, no acquisition view is shown.
            if (gold.rewards != null) {
                protocol.showAcquisition(map = gold.rewards)
            }
        }
        // Also runs when a refetch failed, which leaves the dialog open but still releases the
        // request.
        protocol.root.finishRequest()
    }
}
