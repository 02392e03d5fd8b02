/*
 * Draws and drives a tabbed shop screen on a canvas. One of five tab buttons decides which rows
 * onDraw paints and which row buttons onTouchEvent tests. The constructor builds the box, diamond,
 * glove and exchange rows at once, and builds the cue rows in a coroutine after a remote fetch.
 * onShow decodes the bitmaps and creates the tab buttons, so it must run before any draw or touch
 * reaches those lateinit fields. Row buttons and data lists are matched by index or by tag. The
 * cue and exchange lists are guarded by locks on the lists themselves because they are rebuilt
 * outside the draw path.
 */
package app.scene

import app.bitmap.TextFormatter
import app.engine.BaseScene
import ui.style.ButtonColor
import ui.style.ButtonShape
import app.bitmap.BitmapUtils
import app.battle.result.BitmapCache
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.battle.result.PaintPool
import app.overlay.ImageButton
import app.overlay.ShapedButton
import app.overlay.ShapedButton2
import app.billiards.reward.BoxValue
import app.billiards.reward.ItemCatalog
import app.dialog.ConfirmDialog
import app.dialog.GloveDetailDialog
import app.dialog.ItemPanel
import app.dialog.PremiumShopPanel
import app.ads.FirestoreRepository
import billing.ProductRegistry
import buff.AbilityRange
import buff.BuffInfo
import buff.BuffType
import com.calvania.realbilliards.battle.R
import glove.CueTipType
import glove.GloveData
import glove.GloveRepository
import inventory.ExchangeItemData
import inventory.InventoryManager
import inventory.ItemData
import inventory.ItemType

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import android.widget.Toast

import java.util.LinkedList
import java.util.Timer

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shop screen with tabs: Box (gold), Diamond (IAP), Cue (diamond purchase), Glove (IAP), Exchange.
 */
