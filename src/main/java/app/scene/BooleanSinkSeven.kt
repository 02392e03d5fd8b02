/*
 * Accepts a Boolean result and ignores it, serving as an empty callback.
 */
package app.scene

internal object BooleanSinkSeven : (Boolean) -> Unit {
    override fun invoke(success: Boolean) { }
}
