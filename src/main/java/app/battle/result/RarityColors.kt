package app.battle.result

import android.graphics.Color
import inventory.ItemType

/**
 * The text colour of an item by its tier: boxes by their tier name (Normal, Superior, Rare,
 * Heroic, Legendary), whole stones, scrolls and diamonds as rare, pieces as normal, gold white.
 */
object RarityColors {
    private val NORMAL = Color.rgb(220, 220, 220)
    private val SUPERIOR = Color.rgb(90, 200, 90)
    private val RARE = Color.rgb(80, 150, 255)
    private val HEROIC = Color.rgb(190, 90, 255)
    private val LEGENDARY = Color.rgb(255, 170, 40)

    fun getColor(item: ItemType): Int = when {
        item.name.startsWith("Superior") -> SUPERIOR
        item.name.startsWith("Rare") -> RARE
        item.name.startsWith("Heroic") -> HEROIC
        item.name.startsWith("Legendary") -> LEGENDARY
        item == ItemType.Gold || item.name.endsWith("Piece") || item.name.startsWith("Normal") -> NORMAL
        else -> RARE
    }
}
