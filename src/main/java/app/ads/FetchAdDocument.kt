/*
 * Reads a Firestore document when invoked, logs its data or its absence, and reports the outcome
 * to the Boolean callback. The Void argument is ignored. Both the document reference and the
 * callback must be non-null, because each is forced with !! when used.
 */
package app.ads

import app.battle.result.GlobalSettings
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.jvm.internal.Lambda

class FetchAdDocument(
    private val document: DocumentReference?,
    private val callback: ((Boolean?) -> Unit)?
) : (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        // The listeners run once the asynchronous read finishes, so invoke returns before the
        // callback fires.
        document!!.get().addOnSuccessListener { result: DocumentSnapshot? ->
            if (result != null && result.exists()) {
                GlobalSettings.logInfo("chargedChalk: " + result.data)
                // Callback gets true only for a non-null result that exists.
                result.toObject(Ad::class.java)
                callback!!(true)
            } else {
                callback!!.invoke(false)
                GlobalSettings.logInfo("chargedChalk: No such document")
            }
        }.addOnFailureListener { e ->
            GlobalSettings.logException("chargedChalk.err", e)
            // A failed read also reports false, so callers cannot tell a read error from a missing
            // document.
            callback!!.invoke(false)
        }
    }
}
