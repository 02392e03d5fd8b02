/*
 * Refetches ad data for the current user and returns fetchAd's Boolean; a null uid throws.
 */
package app.battle.result

import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.User

suspend inline fun ProtocolHandler.fetchPrimaryEarnRetryCoroutine(): Boolean =
    FirestoreRepository.fetchAd(uid = User.INSTANCE.uid!!)
