/*
 * Stateless singleton whose onSelectedChanged ignores the given flag and does nothing.
 */
package app.scene

object SelectedChangedListener {
    fun onSelectedChanged(selected: Boolean) {}
}
