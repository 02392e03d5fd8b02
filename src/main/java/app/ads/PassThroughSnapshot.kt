package app.ads

import com.google.firebase.firestore.o_2
import kotlin.jvm.internal.Lambda

class PassThroughSnapshot(private val callback: (o_2?) -> Unit) : (o_2?) -> Unit,
    Lambda<Unit>(1) {
    /**
     * Forwards its argument unchanged, null included, to the wrapped callback.
     */
    override operator fun invoke(snapshot: o_2?) {
        callback(snapshot)
    }
}
