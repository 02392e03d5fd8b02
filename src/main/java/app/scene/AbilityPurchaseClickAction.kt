package app.scene

import android.widget.Toast
import app.battle.result.LocalizedText
import app.cue.AbilityValue
import app.dialog.ConfirmDialog
import billing.ProductRegistry
import inventory.InventoryManager
import inventory.ItemType

internal class AbilityPurchaseClickAction(
    private val index: Int, private val scene: ShopScene
) : () -> Unit {
    override fun invoke() {
        // The product at this index must be an AbilityValue, or the cast throws.
        val ability = ProductRegistry.allProducts[index] as AbilityValue
        // With no diamond cost, the tap does nothing.
        val cost = ability.cost?.get(ItemType.Diamond.key) as Int?
        if (cost != null) {
            // An equal count is enough: 50 diamonds covers a cost of 50.
            if (InventoryManager.diamond.count >= cost) {
                scene.root.showDialog(
                    ConfirmDialog(
                        scene.root,
                        arrayOf(LocalizedText.AlertRandomAbilitiesWithBuy.text),
                        BuyAbilityAction(scene, ability),
                        NoOpAbilityAction
                    )
                )
            } else {
                Toast.makeText(
                    scene.context,
                    LocalizedText.NotEnoughDiamond.text,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
