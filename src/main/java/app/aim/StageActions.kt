/*
 * StageActions holds stateless helpers that a BilliardScene calls for in-game actions. They pay
 * for chalk with diamonds, spend an equipped consumable cue, save and restore a shot in the local
 * Room database, queue one-time focus hints, and react to server protocol documents. Network
 * actions take two steps: a FirestoreRepository request is sent here, then stage.subscribeFee or
 * subscribeConsume is called, and handleProtocolDocument and handleConsume read the resulting
 * reply objects. Database and network work runs in new Dispatchers.Default coroutines, and toasts
 * switch to Main. Shared state lives in singletons such as GameState, InventoryManager,
 * PhysicsConfig and TableGuide.
 */
package app.aim

import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.style.ShortcutAlign
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.billiards.reward.ButtonAction
import app.billiards.reward.ItemCatalog
import app.billiards.reward.EquippedItems
import app.cue.AbilityValue
import app.cue.CueRegistry
import app.dialog.HelpItem
import app.feedback.Feedback
import inventory.InventoryManager
import app.overlay.FocusData
import app.overlay.FocusQueue
import app.overlay.FocusTarget
import app.scene.GameScreen
import app.storage.SettingKey
import app.storage.ShotSnapshot
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChargeChalk
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolConsume
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolEnterGameFee
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolPosition
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolSpin
import com.calvania.realbilliards.battle.repository.room.AppDatabase
import com.google.firebase.firestore.QueryDocumentSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every method takes the scene as its first argument, and the object keeps no fields of its own.
 */
object StageActions {

    /**
     * Checks only the local diamond count, shows the charged toast before the server answers, and
     * returns true once a request has been sent. The actual charge result is handled later under
     * the ChargeChalkWithDiamond document id.
     */
    fun chargeChalkWithDiamond(stage: BilliardScene): Boolean {
        if (InventoryManager.INSTANCE.diamond.value > 0) {
            val message = stage.context.getString(R.string.chalkCharged_message)
            stage.showToast(message)
            // A true callback means the request was accepted, so the scene starts listening for
            // the fee result. A false callback means no result will arrive.
            FirestoreRepository.chargeFee(ButtonAction.ChargeChalkWithDiamond) { success ->
                if (success) {
                    stage.subscribeFee()
                } else {
                    // Without this, the loading indicator would stay up after a rejected request.
                    stage.stage.gameControllerValue.hideLoading()
                }
            }
            return true
        } else {
            stage.showToast(GameMode.NotEnoughDiamond.localize())
            return false
        }
    }

    /**
     * Does nothing when no cue is equipped or the cue is not consumable. A false reply from
     * consumeItem is ignored, so no consume subscription starts.
     */
    fun equipCue(stage: BilliardScene) {
        EquippedItems.INSTANCE.equippedCue ?.let { cue ->
            if (cue.consumable) {
                GlobalSettings.logInfo("Stage.equip.cue: ${EquippedItems.INSTANCE.equippedCue}")
                FirestoreRepository.consumeItem("cue", cue.docId) { equipped ->
                    if (equipped) {
                        stage.subscribeConsume(cue)
                    }
                }
            }
        }
    }

    /**
     * Reloads the last saved shot for the current tableSize. The player's shot is reset and the
     * skill buttons are refreshed before the null check, so the shot is cleared even when nothing
     * was saved.
     */
    fun restoreShotSnapshot(stage: BilliardScene) {
        CoroutineScope(Dispatchers.Default).launch {
            // A null database or no matching row both give a null snapshot.
            val snapshot = AppDatabase.getInstance(stage.context)?.shotSnapshotDao() ?.findByBallCount(GameState.INSTANCE.tableSize)
            GlobalSettings.logInfo("shotSnapshot: $snapshot")
            stage.currentPlayer.shotSettings.isSearching = false
            stage.currentPlayer.resetShot()
            stage.updateSkillButtons()
            snapshot ?: return@launch

            // The steps run in order: ball positions, aim angle, spin, power, then stroke. Power
            // goes through PhysicsConfig first because the power bar reads it from there.
            BattleFlow.applyPosition(
                ProtocolPosition(
                    snapshot.ballsX,
                    snapshot.ballsY,
                    snapshot.dotsX,
                    snapshot.dotsY,
                )
            )
            BattleFlow.applyAngle(stage.currentPlayer, snapshot.angle)
            BattleFlow.applySpin(stage.currentPlayer, ProtocolSpin(snapshot.spinAngle, snapshot.tipX, snapshot.tipY, snapshot.tipSize))
            PhysicsConfig.power = snapshot.power!!
            // The callback redraws the scene after the power bar changes.
            stage.currentPlayer.powerBar.updatePower(PhysicsConfig.power) {
                stage.requestRedraw()
            }
            BattleFlow.applyStroke(stage.currentPlayer, snapshot.stroke)
        }
    }

