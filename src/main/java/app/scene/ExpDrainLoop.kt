package app.scene

import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.delay
import kotlin.math.max

// Lowers the shown exp one point per step until it reaches pendingExp.
internal suspend fun MainScene.expDrainLoop(count: Long) {
  // Stops once pendingExp is reached; a null value in either throws.
  repeat(count.toInt()) {
    if (pendingExp!! >= User.INSTANCE.exp!!) return
    User.INSTANCE.exp = User.INSTANCE.exp!! - 1L
    updateExpView()
    // Delay in ms: level 3 gives 18, level 8 and above give 1.
    delay(max(1, 30 - User.INSTANCE.level() * 4).toLong())
  }
}
