package app.battle.result

import app.scene.Scene
import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.StateNotice
import com.calvania.realbilliards.battle.repository.firebase.model.StateVersion
import com.calvania.realbilliards.battle.repository.firebase.model.User

internal class StartupCheck(val protocol: ProtocolHandler){
     suspend operator fun invoke(){
        // If either server minimum exceeds its local constant, only the update prompt is shown and
        // every later step is skipped.
        if (75 < StateVersion.min ||
            12 < StateGame.minVersion) {
            protocol.forwardShowUpdate()
            return
        }

        if (StateNotice.show) {
            // Uses the device language, falling back to "en". If neither entry exists, no message
            // is shown.
            val message = StateNotice.message?.let { messages ->
                if (messages.containsKey(AppSettings.languageCode())) messages[AppSettings.languageCode()] else messages["en"]
            }
            message?.let { protocol.forwardShowMessage(it) }
        }

        // Sends only once a uid exists. TokenSaveCallback clears the stored token after a
        // successful save.
        if (AppSettings.fcmToken() != null && User.uid != null) {
            AppSettings.logInfo("setFcmToken: ${AppSettings.fcmToken()}")
            FirestoreRepository.setFcmToken(
                User.uid,
                AppSettings.fcmToken()!!,
                TokenSaveCallback
            )
        }
        protocol.root.hideAdButton(Scene.Main)
        protocol.forwardObserveRewards()
        protocol.forwardObserveLastMatch()
    }
}
