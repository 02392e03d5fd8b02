/*
 * Does nothing when invoked, serving as an empty no-argument action.
 */
package app.scene

internal object NoOpActionFourteen : () -> Unit {
    override fun invoke() { }
}
