/*
 * Singleton whose onToggle ignores the checked flag and returns immediately.
 */
package app.scene

object ToggleOffAction {
    fun onToggle(checked: Boolean) {}
}
