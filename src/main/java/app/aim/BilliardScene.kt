/*
 * Runs one billiard game screen: it builds each mode's buttons and player panels, draws every
 * frame, and routes each touch to the first control that takes it. A shot flows from tryShot to
 * doShot, through the ActorTimer loop that calls onFrame, to onBallsStopped, which scores and
 * calls startTurn, evaluateShot or changeTurn. A once-a-second java.util.Timer runs the clocks and
 * countdowns on its own thread. Online, one Firestore listener mirrors the opponent's aim and
 * shots, and a turn advances only once every player reports the balls stopped. load must run
 * before draw, and release and recycle end the scene.
 */
package app.aim

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.widget.Toast
import app.achievement.AchievementType
import app.action.ActionListener
import app.ads.AnalyticsEvent
import app.ads.FirestoreRepository
import app.battle.result.ActorTimer
import app.battle.result.EventCode
import app.battle.result.GlobalSettings
import app.billiards.reward.ButtonAction
import app.bitmap.BitmapUtils
import app.battle.result.PaintPool
import app.bitmap.RandomUtil
import app.cue.AbilityValue
import app.dialog.ExitConfirmScreen
import app.dialog.GameOverlay
import app.dialog.GiveUpDialog
import app.dialog.HelpItem
import app.dialog.MissionExitModal
import app.dialog.MissionFailScreen
import app.dialog.MissionPanel
import app.dialog.MissionSuccessScreen
import app.dialog.TrainingEndModal
import app.dialog.TutorialOverlay
import app.feedback.Feedback
import app.game.view.Screen
import app.math.AngleMath
import app.mode.ExecutionMode
import app.layout.Orientation
import app.overlay.FocusData
import app.overlay.FocusQueue
import app.overlay.FocusTarget
import app.overlay.PolygonShape
import app.overlay.ShapedButton
import app.overlay.ShapedButton2
import app.overlay.TimerGauge
import app.power.GameAction
import app.power.ScoreOverlay
import app.power.ShortcutBar
import app.power.ShotBar
import app.power.SpinSelector
import app.power.TableShapes
import app.power.TrajectoryRenderer
import app.scene.GameScene
import app.scene.GameScreen
import app.scene.SceneType
import app.scene.ScreenBounds
import app.scene.ScreenSpec
import app.skill.Skill
import app.storage.SettingKey
import app.style.ShortcutAlign
import chat.Chat
import chat.ChatMessage
import chat.ThemePackage
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChat
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import inventory.InventoryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mission.Difficulty
import ui.style.ButtonColor
import ui.style.ButtonShape
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.timer
import kotlin.math.roundToInt

/**
 * Property initializers and init blocks run top to bottom, so each init block can use only what is
 * declared above it. createShortcuts needs rotateMenuBar, showMissionPanel needs the demoButton
 * that createModeButtons makes, and currentPlayer fails on an empty players list until
 * createPlayers has run. As an ActionListener the scene is handed to ActorTimer.runTimedLoop, and
 * onFrame and onFinish are its callbacks.
 */
class BilliardScene(scene: GameScreen) : ActionListener {
    /** The GameScreen that hosts this scene. */
    val view: GameScreen = scene
    /** The hosting GameScreen: the same object as view. */
    val scene: GameScreen
        get() = view
    /**
     * Context of the host screen, used for bitmaps, strings, buttons and toasts; tickIdle casts it
     * to Activity to check window focus.
     */
    val context: Context = scene.context
    /** The root GameScene: modals, fading texts and images, the scene stack. */
    val stage: GameScene = scene.root
    /** This scene, for the lambdas and nested classes that hand it on. */
    val self: BilliardScene = this
    /**
     * One panel in Training, Mission and MissionTraining, two in Friendship, Classic and Battle
     * (see createPlayers). turnIndex indexes it, and playerAt wraps a matching turn into it.
     */
    val players = ArrayList<PlayerPanel>()
    /**
     * Index of the player whose turn it is. changeTurn advances it modulo the mode's shotLimit,
     * and currentPlayer reads players at it on each use, so a value at or past players.size throws
     * there.
     */
    var turnIndex = 0
    /**
     * Gates drawing of the trajectory, ghost ball, balls and player panels. Single-player modes
     * set it in createPlayers; online, a Position message or MatchGameFetcher sets it.
     */
    var playersReady = false
    /**
     * True from doShot or replay until startTurn. While it is true, onTouch gives the local player
     * only the skip button, draw hides the trajectory and thickness buttons, and the spin pad is
     * drawn for the turn player with -1 as its last argument.
     */
    var ballsMoving = false
    /**
     * Once true, doShot and startTurn return at once unless a replay is on; giveUp, stopGame and
     * MatchGameFetcher's failure path set it.
     */
    var gameOver = false

    /**
     * Ten-second wait for the opponent started by waitForOpponent; the Join message and release
     * cancel it.
     */
    private var waitingJob: Job? = null
    /**
     * Auto-repeat of a held thickness button; one job is kept here at a time, and
     * releaseThicknessButtons, the buttons' release handlers and release cancel it.
     */
    private var thicknessJob: Job? = null
    /**
     * Coroutine running GameController.countDownTurn for the turn; its being null is what lets
     * startShotTimer start a new one.
     */
    var shotTimerJob: Job? = null
    /**
     * Ten-second automatic next turn after a mission success; nextMission and release cancel it.
     */
    private var missionJob: Job? = null
    /**
     * Seconds left before the waiting-for-response toast, counted by tickNoResponse; 0 means off.
     * It is set to 3 while stop reports from other players are missing, and every message that
     * subscribeGame receives clears it.
     */
    private var noResponseTimeoutToast = 0
    private var rotateTipShown = false
    /**
     * Set the first time the skip button is used, so its help text appears once per scene.
     */
    private var skipTipShown = false
    /**
     * Countdown handed to shotCountdown when the turn is the opponent's; 75 until MatchGameFetcher
     * sets it to the opponent's shot time rounded plus 16.
     */
    private var opponentShotTime = 75
    /**
     * Seconds until tickShotTimer calls BattleFlow.finishGame in an online match. startTurn sets
     * it per turn, tryShot and the Shot message set it to 30, onBallsStopped to 16 while stop
     * reports are missing, and finishMatch to any given count.
     */
    private var shotCountdown = 75
    /**
     * Seconds the app may spend in the background or without window focus before tickIdle loses
     * the game; it only counts down, and the turn timer button shows it.
     */
    private var idleCountdown = 100
    /**
     * Seconds on the game clock, starting from the mode's time limit: gameTimer counts it up in
     * Training and down in battle modes, and scoreOverlay shows it except in practice or replay.
     */
    var playTime: Long = GameState.INSTANCE.gameMode.timeLimitSeconds

    /**
     * Help button over the right pocket area; created only in Training and mission modes, and
     * startTutorial runs only when it exists.
     */
    var infoText: PolygonShape? = null
        private set
    /**
     * Mission-only button: with cheats on its tap plays the demo, otherwise it hides itself and
     * sends EventCode.AdShowMissionDemo to the host.
     */
    var demoButton: ShapedButton2? = null
        private set
    /**
     * Mission-only button, hidden until two seconds after playDemo; its tap stops the simulation
     * and moves on through nextMission.
     */
    private var finishButton: ShapedButton2? = null
    /**
     * Battle-mode button showing idleCountdown; its tap opens the pause screen.
     */
    private var turnTimerButton: ShapedButton2? = null
    /**
     * Buys chalk with diamonds; its tap disables it once StageActions.chargeChalkWithDiamond
     * returns true.
     */
    private var chalkButton: ShapedButton2? = null
    /**
     * Developer-mode toggle of GlobalSettings.cheatOn; it and cheatPanel are drawn only while
     * cheats are on.
     */
    private var assistToggle: ShapedButton? = null
    private var cheatPanel: StageControls? = null
    /**
     * Event title for battle modes, drawn by scoreOverlay.drawImage whenever no recording is
     * playing.
     */
    private var titleText: String? = null

    /**
     * These lateinit bitmaps are set only in load; draw and recycle read them, so calling either
     * before load throws UninitializedPropertyAccessException.
     */
    private lateinit var imageBg: Bitmap
    private lateinit var imageEffectNice: Bitmap
    private lateinit var imageEffectGood: Bitmap
    private lateinit var imageEffectGreat: Bitmap
    private lateinit var imageEffectExcellent: Bitmap
    private lateinit var imageEffectPerfect: Bitmap
    private lateinit var imageEffectKiss: Bitmap
    private lateinit var imageEffectWow: Bitmap
    private lateinit var imageBallShadow: Bitmap
    /**
     * Nullable because draw and recycle check them; imageDemo is decoded only in mission modes.
     */
    private var imageTimeBonus: Bitmap? = null
    private var imageTimeBonusOff: Bitmap? = null
    private var imageDemo: Bitmap? = null

    /**
     * Each subscribe method sets its field only while it is null, so there is at most one listener
     * of each kind, and release removes all three.
     */
    private var consumeListener: ListenerRegistration? = null
    private var feeListener: ListenerRegistration? = null
    private var gameListener: ListenerRegistration? = null

