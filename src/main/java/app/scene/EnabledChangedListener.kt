/*
 * Stateless singleton whose onEnabledChanged ignores the given flag and does nothing.
 */
package app.scene

object EnabledChangedListener {
    fun onEnabledChanged(enabled: Boolean) {}
}
