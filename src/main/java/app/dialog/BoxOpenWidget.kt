/*
 * Shows a dialog for one stack of boxes: the box's art, name and possible contents, with buttons
 * to open one box, open the whole stack, or, when the catalog has a next tier, pay diamonds to
 * upgrade it. The init block picks that next tier and lays out buttons for a one- or two-column
 * view, onDraw renders the columns through drawItemPanel, and onTouchEvent turns taps into
 * FirestoreRepository requests. An accepted request only starts subscribeProtocol, which waits for
 * the server's result, refreshes the inventory, dismisses the top modal and shows a RewardPanel or
 * an error toast. onReset and onRelease undo the listener, the lists and the decoded bitmap.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import app.ads.FirestoreRepository
import app.bitmap.BitmapUtils
import app.bitmap.CanvasShapes
import app.bitmap.TextFormatter
import app.battle.result.BitmapCache
import app.battle.result.GameMode
import app.battle.result.RarityColors
import app.billiards.reward.BoxValue
import app.billiards.reward.ItemCatalog
import app.feedback.Feedback
import app.game.view.Screen
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.ScreenBounds
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.google.firebase.firestore.ListenerRegistration
import inventory.InventoryManager
import inventory.ItemData
import inventory.ItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import kotlin.math.max
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape

/**
 * The bounds are absolute coordinates, and the init block reuses them to place buttons along the
 * bottom edge; materials is the caller's list of this box's contents and is emptied in onReset.
 */
