/*
 * Shows the controller's toast only when an exchange request reports failure.
 */
package app.scene

internal class ExchangeResultCallback(private val scene: ShopScene): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) scene.root.gameControllerValue.showToast()
    }
}
