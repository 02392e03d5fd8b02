/*
 * Shows the controller's toast only when a shop "buy" request reports failure.
 */
package app.scene

internal class PurchaseResultCallback(private val scene: ShopScene) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) scene.root.gameControllerValue.showToast()
    }
}
