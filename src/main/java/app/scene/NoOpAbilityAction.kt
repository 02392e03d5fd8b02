/*
 * Does nothing when invoked. It is used as the ability confirmation dialog's second action.
 */
package app.scene

internal object NoOpAbilityAction : () -> Unit {
    override fun invoke() { }
}
