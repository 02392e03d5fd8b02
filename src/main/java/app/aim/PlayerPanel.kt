package app.aim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.ads.AnalyticsEvent
import app.ads.FirestoreRepository
import app.battle.result.BitmapCache
import app.battle.result.GameMode
import app.bitmap.PersonName
import buff.BuffType
import app.math.AngleMath
import app.dialog.ChatThemePanel
import app.power.PowerBar
import app.scene.ScreenBounds
import app.skill.Skill
import billiards.physics.TargetType
import chat.Chat
import chat.ChatMessage
import chat.ThemePackage
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChat
import inventory.ItemData
import java.util.LinkedList
import kotlin.math.atan2
import kotlin.math.min

/**
 * One player at the table: who sits there, the cue (aimController), the cue ball (startPoint), the
 * power bar, the spin tip, the computer's brain (shotSettings), score, shot time, mp, chalk, skills
 * and the history of shots. Seat 0 is drawn on the left of the top bar, seat 1 on the right.
 */
class PlayerPanel(val scene: BilliardScene, val seat: Int) {

    private var ballIndex = seat

    var uid: String? = null
        private set
    var profile: PersonName? = null
        private set
    var level = 1
        private set
    /**
     * Only the computer's seat gets an AI level (setLevel), so this marks the computer player.
     */
    var isAi = false
        private set
    var buff: BuffType? = null
        private set
    var buffTimes = 0L
        private set
    var chalk: ItemData? = null
        private set
    var cueId: String? = null
        private set
    var cueBitmap: Bitmap? = null
        private set

    var score = 0
    /**
     * The points this player must make before the game can end: the match's score for this seat
     * (a friendly match's counters), else GameState.getPocketScore of the player's level.
     */
    var targetScore = 0
        private set
    /** Points in a row without a miss, and the best such run of this game. */
    var highRun = 0
        private set
    var bestHighRun = 0
        private set
    var shotCount = 0

    /** The average: points per shot taken, 0 before the first shot. */
    val charge: Float
        get() = if (shotCount > 0) score.toFloat() / shotCount else 0f

    /** How much farther the own guide line runs: the stroke times a ball's diameter. */
    val strokeLimit: Float
        get() = thickness * GameState.INSTANCE.powerScale

    /** Shot time in seconds for one turn, and what is left of it in the running turn. */
    var shotTime = 0f
        private set
    var remainingTime = 0f
    var isTimeExtended = false
    var earnedBonus = 0
    var guidance = 0f
        private set

    var mp = 0f
    var maxMp = 100f

    /** The computer's choices for the running search: a planned miss, and the order it searches in. */
    var mistakeMade = false
    var isReversedAim = false
    var isMirrored = false
    var turnActive = false
    /** The shot that must finish the game with a bank or three-cushion shot. */
    var isFinishShot = false

    /**
     * Written by the guide drawing each frame, read when the aim is dragged: how fast a drag turns
     * the aim (3 until the guide finds its ball), and what the guide met first (-1 nothing, -2 a
     * cushion, else a ball's index).
     */
    var aimSpeed = 3f
    var roundCount = -1

    /** Chalk has been put on the cue for this turn; spin needs it. */
    var useChalk = false
    var isBreak = false

    val shotSettings = AiPlayer()
    val aimController = AimIndicator(0f, 0f)
    val powerBar = PowerBar(
        ScreenBounds.SCREEN_BOUNDS.right - 105f, 1110f, ScreenBounds.SCREEN_BOUNDS.right - 15f, 1680f, 1f
    )
    /** The power bar takes no touch while locked (during the first-play tutorial). */
    var powerLocked = false

    /** Pull of the cue, 0..1, and the most this player can pull. */
    var power = 0f
    var maxForce = 1f
    /** Stroke of the cue, 0..1, 0.5 unless a cue or buff changes it. */
    var thickness = 0.5f
    fun setStroke(value: Float) { thickness = value }

    private val tip = AimSlot()

    val powerUp = SkillState()
    val guidanceBonus = SkillState()
    val championChoice = SkillState()

