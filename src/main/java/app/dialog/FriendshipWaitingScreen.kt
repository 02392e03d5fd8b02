/*
 * Shows a waiting screen for a friend-game host: a logo, a countdown, the game code (the player
 * name) and message lines, with exit and copy buttons. On creation it sizes itself from the number
 * of message lines and starts a one-second countdown from 270 seconds. It also subscribes to a
 * Firestore match listener for the signed-in uid. When the listener reports the Join key, the
 * countdown stops and startJoinGame fetches the match and notifies the join before moving to the
 * game scene. On failure or timeout the modal is dismissed and onExit runs. onOpen must load the
 * logo before onDraw or onRelease use it.
 */
package app.dialog

import com.calvania.realbilliards.battle.R

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.Toast
import android.view.MotionEvent
import app.ads.FirestoreRepository
import app.ads.GameSpaceType
import app.ads.AnalyticsEvent
import app.aim.GameState
import app.bitmap.BitmapUtils
import app.bitmap.TextFormatter
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.game.view.Screen
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.SceneType
import app.scene.ScreenBounds
import app.mode.ExecutionMode
import ui.style.ButtonColor
import ui.style.ButtonShape
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.button.BaseScreen
import java.util.Timer
import java.util.TimerTask

class FriendshipWaitingScreen(root: GameScene,
                              gameSpace: GameSpaceType,
                              val onExit: () -> Unit
): BaseScreen(root, ScreenBounds.SCREEN_BOUNDS) {
    /**
     * A null value means no subscription exists, and subscribeGame uses it as a guard. The
     * registration is removed on timeout and in onReset.
     */
    private var gameListener: ListenerRegistration? = null
    /**
     * 4 * 60 + 30 = 270 seconds (4:30). The timer thread decrements it and onDraw reads it.
     */
    private var remainingSeconds: Long = 4* 60 + 30

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 90f
        textAlign = Paint.Align.CENTER
        color = 0xFF87CEFA.toInt()
        setShadowLayer(3f, 0f, 0f, 0xFF000000.toInt())
    }
    private val waitingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xFFFFFF00.toInt()
        setShadowLayer(3f, 0f, 0f, 0xFF000000.toInt())
    }
    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 34f
        textAlign = Paint.Align.CENTER
        color = 0xFFF5F5F5.toInt()
        setShadowLayer(3f, 0f, 0f, 0xFF000000.toInt())
    }
    /**
     * Kotlin's split(String) takes a literal delimiter, so this splits on the two characters
     * backslash and n, not on a newline character.
     */
    private val messageLines = context.getString(R.string.alert_friendship_waiting_message).split("\\n")
    /**
     * A java.util.Timer cannot be rescheduled after cancel(), so once the countdown stops it stays
     * stopped for this instance.
     */
    private val countdownTimer = Timer()

    /**
     * Assigned only in onOpen; onDraw and onRelease would throw if they ran before it.
     */
    private lateinit var logoBitmap: Bitmap
    private val exitButton: ShapedButton
    private val copyButton: ShapedButton

    init {
        backgroundColor = 0xFF22232A.toInt()
        val lines = messageLines
        val rect = ScreenBounds.SCREEN_BOUNDS
        val lineHeight = subtitlePaint.textSize * 1.6f
        // With 3 lines, lineHeight = 34 * 1.6 = 54.4, so the box is 680 + 163.2 = 843.2 tall,
        // centred vertically and inset 120 on each side.
        val boxHeight = 680f + (lines.size * lineHeight)
        set(rect.left + 120f, rect.centerY() - boxHeight / 2,
            rect.right - 120f, rect.centerY() + boxHeight / 2)

        // Both buttons share a 90-tall strip ending 30 above the bottom. They are split at the
        // centre with a 15 gap on each side of it.
        exitButton = ShapedButton(left + 30f, bottom - 120f, centerX() - 15f, bottom - 30f,
            GameMode.Exit.localize(), ButtonColor.Brown, ButtonShape.Rect)
        copyButton = ShapedButton(centerX() + 15f, bottom - 120f, right - 30f, bottom - 30f,
            GameMode.Copy.localize(), ButtonColor.Navy, ButtonShape.Rect)

        // Runs on the timer's own thread, first after 1000 ms and then every 1000 ms. The zero
        // check sits inside the positive branch, so the exit path runs once, on the 270th tick.
        countdownTimer.schedule(object : TimerTask() {
            override fun run() {
                if (remainingSeconds > 0L) {
                    remainingSeconds -= 1L
                    invalidate()
                    if (remainingSeconds == 0L) {
                        gameListener?.remove()
                        root.dismissTopModal()
                        onExit()
                    }
                }
            }
        }, 1000L, 1000L) // delay and period

        // Set before subscribing, so the modal cannot be dismissed by the base screen's cancel
        // handling while it waits.
        cancelable = false
        this.subscribeGame(gameSpace)
    }

    /**
     * Returns silently, without showing loading, when there is no player name.
     */
    private fun startJoinGame(gameSpace: GameSpaceType) {
        val key = GameState.INSTANCE.playerName ?: return

        root.gameController.showLoading(Screen.JoinGame)
        // Runs off the main thread; the null-match branch hides loading and exits just as a failed
        // join notification does.
        CoroutineScope(Dispatchers.Default).launch {
            val match = FirestoreRepository.fetchFriendshipGame(key)
            if (match == null) {
                root.gameController.hideLoading()
                root.dismissTopModal()
                onExit()
            } else {
                // Only updates the opponent uid if the user already has matching state.
                User.INSTANCE.matching?.enemyId = match.p2?.uid

                // The join notification carries turn 0 under the Turn key.
                val protocol = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to 0)
                FirestoreRepository.notifyMatchGame(AnalyticsEvent.Join, protocol) { result ->
                    if (result) {
                        root.dismissTopModal()

                        GameState.INSTANCE.startGame(app.aim.GameMode.Friendship, gameSpace, false)
                        root.navigateTo(SceneType.Game)
                    } else {
                        root.gameController.hideLoading()
                        root.dismissTopModal()
                        onExit()
                    }
                }
                // The toast is shown only in background execution mode, and it is switched to Main
                // because Toast must be shown from the UI thread.
                if (GlobalSettings.executionMode == ExecutionMode.BACKGROUND)
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, GameMode.FriendEntered.localize(), Toast.LENGTH_LONG).show()
                    }
            }
        }
    }

    // ------------------------------------------------------------------------
    private val currentUID: String? get() = FirebaseAuth.getInstance().currentUser?.uid
    /**
     * Does nothing without a signed-in user or when a listener already exists.
     */
    private fun subscribeGame(gameSpace: GameSpaceType) {
        val uid = currentUID ?: return
        if (gameListener != null) return

        gameListener = FirestoreRepository.subscribePlayMatchGame(uid) { protocol ->
            GlobalSettings.logInfo("subscribeGame.protocol: $protocol")
            // Only the Join key acts; any other key, or a null protocol, just triggers a redraw.
            when(protocol?.key) {
                // ------------------------------------------------------------
                AnalyticsEvent.Join.key -> {
                    // Stops the countdown so a timeout cannot fire onExit while the join is in
                    // progress.
                    countdownTimer.cancel()
                    this.startJoinGame(gameSpace)
                }
                // ------------------------------------------------------------
            }
            invalidate()
        }
    }
    /**
     * The copied text is the friendship title, a space, the localized code label, ": " and the
     * key; nothing is copied without a player name.
     */
    private fun copyGameCode() {
        val key = GameState.INSTANCE.playerName ?: return

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("simple text",
            context.getString(R.string.friendship_game_title) +
                    " " + GameMode.FriendshipGameCode.localize() + ": $key"
        )
        clipboard.setPrimaryClip(clip)
        // Posts the confirmation toast to the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(context, context.getString(R.string.alert_copied), Toast.LENGTH_SHORT).show()
        }
    }

    // ------------------------------------------------------------------------
    override fun onReset() {
        super.onReset()
        // Removes the listener and stops the timer so neither can dismiss or redraw this screen
        // after reset.
        gameListener?.remove()
        countdownTimer.cancel()
        exitButton.cancelAnimations()
        copyButton.cancelAnimations()
    }
    override fun onOpen() {
        super.onOpen()

        // 앱 로고 이미지 로딩
        val logoResId = R.raw.echoo_board
        logoBitmap = BitmapFactory.decodeResource(context.resources, logoResId, BitmapUtils.argbOptions)
    }
    /**
     * Each button takes four callbacks, and only the first and fourth have bodies here. Exit's
     * fourth opens a confirm dialog whose accept action dismisses the top modal and calls onExit;
     * copy's fourth copies the code. A handled touch is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (exitButton.handleTouch(event, {
            invalidate()
        }, {

        }, {

        }, {
            root.showModal(ConfirmDialog(root, arrayOf(GameMode.AlertFinishFriendshipGame.localize()), {
                this.root.dismissTopModal()
                onExit()
            }, {

            }))
        })) {
            invalidate()
            return true
        }
        if (copyButton.handleTouch(event, {
            invalidate()
        }, {

        }, {

        }, {
            copyGameCode()
        })) {
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }
    override fun onRelease() {
        super.onRelease()
        // The isRecycled check keeps a repeated release from recycling the bitmap twice.
        if (!logoBitmap.isRecycled) logoBitmap.recycle()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = centerX()
        canvas.drawBitmap(logoBitmap, centerX - logoBitmap.width / 2, top + 30f, null)
        // The countdown text disappears once the count reaches zero.
        if (remainingSeconds > 0L) {
            val formatted = TextFormatter.shared.formatDuration(remainingSeconds)
            canvas.drawText(GameMode.WaitingTime.localize() + " " + formatted,
                centerX(), centerY() - 120f, waitingPaint)
        }

        // 게임 코드 표시
        val key = GameState.INSTANCE.playerName
        if (key != null) {
            // Moves the baseline 90 * 0.35 = 31.5 below centre so the large code sits roughly
            // centred vertically.
            val codeBaseY = centerY() + titlePaint.textSize * 0.35f
            canvas.drawText(key, centerX(), codeBaseY, titlePaint)
        }

        // Message lines start 520 below the top, each baseline 34 below its slot, advancing 54.4
        // per line to match the height used in init.
        var y = top + 520f
        messageLines.forEach {
            canvas.drawText(it, centerX(), y + subtitlePaint.textSize, subtitlePaint)
            y += subtitlePaint.textSize * 1.6f
        }
        exitButton.drawContent(canvas)
        copyButton.drawContent(canvas)
    }

    companion object
}
