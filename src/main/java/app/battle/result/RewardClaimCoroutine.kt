package app.battle.result

import app.ads.FirestoreRepository
import app.feedback.Feedback
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolTakeLeaderboardReward
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the result of taking a leaderboard prize, as the sack result is handled: on success the
 * items are read again and the prize is shown; an unknown prize shows the bad-request toast.
 */
internal suspend fun RewardClaimCoroutine(
    result: ProtocolTakeLeaderboardReward,
    handler: ProtocolHandler
) {
    if (result.success == true) {
        handler.showLoading()
        val ok = FirestoreRepository.fetchItems(User.INSTANCE.uid!!)
        handler.hideLoading()
        if (ok) {
            Feedback.play("Take")
            result.rewards?.let { handler.showAcquisition(map = it) }
        }
    } else {
        handler.hideLoading()
        Feedback.play("Error")
        if (result.unknown!!) {
            withContext(Dispatchers.Main) { BadRequestToast(handler)() }
        }
    }
    handler.root.refresh()
}
