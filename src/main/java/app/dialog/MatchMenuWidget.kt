/*
 * Shows the screen for creating a friendship match, reached through three mode buttons, a
 * three-cushion toggle and two score counters. Touch events go to each button in a fixed order,
 * and the first button that claims an event ends the dispatch. Releasing a mode button calls
 * tryCreateGame, which picks a random room code, checks Firestore for a clash, retries on a clash
 * and then writes the game with the current scores before opening FriendshipWaitingScreen. The
 * counters open LevelSelectScreen, whose callback stores a score that the next game creation
 * reads. logoBitmap is decoded in onOpen and recycled in onRelease, so onDraw and onRelease depend
 * on onOpen having run first.
 */
package app.dialog

import com.calvania.realbilliards.battle.R

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.ads.GameSpaceType
import app.aim.FinishType
import app.aim.GameState
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.bitmap.BitmapUtils
import app.cue.CueRegistry
import app.overlay.BitmapButton
import app.overlay.ShapedButton2
import app.scene.GameScene
import com.calvania.realbilliards.battle.repository.firebase.model.MatchPlayer
import com.calvania.realbilliards.battle.repository.firebase.model.Matching
import com.calvania.realbilliards.battle.repository.firebase.model.User
import inventory.ItemData
import inventory.InventoryManager
import java.util.Date
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.button.BaseScreen

/**
 * Covers the whole scene rectangle, so every layout offset below is measured from the scene's
 * left, top and right edges.
 */
