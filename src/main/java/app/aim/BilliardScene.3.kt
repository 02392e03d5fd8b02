package app.aim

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
import app.achievement.Achievement
import app.chat.Chat
import chat.ChatMessage
import app.chat.ChatTheme
import app.core.ActionThread
import app.core.AdPlacement
import app.core.AppConfig
import app.battle.result.LocalizedText
import app.core.Paints
import app.cue.EquipCue
import app.dialog.ExitConfirmScreen
import app.dialog.GiveUpDialog
import app.dialog.HelpItem
import app.dialog.HelpOverlay
import app.dialog.MissionExitModal
import app.dialog.MissionPanel
import app.dialog.MissionSuccessScreen
import app.dialog.TrainingEndModal
import app.dialog.TutorialOverlay
import app.engine.ActionListener
import app.engine.BaseScene
import app.fee.FeeType
import app.hud.HudLayout
import app.power.ScoreOverlay
import app.power.ShortcutBar
import app.hud.ShortcutLabel
import app.power.ShotBar
import app.power.SpinSelector
import app.power.TrajectoryRenderer
import app.item.Inventory
import app.lifecycle.AppState
import app.loading.LoadingType
import app.math.AngleFormat
import app.mission.Difficulty
import app.overlay.AlertPopup
import app.overlay.FocusQueue
import app.overlay.FocusShape
import app.overlay.FocusTarget
import app.overlay.PolygonShape
import app.overlay.ShapedButton
import app.overlay.ShapedButton2
import app.overlay.TimerGauge
import app.repository.BattleRepository
import app.repository.ProtocolKey
import app.scene.GameScene
import app.scene.GameScreen
import app.scene.ScreenBounds
import app.scene.TutorialStep
import app.skill.Skill
import app.feedback.Feedback
import app.tip.Tip
import app.ui.Anchor
import ui.style.ButtonColor
import app.layout.Orientation
import app.style.ShortcutAlign
import app.util.BitmapOptions
import app.util.Randoms
import com.calvania.realbilliards.R
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChat
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.timer
import kotlin.math.roundToInt

class BilliardScene(scene: GameScreen) : BaseScene(), ActionListener {
    val view: GameScreen = scene
    val context: Context = scene.context
    val stage: GameScene = scene.stage
    val self: BilliardScene = this
    val players = ArrayList<Player>()
    var turnIndex = 0
    var playersReady = false
    var ballsMoving = false
    var gameOver = false

    private var waitingJob: Job? = null
    private var thicknessJob: Job? = null
    var shotTimerJob: Job? = null
    private var missionJob: Job? = null
    private var noResponseTimeoutToast = 0
    /**
     * opponentShotTime, shotCountdown and idleCountdown count 1-second timer ticks.
     */
    private var opponentShotTime = 75
    private var shotCountdown = 75
    private var idleCountdown = 100
    /**
     * playTime is in seconds. It counts up in Training and down in battle modes.
     */
    var playTime: Long = GameSession.mode.initialTime

    var infoText: PolygonShape? = null
        private set
    var demoButton: ShapedButton2? = null
        private set
    private var finishButton: ShapedButton2? = null
    private var turnTimerButton: ShapedButton2? = null
    private var chalkButton: ShapedButton2? = null
    private var assistToggle: ShapedButton? = null
    private var cheatPanel: CheatPanel? = null
    private var titleText: String? = null

    private lateinit var imageBg: Bitmap
    private lateinit var imageEffectNice: Bitmap
    private lateinit var imageEffectGood: Bitmap
    private lateinit var imageEffectGreat: Bitmap
    private lateinit var imageEffectExcellent: Bitmap
    private lateinit var imageEffectPerfect: Bitmap
    private lateinit var imageEffectKiss: Bitmap
    private lateinit var imageEffectWow: Bitmap
    private lateinit var imageBallShadow: Bitmap
    private var imageTimeBonus: Bitmap? = null
    private var imageTimeBonusOff: Bitmap? = null
    private var imageDemo: Bitmap? = null

    private var consumeListener: ListenerRegistration? = null
    private var feeListener: ListenerRegistration? = null
    private var gameListener: ListenerRegistration? = null

    // Ticks once per second: play time in training, match clock and countdowns in battles.
    private val gameTimer: Timer = timer(initialDelay = 1000L, period = 1000L) {
        when (GameSession.mode) {
            GameMode.Training -> {
                // Training time pauses while any popup is open.
                if (stage.popupCount == 0) {
                    playTime = playTime + 1L
                    onTrainingTick()
                    redraw()
                }
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                // Once the match clock reaches 0 it stays there, and onTimeOver is called on every
                // following tick until the timer is cancelled.
                if (playTime > 0L) {
                    playTime = playTime + -1L
                } else {
                    BattleFlow.onTimeOver(self)
                }
                tickShotTimer()
                tickNoResponse()
                tickIdle()
                redraw()
            }
            else -> {}
        }
    }

    private var cueButton = ShapedButton2(
        context,
        R.drawable.btn_legacy_02_find_off,
        0.0f,
        ScreenBounds.bottom - 120.0f,
        ShortcutAlign.Circle
    )
    private var buttonThicknessLeft = ShapedButton2(
        context, 2131165318, Table.playArea.right - 120.0f - 180.0f, ScreenBounds.bottom - 180.0f
    )
    private var buttonThicknessRight = ShapedButton2(
        context, 2131165319, Table.playArea.right - 120.0f, ScreenBounds.bottom - 180.0f
    )
    private var skipButton = ShapedButton2(context, 2131165317, stage.right - 160.0f, stage.bottom - 160.0f).apply {
        isVisible = false
    }
    private var timeBonusButton =
        ShapedButton2(context, 2131165320, Table.playArea.right, Table.top, ShortcutAlign.Circle).apply {
            isSelected = true
            isVisible = GameSession.isTimed
        }
    private var skillPowerUpButton =
        ShapedButton2(context, 2131165379, Table.playArea.right, 662.0f, ShortcutAlign.Circle)
    private var guidanceButton =
        ShapedButton2(context, 2131165378, Table.playArea.right, 796.0f, ShortcutAlign.Circle)
    var championButton = ShapedButton2(context, 2131165377, Table.playArea.right, 930.0f, ShortcutAlign.Circle)
        private set
    /**
     * The gauge sits 7 px inside the bonus button on every side.
     */
    private var timeBonusGauge = TimerGauge(
        RectF(
            timeBonusButton.left + 7.0f,
            timeBonusButton.top + 7.0f,
            timeBonusButton.right - 7.0f,
            timeBonusButton.bottom - 7.0f
        )
    ).apply {
        // timeBonus is in seconds and the gauge takes milliseconds.
        start(StateGame.timeBonus * 1000L, -14168207)
    }
    private val imageBalls = ArrayList<Bitmap>()

    init {
        Table.init()
    }

    val reviewOverlay = ReviewOverlay(stage)

    init {
        reviewOverlay.prepare()
    }

    val rotateMenuBar = ShortcutBar(
        context,
        0.0f,
        Table.playArea.bottom,
        120.0f,
        Orientation.VERTICAL,
        Anchor.Bottom,
        ShortcutAlign.Circle
    )

