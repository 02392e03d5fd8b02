/*
 * Buys an item by showing the Purchase loading screen, then sending a "buy" request with the item
 * type's key and a value of 1. PurchaseResultCallback shows a toast if it fails.
 */
package app.scene

import app.ads.FirestoreRepository
import app.game.view.Screen
import inventory.ItemType

internal class BuyProductAction(
    private val scene: ShopScene,
    private val item: Pair<Int, ItemType>
) : () -> Unit {
    override fun invoke() {
        scene.root.gameControllerValue.showLoading(Screen.Purchase)
        FirestoreRepository.purchaseShopItem(
            type = "buy",
            itemId = item.second.key,
            value = 1L,
            callback = PurchaseResultCallback(scene)
        )
    }
}
