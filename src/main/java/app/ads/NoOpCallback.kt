/*
 * A single shared function that takes Void and does nothing, for listeners that need no reaction.
 */
package app.ads

import kotlin.jvm.internal.Lambda

object NoOpCallback : (Void?) -> Unit, Lambda<Unit>(1) {
    override operator fun invoke(param: Void?) {
        // intentionally empty
    }
}