    /**
     * Returns true only when a hint was queued. That needs my turn, balls at rest, no search in
     * progress, and exactly three shots. A table size of 4 offers GuidanceBonus and 3 offers
     * ChampionChoice, each only while its flag is off.
     */
    fun showGuidanceOrChampionChoice(stage: BilliardScene): Boolean {
        if (stage.isMyTurn() && !stage.ballsMoving && !stage.currentPlayer.shotSettings.isSearching) {
            if (GameState.INSTANCE.shotCount == 3) {
                if (GameState.INSTANCE.tableSize == 4 && !GameState.INSTANCE.isGuideOn) {   // GuidanceBonus
                    // The hint rect sits just right of the table bounds and is 120 wide, spanning
                    // y 796 to 930. The ChampionChoice rect below spans 930 to 1064, directly
                    // underneath, with the same 134 height.
                    FocusQueue.INSTANCE.enqueue(FocusData(
                        FocusTarget.GuidanceBonus,
                        RectF(TableGuide.INSTANCE.bounds.right, 796f, TableGuide.INSTANCE.bounds.right + 120f, 930f),
                        true,
                        true,
                        GameMode.GuidanceBonus.localize(),
                        ShortcutAlign.Left,
                        Paint.Align.RIGHT,
                        { _ ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusGuidanceBonus,
                                true,
                                "",
                            ) { GameState.INSTANCE.setGuideOn(true) }
                            // saveSetting persists the setting, and its callback sets isGuideOn,
                            // so this hint is not queued again.
                            stage.useGuidanceBonus()
                        },
                        { },
                    ))
                    // A review request follows each queued hint, on both branches of this method
                    // and of showReplayOrRetry.
                    stage.stage.requestReview()
                    return true
                } else if (GameState.INSTANCE.tableSize == 3 && !GameState.INSTANCE.isTrajectoryOn) {   // ChampionChoice
                    FocusQueue.INSTANCE.enqueue(FocusData(
                        FocusTarget.ChampionChoice,
                        RectF(TableGuide.INSTANCE.bounds.right, 930f, TableGuide.INSTANCE.bounds.right + 120f, 1064f),
                        true,
                        true,
                        GameMode.ChampionChoice.localize(),
                        ShortcutAlign.Left,
                        Paint.Align.RIGHT,
                        { _ ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusChampionChoice,
                                true,
                                "",
                            ) { GameState.INSTANCE.setTrajectoryOn(true) }
                            stage.useChampionChoice()
                        },
                        { },
                    ))
                    stage.stage.requestReview()
                    return true
                }
            }
        }
        return false
    }

    fun showReplayOrRetry(stage: BilliardScene): Boolean {
        if (GameState.INSTANCE.isTrainingMode) {
            // Both need a recorded shot; Replay is offered first, and at most one of the two per
            // call. Retry also needs shotCount to be exactly 3.
            if (!GameState.INSTANCE.isPowerGaugeOn && stage.currentPlayer.history.size > 0) {
                // isPowerGaugeOn acts as the Replay-hint flag here: tapping the hint sets it
                // through saveSetting's callback. findButton must find a "Replay" button, or the
                // !! throws.
                FocusQueue.INSTANCE.enqueue(
                    FocusData(
                        FocusTarget.Replay,
                        stage.rotateMenuBar.findButton("Replay")!!,
                        true,
                        true,
                        HelpItem.ShortcutReplay.message,
                        ShortcutAlign.Right,
                        Paint.Align.LEFT,
                        { _: MotionEvent ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusReplay,
                                true,
                                "",
                            ) { GameState.INSTANCE.setPowerGaugeOn(true) }
                            stage.replay()
                        },
                        {}
                    )
                )
                stage.stage.requestReview()
                return true
            } else if (!GameState.INSTANCE.isAimLineOn && GameState.INSTANCE.shotCount == 3 && stage.currentPlayer.history.size > 0) {
                FocusQueue.INSTANCE.enqueue(
                    FocusData(
                        FocusTarget.Retry,
                        stage.rotateMenuBar.findButton("Retry")!!,
                        true,
                        true,
                        HelpItem.ShortcutRetry.message,
                        ShortcutAlign.Right,
                        Paint.Align.LEFT,
                        { _: MotionEvent ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusRetry,
                                true,
                                "",
                            ) { GameState.INSTANCE.setAimLineOn(true) }
                            // Retry runs undo with an empty completion callback.
                            stage.undo { }
                        },
                        {}
                    )
                )
                stage.stage.requestReview()
                return true
            }
        }
        return false
    }

    /**
     * A null success means the reply is not filled in yet, so nothing happens, and a false success
     * is ignored. If the item was not deleted, the cues are refetched and the remaining count is
     * shown. If it was deleted, the used-up cue is reported with a count of 0.
     */
    fun handleConsume(stage: BilliardScene, uid: String, equipCue: AbilityValue, protocolConsume: ProtocolConsume) {
        protocolConsume.success ?: return
        CoroutineScope(Dispatchers.Default).launch {
            if (!protocolConsume.success) {
                return@launch
            }
            // deleted must be non-null whenever success is true.
            if (!protocolConsume.deleted!!) {
                val success = FirestoreRepository.fetchCues(uid)
                if (success) {
                    // The message is built from CueRegistry after the refetch. For example, value
                    // 7 with maxValue 10 gives "Name: 7/10", and value 7 with maxValue 0 gives
                    // "Name (7)". A non-consumable or missing cue gives an empty string.
                    val message = CueRegistry.instance.equippedCue ?.let { cue ->
                        if (cue.consumable) {
                            "${cue.cue.displayName}${if (cue.maxValue > 0) ": ${cue.value}/${cue.maxValue}" else " (${cue.value})"}"
                        } else ""
                    } ?: ""
                    // The text shows for three seconds, centered horizontally, 175 above the table
                    // bottom.
                    stage.stage.showText(message, TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.bottom - 175f, duration = 3000L)
                }
            } else {
                // The removed cue is passed to the listener before the refetch. The message uses
                // the passed-in equipCue, since the registry may no longer hold it.
                GameState.INSTANCE.setCueListener(equipCue.cue)
                val message = if (equipCue.consumable) {
                    "${equipCue.cue.displayName}${if (equipCue.maxValue > 0) ": 0/${equipCue.maxValue}" else " (0)"}"
                } else ""
                val success = FirestoreRepository.fetchCues(uid)
                if (success) {
                    stage.stage.showText(message, TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.bottom - 175f, duration = 3000L)
                }
            }
        }
    }

    /**
     * Dispatches on the document id against ButtonAction keys, and any other id is ignored. In
     * both branches a null success returns before any coroutine starts.
     */
    fun handleProtocolDocument(stage: BilliardScene, uid: String, document: QueryDocumentSnapshot) {
        when (document.id) {
            ButtonAction.EnterGame.key -> {
                val protocolEnterGameFee = document.toObject(ProtocolEnterGameFee::class.java)
                GlobalSettings.logInfo("protocolEnterGameFee: $protocolEnterGameFee")
                protocolEnterGameFee.success ?: return
                CoroutineScope(Dispatchers.Default).launch {
                    if (!protocolEnterGameFee.success) {
                        // The error flags are checked in order: unknown, unknownGame,
                        // unknownSpace, then notEnoughGold. For example, unknown false and
                        // notEnoughGold true gives the NotEnoughGold text. All four must be
                        // non-null whenever success is false.
                        val message = when {
                            protocolEnterGameFee.unknown!! -> stage.context.getString(R.string.error_generic)
                            protocolEnterGameFee.unknownGame!! -> GameMode.AlertTerminatedGame.localize()
                            protocolEnterGameFee.unknownSpace!! -> GameMode.AlertUnknownSpace.localize()
                            protocolEnterGameFee.notEnoughGold!! -> GameMode.NotEnoughGold.localize()
                            else -> GameMode.AlertUnknownGame.localize()
                        }!!
                        Feedback.play("Error")
                        // The view is paused and the game stopped in every case. It is resumed
                        // only when the alert is shown on a GameScreen and then dismissed.
                        stage.view.onPause()
                        stage.stopGame()
                        if (stage.stage.currentSceneValue is GameScreen) stage.showAlert(message) {
                            stage.view.onResume()
                        }
                        return@launch
                    }
                    // A null fetch result leaves the local gold value unchanged.
                    FirestoreRepository.fetchGold(uid) ?.let { newGold ->
                        GlobalSettings.logInfo("subscribeFee.fetchGold: $newGold")
                        InventoryManager.INSTANCE.gold.value = newGold.value!!
                    }
                }
            }
            ButtonAction.ChargeChalkWithDiamond.key -> {
                val protocolChargeChalk = document.toObject(ProtocolChargeChalk::class.java)
                GlobalSettings.logInfo("protocolChargeChalk: $protocolChargeChalk")
                protocolChargeChalk.success ?: return
                CoroutineScope(Dispatchers.Default).launch {
                    // On failure the error sound always plays. unknown takes precedence over
                    // notEnoughDiamond, and if neither flag is set no toast is shown.
                    if (!protocolChargeChalk.success) {
                        Feedback.play("Error")
                        if (protocolChargeChalk.unknown!!) {
                            // Toast must be created on a Looper thread, so the call is moved to
                            // Main.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    stage.context,
                                    stage.context.getString(R.string.error_generic),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                            return@launch
                        }
                        if (protocolChargeChalk.notEnoughDiamond!!) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    stage.context,
                                    GameMode.NotEnoughDiamond.localize(),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                        return@launch
                    }
                    // Chalk is refilled only after the diamond refresh returns a value. A null
                    // fetch skips both the diamond update and the chalk charge.
                    FirestoreRepository.fetchDiamond(uid) ?.let { newDiamond ->
                        GlobalSettings.logInfo("ChargeChalkWithDiamond.fetchDiamond: $newDiamond")
                        InventoryManager.INSTANCE.diamond.value = newDiamond.value!!
                        val chalkItem = InventoryManager.INSTANCE.chalk
                        FirestoreRepository.chargeChalk(uid, chalkItem) { chalkCharged ->
                            if (chalkCharged) {
                                // The chargeChalk callback may run off the main thread, so the
                                // toast is posted through a Main-dispatcher coroutine.
                                CoroutineScope(Dispatchers.Main).launch {
                                    Toast.makeText(
                                        stage.context,
                                        GameMode.ChalkCharged.localize(),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                }
                                Feedback.play("Charge")
                                // Refills the chalk to the cost table's value for its level. The
                                // current player's chalk is synced and consumed only on my turn.
                                chalkItem.value = ItemCatalog.INSTANCE.levelCost(chalkItem.level)
                                if (stage.isMyTurn()) {
                                    stage.currentPlayer.chalk?.value = chalkItem.value
                                    stage.consumeChalk()
                                }
                                stage.requestRedraw()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a snapshot of ball state, aim, cue rotation, power and thickness, and inserts it in
     * the background. This is the row that restoreShotSnapshot later reads by tableSize. Each
     * coordinate list is stored as a comma-joined string, for example [1.0, 2.5] becomes
     * "1.0,2.5".
     */
    fun saveShot(stage: BilliardScene) {
        // lastPower wins when positive. At zero or below, the live power setting is used instead.
        val totalPower = if (PhysicsConfig.lastPower > 0f) PhysicsConfig.lastPower else PhysicsConfig.power
        val data = BallSnapshot(TableGuide.INSTANCE.cushions)
        val snapshot = ShotSnapshot(
            GameState.INSTANCE.tableSize,
            data.xs.joinToString(","),
            data.ys.joinToString(","),
            data.vxs.joinToString(","),
            data.vys.joinToString(","),
            stage.currentPlayer.aimController.angle,
            stage.currentPlayer.cueRotation().angle,
            stage.currentPlayer.cueRotation().x,
            stage.currentPlayer.cueRotation().y,
            stage.currentPlayer.cueRotation().size,
            totalPower,
            stage.currentPlayer.thickness,
        )
        CoroutineScope(Dispatchers.Default).launch {
            // A null database skips the insert without error.
            val dao = AppDatabase.getInstance(stage.context)?.shotSnapshotDao()
            dao ?.insert(snapshot)
        }

        ////////////////////////////////////////////////////////////////////////////////
        // 공들의 위치를 테이블 안쪽 영역 기준 비율로 로그에 남기는 용도
        ////////////////////////////////////////////////////////////////////////////////
        val ballSpace = GameState.INSTANCE.powerScale / 2f
        // The play area is inset by ballSpace on each side, with ballSpace being half of
        // powerScale.
        val tableWidth = TableGuide.INSTANCE.width() - ballSpace * 2f
        val tableHeight = TableGuide.INSTANCE.height() - ballSpace * 2f
        TableGuide.INSTANCE.cushions.forEachIndexed { i, cushion ->
            val dx = (cushion.x - TableGuide.INSTANCE.left - ballSpace) / tableWidth
            val dy = (cushion.y - TableGuide.INSTANCE.top - ballSpace) / tableHeight
            GlobalSettings.logInfo("saveShot.$i: ${dx}f, ${dy}f")
        }
    }
}