    init {
        createShortcuts()
        createPlayers()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this must stay below
     * the init block that calls createPlayers(). In any mode that adds no players, players[0]
     * throws here.
     */
    private var currentPlayer: Player = players[turnIndex]
    private val scoreOverlay = ScoreOverlay()
    /**
     * A 174 × 24 bar centred horizontally on the screen.
     */
    private val powerMeter = ShotBar(
        ScreenBounds.centerX() - 87.0f, 158.0f, ScreenBounds.centerX() + 87.0f, 182.0f
    )
    /**
     * A 160 × 160 pad centred on the table, directly below the play area.
     */
    val spinPad = SpinSelector(
        Table.centerX() - 80.0f,
        Table.playArea.bottom,
        Table.centerX() + 80.0f,
        Table.playArea.bottom + 2 * 80.0f,
        Table.centerX(),
        Table.bottom - 160.0f
    )

    init {
        createModeButtons()
        when (GameSession.mode) {
            GameMode.Training -> {
                if (!GameSession.isTutorial) {
                    StageActions.showIntro(this)
                }
            }
            GameMode.Mission -> {
                StageActions.showIntro(this)
                showMissionPanel()
            }
            GameMode.MissionTraining -> StageActions.showIntro(this)
            GameMode.Friendship -> {
                // The player on turn 1 waits for the opponent. The other player joins at once when
                // a game reference exists.
                if (User.matching?.turn == 1) {
                    CoroutineScope(Dispatchers.Default).launch {
                        view.loadingView.show(LoadingType.WaitingPlayer)
                    }
                    waitForOpponent()
                    subscribeGame()
                } else {
                    val reference = User.matching?.reference
                    if (reference != null) {
                        joinGame(reference)
                        subscribeGame()
                    }
                }
            }
            GameMode.Classic, GameMode.Battle -> {
                CoroutineScope(Dispatchers.Default).launch {
                    view.loadingView.show(LoadingType.WaitingPlayer)
                }
                if (GameSession.isVsComputer) {
                    BattleFlow.startWithComputer(this)
                } else {
                    waitForOpponent()
                    subscribeGame()
                }
                titleText = GameSession.titleOf(GameSession.equipment)
            }
            else -> {}
        }
    }

    private fun joinGame(reference: o_2) {
        val turn = User.matching?.turn
        // Both the matching turn and the enemy turn must be set, or the !! throws.
        val me = playerAt(turn!!)
        val enemyTurn = User.matching?.enemyTurn
        val enemy = playerAt(enemyTurn!!)
        CoroutineScope(Dispatchers.Default).launch {
            BattleFlow.join(self, reference, me, enemy)
            // The first turn starts only after the join finishes, on a background thread.
            startTurn()
        }
    }

    private fun onTrainingTick() {
        turnPlayer().tickTraining()
        updateSkillButtons()
    }

    // Turns the table when the cue ball sits below both object balls.
    private fun autoRotate() {
        if (!gameOver) {
            if (!GameSession.isPractice) {
                // Human players rotate only with the auto-rotate setting on. Computer players
                // always rotate.
                if (!turnPlayer().isComputer && !GameSession.autoRotate) {
                    return
                }
                val cueY = turnPlayer().cueBall.y
                if (GameSession.ballCount == 3) {
                    // Three-ball case. The cue ball's y must be smaller than both object balls' y.
                    // spread is the sum of both y gaps. Example: cue at y 100, balls at 200 and
                    // 180 gives 100 + 80 = 180 > 175. The two object balls must also be more than
                    // 87.5 apart, which is half of 175.
                    if (cueY < Table.balls[turnPlayer().objectBallIndex].y && cueY < Table.balls[2].y) {
                        val spread = Table.balls[turnPlayer().objectBallIndex].y + Table.balls[2].y - cueY * 2
                        val gap = Geometry.distance(Table.balls[2], Table.balls[turnPlayer().objectBallIndex])
                        if (spread > 175.0f && gap > 87.5f) {
                            rotateMenuBar.get("Rotate")?.blink(3000L) { redraw() }
                            Table.rotate(turnPlayer())
                            // The rotation tip is shown at most once per session.
                            if (!GameSession.rotateTipShown) {
                                stage.showText(Tip.TableAutoRotate.text, Table.centerX(), Table.centerY())
                                GameSession.rotateTipShown = true
                            }
                        }
                    }
                } else if (GameSession.ballCount == 4) {
                    // Four-ball case, using balls 2 and 3 with the same 175 spread rule but no
                    // distance check.
                    if (cueY < Table.balls[2].y && cueY < Table.balls[3].y &&
                        Table.balls[2].y + Table.balls[3].y - cueY * 2 > 175.0f
                    ) {
                        rotateMenuBar.get("Rotate")?.blink(3000L) { redraw() }
                        Table.rotate(turnPlayer())
                        if (!GameSession.rotateTipShown) {
                            stage.showText(Tip.TableAutoRotate.text, Table.centerX(), Table.centerY())
                            GameSession.rotateTipShown = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-arms the gauge with the full StateGame.timeBonus in milliseconds, for example 10 → 10000
     * ms.
     */
    private fun refillTimeBonus() {
        timeBonusButton.isSelected = true
        timeBonusGauge.start(StateGame.timeBonus * 1000L, -14168207)
        val turn = User.matching?.turn
        playerAt(turn!!).refillTimeBonus()
        updateSkillButtons()
    }

    private fun releaseThicknessButtons() {
        buttonThicknessLeft.animateRelease { redraw() }
        buttonThicknessRight.animateRelease { redraw() }
        thicknessJob?.cancel()
        thicknessJob = null
    }

    /**
     * The bonus text shows only on one's own turn, and earnedBonus is cleared after it is shown.
     * The gauge fills only while the bonus button is selected.
     */
    private fun chargeTimeBonus(milliseconds: Long) {
        AppConfig.log("chargeTimeBonus: $milliseconds")
        turnPlayer().onBonusCharged {
            if (isMyTurn()) {
                stage.showText(
                    "+" + turnPlayer().earnedBonus + LocalizedText.Second.text,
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

    private fun toggleCheat() {
        AppConfig.isCheat = !AppConfig.isCheat
        updateSkillButtons()
        updateShortcuts()
        updateSkillVisibility()
        if (AppConfig.isCheat) {
            assistToggle?.setTexts("\uce58\ud2b8", "ON")
            // The skip button is shown only while balls are moving.
            if (ballsMoving) {
                skipButton.isVisible = true
            }
        } else {
            assistToggle?.setTexts("\uce58\ud2b8", "OFF")
            skipButton.isVisible = false
        }
    }

    private fun giveUp() {
        // Reviewing takes precedence over the mode and exits directly.
        if (GameSession.isReviewing) {
            stage.showPopup(ExitConfirmScreen(stage) {
                gameOver = true
                view.exitGame()
            })
            return
        }
        when (GameSession.mode) {
            GameMode.Training -> stage.showPopup(TrainingEndModal(stage, playTime) {
                gameOver = true
                turnPlayer().brain.setActive(false)
                stage.showResult()
            })
            GameMode.Mission -> stage.showPopup(MissionExitModal(stage) {
                gameOver = true
                turnPlayer().brain.setActive(false)
                stage.showResult()
            })
            GameMode.MissionTraining -> {
                gameOver = true
                turnPlayer().brain.setActive(false)
                stage.showResult()
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> stage.showPopup(GiveUpDialog(stage) {
                BattleFlow.giveUp(this@BilliardScene)
                gameOver = true
                turnPlayer().brain.setActive(false)
                view.exitGame()
            })
            else -> {}
        }
    }

    // Counts down while the app is in the background or not focused.
    private fun tickIdle() {
        if (!GameSession.isTimed) {
            return
        }
        // Only seconds spent in the background or unfocused are counted, and the total carries
        // over for the whole game. After 100 such seconds the game reports inactivity and closes.
        if (idleCountdown > 0 && (AppConfig.appState == AppState.BACKGROUND || !GameSession.isFocused)) {
            stage.tickIdle()
            val remaining = --idleCountdown
            turnTimerButton?.setTexts("", remaining.toString() + LocalizedText.Second.text)
            if (idleCountdown == 0) {
                BattleFlow.onInactive(this)
                view.close()
            }
        }
    }

    private fun tickShotTimer() {
        if (!gameOver && GameSession.isMultiplayer) {
            if (shotCountdown > 0) {
                shotCountdown--
                if (shotCountdown <= 10 || AppConfig.isCheat) {
                    stage.showText(
                        shotCountdown.toString() + LocalizedText.Second.text,
                        Table.centerX(),
                        Table.centerY()
                    )
                }
                if (shotCountdown == 0) {
                    // The flag is true once fewer than 10 idle seconds remain, that is after 91 or
                    // more inactive seconds.
                    BattleFlow.onShotTimeout(this, idleCountdown < 10)
                }
            }
        }
    }

    private fun createModeButtons() {
        when (GameSession.mode) {
            GameMode.Training -> {
                val rect = HudLayout.timeRect
                infoText = PolygonShape(
                    rect.left, rect.top, rect.right, rect.bottom, HudLayout.buttonStyle, ButtonColor.Brown
                ).apply {
                    setLabel(context.getString(2131689596))
                    setTextSize(30.0f)
                }
            }
            GameMode.Mission, GameMode.MissionTraining -> {
                val rect = HudLayout.timeRect
                infoText = PolygonShape(
                    rect.left, rect.top, rect.right, rect.bottom, HudLayout.buttonStyle, ButtonColor.Brown
                ).apply {
                    setLabel(context.getString(2131689596))
                    setTextSize(30.0f)
                }
                demoButton = ShapedButton2(context, 2131165354, Table.playArea.left, Table.playArea.bottom).apply {
                    setTexts(LocalizedText.Demo.text, LocalizedText.Play.text)
                    setShadow(3.0f)
                    setTextSize(30.0f)
                }
                finishButton = ShapedButton2(
                    context, 2131165353, Table.playArea.right - 258.0f, Table.playArea.bottom
                ).apply {
                    setTexts(LocalizedText.Demo.text, LocalizedText.Finish.text)
                    setShadow(3.0f)
                    setTextSize(30.0f)
                    isVisible = false
                }
                skillPowerUpButton.isVisible = false
                guidanceButton.isVisible = false
                championButton.isVisible = false
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                turnTimerButton = ShapedButton2(context, 2131165308, ScreenBounds.left, Table.top).apply {
                    setTexts("", idleCountdown.toString() + LocalizedText.Second.text)
                }
            }
            else -> {}
        }
        val chalk = Inventory.chalk
        chalkButton = ShapedButton2(context, 2131165303, ScreenBounds.left, Table.top + 130.0f).apply {
            // Same rule as consumeChalk. The refill button shows only when refills are held, chalk
            // level is below 11 and no chalk is left.
            isVisible = Inventory.chalkRefill.amount > 0L && chalk.level < 11 && chalk.amount == 0L
            setTexts("", LocalizedText.ChargeChalk.text, "")
        }
        if (AppConfig.isDeveloper) {
            assistToggle = ShapedButton(
                ScreenBounds.left + 120f,
                ScreenBounds.bottom - 120f,
                ScreenBounds.left + 240f,
                ScreenBounds.bottom,
                color = ButtonColor.Brown
            ).apply {
                setTexts("\uce58\ud2b8", if (AppConfig.isCheat) "ON" else "OFF")
            }
            cheatPanel = CheatPanel(this)
        }
    }

    private fun createShortcuts() {
        when (GameSession.mode) {
            GameMode.Training -> {
                val rotate = rotateMenuBar.add("Rotate", 2131165315)
                rotate.setSecondImage(context, 2131165316)
                rotate.isToggled = GameSession.autoRotate
                rotateMenuBar.add("Replay", 2131165309)
                rotateMenuBar.add("Retry", 2131165310)
                rotateMenuBar.add("Free", 2131165306)
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                val rotate = rotateMenuBar.add("Rotate", 2131165315)
                rotate.setSecondImage(context, 2131165316)
                rotate.isToggled = GameSession.autoRotate
                if (AppConfig.isDeveloper) {
                    rotateMenuBar.add("Free", 2131165306)
                }
            }
            else -> {}
        }
    }

    private fun createPlayers() {
        when (GameSession.mode) {
            GameMode.Training -> {
                if (GameSession.pendingLayout != null) {
                    GameSession.pendingLayout?.restore(Table.balls)
                    GameSession.pendingLayout = null
                }
                players.add(Player(this, 0))
                BattleFlow.setupPlayer(context, players[0])
                playersReady = true
                redraw()
            }
            GameMode.Mission, GameMode.MissionTraining -> {
                players.add(Player(this, 0))
                BattleFlow.setupPlayer(context, players[0])
                playersReady = true
                redraw()
            }
            GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                players.add(Player(this, 0))
                players.add(Player(this, 1))
            }
            else -> {}
        }
        for (player in players) {
            player.load(context)
        }
    }

    /**
     * Power is zeroed so the restored aim cannot fire until power is set again. The direction is
     * set before updateGuide.
     */
    private fun restoreFromShot(shot: ShotRecord) {
        shot.layout.restore(Table.balls)
        turnPlayer().setTarget(shot.target)
        turnPlayer().power = 0.0f
        turnPlayer().thickness = shot.thickness
        turnPlayer().cueBall.spin.set(shot.spin)
        turnPlayer().cue.setDirection(shot.direction)
        turnPlayer().updateGuide()
        turnPlayer().cue.setThickness(shot.thickness)
    }

    private fun showChat(chat: ProtocolChat?) {
        val themeId = chat?.themeId
        val messageId = chat?.messageId
        val turn = chat?.turn
        if (themeId != null && messageId != null && turn != null) {
            val theme = ChatTheme.find(themeId)
            val message = ChatMessage.find(messageId)
            if (theme != null && message != null) {
                players[turn].showChat(Chat(theme, message))
            }
        }
    }

    private fun updateSkillVisibility() {
        if (GameSession.mode != GameMode.Mission && GameSession.mode != GameMode.MissionTraining) {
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

    private fun showHelp() {
        // Spans the mp bar corner points with 16 px extra above and below.
        val mpRect = RectF(
            HudLayout.mpBar[3].x,
            HudLayout.mpBar[0].y - 16.0f,
            HudLayout.mpBar[1].x,
            HudLayout.mpBar[3].y + 16.0f
        )
        val items = mutableMapOf<HelpItem, RectF>(
            HelpItem.Thickness to Table.playArea,
            HelpItem.ThicknessButton to RectF(
                buttonThicknessLeft.left,
                buttonThicknessLeft.top,
                buttonThicknessRight.right,
                buttonThicknessRight.bottom
            ),
            HelpItem.Spin to spinPad,
            HelpItem.Stroke to turnPlayer().strokeBar,
            HelpItem.Power to turnPlayer().powerBar
        )
        if (GameSession.mode == GameMode.Training) {
            items[HelpItem.TimeBonus] = timeBonusButton
            items[HelpItem.Mp] = mpRect
            items[HelpItem.SkillPowerUp] = skillPowerUpButton
            items[HelpItem.SkillGuidanceBonus] = guidanceButton
            items[HelpItem.SkillChampionChoice] = championButton
            // createShortcuts adds Rotate, Replay, Retry and Free only in Training, which is the
            // only mode that reaches these non-null lookups.
            items[HelpItem.ShortcutRotate] = rotateMenuBar.get("Rotate")!!
            items[HelpItem.ShortcutReplay] = rotateMenuBar.get("Replay")!!
            items[HelpItem.ShortcutRetry] = rotateMenuBar.get("Retry")!!
            items[HelpItem.ShortcutFree] = rotateMenuBar.get("Free")!!
            items[HelpItem.Skip] = skipButton
        }
        stage.showPopup(HelpOverlay(stage, items))
    }

    private fun showMissionPanel() {
        if (demoButton != null) {
            stage.showPopup(MissionPanel(stage, demoButton!!) { playDemo() })
        }
    }

    private fun showShotEffect() {
        val x = Table.centerX()
        val y = Table.top + Table.height() / 3
        // Bank shots take precedence over grade. Grade 1 picks one of two images at random. Any
        // grade other than 1, 2 or 3, including 0, shows the top effect.
        if (turnPlayer().result.banks > 0) {
            stage.showImage(
                imageEffectWow,
                x - imageEffectWow.width / 2,
                y - imageEffectWow.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        } else if (turnPlayer().grade == 1) {
            val image = if (Randoms.random.nextBoolean()) imageEffectNice else imageEffectGood
            stage.showImage(image, x - image.width / 2, y - image.height / 2)
        } else if (turnPlayer().grade == 2) {
            stage.showImage(
                imageEffectGreat,
                x - imageEffectGreat.width / 2,
                y - imageEffectGreat.height / 2,
                offsetY = 0.0f,
                interpolator = AccelerateInterpolator()
            )
        } else if (turnPlayer().grade == 3) {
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

    private fun tickNoResponse() {
        // Armed to 3 by a partial stopped-ball count, the toast shows once on the third silent
        // tick.
        if (noResponseTimeoutToast > 0) {
            noResponseTimeoutToast--
            AppConfig.log("noResponseTimeoutToast: $noResponseTimeoutToast")
            if (noResponseTimeoutToast == 0) {
                // The timer thread has no Looper, so the toast is posted to the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(context, LocalizedText.WaitingResponse.text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun startTutorial() {
        // The tutorial needs infoText, which only the Training and mission modes create.
        if (infoText != null) {
            val steps = mutableMapOf<TutorialStep, RectF>(
                TutorialStep.Shot to turnPlayer().powerBar,
                TutorialStep.ThicknessDrag to Table.playArea,
                TutorialStep.ThicknessDragDetail to Table.playArea,
                TutorialStep.ThicknessButtonDetail to RectF(
                    buttonThicknessLeft.left,
                    buttonThicknessLeft.top,
                    buttonThicknessRight.right,
                    buttonThicknessRight.bottom
                ),
                TutorialStep.ThicknessTap to Table.playArea,
                TutorialStep.GuidanceBonus to guidanceButton,
                TutorialStep.Spin to spinPad,
                TutorialStep.Shot2 to turnPlayer().powerBar
            )
            stage.showPopup(TutorialOverlay(this, steps) {
                stage.dismissPopup()
                turnPlayer().strokeBar.unlock()
                // After the tutorial, thickness returns to 0.5 and the tutorial flag is cleared,
                // so a later start() skips it.
                turnPlayer().thickness = 0.5f
                GameSession.isTutorial = false
                val rect = RectF(
                    view.centerX(),
                    view.centerY() - 30.0f,
                    view.centerX(),
                    view.centerY() + 30.0f
                )
                FocusQueue.add(
                    FocusTarget(
                        FocusShape.None,
                        RectF(rect),
                        false,
                        true,
                        context.getString(TutorialStep.Finish.textRes),
                        Anchor.Top,
                        Paint.Align.CENTER,
                        {},
                        { redraw() }
                    )
                )
                stage.startFocus()
            })
            // The stroke bar stays locked until the tutorial's finish callback unlocks it.
            turnPlayer().strokeBar.lock()
        }
    }

    private fun restartMission() {
        if (GameSession.mode == GameMode.Mission) {
            Mission.setPositions(Table.balls, Mission.currentMission.layout)
        } else if (GameSession.mode == GameMode.MissionTraining) {
            Mission.setPositions(Table.balls, GameSession.trainingMission.layout)
        }
        startTurn()
        demoButton?.isVisible = true
        infoText?.isVisible = true
        showMissionPanel()
    }

    /**
     * A scoring shot gives the same player another turn, and a miss passes the turn. Online, the
     * change waits for the server to confirm the send. Against the computer it happens at once.
     */
    private fun evaluateShot() {
        if (turnPlayer().result.points > 0) {
            if (GameSession.isOnline) {
                AppConfig.log("p" + (turnPlayer().seat + 1) + ": \ub4dd\uc810 \uc131\uacf5!")
                val params = hashMapOf<String, Any>(ProtocolKey.Turn.key to turnPlayer().seat)
                BattleRepository.send(ProtocolKey.StartShotTimer, params) { success ->
                    if (success) {
                        startTurn()
                    }
                }
            }
            if (GameSession.isVsComputer) {
                startTurn()
            }
        } else {
            if (GameSession.isOnline) {
                AppConfig.log("p" + (turnPlayer().seat + 1) + ": \ub4dd\uc810 \uc2e4\ud328!")
                val params = hashMapOf<String, Any>(ProtocolKey.Turn.key to turnPlayer().seat)
                BattleRepository.send(ProtocolKey.ChangeTurn, params) { success ->
                    if (success) {
                        changeTurn()
                        startTurn()
                    }
                }
            }
            if (GameSession.isVsComputer) {
                changeTurn()
                startTurn()
            }
        }
    }

    private fun startShotTimer(player: Player) {
        // Only one shot timer runs at a time. A job that finishes by reaching zero is left in
        // shotTimerJob. A new timer starts only after some path sets shotTimerJob to null, as
        // tryShot, the Shot message and stopGame do.
        if (!gameOver && shotTimerJob == null && player.shotTime > 0.0f) {
            player.remainingTime = player.shotTime
            redraw()
            shotTimerJob = CoroutineScope(Dispatchers.Default).launch {
                while (player.remainingTime > 0.0f) {
                    delay(100L)
                    // Counts down 0.1 s per 100 ms and clamps at 0. A shotTime of 15.0 reaches 0
                    // after about 150 steps.
                    player.remainingTime = maxOf(0.0f, player.remainingTime - 0.1f)
                    redraw()
                }
            }
        }
    }

    private fun subscribeGame() {
        val reference = User.matching?.reference
        val turn = User.matching?.turn
        val enemyId = User.matching?.enemyId
        // Subscribes at most once and only with a full match: reference, turn and enemy id.
        if (gameListener == null && turn != null && reference != null && enemyId != null) {
            val uid = User.uid
            gameListener = BattleRepository.subscribeGame(uid!!) { game ->
                if (game != null) {
                    // Any incoming message disarms a pending no-response toast, so the toast
                    // appears only after 3 silent seconds.
                    noResponseTimeoutToast = 0
                    GameSession.isConnected = true
                    AppConfig.log("subscribeGame.protocol: $game")
                    when (game.key) {
                        // The opponent arrived, so the 10-second wait-for-opponent timeout must
                        // not fire.
                        ProtocolKey.Join.key -> {
                            waitingJob?.cancel()
                            joinGame(reference)
                        }
                        ProtocolKey.Exit.key -> {
                            stopGame()
                            BattleFlow.finish(this, EndReason.Exit)
                            val enemyTurn = User.matching?.enemyTurn
                            val profile = players[enemyTurn!!].profile
                            showAlert(profile?.prefix + profile?.nickname + LocalizedText.AlertExitPlayer.text) {
                                view.exitGame()
                            }
                        }
                        ProtocolKey.Position.key -> {
                            BattleFlow.applyPositions(game.position)
                            turnPlayer().prepareCue()
                            turnPlayer().updateGuide()
                            playersReady = true
                        }
                        ProtocolKey.Angle.key -> BattleFlow.applyAngle(turnPlayer(), game.angle)
                        ProtocolKey.Spin.key -> BattleFlow.applySpin(turnPlayer(), game.spin)
                        ProtocolKey.Power.key -> BattleFlow.applyPower(turnPlayer(), game.power)
                        ProtocolKey.Stroke.key -> BattleFlow.applyStroke(turnPlayer(), game.stroke)
                        ProtocolKey.Shot.key -> {
                            // Gives the moving balls 30 ticks before the shot countdown can time
                            // out again.
                            shotCountdown = 30
                            shotTimerJob?.cancel()
                            shotTimerJob = null
                            BattleFlow.applyPositions(game.position)
                            BattleFlow.applyAngle(turnPlayer(), game.angle)
                            BattleFlow.applySpin(turnPlayer(), game.spin)
                            BattleFlow.applyPower(turnPlayer(), game.power)
                            BattleFlow.applyStroke(turnPlayer(), game.stroke)
                            // All received aim state is applied first. The shot is struck only
                            // when the message carries a power.
                            if (game.power != null) {
                                doShot()
                            }
                        }
                        ProtocolKey.Rotate.key -> Table.rotate(turnPlayer())
                        ProtocolKey.StoppedBall.key -> {
                            // Each client reports its balls stopped, and the shot is scored only
                            // once the count reaches the mode's player count. With 2 players, the
                            // first report gives 1 and arms a 3-tick no-response toast. The second
                            // report gives 2 and calls evaluateShot(). A null counter comes from
                            // the reset in startTurn or from one never created by doShot; it only
                            // arms the toast.
                            val stopped = User.matchGame?.numberOfPlayerOnBallsStopped?.incrementAndGet()
                            AppConfig.log("subscribeGame.stoppedPlayer: $stopped")
                            if (stopped == null || stopped != GameSession.mode.playerCount) {
                                noResponseTimeoutToast = 3
                            } else {
                                evaluateShot()
                            }
                        }
                        ProtocolKey.StartShotTimer.key -> startTurn()
                        ProtocolKey.ChangeTurn.key -> {
                            changeTurn()
                            startTurn()
                        }
                        ProtocolKey.Chat.key -> showChat(game.chat)
                    }
                }
                // Redraws on every callback, including null snapshots.
                redraw()
            }
        }
    }

    private fun checkAchievements() {
        // Only one's own scoring shots in timed games unlock achievements.
        if (isMyTurn() && GameSession.isTimed && turnPlayer().result.points > 0) {
            if (turnPlayer().result.banks > 0) {
                stage.unlockAchievement(Achievement.FirstBankShot)
            }
            // Counts banks and cushions together. Example: 1 bank + 2 cushions = 3.
            if (turnPlayer().result.banks + turnPlayer().result.cushions >= 3) {
                stage.unlockAchievement(Achievement.FirstThreeCushionShot)
            }
        }
    }

    private fun waitForOpponent() {
        // Ten seconds without a Join message ends the wait with an alert. Join cancels this job.
        waitingJob = CoroutineScope(Dispatchers.Default).launch {
            delay(10000L)
            view.loadingView.hide()
            showAlert(LocalizedText.AlertWaitingTimeout.text) { view.exitGame() }
        }
    }

    fun hideSkills() {
        skillPowerUpButton.isVisible = false
        guidanceButton.isVisible = false
        championButton.isVisible = false
        infoText?.isVisible = false
    }

    fun isMe(uid: String?): Boolean = uid == User.uid

    fun isMyTurn(): Boolean = turnPlayer().uid == User.uid

    override fun load() {
        val resources = context.resources
        imageBg = BitmapFactory.decodeResource(resources, GameSession.tableTheme.background, BitmapOptions.options)
        imageEffectNice = BitmapFactory.decodeResource(context.resources, 2131165542, BitmapOptions.options)
        imageEffectGood = BitmapFactory.decodeResource(context.resources, 2131165539, BitmapOptions.options)
        imageEffectGreat = BitmapFactory.decodeResource(context.resources, 2131165540, BitmapOptions.options)
        imageEffectExcellent = BitmapFactory.decodeResource(context.resources, 2131165538, BitmapOptions.options)
        imageEffectPerfect = BitmapFactory.decodeResource(context.resources, 2131165543, BitmapOptions.options)
        imageEffectKiss = BitmapFactory.decodeResource(context.resources, 2131165541, BitmapOptions.options)
        imageEffectWow = BitmapFactory.decodeResource(context.resources, 2131165544, BitmapOptions.options)
        imageTimeBonus = BitmapFactory.decodeResource(context.resources, 2131165321, BitmapOptions.options)
        imageTimeBonusOff = BitmapFactory.decodeResource(context.resources, 2131165322, BitmapOptions.options)
        if (GameSession.mode == GameMode.Mission || GameSession.mode == GameMode.MissionTraining) {
            imageDemo = BitmapFactory.decodeResource(context.resources, 2131165355, BitmapOptions.options)
        }
        val level = GameSession.equipment.ball.level
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_yellow_$level", "drawable", context.packageName),
                BitmapOptions.options
            )
        )
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_white_$level", "drawable", context.packageName),
                BitmapOptions.options
            )
        )
        imageBalls.add(
            BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier("game_ball_red_$level", "drawable", context.packageName),
                BitmapOptions.options
            )
        )
        imageBallShadow = BitmapFactory.decodeResource(
            context.resources,
            context.resources.getIdentifier("game_ball_shadow_$level", "drawable", context.packageName),
            BitmapOptions.options
        )
        // Balls 0 and 1 get the yellow and white images. Every ball from index 2 up gets red, so
        // both red balls of a four-ball game share one image. This relies on the add order above.
        Table.balls.forEachIndexed { index, ball ->
            ball.setImage(imageBalls[Math.min(index, 2)])
        }
        spinPad.load(context)
        scoreOverlay.load(context)
        powerMeter.load(context)
    }

    fun nextMission() {
        missionJob?.cancel()
        // Once the level passes missionSize the success screen is shown in place of a restart.
        if (Mission.level() > Mission.missionSize) {
            stage.showPopup(MissionSuccessScreen(stage))
        } else {
            restartMission()
        }
    }

    /**
     * Wraps the same way. With one player it returns the current player.
     */
    fun nextPlayer(): Player = players[(turnIndex + 1) % players.size]

    fun onBackPressed(): Boolean {
        giveUp()
        return true
    }

    override fun start() {
        when (GameSession.mode) {
            GameMode.Training -> {
                startTurn()
                if (GameSession.isTutorial) {
                    startTutorial()
                }
            }
            GameMode.Mission, GameMode.MissionTraining -> startTurn()
            else -> {}
        }
    }

    /**
     * Under champion choice the shot is kept as pendingShot against the current balls. Power
     * animates for a human player, and outside champion choice only in cheat mode. A null shot
     * still refreshes guide and buttons.
     */
    fun applyShot(shot: ShotRecord?) {
        if (shot != null) {
            if (turnPlayer().championChoice.isActive) {
                turnPlayer().pendingShot = ShotRecord.from(Table.balls, shot)
                turnPlayer().setTarget(shot.target)
                if (!turnPlayer().isComputer) {
                    turnPlayer().powerBar.animateTo(shot.power) { redraw() }
                }
                turnPlayer().thickness = shot.thickness
                turnPlayer().cueBall.spin.set(shot.spin)
                turnPlayer().cue.setDirection(shot.direction)
                turnPlayer().cue.setThickness(shot.thickness)
            } else {
                turnPlayer().setTarget(shot.target)
                if (!turnPlayer().isComputer && AppConfig.isCheat) {
                    turnPlayer().powerBar.animateTo(shot.power) { redraw() }
                }
                turnPlayer().thickness = shot.thickness
                turnPlayer().cueBall.spin.set(shot.spin)
                turnPlayer().cue.setDirection(shot.direction)
                turnPlayer().cue.setThickness(shot.thickness)
            }
        }
        turnPlayer().updateGuide()
        updateSkillVisibility()
        updateShortcuts()
        updateSkillButtons()
        redraw()
    }

    override fun onTouch(event: MotionEvent): Boolean {
        // Any touch marks the app as in the foreground, so tickIdle stops counting until the app
        // leaves it again.
        AppConfig.appState = AppState.FOREGROUND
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
        // Review mode consumes every touch not taken by the cue or cheat buttons above.
        if (GameSession.isReviewing) {
            reviewOverlay.onTouch(event, this)
            return true
        }
        val timerButton = turnTimerButton
        if (timerButton != null) {
            if (timerButton.onTouch(event, { redraw() }, {}, {}, { BattleFlow.showTimer(stage) })) {
                redraw()
                return true
            }
        }
        val chalk = chalkButton
        if (chalk != null) {
            if (chalk.onTouch(event, { redraw() }, {}, {}, {
                    chalkButton?.isVisible = !StageActions.onChalkClick(this)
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
                    // Outside cheat mode the demo is offered through an ad, and the button hides.
                    if (AppConfig.isCheat) {
                        playDemo()
                    } else {
                        demoButton?.isVisible = false
                        stage.shop.showAd(AdPlacement.AdShowMissionDemo)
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
                    CoroutineScope(Dispatchers.Default).launch {
                        // The simulation is stopped and given 100 ms before the next mission
                        // resets the balls.
                        ActionThread.stop()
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
        // Aiming, skills and shortcuts respond only on one's own turn, while the computer is not
        // thinking and when not spectating.
        if (isMyTurn() && !turnPlayer().brain.isThinking && !GameSession.isSpectating) {
            val info = infoText
            if (info != null) {
                if (info.onTouch(event, { redraw() }, {}, {}, { showHelp() })) {
                    redraw()
                    return true
                }
            }
            if (skillPowerUpButton.onTouch(event, { redraw() }, {}, {}, {
                    if (turnPlayer().useSkill(Skill.PowerUp)) {
                        stage.showText(LocalizedText.PowerUp.text, Table.centerX(), Table.centerY())
                        updateSkillButtons()
                    } else {
                        showToast(LocalizedText.NotEnoughMp.text)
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
            if (rotateMenuBar.onTouch(event, this)) {
                redraw()
                return true
            }
            if (ballsMoving) {
                if (skipButton.onTouch(event, { redraw() }, {}, {}, {
                        skipButton.isVisible = false
                        if (!GameSession.skipTipShown) {
                            GameSession.skipTipShown = true
                            self.stage.showText(HelpItem.Skip.text, Table.centerX(), Table.centerY())
                        }
                        if (Table.isReplaying) {
                            ActionThread.skip()
                        } else {
                            self.hideSkills()
                            ActionThread.skip()
                        }
                    })
                ) {
                    redraw()
                    return true
                }
                // While balls move, every touch apart from the skip button is consumed, so aim
                // controls cannot change mid-shot.
                redraw()
                return true
            }
            if (AppConfig.isCheat) {
                val panel = cheatPanel
                if (panel != null) {
                    if (panel.onTouch(event, this)) {
                        redraw()
                        return true
                    }
                }
            }
            if (Table.isEditing && Table.onTouch(event, this)) {
                redraw()
                return true
            }
            // A press moves thickness one step at once. After 500 ms held it repeats every 50 ms,
            // 20 steps a second: one second of repeat moves it about 0.0143.
            if (buttonThicknessLeft.onTouch(event, { redraw() }, {
                    AppConfig.log("buttonThicknessLeft.it: $it")
                    if (!it) {
                        turnPlayer().cue.adjustThickness(-0.0007142857f)
                        thicknessJob = CoroutineScope(Dispatchers.Default).launch {
                            delay(500L)
                            while (buttonThicknessLeft.isPressed) {
                                turnPlayer().cue.adjustThickness(-0.0007142857f)
                                redraw()
                                delay(50L)
                            }
                        }
                    }
                }, {}, {
                    // Releasing the button ends the hold-repeat.
                    thicknessJob?.cancel()
                    thicknessJob = null
                })
            ) {
                redraw()
                return true
            }
            if (buttonThicknessRight.onTouch(event, { redraw() }, {
                    AppConfig.log("buttonThicknessRight.it: $it")
                    if (!it) {
                        turnPlayer().cue.adjustThickness(0.0007142857f)
                        thicknessJob = CoroutineScope(Dispatchers.Default).launch {
                            delay(500L)
                            while (buttonThicknessRight.isPressed) {
                                turnPlayer().cue.adjustThickness(0.0007142857f)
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
                // Lifting a second finger cancels a power drag by zeroing the power. Lifting it
                // during a spin hold passes the touch to the power bar and shows a hint. Lifting
                // it while dragging the table sets spin at that point.
                MotionEvent.ACTION_POINTER_UP -> {
                    if (turnPlayer().powerBar.isTouching) {
                        turnPlayer().power = 0.0f
                        turnPlayer().powerBar.release()
                    } else if (spinPad.isHolding) {
                        spinPad.cancelHold()
                        turnPlayer().powerBar.touchAt(event.x, event.y)
                        stage.showText(
                            context.getString(2131689721),
                            event.x,
                            event.y - 210.0f,
                            duration = 2500L
                        )
                    } else if (Table.isDragging) {
                        Table.isDragging = false
                        spinPad.setSpin(turnPlayer(), event.x, event.y)
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    if (spinPad.isHolding) {
                        spinPad.cancelHold()
                        return true
                    }
                    // Lifting the last finger off the power bar is what fires the shot.
                    if (turnPlayer().powerBar.isTouching) {
                        turnPlayer().powerBar.release()
                        tryShot()
                        return true
                    }
                }
            }
            if (turnPlayer().onPowerTouch(event) { tryShot() }) {
                redraw()
                return true
            }
            if (spinPad.onTouch(event, turnPlayer()) {
                    if (!turnPlayer().useChalk) {
                        if (GameSession.mode == GameMode.Training) {
                            showToast(LocalizedText.AlertNotEnoughChalkAndCharge.text)
                        } else {
                            showToast(LocalizedText.AlertNotEnoughChalk.text)
                        }
                    } else {
                        turnPlayer().applyChalk()
                    }
                }
            ) {
                redraw()
                return true
            }
            if (Table.onTouch(event, this)) {
                redraw()
                return true
            }
            event.action
        }
        // The scene consumes every event, handled or not.
        return true
    }

    fun enterGame() {
        BattleRepository.payFee(FeeType.EnterGame) { success ->
            if (success) {
                // The fee listener is attached only after the entry fee is paid. A failed payment
                // opens the shop instead.
                subscribeFee()
            } else {
                stage.shop.open()
            }
        }
    }

    /**
     * Advances the turn by GameSession.mode.playerCount rather than players.size. With 2 players
     * the turn goes 0 → 1 → 0, and every wrap back to 0 ends a round. With 1 player every call
     * ends a round.
     */
    fun changeTurn() {
        val previous = turnIndex
        turnIndex = (previous + 1) % GameSession.mode.playerCount
        AppConfig.log("turn changed: $previous to $turnIndex")
        if (turnIndex == 0) {
            GameSession.onRoundEnd(players)
        }
        Feedback.play("TurnChange")
    }

    /**
     * The lateinit bitmaps must have been loaded. Calling recycle() before load() throws
     * UninitializedPropertyAccessException.
     */
    override fun recycle() {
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
        scoreOverlay.recycle()
        powerMeter.recycle()
        for (player in players) {
            player.recycle()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(imageBg, 0.0f, 0.0f, null)
        Table.draw(canvas, turnPlayer())
        // Guide and cue are drawn before the balls, so the balls paint over them. They are hidden
        // while balls move or the table is edited.
        if (playersReady && !ballsMoving && !Table.isEditing) {
            TrajectoryRenderer.drawGuide(canvas, turnPlayer())
            TrajectoryRenderer.drawCue(canvas, turnPlayer())
        }
        if (playersReady) {
            Table.drawBalls(canvas, imageBallShadow)
        }
        if (!GameSession.isPractice && !GameSession.isReviewing) {
            scoreOverlay.drawTime(canvas, playTime)
        }
        // A replay shows the replayed shot's score and no title.
        if (Table.isReplaying) {
            powerMeter.draw(canvas, turnPlayer().lastShot.score)
        } else {
            scoreOverlay.drawTitle(canvas, titleText)
            powerMeter.draw(canvas, turnPlayer().result.score)
        }
        cueButton.draw(canvas)
        if (!GameSession.isReviewing) {
            if (AppConfig.isCheat) {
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
            if (timeBonusButton.isVisible) {
                timeBonusGauge.draw(canvas)
                val bonusImage = imageTimeBonus
                if (bonusImage != null) {
                    canvas.drawBitmap(bonusImage, timeBonusButton.left, timeBonusButton.top, null)
                }
                val bonusOffImage = imageTimeBonusOff
                // The off image is laid over the on image while the bonus is not selected.
                if (bonusOffImage != null && !timeBonusButton.isSelected) {
                    canvas.drawBitmap(bonusOffImage, timeBonusButton.left, timeBonusButton.top, null)
                }
            }
            val demo = demoButton
            val demoImage = imageDemo
            if (demo != null && demoImage != null) {
                val popup = stage.currentPopup
                // The demo image is hidden while the mission panel is the open popup.
                if (demo.isVisible && popup !is MissionPanel) {
                    canvas.drawBitmap(demoImage, demo.left, demo.top, null)
                }
            }
            // This return leaves draw() entirely. While the table is being edited, the thickness
            // controls, players, spin pad, review overlay and effects are not drawn.
            if (Table.isEditing) {
                return
            }
            if (!ballsMoving && !GameSession.isSpectating && isMyTurn()) {
                buttonThicknessLeft.draw(canvas)
                buttonThicknessRight.draw(canvas)
                canvas.drawText(
                    LocalizedText.FineControl.text,
                    buttonThicknessLeft.right,
                    buttonThicknessLeft.bottom - 12.0f,
                    Paints.small
                )
            }
            if (isMyTurn() && !GameSession.isSpectating) {
                turnPlayer().drawControls(canvas)
                turnPlayer().drawTimeBonus(canvas, timeBonusButton)
            }
        }
        if (playersReady) {
            for (player in players) {
                player.draw(canvas, turnIndex, ballsMoving)
            }
        }
        // The spin pad is shown except when spectating, though beginners see it even then. Index
        // -1 while balls move shows no chosen spin.
        if (!GameSession.isSpectating || GameSession.difficulty == Difficulty.Beginner) {
            if (ballsMoving) {
                spinPad.draw(canvas, turnPlayer(), -1)
            } else {
                spinPad.draw(canvas, turnPlayer(), turnPlayer().spinIndex)
            }
        }
        if (GameSession.isReviewing) {
            reviewOverlay.draw(canvas)
        }
        if (stage.effects.size > 0) {
            for (effect in stage.effects) {
                effect.draw(canvas)
            }
        }
    }

    fun replay() {
        if (turnPlayer().history.size > 0) {
            stage.showText(ShortcutLabel.Replay.text, Table.centerX(), Table.centerY())
            CoroutineScope(Dispatchers.Default).launch {
                // While a live shot is still simulating, replay does nothing. A running replay is
                // stopped and started again from the beginning.
                if (ActionThread.isRunning) {
                    AppConfig.log("replay(): ActionThread is running.")
                    if (Table.isReplaying) {
                        Table.stopReplay()
                        ActionThread.stop()
                        delay(100L)
                        clearShot()
                    } else {
                        return@launch
                    }
                }
                hideSkills()
                rotateMenuBar.setActive(false)
                rotateMenuBar.get("Replay")?.blink(1200L) { redraw() }
                turnPlayer().lastShot.copyResult(turnPlayer().result, false)
                turnPlayer().lastShot.prepare()
                restoreFromShot(turnPlayer().lastShot)
                turnPlayer().cue.setPull(turnPlayer().lastShot.power)
                ballsMoving = false
                redraw()
                // Swing the cue back and forth before the replayed stroke.
                self.pullCue(turnPlayer().lastShot.power)
                delay(200L)
                self.releaseCue(turnPlayer().lastShot.power)
                delay(200L)
                self.pullCue(turnPlayer().lastShot.power)
                delay(200L)
                self.releaseCue(turnPlayer().lastShot.power)
                delay(200L)
                self.pullCue(turnPlayer().lastShot.power)
                turnPlayer().cue.strike({ redraw() }, {})
                Feedback.play("Shot", turnPlayer().lastShot.power)
                Table.paths.clear()
                ballsMoving = true
                Table.startReplay()
                turnPlayer().cueBall.strike(
                    turnPlayer().lastShot.target,
                    turnPlayer().lastShot.direction,
                    turnPlayer().lastShot.power,
                    turnPlayer().lastShot.thickness
                )
                ActionThread.schedule({ onAction() }, 12L)
            }
        }
    }

    fun consumeChalk() {
        // Chalk is taken at most once per turn. doShot clears useChalk, except while spectating.
        if (turnPlayer().useChalk) {
            AppConfig.log("consumeChalk.p" + (turnPlayer().seat + 1) + ".useChalk: " + turnPlayer().useChalk)
            return
        }
        if (isMyTurn()) {
            val uid = turnPlayer().uid
            val chalk = Inventory.chalk
            // Chalk level 11 and up never runs out. No amount is deducted and nothing is sent.
            if (chalk.level >= 11) {
                turnPlayer().useChalk = true
                Feedback.play("Chalk")
                return
            }
            if (uid != null && chalk.amount > 0L) {
                BattleRepository.consumeChalk(uid, chalk.id) {}
                Feedback.play("Chalk")
                // The local count is lowered without waiting for the consume request, whose
                // callback is empty. Example: 1 → 0 calls onChalkEmpty and, if refills remain,
                // shows the refill button.
                chalk.amount = chalk.amount - 1L
                turnPlayer().chalk?.amount = chalk.amount
                if (chalk.amount < 1L) {
                    Inventory.onChalkEmpty()
                }
                turnPlayer().useChalk = true
                if (chalk.amount == 0L && Inventory.chalkRefill.amount > 0L) {
                    chalkButton?.isVisible = true
                }
                redraw()
                AppConfig.log("consumeChalk.me.value: " + chalk.amount)
            }
        }
    }

    suspend fun pullCue(power: Float = turnPlayer().power) {
        val steps = 10
        // 0..steps is inclusive, giving 11 frames from 0 to full power. With power 0.8 the pull
        // goes 0, 0.08, … 0.8 over about 330 ms.
        for (step in 0..steps) {
            turnPlayer().cue.setPull(step * power / steps)
            redraw()
            delay(30L)
        }
    }

    suspend fun releaseCue(power: Float = turnPlayer().power) {
        val steps = 10
        for (step in 0..steps) {
            // Mirror of pullCue: from full power back to 0 in 11 frames.
            turnPlayer().cue.setPull((steps - step) * power / steps)
            redraw()
            delay(30L)
        }
    }

    fun tryShot() {
        // Powers below 0.01 are treated as no shot, for example a tap on the power bar that barely
        // moved.
        if (turnPlayer().power < 0.01f) {
            return
        }
        if (GameSession.isTimed) {
            if (turnPlayer().remainingTime > 0.0f) {
                shotCountdown = 30
                buttonThicknessLeft.isPressed = false
                buttonThicknessRight.isPressed = false
                // Stops the thickness hold-repeat before the shot, so the cue thickness cannot
                // change while the balls move.
                releaseThicknessButtons()
                shotTimerJob?.cancel()
                shotTimerJob = null
                // The shot is struck locally before it is sent to the opponent.
                doShot()
                BattleFlow.sendShot(turnPlayer())
            }
        } else {
            doShot()
        }
    }

    override fun onRefresh() {
        redraw()
    }

    fun showAlert(vararg messages: String, confirm: () -> Unit) {
        val alert = AlertPopup(stage, *messages) { confirm() }
        stage.showPopup(alert)
    }

    override fun onAction() {
        Table.step(this, { ball ->
            stage.showImage(
                imageEffectKiss,
                ball.x - imageEffectKiss.width / 2,
                ball.y - imageEffectKiss.height
            )
        }, {
            // The simulation is stopped first. The effects and the stopped-ball report run on the
            // main thread.
            ActionThread.stop()
            CoroutineScope(Dispatchers.Main).launch {
                showShotEffect()
                checkAchievements()
                BattleFlow.onBallsStopped(self)
            }
        })
        // Redrawing is skipped while skipping, so skipped frames are not drawn.
        if (!ActionThread.isSkipping) {
            redraw()
        }
    }

    /**
     * Selected here means unusable: the skill is already active, or its cost exceeds mp. Example:
     * cost 3 with 2 mp gives selected.
     */
    fun updateSkillButtons() {
        if (GameSession.mode != GameMode.Mission && GameSession.mode != GameMode.MissionTraining) {
            skillPowerUpButton.isSelected =
                turnPlayer().powerUp.isActive || Skill.PowerUp.cost > turnPlayer().mp
            guidanceButton.isSelected =
                turnPlayer().guidanceBonus.isActive || Skill.GuidanceBonus.cost > turnPlayer().mp
            championButton.isSelected =
                turnPlayer().championChoice.isActive || Skill.ChampionChoice.cost > turnPlayer().mp
        }
    }

    fun updateShortcuts() {
        if (isMyTurn()) {
            rotateMenuBar.setEnabled(true)
            rotateMenuBar.setActive(true)
        } else {
            // On the opponent's turn the bar is only disabled. Its active state is left unchanged.
            rotateMenuBar.setEnabled(false)
        }
    }

    fun showGoodEffect(duration: Long) {
        stage.showImage(
            imageEffectGood,
            Table.centerX() - imageEffectGood.width / 2,
            Table.top + Table.height() / 3 - imageEffectGood.height / 2,
            duration = duration
        )
    }

    fun playDemo() {
        demoButton?.isVisible = false
        val thickness = turnPlayer().thickness
        // The thickness is restored after the demo. The finish button appears 2 s after the demo
        // starts, whatever the outcome.
        if (GameSession.mode == GameMode.Mission) {
            Mission.demoShot(this, Mission.currentMission) {
                turnPlayer().thickness = thickness
            }
        } else if (GameSession.mode == GameMode.MissionTraining) {
            Mission.demoShot(this, GameSession.trainingMission) {
                turnPlayer().thickness = thickness
            }
        }
        CoroutineScope(Dispatchers.Default).launch {
            delay(2000L)
            finishButton?.isVisible = true
        }
        stage.showText(LocalizedText.Demonstrating.text, Table.centerX(), Table.centerY(), duration = 2500L)
    }

    /**
     * The timer, jobs and listeners are stopped before the widgets they update are released.
     */
    override fun release() {
        gameTimer.cancel()
        waitingJob?.cancel()
        thicknessJob?.cancel()
        shotTimerJob?.cancel()
        missionJob?.cancel()
        consumeListener?.remove()
        feeListener?.remove()
        gameListener?.remove()
        ActionThread.stop()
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
        rotateMenuBar.release()
        timeBonusGauge.release()
        scoreOverlay.release()
        for (player in players) {
            player.release()
        }
        GameSession.isPlaying = false
    }

    fun doShot() {
        // After game over, shots still play while reviewing, so recorded shots can be replayed.
        if (gameOver && !GameSession.isReviewing) {
            AppConfig.log("doShot.gameOver: $gameOver")
            return
        }
        if (turnPlayer().power < 0.01f) {
            AppConfig.log("doShot.power: " + turnPlayer().power)
            return
        }
        turnPlayer().cue.strike({ redraw() }, {})
        // Unused shot time becomes bonus, truncated to whole seconds. Example: 4.7 s left gives 4
        // → 4000 ms. Shots made under champion choice earn nothing. A computer player also spends
        // its remaining time.
        if (GameSession.isTimed && turnPlayer().remainingTime > 0.0f && !turnPlayer().championChoice.isActive) {
            if (turnPlayer().isComputer) {
                turnPlayer().useTime(turnPlayer().remainingTime)
            }
            chargeTimeBonus(turnPlayer().remainingTime.toLong() * 1000)
        }
        if (!GameSession.isSpectating) {
            turnPlayer().useChalk = false
        }
        Feedback.play("Shot", turnPlayer().power)
        Table.paths.clear()
        hideSkills()
        rotateMenuBar.setActive(false)
        rotateMenuBar.setEnabled("Retry", true)
        skipButton.isVisible = GameSession.canSkip
        demoButton?.isVisible = false
        ballsMoving = true
        if (GameSession.isMultiplayer) {
            // A fresh counter for each shot, so stopped-ball reports from a previous shot are not
            // counted.
            User.matchGame?.numberOfPlayerOnBallsStopped = AtomicInteger()
        }
        val shot = turnPlayer().takeShot()
        // Shots are recorded for review only in timed games or for developers.
        if (GameSession.isTimed || AppConfig.isDeveloper) {
            reviewOverlay.record(turnPlayer(), shot)
        }
        ActionThread.start(this)
        if (ShotSettings.guideDelay > 0.0f) {
            turnPlayer().powerBar.reset()
        }
        // Shot speed never stays below 0.5.
        if (ShotSettings.speed < 0.5f) {
            ShotSettings.speed = 0.5f
        }
    }

    fun redraw() {
        view.refresh()
    }

    fun clearShot() {
        for (ball in Table.balls) {
            ball.stop()
        }
        if (Table.isReplaying) {
            Table.stopReplay()
        }
        if (turnPlayer().isBreak) {
            turnPlayer().isBreak = false
        }
        turnPlayer().resetShot()
        turnPlayer().power = 0.0f
        // Thickness returns to 0.5 unless the keep-thickness setting is on.
        if (!GameSession.keepThickness) {
            turnPlayer().thickness = 0.5f
        }
        skipButton.isVisible = false
    }

    fun startTurn(newShot: Boolean = true) {
        if (gameOver && !GameSession.isReviewing) {
            return
        }
        AppConfig.log("startTurn: p" + (turnPlayer().seat + 1) + " isMyTurn: " + isMyTurn())
        if (newShot) {
            autoRotate()
        }
        // The tutorial and auto-play get chalk without spending any.
        if (!GameSession.isTutorial && !AppConfig.isAutoPlay) {
            consumeChalk()
        } else {
            turnPlayer().useChalk = true
        }
        GameSession.onTurnStart {
            User.matchGame?.numberOfPlayerOnBallsStopped = null
            // Own turn: shot time rounded plus 16 spare ticks, so a shotTime of 29.6 gives 46. The
            // opponent's turn always gets opponentShotTime, 75.
            shotCountdown = if (isMyTurn()) turnPlayer().shotTime.roundToInt() + 16 else opponentShotTime
        }
        if (GameSession.isTimed) {
            startShotTimer(turnPlayer())
        }
        if (turnPlayer().isComputer && !GameSession.isReviewing) {
            turnPlayer().brain.think(this) {}
        }
        // Auto-play keeps the player thinking until shotCount reaches autoPlayLimit.
        if (AppConfig.isAutoPlay && turnPlayer().shotCount < AppConfig.autoPlayLimit) {
            turnPlayer().brain.think(this) {}
        }
        if (newShot) {
            turnPlayer().pendingShot = null
            turnPlayer().updateGuide()
            when (GameSession.mode) {
                GameMode.Mission -> {
                    val currentMission = Mission.currentMission
                    turnPlayer().prepareCue(currentMission.isFreeCue)
                }
                GameMode.MissionTraining -> {
                    val mission = GameSession.trainingMission
                    turnPlayer().prepareCue(mission.isFreeCue)
                }
                else -> {
                    // A break shot calls prepareCue(false), as missions do without a free cue.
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
        // The notice is shown once per scene.
        if (!StageActions.isNoticeShown(this)) {
            StageActions.showNotice(this)
        }
    }

    /**
     * Clearing enemyId also makes any later subscribeGame() call do nothing, because it requires a
     * non-null enemyId.
     */
    fun stopGame() {
        ActionThread.stop()
        turnPlayer().brain.setActive(false)
        gameOver = true
        gameListener?.remove()
        gameTimer.cancel()
        buttonThicknessLeft.isPressed = false
        buttonThicknessRight.isPressed = false
        releaseThicknessButtons()
        shotTimerJob?.cancel()
        shotTimerJob = null
        User.matching?.enemyId = null
    }

    fun subscribeConsume(equipCue: EquipCue) {
        val uid = User.uid
        if (uid != null && consumeListener == null) {
            // Removes itself on the first event, so each subscribeConsume handles exactly one
            // consume result.
            consumeListener = BattleRepository.subscribeConsume(uid) { protocolConsume ->
                Log.d("gamelog", "protocolConsume: $protocolConsume")
                consumeListener?.remove()
                StageActions.onConsume(this, uid, equipCue, protocolConsume)
            }
        }
    }

    fun subscribeFee() {
        // Only one fee listener exists at a time. Later calls keep the first.
        if (feeListener != null) {
            return
        }
        val uid = User.uid
        if (uid != null) {
            feeListener = BattleRepository.subscribeFee(uid) { document ->
                AppConfig.log("subscribeFee.document: " + document.f())
                StageActions.onFee(this, uid, document)
            }
        }
    }

    /**
     * Posts to the main thread, so this may be called from the timer or from background
     * coroutines.
     */
    fun showToast(message: String) {
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun undo(showText: Boolean = true, callback: () -> Unit) {
        skipButton.isVisible = false
        if (turnPlayer().history.size > 0) {
            if (showText) {
                stage.showText(ShortcutLabel.Retry.text, Table.centerX(), Table.centerY())
            }
            turnPlayer().pendingShot = null
            rotateMenuBar.get("Retry")?.blink(1000L) { redraw() }
            if (ShotSettings.guideDelay > 0.0f) {
                turnPlayer().powerBar.reset()
            }
            CoroutineScope(Dispatchers.Default).launch {
                // Any running simulation is stopped, with a 100 ms wait, before clearShot resets
                // the balls.
                if (ActionThread.isRunning) {
                    AppConfig.log("undo(): ActionThread is running.")
                    ActionThread.stop()
                    delay(100L)
                }
                clearShot()
                // history is checked as non-empty before this coroutine runs. The popped shot is
                // replayed into the aim state, and the balls return to the previous shot's
                // positions, or to the start layout when none remain.
                val shot = turnPlayer().history.removeLast()
                restoreFromShot(shot!!)
                if (turnPlayer().history.size > 0) {
                    Table.restore(turnPlayer().history.last.positions)
                } else {
                    Table.reset()
                }
                // The shot count never drops below 0.
                if (turnPlayer().shotCount > 0) {
                    turnPlayer().shotCount = turnPlayer().shotCount - 1
                }
                GameSession.onUndo(players, shot)
                CoroutineScope(Dispatchers.Main).launch {
                    applyShot(shot)
                }
                // Undoing back to an empty history restores the break shot, for seat 0 only and
                // only in games with a break.
                if (turnPlayer().seat == 0 && GameSession.hasBreakShot && turnPlayer().history.size == 0) {
                    turnPlayer().isBreak = true
                }
                // false skips auto-rotation and cue re-preparation, so the restored layout and aim
                // stay as they were.
                startTurn(false)
                callback()
            }
        }
    }

    fun turnPlayer(): Player = players[turnIndex]

    /**
     * The turn wraps on the player count: turn 2 with 2 players maps to players[0]. With no
     * players the modulo throws ArithmeticException.
     */
    fun playerAt(turn: Int): Player = players[turn % players.size]

    fun useChampionChoice() {
        if (turnPlayer().useSkill(Skill.ChampionChoice)) {
            stage.showText(LocalizedText.Choosing.text, Table.centerX(), Table.centerY(), duration = 2500L)
            hideSkills()
            rotateMenuBar.setActive(false)
            turnPlayer().updateGuide()
            turnPlayer().brain.think(this) { success ->
                if (success) {
                    Feedback.play("Target")
                    if (GameSession.isOnline) {
                        val params = hashMapOf<String, Any>(
                            ProtocolKey.Angle.key to AngleFormat.round(turnPlayer().cue.angle)
                        )
                        BattleRepository.send(ProtocolKey.Angle, params) {}
                    }
                } else {
                    turnPlayer().refundSkill(Skill.ChampionChoice)
                    Feedback.play("Cannot")
                }
            }
        } else {
            showToast(LocalizedText.NotEnoughMp.text)
        }
    }

    fun useGuidanceBonus() {
        if (turnPlayer().useSkill(Skill.GuidanceBonus)) {
            stage.showText(LocalizedText.AddedGuidance.text, Table.centerX(), Table.centerY())
            updateSkillButtons()
        } else {
            showToast(LocalizedText.NotEnoughMp.text)
        }
    }
}
