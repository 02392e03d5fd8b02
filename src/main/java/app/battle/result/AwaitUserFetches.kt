/*
 * Runs FetchUserAccount and FetchUserProfile at the same time and returns both success flags in
 * that order, with the account result first.
 */
package app.battle.result

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class AwaitUserFetches(){
     suspend operator fun invoke(): List<Boolean> = coroutineScope {
        awaitAll(
            async { FetchUserAccount().invoke() },
            async { FetchUserProfile().invoke() }
        )
    }
}
