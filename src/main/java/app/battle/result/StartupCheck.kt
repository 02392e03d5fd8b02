/*
 * Runs the startup sequence and returns early with an update dialog when either server minimum is
 * above the constant it is compared with. Otherwise it shows any active notice in the user's
 * language and hands a pending push token to the repository. It then opens the main scene and
 * starts observing rewards and the last match.
 */
package app.battle.result

import app.scene.SceneType
import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.StateNotice
import com.calvania.realbilliards.battle.repository.firebase.model.StateVersion
import com.calvania.realbilliards.battle.repository.firebase.model.User

internal class StartupCheck(val protocol: ProtocolHandler){
     suspend operator fun invoke(){
        // Either minimum being above its constant is enough to require the update.
        if (75 < StateVersion.INSTANCE.min ||
            12 < StateGame.INSTANCE.minVersion) {
            protocol.showUpdateDialog()
            return
        }

        if (StateNotice.INSTANCE.show) {
            // Uses the English entry when there is no message for the current language code; a
            // missing map or a missing entry shows nothing.
            val message = StateNotice.INSTANCE.message?.let { messages ->
                if (messages.containsKey(GlobalSettings.languageCode)) messages[GlobalSettings.languageCode] else messages["en"]
            }
            message?.let { protocol.showMessage(it) }
        }

        // The token is sent only when both a token and a uid exist; TokenSaveCallback clears it
        // after a successful save.
        if (GlobalSettings.userToken != null && User.INSTANCE.uid != null) {
            GlobalSettings.logInfo("setFcmToken: ${GlobalSettings.userToken}")
            FirestoreRepository.setFcmToken(
                User.INSTANCE.uid!!,
                GlobalSettings.userToken!!,
                TokenSaveCallback
            )
        }
        protocol.root.navigateTo(SceneType.Main)
        protocol.observeRewards()
        protocol.observeLastMatch()
    }
}
