/*
 * Ignores its Void argument and reports true to the callback, which must be non-null.
 */
package app.ads

import kotlin.jvm.internal.Lambda

class NotifyTrueFourteenth(private val callback: ((Boolean?) -> Unit)?) : (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        callback!!(true)
    }
}
