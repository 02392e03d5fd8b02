/*
 * Forwards each document reference it receives, null included, unchanged to the wrapped callback,
 * with no other behaviour.
 */
package app.ads

import com.google.firebase.firestore.DocumentReference
import kotlin.jvm.internal.Lambda

class PassThroughSnapshot(private val callback: (DocumentReference?) -> Unit) : (DocumentReference?) -> Unit,
    Lambda<Unit>(1) {
    override operator fun invoke(snapshot: DocumentReference?) {
        callback(snapshot)
    }
}
