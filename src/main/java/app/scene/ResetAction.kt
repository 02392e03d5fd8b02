/*
 * Singleton whose perform takes no arguments and returns without doing anything.
 */
package app.scene

object ResetAction {
    fun perform() {}
}
