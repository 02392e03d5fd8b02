/*
 * Does nothing when invoked, serving as an empty no-argument action.
 */
package app.scene

internal object NoOpActionEleven : () -> Unit {
    override fun invoke() { }
}
