/*
 * Looks up the secondary product tagged on the button and starts a purchase of its productId
 * through the game controller. An unmatched tag does nothing.
 */
package app.scene

import app.overlay.ShapedButton
import billing.ProductRegistry

internal class SecondaryPurchaseAction(
    private val button: ShapedButton, private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        val product = ProductRegistry.INSTANCE.findSecondary(button.tag)
        product?.let { scene.root.gameControllerValue.purchase(it.productDetails.productId) }
    }
}
