/*
 * Singleton whose onToggle ignores the checked flag and has an empty body.
 */
package app.scene

object ToggleOnAction {
    fun onToggle(checked: Boolean) {}
}
