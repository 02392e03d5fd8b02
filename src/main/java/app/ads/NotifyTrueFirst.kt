/*
 * Ignores its Void argument and reports true to a non-nullable Boolean callback each time it is
 * invoked.
 */
package app.ads

import kotlin.jvm.internal.Lambda

class NotifyTrueFirst(private val callback: (Boolean) -> Unit) :
    (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        callback(true)
    }
}
