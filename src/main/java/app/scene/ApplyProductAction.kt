/*
 * Finds the secondary product tagged on the button, maps its itemIndex to a CueTipType, and shows
 * that tip's catalog entry in the detail view.
 */
package app.scene

import app.billiards.reward.ItemCatalog
import app.overlay.ShapedButton
import billing.ProductRegistry
import glove.CueTipType

internal class ApplyProductAction(
    private val button: ShapedButton, private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        val product = ProductRegistry.INSTANCE.findSecondary(button.tag)
        product?.let {
            // The itemIndex must lie within CueTipType.values(), or this throws.
            val type = CueTipType.values()[it.itemIndex]
            val gloveValue = ItemCatalog.INSTANCE.cueTipDefs[type.key]
            if (gloveValue != null) { scene.showItemDetail(gloveValue) }
        }
    }
}