    // Ticks once per second: play time in training, match clock and countdowns in battles.
    private val gameTimer: Timer = timer(initialDelay = 1000L, period = 1000L) {
        // The block runs on the Timer's own background thread, not the main thread, one second
        // after construction and then every second.
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                // The training clock counts only while no modal is open, so time spent in dialogs
                // is not added.
                if (stage.modalCount == 0) {
                    playTime = playTime + 1L
                    onTrainingTick()
                    redraw()
                }
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                // Once the match clock reaches 0 it stays there, and the end dialog is asked for on
                // every following tick until the timer is cancelled (showEndDialog stops it).
                if (playTime > 0L) {
                    playTime = playTime + -1L
                } else {
                    BattleFlow.showEndDialog(self)
                }
                // These three run every second even after the clock reaches 0; each checks its own
                // counter.
                tickShotTimer()
                tickNoResponse()
                tickIdle()
                redraw()
            }
            else -> {}
        }
    }

    /**
     * Bottom-left button; touching it runs giveUp, as the back key does.
     */
    private var cueButton = ShapedButton2(
        context,
        R.drawable.btn_legacy_02_find_off,
        0.0f,
        ScreenBounds.SCREEN_BOUNDS.bottom - 120.0f,
        ButtonShape.Circle
    )
    /**
     * Fine-thickness buttons: the left one, 180 units left of the right one, turns the aim by
     * -0.0007142857 per step and the right one by the same positive amount. They show only on the
     * local player's turn while the balls rest.
     */
    private var buttonThicknessLeft = ShapedButton2(
        context, 2131165318, TableGuide.INSTANCE.bounds.right - 120.0f - 180.0f, ScreenBounds.SCREEN_BOUNDS.bottom - 180.0f
    )
    private var buttonThicknessRight = ShapedButton2(
        context, 2131165319, TableGuide.INSTANCE.bounds.right - 120.0f, ScreenBounds.SCREEN_BOUNDS.bottom - 180.0f
    )
    /**
     * Hidden until toggleCheat shows it during a shot; doShot enables it only with cheats on.
     */
    private var skipButton = ShapedButton2(context, 2131165317, stage.right - 160.0f, stage.bottom - 160.0f).apply {
        isVisible = false
    }
    /**
     * Sits at the table's top-right corner and is disabled in mission modes; touching it runs
     * refillTimeBonus.
     */
    private var timeBonusButton =
        ShapedButton2(context, 2131165320, TableGuide.INSTANCE.bounds.right, TableGuide.INSTANCE.top, ButtonShape.Circle).apply {
            locked = true
            enabled = !GameState.INSTANCE.isMissionMode
        }
    /**
     * The three skill buttons stand in a column right of the table, 134 units apart (662, 796,
     * 930). updateSkillButtons marks each selected while in use or not affordable; mission modes
     * hide them.
     */
    private var skillPowerUpButton =
        ShapedButton2(context, 2131165379, TableGuide.INSTANCE.bounds.right, 662.0f, ButtonShape.Circle)
    private var guidanceButton =
        ShapedButton2(context, 2131165378, TableGuide.INSTANCE.bounds.right, 796.0f, ButtonShape.Circle)
    var championButton = ShapedButton2(context, 2131165377, TableGuide.INSTANCE.bounds.right, 930.0f, ButtonShape.Circle)
        private set
    /**
     * Ring drawn 7 units inside the time-bonus button. It starts charging at construction for
     * StateGame.INSTANCE.timeBonus seconds (times 1000 for milliseconds) and calls
     * onTimeBonusCharged when full.
     */
    private var timeBonusGauge = TimerGauge(
        RectF(
            timeBonusButton.left + 7.0f,
            timeBonusButton.top + 7.0f,
            timeBonusButton.right - 7.0f,
            timeBonusButton.bottom - 7.0f
        )
    ).apply {
        onFinished { onTimeBonusCharged() }
        start(StateGame.INSTANCE.timeBonus * 1000L, -14168207)
    }
    /**
     * Ball images in load order yellow, white, red; load gives ball index i the image at min(i,
     * 2).
     */
    private val imageBalls = ArrayList<Bitmap>()

    init {
        // Resets the table singleton before anything reads the ball layout; createPlayers may then
        // overwrite it with a saved training position.
        TableGuide.INSTANCE.reset()
    }

    val reviewOverlay = ReviewOverlay(stage)

    init {
        // Clears shots kept from an earlier scene; doShot adds each new shot unless a mission mode
        // runs without developer mode.
        reviewOverlay.clearShots()
    }

    /**
     * Vertical column of 120-unit round shortcuts at the left screen edge, from the table's
     * bottom; createShortcuts fills it by mode, and get looks items up by name.
     */
    val rotateMenuBar = ShortcutBar(
        context,
        0.0f,
        TableGuide.INSTANCE.bounds.bottom,
        120.0f,
        Orientation.VERTICAL,
        ShortcutAlign.Bottom,
        ButtonShape.Circle
    )

    init {
        // createPlayers must run before any use of currentPlayer, which reads players[turnIndex].
        createShortcuts()
        createPlayers()
    }

    private val scoreOverlay = ScoreOverlay()
    /**
     * Power meter 174 units wide, centered on the screen, between y 158 and 182.
     */
    private val powerMeter = ShotBar(
        ScreenBounds.SCREEN_BOUNDS.centerX() - 87.0f, 158.0f, ScreenBounds.SCREEN_BOUNDS.centerX() + 87.0f, 182.0f
    )
    /**
     * Spin pad: a 160-unit square centered under the table, with its center point given by the
     * last two arguments.
     */
    val spinPad = SpinSelector(
        TableGuide.INSTANCE.centerX() - 80.0f,
        TableGuide.INSTANCE.bounds.bottom,
        TableGuide.INSTANCE.centerX() + 80.0f,
        TableGuide.INSTANCE.bounds.bottom + 2 * 80.0f,
        TableGuide.INSTANCE.centerX(),
        TableGuide.INSTANCE.bottom - 160.0f
    )

    init {
        // createModeButtons runs first so showMissionPanel finds demoButton.
        createModeButtons()
        when (GameState.INSTANCE.gameMode) {
            GameMode.Mission -> showMissionPanel()
            GameMode.Friendship -> {
                // In Friendship, the player whose matching turn is 1 waits for the other to join;
                // any other turn joins the existing match document at once. Both sides then listen
                // for messages.
                if (User.INSTANCE.matching?.turn == 1) {
                    // showLoading is launched on a background dispatcher rather than called here.
                    CoroutineScope(Dispatchers.Default).launch {
                        view.eventHandler.showLoading(Screen.WaitingPlayer)
                    }
                    waitForOpponent()
                    subscribeGame()
                } else {
                    val reference = User.INSTANCE.matching?.reference
                    if (reference != null) {
                        joinGame(reference)
                        subscribeGame()
                    }
                }
            }
            GameMode.Classic, GameMode.Battle -> {
                CoroutineScope(Dispatchers.Default).launch {
                    view.eventHandler.showLoading(Screen.WaitingPlayer)
                }
                // When isReversed is set no wait or listener starts here;
                // BattleFlow.startBattleSetup takes over, and evaluateShot then changes turns
                // locally.
                if (GameState.INSTANCE.isReversed) {
                    BattleFlow.startBattleSetup(this)
                } else {
                    waitForOpponent()
                    subscribeGame()
                }
                titleText = GameState.INSTANCE.getBigEventId(GameState.INSTANCE.currentGameSpace)
            }
            else -> {}
        }
    }

    /**
     * Finds this device's panel and the opponent's through the matching turn indices (playerAt
     * wraps them), then loads the match in the background; startTurn runs in the same coroutine
     * once the fetch returns.
     */
    private fun joinGame(reference: DocumentReference) {
        val turn = User.INSTANCE.matching?.turn
        val me = playerAt(turn!!)
        val enemyTurn = User.INSTANCE.matching?.enemyTurn
        val enemy = playerAt(enemyTurn!!)
        CoroutineScope(Dispatchers.Default).launch {
            MatchGameFetcher(reference, self, me, enemy)()
            startTurn()
        }
    }

    /**
     * Called each training second while no modal is open: advances the turn player's training
     * state and refreshes the skill buttons' selected state.
     */
    private fun onTrainingTick() {
        turnPlayer().tickTraining()
        updateSkillButtons()
    }

    // Turns the table when the cue ball sits below both object balls.
    private fun autoRotate() {
        if (!gameOver) {
            if (!GameState.INSTANCE.isPractice) {
                // Human players rotate only while GameState is playable; the computer player
                // always may.
                if (!currentPlayer.isAi && !GameState.INSTANCE.isPlayable) {
                    return
                }
                val cueY = currentPlayer.startPoint.y
                // Three-ball table: the object balls are cushions[nextPlayer] and cushions[2]; a
                // four-ball table uses cushions[2] and cushions[3] with no spacing test.
                if (GameState.INSTANCE.tableSize == 3) {
                    if (cueY < TableGuide.INSTANCE.cushions[currentPlayer.nextPlayer].y && cueY < TableGuide.INSTANCE.cushions[2].y) {
                        // spread sums how far each object ball's y lies from the cue ball's.
                        // Example: cueY 100 with object balls at y 200 and 190 gives 100 + 90 =
                        // 190, over 175; rotating then also needs the two object balls more than
                        // 87.5 apart.
                        val spread = TableGuide.INSTANCE.cushions[currentPlayer.nextPlayer].y + TableGuide.INSTANCE.cushions[2].y - cueY * 2
                        val gap = ShotPlanner.INSTANCE.ballDistance(TableGuide.INSTANCE.cushions[2], TableGuide.INSTANCE.cushions[currentPlayer.nextPlayer])
                        if (spread > 175.0f && gap > 87.5f) {
                            rotateMenuBar.get("Rotate")?.blink(3000L) { redraw() }
                            TableGuide.INSTANCE.rotateTable(currentPlayer)
                            // The rotation tip is shown at most once per game.
                            if (!rotateTipShown) {
                                stage.showText(SettingKey.TableAutoRotate.label, TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
                                rotateTipShown = true
                            }
                        }
                    }
                } else if (GameState.INSTANCE.tableSize == 4) {
                    if (cueY < TableGuide.INSTANCE.cushions[2].y && cueY < TableGuide.INSTANCE.cushions[3].y &&
                        TableGuide.INSTANCE.cushions[2].y + TableGuide.INSTANCE.cushions[3].y - cueY * 2 > 175.0f
                    ) {
                        rotateMenuBar.get("Rotate")?.blink(3000L) { redraw() }
                        TableGuide.INSTANCE.rotateTable(currentPlayer)
                        if (!rotateTipShown) {
                            stage.showText(SettingKey.TableAutoRotate.label, TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
                            rotateTipShown = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Touch handler of the time-bonus button: it marks the button selected, so draw drops the off
     * overlay and chargeTimeBonus feeds the gauge, restarts the gauge from empty, and refills the
     * local panel's bonus, found through the matching turn.
     */
    private fun refillTimeBonus() {
        timeBonusButton.isSelected = true
        timeBonusGauge.onFinished { onTimeBonusCharged() }
        timeBonusGauge.start(StateGame.INSTANCE.timeBonus * 1000L, -14168207)
        val turn = User.INSTANCE.matching?.turn
        playerAt(turn!!).refillTimeBonus()
        updateSkillButtons()
    }

    /**
     * Runs when the gauge fills. The finished callback is swapped for a plain redraw, so the hint
     * below is queued once per charge until refillTimeBonus puts this handler back.
     */
    private fun onTimeBonusCharged() {
        timeBonusGauge.reset()
        Feedback.play("TimeBonusCharged")
        timeBonusGauge.onFinished { redraw() }
        redraw()
        // The hint is shown only to a local human player, never to the computer or a spectator.
        // It covers a 120×120 area right of the play area at the table top.
        if (!currentPlayer.isAi && !GameState.INSTANCE.isShotLockedFlag) {
            FocusQueue.INSTANCE.enqueue(
                FocusData(
                    FocusTarget.TimeBonus,
                    RectF(TableGuide.INSTANCE.bounds.right, TableGuide.INSTANCE.top, TableGuide.INSTANCE.bounds.right + 120.0F, TableGuide.INSTANCE.top + 120.0F),
                    true,
                    true,
                    app.battle.result.GameMode.ReadyToChargeMp.localize(),
                    ShortcutAlign.Left,
                    Paint.Align.RIGHT,
                    { _: MotionEvent ->
                        GlobalSettings.saveSetting(context, SettingKey.FocusTimeBonus, true, "") {
                            GameState.INSTANCE.isSpinOn = true
                        }
                        // This runs right after the setting is saved, without waiting for its
                        // callback.
                        refillTimeBonus()
                    },
                    {}
                )
            )
            stage.requestReview()
        }
    }


    /**
     * Stops fine-thickness input: both buttons release with a redraw and any repeat job is
     * cancelled; tryShot and stopGame clear pressed first.
     */
    private fun releaseThicknessButtons() {
        buttonThicknessLeft.release { redraw() }
        buttonThicknessRight.release { redraw() }
        thicknessJob?.cancel()
        thicknessJob = null
    }

    // Keeps thinning the shot while the left thickness button is held down.
    private fun startThicknessLeftRepeat() {
        thicknessJob = CoroutineScope(Dispatchers.Main).launch {
            // A 700 ms hold passes before repeating; after that every 30 ms turns the aim one step
            // while pressed. Example: one second of repeating gives about 1000 / 30 = 33 steps,
            // about 0.0236 in total.
            delay(700L)
            while (buttonThicknessLeft.pressed) {
                currentPlayer.aimController.rotate(-0.0007142857F)
                redraw()
                GlobalSettings.logInfo("buttonThicknessLeft.pressed: " + buttonThicknessLeft.pressed)
                delay(30L)
            }
            GlobalSettings.logInfo("buttonThicknessLeft.pressed: " + buttonThicknessLeft.pressed)
            // The job clears its own field once the button is let go.
            thicknessJob?.cancel()
            thicknessJob = null
        }
    }

    // Keeps thickening the shot while the right thickness button is held down.
    private fun startThicknessRightRepeat() {
        thicknessJob = CoroutineScope(Dispatchers.Main).launch {
            // Same timing as the left repeat, turning the other way.
            delay(700L)
            while (buttonThicknessRight.pressed) {
                currentPlayer.aimController.rotate(0.0007142857F)
                redraw()
                GlobalSettings.logInfo("buttonThicknessRight.pressed: " + buttonThicknessRight.pressed)
                delay(30L)
            }
            GlobalSettings.logInfo("buttonThicknessRight.pressed: " + buttonThicknessRight.pressed)
            thicknessJob?.cancel()
            thicknessJob = null
        }
    }

    /**
     * Credits unused shot time as time bonus; doShot passes the whole remaining seconds in
     * milliseconds. The panel's onBonusCharged callback shows the earned seconds over the button
     * on the local player's turn, zeroes earnedBonus, and charges the gauge only while the button
     * is selected.
     */
    private fun chargeTimeBonus(milliseconds: Long) {
        GlobalSettings.logInfo("chargeTimeBonus: $milliseconds")
        turnPlayer().onBonusCharged {
            if (isMyTurn()) {
                stage.showText(
                    "+" + currentPlayer.earnedBonus + app.battle.result.GameMode.Second.localize(),
                    timeBonusButton.centerX(),
                    turnPlayer().bonusPaint.textSize * 0.35f + timeBonusButton.centerY(),
                    paint = turnPlayer().bonusPaint
                )
                turnPlayer().earnedBonus = 0
                if (timeBonusButton.isSelected) {
                    timeBonusGauge.charge(milliseconds, { redraw() }, { redraw() })
                }
            }
        }
    }

    /**
     * Flips the global cheat flag and refreshes the skill, shortcut and visibility state that
     * depend on it; the skip button appears only if a shot is running.
     */
    private fun toggleCheat() {
        GlobalSettings.cheatOn = !GlobalSettings.cheatOn
        updateSkillButtons()
        updateShortcuts()
        updateSkillVisibility()
        if (GlobalSettings.cheatOn) {
            assistToggle?.setTexts("\uce58\ud2b8", "ON")
            if (ballsMoving) {
                skipButton.isVisible = true
            }
        } else {
            assistToggle?.setTexts("\uce58\ud2b8", "OFF")
            skipButton.isVisible = false
        }
    }

    /**
     * Leaves the game by mode. In replay it asks, ends the review and exits. Training and Mission
     * ask first and reload the scene, MissionTraining reloads at once, and battle modes ask,
     * record a defeat through BattleFlow.defeatGame, then exit. Each path sets gameOver and stops
     * any computer path search.
     */
    private fun giveUp() {
        if (GameState.INSTANCE.isReplay) {
            stage.showPopup(ExitConfirmScreen(stage) {
                gameOver = true
                // Leaving the review ends it; the next game plays again.
                GameState.INSTANCE.setReplay(false)
                view.exitGame()
            })
            return
        }
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> stage.showPopup(TrainingEndModal(stage, playTime) {
                gameOver = true
                currentPlayer.shotSettings.isSearching = false
                view.reloadScene()
            })
            GameMode.Mission -> stage.showPopup(MissionExitModal(stage) {
                gameOver = true
                currentPlayer.shotSettings.isSearching = false
                view.reloadScene()
            })
            GameMode.MissionTraining -> {
                gameOver = true
                currentPlayer.shotSettings.isSearching = false
                view.reloadScene()
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> stage.showPopup(GiveUpDialog(stage) {
                BattleFlow.defeatGame(this@BilliardScene)
                gameOver = true
                currentPlayer.shotSettings.isSearching = false
                view.exitGame()
            })
            else -> {}
        }
    }

    // Counts down while the app is in the background or not focused.
    private fun tickIdle() {
        if (GameState.INSTANCE.isMissionMode) {
            return
        }
        // The focus test needs an Activity context: with any other context the ?. call gives null,
        // not false, and only the background execution mode counts. Mission modes never count
        // down. Example: 100 unfocused seconds bring the count to 0 and lose the game.
        if (idleCountdown > 0 && (GlobalSettings.executionMode == ExecutionMode.BACKGROUND || (context as? Activity)?.hasWindowFocus() == false)) {
            val remaining = --idleCountdown
            // The turn timer button shows the seconds left.
            turnTimerButton?.setTexts("", remaining.toString() + app.battle.result.GameMode.Second.localize())
            if (idleCountdown == 0) {
                BattleFlow.defeatGame(this)
                view.reloadScene()
            }
        }
    }

    /**
     * Online shot clock: each second takes one off shotCountdown and shows it over the table in
     * the last 10 seconds, or every second with cheats on. At 0 the match ends through
     * BattleFlow.finishGame, passing whether idleCountdown is below 10; for example an
     * idleCountdown of 5 passes true.
     */
    private fun tickShotTimer() {
        if (!gameOver && GameState.INSTANCE.isOnlineMatchActive) {
            if (shotCountdown > 0) {
                shotCountdown--
                if (shotCountdown <= 10 || GlobalSettings.cheatOn) {
                    stage.showText(
                        shotCountdown.toString() + app.battle.result.GameMode.Second.localize(),
                        TableGuide.INSTANCE.centerX(),
                        TableGuide.INSTANCE.centerY()
                    )
                }
                if (shotCountdown == 0) {
                    BattleFlow.finishGame(this, idleCountdown < 10)
                }
            }
        }
    }

    /**
     * Builds the buttons only some modes have, then the chalk button for every mode and, in
     * developer mode, the cheat controls.
     */
    private fun createModeButtons() {
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                val rect = TableShapes.INSTANCE.rightPocketBounds
                infoText = PolygonShape(
                    rect.left, rect.top, rect.right, rect.bottom, TableShapes.INSTANCE.rightPocketPoints, ButtonColor.Brown
                ).apply {
                    setTexts(context.getString(2131689596))
                    setTextSize(30.0f)
                }
            }
            GameMode.Mission, GameMode.MissionTraining -> {
                val rect = TableShapes.INSTANCE.rightPocketBounds
                infoText = PolygonShape(
                    rect.left, rect.top, rect.right, rect.bottom, TableShapes.INSTANCE.rightPocketPoints, ButtonColor.Brown
                ).apply {
                    setTexts(context.getString(2131689596))
                    setTextSize(30.0f)
                }
                // The demo button sits at the table's bottom-left; the finish button, 258 units
                // left of the table's right edge, stays hidden until playDemo shows it.
                demoButton = ShapedButton2(context, 2131165354, TableGuide.INSTANCE.bounds.left, TableGuide.INSTANCE.bounds.bottom).apply {
                    setTexts(app.battle.result.GameMode.Demo.localize(), app.battle.result.GameMode.Play.localize())
                    setElevation(3.0f)
                    setTextSize(30.0f)
                }
                finishButton = ShapedButton2(
                    context, 2131165353, TableGuide.INSTANCE.bounds.right - 258.0f, TableGuide.INSTANCE.bounds.bottom
                ).apply {
                    setTexts(app.battle.result.GameMode.Demo.localize(), app.battle.result.GameMode.Finish.localize())
                    setElevation(3.0f)
                    setTextSize(30.0f)
                    isVisible = false
                }
                // updateSkillVisibility and updateSkillButtons skip mission modes, so these stay
                // hidden for the whole scene.
                skillPowerUpButton.isVisible = false
                guidanceButton.isVisible = false
                championButton.isVisible = false
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                // Shows idleCountdown in seconds; tickIdle updates the text.
                turnTimerButton = ShapedButton2(context, 2131165308, ScreenBounds.SCREEN_BOUNDS.left, TableGuide.INSTANCE.top).apply {
                    setTexts("", idleCountdown.toString() + app.battle.result.GameMode.Second.localize())
                }
            }
            else -> {}
        }
        val chalk = InventoryManager.INSTANCE.chalk
        chalkButton = ShapedButton2(context, 2131165303, ScreenBounds.SCREEN_BOUNDS.left, TableGuide.INSTANCE.top + 130.0f).apply {
            // Enabled only with diamonds to spend, a chalk level under 11 and no chalk left; at
            // level 11 or more consumeChalk chalks for free. Example: level 5, 0 chalk and 3
            // diamonds enable it.
            enabled = InventoryManager.INSTANCE.diamond.value > 0L && chalk.level < 11 && chalk.value == 0L
            setTexts("", app.battle.result.GameMode.ChargeChalk.localize(), "")
        }
        if (GlobalSettings.developerMode) {
            assistToggle = ShapedButton(
                ScreenBounds.SCREEN_BOUNDS.left + 120f,
                ScreenBounds.SCREEN_BOUNDS.bottom - 120f,
                ScreenBounds.SCREEN_BOUNDS.left + 240f,
                ScreenBounds.SCREEN_BOUNDS.bottom,
                "",
                ButtonColor.Brown,
                ButtonShape.Rect
            ).apply {
                setTexts("\uce58\ud2b8", if (GlobalSettings.cheatOn) "ON" else "OFF")
            }
            // cheatPanel takes touches and is drawn only while cheats are on.
            cheatPanel = StageControls(this)
        }
    }

    /**
     * Training gets Rotate, Replay, Retry and Free; battle modes get Rotate, plus Free in
     * developer mode; mission modes get none. showHelp relies on all four existing in Training.
     */
    private fun createShortcuts() {
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                val rotate = rotateMenuBar.add("Rotate", 2131165315)
                rotate.loadBitmap(context, 2131165316)
                // Whether the loaded bitmap is used follows isPlayable as read at construction.
                rotate.hasBitmap = GameState.INSTANCE.isPlayable
                rotateMenuBar.add("Replay", 2131165309)
                rotateMenuBar.add("Retry", 2131165310)
                rotateMenuBar.add("Free", 2131165306)
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                val rotate = rotateMenuBar.add("Rotate", 2131165315)
                rotate.loadBitmap(context, 2131165316)
                rotate.hasBitmap = GameState.INSTANCE.isPlayable
                if (GlobalSettings.developerMode) {
                    rotateMenuBar.add("Free", 2131165306)
                }
            }
            else -> {}
        }
    }

    private fun createPlayers() {
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                // A saved training layout is restored once and then cleared; onBallsStopped saves
                // one after each training miss, so a rebuilt training scene starts from the layout
                // the last miss left.
                if (GameState.INSTANCE.savedPosition != null) {
                    GameState.INSTANCE.savedPosition?.restore(TableGuide.INSTANCE.cushions)
                    GameState.INSTANCE.savedPosition = null
                }
                players.add(PlayerPanel(this, 0))
                BattleFlow.setMeToPlayer(context, players[0])
                playersReady = true
                redraw()
            }
            GameMode.Mission, GameMode.MissionTraining -> {
                players.add(PlayerPanel(this, 0))
                BattleFlow.setMeToPlayer(context, players[0])
                playersReady = true
                redraw()
            }
            // Two panels online; playersReady stays false until the match loads or a Position
            // message arrives.
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                players.add(PlayerPanel(this, 0))
                players.add(PlayerPanel(this, 1))
            }
            else -> {}
        }
        for (player in players) {
            // Every panel loads its resources, whatever the mode.
            player.load(context)
        }
    }

    /**
     * Puts back the table and aim as they were before the given shot. Power is zeroed, so nothing
     * is struck until the player pulls again, and both thickness and the aim ratio take the shot's
     * speedScale.
     */
    private fun restoreFromShot(shot: Shot) {
        shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
        currentPlayer.setTarget(shot.tip)
        turnPlayer().power = 0.0f
        currentPlayer.thickness = shot.speedScale
                currentPlayer.aimController.angle = shot.angle
        turnPlayer().updateGuide()
        currentPlayer.aimController.ratio = shot.speedScale
    }

    /**
     * Shows a chat only when theme, message and turn are all present and both tags resolve; turn
     * indexes players directly, so it must be 0 or 1.
     */
    private fun showChat(chat: ProtocolChat?) {
        val themeId = chat?.themeId
        val messageId = chat?.messageId
        val turn = chat?.turn
        if (themeId != null && messageId != null && turn != null) {
            val theme = ChatMessage.fromTag(themeId)
            val message = ThemePackage.fromTag(messageId)
            if (theme != null && message != null) {
                players[turn].showChat(Chat(theme, message))
            }
        }
    }

    /**
     * Outside mission modes the skill buttons and help button are shown only on the local player's
     * turn.
     */
    private fun updateSkillVisibility() {
        if (GameState.INSTANCE.gameMode != GameMode.Mission && GameState.INSTANCE.gameMode != GameMode.MissionTraining) {
            if (isMyTurn()) {
                skillPowerUpButton.isVisible = true
                guidanceButton.isVisible = true
                championButton.isVisible = true
                infoText?.isVisible = true
            } else {
                skillPowerUpButton.isVisible = false
                guidanceButton.isVisible = false
                championButton.isVisible = false
                infoText?.isVisible = false
            }
        }
    }

    /**
     * Opens the help overlay, mapping each help item to the area it points at. The MP area spans
     * the bottom-left cushion polygon, widened by 16 above and below.
     */
    private fun showHelp() {
        val mpRect = RectF(
            TableShapes.INSTANCE.bottomLeftCushionPoints[3].x,
            TableShapes.INSTANCE.bottomLeftCushionPoints[0].y - 16.0f,
            TableShapes.INSTANCE.bottomLeftCushionPoints[1].x,
            TableShapes.INSTANCE.bottomLeftCushionPoints[3].y + 16.0f
        )
        val items = mutableMapOf<HelpItem, RectF>(
            HelpItem.Thickness to TableGuide.INSTANCE.bounds,
            HelpItem.ThicknessButton to RectF(
                buttonThicknessLeft.left,
                buttonThicknessLeft.top,
                buttonThicknessRight.right,
                buttonThicknessRight.bottom
            ),
            HelpItem.Spin to spinPad,
            HelpItem.Stroke to currentPlayer.powerBar,
            HelpItem.Power to powerMeter
        )
        if (GameState.INSTANCE.gameMode == GameMode.Training) {
            items[HelpItem.TimeBonus] = timeBonusButton
            items[HelpItem.Mp] = mpRect
            items[HelpItem.SkillPowerUp] = skillPowerUpButton
            items[HelpItem.SkillGuidanceBonus] = guidanceButton
            items[HelpItem.SkillChampionChoice] = championButton
            items[HelpItem.ShortcutRotate] = rotateMenuBar.get("Rotate")!!
            items[HelpItem.ShortcutReplay] = rotateMenuBar.get("Replay")!!
            items[HelpItem.ShortcutRetry] = rotateMenuBar.get("Retry")!!
            items[HelpItem.ShortcutFree] = rotateMenuBar.get("Free")!!
            items[HelpItem.Skip] = skipButton
        }
        stage.showModal(GameOverlay(stage, items))
    }

    /**
     * Needs demoButton, so it shows only in mission modes; the panel gets the demo button and
     * playDemo as its callback.
     */
    private fun showMissionPanel() {
        if (demoButton != null) {
            stage.showPopup(MissionPanel(stage, demoButton!!) { playDemo() })
        }
    }

    /**
     * Picks one effect image, centered on the table's horizontal middle a third of the way down.
     * Any cushion before the first hit wins over rank; otherwise rank 1 picks Nice or Good at
     * random, 2 Great, 3 Excellent, and any other rank, 0 or 4 for example, Perfect. Only the
     * rank-1 images use the default motion.
     */
    private fun showShotEffect() {
        val x = TableGuide.INSTANCE.centerX()
        val y = TableGuide.INSTANCE.top + TableGuide.INSTANCE.height() / 3
        if (currentPlayer.result.cushionsBeforeHit > 0) {
            stage.showImage(
                imageEffectWow,
                x - imageEffectWow.width / 2,
                y - imageEffectWow.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        } else if (currentPlayer.result.rank == 1) {
            val image = if (RandomUtil.getRandom().nextBoolean()) imageEffectNice else imageEffectGood
            stage.showImage(image, x - image.width / 2, y - image.height / 2)
        } else if (currentPlayer.result.rank == 2) {
            stage.showImage(
                imageEffectGreat,
                x - imageEffectGreat.width / 2,
                y - imageEffectGreat.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        } else if (currentPlayer.result.rank == 3) {
            stage.showImage(
                imageEffectExcellent,
                x - imageEffectExcellent.width / 2,
                y - imageEffectExcellent.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        } else {
            stage.showImage(
                imageEffectPerfect,
                x - imageEffectPerfect.width / 2,
                y - imageEffectPerfect.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        }
    }

    /**
     * A value of 3 shows the toast on the third tick after it was set, unless a message arrives
     * first; the Toast is made on the main dispatcher because the ticks come from the timer
     * thread.
     */
    private fun tickNoResponse() {
        if (noResponseTimeoutToast > 0) {
            noResponseTimeoutToast--
            GlobalSettings.logInfo("noResponseTimeoutToast: $noResponseTimeoutToast")
            if (noResponseTimeoutToast == 0) {
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(context, app.battle.result.GameMode.WaitingResponse.localize(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Needs infoText, so it runs only in Training or mission modes; start calls it in Training
     * while isRanked is set. Power stays locked during the tutorial. Its finish callback unlocks
     * power, sets thickness to 0.5, clears isRanked so start does not run it again, grants the
     * tutorial achievement and queues a closing hint at the view center.
     */
    private fun startTutorial() {
        if (infoText != null) {
            val steps = mutableMapOf<ScreenSpec, RectF>(
                ScreenSpec.Shot to currentPlayer.powerBar,
                ScreenSpec.ThicknessDrag to TableGuide.INSTANCE.bounds,
                ScreenSpec.ThicknessDragDetail to TableGuide.INSTANCE.bounds,
                ScreenSpec.ThicknessButtonDetail to RectF(
                    buttonThicknessLeft.left,
                    buttonThicknessLeft.top,
                    buttonThicknessRight.right,
                    buttonThicknessRight.bottom
                ),
                ScreenSpec.ThicknessTap to TableGuide.INSTANCE.bounds,
                ScreenSpec.GuidanceBonus to guidanceButton,
                ScreenSpec.Spin to spinPad,
                ScreenSpec.Shot2 to currentPlayer.powerBar
            )
            stage.showPopup(TutorialOverlay(this, steps) {
                stage.dismissTopModal()
                currentPlayer.powerLocked = false
                turnPlayer().thickness = 0.5f
                GameState.INSTANCE.isRanked = false
                stage.achieve(AchievementType.Tutorial)
                val rect = RectF(
                    view.centerX(),
                    view.centerY() - 30.0f,
                    view.centerX(),
                    view.centerY() + 30.0f
                )
                FocusQueue.INSTANCE.enqueue(
                    FocusData(
                        FocusTarget.None,
                        RectF(rect),
                        false,
                        true,
                        context.getString(ScreenSpec.Finish.layoutRes),
                        ShortcutAlign.Top,
                        Paint.Align.CENTER,
                        {},
                        { redraw() }
                    )
                )
                stage.requestReview()
            })
            currentPlayer.powerLocked = true
        }
    }

    /**
     * Restores the mission's starting layout (the current mission, or the training mission in
     * MissionTraining), starts a turn and shows the demo controls and mission panel again.
     */
    private fun restartMission() {
        if (GameState.INSTANCE.gameMode == GameMode.Mission) {
            Mission.setPositions(TableGuide.INSTANCE.cushions, Mission.getCurrentMission().positions)
        } else if (GameState.INSTANCE.gameMode == GameMode.MissionTraining) {
            Mission.setPositions(TableGuide.INSTANCE.cushions, GameState.INSTANCE.aiLevel.positions)
        }
        startTurn()
        demoButton?.isVisible = true
        infoText?.isVisible = true
        showMissionPanel()
    }

    /**
     * Decides the next turn in battle modes: a scoring shot keeps the turn (StartShotTimer), a
     * miss passes it (ChangeTurn). Online, this side acts only after Firestore confirms the
     * message; with isReversed it acts at once.
     */
    private fun evaluateShot() {
        if (turnPlayer().result.points > 0) {
            if (GameState.INSTANCE.isOnlineMatchActive) {
                GlobalSettings.logInfo("p" + (currentPlayer.seat + 1) + ": \ub4dd\uc810 \uc131\uacf5!")
                val params = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to currentPlayer.seat)
                FirestoreRepository.notifyMatchGame(AnalyticsEvent.StartShotTimer, params) { success ->
                    if (success) {
                        startTurn()
                    }
                }
            }
            if (GameState.INSTANCE.isReversed) {
                startTurn()
            }
        } else {
            if (GameState.INSTANCE.isOnlineMatchActive) {
                GlobalSettings.logInfo("p" + (currentPlayer.seat + 1) + ": \ub4dd\uc810 \uc2e4\ud328!")
                val params = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to currentPlayer.seat)
                FirestoreRepository.notifyMatchGame(AnalyticsEvent.ChangeTurn, params) { success ->
                    if (success) {
                        changeTurn()
                        startTurn()
                    }
                }
            }
            if (GameState.INSTANCE.isReversed) {
                changeTurn()
                startTurn()
            }
        }
    }

    private fun startShotTimer(player: PlayerPanel) {
        // Only one shot timer runs at a time. A new timer starts only after some path sets
        // shotTimerJob to null, as tryShot, the Shot message, stopGame and the clock's time-out
        // (countDownTurn) do.
        if (!gameOver && shotTimerJob == null && player.shotTime > 0.0f) {
            // Each turn starts with the full shot time; the clock bar and seconds are shown and
            // blinking is stopped before the countdown starts.
            player.remainingTime = player.shotTime
            timerBar.setVisible(true)
            timerLabel.setVisible(true)
            clearTimer()
            redraw()
            shotTimerJob = CoroutineScope(Dispatchers.Default).launch {
                GameController.countDownTurn(this@BilliardScene, player)
            }
        }
    }

    /**
     * Opens the one match listener, only when matching gives a reference, a turn and an enemy id.
     * Every message clears the no-response countdown and sets isFirstShot, then is dispatched by
     * key; the view is redrawn even for a null game.
     */
    private fun subscribeGame() {
        val reference = User.INSTANCE.matching?.reference
        val turn = User.INSTANCE.matching?.turn
        val enemyId = User.INSTANCE.matching?.enemyId
        if (gameListener == null && turn != null && reference != null && enemyId != null) {
            val uid = User.INSTANCE.uid
            gameListener = FirestoreRepository.subscribePlayMatchGame(uid!!) { game ->
                if (game != null) {
                    noResponseTimeoutToast = 0
                    GameState.INSTANCE.isFirstShot = true
                    GlobalSettings.logInfo("subscribeGame.protocol: $game")
                    when (game.key) {
                        AnalyticsEvent.Join.key -> {
                            // The opponent joined: the waiting timeout is cancelled and the match
                            // loaded.
                            waitingJob?.cancel()
                            joinGame(reference)
                        }
                        AnalyticsEvent.Exit.key -> {
                            // The opponent left: the game stops, counts as a win by exit, and an
                            // alert with the opponent's name leads out of the game.
                            stopGame()
                            BattleFlow.winGame(this, WinType.Exit)
                            val enemyTurn = User.INSTANCE.matching?.enemyTurn
                            val profile = players[enemyTurn!!].profile
                            showAlert(profile?.firstName + profile?.lastName + app.battle.result.GameMode.AlertExitPlayer.localize()) {
                                view.exitGame()
                            }
                        }
                        AnalyticsEvent.Position.key -> {
                            BattleFlow.applyPosition(game.position)
                            turnPlayer().prepareCue()
                            turnPlayer().updateGuide()
                            playersReady = true
                        }
                        AnalyticsEvent.Angle.key -> BattleFlow.applyAngle(currentPlayer, game.angle)
                        AnalyticsEvent.Spin.key -> BattleFlow.applySpin(currentPlayer, game.spin)
                        AnalyticsEvent.Power.key -> BattleFlow.applyPower(currentPlayer, game.power)
                        AnalyticsEvent.Stroke.key -> BattleFlow.applyStroke(currentPlayer, game.stroke)
                        // A full shot from the opponent: the shot clock is reset as tryShot does,
                        // every part of the shot state is applied to the turn player, and the ball
                        // is struck only if a power came with it.
                        AnalyticsEvent.Shot.key -> {
                            shotCountdown = 30
                            shotTimerJob?.cancel()
                            shotTimerJob = null
                            BattleFlow.applyPosition(game.position)
                            BattleFlow.applyAngle(turnPlayer(), game.angle)
                            BattleFlow.applySpin(turnPlayer(), game.spin)
                            BattleFlow.applyPower(turnPlayer(), game.power)
                            BattleFlow.applyStroke(turnPlayer(), game.stroke)
                            if (game.power != null) {
                                doShot()
                            }
                        }
                        AnalyticsEvent.Rotate.key -> TableGuide.INSTANCE.rotateTable(currentPlayer)
                        AnalyticsEvent.StoppedBall.key -> {
                            val stopped = User.INSTANCE.matchGame?.numberOfPlayerOnBallsStopped?.incrementAndGet()
                            GlobalSettings.logInfo("subscribeGame.stoppedPlayer: $stopped")
                            // The counter is the one onBallsStopped increments for the local stop.
                            // On the shooter's side with shotLimit 2, the local stop and one
                            // report reach 2, and evaluateShot runs from whichever comes second; a
                            // null counter or a count short of the limit starts the 3-second
                            // no-response wait.
                            if (stopped == null || stopped != GameState.INSTANCE.gameMode.shotLimit) {
                                noResponseTimeoutToast = 3
                            } else {
                                evaluateShot()
                            }
                        }
                        AnalyticsEvent.StartShotTimer.key -> startTurn()
                        AnalyticsEvent.ChangeTurn.key -> {
                            changeTurn()
                            startTurn()
                        }
                        AnalyticsEvent.Chat.key -> showChat(game.chat)
                    }
                }
                redraw()
            }
        }
    }

    /**
     * Awards shot achievements for the local player's scoring shots outside mission modes.
     * Example: one cushion before the hit and two after make 3, which unlocks both achievements.
     */
    private fun checkAchievements() {
        if (isMyTurn() && !GameState.INSTANCE.isMissionMode && currentPlayer.result.points > 0) {
            if (currentPlayer.result.cushionsBeforeHit > 0) {
                stage.unlockAchievement(AchievementType.FirstBankShot)
            }
            if (currentPlayer.result.cushionsBeforeHit + currentPlayer.result.cushionsAfterHit >= 3) {
                stage.unlockAchievement(AchievementType.FirstThreeCushionShot)
            }
        }
    }

    /**
     * After 10 seconds without a Join message, the loading screen hides and an alert reloads the
     * scene.
     */
    private fun waitForOpponent() {
        waitingJob = CoroutineScope(Dispatchers.Default).launch {
            delay(10000L)
            view.eventHandler.hideLoading()
            showAlert(app.battle.result.GameMode.AlertWaitingTimeout.localize()) { view.reloadScene() }
        }
    }

    /**
     * Hides the skill and help buttons during shots, replays and demos; updateSkillVisibility
     * shows them again.
     */
    fun hideSkills() {
        skillPowerUpButton.isVisible = false
        guidanceButton.isVisible = false
        championButton.isVisible = false
        infoText?.isVisible = false
    }

    fun isMe(uid: String?): Boolean = uid == User.INSTANCE.uid

    /**
     * Whether the local player wins: the turn player wins once at its goal (a game ends on its
     * score only then); otherwise the local player must lead every other player at the table.
     */
    fun isWinner(): Boolean {
        // Without matching, the local player is taken as seat 0.
        val me = playerAt(User.INSTANCE.matching?.turn ?: 0)
        if (currentPlayer.score >= currentPlayer.targetScore) {
            return currentPlayer === me
        }
        // Strictly ahead: a tie with any other player gives false, and a lone player always gives
        // true.
        return players.all { it === me || me.score > it.score }
    }

    fun isMyTurn(): Boolean = currentPlayer.uid == User.INSTANCE.uid

    /**
     * Decodes every bitmap the scene draws; ball and shadow images are looked up by name with the
     * table size, for example game_ball_red_3 on a three-ball table.
     */
    fun load() {
        val resources = context.resources
        imageBg = BitmapFactory.decodeResource(resources, R.drawable.game_table, BitmapUtils.argbOptions)
        imageEffectNice = BitmapFactory.decodeResource(context.resources, 2131165542, BitmapUtils.argbOptions)
        imageEffectGood = BitmapFactory.decodeResource(context.resources, 2131165539, BitmapUtils.argbOptions)
        imageEffectGreat = BitmapFactory.decodeResource(context.resources, 2131165540, BitmapUtils.argbOptions)
        imageEffectExcellent = BitmapFactory.decodeResource(context.resources, 2131165538, BitmapUtils.argbOptions)
        imageEffectPerfect = BitmapFactory.decodeResource(context.resources, 2131165543, BitmapUtils.argbOptions)
        imageEffectKiss = BitmapFactory.decodeResource(context.resources, 2131165541, BitmapUtils.argbOptions)
        imageEffectWow = BitmapFactory.decodeResource(context.resources, 2131165544, BitmapUtils.argbOptions)
        imageTimeBonus = BitmapFactory.decodeResource(context.resources, 2131165321, BitmapUtils.argbOptions)
        imageTimeBonusOff = BitmapFactory.decodeResource(context.resources, 2131165322, BitmapUtils.argbOptions)
        if (GameState.INSTANCE.gameMode == GameMode.Mission || GameState.INSTANCE.gameMode == GameMode.MissionTraining) {
            imageDemo = BitmapFactory.decodeResource(context.resources, 2131165355, BitmapUtils.argbOptions)
        }
        val level = GameState.INSTANCE.tableSize
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_yellow_$level", "drawable", context.packageName),
                BitmapUtils.argbOptions
            )
        )
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_white_$level", "drawable", context.packageName),
                BitmapUtils.argbOptions
            )
        )
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_red_$level", "drawable", context.packageName),
                BitmapUtils.argbOptions
            )
        )
        imageBallShadow = BitmapFactory.decodeResource(
            context.resources,
            context.resources.getIdentifier("game_ball_shadow_$level", "drawable", context.packageName),
            BitmapUtils.argbOptions
        )
        // Ball 0 gets yellow, 1 white, and 2 and any later ball red, so a four-ball table has two
        // red balls.
        TableGuide.INSTANCE.cushions.forEachIndexed { index, ball ->
            ball.setImage(imageBalls[Math.min(index, 2)])
        }
        spinPad.loadBitmaps(context)
        scoreOverlay.init(context)
        powerMeter.attachContext(context)
    }

    /**
     * Cancels any pending automatic next turn, then shows the success screen once Mission.level()
     * exceeds the mission count, or restarts play for the next mission.
     */
    fun nextMission() {
        missionJob?.cancel()
        if (Mission.level() > Mission.getMissionSize()) {
            stage.showPopup(MissionSuccessScreen(stage))
        } else {
            restartMission()
        }
    }

    /**
     * Wraps by players.size, unlike changeTurn, which wraps by shotLimit.
     */
    fun nextPlayer(): PlayerPanel = players[(turnIndex + 1) % players.size]

    /**
     * The back key is always consumed and leads to giveUp.
     */
    fun onBackPressed(): Boolean {
        giveUp()
        return true
    }

    /**
     * Only Training and mission modes start a turn here; battle modes start theirs from joinGame
     * or from Firestore messages.
     */
    fun start() {
        when (GameState.INSTANCE.gameMode) {
            GameMode.Training -> {
                startTurn()
                if (GameState.INSTANCE.isRanked) {
                    startTutorial()
                }
            }
            GameMode.Mission, GameMode.MissionTraining -> startTurn()
            else -> {}
        }
    }

    fun applyRemoteShot(shot: Shot?) = applyShot(shot)

    /**
     * Loads a shot into the aim. With champion choice active, the shot is kept as pendingShot, a
     * copy tied to the current balls, and its power is shown on a human's power bar; otherwise the
     * power is shown only with cheats on. A null shot only refreshes the guide, buttons and view.
     */
    fun applyShot(shot: Shot?) {
        if (shot != null) {
            if (currentPlayer.championChoice.isActive()) {
                currentPlayer.pendingShot = Shot.copyOf(TableGuide.INSTANCE.cushions, shot)
                currentPlayer.setTarget(shot.tip)
                if (!currentPlayer.isAi) {
                    currentPlayer.powerBar.updatePower(shot.force) { redraw() }
                }
                currentPlayer.thickness = shot.speedScale
                                currentPlayer.aimController.angle = shot.angle
                currentPlayer.aimController.ratio = shot.speedScale
            } else {
                currentPlayer.setTarget(shot.tip)
                if (!currentPlayer.isAi && GlobalSettings.cheatOn) {
                    currentPlayer.powerBar.updatePower(shot.force) { redraw() }
                }
                currentPlayer.thickness = shot.speedScale
                                currentPlayer.aimController.angle = shot.angle
                currentPlayer.aimController.ratio = shot.speedScale
            }
        }
        turnPlayer().updateGuide()
        updateSkillVisibility()
        updateShortcuts()
        updateSkillButtons()
        redraw()
    }

    /**
     * Routes a touch to the first control that takes it, in fixed order: cue button, cheat toggle,
     * replay overlay, turn timer, chalk, time bonus, demo, finish, player panels, then the shot
     * controls, open only on the local player's turn while no path search runs and shots are not
     * locked. Every path returns true, so the view always consumes the event, and any touch marks
     * the app as foreground.
     */
    fun onTouch(event: MotionEvent): Boolean {
        GlobalSettings.executionMode = ExecutionMode.FOREGROUND
        if (cueButton.onTouch(event, { redraw() }, {}, {}, { giveUp() })) {
            redraw()
            return true
        }
        val toggle = assistToggle
        if (toggle != null) {
            if (toggle.onTouch(event, { redraw() }, {}, {}, {
                    toggleCheat()
                    redraw()
                })
            ) {
                redraw()
                return true
            }
        }
        // During replay, after the cue button and cheat toggle, the review overlay takes every
        // touch.
        if (GameState.INSTANCE.isReplay) {
            reviewOverlay.onTouchEvent(event, this)
            return true
        }
        val timerButton = turnTimerButton
        if (timerButton != null) {
            if (timerButton.handleTouch(event, { redraw() }, {}, {}, { BattleFlow.showPause(stage) })) {
                redraw()
                return true
            }
        }
        val chalk = chalkButton
        if (chalk != null) {
            if (chalk.onTouch(event, { redraw() }, {}, {}, {
                    chalkButton?.enabled = !StageActions.chargeChalkWithDiamond(this)
                })
            ) {
                redraw()
                return true
            }
        }
        if (timeBonusButton.onTouch(event, { redraw() }, {}, {}, { refillTimeBonus() })) {
            redraw()
            return true
        }
        val demo = demoButton
        if (demo != null) {
            if (demo.onTouch(event, { redraw() }, {}, {}, {
                    if (GlobalSettings.cheatOn) {
                        playDemo()
                    } else {
                        demoButton?.isVisible = false
                        view.eventHandler.sendAppEvent(EventCode.AdShowMissionDemo)
                    }
                })
            ) {
                redraw()
                return true
            }
        }
        val finish = finishButton
        if (finish != null) {
            if (finish.onTouch(event, { redraw() }, {}, {}, {
                    finishButton?.isVisible = false
                    // The simulation is stopped and given 100 ms to end before the next mission is
                    // set up.
                    CoroutineScope(Dispatchers.Default).launch {
                        ActorTimer.stopRunning()
                        delay(100L)
                        nextMission()
                    }
                })
            ) {
                redraw()
                return true
            }
        }
        for (player in players) {
            if (player.onTouch(event)) {
                redraw()
                return true
            }
        }
        if (isMyTurn() && !currentPlayer.shotSettings.isSearching && !GameState.INSTANCE.isShotLockedFlag) {
            val info = infoText
            if (info != null) {
                if (info.onTouch(event, { redraw() }, {}, {}, { showHelp() })) {
                    redraw()
                    return true
                }
            }
            if (skillPowerUpButton.onTouch(event, { redraw() }, {}, {}, {
                    if (turnPlayer().useSkill(Skill.PowerUp)) {
                        stage.showText(app.battle.result.GameMode.PowerUp.localize(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
                        updateSkillButtons()
                    } else {
                        showToast(app.battle.result.GameMode.NotEnoughMp.localize())
                    }
                })
            ) {
                redraw()
                return true
            }
            if (guidanceButton.onTouch(event, { redraw() }, {}, {}, { useGuidanceBonus() })) {
                redraw()
                return true
            }
            if (championButton.onTouch(event, { redraw() }, {}, {}, { useChampionChoice() })) {
                redraw()
                return true
            }
            if (rotateMenuBar.dispatchTouch(event, this)) {
                redraw()
                return true
            }
            // While balls move, only the skip button reacts; any other touch is swallowed.
            if (ballsMoving) {
                if (skipButton.onTouch(event, { redraw() }, {}, {}, {
                        skipButton.isVisible = false
                        if (!skipTipShown) {
                            skipTipShown = true
                            self.stage.showText(HelpItem.Skip.message, TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
                        }
                        // Skipping fast-forwards the running simulation; outside a recording the
                        // skill buttons are hidden first.
                        if (TableGuide.INSTANCE.isRecording) {
                            ActorTimer.startSkipping()
                        } else {
                            self.hideSkills()
                            ActorTimer.startSkipping()
                        }
                    })
                ) {
                    redraw()
                    return true
                }
                redraw()
                return true
            }
            if (GlobalSettings.cheatOn) {
                val panel = cheatPanel
                if (panel != null) {
                    if (panel.handleTouch(event, this)) {
                        redraw()
                        return true
                    }
                }
            }
            // While the table is in selection mode it gets the touch before the fine buttons.
            if (TableGuide.INSTANCE.isSelecting && TableGuide.INSTANCE.onTouchEvent(event, this)) {
                redraw()
                return true
            }
            // A fine button turns the aim once when the callback's flag is false, then after 500
            // ms keeps turning every 50 ms while held; its release handler cancels the job.
            // Example: a one-second hold turns about 1 + 10 steps.
            if (buttonThicknessLeft.onTouch(event, { redraw() }, {
                    GlobalSettings.logInfo("buttonThicknessLeft.it: $it")
                    if (!it) {
                        currentPlayer.aimController.rotate(-0.0007142857f)
                        thicknessJob = CoroutineScope(Dispatchers.Default).launch {
                            delay(500L)
                            while (buttonThicknessLeft.pressed) {
                                currentPlayer.aimController.rotate(-0.0007142857f)
                                redraw()
                                delay(50L)
                            }
                        }
                    }
                }, {}, {
                    thicknessJob?.cancel()
                    thicknessJob = null
                })
            ) {
                redraw()
                return true
            }
            if (buttonThicknessRight.onTouch(event, { redraw() }, {
                    GlobalSettings.logInfo("buttonThicknessRight.it: $it")
                    if (!it) {
                        currentPlayer.aimController.rotate(0.0007142857f)
                        thicknessJob = CoroutineScope(Dispatchers.Default).launch {
                            delay(500L)
                            while (buttonThicknessRight.pressed) {
                                currentPlayer.aimController.rotate(0.0007142857f)
                                redraw()
                                delay(50L)
                            }
                        }
                    }
                }, {}, {
                    thicknessJob?.cancel()
                    thicknessJob = null
                })
            ) {
                redraw()
                return true
            }
            when (event.actionMasked) {
                // A second finger lifting either cancels a power drag with zero power, or moves a
                // spin aim into a power press with a text 210 units above the finger for 2.5 s, or
                // turns fine mode into a spin aim.
                MotionEvent.ACTION_POINTER_UP -> {
                    if (currentPlayer.powerBar.isDragging()) {
                        turnPlayer().power = 0.0f
                        turnPlayer().powerBar.release()
                    } else if (spinPad.isAiming) {
                        spinPad.cancelAim()
                        currentPlayer.powerBar.press(event.x, event.y)
                        stage.showText(
                            context.getString(2131689721),
                            event.x,
                            event.y - 210.0f,
                            duration = 2500L
                        )
                    } else if (TableGuide.INSTANCE.isFineModeActive) {
                        TableGuide.INSTANCE.setFineMode(false)
                        spinPad.startAim(currentPlayer, event.x, event.y)
                    }
                    return true
                }
                // Lifting the last finger ends a spin aim, or fires the shot after a power drag.
                MotionEvent.ACTION_UP -> {
                    if (spinPad.isAiming) {
                        spinPad.cancelAim()
                        return true
                    }
                    if (currentPlayer.powerBar.isDragging()) {
                        turnPlayer().powerBar.release()
                        tryShot()
                        return true
                    }
                }
            }
            // The turn player's power control takes the touch and calls tryShot when it fires.
            if (turnPlayer().onPowerTouch(event) { tryShot() }) {
                redraw()
                return true
            }
            // The spin pad needs chalk: without it an alert shows, a different one in Training,
            // otherwise the chalk is applied.
            if (spinPad.onTouchEvent(event, currentPlayer) {
                    if (!turnPlayer().useChalk) {
                        if (GameState.INSTANCE.gameMode == GameMode.Training) {
                            showToast(app.battle.result.GameMode.AlertNotEnoughChalkAndCharge.localize())
                        } else {
                            showToast(app.battle.result.GameMode.AlertNotEnoughChalk.localize())
                        }
                    } else {
                        turnPlayer().applyChalk()
                    }
                }
            ) {
                redraw()
                return true
            }
            // Whatever is left goes to the table itself.
            if (TableGuide.INSTANCE.onTouchEvent(event, this)) {
                redraw()
                return true
            }
            event.action
        }
        return true
    }

    /**
     * Charges the entry fee; on success the fee listener opens, on failure the shop is shown.
     */
    fun enterGame() {
        FirestoreRepository.chargeFee(ButtonAction.EnterGame) { success ->
            if (success) {
                subscribeFee()
            } else {
                stage.navigateTo(SceneType.Shop)
            }
        }
    }

    /**
     * Advances the turn by GameState.INSTANCE.gameMode.shotLimit rather than players.size. With 2 players
     * the turn goes 0 → 1 → 0, and every wrap back to 0 ends a round. With 1 player every call
     * ends a round.
     */
    fun changeTurn() {
        val previous = turnIndex
        turnIndex = (previous + 1) % GameState.INSTANCE.gameMode.shotLimit
        GlobalSettings.logInfo("turn changed: $previous to $turnIndex")
        if (turnIndex == 0) {
            GameState.INSTANCE.advanceTurn(players)
        }
        Feedback.play("TurnChange")
    }

    /**
     * Frees every decoded bitmap and those of the spin pad and panels; each is recycled only if
     * not yet recycled, so a second call frees nothing twice. load must have run first.
     */
    fun recycle() {
        if (!imageBg.isRecycled) {
            imageBg.recycle()
        }
        if (!imageEffectNice.isRecycled) {
            imageEffectNice.recycle()
        }
        if (!imageEffectGood.isRecycled) {
            imageEffectGood.recycle()
        }
        if (!imageEffectGreat.isRecycled) {
            imageEffectGreat.recycle()
        }
        if (!imageEffectExcellent.isRecycled) {
            imageEffectExcellent.recycle()
        }
        if (!imageEffectPerfect.isRecycled) {
            imageEffectPerfect.recycle()
        }
        if (!imageEffectKiss.isRecycled) {
            imageEffectKiss.recycle()
        }
        if (!imageEffectWow.isRecycled) {
            imageEffectWow.recycle()
        }
        if (imageTimeBonus != null) {
            if (!imageTimeBonus?.isRecycled!!) {
                imageTimeBonus?.recycle()
            }
        }
        if (imageTimeBonusOff != null) {
            if (!imageTimeBonusOff?.isRecycled!!) {
                imageTimeBonusOff?.recycle()
            }
        }
        if (imageDemo != null) {
            if (!imageDemo?.isRecycled!!) {
                imageDemo?.recycle()
            }
        }
        for (bitmap in imageBalls) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        if (!imageBallShadow.isRecycled) {
            imageBallShadow.recycle()
        }
        spinPad.recycle()
        for (player in players) {
            player.recycle()
        }
    }

    /**
     * Draws in layers from back to front: table, recording, aim lines, balls, clock, power meter,
     * buttons and controls, player panels, spin pad, review overlay, then fading texts on top.
     */
    fun draw(canvas: Canvas) {
        canvas.drawBitmap(imageBg, 0.0f, 0.0f, null)
        TableGuide.INSTANCE.drawRecording(canvas, currentPlayer)
        // The trajectory and ghost ball show only while balls rest and no selection runs.
        if (playersReady && !ballsMoving && !TableGuide.INSTANCE.isSelecting) {
            TrajectoryRenderer.INSTANCE.drawTrajectory(canvas, currentPlayer)
            TrajectoryRenderer.INSTANCE.drawGhostBall(canvas, currentPlayer)
        }
        if (playersReady) {
            TableGuide.INSTANCE.drawCushions(canvas, imageBallShadow)
        }
        if (!GameState.INSTANCE.isPractice && !GameState.INSTANCE.isReplay) {
            scoreOverlay.drawTimer(canvas, playTime)
        }
        // During a recording the foul mark follows the recorded shot; otherwise the current
        // result.
        if (TableGuide.INSTANCE.isRecording) {
            powerMeter.draw(canvas, currentPlayer.lastShot.isFoul)
        } else {
            scoreOverlay.drawImage(canvas, titleText)
            powerMeter.draw(canvas, currentPlayer.result.isFoul)
        }
        cueButton.draw(canvas)
        if (!GameState.INSTANCE.isReplay) {
            if (GlobalSettings.cheatOn) {
                assistToggle?.draw(canvas)
                cheatPanel?.draw(canvas)
            }
            rotateMenuBar.draw(canvas)
            timeBonusButton.draw(canvas)
            skillPowerUpButton.draw(canvas)
            guidanceButton.draw(canvas)
            championButton.draw(canvas)
            infoText?.draw(canvas)
            demoButton?.draw(canvas)
            finishButton?.draw(canvas)
            turnTimerButton?.draw(canvas)
            chalkButton?.draw(canvas)
            skipButton.draw(canvas)
            // The gauge is drawn under the icon, and the off icon covers it while the button is
            // not selected.
            if (timeBonusButton.isVisible) {
                timeBonusGauge.draw(canvas)
                val bonusImage = imageTimeBonus
                if (bonusImage != null) {
                    canvas.drawBitmap(bonusImage, timeBonusButton.left, timeBonusButton.top, null)
                }
                val bonusOffImage = imageTimeBonusOff
                if (bonusOffImage != null && !timeBonusButton.isSelected) {
                    canvas.drawBitmap(bonusOffImage, timeBonusButton.left, timeBonusButton.top, null)
                }
            }
            val demo = demoButton
            val demoImage = imageDemo
            if (demo != null && demoImage != null) {
                val popup = stage.topModal
                // The demo image is hidden while MissionPanel is the top modal.
                if (demo.isVisible && popup !is MissionPanel) {
                    canvas.drawBitmap(demoImage, demo.left, demo.top, null)
                }
            }
            if (TableGuide.INSTANCE.isSelecting) {
                // While selecting, drawing stops here: player panels, spin pad, review overlay and
                // fading texts are left out.
                return
            }
            if (!ballsMoving && !GameState.INSTANCE.isShotLockedFlag && isMyTurn()) {
                buttonThicknessLeft.draw(canvas)
                buttonThicknessRight.draw(canvas)
                canvas.drawText(
                    app.battle.result.GameMode.FineControl.localize(),
                    buttonThicknessLeft.right,
                    buttonThicknessLeft.bottom - 12.0f,
                    PaintPool.INSTANCE.shadowPaint
                )
            }
            if (isMyTurn() && !GameState.INSTANCE.isShotLockedFlag) {
                turnPlayer().drawControls(canvas)
                turnPlayer().drawTimeBonus(canvas, timeBonusButton)
            }
        }
        if (playersReady) {
            for (player in players) {
                player.draw(canvas, turnIndex, ballsMoving)
            }
        }
        // The spin pad shows when shots are not locked or on Beginner difficulty; while balls move
        // it is drawn for the turn player with -1 instead of nextPlayer.
        if (!GameState.INSTANCE.isShotLockedFlag || GameState.INSTANCE.difficulty == Difficulty.Beginner) {
            if (ballsMoving) {
                spinPad.draw(canvas, turnPlayer(), -1)
            } else {
                spinPad.draw(canvas, currentPlayer, currentPlayer.nextPlayer)
            }
        }
        if (GameState.INSTANCE.isReplay) {
            reviewOverlay.draw(canvas)
        }
        if (stage.fadeoutTextsValue.size > 0) {
            for (effect in stage.fadeoutTextsValue) {
                effect.draw(canvas)
            }
        }
    }

    /**
     * Replays the turn player's last shot as a recording. If the simulation is running, only a
     * running recording is interrupted; during a live shot the call does nothing.
     */
    fun replay() {
        if (turnPlayer().history.size > 0) {
            stage.showText(GameAction.Replay.label(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
            CoroutineScope(Dispatchers.Default).launch {
                if (ActorTimer.isActive()) {
                    GlobalSettings.logInfo("replay(): ActionThread is running.")
                    if (TableGuide.INSTANCE.isRecording) {
                        TableGuide.INSTANCE.stopRecording()
                        ActorTimer.stopRunning()
                        delay(100L)
                        clearShot()
                    } else {
                        return@launch
                    }
                }
                hideSkills()
                rotateMenuBar.setAllEnabled(false)
                rotateMenuBar.get("Replay")?.blink(1200L) { redraw() }
                // The replay keeps its own copy of the last shot; the balls go back to its start
                // layout and the cue is pulled to its force.
                currentPlayer.replayShot.copyFrom(currentPlayer.lastShot, false)
                currentPlayer.replayShot.reset()
                restoreFromShot(turnPlayer().lastShot)
                currentPlayer.aimController.progress = currentPlayer.lastShot.force
                ballsMoving = false
                redraw()
                // Swing the cue back and forth before the replayed stroke.
                self.pullCue(currentPlayer.lastShot.force)
                delay(200L)
                self.releaseCue(currentPlayer.lastShot.force)
                delay(200L)
                self.pullCue(currentPlayer.lastShot.force)
                delay(200L)
                self.releaseCue(currentPlayer.lastShot.force)
                delay(200L)
                self.pullCue(currentPlayer.lastShot.force)
                currentPlayer.aimController.fadeOut({ redraw() }, {})
                Feedback.play("Shot", currentPlayer.lastShot.force)
                TableGuide.INSTANCE.ballColors.clear()
                ballsMoving = true
                TableGuide.INSTANCE.startRecording()
                // Struck with the recorded tip, angle, force and speed scale; the loop gets 12L as
                // its second argument, where doShot passes none.
                currentPlayer.startPoint.strike(
                    currentPlayer.lastShot.tip,
                    currentPlayer.lastShot.angle,
                    currentPlayer.lastShot.force,
                    currentPlayer.lastShot.speedScale
                )
                ActorTimer.runTimedLoop(self, 12L)
            }
        }
    }

    /**
     * Chalks the cue once per shot for the local player. Level 11 or more chalks for free;
     * otherwise one chalk is spent and reported to Firestore. Example: 1 chalk left becomes 0,
     * triggers onChalkEmpty, and shows the chalk button if diamonds remain. With no chalk and a
     * lower level, useChalk stays false and the spin pad refuses.
     */
    fun consumeChalk() {
        if (turnPlayer().useChalk) {
            GlobalSettings.logInfo("consumeChalk.p" + (currentPlayer.seat + 1) + ".useChalk: " + currentPlayer.useChalk)
            return
        }
        if (isMyTurn()) {
            val uid = turnPlayer().uid
            val chalk = InventoryManager.INSTANCE.chalk
            if (chalk.level >= 11) {
                turnPlayer().useChalk = true
                Feedback.play("Chalk")
                return
            }
            if (uid != null && chalk.value > 0L) {
                FirestoreRepository.consumeChalk(uid, chalk.id) {}
                Feedback.play("Chalk")
                chalk.value = chalk.value - 1L
                currentPlayer.chalk?.value = chalk.value
                if (chalk.value < 1L) {
                    InventoryManager.INSTANCE.onChalkEmpty()
                }
                turnPlayer().useChalk = true
                if (chalk.value == 0L && InventoryManager.INSTANCE.diamond.value > 0L) {
                    chalkButton?.isVisible = true
                }
                redraw()
                GlobalSettings.logInfo("consumeChalk.me.value: " + chalk.value)
            }
        }
    }

    /**
     * Pulls the cue back in 11 steps, 30 ms apart, from 0 to power. Example: power 0.8 gives 0,
     * 0.08, ..., 0.8 over about 330 ms.
     */
    suspend fun pullCue(power: Float = turnPlayer().power) {
        val steps = 10
        for (step in 0..steps) {
            currentPlayer.aimController.progress = step * power / steps
            redraw()
            delay(30L)
        }
    }

    /**
     * The same 11 steps in reverse, from power back to 0.
     */
    suspend fun releaseCue(power: Float = turnPlayer().power) {
        val steps = 10
        for (step in 0..steps) {
            currentPlayer.aimController.progress = (steps - step) * power / steps
            redraw()
            delay(30L)
        }
    }

    fun onTouchRelease() = tryShot()

    /**
     * Fires the turn player's shot; power under 0.01 is ignored. Outside mission modes a shot
     * needs time left on the clock; it resets the online shot clock to 30, stops fine-button input
     * and the turn countdown, then shoots and sends the shot to the opponent. Mission modes shoot
     * directly.
     */
    fun tryShot() {
        if (turnPlayer().power < 0.01f) {
            return
        }
        if (!GameState.INSTANCE.isMissionMode) {
            if (turnPlayer().remainingTime > 0.0f) {
                shotCountdown = 30
                buttonThicknessLeft.pressed = false
                buttonThicknessRight.pressed = false
                releaseThicknessButtons()
                shotTimerJob?.cancel()
                shotTimerJob = null
                doShot()
                BattleFlow.sendShot(turnPlayer())
            }
        } else {
            doShot()
        }
    }

    /**
     * ActionListener callback; it only redraws.
     */
    override fun onFinish() {
        redraw()
    }

    /**
     * Shows one dialog with all messages and passes confirm as its callback.
     */
    fun showAlert(vararg messages: String, confirm: () -> Unit) {
        stage.showMessageDialog(arrayOf(*messages)) { confirm() }
    }

    /**
     * One simulation step. A kiss between balls shows the kiss image centered on the ball and just
     * above it; when all balls stop, the finish callback runs.
     */
    override fun onFrame() {
        TableGuide.INSTANCE.simulate(this, { ball ->
            stage.showImage(
                imageEffectKiss,
                ball.x - imageEffectKiss.width / 2,
                ball.y - imageEffectKiss.height
            )
        }, {
            // The simulation is stopped first. The achievements and the end-of-shot handling run on
            // the main thread; the shot effect shows there for a scoring shot.
            ActorTimer.stopRunning()
            CoroutineScope(Dispatchers.Main).launch {
                checkAchievements()
                onBallsStopped()
            }
        })
        // No redraw per step while skipping, so a skipped shot is not drawn frame by frame.
        if (!ActorTimer.isSkippingActive()) {
            redraw()
        }
    }

    // The end of a shot, once all balls have stopped: scoring and turn handling for each mode.
    private val onBallsStopped: () -> Unit = {
        CoroutineScope(Dispatchers.Main).launch {
            // The skip button serves only while the balls move.
            skipButton.isVisible = false
            // During a recording, a scoring shot is played again by replay after 500 ms; anything
            // else ends the recording, and the turn handling below still runs.
            if (TableGuide.INSTANCE.isRecording) {
                if (currentPlayer.result.points > 0) {
                    Feedback.play("Score", 0.3F)
                    delay(500L)
                    replay()
                    return@launch
                }
                TableGuide.INSTANCE.stopRecording()
            } else if (currentPlayer.result.points != 0) {
                hideSkills()
                when (GameState.INSTANCE.gameMode) {
                    GameMode.Training, GameMode.Friendship, GameMode.Classic -> {
                        currentPlayer.addScore(currentPlayer.result.points) { redraw() }
                        currentPlayer.finishShot()
                        if (currentPlayer.result.points > 0) {
                            showShotEffect()
                        }
                        // The 500 ms pause is left out while skipping.
                        if (!ActorTimer.isSkippingActive()) {
                            delay(500L)
                        }
                    }
                    GameMode.Mission -> {
                        if (currentPlayer.result.points > 0) {
                            // A mission counts only if shots are not locked and
                            // Mission.decideSuccess agrees. The next turn then starts by itself
                            // after 10 seconds unless nextMission cancels missionJob first; a
                            // failed completion report shows the timeout toast.
                            if (!GameState.INSTANCE.isShotLockedFlag && Mission.decideSuccess(currentPlayer.result)) {
                                missionJob = CoroutineScope(Dispatchers.Default).launch {
                                    delay(10000L)
                                    stage.fadeoutTextsValue.clear()
                                    CoroutineScope(Dispatchers.Main).launch {
                                        startTurn()
                                    }
                                }
                                FirestoreRepository.completeMission(GameState.INSTANCE.difficulty) { ok ->
                                    if (!ok) {
                                        CoroutineScope(Dispatchers.Main).launch { GameController.showTimeoutToast(this@BilliardScene) }
                                    }
                                }
                                showShotEffect()
                                Feedback.play("Score", 0.3F)
                                delay(500L)
                            } else {
                                // A shot that scored but missed the mission goal is set to 0
                                // points, which leads to the fail screen below.
                                currentPlayer.result.points = 0
                            }
                        }
                    }
                    GameMode.MissionTraining -> {
                        if (currentPlayer.result.points > 0) {
                            if (Mission.decideSuccess(currentPlayer.result, true)) {
                                showShotEffect()
                                Feedback.play("Score", 0.3F)
                                delay(500L)
                            } else {
                                currentPlayer.result.points = 0
                            }
                        }
                    }
                    GameMode.Battle -> {
                        // The shot itself is recorded for review by doShot.
                        currentPlayer.addScore(currentPlayer.result.points) { redraw() }
                        currentPlayer.finishShot()
                        if (currentPlayer.result.points > 0) {
                            showShotEffect()
                        }
                        delay(500L)
                    }
                    else -> {}
                }
            }

            when (GameState.INSTANCE.gameMode) {
                GameMode.Training -> {
                    if (currentPlayer.result.points <= 0) {
                        GameState.INSTANCE.savedPosition = BallSnapshot(TableGuide.INSTANCE.cushions)
                    }
                    startTurn()
                }
                GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                    if (GameState.INSTANCE.isReversed) {
                        // A random pause of 100 to 499 ms before the turn is decided.
                        delay(RandomUtil.getRandom().nextInt(400) + 100L)
                        evaluateShot()
                    } else {
                        // Count the players whose balls have stopped; the shooter moves on once all have reported.
                        val stoppedCount = User.INSTANCE.matchGame?.numberOfPlayerOnBallsStopped?.incrementAndGet()
                        GlobalSettings.logInfo("ActorTimer.stoppedPlayer: $stoppedCount")
                        if (isMyTurn()) {
                            // Only the shooter advances the turn, and only once every player of this
                            // mode has reported a stop.
                            if (stoppedCount == GameState.INSTANCE.gameMode.shotLimit) {
                                evaluateShot()
                            }
                        } else if (GameState.INSTANCE.isFirstShot) {
                            GlobalSettings.logInfo("p${turnIndex + 1}: StoppedBall")
                            val map = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to turnIndex)
                            FirestoreRepository.notifyMatchGame(AnalyticsEvent.StoppedBall, map) { }
                        }
                        // A null stoppedCount (no matchGame) never equals the player count, so the
                        // shooter does not advance and the pending values are set here.
                        if (stoppedCount != GameState.INSTANCE.gameMode.shotLimit) {
                            shotCountdown = 16
                            noResponseTimeoutToast = 3
                        }
                    }
                    // The shot result is cleared on every battle path.
                    currentPlayer.resetShot()
                }
                GameMode.Mission -> {
                    finishButton?.isVisible = false
                    // With the shot-lock flag on, the flag is cleared and the mission layout
                    // restored with no success or fail screen; otherwise a miss opens the fail
                    // screen, whose callback restores the layout, and a success does nothing here
                    // because missionJob starts the next turn.
                    if (GameState.INSTANCE.isShotLockedFlag) {
                        TableGuide.INSTANCE.ballColors.clear()
                        GameState.INSTANCE.setShotLocked(false)
                        Mission.setPositions(TableGuide.INSTANCE.cushions, Mission.getCurrentMission().positions)
                        startTurn()
                        demoButton?.enabled = true
                        infoText?.enabled = true
                    } else if (currentPlayer.result.points <= 0) {
                        stage.showModal(MissionFailScreen(stage) {
                            Mission.setPositions(TableGuide.INSTANCE.cushions, Mission.getCurrentMission().positions)
                            startTurn()
                            demoButton?.enabled = true
                            infoText?.enabled = true
                        })
                    }
                }
                // Both outcomes reload the positions from the training mission.
                GameMode.MissionTraining -> {
                    finishButton?.isVisible = false
                    if (currentPlayer.result.points > 0) {
                        TableGuide.INSTANCE.ballColors.clear()
                        Mission.setPositions(TableGuide.INSTANCE.cushions, GameState.INSTANCE.aiLevel.positions)
                        startTurn()
                        demoButton?.enabled = true
                        infoText?.enabled = true
                    } else {
                        stage.showModal(MissionFailScreen(stage) {
                            Mission.setPositions(TableGuide.INSTANCE.cushions, GameState.INSTANCE.aiLevel.positions)
                            startTurn()
                            demoButton?.enabled = true
                            infoText?.enabled = true
                        })
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * A skill button is marked selected while its skill is active or the player's MP is below its
     * cost; for example a cost of 30 with 20 MP marks it.
     */
    fun updateSkillButtons() {
        if (GameState.INSTANCE.gameMode != GameMode.Mission && GameState.INSTANCE.gameMode != GameMode.MissionTraining) {
            skillPowerUpButton.isSelected =
                currentPlayer.powerUp.isActive() || Skill.PowerUp.cost > currentPlayer.mp
            guidanceButton.isSelected =
                currentPlayer.guidanceBonus.isActive() || Skill.GuidanceBonus.cost > currentPlayer.mp
            championButton.isSelected =
                currentPlayer.championChoice.isActive() || Skill.ChampionChoice.cost > currentPlayer.mp
        }
    }

    /**
     * On the opponent's turn the bar only stops taking input; the items' enabled state is left as
     * it was.
     */
    fun updateShortcuts() {
        if (isMyTurn()) {
            rotateMenuBar.setInteractive(true)
            rotateMenuBar.setAllEnabled(true)
        } else {
            rotateMenuBar.setInteractive(false)
        }
    }

    fun playGoodEffect(duration: Long) = showGoodEffect(duration)

    /**
     * Shows the Good image at the same spot as showShotEffect, for the given time.
     */
    fun showGoodEffect(duration: Long) {
        stage.showImage(
            imageEffectGood,
            TableGuide.INSTANCE.centerX() - imageEffectGood.width / 2,
            TableGuide.INSTANCE.top + TableGuide.INSTANCE.height() / 3 - imageEffectGood.height / 2,
            duration = duration
        )
    }

    /**
     * Plays the mission's demo shot and restores the player's thickness in the demo's callback;
     * the finish button appears after 2 seconds, and a text announces the demo for 2.5 s.
     */
    fun playDemo() {
        demoButton?.isVisible = false
        val thickness = turnPlayer().thickness
        if (GameState.INSTANCE.gameMode == GameMode.Mission) {
            Mission.demoShot(this, Mission.getCurrentMission()) {
                turnPlayer().thickness = thickness
            }
        } else if (GameState.INSTANCE.gameMode == GameMode.MissionTraining) {
            Mission.demoShot(this, GameState.INSTANCE.aiLevel) {
                turnPlayer().thickness = thickness
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            delay(2000L)
            finishButton?.isVisible = true
        }
        stage.showText(app.battle.result.GameMode.Demonstrating.localize(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY(), duration = 2500L)
    }

    /**
     * Stops everything the scene started: the clock timer, every job and listener, the simulation,
     * and each button, gauge and panel. Bitmaps are freed by recycle, not here.
     */
    fun release() {
        gameTimer.cancel()
        waitingJob?.cancel()
        thicknessJob?.cancel()
        shotTimerJob?.cancel()
        missionJob?.cancel()
        consumeListener?.remove()
        feeListener?.remove()
        gameListener?.remove()
        ActorTimer.stopRunning()
        cueButton.release()
        buttonThicknessLeft.release()
        buttonThicknessRight.release()
        skipButton.release()
        timeBonusButton.release()
        skillPowerUpButton.release()
        guidanceButton.release()
        championButton.release()
        infoText?.release()
        demoButton?.release()
        finishButton?.release()
        turnTimerButton?.release()
        chalkButton?.release()
        assistToggle?.release()
        cheatPanel?.release()
        timeBonusGauge.release()
        for (player in players) {
            player.release()
        }
    }

    /**
     * Strikes the turn player's shot. A game that is over shoots only in replay, and power under
     * 0.01 is ignored. Outside mission modes, unused time is credited as time bonus unless
     * champion choice is active; the computer spends its remaining time first.
     */
    fun doShot() {
        if (gameOver && !GameState.INSTANCE.isReplay) {
            GlobalSettings.logInfo("doShot.gameOver: $gameOver")
            return
        }
        if (turnPlayer().power < 0.01f) {
            GlobalSettings.logInfo("doShot.power: " + currentPlayer.power)
            return
        }
        currentPlayer.aimController.fadeOut({ redraw() }, {})
        if (!GameState.INSTANCE.isMissionMode && currentPlayer.remainingTime > 0.0f && !currentPlayer.championChoice.isActive()) {
            if (currentPlayer.isAi) {
                turnPlayer().useTime(turnPlayer().remainingTime)
            }
            // Example: 12.7 seconds left become 12 by toLong, so 12000 ms are credited.
            chargeTimeBonus(turnPlayer().remainingTime.toLong() * 1000)
        }
        // The cue must be chalked again before the next shot, unless shots are locked.
        if (!GameState.INSTANCE.isShotLockedFlag) {
            turnPlayer().useChalk = false
        }
        Feedback.play("Shot", currentPlayer.power)
        TableGuide.INSTANCE.ballColors.clear()
        hideSkills()
        // During the shot every shortcut is off except Retry.
        rotateMenuBar.setAllEnabled(false)
        rotateMenuBar.setSkillActive("Retry", true)
        skipButton.enabled = GlobalSettings.cheatOn
        demoButton?.isVisible = false
        ballsMoving = true
        if (GameState.INSTANCE.isOnlineMatchActive) {
            // Online, the stop counter restarts at 0 for this shot; onBallsStopped and StoppedBall
            // messages count up from it.
            User.INSTANCE.matchGame?.numberOfPlayerOnBallsStopped = AtomicInteger()
        }
        // takeShot gives the shot record that the review overlay keeps.
        val shot = turnPlayer().takeShot()
        if (!GameState.INSTANCE.isMissionMode || GlobalSettings.developerMode) {
            reviewOverlay.addShot(currentPlayer, shot)
        }
        ActorTimer.runTimedLoop(this)
        // With a guidance value set the power bar resets after each shot, and PhysicsConfig.power
        // is raised to 0.5 when lower.
        if (PhysicsConfig.guidance > 0.0f) {
            turnPlayer().powerBar.reset()
        }
        if (PhysicsConfig.power < 0.5f) {
            PhysicsConfig.power = 0.5f
        }
    }

    /**
     * Every redraw goes to the host view's refresh.
     */
    fun redraw() {
        view.refresh()
    }

    /** The turn clock that PlayerPanel.drawTimeBonus draws: its bar and its seconds. */
    val timerBar = ClockPart()
    /**
     * Label of the turn clock; getClockView returns it and clearTimer stops its blinking.
     */
    val timerLabel = ClockPart()

    /** The clock face is the seconds: they blink in the turn's last 10 seconds. */
    fun getClockView(): ClockPart = timerLabel

    /** The clock stops blinking: a turn's clock starts, or its time-out has been handled. */
    fun clearTimer() = timerLabel.setBlinking(false)

    /**
     * The opponent's clock ran out online: unless their turn change arrives within these ticks,
     * tickShotTimer ends the match as a win with no response.
     */
    fun finishMatch(ticks: Int) {
        shotCountdown = ticks
    }

    fun requestRedraw() = redraw()

    /**
     * Undoes a shot in progress: balls reset, a recording stops, the break flag clears, the shot
     * state and power go to zero, and thickness returns to 0.5 unless the timer is paused. undo
     * and replay call it after stopping the simulation.
     */
    fun clearShot() {
        for (ball in TableGuide.INSTANCE.cushions) {
            ball.reset()
        }
        if (TableGuide.INSTANCE.isRecording) {
            TableGuide.INSTANCE.stopRecording()
        }
        if (turnPlayer().isBreak) {
            turnPlayer().isBreak = false
        }
        turnPlayer().resetShot()
        turnPlayer().power = 0.0f
        if (!GameState.INSTANCE.isTimerPaused) {
            turnPlayer().thickness = 0.5f
        }
        skipButton.isVisible = false
    }

    /**
     * Sets up a turn. newShot false, as undo passes, keeps the restored layout and pending shot
     * and skips auto rotation and cue placement.
     */
    fun startTurn(newShot: Boolean = true) {
        if (gameOver && !GameState.INSTANCE.isReplay) {
            return
        }
        GlobalSettings.logInfo("startTurn: p" + (currentPlayer.seat + 1) + " isMyTurn: " + isMyTurn())
        if (newShot) {
            autoRotate()
        }
        // Unranked play with music off spends chalk through consumeChalk; otherwise the cue counts
        // as chalked for free.
        if (!GameState.INSTANCE.isRanked && !GlobalSettings.musicEnabled) {
            consumeChalk()
        } else {
            turnPlayer().useChalk = true
        }
        GameState.INSTANCE.runIfOnlineMatch {
            User.INSTANCE.matchGame?.numberOfPlayerOnBallsStopped = null
            // Example: on this side's turn a shot time of 10.2 rounds to 10, so the online shot
            // clock gets 26 seconds.
            shotCountdown = if (isMyTurn()) turnPlayer().shotTime.roundToInt() + 16 else opponentShotTime
        }
        if (!GameState.INSTANCE.isMissionMode) {
            startShotTimer(turnPlayer())
        }
        // The computer searches for a path on its turn; the second search runs for any player
        // while musicEnabled is on and the player's shotCount is below GlobalSettings.limit.
        if (currentPlayer.isAi && !GameState.INSTANCE.isReplay) {
            currentPlayer.shotSettings.searchPath(this) {}
        }
        if (GlobalSettings.musicEnabled && currentPlayer.shotCount < GlobalSettings.limit) {
            currentPlayer.shotSettings.searchPath(this) {}
        }
        if (newShot) {
            turnPlayer().pendingShot = null
            turnPlayer().updateGuide()
            when (GameState.INSTANCE.gameMode) {
                GameMode.Mission -> {
                    val currentMission = Mission.getCurrentMission()
                    turnPlayer().prepareCue(currentMission.isFreeCue)
                }
                GameMode.MissionTraining -> {
                    val mission = GameState.INSTANCE.aiLevel
                    turnPlayer().prepareCue(mission.isFreeCue)
                }
                else -> {
                    // A break shot places the cue with prepareCue(false).
                    if (turnPlayer().isBreak) {
                        turnPlayer().prepareCue(false)
                    } else {
                        turnPlayer().prepareCue()
                    }
                }
            }
        }
        ballsMoving = false
        updateShortcuts()
        updateSkillButtons()
        updateSkillVisibility()
        redraw()
        // StageActions.showReplayOrRetry is tried only when showGuidanceOrChampionChoice returns
        // false.
        if (!StageActions.showGuidanceOrChampionChoice(this)) {
            StageActions.showReplayOrRetry(this)
        }
    }

    fun pauseGame() = stopGame()

    /**
     * Ends the game for good: the simulation and path search stop, gameOver is set, the listener
     * is removed, the clock timer is cancelled (a cancelled java.util.Timer cannot run again),
     * fine input and the turn countdown stop, and enemyId is cleared.
     */
    fun stopGame() {
        ActorTimer.stopRunning()
        currentPlayer.shotSettings.isSearching = false
        gameOver = true
        gameListener?.remove()
        gameTimer.cancel()
        buttonThicknessLeft.pressed = false
        buttonThicknessRight.pressed = false
        releaseThicknessButtons()
        shotTimerJob?.cancel()
        shotTimerJob = null
        User.INSTANCE.matching?.enemyId = null
    }

    /**
     * One-shot: the listener removes itself on its first callback and hands the message, with the
     * equipped cue, to StageActions.handleConsume.
     */
    fun subscribeConsume(equipCue: AbilityValue) {
        val uid = User.INSTANCE.uid
        if (uid != null && consumeListener == null) {
            consumeListener = FirestoreRepository.subscribeConsume(uid) { protocolConsume ->
                Log.d("gamelog", "protocolConsume: $protocolConsume")
                consumeListener?.remove()
                consumeListener = null
                StageActions.handleConsume(this, uid, equipCue, protocolConsume)
            }
        }
    }

    /**
     * Opened after a paid entry; it stays until release and passes each document to
     * StageActions.handleProtocolDocument.
     */
    fun subscribeFee() {
        if (feeListener != null) {
            return
        }
        val uid = User.INSTANCE.uid
        if (uid != null) {
            feeListener = FirestoreRepository.subscribeFee(uid) { document ->
                GlobalSettings.logInfo("subscribeFee.document: " + document.id)
                StageActions.handleProtocolDocument(this, uid, document)
            }
        }
    }

    /**
     * Toasts are made on the main dispatcher, since callers include the timer thread and
     * background coroutines.
     */
    fun showToast(message: String) {
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Takes back the turn player's last shot, when there is one. After stopping the simulation it
     * reverses the shot's score, restores the layout from before it, lowers shotCount but not
     * below 0, loads the shot's aim back on the main dispatcher, and starts the turn without new
     * setup before calling callback.
     */
    fun undo(showText: Boolean = true, callback: () -> Unit) {
        skipButton.isVisible = false
        if (turnPlayer().history.size > 0) {
            if (showText) {
                stage.showText(GameAction.Retry.label(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
            }
            turnPlayer().pendingShot = null
            rotateMenuBar.get("Retry")?.blink(1000L) { redraw() }
            if (PhysicsConfig.guidance > 0.0f) {
                turnPlayer().powerBar.reset()
            }
            CoroutineScope(Dispatchers.Default).launch {
                if (ActorTimer.isActive()) {
                    GlobalSettings.logInfo("undo(): ActionThread is running.")
                    ActorTimer.stopRunning()
                    delay(100L)
                }
                clearShot()
                val shot = turnPlayer().history.removeLast()
                GameController.applyScoreDelta(this@BilliardScene, shot!!)
                restoreFromShot(shot!!)
                if (turnPlayer().history.size > 0) {
                    shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
                } else {
                    TableGuide.INSTANCE.reset()
                    // reset() lays the balls out anew (at random in training): put back the start layout.
                    shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
                }
                if (turnPlayer().shotCount > 0) {
                    turnPlayer().shotCount = turnPlayer().shotCount - 1
                }
                GameState.INSTANCE.applyShot(players, shot)
                CoroutineScope(Dispatchers.Main).launch {
                    applyShot(shot)
                }
                // Taking back the first shot of seat 0 in ranked mode makes it a break again.
                if (currentPlayer.seat == 0 && GameState.INSTANCE.isRankedMode && currentPlayer.history.size == 0) {
                    turnPlayer().isBreak = true
                }
                startTurn(false)
                callback()
            }
        }
    }

    /**
     * The player whose turn it is, read anew on every use.
     */
    val currentPlayer: PlayerPanel
        get() = players[turnIndex]

    /**
     * Same panel as currentPlayer.
     */
    fun turnPlayer(): PlayerPanel = currentPlayer

    /**
     * Wraps any turn into range; for example turn 1 with one player gives panel 0.
     */
    fun playerAt(turn: Int): PlayerPanel = players[turn % players.size]

    /**
     * Spends MP on champion choice and searches for a shot. Success plays a sound and, online,
     * sends the normalized aim angle to the opponent; failure calls refundSkill. Without enough MP
     * a toast shows.
     */
    fun useChampionChoice() {
        if (turnPlayer().useSkill(Skill.ChampionChoice)) {
            stage.showText(app.battle.result.GameMode.Choosing.localize(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY(), duration = 2500L)
            hideSkills()
            rotateMenuBar.setAllEnabled(false)
            turnPlayer().updateGuide()
            currentPlayer.shotSettings.searchPath(this) { success ->
                if (success) {
                    Feedback.play("Target")
                    if (GameState.INSTANCE.isOnlineMatchActive) {
                        val params = hashMapOf<String, Any?>(
                            AnalyticsEvent.Angle.key to AngleMath.normalize(currentPlayer.aimController.angle)
                        )
                        FirestoreRepository.notifyMatchGame(AnalyticsEvent.Angle, params) {}
                    }
                } else {
                    turnPlayer().refundSkill(Skill.ChampionChoice)
                    Feedback.play("Cannot")
                }
            }
        } else {
            showToast(app.battle.result.GameMode.NotEnoughMp.localize())
        }
    }

    /**
     * Spends MP on the guidance bonus and marks the buttons anew, or shows a not-enough-MP toast.
     */
    fun useGuidanceBonus() {
        if (turnPlayer().useSkill(Skill.GuidanceBonus)) {
            stage.showText(app.battle.result.GameMode.AddedGuidance.localize(), TableGuide.INSTANCE.centerX(), TableGuide.INSTANCE.centerY())
            updateSkillButtons()
        } else {
            showToast(app.battle.result.GameMode.NotEnoughMp.localize())
        }
    }

    /**
     * Loads the match document and sets both panels from it; joinGame runs it and then starts the
     * turn.
     */
    class MatchGameFetcher(
        private val matchRef: DocumentReference,
        private val scene: BilliardScene,
        private val playerPanel: PlayerPanel,
        private val opponentPanel: PlayerPanel
    ) {
        suspend operator fun invoke() {
            val matchGameLoaded = FirestoreRepository.fetchMatchGame(matchRef)
            if (!matchGameLoaded) return

            // With the rotated flag set, either seat is ready at once; otherwise seat 0 runs
            // autoRotate, sends the layout and becomes ready, while any other seat waits for a
            // Position message.
            if (GameState.INSTANCE.isTableRotatedFlag) {
                scene.playersReady = true
            } else if (playerPanel.seat == 0) {
                scene.autoRotate()
                BattleFlow.sendPosition()
                scene.playersReady = true
            }

            val matchGame = User.INSTANCE.matchGame
            GlobalSettings.logInfo("fetchMatchGame.p1: ${matchGame?.p1}")
            GlobalSettings.logInfo("fetchMatchGame.p2: ${matchGame?.p2}")

            val p1Info = matchGame?.p1
            val p2Info = matchGame?.p2
            val p1Score = matchGame?.p1Score
            val p2Score = matchGame?.p2Score

            // Without both players' info and scores the game ends: the listener goes, enemyId
            // clears, a toast shows and the scene reloads.
            if (p1Info == null || p2Info == null || p1Score == null || p2Score == null) {
                scene.gameListener?.remove()
                User.INSTANCE.matching?.enemyId = null
                scene.showToast(app.battle.result.GameMode.AlertUnknownPlayer.localize())
                scene.gameOver = true
                scene.currentPlayer.shotSettings.isSearching = false
                scene.view.reloadScene()
                return
            }

            // Both panels get names and scores from the match data; then the local panel's MP cap
            // and the opponent's turn time are set.
            BattleFlow.setupPlayers(scene.context, scene.players, p1Info, p2Info, p1Score, p2Score)
            playerPanel.maxMp = User.INSTANCE.maxMp()
            // For example, a shot time of 3.6 rounds to 4, giving a turn time of 20.
            scene.opponentShotTime = opponentPanel.shotTime.roundToInt() + 16

            // An entry fee is charged only when the game space count is above 0.
            if (GameState.INSTANCE.currentGameSpace.getCount() > 0) {
                scene.enterGame()
            }
            scene.view.eventHandler.hideLoading()

            scene.redraw()
            scene.updateSkillButtons()

            // The cue is equipped last, after the panels are set.
            StageActions.equipCue(scene.self)
        }
    }

    /**
     * Shared callback that does nothing.
     */
    object EmptyAction : () -> Unit {
        override fun invoke() {
            /* Do nothing */
        }
    }

    /**
     * Shared Boolean callback that ignores its result.
     */
    object BooleanIgnorer : (Boolean) -> Unit {
        override fun invoke(success: Boolean) { /* ignore */ }
    }
}