class BoxOpenWidget(
    root: GameScene,
    private val itemData: ItemData,
    private val materials: LinkedList<ItemData>,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
) : BaseScreen(root, RectF(left, top, right, bottom)) {

    /**
     * Paint for the contents heading; its textSize also pushes the contents panel down in
     * drawItemPanel.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 30f
        textAlign = Paint.Align.LEFT
        color = 0xFF87CEFA.toInt()
        setShadowLayer(3f, 0f, 0f, Color.BLACK)
    }

    /**
     * Fill laid over the right, upgraded-box column in onDraw after it is drawn, so that column
     * appears dimmed behind the buttons.
     */
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = 0x99000000.toInt()
        style = Paint.Style.FILL
    }

    /**
     * The color set here is only a starting value: drawItemPanel reassigns it from RarityColors on
     * every call.
     */
    private val upgradeTitlePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
            textSize = 34f
            textAlign = Paint.Align.CENTER
            color = 0xFFF5F5F5.toInt()
            setShadowLayer(3f, 0f, 3f, Color.BLACK)
        }

    private val itemNamePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            textSize = 30f
            textAlign = Paint.Align.LEFT
            color = 0xFFF5DEB3.toInt()
        }

    /**
     * Its textSize also sets how far the item-name line sits above the count line in
     * drawItemPanel.
     */
    private val itemCountPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            textSize = 25f
            textAlign = Paint.Align.LEFT
            color = 0xFFF5F5F5.toInt()
        }

    /**
     * The same object as root.gameController; here showLoading is given a Screen tag naming the
     * request in progress.
     */
    private val tracker = root.gameController
    /**
     * Contents of the next-tier box, filled once in init by BoxValue; stays empty when the box has
     * no next tier.
     */
    private val rewardItems = LinkedList<ItemData>()
    /**
     * Null means no upgrade path, which selects the single-column layout and leaves upgradeButton,
     * upgradeCost and diamondIcon unset.
     */
    private var upgradedItem: ItemData? = null
    private var openButton: ShapedButton? = null
    private var openAllButton: ShapedButton? = null
    /**
     * Diamond price taken from the current box's value; onTouchEvent compares it with the
     * inventory before any request is sent.
     */
    private var upgradeCost: Int = 0
    private var upgradeButton: ShapedButton? = null
    /**
     * Assigned once by subscribeProtocol, so further taps reuse the existing listener instead of
     * adding another.
     */
    private var subscription: ListenerRegistration? = null

    private var diamondIcon: Bitmap? = null

    init {
        backgroundColor = 0xFF22232A.toInt()

        // Each box tier can be upgraded to the next tier of the same kind; legendary boxes cannot
        upgradedItem = when (itemData.item) {
            // copy() keeps later edits to this instance off the shared catalog entry; a missing
            // key leaves upgradedItem null and the dialog falls back to the single-column layout.
            ItemType.NormalGoldBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.SuperiorGoldBox.key]?.copy()
            ItemType.NormalMaterialBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.SuperiorMaterialBox.key]?.copy()
            ItemType.NormalStoneBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.SuperiorStoneBox.key]?.copy()
            ItemType.SuperiorGoldBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.RareGoldBox.key]?.copy()
            ItemType.SuperiorMaterialBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.RareMaterialBox.key]?.copy()
            ItemType.SuperiorStoneBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.RareStoneBox.key]?.copy()
            ItemType.RareGoldBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.HeroicGoldBox.key]?.copy()
            ItemType.RareMaterialBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.HeroicMaterialBox.key]?.copy()
            ItemType.RareStoneBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.HeroicStoneBox.key]?.copy()
            ItemType.HeroicGoldBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.LegendaryGoldBox.key]?.copy()
            ItemType.HeroicMaterialBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.LegendaryMaterialBox.key]?.copy()
            ItemType.HeroicStoneBox -> ItemCatalog.INSTANCE.itemDefs[ItemType.LegendaryStoneBox.key]?.copy()

            else -> null
        }

        if (upgradedItem == null) {
            // value is the number of boxes in the stack; more than one adds the open-all button.
            // With bounds 0..800, open covers x 30..385 and open-all 415..770, leaving a 30px gap
            // at the center.
            if (itemData.value > 1) {
                openButton = ShapedButton(
                    left + 30f, bottom - 120f,
                    centerX() - 15, bottom - 30f,
                    "${GameMode.OpenBox.localize()}(1)", ButtonColor.Navy, ButtonShape.Rect
                )
                openAllButton = ShapedButton(
                    centerX() + 15, bottom - 120f,
                    right - 30f, bottom - 30f,
                    "${GameMode.OpenAllBox.localize()}(${itemData.value})",
                    ButtonColor.Brown, ButtonShape.Rect
                )
            } else {
                // A single box gets one 250px-wide button centered horizontally.
                openButton = ShapedButton(
                    centerX() - 125, bottom - 120f,
                    centerX() + 125, bottom - 30f,
                    "${GameMode.OpenBox.localize()}(1)", ButtonColor.Navy, ButtonShape.Rect
                )
            }
        } else {
            // Fills rewardItems with the contents of the upgraded box type, for the right column.
            BoxValue.instance.fillMaterials(
                rewardItems,
                upgradedItem!!.item
            )
            upgradeCost = BoxValue.instance.getBoxValue(itemData.item)
            val upgradeName =
                "${GameMode.Upgrade.localize()} (${ItemType.Diamond.displayName} x${upgradeCost})"
            // Both open buttons share the left half. With bounds 0..800 (centerX 400, width/4
            // 200), open spans 30..185, open-all 215..370 and the upgrade button 430..770.
            if (itemData.value > 1) {
                openButton = ShapedButton(
                    left + 30f, bottom - 120f,
                    centerX() - width() / 4 - 15, bottom - 30f,
                    "${GameMode.OpenBox.localize()}(1)", ButtonColor.Navy, ButtonShape.Rect
                )
                openAllButton = ShapedButton(
                    centerX() - width() / 4 + 15, bottom - 120f,
                    centerX() - 30f, bottom - 30f,
                    "${GameMode.OpenAllBox.localize()}(${itemData.value})",
                    ButtonColor.Brown, ButtonShape.Rect
                )
            } else {
                openButton = ShapedButton(
                    left + 30f, bottom - 120f,
                    centerX() - 30f, bottom - 30f,
                    "${GameMode.OpenBox.localize()}(1)", ButtonColor.Navy, ButtonShape.Rect
                )
            }
            upgradeButton = ShapedButton(
                centerX() + 30f, bottom - 120f,
                right - 30f, bottom - 30f,
                upgradeName,
                ButtonColor.Brown, ButtonShape.Rect
            )
            // Decoded only on this path; onRelease recycles it.
            diamondIcon = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.dia, BitmapUtils.argbOptions
            )
        }

    }

    // Listens once for the server's answer to an open/upgrade request and shows the result
    private fun subscribeProtocol() {
        if (subscription == null) {
            // Throws if no user id is set, so this needs a signed-in user.
            val uid = User.INSTANCE.uid!!
            subscription = FirestoreRepository.subscribeBox(uid) { protocolBox ->
                Log.d("madsys", "protocolBox: $protocolBox")
                // A result with success still null is ignored, so the listener keeps waiting for a
                // final answer.
                if (protocolBox.success != null) {
                    // The refresh and result handling run on a background dispatcher; every toast
                    // below switches to Main explicitly.
                    CoroutineScope(Dispatchers.Default).launch {
                        root.gameController.showLoading()
                        val booleanValue = FirestoreRepository.fetchItems(User.INSTANCE.uid)
                        root.gameController.hideLoading()
                        // Only a successful inventory refresh leads to the dialog being dismissed
                        // and the result shown; on failure the loading indicator is hidden and
                        // nothing else happens.
                        if (booleanValue) {
                            tracker.hideLoading()
                            root.dismissTopModal()
                            if (protocolBox.success == true) {
                                Feedback.play("Take")
                                val items = LinkedList<ItemData>()
                                // Each reward key is looked up in the catalog, and the copy's
                                // value is set to the amount won; keys the catalog lacks are
                                // silently dropped.
                                protocolBox.reward?.forEach {
                                    val itemData = ItemCatalog.INSTANCE.itemDefs[it.key]?.copy()
                                    if (itemData != null) {
                                        itemData.value = it.value
                                        items.add(itemData)
                                    }
                                }
                                // The reward panel is shown only when the result carries a type,
                                // which is passed to RewardPanel.
                                protocolBox.type?.let {
                                    ItemCatalog.INSTANCE.sortItems(items)
                                    // Icons are 146px wide with 21px gaps: three rewards give
                                    // 3*146 + 2*21 = 480. For zero or one item both branches give
                                    // the same result.
                                    val panelWidth = if (items.size > 1) {
                                        items.size * 146f + (items.size - 1) * 21f
                                    } else {
                                        items.size * 146f
                                    }
                                    // Adds a 70px margin but never drops below half the screen
                                    // width; with 480 and a 1920px screen the dialog is max(960,
                                    // 550) = 960 wide.
                                    val dialogWidth =
                                        max(ScreenBounds.SCREEN_BOUNDS.width() / 2, panelWidth + 70f)
                                    val hWidth = dialogWidth / 2
                                    // The panel is 600px tall and centered on the screen.
                                    root.showModal(
                                        RewardPanel(
                                            root,
                                            it, panelWidth, items,
                                            ScreenBounds.SCREEN_BOUNDS.centerX() - hWidth,
                                            ScreenBounds.SCREEN_BOUNDS.centerY() - 300f,
                                            ScreenBounds.SCREEN_BOUNDS.centerX() + hWidth,
                                            ScreenBounds.SCREEN_BOUNDS.centerY() + 300f
                                        )
                                    )
                                }
                                invalidate()
                            } else {
                                Feedback.play("Error")
                                // The flags are checked in this order and only the first true one
                                // shows a toast; a failure with none set only plays the error
                                // sound.
                                if (protocolBox.unknown!!) {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            context, context.getString(R.string.try_again),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else if (protocolBox.notExist!!) {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            context, GameMode.NotExistItem.localize(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else if (protocolBox.notEnoughMaterial!!) {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            context, GameMode.NotEnoughDiamond.localize(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Draws one column at the given left and width: box image and rarity-colored name at the top,
     * then a heading and a rounded panel listing each entry of items in its own row.
     */
    private fun drawItemPanel(
        canvas: Canvas,
        item: ItemData, items: LinkedList<ItemData>,
        left: Float, width: Float
    ) {
        // Layout starts 30px below the widget's top edge, whatever left offset the column has.
        var y = top + 30f
        val itemImage = BitmapCache.INSTANCE.getItemImage(item)
        if (itemImage != null) {
            val centerX = left + width / 2
            canvas.drawBitmap(
                itemImage,
                centerX - itemImage.width / 2, y,
                null
            )
            // Mutates the shared paint, so each column's title gets its own rarity color.
            upgradeTitlePaint.color = RarityColors.getColor(item.item)
            canvas.drawText(
                item.item.displayName, centerX,
                y + itemImage.height + 12f + upgradeTitlePaint.textSize,
                upgradeTitlePaint
            )
        }
        // Fixed 280px step past the image and title, so the list starts at the same height in both
        // columns even when no image is cached.
        y += 280f
        // Each row takes 167px (146px icon plus 21px gap) plus one more gap: three items give
        // 3*167 + 21 = 522.
        val panelHeight = items.size * 167f + 21f
        // The panel is inset 30px on each side and sits 16px below the heading's baseline.
        val panelRect = RectF(
            left + 30f, y + 16 + textPaint.textSize,
            left + width - 30f, y + 16 + textPaint.textSize + panelHeight
        )
        CanvasShapes.shared.drawRoundedRect(canvas, panelRect, 7f, backgroundPaint)
        canvas.drawText(
            GameMode.RandomItems.localize(),
            panelRect.left, y + textPaint.textSize, textPaint
        )
        var itemX = panelRect.left + 21f
        var itemY = panelRect.top + 21f
        // Rows advance even when an item has no cached bitmap, leaving that row blank.
        items.forEach {
            val bitmap = BitmapCache.INSTANCE.itemImages[it.id]
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, itemX, itemY, null)
                // Text starts right of the icon at itemX + 167; the name baseline sits one
                // count-text height plus 12px above the count line.
                canvas.drawText(
                    it.item.displayName,
                    itemX + 146 + 21f,
                    itemY + 146f - 7f - itemCountPaint.textSize - 12f,
                    itemNamePaint
                )
                // A fixed amount shows as "xN"; when value and maxValue differ it shows the range
                // "xN ~ M".
                val str = if (it.value == it.maxValue) {
                    "x${TextFormatter.shared.formatLong(it.value)}"
                } else {
                    "x${TextFormatter.shared.formatLong(it.value)} ~ ${
                        TextFormatter.shared.formatLong(it.maxValue)
                    }"
                }
                // Count baseline is 7px above the icon's bottom edge.
                canvas.drawText(
                    str,
                    itemX + 146 + 21f,
                    itemY + 146f - 7f, itemCountPaint
                )
            }
            itemY += 167f
        }
    }

    override fun onOpen() {
        super.onOpen()
    }

    /**
     * Removes the result listener and empties both lists; materials is the caller's list, so the
     * caller sees it cleared too.
     */
    override fun onReset() {
        subscription?.remove()
        materials.clear()
        rewardItems.clear()
        openButton?.cancelAnimations()
        openAllButton?.cancelAnimations()
        upgradeButton?.cancelAnimations()
        super.onReset()
    }

    override fun onRelease() {
        super.onRelease()
        // Only the upgradeable layout decoded this bitmap; the recycle check avoids recycling it
        // twice.
        diamondIcon?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Two half-width columns: the current box on the left, the upgraded box on the right.
        if (upgradedItem != null) {
            drawItemPanel(canvas, itemData, materials, left, width() / 2)
            drawItemPanel(canvas, upgradedItem!!, rewardItems, centerX(), width() / 2)
            // Drawn after the right column so it dims that column; the diamond icon and buttons
            // are drawn afterwards so they stay on top.
            canvas.drawRect(centerX(), top, right, bottom, overlayPaint)
            diamondIcon?.let {
                // Icon is centered on the column divider, 80px below the top.
                canvas.drawBitmap(it, centerX() - it.width / 2, top + 80, null)
            }
            openButton?.drawContent(canvas)
            openAllButton?.drawContent(canvas)
            upgradeButton?.drawContent(canvas)
        } else {
            // Without an upgrade the one column takes the full width.
            drawItemPanel(canvas, itemData, materials, left, width())
            openButton?.drawContent(canvas)
            openAllButton?.drawContent(canvas)
        }
    }

    /**
     * Buttons are tried in a fixed order and the first that handles the event consumes it; the
     * first callback repaints the widget and the last starts that button's request.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        openButton?.let {
            if (it.handleTouch(event, {
                    invalidate()
                }, {}, {}, {
                    tracker.showLoading(Screen.BoxOpen)
                    // Opening one box uses openBoxAll with false, while the open-all button passes
                    // true; an accepted request only starts listening for the result, and a
                    // rejected one shows a toast.
                    FirestoreRepository.openBoxAll(itemData.id, false) {
                        if (it) {
                            subscribeProtocol()
                        } else {
                            root.gameController.showToast()
                        }
                    }
                })
            )
                return true
        }
        openAllButton?.let {
            if (it.handleTouch(event, {
                    invalidate()
                }, {}, {}, {
                    tracker.showLoading(Screen.BoxOpen)
                    FirestoreRepository.openBoxAll(itemData.id, true) {
                        if (it) {
                            subscribeProtocol()
                        } else {
                            root.gameController.showToast()
                        }
                    }
                })
            )
                return true
        }
        upgradeButton?.let {
            if (it.handleTouch(event, {
                    invalidate()
                }, {}, {}, {
                    // The diamond balance is checked locally first, so no request is sent and no
                    // loading shown when the player can't afford the upgrade.
                    if (InventoryManager.INSTANCE.diamond.value < upgradeCost) {
                        Toast.makeText(
                            context, GameMode.NotEnoughDiamond.localize(),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        tracker.showLoading(Screen.BoxUpgrade)
                        // Upgrading uses openBox; as with opening, the result arrives later
                        // through subscribeProtocol.
                        FirestoreRepository.openBox(itemData.id) {
                            if (it) {
                                subscribeProtocol()
                            } else {
                                root.gameController.showToast()
                            }
                        }
                    }
                })
            )
                return true
        }
        return super.onTouchEvent(event)
    }
}
