/*
 * Runs the end-of-match flow and seat setup for billiard matches in a scene. It reports wins,
 * defeats and timeouts to the match record, then chooses the result dialog for the game mode. It
 * seats the local player, the remote player or a randomly rolled AI opponent. It also sends the
 * shot and ball positions over the match channel and applies what arrives. Most outcome paths read
 * the same four LastMatchGame fields (reference path, space, ai and bigGame) and stop with an
 * alert when any is null, so those fields must be filled before a match ends.
 */
package app.aim

import android.content.Context
import android.graphics.BitmapFactory
import app.achievement.AchievementType
import app.ads.AnalyticsEvent
import app.ads.FirestoreRepository
import buff.AbilityRange
import buff.BuffType
import app.storage.SettingKey
import inventory.InventoryManager
import inventory.ItemType
import app.billiards.reward.CueAbilityRules
import app.billiards.reward.ItemCatalog
import app.bitmap.BitmapUtils
import app.bitmap.NameGenerator
import app.bitmap.PersonName
import app.bitmap.RandomUtil
import app.battle.result.GlobalSettings
import app.cue.CueRegistry
import app.cue.CueType
import app.dialog.GameResultModal
import app.dialog.GoldRewardView
import app.dialog.MessageDialog
import app.dialog.TrainingCompletionScreen
import app.feedback.Feedback
import app.scene.GameScene
import app.scene.SceneType
import app.game.view.Screen
import app.haptics.Haptics
import app.math.AngleMath
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.MatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.MatchPlayer
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.StateGameAi
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolPosition
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolSpin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

object BattleFlow {
    /**
     * Asks the server to settle a match the opponent left unanswered. A true result only logs, a
     * false one calls restoreGame, and either way the flag goes to the callback unchanged. When a
     * LastMatchGame field is missing, the callback is never invoked; the user sees an alert that
     * finishes the scene.
     */
    private fun winWithNoResponse(stage: BilliardScene, callback: (result: Boolean) -> Unit) {
        val path = LastMatchGame.INSTANCE.reference?.path
        val space = LastMatchGame.INSTANCE.space
        val ai = LastMatchGame.INSTANCE.ai
        val buyBall = LastMatchGame.INSTANCE.bigGame

        if (path != null && space != null && ai != null && buyBall != null) {
            FirestoreRepository.winGameWithNoResponse(path, space, ai, buyBall) { draw ->
                if (draw) {
                    GlobalSettings.logInfo("draw!!!")
                } else {
                    stage.stage.gameController.restoreGame()
                }
                callback(draw)
            }
        } else {
            stage.showAlert(app.battle.result.GameMode.AlertUnknownSpace.localize()) {
                stage.scene.finish()
            }
            GlobalSettings.logError("winWithNoResponse: one of LastMatchGame properties is null")
        }
    }

    /**
     * Plays the win sound first, so friendly matches still hear it before the early return. The
     * server call is not awaited: achievements below are checked right away, while the callback
     * result arrives later.
     */
    fun winGame(stage: BilliardScene, winType: WinType) {
        Feedback.play("Win")
        // A friendly match keeps no match record and reports no win.
        if (GameState.INSTANCE.gameMode == GameMode.Friendship) {
            return
        }
        val path = LastMatchGame.INSTANCE.reference?.path
        val space = LastMatchGame.INSTANCE.space
        val ai = LastMatchGame.INSTANCE.ai
        val buyBall = LastMatchGame.INSTANCE.bigGame
        if (path != null && space != null && ai != null && buyBall != null) {
            FirestoreRepository.winGameWithType(path, space, ai, buyBall, winType.value) { draw ->
                if (draw) {
                    GlobalSettings.logInfo("win!!!")
                } else {
                    stage.stage.gameController.restoreGame()
                }
            }
            // The perfect-game check runs only when the local player won and achieve(FirstWin)
            // returns false. It also needs the game to have ended after a single shot, in Classic
            // or Battle mode only.
            if (stage.isWinner() && !stage.stage.achieve(AchievementType.FirstWin)) {
                if (GameState.INSTANCE.shotCount == 1) {
                    if (GameState.INSTANCE.gameMode == GameMode.Classic) {
                        // The opponent is the seat at enemyTurn, defaulting to seat 1 without a
                        // matching. A zero score there means the winner took every point in that
                        // one shot.
                        if (stage.playerAt(User.INSTANCE.matching?.enemyTurn ?: 1).score == 0) {
                            // Perfect game
                            stage.stage.achieve(AchievementType.PerfectGame)
                        }
                    } else if (GameState.INSTANCE.gameMode == GameMode.Battle) {
                        if (stage.playerAt(User.INSTANCE.matching?.enemyTurn ?: 1).score == 0) {
                            // Perfect game
                            stage.stage.achieve(AchievementType.PerfectGame)
                        }
                    }
                }
            }
        } else {
            stage.showAlert(app.battle.result.GameMode.AlertUnknownSpace.localize()) {
                stage.scene.finish()
            }
            GlobalSettings.logError("winGame: one of LastMatchGame properties is null")
        }
    }

