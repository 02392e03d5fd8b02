package app.scene

import app.ads.FirestoreRepository
import app.debug.DebugLog
import com.calvania.realbilliards.battle.repository.firebase.model.User

object SetFcmTokenAction {
    // ==================== 액션 ====================
    fun storeFcmToken(token: String) {
        DebugLog.logInfo("setFcmToken: $token")
        // Writes the token under the current User.uid; FcmTokenCallback receives the result of the
        // write.
        FirestoreRepository.setFcmToken(User.uid, token, FcmTokenCallback)
    }
}
