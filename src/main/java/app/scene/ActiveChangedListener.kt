/*
 * Stateless singleton whose onActiveChanged ignores its Boolean and returns immediately.
 */
package app.scene

object ActiveChangedListener {
    fun onActiveChanged(active: Boolean) {}
}
