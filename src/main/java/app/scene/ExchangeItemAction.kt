/*
 * Exchanges an item by showing the Exchange loading screen, then sending an "exchange" request.
 * The request carries the target item's key and the value from toItemData. ExchangeResultCallback
 * toasts on failure.
 */
package app.scene

import app.ads.FirestoreRepository
import app.game.view.Screen
import inventory.ExchangeItemData

internal class ExchangeItemAction(private val scene: ShopScene, private val item: ExchangeItemData): () -> Unit {
    override fun invoke() {
        scene.root.gameControllerValue.showLoading(Screen.Exchange)
        val toItem = item.toItemData
        FirestoreRepository.purchaseShopItem(
            type = "exchange",
            itemId = toItem.item.key,
            value = toItem.value,
            callback = ExchangeResultCallback(scene)
        )
    }
}
