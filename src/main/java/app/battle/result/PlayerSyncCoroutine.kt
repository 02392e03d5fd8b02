package app.battle.result

import app.ads.FirestoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * The start sync: reads the signed-in player's documents and the server's state into the models, all
 * at once. The results keep this order: [0] the user (false when no user document exists), [1-4] the
 * state documents (version, game, ad, notice), then the player's ad, items, cues, gloves, mission,
 * record, unfinished match and the game-space events.
 */
internal suspend fun CoroutineScope.PlayerSyncCoroutine(uid: String): List<Boolean> = awaitAll(
    async { FirestoreRepository.fetchUser(uid) },
    async { FirestoreRepository.fetchStateVersion() },
    async { FirestoreRepository.fetchStateGame() },
    async { FirestoreRepository.fetchStateAd() },
    async { FirestoreRepository.fetchStateNotice() },
    async { FirestoreRepository.fetchAd(uid) },
    async { FirestoreRepository.fetchItems(uid) },
    async { FirestoreRepository.fetchCues(uid) },
    async { FirestoreRepository.fetchGloves(uid) },
    async { FirestoreRepository.fetchMission(uid) },
    async { FirestoreRepository.fetchRecord(uid) },
    async { FirestoreRepository.fetchPlayMatchGame(uid) },
    async { FirestoreRepository.fetchGameSpaceEvent() }
)
