package app.scene

import app.cue.AbilityValue
import billing.ProductRegistry
import java.util.TimerTask

/**
 * Runs on the Timer's thread; acts only while the cue tab is pressed.
 */
class AbilityRefreshTask(private val scene: ShopScene) : TimerTask() {
    override fun run() {
        val page = scene.buttonTabCue
        if (page.isPressed2) {
            // A frame is locked when its ability has no expiry or at most a second is left
            ProductRegistry.INSTANCE.allProducts.forEach { productValue ->
                val ability = (productValue as AbilityValue)
                val expireAt = ability.expireAt
                if (expireAt != null) {
                    // 1500 ms left keeps the frame unlocked; 1000 ms locks it.
                    scene.cueFrames.firstOrNull { it.tag == ability.itemId }?.locked = (expireAt.time - System.currentTimeMillis() <= 1000L)
                } else {
                    scene.cueFrames.firstOrNull { it.tag == ability.itemId }?.locked = true
                }
            }
            // Runs after every frame is updated, so it sees the final lock states.
            scene.refresh()
        }
    }
}
