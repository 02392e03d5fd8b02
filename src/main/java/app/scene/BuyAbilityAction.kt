/*
 * Buys an ability by first showing the Purchase loading screen and then calling buyShopCue with
 * the ability's itemId. AbilityConfirmCallback toasts on failure.
 */
package app.scene

import app.ads.FirestoreRepository
import app.cue.AbilityValue
import app.game.view.Screen

internal class BuyAbilityAction(
    private val scene: ShopScene,
    private val ability: AbilityValue
) : () -> Unit {
    override fun invoke() {
        scene.root.gameControllerValue.showLoading(Screen.Purchase)
        val itemId = ability.itemId
        FirestoreRepository.buyShopCue(
            cueId = itemId,
            callback = AbilityConfirmCallback(scene)
        )
    }
}
