/*
 * Shows a settings screen drawn on a canvas, with five paired on/off rows, a nickname change, link
 * buttons, sign-out and close. The buttons are built once at construction and take their highlight
 * from the current Feedback and GameState values. They are laid out at fixed offsets from the
 * panel's top, left and right edges. onTouchEvent offers each event to the buttons in turn and
 * stops at the first that handles it; setting taps save through GlobalSettings.saveSetting and
 * recolor their pair in its callback. A nickname change goes through a dialog,
 * FirestoreRepository.updateProfile and a profile subscription that clears the loading overlay and
 * refreshes the scene; onOpen must decode the logo before onDraw runs, and onRelease recycles it.
 */
package app.dialog

import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolProfile
import com.google.firebase.firestore.ListenerRegistration
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.input
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.aim.GameState
import app.overlay.PaintButton
import app.overlay.ShapedButton
import ui.style.ButtonColor
import ui.style.ButtonShape
import app.ads.FirestoreRepository
import app.scene.GameScene
import app.scene.ScreenBounds
import ui.button.BaseScreen
import app.storage.SettingKey
import app.feedback.Feedback
import app.bitmap.BitmapUtils
import app.bitmap.TextFormatter
import app.bitmap.UrlOpener

/**
 * The panel keeps the full height of ScreenBounds.SCREEN_BOUNDS but a fixed width centered on it,
 * so the left, right, top and bottom that every button below uses come from this rectangle.
 */
