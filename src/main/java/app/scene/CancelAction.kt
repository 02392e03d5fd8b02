/*
 * Singleton whose perform has an empty body, so calls have no effect.
 */
package app.scene

object CancelAction {
    fun perform() {}
}
