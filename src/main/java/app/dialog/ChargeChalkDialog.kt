/*
 * Shows a centred modal that lets the player refill chalk either by spending gold (the button is
 * labelled 200 gold) or through a rewarded ad, and draws the chalk balance as value over level
 * cost. On the gold path, a touch on the charge button shows loading and calls chargeFee. If that
 * succeeds, subscribeFee registers one Firestore listener, and its ChargeChalkWithGold document
 * starts a coroutine that syncs gold, charges chalk, fills the item and redraws. On the ad path,
 * onChargeClick closes the dialog when chalk is already full and otherwise loads rewarded ads up
 * to a per-dialog count. onOpen must run before onDraw or onRelease, because both read the
 * lateinit logo bitmap decoded there.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.battle.result.AdUnit
import app.battle.result.EventCode
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.bitmap.BitmapUtils
import app.billiards.reward.ButtonAction
import app.billiards.reward.ItemCatalog
import app.game.view.Screen
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.ScreenBounds
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.StateAd
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChargeChalk
import com.google.firebase.firestore.ListenerRegistration
import inventory.InventoryManager
import inventory.ItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.style.ButtonColor
import ui.style.ButtonShape
import app.feedback.Feedback
import ui.button.BaseScreen

/**
 * The bounds are 680 by 540 around the screen centre, from centerX ± 340 and centerY ± 270.
 */