class ShopScene(
    val root: GameScene
) : BaseScene(root.context, ScreenBounds.SCREEN_BOUNDS) {

    /**
     * Set at the end of the cue-fetch coroutine and cancelled in destroy; it stays null until that
     * coroutine gets that far, so a destroy before then has no timer to cancel.
     */
    private var refreshTimer: Timer? = null

    /**
     * Assigned in onShow and released in onRecycle; reading any of these lateinit fields before
     * onShow throws.
     */
    private lateinit var imageBg: Bitmap
    private lateinit var imagePremiumPackageText: Bitmap
    private lateinit var imageArrow: Bitmap
    private lateinit var buttonBack: ShapedButton2
    private lateinit var buttonTabBox: ImageButton
    private lateinit var buttonTabDiamond: ImageButton
    /**
     * Public, unlike the other tab fields, so it can be reached from outside this class.
     */
    lateinit var buttonTabCue: ImageButton
    private lateinit var buttonTabGlove: ImageButton
    private lateinit var buttonTabExchange: ImageButton
    /**
     * Used for the item name in each box row.
     */
    private val paintLabel = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 34f
        textAlign = Paint.Align.LEFT
        color = -0xa0a0b
    }
    /**
     * Used for the Diamond label in the diamond tab and for glove names in the glove tab.
     */
    private val paintAccentLabel = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 34f
        textAlign = Paint.Align.LEFT
        color = -0xa214d
    }
    /**
     * Bold paint for the amount line under each box and diamond row name; its text size also sets
     * how far below the button centre that line sits.
     */
    private val paintBold = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 39f
        textAlign = Paint.Align.LEFT
        color = -0x783106
    }
    /**
     * Paint for the divider lines between rows on every tab.
     */
    private val paintLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = 0x80a2a2a2.toInt()
    }
    /**
     * Centred small text for item names above the exchange images.
     */
    private val paintSmallCenter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 21f
        textAlign = Paint.Align.CENTER
        color = -0xa214d
    }
    /**
     * Centred text for the amounts near the bottom of the exchange images.
     */
    private val paintCenter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 25f
        textAlign = Paint.Align.CENTER
        color = -0xa0a0b
    }
    /**
     * Right-aligned so the cue time left ends at a fixed distance from the right edge.
     */
    private val paintRight = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 34f
        textAlign = Paint.Align.RIGHT
        color = -0xa0a0b
    }

    // Box tab data
    private val prices: MutableMap<ItemType, Long> = LinkedHashMap<ItemType, Long>()

    // Exchange tab data
    private val exchangePacks: MutableList<ExchangeItemData> = ArrayList<ExchangeItemData>()
    /**
     * The five tabs in creation order; selectTab and onDraw walk it, and destroy empties it.
     */
    private val tabButtons: MutableList<ImageButton> = ArrayList<ImageButton>()
    /**
     * One transparent hit area per box row, laid over the box image; it is index-aligned with
     * prices, and a tap opens the box contents panel.
     */
    private val boxFrames: MutableList<ShapedButton> = ArrayList<ShapedButton>()
    /**
     * One transparent frame per secondary product, in secondaryProducts order, so onDraw reads it
     * by row index.
     */
    private val gloveFrames: MutableList<ShapedButton> = ArrayList<ShapedButton>()
    /**
     * Box purchase buttons, index-aligned with prices and boxFrames.
     */
    private val boxButtons: MutableList<ShapedButton2> = ArrayList<ShapedButton2>()
    /**
     * Only products with a formatted price get a button, so this list can be shorter than
     * primaryProducts and is searched by tag (the product id) instead of by index.
     */
    private val diamondButtons: MutableList<ShapedButton2> = ArrayList<ShapedButton2>()
    /**
     * Filled by the cue-fetch coroutine under a lock on this list; each frame's tag is the
     * product's item id.
     */
    val cueFrames: MutableList<ShapedButton> = ArrayList<ShapedButton>()
    /**
     * Price buttons for secondary products that have a price, tagged with the product id;
     * refreshOwnedItems locks the ones already owned.
     */
    private val gloveButtons: MutableList<ShapedButton> = ArrayList<ShapedButton>()
    /**
     * Rebuilt by reload under a lock on this list and kept index-aligned with exchangePacks.
     */
    private val exchangeButtons: MutableList<ShapedButton2> = ArrayList<ShapedButton2>()
    /**
     * A val with no initializer, so init assigns it before anything reads it.
     */
    private val premiumBanner: ShapedButton2
    /**
     * One decoded bitmap per primary product, added in onShow in primaryProducts order; onDraw
     * relies on that order to fetch a row's image by index.
     */
    private val shopBitmaps: MutableList<Bitmap> = ArrayList<Bitmap>()

    /**
     * Rebuilds the exchange rows so their lock states follow the current item counts. It runs on
     * the main dispatcher, with the loading indicator shown around the rebuild.
     */
    fun reload() {
        CoroutineScope(Dispatchers.Main).launch {
            root.gameControllerValue.showLoading()

            // onDraw reads both lists under the same lock on the render thread, so no frame sees
            // them half rebuilt.
            synchronized(exchangeButtons) {
                // Animations of the old buttons are stopped before the list drops them.
                for (button in exchangeButtons) {
                    button.cancelAnimations()
                }
                exchangeButtons.clear()

                exchangePacks.clear()
                buildExchangePacks()
            }

            root.gameControllerValue.hideLoading()
        }
    }

    /**
     * Locks each glove price button whose glove is already owned and unlocks the rest. Buttons
     * whose tag matches no secondary product keep their state.
     */
    fun refreshOwnedItems() {
        for (button in gloveButtons) {
            val data = ProductRegistry.INSTANCE.findSecondary(button.tag)
            if (data != null) {
                // itemIndex is used as an ordinal into CueTipType, so it must lie within that
                // enum's range.
                val glove = CueTipType.values()[data.itemIndex]
                button.setLocked(GloveRepository.isOwned(glove))
            }
        }
    }

    /**
     * The banner stays enabled while the chalk level is below 11: level 10 enables it, and level
     * 11 or higher disables it.
     */
    fun updatePremiumBanner() {
        val chalk = InventoryManager.INSTANCE.getChalk()
        premiumBanner.enabled = chalk.level < 11
    }

    /**
     * Appends four packs to exchangePacks and one button per pack, so callers clear both lists
     * first, as reload does; the init call runs on empty lists. The first two packs take their
     * amounts from the piece counts held at build time, and the last two use fixed amounts.
     */
    private fun buildExchangePacks() {
        exchangePacks.add(
            ExchangeItemData(
                ItemData(ItemType.ChalkPiece, InventoryManager.INSTANCE.getItemCount(ItemType.ChalkPiece)),
                ItemData(ItemType.CuePiece, InventoryManager.INSTANCE.getItemCount(ItemType.ChalkPiece)),
                ItemData(ItemType.Diamond, 1L)
            )
        )

        exchangePacks.add(
            ExchangeItemData(
                ItemData(ItemType.CuePiece, InventoryManager.INSTANCE.getItemCount(ItemType.CuePiece)),
                ItemData(ItemType.ChalkPiece, InventoryManager.INSTANCE.getItemCount(ItemType.CuePiece)),
                ItemData(ItemType.Diamond, 1L)
            )
        )

        exchangePacks.add(
            ExchangeItemData(
                ItemData(ItemType.Diamond, 1L),
                ItemData(ItemType.Gold, 1000L),
                ItemData(ItemType.Diamond, 1L)
            )
        )

        exchangePacks.add(
            ExchangeItemData(
                ItemData(ItemType.Diamond, 10L),
                ItemData(ItemType.Gold, 10000L),
                ItemData(ItemType.Diamond, 10L)
            )
        )

        for ((index, exchangeData) in exchangePacks.withIndex()) {
            // Same row geometry as the box tab: row 2 puts the button at y = 315 + 460 + 39 = 814.
            val button = ShapedButton2(context, R.drawable.button_shop_purchase, 194f + 527f, 315f + index * 230f + 39f)
            button.setTexts(
                GameMode.Exchange.localize(),
                ItemType.Diamond.displayName + " x" + exchangeData.feeItemData.value
            )
            // Locked when the pack is unaffordable at build time; the tap handler checks again
            // because counts can change later.
            button.setLocked(!canAffordExchange(exchangeData))
            exchangeButtons.add(button)
        }
    }

    /**
     * True only when at least one of the source item is held and the fee item count reaches the
     * fee value; for example, a fee of 10 Diamond with 9 held gives false.
     */
    private fun canAffordExchange(exchangeData: ExchangeItemData): Boolean {
        val from = InventoryManager.INSTANCE.getItemCount(exchangeData.fromItemData.item) > 0
                && InventoryManager.INSTANCE.getItemCount(exchangeData.feeItemData.item) >= exchangeData.feeItemData.value
        return from
    }

    /**
     * Draws icon and "start ~ end" pairs left to right on one row, in BuffType order, skipping
     * buffs with no range or no cached icon. After each pair, x moves on by the icon width, the
     * text width and a 12 px gap.
     */
    private fun drawCueStats(canvas: Canvas, offsetY: Float, abilityLimits: Map<String, AbilityRange>) {
        var startX = (left + 120).toFloat()

        for (buff in BuffType.values()) {
            val range = abilityLimits.get(buff.key)
            if (range != null) {
                val unit = if (range.isPercent) "%" else ""
                // The lower bound is cut to a whole number, the upper bound is printed as stored,
                // and only the upper bound gets the percent sign.
                val start = range.value.first().toInt().toString()
                val end = range.value.last().toString() + unit
                val statsStr = "$start ~ $end"

                val icon = BitmapCache.INSTANCE.abilityImages.get(buff.key)
                if (icon != null) {
                    canvas.drawBitmap(icon, startX, offsetY - 7, null)
                    canvas.drawText(statsStr, startX + icon.width, offsetY + PaintPool.INSTANCE.labelPaint.textSize, PaintPool.INSTANCE.labelPaint)
                    startX += icon.width + PaintPool.INSTANCE.labelPaint.measureText(statsStr) + 12
                }
            }
        }
    }

    /**
     * Works like drawCueStats but for fixed glove values: each positive value is rounded to a
     * whole number and shown as "+n", with a percent sign where flagged. The row starts at x = 280
     * whatever the scene's left edge is.
     */
    private fun drawGloveStats(canvas: Canvas, offsetY: Float, abilityLimits: Map<String, BuffInfo>) {
        var startX = 120 + 160.toFloat()

        for (buff in BuffType.values()) {
            val range = abilityLimits.get(buff.key)
            if (range != null) {
                val unit = if (range.isPercent) "%" else ""
                val statsStr = "+" + range.value.roundToInt() + unit

                // Zero and negative values are skipped, so only bonuses appear.
                if (range.value > 0) {
                    val icon = BitmapCache.INSTANCE.abilityImages.get(buff.key)
                    if (icon != null) {
                        canvas.drawBitmap(icon, startX, offsetY, null)
                        canvas.drawText(statsStr, startX + icon.width, offsetY + 7 + PaintPool.INSTANCE.labelPaint.textSize, PaintPool.INSTANCE.labelPaint)
                        startX += icon.width + PaintPool.INSTANCE.labelPaint.measureText(statsStr) + 12
                    }
                }
            }
        }
    }

    /**
     * Bolds the chosen tab and clears the pressed state and bold style on every other tab, so at
     * most one tab reads as pressed afterwards. Passing null unpresses all of them.
     */
    private fun selectTab(selectedButton: ImageButton?) {
        for (button in tabButtons) {
            if (button == selectedButton) {
                button.setTextStyle(Typeface.BOLD)
            } else {
                button.setPressed2(false)
                button.setTextStyle(Typeface.NORMAL)
            }
        }
    }

    /**
     * Opens the glove detail dialog as a modal over this scene.
     */
    fun showItemDetail(gloveData: GloveData) {
        root.showModal(GloveDetailDialog(root, gloveData, 0f, 0f, 12, null))
    }

    /**
     * Numbers the tabs Box 0, Diamond 1, Cue 2, Glove 3, Exchange 4. If several tabs read as
     * pressed, the first in this chain wins, and 0 is returned when none of the last four is
     * pressed.
     */
    val selectedTab: Int
        get() = if (buttonTabDiamond.isPressed2()) 1
        else if (buttonTabCue.isPressed2()) 2
        else if (buttonTabGlove.isPressed2()) 3
        else if (buttonTabExchange.isPressed2()) 4
        else 0

    /**
     * Opens the tab whose number the root scene stored, using selectedTab's numbering; 0 or any
     * other value leaves the tabs as they are. The stored number is then reset to 0, so a later
     * entry does not reopen the same tab.
     */
    override fun onEnter() {
        when (root.selectedIndexValue) {
            1 -> {
                buttonTabBox.setPressed2(false)
                buttonTabDiamond.setPressed2(true)
                buttonTabCue.setPressed2(false)
                buttonTabGlove.setPressed2(false)
                buttonTabExchange.setPressed2(false)
                selectTab(buttonTabDiamond)
            }

            2 -> {
                buttonTabBox.setPressed2(false)
                buttonTabDiamond.setPressed2(false)
                buttonTabCue.setPressed2(true)
                buttonTabGlove.setPressed2(false)
                buttonTabExchange.setPressed2(false)
                selectTab(buttonTabCue)
            }

            3 -> {
                buttonTabBox.setPressed2(false)
                buttonTabDiamond.setPressed2(false)
                buttonTabCue.setPressed2(false)
                buttonTabGlove.setPressed2(true)
                buttonTabExchange.setPressed2(false)
                selectTab(buttonTabGlove)
            }

            4 -> {
                buttonTabBox.setPressed2(false)
                buttonTabDiamond.setPressed2(false)
                buttonTabCue.setPressed2(false)
                buttonTabGlove.setPressed2(false)
                buttonTabExchange.setPressed2(true)
                selectTab(buttonTabExchange)
            }
        }
        root.setSelectedIndexValue(0)
    }

    /**
     * Always consumes the back key after asking the root to go back.
     */
    override fun onBackPressed(): Boolean {
        root.navigateBack()
        return true
    }

    /**
     * Tests the back button, then the tabs, then only the rows of the open tab, then the premium
     * banner. The first handler that reports the event ends the chain. Every path returns true, so
     * touches never pass to anything behind the scene.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (buttonBack.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                root.navigateBack()
            })) {
            invalidate()
            return true
        }

        // The second callback selects this tab once it reports pressed, and selectTab then
        // unpresses the other tabs.
        if (buttonTabBox.handleTouch(event, { invalidate() }, { isPressed -> if (buttonTabBox.isPressed2()) selectTab(buttonTabBox) }, { }, { })) {
            invalidate()
            return true
        }

        if (buttonTabDiamond.handleTouch(event, { invalidate() }, { is_pressed -> if (buttonTabDiamond.isPressed2()) selectTab(buttonTabDiamond) }, { }, { })) {
            invalidate()
            return true
        }

        if (buttonTabCue.handleTouch(event, { invalidate() }, { is_pressed -> if (buttonTabCue.isPressed2()) selectTab(buttonTabCue) }, { }, { })) {
            invalidate()
            return true
        }

        if (buttonTabGlove.handleTouch(event, { invalidate() }, { is_pressed -> if (buttonTabGlove.isPressed2()) selectTab(buttonTabGlove) }, { }, { })) {
            invalidate()
            return true
        }

        if (buttonTabExchange.handleTouch(event, { invalidate() }, { is_pressed -> if (buttonTabExchange.isPressed2()) selectTab(buttonTabExchange) }, { }, { })) {
            invalidate()
            return true
        }

        if (buttonTabBox.isPressed2()) {
            for ((index, boxButton) in boxFrames.withIndex()) {
                if (boxButton.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                        // prices keeps insertion order, so its index-th entry matches the frame
                        // built at the same position in init.
                        val boxEntry = prices.toList()[index]

                        val itemInfo = ItemCatalog.INSTANCE.itemDefs.get(boxEntry.first.key)
                        val items = LinkedList<ItemType>()
                        BoxValue.instance.fillMaterials(items, boxEntry.first)

                        val w = ScreenBounds.SCREEN_BOUNDS.width()
                        // The height grows with the material count: 3 materials give max(210, 543)
                        // + 500 = 1043. The panel spans from a quarter to three quarters of the
                        // screen width and is centred vertically.
                        val h = max(210f, items.size * 167f + 42f) + 500f

                        root.showModal(
                            ItemPanel(
                                root, itemInfo!!, items,
                                ScreenBounds.SCREEN_BOUNDS.width() / 4,
                                ScreenBounds.SCREEN_BOUNDS.centerY() - h / 2,
                                w / 2 + ScreenBounds.SCREEN_BOUNDS.width() / 4,
                                ScreenBounds.SCREEN_BOUNDS.centerY() - h / 2 + h
                            )
                        )
                    })
                ) {
                    invalidate()
                    return true
                }
            }

            for ((index, boxButton) in boxButtons.withIndex()) {
                if (boxButton.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                        // Uses the same index alignment with prices as the frames above.
                        val (type, price) = prices.toList()[index]

                        // Pre-check, so a short balance shows a toast instead of the dialog. The
                        // server checks the balance again.
                        if (InventoryManager.INSTANCE.getGold().value < price) {
                            Toast.makeText(context, GameMode.NotEnoughGold.localize(), Toast.LENGTH_SHORT).show()
                        } else {
                            // The button's last text line, the gold price set in init, fills the
                            // second slot of the confirmation text.
                            val msg = String.format(
                                GameMode.ConfirmPurchase.localize(),
                                type.getName(),
                                boxButton.lines.last()
                            )
                            // The localized text is split on a literal backslash-n sequence, and
                            // each piece becomes a separate dialog line. The purchase is sent to
                            // the server, whose reply changes the inventory.
                            root.showModal(ConfirmDialog(root, msg.split("\\n").toTypedArray(), BuyProductAction(this, index to type)) { })
                        }
                    })
                ) {
                    invalidate()
                    return true
                }
            }
        }

        if (buttonTabDiamond.isPressed2()) {
            for (diamondButton in diamondButtons) {
                // ConsumeProductAction gets the pressed button, whose tag holds the product id.
                if (diamondButton.handleTouch(
                        event,
                        { invalidate() },
                        { isPressed -> },
                        { },
                        ConsumeProductAction(diamondButton, this))
                ) {
                    invalidate()
                    return true
                }
            }
        }

        if (buttonTabCue.isPressed2()) {
            for (cueFrame in cueFrames) {
                if (cueFrame.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                        // Frames exist only for cues with a Diamond cost, so the product is found
                        // by the frame's tag (its item id), not by the frame index.
                        val index = ProductRegistry.INSTANCE.allProducts.indexOfFirst { it.itemId == cueFrame.tag }
                        // The action receives the index into allProducts, the same index space the
                        // frame's row position was computed from.
                        AbilityPurchaseClickAction(index, this)()
                    })
                ) {
                    invalidate()
                    return true
                }
            }
        }

        if (buttonTabGlove.isPressed2()) {
            for (gloveFrame in gloveFrames) {
                // Glove frames redraw through refresh on the first callback instead of invalidate;
                // a tap runs ApplyProductAction with the frame.
                if (gloveFrame.handleTouch(event, { refresh() }, { isPressed -> }, { }, ApplyProductAction(gloveFrame, this))) {
                    invalidate()
                    return true
                }
            }

            for (gloveButton in gloveButtons) {
                // Each price button passes itself to SecondaryPurchaseAction, which can then read
                // its product-id tag.
                if (gloveButton.handleTouch(
                        event,
                        { invalidate() },
                        { isPressed -> },
                        { },
                        SecondaryPurchaseAction(gloveButton, this)
                    )
                ) {
                    invalidate()
                    return true
                }
            }
        }

        if (buttonTabExchange.isPressed2()) {
            for ((index, exchangeButton) in exchangeButtons.withIndex()) {
                if (exchangeButton.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                        // Skips a button whose index has no matching pack.
                        if (exchangePacks.size > index) {
                            val exchangeData = exchangePacks.get(index)

                            // Checked again at tap time, because counts may have changed since the
                            // buttons were built.
                            if (!canAffordExchange(exchangeData)) {
                                Toast.makeText(context, GameMode.NotEnoughItems.localize(), Toast.LENGTH_SHORT).show()
                            } else {
                                // Each side appears as name(amount), with the amount formatted by
                                // TextFormatter.
                                val msg = String.format(
                                    GameMode.ConfirmExchange.localize(),
                                    exchangeData.fromItemData.item.getName() + "(" + TextFormatter.shared.formatLong(exchangeData.fromItemData.value) + ")",
                                    exchangeData.toItemData.item.getName() + "(" + TextFormatter.shared.formatLong(exchangeData.toItemData.value) + ")"
                                )
                                root.showModal(ConfirmDialog(root, msg.split("\\n").toTypedArray(), ExchangeItemAction(this, exchangeData)) { })
                            }
                        }
                    })
                ) {
                    invalidate()
                    return true
                }
            }
        }

        // Tested last, only when no other control took the event; a hit triggers a redraw, but the
        // method returns true either way.
        if (premiumBanner.handleTouch(event, { invalidate() }, { isPressed -> }, { }, {
                root.showModal(PremiumShopPanel(root))
            })
        ) {
            invalidate()
        }

        return true
    }

    /**
     * Nothing is reloaded here; the bitmaps stay as onShow decoded them.
     */
    override fun onResume() {
    }

    /**
     * Releases the bitmaps decoded in onShow; the isRecycled checks let this run again without
     * touching a released bitmap.
     */
    override fun onRecycle() {
        if (!imageBg.isRecycled) {
            imageBg.recycle()
        }
        if (!imageArrow.isRecycled) {
            imageArrow.recycle()
        }
        if (!imagePremiumPackageText.isRecycled) {
            imagePremiumPackageText.recycle()
        }
        for (bitmap in shopBitmaps) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Paints back to front: the background, the back button, the tabs, the open tab's rows, then
     * the HUD, with the premium banner on top. Only the pressed tab's block runs.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(imageBg, 0f, 0f, null)
        buttonBack.drawContent(canvas)

        for (button in tabButtons) {
            button.drawContent(canvas)
        }

        if (buttonTabBox.isPressed2()) {
            // Rows are 230 px apart from y = 315. Row 0 has its image at y 345 and its divider at
            // 531; row 1 has them at 575 and 761.
            for ((index, keyValue) in prices.toList().withIndex()) {
                val itemBitmap = BitmapCache.INSTANCE.itemImages.get(keyValue.first.key)
                if (itemBitmap != null) {
                    canvas.drawBitmap(itemBitmap, 194f - 74f, 315f + 30f + index * 230f, null)
                }

                val frame = boxFrames.get(index)
                frame.drawContent(canvas)

                val button = boxButtons.get(index)
                button.drawContent(canvas)

                // The name sits above the button centre and the count "1" sits below it, offset by
                // the bold text size.
                canvas.drawText(keyValue.first.getName(), 300f, button.centerY() - 12f, paintLabel)
                canvas.drawText("1", 300f, button.centerY() + 12f + paintBold.getTextSize(), paintBold)

                canvas.drawLine(194f - 80f, 315f + index * 230f + 216f, 194f + 784f, 315f + index * 230f + 216f, paintLine)
            }
        }

        if (buttonTabDiamond.isPressed2()) {
            for ((index, product) in ProductRegistry.INSTANCE.primaryProducts.withIndex()) {
                // Relies on shopBitmaps holding one entry per primary product, in the same order.
                val bitmap = shopBitmaps[index]
                canvas.drawBitmap(bitmap, 194f - 109f, 315f + index * 230f, null)

                // Buttons exist only for products with a price, so the row's button is found by tag.
                val button = diamondButtons.firstOrNull { it.tag == product.productDetails.productId } ?: continue
                button.drawContent(canvas)

                canvas.drawText(ItemType.Diamond.displayName, 300f, button.centerY() - 12f, paintAccentLabel)
                canvas.drawText(TextFormatter.shared.formatInt(product.amount), 300f, button.centerY() + 12f + paintBold.getTextSize(), paintBold)

                canvas.drawLine(194f - 80f, 531f + index * 230f, 194f + 784f, 531f + index * 230f, paintLine)
            }
        }

        // Holds the cueFrames lock for the whole tab, so the fetch coroutine cannot add frames
        // while they are being drawn.
        if (buttonTabCue.isPressed2()) synchronized(cueFrames) {
            for ((index, product) in ProductRegistry.INSTANCE.allProducts.withIndex()) {
                // Only cues with an expiry date are listed.
                val expireAt = product.expireAt
                if (expireAt != null) {
                    // Rows use the product's index in allProducts, so a product without an expiry
                    // leaves an empty 330 px slot.
                    val x = left + 120f

                    // Dividing by 1000 gives the whole seconds left; the time text is drawn only
                    // while that number is positive.
                    val ms = (expireAt.getTime() - System.currentTimeMillis()) / 1000
                    if (ms > 0) {
                        val timeStr = TextFormatter.shared.formatDuration(ms)
                        canvas.drawText(
                            timeStr, right - 120f, top + 300f + 20f + index * 330f + paintRight.getTextSize(),
                            paintRight
                        )
                    }

                    canvas.drawText(product.cue.displayName, x, top + 300f + 20f + index * 330f + PaintPool.INSTANCE.titlePaint.textSize, PaintPool.INSTANCE.titlePaint)

                    val cueBitmap = BitmapCache.INSTANCE.cueMakeImages.get(product.itemId)
                    if (cueBitmap != null) {
                        canvas.drawBitmap(cueBitmap, centerX() - cueBitmap.width / 2, top + 300f + 70f + index * 330f, null)
                    }

                    // Cue stats.
                    if (product.abilityRandomValues != null) {
                        drawCueStats(canvas, 450f + index * 330f, product.abilityRandomValues!!)
                    }

                    // Cues without a Diamond cost have no frame, so nothing is drawn for them
                    // here.
                    cueFrames.firstOrNull { it.tag == product.itemId }?.drawContent(canvas)
                    // The divider sits at the bottom of the 330 px row: index 0 draws it at y =
                    // 630.
                    canvas.drawLine(114f, 300f + (index + 1) * 330f, 978f, 300f + (index + 1) * 330f, paintLine)
                }
            }
        }

        // Glove info.
        if (buttonTabGlove.isPressed2()) {
            for ((index, product) in ProductRegistry.INSTANCE.secondaryProducts.withIndex()) {
                // itemIndex is an ordinal into CueTipType, as in refreshOwnedItems.
                val glove = CueTipType.values()[product.itemIndex]

                // Draw glove icon.
                val gloveBitmap = BitmapCache.INSTANCE.gloveImages.get(glove.key)
                // Vertical centre of the glove row: 415 for row 0 and 645 for row 1; the icon is
                // centred on it.
                val top = 315f + 100 + index * 230f

                if (gloveBitmap != null) {
                    canvas.drawBitmap(gloveBitmap, 194f - 74f, top - gloveBitmap.height / 2, null)
                }

                // gloveFrames holds one entry per secondary product, so it is read by index; a
                // price button may be missing, so it is found by tag.
                gloveFrames.get(index).drawContent(canvas)
                gloveButtons.firstOrNull { it.tag == product.productDetails.productId }?.drawContent(canvas)

                val x = 194f + 86f
                // The baseline sits 35% of the text size below the row centre.
                canvas.drawText(glove.displayName, x, top + paintAccentLabel.textSize * 0.35f, paintAccentLabel)

                val gloveData = ItemCatalog.INSTANCE.cueTipDefs.get(glove.key)
                if (gloveData != null) {
                    drawGloveStats(canvas, top + 25f, gloveData.abilities)
                }

                // Draw a line to divide.
                canvas.drawLine(114f, 531f + index * 230f, 978f, 531f + index * 230f, paintLine)
            }
        }

        // Exchange info.
        // Drawn under the lock that reload takes to rebuild the packs and their buttons.
        if (buttonTabExchange.isPressed2()) synchronized(exchangeButtons) {
            // Each row shows the source image, an arrow, then the target image, each image with
            // its name near the top and its amount near the bottom. Rows without both cached
            // images show only the button and the divider.
            for ((index, exchangeItem) in exchangePacks.withIndex()) {
                // Draw exchange item from.
                val fromImage = BitmapCache.INSTANCE.itemImages.get(exchangeItem.fromItemData.item.key)
                val toImage = BitmapCache.INSTANCE.itemImages.get(exchangeItem.toItemData.item.key)

                if (fromImage != null && toImage != null) {
                    val top = 315f + index * 230f
                    canvas.drawBitmap(fromImage, 194f - 74f, top + 30f, null)
                    canvas.drawText(
                        exchangeItem.fromItemData.item.displayName, 194f - 74f + fromImage.width / 2,
                        top + 30f + 7f + paintSmallCenter.textSize, paintSmallCenter
                    )
                    canvas.drawText(
                        TextFormatter.shared.formatLong(exchangeItem.fromItemData.value),
                        194f - 74f + fromImage.width / 2,
                        top + 30f + fromImage.height - 10f,
                        paintCenter
                    )

                    // Draw exchange symbol.
                    canvas.drawBitmap(
                        imageArrow,
                        194f - 74f + fromImage.width * 1.5f - imageArrow.width / 2, top + 30f + fromImage.height / 2 -
                                imageArrow.height / 2, null
                    )

                    // Draw exchange item to.
                    canvas.drawBitmap(toImage, 194f - 74f + toImage.width * 2f, top + 30f, null)
                    canvas.drawText(
                        exchangeItem.toItemData.item.displayName, 194f - 74f + toImage.width * 2.5f,
                        top + 30f + 7f + paintSmallCenter.textSize, paintSmallCenter
                    )
                    canvas.drawText(
                        TextFormatter.shared.formatLong(exchangeItem.toItemData.value),
                        194f - 74f + toImage.width * 2.5f,
                        top + 30f + toImage.height - 10f,
                        paintCenter
                    )
                }

                // Draw button.
                val button = exchangeButtons.get(index)
                // The button list stays index-aligned with exchangePacks because reload rebuilds
                // both under this same lock.
                button.drawContent(canvas)

                // Draw a line to divide.
                canvas.drawLine(114f, 531f + index * 230f, 978f, 531f + index * 230f, paintLine)
            }
        }

        // The HUD is drawn after the tab content and before the banner, so the banner stays on
        // top.
        root.drawHud(canvas)

        premiumBanner.drawContent(canvas)
        // While the banner is pressed, the package text image is drawn over it at its top-left
        // corner.
        if (premiumBanner.pressed) {
            canvas.drawBitmap(imagePremiumPackageText, premiumBanner.left, premiumBanner.top, null)
        }
    }

    /**
     * Cancels the refresh timer and the button animations, then empties the lists so later draws
     * or touches find no rows.
     */
    override fun destroy() {
        refreshTimer?.cancel()

        buttonBack.cancelAnimations()

        for (button in tabButtons) {
            button.cancelAnimations()
        }
        tabButtons.clear()

        for (button in boxFrames) {
            button.cancelAnimations()
        }
        boxFrames.clear()

        for (button in gloveFrames) {
            button.cancelAnimations()
        }
        gloveFrames.clear()

        for (button in boxButtons) {
            button.cancelAnimations()
        }
        boxButtons.clear()

        for (button in diamondButtons) {
            button.cancelAnimations()
        }
        diamondButtons.clear()

        for (button in cueFrames) {
            button.cancelAnimations()
        }
        cueFrames.clear()

        for (button in gloveButtons) {
            button.cancelAnimations()
        }
        gloveButtons.clear()

        for (button in exchangeButtons) {
            button.cancelAnimations()
        }

        premiumBanner.cancelAnimations()

        prices.clear()
        exchangePacks.clear()
    }

    /**
     * Builds the row buttons from prices and ProductRegistry, then starts the cue fetch in a
     * coroutine that can finish after the constructor returns. The insertion order of prices fixes
     * the box row order.
     */
    init {
        // Box info.
        prices.put(ItemType.NormalMaterialBox, 450L)
        prices.put(ItemType.NormalStoneBox, 750L)
        prices.put(ItemType.SuperiorMaterialBox, 2500L)
        prices.put(ItemType.SuperiorStoneBox, 3750L)

        // Premium banner.
        premiumBanner = ShapedButton2(context, R.drawable.banner_premium, centerX() - 497.5f, bottom - 207f - 12f)

        // Find products.
        val productRegistry = ProductRegistry.INSTANCE
        // The lists are sorted before the buttons below are built, so the rows follow the sorted
        // order; onShow and onDraw later walk the same lists.
        productRegistry.sortByAmount(productRegistry.primaryProducts)
        productRegistry.sortByAmount(productRegistry.secondaryProducts)

        // Box tab buttons.
        for ((y, price) in prices.toList().withIndex()) {
            // A transparent 146 x 146 frame over the box image of row y; row 0 spans y 345 to 491.
            boxFrames.add(ShapedButton(194f - 74f, 315f + y * 230f + 30f, 194f - 74f + 146, 315f + y * 230f + 176f, "", ButtonColor.Transparent, ButtonShape.Rect))

            // Placed at x 721 in every row, level with the row's text block.
            val button = ShapedButton2(context, R.drawable.button_shop_purchase, 194f + 527f, 315f + y * 230f + 39f)
            button.setTexts(
                GameMode.Purchase.localize(),
                TextFormatter.shared.formatLong(price.second).toString() + " " + ItemType.Gold.getName()
            )

            boxButtons.add(button)
        }

        // Diamond tab buttons.
        for ((index, product) in productRegistry.primaryProducts.withIndex()) {
            // A product without a one-time offer price gets no button; the tag lets onDraw and the
            // tap handler find the button for a product.
            val price = product.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            if (price != null) {
                val button = ShapedButton2(context, R.drawable.button_shop_purchase, 194f + 527f, 315f + index * 230f + 39f)
                button.tag = product.productDetails.productId
                button.setTexts(GameMode.Purchase.localize(), price)
                diamondButtons.add(button)
            }
        }

        // Cue tab buttons.
        CoroutineScope(Dispatchers.Main).launch {
            root.gameControllerValue.showLoading()

            // Frames are built only when the fetch reports updates; otherwise the cue tab keeps
            // the frames it already has.
            val hasUpdates = FirestoreRepository.fetchShopCues()
            if (hasUpdates) synchronized(cueFrames) {
                for ((index, product) in productRegistry.allProducts.withIndex()) {
                    if (product.cost != null) {
                        // Only cues priced in Diamond get a frame. It sits at y = 530 + index *
                        // 330, in the same index space onDraw uses, so row 1 spans y 860 to 940.
                        val cost = product.cost!!.get(ItemType.Diamond.key)
                        if (cost != null) {
                            val cueFrame = ShapedButton(
                                centerX() - 200f, 530f + index * 330f, centerX() + 200f, 530f + index * 330f + 80f,
                                GameMode.Purchase.localize() + " (" + ItemType.Diamond.displayName + " x" + cost + ")",
                                ButtonColor.DarkSlateBlue, ButtonShape.Rect
                            )
                            cueFrame.tag = product.itemId
                            cueFrames.add(cueFrame)
                        }
                    }
                }
            }

            // The loading indicator is hidden whether or not the fetch reported updates.
            root.gameControllerValue.hideLoading()

            // Every second the cue tab locks the frames of expiring cues and redraws, so the
            // remaining time stays current.
            refreshTimer = Timer().apply { schedule(AbilityRefreshTask(this@ShopScene), 1000L, 1000L) }
        }

        // Glove tab buttons.
        for ((index, product) in productRegistry.secondaryProducts.withIndex()) {
            // Place card here.
            val cardFrame = ShapedButton(194f - 74f, 315f + 30f + index * 230f, 194f - 74f + 146, 315f + 176f + index * 230f, "", ButtonColor.Transparent, ButtonShape.Rect)
            // Tagged with the product id, like the price button on the same row.
            cardFrame.tag = product.productDetails.productId
            gloveFrames.add(cardFrame)

            val price = product.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            if (price != null) {
                // The price button spans from x 721 to 120 px short of the right edge, and is 90
                // px tall.
                val button = ShapedButton(
                    194f + 527f,
                    315f + 25f + index * 230f, right - 120f, 315f + 115f + index * 230f,
                    "", ButtonColor.DarkSlateBlue, ButtonShape.Rect
                )
                button.tag = product.productDetails.productId
                button.text = price
                gloveButtons.add(button)
            }
        }

        // Find owned items.
        refreshOwnedItems()

        // Exchange tab buttons.
        buildExchangePacks()

        // Updated premium banner.
        updatePremiumBanner()

        root.setInputLockedValue(true)
    }

    /**
     * Creates the tab buttons and decodes the bitmaps. The Box tab starts pressed and bold, which
     * matches selectedTab's default of 0.
     */
    override fun onShow() {
        imageBg = BitmapFactory.decodeResource(context.resources, R.drawable.background_shop, BitmapUtils.argbOptions)
        imageArrow = BitmapFactory.decodeResource(context.resources, R.drawable.icon_triangle_right, BitmapUtils.argbOptions)

        // Korean gets its own text image; every other language code uses the default one.
        val imagePremiumPackageTextResId = if (GlobalSettings.languageCode == "ko") R.drawable.premium_package_text_ko else R.drawable.premium_package_text
        imagePremiumPackageText = BitmapFactory.decodeResource(context.resources, imagePremiumPackageTextResId, BitmapUtils.argbOptions)

        buttonBack = ShapedButton2(context, R.drawable.button_top_back, 0f, 0f, ButtonShape.Circle)

        // Tabs are 197 px apart starting at x 48: Box 48, Diamond 245, Cue 442, Glove 639,
        // Exchange 836.
        buttonTabBox = ImageButton(
            context, R.drawable.tab_pressed_button,
            R.drawable.tab_button, 48f, 198f, ButtonShape.Rect
        )
        buttonTabBox.setPressed2(true)
        buttonTabBox.text = GameMode.Box.localize().toString()
        buttonTabBox.setColor2(0xff7b68ee.toInt())
        buttonTabBox.setTextStyle(Typeface.BOLD)
        // The order of additions to tabButtons matches selectedTab's numbering.
        tabButtons.add(buttonTabBox)

        buttonTabDiamond = ImageButton(
            context, R.drawable.tab_pressed_button,
            R.drawable.tab_button, 245f, 198f, ButtonShape.Rect
        )
        buttonTabDiamond.text = ItemType.Diamond.displayName
        buttonTabDiamond.setColor2(0xff7b68ee.toInt())
        tabButtons.add(buttonTabDiamond)

        buttonTabCue = ImageButton(
            context, R.drawable.tab_pressed_button,
            R.drawable.tab_button, 48f + 197f * 2, 198f, ButtonShape.Rect
        )
        buttonTabCue.text = GameMode.Cue.localize().toString()
        buttonTabCue.setColor2(0xff7b68ee.toInt())
        tabButtons.add(buttonTabCue)

        buttonTabGlove = ImageButton(
            context, R.drawable.tab_pressed_button,
            R.drawable.tab_button, 48f + 197f * 3, 198f, ButtonShape.Rect
        )
        buttonTabGlove.text = GameMode.Glove.localize().toString()
        buttonTabGlove.setColor2(0xff7b68ee.toInt())
        tabButtons.add(buttonTabGlove)

        buttonTabExchange = ImageButton(
            context, R.drawable.tab_pressed_button,
            R.drawable.tab_button, 48f + 197f * 4, 198f, ButtonShape.Rect
        )
        buttonTabExchange.text = GameMode.Exchange.localize().toString()
        buttonTabExchange.setColor2(0xff7b68ee.toInt())
        tabButtons.add(buttonTabExchange)

        // Each image resource is looked up by a name made of "shop_" plus the product id, in
        // primaryProducts order, which keeps shopBitmaps index-aligned for onDraw.
        for (product in ProductRegistry.INSTANCE.primaryProducts) {
            val shopBitmap = BitmapFactory.decodeResource(
                context.resources,
                context.resources.getIdentifier(
                    "shop_" + product.productDetails.productId,
                    "drawable",
                    context.packageName
                ),
                BitmapUtils.argbOptions
            )
            shopBitmaps.add(shopBitmap)
        }
    }
}
