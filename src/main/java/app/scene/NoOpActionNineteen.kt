/*
 * Does nothing when invoked, serving as an empty no-argument action.
 */
package app.scene

internal object NoOpActionNineteen : () -> Unit {
    override fun invoke() { }
}
