package app.aim

import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.style.ShortcutAlign
import app.battle.result.GlobalSettings
import app.battle.result.LocalizedText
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
import com.calvania.realbilliards.R
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChargeChalk
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolConsume
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolEnterGameFee
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolPosition
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolSpin
import com.calvania.realbilliards.battle.repository.room.AppDatabase
import com.google.firebase.firestore.P_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StageActions {

    /**
     * Diamonds are checked locally before any request is sent. Returning true means the fee
     * request went out, not that the charge succeeded; the result arrives later in the callback.
     */
    fun chargeChalkWithDiamond(stage: BilliardScene): Boolean {
        if (InventoryManager.getDiamond().value > 0) {
            val message = stage.context.getString(R.string.chalkCharged_message)
            // The charged message is shown before the server answers. On failure the controller is
            // told through onChargeFailed.
            stage.showToast(message)
            FirestoreRepository.chargeFee(ButtonAction.ChargeChalkWithDiamond) { success ->
                if (success) {
                    stage.subscribeFee()
                } else {
                    stage.stage.gameController.onChargeFailed()
                }
            }
            return true
        } else {
            stage.showToast(LocalizedText.NotEnoughDiamond.localize())
            return false
        }
    }

    fun equipCue(stage: BilliardScene) {
        EquippedItems.getEquippedCue() ?.let { cue ->
            if (cue.consumable) {
                GlobalSettings.logInfo("Stage.equip.cue: ${EquippedItems.getEquippedCue()}")
                FirestoreRepository.consumeItem("cue", cue.docId) { equipped ->
                    if (equipped) {
                        stage.bindConsumeListener(cue)
                    }
                }
            }
        }
    }

    fun restoreShotSnapshot(stage: BilliardScene) {
        CoroutineScope(Dispatchers.Default).launch {
            // Snapshots are looked up by ball count, which saveShot stores from tableSize, so only
            // a shot saved on the same table type is restored.
            val snapshot = AppDatabase.getInstance(stage.context) ?.shotSnapshotDao() ?.findByBallCount(GameState.tableSize)
            GlobalSettings.logInfo("shotSnapshot: $snapshot")
            // The shooting state is reset before the null check, so it is cleared even when no
            // snapshot exists for this table size.
            stage.currentPlayer.setShooting(false)
            stage.currentPlayer.resetShot()
            stage.refreshSkillButtons()
            snapshot ?: return@launch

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
            // Saved power is assumed non-null. The gauge then animates to the applied value,
            // redrawing on each step.
            PhysicsConfig.applyPower(snapshot.power!!)
            stage.currentPlayer.powerGauge().animateTo(PhysicsConfig.currentPower()) {
                stage.requestRedraw()
            }
            // Stroke is applied last, after position, angle, spin and power.
            BattleFlow.applyStroke(stage.currentPlayer, snapshot.stroke)
        }
    }

    fun showGuidanceOrChampionChoice(stage: BilliardScene): Boolean {
        if (stage.isMyTurn() && stage.currentPlayer.isIdle()) {
            // Hints appear only on this side's idle turn and only when shotCount is exactly 3. A
            // 4-ball table offers GuidanceBonus and a 3-ball table offers ChampionChoice, each
            // only while its feature is off.
            if (GameState.shotCount == 3) {
                if (GameState.tableSize == 4 && !GameState.isGuideOn()) {   // GuidanceBonus
                    FocusQueue.enqueue(FocusData(
                        target = FocusTarget.GuidanceBonus,
                        anchorBox = RectF(Table.frame().right, 796f, Table.frame().right + 120f, 930f),
                        withCancel = true,
                        withCheckBox = true,
                        anchorTitle = LocalizedText.GuidanceBonus.localize(),
                        titleAlign = ShortcutAlign.Left,
                        textAlign = Paint.Align.RIGHT,
                        confirmTouch = { _ ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusGuidanceBonus,
                                true,
                                "",
                            ) { GameState.setGuideOn(true) }
                            stage.useGuidanceBonus()
                        },
                        cancelTouch = { },
                    ))
                    stage.stage.requestReview()
                    // True tells the caller a hint was queued this call.
                    return true
                } else if (GameState.tableSize == 3 && !GameState.isTrajectoryOn()) {   // ChampionChoice
                    FocusQueue.enqueue(FocusData(
                        target = FocusTarget.ChampionChoice,
                        anchorBox = RectF(Table.frame().right, 930f, Table.frame().right + 120f, 1064f),
                        withCancel = true,
                        withCheckBox = true,
                        anchorTitle = LocalizedText.ChampionChoice.localize(),
                        titleAlign = ShortcutAlign.Left,
                        textAlign = Paint.Align.RIGHT,
                        confirmTouch = { _ ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusChampionChoice,
                                true,
                                "",
                            ) { GameState.setTrajectoryOn(true) }
                            stage.useChampionChoice()
                        },
                        cancelTouch = { },
                    ))
                    stage.stage.requestReview()
                    return true
                }
            }
        }
        return false
    }

    fun showReplayOrRetry(stage: BilliardScene): Boolean {
        if (GameState.isFinished()) {
            // Replay needs at least one recorded shot and Retry needs none, so at most one of the
            // two is offered per call; Retry also needs shotCount to be exactly 3.
            if (!GameState.isReplayBlocked() && stage.currentPlayer.shotHistory().size() > 0) {
                FocusQueue.enqueue(
                    FocusData(
                        target = FocusTarget.Replay,
                        anchorBox = stage.rotateMenu.buttonRect("Replay"),
                        withCancel = true,
                        withCheckBox = true,
                        anchorTitle = HelpItem.ShortcutReplay.message,
                        titleAlign = ShortcutAlign.Right,
                        textAlign = Paint.Align.LEFT,
                        confirmTouch = { _: MotionEvent ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusReplay,
                                true,
                                "",
                            ) { GameState.setPowerGaugeOn(true) }
                            stage.replayShot()
                        },
                        cancelTouch = {}
                    )
                )
                stage.stage.requestReview()
                return true
            } else if (!GameState.isRetryBlocked() && GameState.shotCount == 3 && stage.currentPlayer.shotHistory().size() <= 0) {
                FocusQueue.enqueue(
                    FocusData(
                        target = FocusTarget.Retry,
                        anchorBox = stage.rotateMenu.buttonRect("Retry"),
                        withCancel = true,
                        withCheckBox = true,
                        anchorTitle = HelpItem.ShortcutRetry.message,
                        titleAlign = ShortcutAlign.Right,
                        textAlign = Paint.Align.LEFT,
                        confirmTouch = { _: MotionEvent ->
                            GlobalSettings.saveSetting(
                                stage.context,
                                SettingKey.FocusRetry,
                                true,
                                "",
                            ) { GameState.setAimLineOn(true) }
                            stage.showRetry { }
                        },
                        cancelTouch = {}
                    )
                )
                stage.stage.requestReview()
                return true
            }
        }
        return false
    }

    fun handleConsume(stage: BilliardScene, uid: String, equipCue: AbilityValue, protocolConsume: ProtocolConsume) {
        // A null success means the result is not ready and the document is ignored. On success,
        // deleted must be non-null.
        protocolConsume.success ?: return
        CoroutineScope(Dispatchers.Default).launch {
            if (!protocolConsume.success) {
                return@launch
            }
            if (!protocolConsume.deleted!!) {
                val success = FirestoreRepository.fetchCues(uid)
                if (success) {
                    // A consumable cue shows its remaining uses, for example value 3 with maxValue
                    // 10 gives "name: 3/10", and maxValue 0 gives "name (3)". A non-consumable cue
                    // shows empty text.
                    val message = CueRegistry.getEquippedCue() ?.let { cue ->
                        if (cue.consumable) {
                            "${cue.cue.displayName}${if (cue.maxValue > 0) ": ${cue.value}/${cue.maxValue}" else " (${cue.value})"}"
                        } else ""
                    } ?: ""
                    stage.stage.showTextPrompt(
                        text = message,
                        centerX = Table.centerX(),
                        y = Table.bottom - 175f,
                        duration = 3000,
                    )
                }
            } else {
                // A deleted cue has been used up, so the count is shown as 0 instead of being read
                // back.
                GameState.setCueListener(equipCue.cue)
                val message = if (equipCue.consumable) {
                    "${equipCue.cue.displayName}${if (equipCue.maxValue > 0) ": 0/${equipCue.maxValue}" else " (0)"}"
                } else ""
                val success = FirestoreRepository.fetchCues(uid)
                if (success) {
                    stage.stage.showTextPrompt(
                        text = message,
                        centerX = Table.centerX(),
                        y = Table.bottom - 175f,
                        duration = 3000,
                    )
                }
            }
        }
    }

    fun handleProtocolDocument(stage: BilliardScene, uid: String, document: P_2) {
        when (document.f()) {
            ButtonAction.EnterGame.key -> {
                val protocolEnterGameFee = document.i(ProtocolEnterGameFee::class.java)
                GlobalSettings.logInfo("protocolEnterGameFee: $protocolEnterGameFee")
                // A document without a success value yet is ignored and nothing is launched; once
                // success is set, the failure flags read below are expected to be non-null.
                protocolEnterGameFee.success ?: return
                CoroutineScope(Dispatchers.Default).launch {
                    if (!protocolEnterGameFee.success) {
                        // The first true flag picks the message, in this order: unknown,
                        // unknownGame, unknownSpace, notEnoughGold. If none is set, the
                        // unknown-game alert is shown.
                        val message = when {
                            protocolEnterGameFee.unknown!! -> stage.context.getString(R.string.error_generic)
                            protocolEnterGameFee.unknownGame!! -> LocalizedText.AlertTerminatedGame.localize()
                            protocolEnterGameFee.unknownSpace!! -> LocalizedText.AlertUnknownSpace.localize()
                            protocolEnterGameFee.notEnoughGold!! -> LocalizedText.NotEnoughGold.localize()
                            else -> LocalizedText.AlertUnknownGame.localize()
                        }!!
                        Feedback.play("Error")
                        // The scene is paused and the game exited before the dialog. Only
                        // confirming the dialog resumes the scene, and the dialog is shown only
                        // while a GameScreen is current.
                        stage.scene.pause()
                        stage.onGameExit()
                        if (stage.stage.currentScene is GameScreen) stage.showConfirm(arrayOf(message)) {
                            stage.scene.resume()
                        }
                        return@launch
                    }
                    // Gold is read back from the server rather than deducted locally, so the shown
                    // balance matches the charged fee.
                    FirestoreRepository.fetchGold(uid) ?.let { newGold ->
                        GlobalSettings.logInfo("subscribeFee.fetchGold: $newGold")
                        InventoryManager.getGold().value = newGold.value!!
                    }
                }
            }
            ButtonAction.ChargeChalkWithDiamond.key -> {
                val protocolChargeChalk = document.i(ProtocolChargeChalk::class.java)
                GlobalSettings.logInfo("protocolChargeChalk: $protocolChargeChalk")
                // A pending document with no success value is skipped; after that, unknown and
                // notEnoughDiamond must be non-null on failure.
                protocolChargeChalk.success ?: return
                CoroutineScope(Dispatchers.Default).launch {
                    // The error sound plays for every failure, even when neither flag is set and
                    // no toast follows.
                    if (!protocolChargeChalk.success) {
                        Feedback.play("Error")
                        if (protocolChargeChalk.unknown!!) {
                            // Toasts are shown on the main dispatcher because this block runs on
                            // Dispatchers.Default.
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
                                    LocalizedText.NotEnoughDiamond.localize(),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                        return@launch
                    }
                    FirestoreRepository.fetchDiamond(uid) ?.let { newDiamond ->
                        GlobalSettings.logInfo("ChargeChalkWithDiamond.fetchDiamond: $newDiamond")
                        InventoryManager.getDiamond().value = newDiamond.value!!
                        val chalkItem = InventoryManager.getChalk()
                        FirestoreRepository.chargeChalk(uid, chalkItem) { chalkCharged ->
                            if (chalkCharged) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    Toast.makeText(
                                        stage.context,
                                        LocalizedText.ChalkCharged.localize(),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                }
                                Feedback.play("Charge")
                                // A successful charge refills the chalk to the cost of its current
                                // level rather than adding to it. The player's own chalk is
                                // updated only when it is this side's turn.
                                chalkItem.value = ItemCatalog.levelCost(chalkItem.level)
                                if (stage.isMyTurn()) {
                                    stage.currentPlayer.chalk() ?.value = chalkItem.value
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

    fun saveShot(stage: BilliardScene) {
        // A positive lastPower is preferred; otherwise the current gauge power is saved.
        val totalPower = if (PhysicsConfig.lastPower() > 0f) PhysicsConfig.lastPower() else PhysicsConfig.currentPower()
        val data = BallSnapshot(Table.balls)
        val snapshot = ShotSnapshot(
            ballCount = GameState.tableSize,
            ballsX = data.xs.joinToString(","),
            ballsY = data.ys.joinToString(","),
            dotsX = data.vxs.joinToString(","),
            dotsY = data.vys.joinToString(","),
            angle = stage.currentPlayer.aim().angle(),
            spinAngle = stage.currentPlayer.spin().angle(),
            tipX = stage.currentPlayer.spin().tipX(),
            tipY = stage.currentPlayer.spin().tipY(),
            tipSize = stage.currentPlayer.spin().tipSize(),
            power = totalPower,
            stroke = stage.currentPlayer.aim().stroke(),
        )
        CoroutineScope(Dispatchers.Default).launch {
            val dao = AppDatabase.getInstance(stage.context) ?.shotSnapshotDao()
            dao ?.insert(snapshot)
        }

        ////////////////////////////////////////////////////////////////////////////////
        // 공들의 위치를 테이블 안쪽 영역 기준 비율로 로그에 남기는 용도
        ////////////////////////////////////////////////////////////////////////////////
        val ballSpace = GameState.powerScale / 2f
        // ballSpace is removed from both sides. For example, width 1000 and powerScale 40 give
        // ballSpace 20 and tableWidth 960, so x = left + 20 logs 0 and x = left + 980 logs 1.
        val tableWidth = Table.width() - ballSpace * 2f
        val tableHeight = Table.height() - ballSpace * 2f
        Table.balls.forEachIndexed { i, cushion ->
            val dx = (cushion.x - Table.left - ballSpace) / tableWidth
            val dy = (cushion.y - Table.top - ballSpace) / tableHeight
            GlobalSettings.logInfo("saveShot.$i: ${dx}f, ${dy}f")
        }
    }
}
