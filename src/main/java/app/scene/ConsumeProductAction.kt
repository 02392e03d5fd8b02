/*
 * Looks up the primary product tagged on the button and starts a purchase of its productId through
 * the game controller. An unmatched tag does nothing.
 */
package app.scene

import app.overlay.ShapedButton2
import billing.ProductRegistry

internal class ConsumeProductAction(
    private val button: ShapedButton2,
    private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        val product = ProductRegistry.INSTANCE.findPrimary(button.tag)
        product?.let { scene.root.gameControllerValue.purchase(it.productDetails.productId) }
    }
}
