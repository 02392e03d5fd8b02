/*
 * Refetches the current user's items through fetchItems and returns the repository's success flag.
 */
package app.battle.result

import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.User

internal class FetchUserProfile(){
     suspend operator fun invoke(): Boolean = FirestoreRepository.fetchItems(User.INSTANCE.uid!!)
}
