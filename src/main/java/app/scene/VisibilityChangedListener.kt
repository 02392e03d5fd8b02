/*
 * Singleton whose onVisibilityChanged ignores the visibility flag and does nothing.
 */
package app.scene

object VisibilityChangedListener {
    fun onVisibilityChanged(visibility: Boolean) {}
}
