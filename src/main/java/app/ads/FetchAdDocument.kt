package app.ads

import app.battle.result.GlobalSettings
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.google.firebase.firestore.o_2
import com.google.firebase.firestore.p_2
import kotlin.jvm.internal.Lambda

class FetchAdDocument(
    private val document: o_2?,
    private val callback: ((Boolean?) -> Unit)?
) : (Void?) -> Unit, Lambda<Unit>(1) {
    override
    operator fun invoke(p1: Void?) {
        // Throws NullPointerException if document or callback is null; otherwise callback gets
        // true or false exactly once.
        document!!.r().addOnSuccessListener { result: p_2? ->
            if (result != null && result.a()) {
                GlobalSettings.logInfo("chargedChalk: " + result.d())
                // Callback gets true only for non-null result with a() true.
                result.i(Ad::class.java)
                callback!!(true)
            } else {
                callback!!.invoke(false)
                GlobalSettings.logInfo("chargedChalk: No such document")
            }
        }.addOnFailureListener { e ->
            GlobalSettings.logException("chargedChalk.err", e)
            // Failure also yields false, so callers need not handle exceptions.
            callback!!.invoke(false)
        }
    }
}
