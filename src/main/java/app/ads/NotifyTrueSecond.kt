/*
 * Ignores its Void argument and reports true to a non-nullable Boolean callback when invoked.
 */
package app.ads

import kotlin.jvm.internal.Lambda

class NotifyTrueSecond(private val callback: (Boolean) -> Unit) : (Void?) -> Unit, Lambda<Unit>(1) {
    override operator fun invoke(p1: Void?) {
        callback(true)
    }
}