    /** The shot being played or last played; its copy for a replay is replayShot. */
    var lastShot = Shot(TableGuide.INSTANCE.cushions, startPoint, false)
        private set
    val replayShot = Shot(TableGuide.INSTANCE.cushions, startPoint, false)
    /** The shot whose contacts the table is booking now: the replay's copy while replaying. */
    val result: Shot
        get() = if (TableGuide.INSTANCE.isRecording) replayShot else lastShot
    /** A shot found by champion choice, kept against the balls as they are. */
    var pendingShot: Shot? = null
    val history = LinkedList<Shot>()

    private var chatMessage: Chat? = null
    private var chatUntil = 0L

    val bonusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 36f
        textAlign = Paint.Align.CENTER
        color = Color.YELLOW
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
    }
    private val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 34f
        color = Color.WHITE
        textAlign = if (seat == 0) Paint.Align.LEFT else Paint.Align.RIGHT
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
    }
    private val panelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x66000000
    }
    private val turnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.YELLOW
    }

    /** The name box in the top bar; a tap on one's own box opens the chat picker in a match. */
    private val nameRect = if (seat == 0) {
        RectF(ScreenBounds.SCREEN_BOUNDS.left + 10f, 20f, ScreenBounds.SCREEN_BOUNDS.left + 370f, 140f)
    } else {
        RectF(ScreenBounds.SCREEN_BOUNDS.right - 370f, 20f, ScreenBounds.SCREEN_BOUNDS.right - 10f, 140f)
    }

    /** The cue ball of this player. */
    val startPoint: Ball
        get() = TableGuide.INSTANCE.cushions[ballIndex]

    /** The index of the other player's ball, the one this player must not foul. */
    val nextPlayer: Int
        get() = (startPoint.index + 1) % 2

    class SkillState {
        private var active = false
        fun isActive(): Boolean = active
        fun setActive(value: Boolean) {
            active = value
        }
    }

    fun setupPlayer(
        uid: String?,
        name: PersonName,
        photoUrl: String?,
        level: Int,
        maxShotTime: Float,
        guidance: Float,
        buff: BuffType?,
        buffTimes: Long,
        targetScore: Int = GameState.INSTANCE.getPocketScore(level)
    ) {
        this.uid = uid
        this.profile = name
        this.level = level
        this.shotTime = maxShotTime
        this.remainingTime = maxShotTime
        this.guidance = guidance
        this.buff = buff
        this.buffTimes = buffTimes
        this.targetScore = targetScore
    }

    fun setLevel(level: Int) {
        this.level = level
        isAi = true
        shotSettings.setDifficulty(level)
    }

    /** Auto-play searches this player's shots at the given level; the player stays in control. */
    fun applyTrainingLevel(level: Int) {
        shotSettings.setDifficulty(level)
    }

    /**
     * Flashes a bonus text at a contact, moved off the cushion it lies on so that it stays on the
     * cloth.
     */
    fun flashAnimator(text: String, x: Float, y: Float, side: TargetType) {
        val gap = bonusPaint.textSize
        val dx = when (side) {
            TargetType.LINE_LEFT -> gap
            TargetType.LINE_RIGHT -> -gap
            else -> 0f
        }
        val dy = when (side) {
            TargetType.LINE_TOP -> gap
            TargetType.LINE_BOTTOM -> -gap
            else -> 0f
        }
        scene.stage.showText(text, x + dx, y + dy, bonusPaint)
    }

    fun setCueImage(bitmap: Bitmap, cueId: String) {
        cueBitmap = bitmap
        aimController.bitmap = bitmap
        this.cueId = cueId
    }

    fun equipChalk(item: ItemData?) {
        chalk = item
    }

    fun setBall(ball: Ball) {
        ballIndex = ball.index
    }

    fun cueRotation(): AimSlot = tip

    /** The direction from this player's cue ball to the ball of the given index. */
    fun angleTo(index: Int): Float {
        val ball = TableGuide.INSTANCE.cushions[index]
        return atan2(ball.y - startPoint.y, ball.x - startPoint.x)
    }

    /** An aim angle for the computer, wrapped into -pi..pi. */
    fun adjustAim(angle: Float): Float = AngleMath.normalize(angle)

    fun setSpin(angle: Float, x: Float, y: Float, size: Float) {
        tip.angle = angle
        tip.x = x
        tip.y = y
        tip.size = size
    }

    fun setTarget(target: AimSlot?) {
        if (target != null) {
            setSpin(target.angle, target.x, target.y, target.size)
        } else {
            setSpin(0f, 0f, 0f, 0f)
        }
    }

    /** Puts the cue behind the cue ball along the current aim. */
    fun updateGuide() {
        aimController.setOrigin(startPoint.x, startPoint.y, 1f)
        aimController.ratio = thickness
    }

    /**
     * Readies the cue for a new shot: no pull, and the aim turned at the other ball unless the
     * player may keep a free aim.
     */
    fun prepareCue(freeCue: Boolean = true) {
        power = 0f
        aimController.reset()
        if (!freeCue || isBreak) {
            aimController.angle = angleTo(nextPlayer)
        }
        updateGuide()
    }

    /** Takes the shot as aimed now: the record for the simulation, the review and the undo. */
    fun takeShot(): Shot {
        // Every stroke starts from balls at rest, as a replay of it does (BallSnapshot.restore).
        for (ball in TableGuide.INSTANCE.cushions) ball.reset()
        val shot = Shot(TableGuide.INSTANCE.cushions, startPoint, false)
        shot.tip = tip.copy()
        shot.angle = aimController.angle
        shot.force = power
        shot.speedScale = thickness
        lastShot = shot
        history.add(shot)
        shotCount++
        startPoint.strike(tip, aimController.angle, power, thickness)
        return shot
    }

    fun startShot(shot: Shot) {
        startPoint.strike(shot.tip, shot.angle, shot.force, shot.speedScale)
    }

    /** A turn that ran out of time: its result shows as a foul on the power meter. */
    fun foul() {
        result.isFoul = true
    }

    /** Clears what one shot left behind: pull, skills and champion choice's pending shot. */
    fun resetShot() {
        power = 0f
        pendingShot = null
        powerUp.setActive(false)
        guidanceBonus.setActive(false)
        championChoice.setActive(false)
        aimController.reset()
    }

    /** Counts a shot's points; a miss ends the run. */
    fun addScore(points: Int, onDone: () -> Unit) {
        score += points
        if (points > 0) {
            highRun += points
            bestHighRun = maxOf(bestHighRun, highRun)
        } else {
            highRun = 0
        }
        onDone()
    }

    /**
     * After a shot's points are counted: a finish shot that scores ends the game, and reaching the
     * goal puts this player on the finish shot (or ends the game on a table without one).
     */
    fun finishShot() {
        if (isFinishShot) {
            if (result.points > 0) {
                BattleFlow.showEndDialog(scene)
            }
        } else if (score >= targetScore) {
            BattleFlow.showSpecialShotBanner(scene)
        }
    }

    /** Called by GameState at each round: a new turn starts with the full shot time. */
    fun onTurnStart() {
        remainingTime = shotTime
    }

    fun useTime(seconds: Float) {
        remainingTime = maxOf(0f, remainingTime - seconds)
    }

    /** Training gives back one mp a second up to the maximum. */
    fun tickTraining() {
        if (mp < maxMp) {
            mp = min(maxMp, mp + 1f)
        }
    }

    /** The unused whole seconds of this turn become the bonus shown to the player. */
    fun onBonusCharged(callback: () -> Unit) {
        earnedBonus = remainingTime.toInt()
        callback()
    }

    /** A full time-bonus gauge fills the mp. */
    fun refillTimeBonus() {
        mp = maxMp
    }

    fun applyChalk() {
        useChalk = true
    }

    fun useSkill(skill: Skill): Boolean {
        val state = skillState(skill)
        if (state.isActive() || mp < skill.cost) {
            return false
        }
        mp -= skill.cost
        state.setActive(true)
        return true
    }

    fun refundSkill(skill: Skill) {
        val state = skillState(skill)
        if (state.isActive()) {
            mp = min(maxMp, mp + skill.cost)
            state.setActive(false)
        }
    }

    private fun skillState(skill: Skill): SkillState = when (skill) {
        Skill.PowerUp -> powerUp
        Skill.GuidanceBonus -> guidanceBonus
        Skill.ChampionChoice -> championChoice
    }

    fun onPowerTouch(event: MotionEvent, onShot: () -> Unit): Boolean {
        if (powerLocked) {
            return false
        }
        return powerBar.onTouchEvent(event, this, { scene.redraw() }, onShot)
    }

    fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && scene.isMe(uid) && GameState.INSTANCE.hasActiveMatch() &&
            nameRect.contains(event.x, event.y)
        ) {
            scene.stage.showModal(ChatThemePanel(scene.stage, if (seat == 0) nameRect.left else nameRect.right - 450f, nameRect.bottom, ChatHandler(this)))
            return true
        }
        return false
    }

    // Sends the picked chat to the opponent while a match runs, then shows it locally.
    private class ChatHandler(private val playerPanel: PlayerPanel) : (ThemePackage) -> Unit {

        override fun invoke(themePackage: ThemePackage) {
            // When find returns null nothing happens. Nothing is sent or shown.
            ChatMessage.find(GameState.INSTANCE.pocketedCount)?.also { chat ->

                if (GameState.INSTANCE.hasActiveMatch()) {
                    // The chat is sent only during an active match with a known turn. Otherwise it
                    // is only shown locally.
                    User.INSTANCE.matching?.turn?.let { turn ->
                        FirestoreRepository.notifyMatchGame(
                            AnalyticsEvent.Chat,
                            hashMapOf(AnalyticsEvent.Chat.key to ProtocolChat(turn, chat.key, themePackage.key))
                        ) { }
                    }
                }

                playerPanel.showChat(Chat(chat, themePackage))
            }
        }
    }

    /** Shows a chat message with its theme's picture under this player's name for three seconds. */
    fun showChat(chat: Chat) {
        chatMessage = chat
        chatUntil = System.currentTimeMillis() + 3000L
        scene.redraw()
    }

    fun load(context: Context) {
        powerBar.loadBitmaps(context)
    }

    fun recycle() {
        powerBar.recycleBitmaps()
    }

    fun release() {
        shotSettings.isSearching = false
        aimController.cancelAnimation()
        powerBar.stop()
    }

    /** The name box, score and, on this player's turn, the shot time and the cue. */
    fun draw(canvas: Canvas, turnIndex: Int, ballsMoving: Boolean) {
        canvas.drawRect(nameRect, panelPaint)
        if (turnIndex == seat) {
            canvas.drawRect(nameRect, turnPaint)
            aimController.draw(canvas, ballsMoving)
        }
        val x = if (seat == 0) nameRect.left + 16f else nameRect.right - 16f
        val name = profile?.let { it.firstName + it.lastName } ?: ""
        canvas.drawText(name, x, nameRect.top + 44f, namePaint)
        canvas.drawText(score.toString(), x, nameRect.top + 96f, namePaint)
        val chat = chatMessage
        if (chat != null && System.currentTimeMillis() < chatUntil) {
            // The picture sits under the name box on the screen's edge, the phrase beside it inward.
            val image = BitmapCache.INSTANCE.getChatImage(chat.theme.key, chat.message.key)
            // It fills the room between the name box and the buttons under it (the table's top), 10 from each.
            val size = if (image == null) 0f else TableGuide.INSTANCE.top - nameRect.bottom - 20f
            val top = nameRect.bottom + 10f
            val left = if (seat == 0) nameRect.left else nameRect.right - size
            image?.let { canvas.drawBitmap(it, null, RectF(left, top, left + size, top + size), null) }
            val textX = if (seat == 0) nameRect.left + size + 14f else nameRect.right - size - 14f
            canvas.drawText(chat.message.displayName, textX, top + size / 2f + namePaint.textSize * 0.35f, namePaint)
        }
    }

    fun drawControls(canvas: Canvas) {
        powerBar.draw(canvas, this)
    }

    /** The seconds left in this turn, written under the time-bonus button over the clock's bar. */
    fun drawTimeBonus(canvas: Canvas, button: RectF) {
        if (shotTime > 0f && scene.timerBar.isShown(remainingTime.toInt())) {
            val top = button.bottom + bonusPaint.textSize * 1.3f
            canvas.drawRect(button.left, top, button.left + button.width() * remainingTime / shotTime, top + 8f, bonusPaint)
        }
        if (shotTime > 0f && scene.timerLabel.isShown(remainingTime.toInt())) {
            canvas.drawText(
                remainingTime.toInt().toString() + GameMode.Second.localize(),
                button.centerX(),
                button.bottom + bonusPaint.textSize,
                bonusPaint
            )
        }
    }
}
