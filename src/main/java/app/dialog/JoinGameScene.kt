/*
 * Shows a modal panel with the title logo and two buttons: one for joining a friend's game by code
 * and one for creating a game. Join opens a numeric input dialog. Its confirmed code is checked on
 * an IO coroutine against the stored game, which is rejected if it is missing, is the player's
 * own, is older than 270 seconds or already has a second player. A game that passes gets this
 * player added as the second player, the match recorded and announced, and then switches to the
 * game scene. The logo bitmap is decoded in onOpen and recycled in onRelease, so onDraw relies on
 * onOpen having run first.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.text.InputType
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.ads.GameSpaceType
import app.ads.AnalyticsEvent
import app.aim.GameState
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.bitmap.BitmapUtils
import app.bitmap.TextFormatter
import app.cue.CueRegistry
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.SceneType
import app.scene.ScreenBounds
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Matching
import com.calvania.realbilliards.battle.repository.firebase.model.MatchPlayer
import com.calvania.realbilliards.battle.repository.firebase.model.User
import inventory.InventoryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.input
import java.util.Date
import kotlin.math.roundToInt

class JoinGameScene(private val gameScene: GameScene) : BaseScreen(gameScene, RectF(gameScene.left, gameScene.centerY() - 150f, gameScene.right, gameScene.centerY() + 150f)) {
    private val joinButton: ShapedButton
    private val createButton: ShapedButton

    private lateinit var imageLogo: Bitmap

    init {
        // Replaces the initial 300-pixel-tall rect with a box inset 160 on each side and 550 tall,
        // centred vertically on the screen bounds.
        backgroundColor = 0xFF22232A.toInt()

        set(ScreenBounds.SCREEN_BOUNDS.left + 160f, ScreenBounds.SCREEN_BOUNDS.centerY() - 550f / 2, ScreenBounds.SCREEN_BOUNDS.right - 160f, ScreenBounds.SCREEN_BOUNDS.centerY() + 550f / 2)

        // Both buttons span bottom-240 to bottom-70, so they are 170 tall, and they are split at
        // centerX with a 15-pixel margin on each side, leaving a 30-pixel gap.
        joinButton = ShapedButton(left + 30f, bottom - 240f, centerX() - 15f, bottom - 70f, GameMode.JoinGame.localize(), ButtonColor.Navy, ButtonShape.Rect).apply {
            setTextSize(39f)
        }
        createButton = ShapedButton(centerX() + 15f, bottom - 240f, right - 30f, bottom - 70f, GameMode.CreateGame.localize(), ButtonColor.Brown, ButtonShape.Rect).apply {
            setTextSize(39f)
        }
    }

    override fun onReset() {
        super.onReset()

        joinButton.cancelAnimations()
        createButton.cancelAnimations()
    }

    override fun onOpen() {
        super.onOpen()

        // A fresh bitmap is decoded on every open because onRelease recycles the previous one.
        imageLogo = BitmapFactory.decodeResource(context.resources, R.drawable.title, BitmapUtils.argbOptions)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The last lambda runs on a completed tap, closing this panel before the code dialog
        // opens; a true result consumes the event so the create button never sees it.
        if (joinButton.handleTouch(event, { invalidate() }, {}, {}, {
                    root.dismissTopModal()

                    showJoinCodeDialog()
                }
            )) {
            invalidate()
            return true
        }

        if (createButton.handleTouch(event, { invalidate() }, {}, {}, {
                    root.dismissTopModal()

                    gameScene.showModal(MatchMenuWidget(gameScene))
                }
            )) {
            invalidate()
            return true
        }

        return super.onTouchEvent(event)
    }

    override fun onRelease() {
        super.onRelease()

        // The guard avoids recycling twice if release runs more than once after a single open.
        if (!imageLogo.isRecycled) imageLogo.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // logo
        canvas.drawBitmap(imageLogo, centerX() - imageLogo.width / 2, top + 30f, null)

        // buttons
        joinButton.drawContent(canvas)
        createButton.drawContent(canvas)
    }

    private fun showJoinCodeDialog() {
        // Captured by the input listener and read by the OK handler, so OK always uses the most
        // recent validated text.
        var joinCode = ""
        val message = "${GameMode.AlertGameCode.localize()}<br>"

        val dialog = MaterialDialog(context).apply {
            message(text = TextFormatter.shared.toSpanned(message))
        }

        // With waitForPositiveButton false, the callback fires on every edit, so the OK button
        // state tracks the text as it is typed.
        dialog.input(inputType = InputType.TYPE_CLASS_NUMBER, maxLength = 4, waitForPositiveButton = false) { d, charSequence ->
            joinCode = TextFormatter.shared.keepDigits(charSequence.toString()).trim()

            GlobalSettings.logInfo("joinGame: '$charSequence' to '$joinCode'")

            // the OK button is enabled only for a clean 4-character code
            val enabled = joinCode.isNotEmpty() && joinCode.length == 4 && charSequence.toString() == joinCode
            d.setActionButtonEnabled(WhichButton.POSITIVE, enabled)
        }
        dialog.negativeButton(text = GameMode.Cancel.localize())
        dialog.positiveButton(text = GameMode.Ok.localize()) {
            joinGame(joinCode)
        }
        dialog.show()
    }

    private fun joinGame(joinCode: String) {
        GlobalSettings.logInfo("joinGame.code: $joinCode")
        gameScene.gameController.showLoading()

        // The lookup runs off the main thread, so every UI update below goes through hideLoading
        // or a Main-dispatched toast.
        CoroutineScope(Dispatchers.IO).launch {
            val friendshipGame = FirestoreRepository.fetchFriendshipGame(joinCode)

            if (friendshipGame == null) {
                showGameNotFoundToast()
            }
            else if (friendshipGame.p1?.uid == User.INSTANCE.uid) {
                GlobalSettings.logInfo("joinGame: 내가 만든 방에 조인 시도!")

                showGameNotFoundToast()
            }
            else {
                val timeOut = 270000L // 270 seconds

                // The age is in milliseconds; a game created 300000 ms ago exceeds 270000 and is
                // reported as not found.
                val dt = Date().time - friendshipGame.createdAt!!.time
                if (dt > timeOut) {
                    GlobalSettings.logInfo("joinGame.FRIENDSHIP_GAME_TIMEOUT: $dt")
                    showGameNotFoundToast()
                }
                else if (friendshipGame.p2 != null) {
                    GlobalSettings.logInfo("joinGame: already playing!")
                    showGameNotFoundToast()
                }
                else {
                    val chalkItem = InventoryManager.INSTANCE.chalk

                    // This player joins as turn 1, and the photo URL is sent blank when photo
                    // display is turned off.
                    val matchPlayer = MatchPlayer(
                        uid = User.INSTANCE.uid,
                        displayName = User.INSTANCE.displayName,
                        photoURL = if (GameState.INSTANCE.isShowPhoto) User.INSTANCE.photoURL else "",
                        level = User.INSTANCE.level(),
                        turn = 1,
                        maxShotTime = User.INSTANCE.maxShotTime().roundToInt(),
                        guidance = User.INSTANCE.maxGuidance().roundToInt(),
                        cueId = CueRegistry.instance.equippedCue?.itemId, // equipped Cue
                        chalkLevel = chalkItem.level,
                        chalkValue = chalkItem.value,
                        buffId = User.INSTANCE.buff?.id,
                        buffTimes = User.INSTANCE.buffTimes
                    )

                    // The host uid is read before the join call so the callback can store it in
                    // the matching record.
                    val uid = friendshipGame.p1?.uid

                    FirestoreRepository.joinFriendshipGame(joinCode, matchPlayer) { matchId ->
                        GlobalSettings.logInfo("joinGame.success($joinCode): ${matchId != null}")
                        GlobalSettings.logInfo("joinGame.game.gameSpaceName: ${friendshipGame.gameSpaceName}")

                        val gameSpaceType = friendshipGame.gameSpaceName

                        // Any one of a null match id, space name or host uid is treated as a
                        // failure, and the generic error toast is shown.
                        if (matchId != null && gameSpaceType != null && uid != null) {
                            val type = GameSpaceType.valueOf(gameSpaceType)

                            // The match id and host uid are stored on the user, along with the
                            // fixed values 1 and 0 and the current time.
                            User.INSTANCE.matching = Matching(matchId, 1, 0, uid, Date())

                            if (User.INSTANCE.uid != null) {
                                // Loading is hidden only when this callback fires; a false result
                                // hides it and leaves the player on the current scene.
                                FirestoreRepository.notifyMatchGame(AnalyticsEvent.Join, data = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to 1)) {
                                    gameScene.gameController.hideLoading()

                                    if (it) {
                                        // go to game
                                        gameScene.dismissTopModal()

                                        // The join code is stored as the player name before the
                                        // game is started in friendship mode.
                                        GameState.INSTANCE.playerName = joinCode
                                        GameState.INSTANCE.startGame(app.aim.GameMode.Friendship, type, false)

                                        gameScene.navigateTo(SceneType.Game)
                                    }
                                }
                            }
                        }
                        else {
                            gameScene.gameController.hideLoading()

                            // The join callback's thread is not guaranteed to be main, so the
                            // toast is posted to Main.
                            CoroutineScope(Dispatchers.Main).launch {
                                Toast.makeText(context.applicationContext, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showGameNotFoundToast() {
        // Hides the loader and posts the not-found toast on Main, because every caller runs on the
        // IO coroutine.
        gameScene.gameController.hideLoading()

        // show toast
        CoroutineScope(Dispatchers.Main).launch { // Main 스레드에서 실행
            Toast.makeText(context, GameMode.NotExistCode.localize(), Toast.LENGTH_LONG).show()
        }
    }

    companion object
}