    /**
     * A null angle leaves the current aim unchanged. Otherwise the angle is normalized through
     * AngleMath before it is stored, matching sendShot, which normalizes before sending.
     */
    fun applyAngle(player: PlayerPanel, angle: Float?) {
        angle?.let {
            val wrapped = AngleMath.normalize(it)
            player.aimController.angle = wrapped
        }
    }

    /**
     * Rebuilds ball placement from the comma-separated strings that sendPosition and sendShot
     * produce with joinToString(","). Each entry must parse as a Float. Each of the four lists
     * must be present and hold at least one entry per ball; otherwise toFloat, get or the non-null
     * assertion throws.
     */
    fun applyPosition(position: ProtocolPosition?) {
        position?.let {
            val xs = it.ballsX?.split(",")?.map { it.toFloat() }?.let { ArrayList(it) }
            val ys = it.ballsY?.split(",")?.map { it.toFloat() }?.let { ArrayList(it) }
            val dxs = it.dotsX?.split(",")?.map { it.toFloat() }?.let { ArrayList(it) }
            val dys = it.dotsY?.split(",")?.map { it.toFloat() }?.let { ArrayList(it) }
            // Index i of every list belongs to the i-th ball of TableGuide.balls(), so both sides
            // must list balls in the same order. The dot lists move the ball's spin-trail offset,
            // not the ball itself.
            TableGuide.balls().forEachIndexed { index, ball ->
                ball.setX(xs?.get(index)!!)
                ball.setY(ys?.get(index)!!)
                ball.spinTrail.setOffsetX(dxs?.get(index)!!)
                ball.spinTrail.setOffsetY(dys?.get(index)!!)
            }
        }
    }

    /**
     * Null means the message carried no power, and the player's power is left as it was.
     */
    fun applyPower(player: PlayerPanel, value: Float?) {
        value?.let {
            player.power = it
        }
    }

    /**
     * All four spin fields are asserted non-null, so a partial spin message throws. updateGuide
     * runs after setSpin so the aim guide reflects the new spin.
     */
    fun applySpin(player: PlayerPanel, spin: ProtocolSpin?) {
        spin?.let {
            player.setSpin(it.angle!!, it.tipX!!, it.tipY!!, it.tipSize!!)
            player.updateGuide()
        }
    }

    /**
     * Null leaves the stroke unchanged; applyStroke mirrors applyPower.
     */
    fun applyStroke(player: PlayerPanel, value: Float?) {
        value?.let {
            player.setStroke(it)
        }
    }

    /**
     * Grants FirstDefeat whenever the match record is complete, but only ranked mode reports the
     * defeat to the server, and its result is ignored.
     */
    fun defeatGame(stage: BilliardScene) {
        // A friendly match keeps no match record and reports no defeat.
        if (GameState.INSTANCE.gameMode == GameMode.Friendship) {
            return
        }
        val path = LastMatchGame.INSTANCE.reference?.path
        val space = LastMatchGame.INSTANCE.space
        val ai = LastMatchGame.INSTANCE.ai
        val buyBall = LastMatchGame.INSTANCE.bigGame

        if (path != null && space != null && ai != null && buyBall != null) {
            stage.stage.achieve(AchievementType.FirstDefeat)
            if (GameState.INSTANCE.isRankedMode) {
                if (LastMatchGame.INSTANCE.space != null) {
                    FirestoreRepository.winGameForDefeat(path, space, ai, buyBall) { }
                }
            }
        } else {
            stage.showAlert(app.battle.result.GameMode.AlertUnknownSpace.localize()) {
                stage.scene.finish()
            }
            GlobalSettings.logError("defeatGame: one of LastMatchGame properties is null")
        }
    }

