package app.battle.result

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class AwaitParallelTasks(){
     /**
      * Both fetches run concurrently, and a failure in either cancels the other.
      */
     suspend operator fun invoke(): List<Boolean> = coroutineScope {
        awaitAll(
            async { fetchPrimaryEarnRetry() },
            async { fetchSecondaryEarnRetry() }
        )
    }
}
