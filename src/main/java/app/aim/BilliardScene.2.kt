package app.aim

import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.google.firebase.firestore.o_2
import app.battle.result.GlobalSettings
import app.battle.result.LocalizedText
import app.ads.FirestoreRepository
import kotlin.math.roundToInt

class BilliardScene {

class MatchGameFetcher(
    private val matchRef: o_2,
    private val scene: BilliardScene,
    private val playerPanel: PlayerPanel,
    private val opponentPanel: PlayerPanel
) {
    suspend operator fun invoke() {
        val matchGameLoaded = FirestoreRepository.fetchMatchGame(matchRef)
        // Nothing below runs unless the match game loaded; the scene is left as it was.
        if (!matchGameLoaded) return

        // A rotated table marks players ready at once. Otherwise only index 0 checks rotation and
        // sends its position first. Any other index stays not ready here.
        if (Game.isTableRotatedFlag()) {
            scene.setPlayersReady(true)
        } else if (playerPanel.playerIndex == 0) {
            scene.checkAutoRotate()
            BattleFlow.sendPosition()
            scene.setPlayersReady(true)
        }

        val matchGame = User.matchGame
        GlobalSettings.logInfo("fetchMatchGame.p1: ${matchGame?.p1}")
        GlobalSettings.logInfo("fetchMatchGame.p2: ${matchGame?.p2}")

        val p1Info = matchGame?.p1
        val p2Info = matchGame?.p2
        val p1Score = matchGame?.p1Score
        val p2Score = matchGame?.p2Score

        // If any of the four values is missing, the match is torn down and the scene dismissed.
        if (p1Info == null || p2Info == null || p1Score == null || p2Score == null) {
            scene.getGameListener()?.remove()
            User.matching?.enemyId = null
            scene.showToast(LocalizedText.AlertUnknownPlayer.localize())
            scene.setGameEnded(true)
            scene.getCurrentPlayer().getControls().setEnabled(false)
            scene.scene.dismiss()
            return
        }

        BattleFlow.setupPlayers(scene.context, scene.players, p1Info, p2Info, p1Score, p2Score)
        playerPanel.setMaxMp(User.maxMp())
        // For example, a pending value of 3.6 rounds to 4, giving a turn time of 20.
        scene.setMaxTurnTime(opponentPanel.getFinishShotPending().roundToInt() + 16)

        // The game is entered only when the space holds at least one entry.
        if (Game.getCurrentGameSpace().getCount() > 0) {
            scene.requestEnterGame()
        }
        scene.scene.getOverlay().refresh()

        scene.requestRedraw()
        scene.refreshUi()

        StageActions.equipCue(scene.self)
    }
}

object EmptyAction : () -> Unit {
    override fun invoke() {
        /* Do nothing */
    }
}

object BooleanIgnorer : (Boolean) -> Unit {
    override fun invoke(success: Boolean) { /* ignore */ }
}
}
