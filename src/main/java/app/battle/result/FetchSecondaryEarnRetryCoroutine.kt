/*
 * Refetches item data for the current user and returns fetchItems' Boolean; a null uid throws.
 */
package app.battle.result

import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.User

suspend inline fun ProtocolHandler.fetchSecondaryEarnRetryCoroutine(): Boolean =
    FirestoreRepository.fetchItems(uid = User.INSTANCE.uid!!)
