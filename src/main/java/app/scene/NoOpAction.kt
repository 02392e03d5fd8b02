/*
 * Singleton whose perform has an empty body, so calling it changes nothing.
 */
package app.scene

object NoOpAction {
    fun perform() {}
}
