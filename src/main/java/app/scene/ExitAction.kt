/*
 * Singleton whose perform takes no arguments and has an empty body.
 */
package app.scene

object ExitAction {
    fun perform() {}
}
