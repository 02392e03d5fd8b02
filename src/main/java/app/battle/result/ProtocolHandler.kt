package app.battle.result

import app.feedback.Feedback
import app.achievement.AchievementType
import android.widget.Toast
import app.ads.FirestoreRepository
import app.aim.GameMode
import app.bitmap.TextFormatter
import app.dialog.LevelUpScreen
import app.scene.MainScene
import com.calvania.realbilliards.battle.repository.firebase.model.Record
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAchievement
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdBuff
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolWin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// MARK: - ProtocolHandler
class ProtocolHandler {
    private suspend fun winRewardCoroutine(win: ProtocolWin) {
        if (!win.success) {
            hideLoading()
            Feedback.play("Error")
            val alert = when {
                // unknownGame is checked before unknownSpace; either flag being null throws.
                win.unknownGame!! -> LocalizedText.AlertTerminatedGame.localize()
                win.unknownSpace!! -> LocalizedText.AlertUnknownSpace.localize()
                else -> LocalizedText.AlertUnknownGame.localize()
            }
            root.showChoice(
                arrayOf(LocalizedText.AlertWinRewardFail.localize(), alert),
                {}
            )
            root.close()
            return
        }
        
        root.showLoading()
        val items = FirestoreRepository.fetchItems(User.uid!!)
        root.hideLoading()
        // If the item fetch fails, the screen closes without rewards, exp or achievements.
        if (!items) {
            root.close()
            return
        }
        
        hideLoading()
        Feedback.play("Take")
        
        // rewards
        win.rewards?.let { forwardRewards(rewards = it) }
        
        // exp
        win.winnerExp?.let { winnerExp ->
            val delta = winnerExp - User.exp!!
            // A zero or negative difference leaves User.exp untouched. MainScene takes the gain
            // through addExp; any other scene gets the new total directly, plus LevelUpScreen when
            // levelUp is set.
            if (delta > 0) {
                val vc = root.currentScene()
                if (vc is MainScene) {
                    vc.addExp(delta)
                } else {
                    User.exp = winnerExp
                    if (win.levelUp!!) {
                        root.push(LevelUpScreen(root))
                    }
                }
            }
            
            // Only exact levels 3, 5, 7 and 10 trigger an achievement, and only on a level-up, so
            // a jump past one of them (2 to 4) shows nothing.
            if (win.levelUp!!) {
                if (User.level(winnerExp) == 3) {
                    root.showAchievement(AchievementType.Level3)
                } else if (User.level(winnerExp) == 5) {
                    root.showAchievement(AchievementType.Level5)
                } else if (User.level(winnerExp) == 7) {
                    root.showAchievement(AchievementType.Level7)
                } else if (User.level(winnerExp) == 10) {
                    root.showAchievement(AchievementType.Level10)
                }
            }
        }
        
        // win count
        val record = FirestoreRepository.fetchRecord(User.uid)
        if (record) {
            val totalWins = Record.win(GameMode.Classic) + Record.win(GameMode.Battle)
            GlobalSettings.logInfo("win: $totalWins")
            // 100 is tested first so one win shows at most one achievement; any total from 50 to
            // 99 shows Win50, e.g. 30 Classic + 25 Battle = 55.
            if (totalWins >= 100) {
                root.showAchievement(AchievementType.Win100)
            } else if (totalWins >= 50) {
                root.showAchievement(AchievementType.Win50)
            }
        }
        
        root.close()
    }
    
    private suspend fun achievementRewardCoroutine(achievement: ProtocolAchievement) {
        if (!achievement.success) {
            hideLoading()
            Feedback.play("Error")
            // An already completed achievement returns here, so the BadRequest toast never also
            // shows.
            if (achievement.completed!!) {
                // Toast must be shown on the main thread.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, LocalizedText.AlreadyCompleted.localize(), Toast.LENGTH_SHORT).show()
                }
                root.close()
                return
            }
            if (achievement.unknown!!) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, LocalizedText.BadRequest.localize(), Toast.LENGTH_SHORT).show()
                }
            }
            root.close()
            return
        }
        
        root.showLoading()
        // Both fetches run concurrently, and a false from either ends the flow before any reward
        // is forwarded.
        val results = coroutineScope {
            awaitAll(
                async { FirestoreRepository.fetchUser(User.uid!!) },
                async { FirestoreRepository.fetchItems(User.uid!!) }
            )
        }
        root.hideLoading()
        
        if (results.any { it == false }) {
            root.close()
            return
        }
        
        hideLoading()
        Feedback.play("Take")
        
        achievement.rewards?.let { forwardRewards(rewards = it) }
        
        root.close()
    }
    
    private suspend fun adBuffRewardCoroutine(buff: ProtocolAdBuff) {
        if (!buff.success) {
            hideLoading()
            Feedback.play("Error")
            // A cool time of zero closes without any toast.
            if (buff.coolTime!! > 0) {
                val timeText = TextFormatter.shared.formatDuration(buff.coolTime) + " " + LocalizedText.TimeLeft.localize()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, timeText, Toast.LENGTH_SHORT).show()
                }
            }
            root.close()
            return
        }
        
        root.showLoading()
        val adFetched = FirestoreRepository.fetchAd(User.uid!!)
        root.hideLoading()
        
        // A failed ad fetch closes without Buff feedback or a cool-down reload.
        if (adFetched) {
            hideLoading()
            Feedback.play("Buff")
            val vc = root.currentScene()
            if (vc is MainScene) {
                vc.loadTrainingCoolDown(true)
            }
        }
        
        root.close()
    }
}
