package app.scene

import app.billiards.reward.ItemCatalog
import app.glove.GloveType
import app.overlay.ShapedButton
import billing.ProductRegistry

internal class ApplyProductAction(
    private val button: ShapedButton, private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        // With no secondary product matching the tag, nothing happens.
        val product = ProductRegistry.findSecondary(button.tag)
        product?.let {
            // typeIndex must be within GloveType's values, or this throws.
            val type = GloveType.values()[it.typeIndex]
            val gloveValue = ItemCatalog.gloveDefs[type.index]
            // The detail view opens only when the catalog has this glove.
            if (gloveValue != null) { scene.showItemDetailFrom(gloveValue) }
        }
    }
}
