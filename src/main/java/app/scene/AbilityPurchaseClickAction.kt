/*
 * Handles a tap on a shop ability. If the player holds enough diamonds, it opens a confirmation
 * dialog whose accept action buys the ability. Otherwise it shows a short toast.
 */
package app.scene

import android.widget.Toast
import app.battle.result.GameMode
import app.cue.AbilityValue
import app.dialog.ConfirmDialog
import billing.ProductRegistry
import inventory.InventoryManager
import inventory.ItemType

internal class AbilityPurchaseClickAction(
    private val index: Int, private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        // The index must point at an AbilityValue in allProducts, or the cast throws.
        val ability = ProductRegistry.INSTANCE.allProducts[index] as AbilityValue
        // If the ability has no cost map or no diamond entry, cost is null and the tap does
        // nothing.
        val cost = ability.cost?.get(ItemType.Diamond.key) as Int?
        if (cost != null) {
            // An equal balance is enough: 50 diamonds against a cost of 50 opens the dialog.
            if (InventoryManager.INSTANCE.diamond.value >= cost) {
                scene.root.showModal(
                    ConfirmDialog(
                        scene.root,
                        arrayOf(GameMode.AlertRandomAbilitiesWithBuy.localize()),
                        BuyAbilityAction(scene, ability),
                        NoOpAbilityAction
                    )
                )
            } else {
                Toast.makeText(
                    scene.context,
                    GameMode.NotEnoughDiamond.localize(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
