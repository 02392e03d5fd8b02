/*
 * Singleton whose perform has an empty body and keeps no state.
 */
package app.scene

object RetryAction {
    fun perform() {}
}
