/*
 * Runs the ad and item fetches for the current user at the same time and returns their success
 * flags in that order. coroutineScope cancels the other fetch if one of them throws.
 */
package app.battle.result

import app.ads.FirestoreRepository
import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class AwaitParallelTasks(){
     suspend operator fun invoke(): List<Boolean> = coroutineScope {
        awaitAll(
            async { FirestoreRepository.fetchAd(User.INSTANCE.uid!!) },
            async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
        )
    }
}