class SettingsPanel(root: GameScene) : BaseScreen(
    root,
    ScreenBounds.SCREEN_BOUNDS.let {
        /**
         * Half the width goes to each side of the screen center; on a screen centered at x = 540
         * the panel spans 150 to 930.
         */
        val panelWidth = 780f
        RectF(
            it.centerX() - panelWidth / 2,
            it.top,
            it.centerX() + panelWidth / 2,
            it.bottom
        )
    }
) {
    // Set in onOpen and recycled in onRelease; drawing before onOpen throws because the property
    // is still uninitialized.
    private lateinit var imageLogo: Bitmap
    // Non-null once observeProfile has subscribed, which keeps later nickname changes from adding
    // a second subscription; onReset removes the registration.
    private var profileListener: ListenerRegistration? = null

    // Setting labels are drawn with this paint 25 px right of and 16 px above each row's left
    // button.
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 34f
        textAlign = Paint.Align.LEFT
        color = PAL_WHITE_SMOKE
    }

    // Underlined, centered text shared by the support, version, agreement and privacy links.
    private val linkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        flags = Paint.UNDERLINE_TEXT_FLAG
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = PAL_WHITE_SMOKE
    }

    // Same style as linkPaint but in the red palette color, and used only for sign-out.
    private val signOutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        flags = Paint.UNDERLINE_TEXT_FLAG
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = PAL_INDIAN_RED
    }

    private val emailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 34f
        textAlign = Paint.Align.LEFT
        color = PAL_WHITE_SMOKE
    }

    // Smaller text without bold, for the note under the support link and the line under the email
    // label.
    private val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 30f
        textAlign = Paint.Align.LEFT
        color = PAL_WHITE_SMOKE
    }

    // 250 px wide, centered, with its bottom edge 30 px above the panel bottom.
    private val closeButton = ShapedButton(
        centerX() - 125f, bottom-120f, centerX() + 125f, bottom-30f, GameMode.Close.localize(), ButtonColor.Navy, ButtonShape.Rect
    )

    // The sound setting is stored as "muted", so its highlight is inverted.
    private val soundOnButton = ShapedButton(
        left + 70f, top + 250f, centerX() - 5f, top + 340f,
        GameMode.On.localize(),
        if (Feedback.isMuted()) ButtonColor.DimGrey else ButtonColor.LiteNavy, ButtonShape.Rect
    )

    // Row k of the settings grid spans top + 250 + 180k to top + 340 + 180k. The left button ends
    // 5 px left of center and this right one starts 5 px right of it, leaving a 10 px gap.
    // LiteNavy marks the chosen option and DimGrey the other.
    private val soundOffButton = ShapedButton(
        centerX() + 5f, top + 250f, right - 70f, top + 340f,
        GameMode.Off.localize(),
        if (Feedback.isMuted()) ButtonColor.LiteNavy else ButtonColor.DimGrey, ButtonShape.Rect
    )

    // The spin row sits one step down (k = 1, top + 430 to top + 520), and its highlight follows
    // GameState.INSTANCE.isAutoAim, which the touch handlers also write.
    private val spinControlOnButton = ShapedButton(
        left + 70f, top + 250f + 180f, centerX() - 5f, top + 340f + 180f,
        GameMode.SpinTipOn.localize(),
        if (GameState.INSTANCE.isAutoAim()) ButtonColor.LiteNavy else ButtonColor.DimGrey, ButtonShape.Rect
    )

    private val spinControlOffButton = ShapedButton(
        centerX() + 5f, top + 250f + 180f, right - 70f, top + 340f + 180f,
        GameMode.SpinTipOff.localize(),
        if (GameState.INSTANCE.isAutoAim()) ButtonColor.DimGrey else ButtonColor.LiteNavy, ButtonShape.Rect
    )

    // The table auto-rotate row (k = 2, top + 610 to top + 700) reads and writes the
    // GameState.INSTANCE playable state.
    private val tableAutoRotateOnButton = ShapedButton(
        left + 70f, top + 250f + 360f, centerX() - 5f, top + 340f + 360f,
        GameMode.On.localize(),
        if (GameState.INSTANCE.isPlayable()) ButtonColor.LiteNavy else ButtonColor.DimGrey, ButtonShape.Rect
    )

    private val tableAutoRotateOffButton = ShapedButton(
        centerX() + 5f, top + 250f + 360f, right - 70f, top + 340f + 360f,
        GameMode.Off.localize(),
        if (GameState.INSTANCE.isPlayable()) ButtonColor.DimGrey else ButtonColor.LiteNavy, ButtonShape.Rect
    )

    // The stroke-fixed row (k = 3, top + 790 to top + 880) is bound to the GameState.INSTANCE
    // timer-paused state.
    private val strokeFixedOnButton = ShapedButton(
        left + 70f, top + 250f + 540f, centerX() - 5f, top + 340f + 540f,
        GameMode.On.localize(),
        if (GameState.INSTANCE.isTimerPaused()) ButtonColor.LiteNavy else ButtonColor.DimGrey, ButtonShape.Rect
    )

    private val strokeFixedOffButton = ShapedButton(
        centerX() + 5f, top + 250f + 540f, right - 70f, top + 340f + 540f,
        GameMode.Off.localize(),
        if (GameState.INSTANCE.isTimerPaused()) ButtonColor.DimGrey else ButtonColor.LiteNavy, ButtonShape.Rect
    )

    // The photo row (k = 4, top + 970 to top + 1060) is bound to GameState.INSTANCE.isShowPhoto.
    private val showPhotoOnButton = ShapedButton(
        left + 70f, top + 250f + 720f, centerX() - 5f, top + 340f + 720f,
        GameMode.On.localize(),
        if (GameState.INSTANCE.isShowPhoto()) ButtonColor.LiteNavy else ButtonColor.DimGrey, ButtonShape.Rect
    )

    private val showPhotoOffButton = ShapedButton(
        centerX() + 5f, top + 250f + 720f, right - 70f, top + 340f + 720f,
        GameMode.Off.localize(),
        if (GameState.INSTANCE.isShowPhoto()) ButtonColor.DimGrey else ButtonColor.LiteNavy, ButtonShape.Rect
    )

    // Spans the full row width starting 140 px below the top of the photo row, at top + 1110 to
    // top + 1200.
    private val changeNicknameButton = ShapedButton(
        left + 70f, top + 390f + 720f, right - 70f, top + 480f + 720f,
        GameMode.ChangeNickname.localize(),
        ButtonColor.DarkSeaGreen, ButtonShape.Rect
    )

    // PaintButton is given only a left and top edge here; its right and bottom are read from it
    // later.
    private val gameSupportButton = PaintButton(
        left+70f,top+570f + 720f, GameMode.GameSupport.localize(),
        linkPaint, ButtonColor.Transparent
    )

    // Starts at the support link's right edge so the two links share one line.
    private val versionText = PaintButton(
        gameSupportButton.right,top+570f + 720f, GameMode.Version.localize() + ": 2024.11.12",
        linkPaint, ButtonColor.Transparent
    )

    private val userAgreementsButton = PaintButton(
        left+70f,top+710f + 720f, GameMode.UserAgreements.localize(),
        linkPaint, ButtonColor.Transparent
    )

    // Placed right after the agreements link on the same line, like versionText.
    private val privacyPolicyButton = PaintButton(
        userAgreementsButton.right,top+710f + 720f,
        GameMode.PrivacyPolicy.localize(),
        linkPaint, ButtonColor.Transparent
    )

    // Sits 240 px under the agreement links, leaving room for the email lines that onDraw puts
    // between them.
    private val signOutButton = PaintButton(
        left + 70f, top + 950f + 720f,
        GameMode.SignOut.localize(),
        signOutPaint, ButtonColor.Transparent
    )

    // Packed ARGB color int for the panel background.
    init {
        backgroundColor = -14539990
    }

    // Starts listening once for the profile update that follows a nickname change.
    private fun observeProfile() {
        // Because of this guard, only the first call subscribes, and later nickname changes rely
        // on the same listener.
        if (profileListener == null) {
            // The !! throws a NullPointerException when User.INSTANCE.uid is null.
            profileListener = FirestoreRepository.subscribeProfile(User.INSTANCE.uid!!) { protocolProfile: ProtocolProfile ->
                Log.d(LOG_TAG, "protocolProfile: $protocolProfile")
                // A profile whose success is null is only logged, so the loading overlay stays up
                // until a profile with a result arrives.
                if (protocolProfile.success != null) {
                    // This work runs off the main thread, so only the Toast below switches to
                    // Dispatchers.Main, which Android needs for showing it.
                    CoroutineScope(Dispatchers.Default).launch {
                        // The reply ends the wait that the nickname's OK showed the loading overlay for.
                        root.gameController.hideLoading()
                        // Null was filtered out above, so this branch is the false case: error
                        // sound, toast, then a scene refresh.
                        if (protocolProfile.success != true) {
                            Feedback.play("Error")
                            withContext(Dispatchers.Main) {
                                // string resource id
                                Toast.makeText(context, context.getString(2131689703), Toast.LENGTH_SHORT).show()
                            }
                            root.refresh()
                        } else {
                            Feedback.play("Take")
                            // The transition brackets the user fetch, and refresh runs only if
                            // fetchUser reports an update, so a failed fetch leaves the scene as
                            // it was.
                            root.beginTransition()
                            val updated = FirestoreRepository.fetchUser(User.INSTANCE.uid)
                            root.endTransition()
                            if (updated) {
                                root.refresh()
                            }
                        }
                    }
                }
            }
        }
    }

    // Removes the Firestore registration and calls release on every button, the same set that
    // onTouchEvent handles.
    override fun onReset() {
        super.onReset()
        profileListener?.remove()
        closeButton.release()
        soundOnButton.release()
        soundOffButton.release()
        spinControlOnButton.release()
        spinControlOffButton.release()
        tableAutoRotateOnButton.release()
        tableAutoRotateOffButton.release()
        changeNicknameButton.release()
        strokeFixedOnButton.release()
        strokeFixedOffButton.release()
        showPhotoOnButton.release()
        showPhotoOffButton.release()
        gameSupportButton.release()
        versionText.release()
        userAgreementsButton.release()
        privacyPolicyButton.release()
        signOutButton.release()
    }

    override fun onOpen() {
        super.onOpen()
        // Decoded again on each open with BitmapUtils.argbOptions; it must be set before onDraw
        // reads its width.
        imageLogo = BitmapFactory.decodeResource(context.resources, R.drawable.logo_trans, BitmapUtils.argbOptions)
    }

    // Each button gets the event in a fixed order, and the first whose handleTouch returns true
    // consumes it with a redraw. The base screen sees the event only if none does. The first
    // lambda redraws; the last holds the button's action.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (soundOnButton.handleTouch(event, { invalidate() }, {}, {}, {
                // The mute flag and highlight change only inside the saveSetting callback, so if
                // that callback never runs they stay as they were. Sound true means unmuted, the
                // inverse of Feedback's muted flag.
                GlobalSettings.saveSetting(context, SettingKey.Sound, true, "") {
                    Feedback.setMuted(false)
                    soundOnButton.setColor(ButtonColor.LiteNavy)
                    soundOffButton.setColor(ButtonColor.DimGrey)
                    Feedback.play("SkillChampionChoice")
                }
            })) {
            invalidate()
            return true
        }

        // Saving false mutes Feedback and moves the highlight to the Off button, with no sound
        // played.
        if (soundOffButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.Sound, false, "") {
                    Feedback.setMuted(true)
                    soundOnButton.setColor(ButtonColor.DimGrey)
                    soundOffButton.setColor(ButtonColor.LiteNavy)
                }
            })) {
            invalidate()
            return true
        }

        // The spin setting is saved under SettingKey.SpinControl but applied through
        // GameState.INSTANCE.setAutoAim; the Off handler below uses the same key-and-setter
        // pairing.
        if (spinControlOnButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.SpinControl, true, "") {
                    GameState.INSTANCE.setAutoAim(true)
                    spinControlOnButton.setColor(ButtonColor.LiteNavy)
                    spinControlOffButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        if (spinControlOffButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.SpinControl, false, "") {
                    GameState.INSTANCE.setAutoAim(false)
                    spinControlOffButton.setColor(ButtonColor.LiteNavy)
                    spinControlOnButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        // Saved as SettingKey.TableAutoRotate and applied through setPlayable.
        if (tableAutoRotateOnButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.TableAutoRotate, true, "") {
                    GameState.INSTANCE.setPlayable(true)
                    tableAutoRotateOnButton.setColor(ButtonColor.LiteNavy)
                    tableAutoRotateOffButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }
        if (tableAutoRotateOffButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.TableAutoRotate, false, "") {
                    GameState.INSTANCE.setPlayable(false)
                    tableAutoRotateOffButton.setColor(ButtonColor.LiteNavy)
                    tableAutoRotateOnButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        // Saved as SettingKey.StrokeFixed and applied through setTimerPaused.
        if (strokeFixedOnButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.StrokeFixed, true, "") {
                    GameState.INSTANCE.setTimerPaused(true)
                    strokeFixedOnButton.setColor(ButtonColor.LiteNavy)
                    strokeFixedOffButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }
        if (strokeFixedOffButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.StrokeFixed, false, "") {
                    GameState.INSTANCE.setTimerPaused(false)
                    strokeFixedOffButton.setColor(ButtonColor.LiteNavy)
                    strokeFixedOnButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        // Saved as SettingKey.ShowPhoto and applied through setShowPhoto.
        if (showPhotoOnButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.ShowPhoto, true, "") {
                    GameState.INSTANCE.setShowPhoto(true)
                    showPhotoOnButton.setColor(ButtonColor.LiteNavy)
                    showPhotoOffButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        if (showPhotoOffButton.handleTouch(event, { invalidate() }, {}, {}, {
                GlobalSettings.saveSetting(context, SettingKey.ShowPhoto, false, "") {
                    GameState.INSTANCE.setShowPhoto(false)
                    showPhotoOffButton.setColor(ButtonColor.LiteNavy)
                    showPhotoOnButton.setColor(ButtonColor.DimGrey)
                }
            })) {
            invalidate()
            return true
        }

        // The dialog message puts the validation text above a small red note, rendered from HTML
        // by TextFormatter.
        if (changeNicknameButton.handleTouch(event, { invalidate() }, {}, {}, {
                val text = GameMode.ValidateNickname.localize()
                val str = "$text<br><br><SMALL><FONT color=#CD5C5C>*${GameMode.AlertNickname.localize()}</FONT></SMALL>"

                // Captured by both dialog callbacks: the input callback rewrites it on every
                // change, and OK sends its last value.
                var nickname = ""
                val maxLength = 12

                val nicknameDialog = MaterialDialog(context)
                nicknameDialog.title(text = GameMode.ChangeNickname.localize())
                nicknameDialog.message(text = TextFormatter.shared.toSpanned(str))
                // With waitForPositiveButton = false the callback runs as the user types, so OK is
                // enabled or disabled live; the field also caps input at maxLength characters.
                nicknameDialog.input(
                    hint = User.INSTANCE.displayName,
                    inputType = InputType.TYPE_CLASS_TEXT,
                    maxLength = maxLength,
                    waitForPositiveButton = false
                ) { dialog, chars ->
                    nickname = TextFormatter.shared.keepLettersAndDigits(chars.toString()).trim()
                    GlobalSettings.logInfo("nickname: '$chars' to '$nickname'")
                    // OK only for a new name of 2..maxLength characters that needed no cleanup
                    val valid = nickname.isNotEmpty() && nickname.length > 1 &&
                        nickname != User.INSTANCE.displayName && nickname.length <= maxLength &&
                        chars.toString() == nickname
                    // Example: "Bob " trims to "Bob", which differs from the typed text, so OK
                    // stays disabled. "A" fails the length check, and the current display name
                    // fails the inequality. "Bob" passes when the current name is something else.
                    dialog.setActionButtonEnabled(WhichButton.POSITIVE, valid)
                }
                nicknameDialog.negativeButton(text = GameMode.Cancel.localize())
                nicknameDialog.positiveButton(text = GameMode.Ok.localize()) {
                    GlobalSettings.logInfo("nickname.ok: $nickname")
                    // On success the overlay is cleared by observeProfile's callback; if the
                    // update reports failure it is cleared directly below.
                    root.gameController.showLoading()
                    FirestoreRepository.updateProfile("nickname", nickname) { ok ->
                        if (ok) {
                            observeProfile()
                        } else {
                            root.gameController.hideLoading()
                        }
                    }
                }
                nicknameDialog.show()
            })) {
            invalidate()
            return true
        }

        // Each of the three links hands a fixed address to UrlOpener.shared.openUrl with this
        // panel's context.
        if (gameSupportButton.handleTouch(event, { invalidate() }, {}, {}, {
            UrlOpener.shared.openUrl(context, "https://homepage.example/?link=sgv8ku9v")
        })) {
            invalidate()
            return true
        }

        // Tapping the version line opens the scene's release notes instead of a link.
        if (versionText.handleTouch(event, { invalidate() }, {}, {}, {
                root.showReleaseNotes()
        })) {
            invalidate()
            return true
        }

        if (userAgreementsButton.handleTouch(event, { invalidate() }, {}, {}, {
                UrlOpener.shared.openUrl(context, "https://homepage.example/?link=1lvcc7jm")
            })) {
            invalidate()
            return true
        }

        if (privacyPolicyButton.handleTouch(event, { invalidate() }, {}, {}, {
                UrlOpener.shared.openUrl(context, "https://homepage.example/?link=5i5mdl38")
            })) {
            invalidate()
            return true
        }

        if (signOutButton.handleTouch(event, { invalidate() }, {}, {}, {
                // "\\n" is a backslash followed by n, so the localized text is split on that
                // literal pair, and each part becomes one line of the ConfirmDialog.
                val message = GameMode.ConfirmSignOut.localize().split("\\n")
                // Confirming calls the controller's signOut; cancelling does nothing.
                root.showModal(ConfirmDialog(
                    root,
                    message.toTypedArray(),
                    { root.gameController.signOut() },
                    { }
                ))
            })) {
            invalidate()
            return true
        }

        // Close is checked last, after all other buttons.
        if (closeButton.handleTouch(event, { invalidate() }, {}, {}, {
                root.dismissTopModal()
            })) {
            invalidate()
            return true
        }

        // Events that no button handles fall through to BaseScreen.
        return super.onTouchEvent(event)
    }

    override fun onRelease() {
        super.onRelease()
        // The check avoids recycling twice; after this the bitmap cannot be drawn until onOpen
        // decodes it again.
        if (!imageLogo.isRecycled) imageLogo.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centers the logo horizontally by subtracting half its pixel width, and places it 30 px
        // below the panel top.
        canvas.drawBitmap(imageLogo, centerX() - imageLogo.width / 2, top + 30f, null)

        // Each label's baseline is 16 px above its row's left button and 25 px in, matching
        // titlePaint's left alignment.
        canvas.drawText(SettingKey.Sound.label, soundOnButton.left+25f, soundOnButton.top-16f, titlePaint)
        soundOnButton.draw(canvas)
        soundOffButton.draw(canvas)

        canvas.drawText(SettingKey.SpinControl.label, spinControlOnButton.left + 25f, spinControlOnButton.top - 16f, titlePaint)
        spinControlOnButton.draw(canvas)
        spinControlOffButton.draw(canvas)

        canvas.drawText(SettingKey.TableAutoRotate.label, tableAutoRotateOnButton.left + 25f, tableAutoRotateOnButton.top - 16f, titlePaint)
        tableAutoRotateOnButton.draw(canvas)
        tableAutoRotateOffButton.draw(canvas)

        canvas.drawText(SettingKey.StrokeFixed.label, strokeFixedOnButton.left + 25f, strokeFixedOnButton.top - 16f, titlePaint)
        strokeFixedOnButton.draw(canvas)
        strokeFixedOffButton.draw(canvas)

        canvas.drawText(SettingKey.ShowPhoto.label, showPhotoOnButton.left + 25f, showPhotoOnButton.top - 16f, titlePaint)
        showPhotoOnButton.draw(canvas)
        showPhotoOffButton.draw(canvas)

        changeNicknameButton.draw(canvas)

        gameSupportButton.draw(canvas)
        // The baseline is one footer text size (30 px) below the support link's bottom, so the
        // note sits just under it.
        canvas.drawText("("+GameMode.RestoreAndBug.localize()+")", gameSupportButton.left + 25f, gameSupportButton.bottom+footerPaint.textSize, footerPaint)

        versionText.draw(canvas)

        userAgreementsButton.draw(canvas)
        privacyPolicyButton.draw(canvas)
        // The label's baseline lands at userAgreementsButton.bottom + 84 (50 plus the 34 px text
        // size), and the line below it at bottom + 130 (100 plus 30).
        canvas.drawText(GameMode.SupportEmail.localize(), userAgreementsButton.left + 25f, userAgreementsButton.bottom + 50f + emailPaint.textSize, emailPaint)
        canvas.drawText("support@studio.example", userAgreementsButton.left + 25f, userAgreementsButton.bottom + 100f + footerPaint.textSize, footerPaint)

        // Sign-out and close are drawn last, so they paint over anything drawn before them.
        signOutButton.draw(canvas)

        closeButton.draw(canvas)
    }

    companion object {
        /**
         * Tag for the profile log line in observeProfile.
         */
        private const val LOG_TAG = "appdebug"

        // #F5F5F5
        private const val PAL_WHITE_SMOKE = -657931

        // #CD5C5C
        private const val PAL_INDIAN_RED = -3318692
    }
}
