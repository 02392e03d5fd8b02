/*
 * Calling playSound only empties the shared FocusQueue instance; no other work happens.
 */
package app.scene

import app.overlay.FocusQueue

object PlaySoundAction {
    fun playSound() {
        FocusQueue.INSTANCE.clear()
    }
}
