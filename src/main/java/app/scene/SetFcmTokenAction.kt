/*
 * Logs a received FCM token, then asks FirestoreRepository to store it for the current user.
 */
package app.scene

import app.ads.FirestoreRepository
import app.battle.result.GlobalSettings
import com.calvania.realbilliards.battle.repository.firebase.model.User

object SetFcmTokenAction {
    // ==================== 액션 ====================
    fun storeFcmToken(token: String) {
        GlobalSettings.logInfo("setFcmToken: $token")
        // The uid is read from User.INSTANCE at call time, and completion is reported to
        // FcmTokenCallback.
        FirestoreRepository.setFcmToken(User.INSTANCE.uid, token, FcmTokenCallback)
    }
}
