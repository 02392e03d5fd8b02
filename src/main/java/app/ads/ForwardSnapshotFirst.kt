package app.ads

import com.google.firebase.firestore.o_2
import kotlin.jvm.internal.Lambda

class ForwardSnapshotFirst(
    private val callback: (o_2?) -> Unit,
    private val snapshot: o_2?
) : (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        // Forwards the value captured at construction, never the Void? argument.
        callback(snapshot)
    }
}