class ChargeChalkDialog(root: GameScene) : BaseScreen(
    root,
    RectF(
        ScreenBounds.SCREEN_BOUNDS.centerX() - 340f,
        ScreenBounds.SCREEN_BOUNDS.centerY() - 270f,
        ScreenBounds.SCREEN_BOUNDS.centerX() + 340f,
        ScreenBounds.SCREEN_BOUNDS.centerY() + 270f
    )
) {
    /**
     * Non-null once subscribeFee has registered a listener, which stops a second registration;
     * onReset removes the registration.
     */
    private var feeListener: ListenerRegistration? = null
    private lateinit var logoBitmap: Bitmap
    private val textPaint: Paint

    private val chargeButton: ShapedButton
    private val adButton: ShapedButton
    private var balanceText: String
    /**
     * Counts rewarded-ad load attempts made by this dialog instance, including automatic retries
     * after a failed load, and is compared against StateAd's maxLoadCount.
     */
    private var adLoadCount = 0

    init {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            textSize = 34f
            textAlign = Paint.Align.CENTER
            color = -0xA0A0B
        }

        // The two buttons are equal and sit side by side: within the 680-wide dialog each is 325
        // wide, with 30 margins and a 30 gap at the centre, and 130 tall, from bottom-160 to
        // bottom-30.
        chargeButton = ShapedButton(
            left + 30f,
            bottom - 160f,
            centerX() - 15f,
            bottom - 30f,
            "200", ButtonColor.Navy, ButtonShape.Rect
        ).apply {
            setTexts(GameMode.Charge.localize(), "200" + ItemType.Gold.getName())
        }

        adButton = ShapedButton(
            centerX() + 15f,
            bottom - 160f,
            right - 30f,
            bottom - 30f,
            "",
            ButtonColor.Brown, ButtonShape.Rect
        ).apply {
            setTexts(context.getString(R.string.ad), GameMode.AdView.localize())
        }

        backgroundColor = -0xDDDCD6

        val chalk = InventoryManager.INSTANCE.chalk
        // Reads as "value/cost", e.g. 3 chalk at a level cost of 10 shows "3/10". It is first built
        // here.
        balanceText = chalk.value.toString() + "/" + ItemCatalog.INSTANCE.levelCost(chalk.level)
    }

    private fun onChargeClick() {
        val chalk = InventoryManager.INSTANCE.chalk
        val price = ItemCatalog.INSTANCE.levelCost(chalk.level)

        // With a level cost of 10, a value of 10 counts as full, so no ad is loaded; the ad button
        // is locked and the dialog is dismissed.
        if (chalk.value >= price) {
            adButton.locked = true
            root.dismissTopModal()
            return
        }

        // Ads load only for user level 3 or above and while attempts remain; for example, with
        // maxLoadCount 3, the fourth call falls through to the else branch.
        if (User.INSTANCE.level() >= 3 && adLoadCount < StateAd.INSTANCE.maxLoadCount) {
            adLoadCount++
            root.gameController.showLoading(Screen.Ad)
            // A failed load retries until the per-dialog load limit is reached
            Ad.INSTANCE.loadRewardedAd(context, AdUnit.ChalkRewarded) { success ->
                if (success) {
                    root.gameController.hideLoading()
                    root.gameController.sendAppEvent(EventCode.AdPlayChalk)
                } else {
                    // The re-entry re-checks whether chalk is full before it tries again.
                    onChargeClick()
                }
            }
        } else {
            // Reached on a low user level or an exhausted limit; it hides any loading a previous
            // attempt showed and reports AdShowChalk instead of loading.
            root.gameController.hideLoading()
            root.gameController.sendAppEvent(EventCode.AdShowChalk)
        }
    }

    private fun subscribeFee() {
        if (feeListener != null) return
        // Requires a non-null uid; otherwise the !! throws NullPointerException before any
        // listener exists.
        val uid = User.INSTANCE.uid!!
        feeListener = FirestoreRepository.subscribeFee(uid) { doc ->
            root.gameController.hideLoading()
            GlobalSettings.logInfo("subscribeFee.document: " + doc.id)
            if (doc.id == ButtonAction.ChargeChalkWithGold.key) {
                val result = doc.toObject(ProtocolChargeChalk::class.java)
                GlobalSettings.logInfo("protocolChargeChalk: $result")
                // A result whose success is still null is skipped, and the listener keeps waiting
                // for a later document.
                if (result.success == null) return@subscribeFee

                // Network follow-ups run on the Default dispatcher, and toasts are switched to
                // Main.
                CoroutineScope(Dispatchers.Default).launch {
                    if (result.success) {
                        // If fetchGold returns null, the chalk charge is skipped, but loading is
                        // still hidden below.
                        FirestoreRepository.fetchGold(uid)?.let { gold ->
                            GlobalSettings.logInfo("subscribeFee.fetchGold: $gold")
                            // Local gold is overwritten with the server value; a null value throws
                            // here.
                            InventoryManager.INSTANCE.gold.value = gold.value!!
                            val item = InventoryManager.INSTANCE.chalk
                            FirestoreRepository.chargeChalk(uid, item) { ok ->
                                if (ok) {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        Toast.makeText(
                                            context,
                                            GameMode.ChalkCharged.localize(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    Feedback.play("Charge")
                                    // Refills chalk to its full level cost: for a cost of 10 the
                                    // value becomes 10 and the text reads "10/10".
                                    item.value = ItemCatalog.INSTANCE.levelCost(item.level)
                                    InventoryManager.INSTANCE.relayoutOwned()
                                    balanceText = item.value.toString() + "/" + ItemCatalog.INSTANCE.levelCost(item.level)
                                    invalidate()
                                }
                            }
                        }
                        root.gameController.hideLoading()
                    } else {
                        root.gameController.hideLoading()
                        Feedback.play("Error")
                        // unknown is checked first, and notEnoughGold is only read when unknown is
                        // false; if both are false, only the error sound plays.
                        if (result.unknown!!) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show()
                            }
                        } else if (result.notEnoughGold!!) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    context,
                                    GameMode.NotEnoughGold.localize(),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onReset() {
        feeListener?.remove()
        // Button animations are cancelled before the base reset runs.
        chargeButton.cancelAnimations()
        adButton.cancelAnimations()
        super.onReset()
    }

    override fun onOpen() {
        super.onOpen()
        // A fresh bitmap is decoded on every open and paired with the recycle in onRelease.
        logoBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.chalk_case,
            BitmapUtils.argbOptions
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The charge button sees the touch first; when it consumes the touch this returns true and
        // the ad button is never consulted.
        if (chargeButton.handleTouch(
                event,
                { invalidate() },
                { },
                { },
                {
                    root.gameController.showLoading(Screen.ChargeChalk)
                    // The result does not come back here: a successful fee request only
                    // subscribes, and the outcome arrives through the subscribeFee callback.
                    FirestoreRepository.chargeFee(ButtonAction.ChargeChalkWithGold) { isFeeCharged ->
                        if (isFeeCharged) {
                            retryFeeSubscription(this)
                        } else {
                            root.gameController.hideLoading()
                            root.gameController.showToast()
                        }
                    }
                }
            )
        ) {
            return true
        }

        if (adButton.handleTouch(
                event,
                { invalidate() },
                { },
                { },
                {
                    // The ad button goes through the same onChargeClick entry point as the
                    // ad-retry loop, via the companion helper.
                    retryCharge(this)
                }
            )
        ) {
            return true
        }

        return super.onTouchEvent(event)
    }

    override fun onRelease() {
        super.onRelease()
        // The check keeps a repeated release from recycling the same bitmap twice.
        if (!logoBitmap.isRecycled) {
            logoBitmap.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(logoBitmap, centerX() - logoBitmap.width / 2, top, null)

        // With textSize 34, the prompt baseline lands at top+244 and the balance line, 50 lower,
        // at top+294, below the logo drawn at top.
        var y = top + 210f
        canvas.drawText(
            GameMode.ConfirmChargeChalk.localize(),
            centerX(),
            y + textPaint.textSize,
            textPaint
        )
        y += 50
        canvas.drawText(balanceText, centerX(), y + textPaint.textSize, textPaint)

        chargeButton.drawContent(canvas)
        adButton.drawContent(canvas)
    }

    /**
     * These helpers forward to the private member functions of the dialog instance passed in.
     */
    companion object {
        private fun retryCharge(dialog: ChargeChalkDialog) {
            dialog.onChargeClick()
        }

        private fun retryFeeSubscription(dialog: ChargeChalkDialog) {
            dialog.subscribeFee()
        }
    }
}