class MatchMenuWidget(
    scene: GameScene
) : BaseScreen(scene, RectF(
    scene.left, scene.top,
    scene.right, scene.bottom)) {

    /**
     * Sits under the Ball4 title and creates an F0 or F1 game depending on threeCushionButton.
     */
    private val ball4Button: ShapedButton2
    /**
     * Sits under the Ball3 title and creates an F2 game, with the same BasicPosition caption as
     * ball4Button.
     */
    private val ball3Button: ShapedButton2
    /**
     * Sits under ball3Button and creates an F3 game with the RandomPosition caption.
     */
    private val lowerButton: ShapedButton2

    /**
     * Only its isToggled() state is used, read when ball4Button fires: toggled gives F1, otherwise
     * F0.
     */
    private val threeCushionButton: BitmapButton
    /**
     * lateinit, so reading it before onOpen has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logoBitmap: Bitmap

    /**
     * Background bitmaps for the two score counters; onDraw paints the player label and score over
     * each one.
     */
    private val leftCounter: ShapedButton2
    private val rightCounter: ShapedButton2

    /**
     * Centre-aligned, so the x passed to drawText is the middle of the text, here always
     * centerX().
     */
    private val titleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 45f
        textAlign = Paint.Align.CENTER
        // The ARGB literal is above Int.MAX_VALUE, so it is a Long and needs toInt() to become the
        // packed colour.
        color = 0xFF87CEFA.toInt()
    }

    /**
     * Left-aligned, so the label starts exactly at the x given, which is the toggle bitmap's right
     * edge.
     */
    private val cushionLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 52f
        textAlign = Paint.Align.LEFT
        color = 0xFFF5F5F5.toInt()
    }

    private val playerLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 34f
        textAlign = Paint.Align.CENTER
        color = 0xffffff00.toInt()
    }

    private val scorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 52f
        textAlign = Paint.Align.CENTER
        color = 0xFFF5F5F5.toInt()
    }

    /**
     * Strings are resolved once, when the widget is built.
     */
    private val hintText = context.getString(R.string.waiting_for_opponent)
    private val player1Label = "P1 (${context.getString(R.string.playerFirst)})"
    private val player2Label = "P2 (${context.getString(R.string.playerSecond)})"

    /**
     * Both start at 5 and change only through the LevelSelectScreen callbacks; no range is
     * enforced here.
     */
    private var player1Score = 5
    private var player2Score = 5

    /**
     * Vertical layout from top: mode buttons at 345, 845 and 1045, toggle at 530, counters at
     * 1418, with the titles drawn just above them in onDraw.
     */
    init {
        setBackgroundImage(R.drawable.table_pivot, true)

        ball4Button = ShapedButton2(context,
            R.drawable.media_system_ver1, left + 134f,
            top + 345f).apply {

            text = GameMode.BasicPosition.localize()
            setTextStyle(Typeface.BOLD)
            setTextSize(52f)
        }

        ball3Button = ShapedButton2(context,
            R.drawable.media_system_ver, left + 134f,
            top + 845f).apply {

            text = GameMode.BasicPosition.localize()
            setTextStyle(Typeface.BOLD)
            setTextSize(52f)
        }

        lowerButton = ShapedButton2(context,
            R.drawable.media_system_ver, left + 134f,
            top + 1045f).apply {

            text = GameMode.RandomPosition.localize()
            setTextStyle(Typeface.BOLD)
            setTextSize(52f)
        }



        threeCushionButton = BitmapButton(context, R.drawable.icon_choose,
            R.drawable.icon_choose_press, left + 134f, top + 530f, 390f, ui.style.ButtonShape.Rect
        )



        // Score counter buttons
        leftCounter = ShapedButton2(context, R.drawable.counter_bg,
            left + 110f, top + 1418f
        )

        // x is measured back from the right edge, for example right = 1080 gives 1080 - 110 - 299
        // = 671.
        rightCounter = ShapedButton2(context, R.drawable.counter_bg,
            right - 110f - 299f, top + 1418f
        )

    }

    /**
     * Each attempt runs on Dispatchers.Default; on a code clash it waits 100 ms and calls itself
     * with count + 1. Calls with counts 0 to 4 each try a fresh code, and the call with count 5
     * only logs and hides the loading indicator.
     */
    private fun tryCreateGame(type: GameSpaceType, count: Int = 0) {
        if (count >= 5) {
            GlobalSettings.logInfo("createGame.count: ${count}")
            root.gameController.hideLoading()
            return
        }
        // Chosen before launching, so every retry works with a new code.
        val code = makeRoomCode()

        CoroutineScope(Dispatchers.Default).launch {
            root.gameController.showLoading()
            // A null result means no game uses this code yet, so it can be claimed.
            val matchGame = FirestoreRepository.fetchFriendshipGame(code)
            if (matchGame == null) {
                // The player record is built from the current user, chalk, equipped cue and buff;
                // a missing cue or buff is sent as null.
                val chalk: ItemData = InventoryManager.INSTANCE.getChalk()
                val appUser = User.INSTANCE
                val cue = CueRegistry.instance.equippedCue
                val buff = appUser.getBuff()
                val matchPlayer = MatchPlayer(
                    appUser.getUid(),
                    appUser.getDisplayName(),
                    if (GameState.INSTANCE.isShowPhoto()) appUser.getPhotoURL() else "",
                    appUser.level(),
                    0,
                    appUser.maxShotTime().roundToInt(),
                    appUser.maxGuidance().roundToInt(),
                    cue?.itemId,
                    chalk.level,
                    chalk.value,
                    buff?.getId(),
                    appUser.getBuffTimes())

                // The scores sent are the counters' current values. They stay 5 each unless
                // changed through the score picker (LevelSelectScreen).
                FirestoreRepository.createFriendshipGame(code, type, matchPlayer, player1Score, player2Score) { ref ->
                    GlobalSettings.logInfo("createGame.success(${code}): ${ref != null}")
                    // Hidden before the branch, so the indicator clears on both success and
                    // failure.
                    root.gameController.hideLoading()
                    if (ref != null) {

                        // Stored on the user so that RemoveMatchAction can later find and delete
                        // this game document.
                        appUser.setMatching(Matching(ref, 0, 1, null, Date()))
                        // Without a uid the menu stays open and nothing more happens.
                        if (appUser.getUid() != null) {
                            root.dismissTopModal()
                            // The room code is passed as the player name.
                            GameState.INSTANCE.setPlayerName(code)
                            startGameScreen(type)
                        }
                    } else {
                        // The Toast is shown from Dispatchers.Main, whichever thread runs this
                        // callback.
                        CoroutineScope(Dispatchers.Default).launch {
                            // Switch to the Main thread to show a Toast
                            withContext(Dispatchers.Main) {
                                Toast.makeText(context.applicationContext, context.getString(R.string.notify_failure), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            } else {
                GlobalSettings.logInfo("createGame.exist: ${code}")
                // Short pause before the next attempt with a new code.
                delay(timeMillis = 100)
                tryCreateGame(type, count + 1)
            }
        }
    }

    /**
     * Draws from 1000..9999, so there are 9000 possible codes; for example 4821 becomes "4821".
     */
    private fun makeRoomCode(): String {
        return (1000..9999).random(Random).toString()
            .padStart(4, '0')
    }

    /**
     * RemoveMatchAction is handed over so the waiting screen can delete the game stored in the
     * user's matching.
     */
    private fun startGameScreen(type: GameSpaceType) {
        root.showModal(FriendshipWaitingScreen(root, type, RemoveMatchAction))
    }

    /**
     * Stops any animation still running on all six buttons when the screen resets.
     */
    override fun onReset() {
        super.onReset()

        ball4Button.cancelAnimations()
        ball3Button.cancelAnimations()
        lowerButton.cancelAnimations()
        threeCushionButton.cancelAnimations()
        leftCounter.cancelAnimations()
        rightCounter.cancelAnimations()
    }

    override fun onOpen() {
        super.onOpen()
        // Decoded again on every open, balancing the recycle in onRelease.
        logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_no_bg, BitmapUtils.argbOptions)
    }

    /**
     * Order matters: the mode buttons are tried first, then the toggle, then the counters, and the
     * first handleTouch that returns true consumes the event. Unclaimed events fall through to the
     * base screen.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The named no-op objects fill the callback slots this screen has no use for; the trailing
        // lambda holds the button's action.
        if (ball4Button.handleTouch(event, { invalidate() }, IgnoreLeftFlag, IgnoreLeftAction, {
            invalidate()
            // The toggle is read at the moment ball4Button fires, so its state at that instant
            // picks the mode.
            if (threeCushionButton.isToggled()) {
                tryCreateGame(GameSpaceType.F1)
            } else {
                tryCreateGame(GameSpaceType.F0)
            }
        })) {
            invalidate()
            return true
        }

        if (ball3Button.handleTouch(event, { invalidate() }, IgnoreBallFlag, IgnoreBallAction, {
            invalidate()
            tryCreateGame(GameSpaceType.F2)
        })) {
            invalidate()
            return true
        }

        if (lowerButton.handleTouch(event, { invalidate() }, IgnoreLowerFlag, IgnoreLowerAction, {
            invalidate()
            tryCreateGame(GameSpaceType.F3)
        })) {
            invalidate()
            return true
        }

        // Every callback here is a no-op. This button matters only for the state read by
        // isToggled() when ball4Button is released.
        if (threeCushionButton.handleTouch(event, { invalidate() }, IgnoreCushionFlag, IgnoreCushionAction, IgnoreCushionRelease)) {
            invalidate()
            return true
        }

        if (leftCounter.handleTouch(event, { invalidate() }, IgnoreCounterFlag, IgnoreCounterAction, {
            // The score picker writes the new value back through this lambda. The value is used
            // the next time a game is created.
            root.showModal(LevelSelectScreen(root, { newValue: Int ->
                player1Score = newValue
            }))
        })) {
            invalidate()
            return true
        }

        // Same as the left counter, but the picker's value goes to player2Score.
        if (rightCounter.handleTouch(event, { invalidate() }, IgnoreRightFlag, IgnoreRightAction, {
            root.showModal(LevelSelectScreen(root, { newValue: Int ->
                player2Score = newValue
            }))
        })) {
            invalidate()
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Requires onOpen to have run; the isRecycled check stops a second release from recycling the
     * same bitmap again.
     */
    override fun onRelease() {
        super.onRelease()
        if (!logoBitmap.isRecycled) logoBitmap.recycle()
    }

    /**
     * super draws the background first; the texts are drawn after the buttons so they appear on
     * top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Centres the logo horizontally; width / 2 is integer division, so a 501 px wide logo is
        // offset by 250.
        canvas.drawBitmap(logoBitmap, centerX() - (logoBitmap.width / 2), top + 30f, null)

        canvas.drawText(GameMode.Ball4.localize(), centerX(), top + 325f, titleTextPaint)
        canvas.drawText(GameMode.Ball3.localize(), centerX(), top + 802f, titleTextPaint)
        canvas.drawText(hintText, centerX(), top + 1392f, titleTextPaint)

        ball4Button.drawContent(canvas)
        ball3Button.drawContent(canvas)
        lowerButton.drawContent(canvas)

        threeCushionButton.drawContent(canvas)

        leftCounter.drawContent(canvas)
        rightCounter.drawContent(canvas)

        // The baseline sits 0.35 × textSize below the toggle's centre (18.2 px at size 52), which
        // centres the letters vertically beside the bitmap.
        canvas.drawText(FinishType.ThreeCushionShot.label,
            threeCushionButton.getBitmapRight(),
            threeCushionButton.centerY() + cushionLabelPaint.textSize * 0.35f, cushionLabelPaint
        )

        // Player labels sit 32 px above each counter's centre, and the scores below sit 43 px
        // above its bottom edge.
        canvas.drawText(player1Label, leftCounter.centerX(), leftCounter.centerY() - 32f, playerLabelPaint)
        canvas.drawText(player2Label, rightCounter.centerX(), rightCounter.centerY() - 32f, playerLabelPaint)

        canvas.drawText(player1Score.toString(), leftCounter.centerX(), leftCounter.bottom - 43f, scorePaint)
        canvas.drawText(player2Score.toString(), rightCounter.centerX(), rightCounter.bottom - 43f, scorePaint)
    }

    companion object {
        /**
         * Each Ignore object is a named singleton that implements a function type; invoke forwards
         * to ignore, which drops its argument and does nothing.
         */
        private object IgnoreLeftFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreLeftAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        /**
         * No-op callbacks for ball3Button, built the same way as the left ones.
         */
        private object IgnoreBallFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreBallAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        /**
         * No-op callbacks for lowerButton.
         */
        private object IgnoreLowerFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreLowerAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        /**
         * The toggle's three slots are all no-ops, including its release callback.
         */
        private object IgnoreCushionFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreCushionAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        private object IgnoreCushionRelease : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        /**
         * No-op callbacks for leftCounter.
         */
        private object IgnoreCounterFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreCounterAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        /**
         * No-op callbacks for rightCounter.
         */
        private object IgnoreRightFlag : (Boolean) -> Unit {
            fun ignore(flag: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = ignore(p1)
        }

        private object IgnoreRightAction : () -> Unit {
            fun ignore() {
                // Ignore
            }

            override fun invoke() = ignore()
        }

        // Static classes for match menu actions
        private object RemoveMatchAction : () -> Unit {
            /**
             * Deletes the game document stored by tryCreateGame; if the user has no matching or no
             * reference, nothing is deleted.
             */
            private fun removeMatching() {
                val objRef = User.INSTANCE.getMatching()?.getReference()
                objRef?.let {
                    // The deletion result goes to MatchRemovedCallback.
                    FirestoreRepository.deleteDocument(it, MatchRemovedCallback)
                }
            }

            override fun invoke() = removeMatching()
        }

        /**
         * Receives the deletion result and discards it, so a failed delete shows nothing to the
         * user.
         */
        private object MatchRemovedCallback : (Boolean) -> Unit {
            fun onMatchRemoved(ok: Boolean) {
                // Ignore
            }

            override fun invoke(p1: Boolean) = onMatchRemoved(p1)
        }
    }
}
