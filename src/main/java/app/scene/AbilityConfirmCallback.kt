/*
 * Shows the controller's toast only when an ability purchase reports failure.
 */
package app.scene

internal class AbilityConfirmCallback(private val scene: ShopScene): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) scene.root.gameControllerValue.showToast()
    }
}
