/*
 * Handles the server reply to a chat theme purchase. Failures close the dialog, play the error
 * sound and may show a toast. Success refetches account and item data in parallel under a loading
 * indicator, then closes the dialog and plays the take sound. Each path calls finishRequest once
 * before it returns.
 */
package app.battle.result

import app.feedback.Feedback
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolChatTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChatThemeRewardHandler(
    val theme: ProtocolChatTheme,
    val protocol: ProtocolHandler
) {
     suspend operator fun invoke(){
        if (theme.success != true) {
            protocol.closeDialog()
		    Feedback.play("Error")
            // An unknown failure takes precedence and is reported as a bad request, so the gold
            // flag is not checked.
            if (theme.unknown!!) {
                withContext(Dispatchers.Main) {
                    BadRequestToast(protocol).invoke()
                }
                protocol.root.finishRequest()
                return
            }
            // If neither flag is set, the failure ends with only the error sound.
            if (theme.notEnoughGold!!) {
                withContext(Dispatchers.Main) {
                    NotEnoughGoldToast(protocol).invoke()
                }
            }
            protocol.root.finishRequest()
            return
        }
        protocol.showLoading()
        val results = AwaitUserFetches().invoke()
        protocol.hideLoading()
        // Success feedback only when every refresh succeeded
        if (results.all { it }) {
            protocol.closeDialog()
            Feedback.play("Take")
        }
        // Also called when a refetch failed, which leaves the dialog open but still releases the
        // request.
        protocol.root.finishRequest()
    }
}