    /**
     * Pauses play, then picks a dialog by game mode; modes not listed below get no dialog.
     * isFriend forces the win view and skips all result reporting.
     */
    fun showEndDialog(stage: BilliardScene, isFriend: Boolean = false) {
        stage.pauseGame()
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                Feedback.play("Pop")
                val msgBox = TrainingCompletionScreen(stage.stage, stage.playTime) {
                    restartTraining(stage)
                }
                stage.stage.show(msgBox)
            }

            // The win title appends "!!" to the localized congratulations text; a loss gets a null
            // title. The dialog shows the seat at matching.turn, defaulting to seat 0.
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                val win = isFriend || stage.isWinner()

                val title = if (win) app.battle.result.GameMode.Congratulations.localize() + "!!" else null
                val turn = User.INSTANCE.matching?.turn ?: 0
                val msgBox = GameResultModal(
                    stage.stage, stage.playerAt(turn), win,
                    title, GameState.INSTANCE.boxTypes
                ) {
                    // Runs when the result dialog is closed. A loss is reported only now, while a
                    // win is reported right after the dialog is shown below. Classic and Battle
                    // continue to the gold sack; Friendship finishes the scene.
                    if (!win) {
                        defeatGame(stage)
                    }
                    if (GameState.INSTANCE.gameMode != GameMode.Classic && GameState.INSTANCE.gameMode != GameMode.Battle) {
                        stage.scene.finish()
                    } else {
                        showGoldSack(stage)
                    }
                }
                // Not cancelable, so the callback above is the only way out of the dialog.
                msgBox.setCancelable(false)
                stage.stage.show(msgBox)
                if (!isFriend) {
                    if (win) {
                        winGame(stage, WinType.FairPlay)
                    } else {
                        Feedback.play("Defeat")
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * A true turn means the local side ran out of time and takes the timeout defeat. Otherwise the
     * opponent is treated as unresponsive and the server decides the outcome.
     */
    fun finishGame(stage: BilliardScene, turn: Boolean) {
        stage.pauseGame()
        if (turn) {
            showDefeatTimeout(stage)
            return
        }
        // The win dialog forces matching.turn non-null, so a missing matching throws here. A false
        // result shows the draw-by-timeout alert and finishes the scene.
        winWithNoResponse(stage) { won ->
            if (won) {
                Feedback.play("Win")
                val msgBox = GameResultModal(
                    stage.stage,
                    stage.playerAt(User.INSTANCE.matching?.turn!!),
                    true,
                    app.battle.result.GameMode.AlertWinTimeout.localize(),
                    GameState.INSTANCE.boxTypes
                ) {
                    if (GameState.INSTANCE.gameMode != GameMode.Classic && GameState.INSTANCE.gameMode != GameMode.Battle) {
                        stage.scene.finish()
                    } else {
                        showGoldSack(stage)
                    }
                }
                msgBox.setCancelable(false)
                stage.stage.show(msgBox)
            } else {
                stage.showAlert(app.battle.result.GameMode.AlertDrawTimeout.localize()) {
                    stage.scene.finish()
                }
            }
        }
    }

    /**
     * Pauses even when no matching exists; in that case no dialog appears and nothing is reported.
     * Closing the dialog reports the defeat before finishing the scene.
     */
    fun showDefeatTimeout(stage: BilliardScene) {
        stage.pauseGame()
        Feedback.play("Defeat")
        val turn = User.INSTANCE.matching?.turn
        if (turn != null) {
            val msgBox = GameResultModal(
                stage.stage, stage.playerAt(turn), false,
                app.battle.result.GameMode.AlertDefeatTimeout.localize(), null
            ) {
                defeatGame(stage)
                stage.scene.finish()
            }
            msgBox.setCancelable(false)
            stage.stage.show(msgBox)
        }
    }

    /**
     * Sends the current ball snapshot as a Position event, with each coordinate list joined by
     * commas for applyPosition to split. The send result is ignored.
     */
    fun sendPosition() {
        val snap = BallSnapshot(TableGuide.balls())
        val position = hashMapOf<String, Any?>(
            AnalyticsEvent.Position.key to ProtocolPosition(
                snap.xs.joinToString(","),
                snap.ys.joinToString(","),
                snap.vxs.joinToString(","),
                snap.vys.joinToString(","),
            )
        )
        FirestoreRepository.notifyMatchGame(AnalyticsEvent.Position, position) {}
    }

    fun showSpecialShotBanner(stage: BilliardScene) {
        // The turn player has reached the goal. Where the table finishes with a three-cushion or
        // bank shot, a banner shows one third down the table for 2.5 s and puts the player on the
        // finish shot; a table without a finish shot ends the game here.
        when (GameState.INSTANCE.tableSettings.finishType) {
            FinishType.ThreeCushionShot -> {
                stage.stage.showText(
                    FinishType.ThreeCushionShot.label,
                    TableGuide.INSTANCE.centerX(),
                    TableGuide.INSTANCE.top + TableGuide.INSTANCE.height() / 3,
                    duration = 2500L
                )
                stage.currentPlayer.isFinishShot = true
            }

            FinishType.BankShot -> {
                stage.stage.showText(
                    FinishType.BankShot.label,
                    TableGuide.INSTANCE.centerX(),
                    TableGuide.INSTANCE.top + TableGuide.INSTANCE.height() / 3,
                    duration = 2500L
                )
                stage.currentPlayer.isFinishShot = true
            }

            else -> {
                showEndDialog(stage)
            }
        }
    }

    /**
     * Same dialog as showDefeatTimeout, but closing it only finishes the scene; no defeat is
     * reported to the server.
     */
    fun showPlayTimeout(stage: BilliardScene) {
        stage.pauseGame()
        Feedback.play("Defeat")
        val turn = User.INSTANCE.matching?.turn
        if (turn != null) {
            val msgBox = GameResultModal(
                stage.stage, stage.playerAt(turn), false,
                app.battle.result.GameMode.PlayTimeout.localize(), null
            ) {
                stage.scene.finish()
            }
            msgBox.setCancelable(false)
            stage.stage.show(msgBox)
        }
    }

    /**
     * Sends nothing unless an online match is active. One Shot event carries a position snapshot
     * together with the normalized aim angle, the spin, the power and the stroke.
     */
    fun sendShot(player: PlayerPanel) {
        if (GameState.INSTANCE.isOnlineMatchActive) {
            val snap = BallSnapshot(TableGuide.INSTANCE.cushions)
            val protocol = hashMapOf<String, Any?>(
                AnalyticsEvent.Position.key to ProtocolPosition(
                    snap.xs.joinToString(","),
                    snap.ys.joinToString(","),
                    snap.vxs.joinToString(","),
                    snap.vys.joinToString(","),
                ),
                AnalyticsEvent.Angle.key to AngleMath.normalize(player.aimController.angle),
                AnalyticsEvent.Spin.key to ProtocolSpin(
                    player.cueRotation().angle,
                    player.cueRotation().x,
                    player.cueRotation().y,
                    player.cueRotation().size,
                ),
                AnalyticsEvent.Power.key to player.power,
                AnalyticsEvent.Stroke.key to player.thickness,
            )
            FirestoreRepository.notifyMatchGame(AnalyticsEvent.Shot, protocol) { _ -> }
        }
    }

    /**
     * Seats the local user from User and inventory data. The photo URL is passed only when photos
     * are enabled, otherwise an empty string. displayName must be non-null.
     */
    fun setMeToPlayer(context: Context, p: PlayerPanel) {
        GlobalSettings.logInfo("setMeToPlayer.showPhoto: ${GameState.INSTANCE.isShowPhoto}")
        p.setupPlayer(
            User.INSTANCE.uid, PersonName(User.INSTANCE.displayName!!, ""),
            if (GameState.INSTANCE.isShowPhoto) User.INSTANCE.photoURL else "",
            User.INSTANCE.level(), User.INSTANCE.maxShotTime(), User.INSTANCE.maxGuidance(),
            User.INSTANCE.buff, User.INSTANCE.buffTimes
        )
        p.maxMp = User.INSTANCE.maxMp()
        p.equipChalk(InventoryManager.INSTANCE.chalk)

        // The cue image is set only when an equipped cue has an id; otherwise the panel keeps
        // whatever cue it already had.
        CueRegistry.instance.equippedCue?.cue?.id?.let {
            setCue(context, p, it)
        }
    }

    /**
     * Seats both match players by their own turn value, which indexes players. A player without
     * uid or turn is skipped. All other fields read with !! must then be present, or setup throws.
     */
    fun setupPlayers(
        context: Context,
        players: ArrayList<PlayerPanel>,
        p1: MatchPlayer, p2: MatchPlayer,
        playerLevel: Int, enemyLevel: Int,
    ) {
        // A missing buff id gives a null buff, and missing buff times fall back to 0.
        val playerBuff = p1.buffId?.let { BuffType.fromId(it) }
        val playerBuffTimes = p1.buffTimes ?: 0L
        if (p1.uid != null && p1.turn != null) {
            players[p1.turn!!].setupPlayer(
                p1.uid!!,
                PersonName(p1.displayName!!, ""),
                p1.photoURL,
                p1.level!!,
                GlobalSettings.adjustIntAsFloat(p1.maxShotTime!!),
                GlobalSettings.adjustIntAsFloat(p1.guidance!!),
                playerBuff,
                playerBuffTimes,
                playerLevel,
            )
            // Chalk level and value come from the match data, not from the local inventory.
            setChalk(players[p1.turn!!], p1.chalkLevel!!, p1.chalkValue!!)
            if (p1.cueId != null) {
                setCue(context, players[p1.turn!!], p1.cueId!!)
            }
        }

        val enemyBuff = p2.buffId?.let { BuffType.fromId(it) }
        val enemyBuffTimes = p2.buffTimes ?: 0L
        if (p2.uid != null && p2.turn != null) {
            players[p2.turn!!].setupPlayer(
                p2.uid!!,
                PersonName(p2.displayName!!, ""),
                p2.photoURL,
                p2.level!!,
                GlobalSettings.adjustIntAsFloat(p2.maxShotTime!!),
                GlobalSettings.adjustIntAsFloat(p2.guidance!!),
                enemyBuff,
                enemyBuffTimes,
                enemyLevel,
            )
            setChalk(players[p2.turn!!], p2.chalkLevel!!, p2.chalkValue!!)
            if (p2.cueId != null) {
                setCue(context, players[p2.turn!!], p2.cueId!!)
            }
        }
    }

    /**
     * Builds a chalk item from the catalog's chalk definition, then overrides its level and value.
     * A missing definition equips null.
     */
    private fun setChalk(p: PlayerPanel, intLevel: Int, chalkValue: Long) {
        val inventoryItem = ItemCatalog.INSTANCE.itemDefs[ItemType.Chalk.key]?.let { it.copy(it.item, it.value, it.maxValue, it.level, it.maxLevel, it.id) }
        inventoryItem?.level = intLevel
        inventoryItem?.value = chalkValue
        p.equipChalk(inventoryItem)
    }

    private fun setCue(context: Context, p: PlayerPanel, s: String) {
        GlobalSettings.logInfo("p${p.seat + 1} cueId: $s")
        // Example: cue id "carbon" resolves to the drawable "cue_carbon_make", the art the
        // table draws.
        val cueResource = context.resources.getIdentifier(
            "cue_${s}_make",
            "drawable", context.packageName
        )
        // getIdentifier returns 0 for an unknown name, and decoding that yields null. The fallback
        // looks up "cue_beginner_make", and it records "beginner" as the cue id instead of the
        // requested one.
        var cueBitmap = BitmapFactory.decodeResource(context.resources, cueResource, BitmapUtils.argbOptions)
        if (cueBitmap != null) {
            p.setCueImage(cueBitmap, s)
        } else {
            GlobalSettings.logInfo("unknown cue: ${s}")
            cueBitmap = BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier(
                    "cue_" + "beginner" + "_make", "drawable",
                    context.packageName
                ), BitmapUtils.argbOptions
            )
            p.setCueImage(cueBitmap, "beginner")
        }
    }

    /**
     * Rolls an AI opponent. It needs both a matching and the AI state, and otherwise leaves the
     * panel untouched. Random rolls choose the buff, the level, the cue and its abilities, the
     * buff time and the chalk.
     */
    private fun setupAiPlayer(context: Context, p: PlayerPanel) {
        val matching = User.INSTANCE.matching
        if (matching != null) {
            val ai = StateGame.INSTANCE.ai
            if (ai != null) {
                // An 80% chance of one buff drawn uniformly from all BuffType values; otherwise no
                // buff.
                val buff = if (RandomUtil.getRandom().nextInt(100) < 80) {
                    BuffType.values()[RandomUtil.getRandom().nextInt(BuffType.values().size)]
                } else {
                    null
                }

                // Only the rolled buff grants its bonus: Power adds 0.1 to max force, Time 8 to
                // shot time, Mp 30 to max MP and Guidance 8.
                var powerBonus = 0f
                if (buff == BuffType.Power) {
                    powerBonus = 0.1f
                }
                var shotTimeBonus = 0
                if (buff == BuffType.Time) {
                    shotTimeBonus = 8
                }
                var mpBonus = 0
                if (buff == BuffType.Mp) {
                    mpBonus = 30
                }
                var guidanceBonus = 0f
                if (buff == BuffType.Guidance) {
                    guidanceBonus = 8f
                }

                // Lowest unlocked level (1-based)
                var myLevel = 1
                // Walking the list in reverse means the last match written is the lowest unlocked
                // index. For example, unlocks [false, true, true] visit index 2, then 1, leaving
                // myLevel 2; with nothing unlocked it stays 1.
                for ((index, unlocked) in GameState.INSTANCE.levelUnlocks().withIndex().reversed()) {
                    if (unlocked) {
                        myLevel = index + 1
                    }
                }
                // Highest unlocked level (1-based)
                var maxSlot = 12
                // A forward walk leaves the highest unlocked index. With nothing unlocked, maxSlot
                // stays 12.
                GameState.INSTANCE.levelUnlocks().forEachIndexed { index, unlocked ->
                    if (unlocked) {
                        maxSlot = index + 1
                    }
                }
                // The space's range is narrowed to [myLevel, min(spaceMax, maxSlot, 10)]. If the
                // bounds meet or cross, level is simply minLevel, even when that exceeds maxLevel.
                val minLevel = StateGame.INSTANCE.getMinLevel(GameState.INSTANCE.currentGameSpace).coerceAtLeast(myLevel)
                val maxLevel = StateGame.INSTANCE.getMaxLevel(GameState.INSTANCE.currentGameSpace)
                    .coerceAtMost(maxSlot)
                    .coerceAtMost(10)
                var level = minLevel
                if (minLevel < maxLevel)
                    level = (minLevel..maxLevel).random()
                GlobalSettings.logInfo("setAiToPlayer.minLevel: $minLevel, maxLevel: $maxLevel, level: $level")
                // In Battle mode a user below level 3 never faces a higher AI level. From level 3
                // up, the AI is raised to at least the user's level, even past maxLevel.
                if (GameState.INSTANCE.gameMode == GameMode.Battle) {
                    val userLevel = User.INSTANCE.level()
                    if (userLevel < 3) {
                        level = level.coerceAtMost(userLevel)
                        GlobalSettings.logInfo("setAiToPlayer.changedLevel: $minLevel, maxLevel: $maxLevel, level: $level")
                    } else {
                        level = level.coerceAtLeast(userLevel)
                        GlobalSettings.logInfo("setAiToPlayer.changedLevel: $minLevel, maxLevel: $maxLevel, level: $level")
                    }
                }
                // cueIndex is drawn from 0..cueLevel inclusive and indexes CueType.values(). Half
                // of all AIs take Carbon regardless of the roll.
                val cueIndex =
                    if (ai.cueLevel > 0) {
                        (0..ai.cueLevel).random()
                    } else {
                        0
                    }
                val cue = if (RandomUtil.getRandom().nextBoolean())
                    CueType.Carbon
                else
                    CueType.values()[cueIndex]
                // Base shot time is 3 plus the Time buff; a Beginner cue uses 6 instead.
                var shotTime = shotTimeBonus + 3
                // The power buff's catalog maximum is read as a percent. For example, a maxValue
                // of 20 gives 0.2, or 0.3 with the Power buff.
                val maxShotPower =
                    ItemCatalog.INSTANCE.buffDefs[BuffType.Power.key]?.maxValue!! / 100f + powerBonus
                when (cue) {
                    CueType.Beginner -> {
                        shotTime = shotTimeBonus + 6
                        p.setStroke(0.5f)
                        p.maxForce = maxShotPower
                    }

                    // Carbon keeps the base stroke, adds 0.1 to max force and 10 to guidance.
                    CueType.Carbon -> {
                        p.setStroke(0.5f)
                        p.maxForce = maxShotPower + 0.1f
                        guidanceBonus += 10
                    }

                    else -> {
                        // Other cues draw their ability ranges from CueAbilityRules. An ability
                        // absent from the map leaves the matching value at its default.
                        val cueAbility = linkedMapOf<String, AbilityRange>()
                        CueAbilityRules.INSTANCE.putCueAbilities(cueAbility, cue)

                        GlobalSettings.logInfo("setAiToPlayer.cue: $cue")
                        cueAbility[BuffType.Time.key]?.let {
                            // Each ability rolls an integer uniformly from its first to its last
                            // value, both inclusive.
                            val value = (it.value.first()..it.value.last()).random()

                            // For example, a Time roll of 4 on a Beginner-free cue with no Time
                            // buff makes shotTime 3 + 4 = 7.
                            shotTime += value
                            GlobalSettings.logInfo("setAiToPlayer.shotTimeBonus: ${shotTime}")
                        }
                        cueAbility[BuffType.Stroke.key]?.let {
                            val value = (it.value.first()..it.value.last()).random()
                            GlobalSettings.logInfo("setAiToPlayer.randomStroke: ${value}")
                            // Stroke and power both start from a base, add the roll in percent, and
                            // are capped at 1.
                            val stroke = (0.5f + value / 100f).coerceAtMost(1f)
                            p.setStroke(stroke)
                        }
                        cueAbility[BuffType.Power.key]?.let {
                            val value = (it.value.first()..it.value.last()).random()
                            GlobalSettings.logInfo("setAiToPlayer.randomPower: ${value}")
                            // For example, 0.3 plus a roll of 10 gives 0.4, and 0.3 plus a roll of
                            // 80 gives 1.1, capped at 1.
                            val power = (maxShotPower + value / 100f).coerceAtMost(1f)
                            p.maxForce = power
                        }
                        cueAbility[BuffType.Mp.key]?.let {
                            val value = (it.value.first()..it.value.last()).random()
                            GlobalSettings.logInfo("setAiToPlayer.randomMp: ${value}")
                            mpBonus += value
                        }
                        cueAbility[BuffType.Guidance.key]?.let {
                            val value = (it.value.first()..it.value.last()).random()
                            GlobalSettings.logInfo("setAiToPlayer.randomGuidance: ${value}")
                            guidanceBonus += value
                        }
                    }
                }

                // Max MP is 100 plus the Mp buff and any Mp ability roll, for example 100 + 30 +
                // 15 = 145.
                p.maxMp = mpBonus + 100f
                GlobalSettings.logInfo("setAiToPlayer.mp: ${p.mp}")
                // The cue image is set before setupPlayer so the panel already shows the rolled
                // cue.
                setCue(context, p, cue.id)

                val enemyName = NameGenerator.nameFor(User.INSTANCE.matching?.enemyId)
                // The shot time passed is the mode's powerLimit plus the rolled shotTime. Buff
                // times land in 1000..1749 from nextInt(750). setLevel then applies the rolled
                // level again.
                p.setupPlayer(
                    User.INSTANCE.matching?.enemyId,
                    enemyName,
                    null, level,
                    GameState.INSTANCE.gameMode.powerLimit + shotTime, guidanceBonus, buff,
                    1000L + RandomUtil.getRandom().nextInt(750)
                )
                p.setLevel(level)

                val chalk = ItemCatalog.INSTANCE.itemDefs[ItemType.Chalk.key]?.let { it.copy(it.item, it.value, it.maxValue, it.level, it.maxLevel, it.id) }
                // goldChalk and upgradeChalk are read as percent chances. A gold roll sets level
                // 11. Otherwise an upgrade gives level 1..chalkLevel (or 1 when chalkLevel is 1 or
                // less), and a failed upgrade gives level 0.
                if (RandomUtil.getRandom().nextInt(100) < StateGameAi.INSTANCE.goldChalk) {
                    chalk?.level = 11
                }
                else {
                    if (RandomUtil.getRandom().nextInt(100) < StateGameAi.INSTANCE.upgradeChalk) {
                        if (ai.chalkLevel > 1) {
                            chalk?.level = (1..ai.chalkLevel).random()
                        }
                        else {
                            chalk?.level = 1
                        }
                    }
                    else {
                        chalk?.level = 0
                    }
                }
                // The chalk's value is recomputed from its final level through levelCost, so level
                // and value stay consistent.
                chalk?.let { it.value = ItemCatalog.INSTANCE.levelCost(it.level) }

                GlobalSettings.logInfo("setAiToPlayer.chalk: $chalk")
                p.equipChalk(chalk)
            }
        }
    }

    /**
     * Saves the TrainingAt setting, then resets the start time once the save calls back. For
     * training type 3 the current ball layout is stored before the Game scene is opened again.
     */
    private fun restartTraining(stage: BilliardScene) {
        GlobalSettings.saveSetting(stage.context, SettingKey.TrainingAt, false, Date().time.toString()) {
            GameState.INSTANCE.setStartTime(Date())
        }
        if (GameState.INSTANCE.trainingType() == 3) {
            GameState.INSTANCE.setSavedPosition(BallSnapshot(TableGuide.balls()))
        }
        stage.stage.navigateTo(SceneType.Game, true)
    }

    /**
     * The dialog callback gets a playAgain flag. The gold sack is opened on the server with a
     * loading screen shown. Only a failed open restores the game, and the replay or back choice
     * below runs after either result.
     */
    private fun showGoldSack(stage: BilliardScene) {
        val dialog = GoldRewardView(stage.stage) { playAgain ->
            stage.stage.gameControllerValue.showLoading(Screen.AdGold)
            FirestoreRepository.openSack(ItemType.GoldSack.key) { success ->
                if (!success) {
                    stage.stage.gameController.restoreGame()
                }
                if (playAgain) {
                    // Before a replay, every player's search flag is cleared, replay mode is set
                    // and the latest review is shown.
                    for (player in stage.players) {
                        player.shotSettings.isSearching = false
                    }
                    GameState.INSTANCE.setReplay(true)
                    stage.reviewOverlay.showLatest(stage)
                } else {
                    stage.stage.navigateBack()
                }
            }
        }
        stage.stage.show(dialog)
    }

    fun startBattleSetup(stage: BilliardScene) {
        if (User.INSTANCE.matching != null && StateGame.INSTANCE.ai != null) {
            User.INSTANCE.matchGame = MatchGame()
            // Both turns are forced non-null; matching was checked above, but its turn fields
            // still must be present.
            val myTurn = User.INSTANCE.matching?.turn!!
            val enemyTurn = User.INSTANCE.matching?.enemyTurn!!
            CoroutineScope(Dispatchers.Main).launch {
                // A random 500–1499 ms delay on the main dispatcher runs before seating, so the
                // panel and scene calls below happen on the main thread.
                delay(RandomUtil.getRandom().nextInt(1000) + 500L)
                setMeToPlayer(stage.context, stage.players[myTurn])
                setupAiPlayer(stage.context, stage.players[enemyTurn])
                // Both players are seated before the table is reset and the game starts. Haptics
                // attach only after the first turn has begun.
                TableGuide.INSTANCE.reset()
                stage.view.eventHandler.hideLoading()
                stage.playersReady = true
                stage.enterGame()
                stage.startTurn()
                Haptics.attach(stage.players[enemyTurn])
            }
        }
    }

    fun showPause(root: GameScene) {
        // The localized pause text is formatted with 100 and split at the literal two characters
        // backslash and n, giving one dialog line per piece. The dialog's callback does nothing.
        val text = String.format(app.battle.result.GameMode.AlertPause.localize(), 100)
        val lines = text.split("\\n")
        root.showModal(MessageDialog(root, lines.toTypedArray()) {})
    }
}
