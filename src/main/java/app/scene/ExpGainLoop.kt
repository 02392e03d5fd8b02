package app.scene

import app.dialog.LevelUpScreen
import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.delay
import kotlin.math.max

// Raises the shown exp one point per step until it reaches pendingExp or the exp cap.
internal suspend fun MainScene.expGainLoop(count: Long) {
  repeat(count.toInt()) {
    if (pendingExp!! <= User.INSTANCE.exp!!) return
    User.INSTANCE.exp = User.INSTANCE.exp!! + 1L
    // The level is read after the increment, so zero carried exp marks a new level.
    val oldLevel = User.INSTANCE.level()
    val carried = User.INSTANCE.expForCurrentLevel()
    // The level-up screen is shown only for levels 12 and below.
    if (oldLevel <= 12 && carried == 0L) screens.show(LevelUpScreen(screens))
    updateExpView()
    // At the 204800 cap the whole loop job is cancelled, not just this step.
    if (204800L <= User.INSTANCE.exp!!) {
      loopJob?.cancel()
      return
    }
    delay(max(1, 30 - oldLevel * 4).toLong())
  }
}
