/*
 * Passes the given token to FirestoreRepository.fetchMission and returns its Boolean result.
 */
package app.battle.result

import app.ads.FirestoreRepository

internal class RegisterPushToken(val token: String){
     suspend operator fun invoke(): Boolean = FirestoreRepository.fetchMission(token)
}
