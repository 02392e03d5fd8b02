/*
 * Does nothing when invoked, serving as an empty no-argument action.
 */
package app.scene

internal object NoOpActionTwo : () -> Unit {
    override fun invoke() { }
}
