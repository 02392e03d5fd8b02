package app.scene

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.battle.result.GameMode
import app.billiards.reward.BoxValue
import app.billiards.reward.EquippedItems
import app.cue.CueCard
import app.cue.CueRegistry
import app.dialog.BoxOpenWidget
import app.dialog.CueEquipView
import app.dialog.GloveDetailDialog
import app.dialog.UpgradePanel
import app.engine.BaseScene
import app.overlay.ShapedButton
import glove.GloveRepository
import inventory.InventoryManager
import inventory.ItemData
import inventory.ItemType
import java.util.LinkedList
import kotlin.math.max
import ui.style.ButtonColor
import ui.style.ButtonShape

/**
 * The inventory: the equipped cue, glove and chalk, and a grid of the owned items, cues or gloves
 * (one tab at a time). A box opens BoxOpenWidget, the chalk UpgradePanel, a cue CueEquipView and a
 * glove GloveDetailDialog.
 */
class EquipmentScene(private val root: GameScene) : BaseScene(root.context, ScreenBounds.SCREEN_BOUNDS) {

    private val backButton = ShapedButton(40f, 170f, 260f, 260f, GameMode.Exit.localize(), ButtonColor.DimGrey, ButtonShape.Rect)
    private val tabs = listOf(GameMode.Item, GameMode.Cue, GameMode.Glove).mapIndexed { i, name ->
        ShapedButton(300f + i * 260f, 170f, 540f + i * 260f, 260f, name.localize(), ButtonColor.SteelBlue, ButtonShape.Rect)
    }
    private var tab = 0

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 39f
        color = 0xFFF5F5F5.toInt()
    }
    private val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 21f
        color = 0xFFF5F5F5.toInt()
    }
    private val cellPaint = Paint().apply { color = 0xFF22232A.toInt() }
    private val equippedPaint = Paint().apply { color = 0xFF27CF71.toInt() }

    // The cells of the current tab with what each shows: an ItemData, a cue's AbilityValue or a GloveData.
    private fun cells(): List<Any> = when (tab) {
        0 -> InventoryManager.INSTANCE.itemSlots.mapNotNull { it.item }.filter { it.value > 0 }
        1 -> (CueRegistry.instance.entries as LinkedList<*>).mapNotNull { (it as CueCard).cueData }
        else -> GloveRepository.gloves
    }

    // Six columns from (48, 894), the grid of InventoryManager.relayoutOwned.
    private fun cellRect(index: Int): RectF {
        val l = 48f + index % 6 * 167f
        val t = 894f + index / 6 * 168f
        return RectF(l, t, l + 146f, t + 146f)
    }

    override fun onShow() {
        root.setInputLockedValue(true)
    }

    /** Entering the inventory shows the new things, so their badges go. */
    override fun onEnter() {
        with(InventoryManager.INSTANCE) {
            newItems = false
            newCues = false
            newGloves = false
        }
    }

    override fun onResume() {
        refresh()
    }

    override fun onRecycle() {}

    override fun destroy() {
        backButton.cancelAnimations()
        for (t in tabs) t.cancelAnimations()
    }

    override fun onDraw(canvas: Canvas) {
        backButton.drawContent(canvas)
        for (t in tabs) t.drawContent(canvas)
        // The open tab is underlined.
        canvas.drawRect(tabs[tab].left, 262f, tabs[tab].right, 270f, equippedPaint)
        val chalk = InventoryManager.INSTANCE.chalk
        canvas.drawText("${GameMode.Cue.localize()}: ${EquippedItems.INSTANCE.equippedCue?.cue?.displayName.orEmpty()}", 60f, 360f, textPaint)
        canvas.drawText("${GameMode.Glove.localize()}: ${EquippedItems.INSTANCE.equippedGlove?.item?.displayName.orEmpty()}", 60f, 440f, textPaint)
        canvas.drawText("${ItemType.Chalk.getName()} ${GameMode.Level.localize()} ${chalk.level}", 60f, 520f, textPaint)
        for ((i, cell) in cells().withIndex()) {
            val rc = cellRect(i)
            val (name, count, equipped) = when (cell) {
                is ItemData -> Triple(cell.item.getName(), cell.value.toString(), false)
                is app.cue.AbilityValue -> Triple(cell.cue.displayName, cell.value.toString(), cell.equipped)
                else -> (cell as glove.GloveData).let { Triple(it.item.displayName, "", it.equipped) }
            }
            canvas.drawRect(rc, if (equipped) equippedPaint else cellPaint)
            canvas.drawText(name, rc.left + 6f, rc.top + 30f, smallPaint)
            canvas.drawText(count, rc.left + 6f, rc.bottom - 10f, smallPaint)
        }
        root.drawHud(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (backButton.handleTouch(event, { refresh() }, {}, {}) { root.navigateBack() }) return true
        for ((i, t) in tabs.withIndex()) {
            if (t.handleTouch(event, { refresh() }, {}, {}) {
                    tab = i
                }) return true
        }
        if (event.action != MotionEvent.ACTION_UP) return false
        val cells = cells()
        val index = cells.indices.firstOrNull { cellRect(it).contains(event.x, event.y) } ?: return false
        when (val cell = cells[index]) {
            is ItemData -> openItem(cell)
            is app.cue.AbilityValue -> root.showModal(CueEquipView(root, cell))
            is glove.GloveData -> root.showModal(GloveDetailDialog(root, cell, 0f, 0f, 12, null))
        }
        return true
    }

    // A box opens BoxOpenWidget, the chalk (below level 11) UpgradePanel; other items do nothing.
    private fun openItem(item: ItemData) {
        val bounds = ScreenBounds.SCREEN_BOUNDS
        if (item.item == ItemType.Chalk) {
            if (item.level < 11) {
                val w = if (item.level < item.maxLevel) 330f else 285f
                val h = if (item.level < item.maxLevel) 450f else 330f
                root.showModal(UpgradePanel(root, item, bounds.centerX() - w, bounds.centerY() - h, bounds.centerX() + w, bounds.centerY() + h))
            }
            return
        }
        val materials = LinkedList<ItemData>()
        BoxValue.instance.fillMaterials(materials, item.item)
        if (materials.isEmpty()) return
        // The panel grows with the number of materials, as the shop's box panel does.
        val h = max(210f, materials.size * 167f + 42f) + 500f
        root.showModal(BoxOpenWidget(root, item, materials, bounds.left + 30f, bounds.centerY() - h / 2, bounds.right - 30f, bounds.centerY() + h / 2))
    }

    override fun onBackPressed(): Boolean {
        root.navigateBack()
        return true
    }
}
