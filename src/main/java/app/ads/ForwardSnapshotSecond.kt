/*
 * Ignores its Void argument and passes the stored document reference, which may be null, to the
 * callback when invoked.
 */
package app.ads

import com.google.firebase.firestore.DocumentReference
import kotlin.jvm.internal.Lambda

class ForwardSnapshotSecond(
    private val callback: (DocumentReference?) -> Unit,
    private val snapshot: DocumentReference?
) : (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        callback(snapshot)
    }
}
