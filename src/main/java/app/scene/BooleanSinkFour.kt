/*
 * Accepts a Boolean result and ignores it, serving as an empty callback.
 */
package app.scene

internal object BooleanSinkFour : (Boolean) -> Unit {
    override fun invoke(success: Boolean) { }
}
