/*
 * Does nothing when invoked, serving as an empty no-argument action.
 */
package app.scene

internal object NoOpActionFour : () -> Unit {
    override fun invoke() { }
}
