/*
 * Wraps the game client's Firestore reads, writes and listeners and its Cloud Functions calls
 * behind one singleton. Actions that carry a map payload, such as item use, rewards, wins and
 * fees, go through callFunction, which reports only success or failure; documents that come back
 * under subscribe/{uid}/<kind> are passed to callbacks by the subscribe* listeners, and most of
 * those listeners delete each document so it is handled once. The suspend fetch* methods wait on
 * await and return false or null on any exception; the inventory and shop fetches clear their
 * registry only after the read succeeds and then rebuild it from copies of catalog entries. Match
 * play crosses devices: notifyMatchGame writes into the opponent's
 * playMatchGame/{enemyId}/subscribe, that device's subscribePlayMatchGame reads and deletes it,
 * and both sides use the User.INSTANCE.matching state that subscribeMatching fills in.
 */
package app.ads

import app.achievement.AchievementType
import app.battle.result.GlobalSettings
import app.battle.result.GlobalSettings.logError
import app.battle.result.GlobalSettings.logException
import app.battle.result.GlobalSettings.logInfo
import app.billiards.reward.ButtonAction
import app.billiards.reward.CueAbilityRules
import app.billiards.reward.EquippedItems
import app.billiards.reward.GameMode
import app.billiards.reward.ItemCatalog
import app.cue.AbilityValue
import app.cue.CueRegistry
import app.cue.CueType
import billing.ProductRegistry
import com.android.billingclient.api.Purchase
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.GameSpaceEvent
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.LeaderboardData
import com.calvania.realbilliards.battle.repository.firebase.model.MatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.MatchPlayer
import com.calvania.realbilliards.battle.repository.firebase.model.Matching
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.Record
import com.calvania.realbilliards.battle.repository.firebase.model.StateAd
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.StateNotice
import com.calvania.realbilliards.battle.repository.firebase.model.StateServer
import com.calvania.realbilliards.battle.repository.firebase.model.StateVersion
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.model.UserRankData
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolBox
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolCombine
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolConsume
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolDisassemble
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolEnchant
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolGame
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolGameSpaceEvent
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolItem
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolMaking
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolProfile
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolShopCueCreate
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolUpgrade
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.app
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.HttpsCallableResult
import glove.GloveData
import glove.GloveRepository
import inventory.InventoryManager
import inventory.ItemData
import java.util.Date
import kotlinx.coroutines.tasks.await
import mission.Difficulty

object FirestoreRepository {
    /**
     * Built once and reused by the firestore getter. With disk persistence turned off, document
     * data is not written to on-device storage, so reads here are never served from data saved in
     * an earlier app run. Each fetch* method below therefore turns a failed read into false or
     * null through its catch block.
     */
    private val settings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder()
        .setPersistenceEnabled(false) // 오프라인 저장 비활성화
        .build()

    /**
     * Callables are looked up in the asia-northeast3 region. Every CloudFunction.functionName
     * passed to getHttpsCallable in callFunction is resolved there, so a callable that does not
     * exist in that region fails the call, and the callback receives false.
     */
    private val functions: FirebaseFunctions = FirebaseFunctions.getInstance(Firebase.app, "asia-northeast3")

    /**
     * This property is computed on every access and is not stored. Each access fetches the default
     * instance and assigns the same settings object again, so every repository method reaches
     * Firestore through this getter with persistence disabled.
     */
    private val firestore: FirebaseFirestore
        get() {
            val instance = FirebaseFirestore.getInstance()
            instance.firestoreSettings = settings
            return instance
        }

    /**
     * Sends one key/value pair to the Profile callable with payload version 1. Because the body is
     * run { callFunction(...) }, the function returns the Task<HttpsCallableResult> that
     * callFunction produces, and every other `= run` method below does the same. Callers may
     * ignore that Task and rely on the callback, which gets true only when the call completes
     * successfully.
     */
    fun updateProfile(key: String, value: String, callback: (Boolean) -> Unit) = run {
        val map = hashMapOf(
            "version" to 1,
            "key" to key,
            "value" to value
        )
        callFunction(CloudFunction.Profile, map, callback)
    }

    /**
     * Every callable used in this object goes through here. The method logs the function name and
     * payload, makes the call, and turns the outcome into a single callback call from the
     * completion listener. When the call fails, both listeners run: the completion listener logs
     * any FirebaseFunctionsException code and details and passes false, and the failure listener
     * logs the message. The callback never receives the result data, so anything the server
     * returns cannot be seen by callers of this method.
     */
    private fun callFunction(
        cloudFunction: CloudFunction,
        data: HashMap<String, out Any>,
        callback: (Boolean) -> Unit): Task<HttpsCallableResult> {
        GlobalSettings.logInfo("callFunction: " + cloudFunction + ", data: " + data)
        return functions
            .getHttpsCallable(cloudFunction.functionName)
            .call(data)
            .addOnCompleteListener { task ->
                GlobalSettings.logInfo("callFunction." + cloudFunction + ": " + task.isSuccessful)
                // isSuccessful is false for a thrown error and also for a cancelled task, and the
                // callback receives false in both cases.
                if (task.isSuccessful) {
                    callback(true)
                } else {
                    // Only a FirebaseFunctionsException carries a code and details. Other
                    // exception types skip this log line but still lead to callback(false) below.
                    task.exception?.let {
                        if (it is FirebaseFunctionsException) {
                            val code = it.code
                            val details = it.details
                            GlobalSettings.logInfo("callFunction." + cloudFunction + ".error.code: " + code + ", details: " + details)
                        }
                    }
                    callback(false)
                }
            }
            .addOnFailureListener {
                GlobalSettings.logError("callFunction." + cloudFunction + ".failure: " + it.message)
            }
    }

    /**
     * Reads ad/{uid} and maps it to Ad. The method returns true whenever the read and the mapping
     * finish without an exception, and that includes the case where the document does not exist.
     * Only a thrown exception gives false. chargeChalkCount merges its counters into this same
     * document.
     */
    suspend fun fetchAd(uid: String): Boolean {
        logInfo("fetchAd.start")
        return try {
            firestore.collection("ad")
                .document(uid)
                .get()
                .await()
                .toObject(Ad::class.java)
            logInfo("fetchAd.end")
            true
        } catch (e: Exception) {
            logException("fetchAd.error", e)
            false
        }
    }

    /**
     * subscribe/auth 에 adId 문서를 저장합니다.
     * @param uid = 해당 유저의 uid
     * @param adId = 저장할 auth 문서 Id
     * */
    fun saveAuth(
        uid: String,
        adId: String
    ) {
        // Writes subscribe/{uid}/auth/{adId} with a timestamp set by the server. set() without
        // merge replaces any existing document with that id. No listener is attached, so the
        // caller is not told whether the write succeeded. subscribeAuth reports documents in this
        // collection, and enterWaitingRoom deletes them.
        val map = hashMapOf(
            "timestamp" to FieldValue.serverTimestamp()
        )
        firestore.collection("subscribe")
            .document(uid)
            .collection("auth")
            .document(adId)
            .set(map)
    }

    /**
     * subscribe/auth 에서 adId 에 해당하는 문서를 삭제합니다.
     * @param uid = 해당 유저의 uid
     * @param adId = 삭제할 auth 문서 Id
     * @param callback = 실행 성공여부를 Boolean 값으로 리턴합니다.
     * */
    fun enterWaitingRoom(
        uid: String,
        adId: String,
        callback: (Boolean) -> Unit
    ) {
        // The body only deletes subscribe/{uid}/auth/{adId}, which is the document that saveAuth
        // writes. In Firestore, deleting a document that does not exist still succeeds, so an adId
        // with no document also gives true.
        firestore.collection("subscribe")
            .document(uid)
            .collection("auth")
            .document(adId)
            .delete()
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("enterWaitingRoom.err", it)
                callback(false)
            }
    }

    /**
     * 현재 유저의 스토어 구매 정보를 저장합니다.
     * - 단, 상품 ID 가 없을경우 아무것도 하지 않습니다.
     * @param callback = 실행 성공여부를 Boolean 값으로 리턴합니다.
     * */
    fun purchaseProduct(
        uid: String,
        version: Int,
        purchase: Purchase,
        callback: (Boolean) -> Unit
    ) {
        // Only the purchase's first product id is sent. If the purchase lists no products, the
        // method returns here without ever calling the callback, so a caller waiting on the
        // callback gets no answer in that case.
        val id = purchase.products.firstOrNull() ?: return
        // The payload puts id and purchaseToken together under product, and adds the version
        // passed in by the caller and a server timestamp.
        val map = hashMapOf(
            "version" to version,
            "product" to hashMapOf(
                "id" to id,
                "token" to purchase.purchaseToken
            ),
            "timestamp" to FieldValue.serverTimestamp()
        )
        // The document id is the uid, and set() without merge replaces the whole document.
        // purchase/{uid} therefore holds only the latest purchase written by this method, and each
        // new purchase overwrites the one before.
        firestore
            .collection("purchase").document(uid)
            .set(map)
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("purchase.err", it)
                callback(false)
            }
    }

    /**
     * 로그인한 유저의 FCM Token 값을 Firestore 에 입력해준다.
     * @param uid = 유저의 uid
     * @param token = FCM Token
     * @param callback = 저장 성공 실패 여부
     * */
    fun setFcmToken(
        uid: String,
        token: String,
        callback: (Boolean) -> Unit
    ) {
        // fcm/{uid} is replaced in full on every call. It holds one token and the server time of
        // its last write, and an earlier token for the same uid is lost.
        val map = hashMapOf(
            "token" to token,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        firestore
            .collection("fcm").document(uid)
            .set(map)
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("setFcmToken.err", it)
                callback(false)
            }
    }

    /**
     * 로그인한 유저의 광고 ID 값을 저장합니다.
     * @param uid = 유저의 uid
     * @param adId = 광고 Id
     * */
    fun saveAdId(
        uid: String,
        adId: String
    ) {
        // update() changes only adId and updatedAt on users/{uid}, and it fails if that document
        // does not exist. No listeners are attached, so such a failure is neither logged nor
        // reported to the caller.
        val map = hashMapOf(
            "adId" to adId,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        firestore
            .collection("users")
            .document(uid)
            .update(map)
    }

    /**
     * 매칭 대기방에 입장한 유저의 정보를 Firestore 에 저장하는 기계
     * */
    fun enterWaitingRoomSpace(
        uid: String,
        space: String,
        callback: (Boolean) -> Unit
    ) {
        // The collection name is space with .waitingRoom added to the end, so space "x" writes to
        // x.waitingRoom/{uid}. set() replaces the document, so entering again resets enteredAt to
        // the new server time. The failure log uses the same tag as enterWaitingRoom, so log lines
        // alone do not tell the two methods apart.
        val map = hashMapOf(
            "enteredAt" to FieldValue.serverTimestamp()
        )
        firestore
            .collection(space + ".waitingRoom")
            .document(uid)
            .set(map)
            .addOnSuccessListener {
                callback.invoke(true)
            }
            .addOnFailureListener {
                logException("enterWaitingRoom.err", it)
                callback.invoke(false)
            }
    }

    /**
     * 유저 정보 가져오기
     * */
    suspend fun fetchUser(uid: String): Boolean {
        // Success is judged by whether User.INSTANCE.uid is non-null after the read, not by what
        // toObject returns. Any exception gives false. A missing users/{uid} document gives false
        // only if User.INSTANCE.uid was not already set before this call.
        logInfo("fetchUser.start")
        return try {
            firestore.collection("users")
                .document(uid)
                .get()
                .await()
                .toObject(User::class.java)

            logInfo("fetchUser.end")
            User.INSTANCE.uid != null
        } catch (e: Exception) {
            logException("fetchUser.error", e)
            return false
        }
    }

    /**
     *  메이킹 Firestore 데이터에 업데이트 하는 기계
     * */
    fun makeItem(
        uid: String,
        version: Int,
        type: String,
        itemId: String,
        callback: (Boolean) -> Unit
    ) {
        // Making is a direct document write here, not a callable. making/{uid} is replaced with
        // the type, the itemId, the caller's version and a server timestamp. The callback only
        // reports that this write landed. subscribeMaking listens on subscribe/{uid}/making, which
        // is a different path.
        val map = hashMapOf(
            "version" to version,
            "type" to type,
            "itemId" to itemId,
            "timestamp" to FieldValue.serverTimestamp()
        )
        firestore
            .collection("making")
            .document(uid)
            .set(map)
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("making.err", it)
                callback(false)
            }
    }

    /**
     * 아이템 소비의 Firestore 데이터 업데이트 하는 기계
     * */
    fun consumeItem(
        type: String,
        id: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends type and id to the Consume callable with payload version 1. The callback carries
        // only success or failure. subscribeConsume listens on subscribe/{uid}/consume.
        val map = hashMapOf(
            "version" to 1,
            "type" to type,
            "id" to id
        )
        callFunction(CloudFunction.Consume, map, callback)
    }

    /**
     * 분해 아이템의 Firestore 데이터 업데이트 하는 기계
     * */
    fun disassembleItem(
        docId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // The item is identified by its document id (docId), not its catalog id. Callers need the
        // Firestore id that the inventory fetches store, such as the docId that fetchCues and
        // fetchGloves copy from each document.
        val map = hashMapOf(
            "version" to 1,
            "docId" to docId
        )
        callFunction(CloudFunction.Disassemble, map, callback)
    }

    /**
     * 효과부여의 Firestore 데이터 업데이트 하는 기계
     * */
    fun enchantItem(
        type: String,
        docId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // This call is also addressed by docId, together with a type string. The callable's
        // outcome comes back only as a Boolean. subscribeEnchant listens on
        // subscribe/{uid}/enchant.
        val map = hashMapOf(
            "version" to 1,
            "type" to type,
            "docId" to docId
        )
        callFunction(CloudFunction.Enchant, map, callback)
    }

    /**
     * 조합의 Firestore 데이터 업데이트 하는 기계
     * */
    fun combineItem(
        itemId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends a catalog itemId rather than a docId, with payload version 1.
        val map = hashMapOf(
            "version" to 1,
            "itemId" to itemId
        )
        callFunction(CloudFunction.Combine, map, callback)
    }

    /**
     * 상자 사용 시  Firestore 데이터 업데이트 하는 기계
     * */
    fun openBoxAll(
        itemId: String,
        all: Boolean,
        callback: (Boolean) -> Unit
    ) = run {
        // openBoxAll and openBox call the same Box callable and differ only in the type field.
        // This method sends "open" together with the all flag.
        val map = hashMapOf(
            "version" to 1,
            "type" to "open",
            "itemId" to itemId,
            "all" to all
        )
        callFunction(CloudFunction.Box, map, callback)
    }
    /**
     * Sends type "upgrade" as written. The all key is left out of this payload entirely rather
     * than sent as false.
     */
    fun openBox(
        itemId: String,
        callback: (Boolean) -> Unit
    ) = run {
        val map = hashMapOf(
            "version" to 1,
            "type" to "upgrade",
            "itemId" to itemId
        )
        callFunction(CloudFunction.Box, map, callback)
    }

    /**
     * 자루 사용 시 Firestore 데이터 업데이트 하는 기계
     * */
    fun openSack(
        itemId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends only the itemId and version 1 to the Sack callable, with no type field, unlike the
        // two box calls above.
        val map = hashMapOf(
            "version" to 1,
            "itemId" to itemId
        )
        callFunction(CloudFunction.Sack, map, callback)
    }

    /**
     * 강화 하는 기계
     * */
    fun upgradeItem(
        type: String,
        itemId: String,
        callback: (Boolean) -> Unit
    )= run {
        // Sends a type and an itemId to the Upgrade callable. subscribeUpgrade listens on
        // subscribe/{uid}/upgrade.
        val map = hashMapOf(
            "version" to 1,
            "type" to type,
            "itemId" to itemId
        )
        callFunction(CloudFunction.Upgrade, map, callback)
    }

    /**
     * 장착 아이템을 바꾸는 기계
     * */
    fun moveItem(
        uid: String,
        collectionId: String,
        fromId: String,
        toId: String,
        callback: (Boolean) -> Unit
    ) {
        // Both references point into inventory/{uid}/{collectionId}, so the two items must sit in
        // the same collection, for example two documents under cue or two under glove.
        val fromRef = firestore
            .collection("inventory")
            .document(uid)
            .collection(collectionId)
            .document(fromId)

        val toRef = firestore
            .collection("inventory")
            .document(uid)
            .collection(collectionId)
            .document(toId)

        // The batch applies both equip changes atomically: either fromId is unequipped and toId is
        // equipped, or neither changes. update() fails if either document is missing, which fails
        // the whole batch and gives false. If fromId equals toId, both writes hit one document,
        // and the later write leaves it equipped.
        firestore.runBatch {
            it.update(fromRef, "equip", false)
            it.update(toRef, "equip", true)
        }
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("equip.err", it)
                callback(false)
            }
    }

    /**
     * 요금 클라우드 함수를 호출합니다.
     * */
    fun chargeFee(
        feeType: ButtonAction,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends payload version 3 and passes the fee type as ButtonAction.key. subscribeFee
        // delivers the raw documents that appear in subscribe/{uid}/fee.
        val map = hashMapOf(
            "version" to 3,
            "type" to feeType.key
        )
        callFunction(CloudFunction.Fee, map, callback)
    }

    /**
     * 문서의 필드를 업데이트합니다.
     * */
    fun updateDocument(
        reference: DocumentReference,
        updates: HashMap<String, Any>,
        callback: (Boolean) -> Unit
    ) {
        // Works on any reference through update(), so it fails when the document does not exist.
        // Keys in updates may be dotted field paths that reach into nested maps. The log tag says
        // joinMatchGame no matter which document is being updated.
        reference.update(updates)
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("joinMatchGame.err", it)
                callback(false)
            }
    }

    /**
     * 유저가 상점 아이템 구매 했을 시, Firestore 데이터 업데이트 해주는 기계
     * */
    fun purchaseShopItem(type: String,
                         itemId: String,
                         value: Long,
                         callback: (Boolean) -> Unit
    ) = run {
        // Sends type, itemId and the Long value unchanged to the Shop callable, with version 1.
        val map = hashMapOf(
            "version" to 1,
            "type" to type,
            "itemId" to itemId,
            "value" to value
        )
        callFunction(CloudFunction.Shop, map, callback)
    }

    /**
     *  광고보고 골드 받는 행위
     * */
    fun adGold(
        callback: (Boolean) -> Unit
    ) = run {
        // The payload holds only the version, and no item or amount is sent with it.
        val map = hashMapOf(
            "version" to 1
        )
        callFunction(CloudFunction.AdGold, map, callback)
    }

    fun adCounter(
        key: String,
        callback: (Boolean) -> Unit
    ) = run {
        // This payload, like takeLeaderboardReward's, has no version field. It carries only the
        // counter key.
        val map = hashMapOf(
            "key" to key
        )
        callFunction(CloudFunction.AdCounter, map, callback)
    }

    /**
     * 광고보고 큐 받는 행위
     * */
    fun adCue(
        callback: (Boolean) -> Unit
    ) = run {
        // Reads Ad.INSTANCE.chargeCue when the call is made. The id sent is whatever that shared
        // Ad state holds at that moment, so the state must already contain a charge cue.
        val map = hashMapOf(
            "version" to 1,
            "cueId" to Ad.INSTANCE.chargeCue.id
        )
        callFunction(CloudFunction.AdCue, map, callback)
    }

    /**
     * 광고보고 버프 받는 행위
     * */
    fun adBuff(
        callback: (Boolean) -> Unit
    ) = run {
        // Like adCue, this reads the shared Ad state at call time and sends the id of
        // Ad.INSTANCE.buffAbility.
        val map = hashMapOf(
            "version" to 1,
            "buffId" to Ad.INSTANCE.buffAbility.id
        )
        callFunction(CloudFunction.AdBuff, map, callback)
    }

    fun winGameForDefeat(
        path: String,
        space: String,
        ai: Boolean,
        bigGame:Boolean,
        callback: (Boolean) -> Unit
    ) = run {
        // winGameForDefeat, winGameWithNoResponse and winGameWithType all send the same version-5
        // payload of path, space, ai and bigGame, each to a different callable. Only
        // winGameWithType adds winType. This one goes to Defeat.
        val map = hashMapOf(
            "version" to 5,
            "path" to path,
            "space" to space,
            "ai" to ai,
            "bigGame" to bigGame
        )
        callFunction(CloudFunction.Defeat, map, callback)
    }

    /**
     * 게임 참여 시 플레이 중인 매치 게임 문서를 PlayMatchGame 에 저장해줍니다.
     * @param uid 는 본인의 uid 정보
     * @param reference 게임 플레이 중인 파이어스토어 doc
     * @param space = 스페이스
     * @param ai = ai 모드
     * */
    fun savePlayMatchGameRef(
        uid: String,
        reference: DocumentReference,
        space: String,
        ai: Boolean,
        bigGame:Boolean,
        callback: (Boolean) -> Unit
    ) {
        // Stores reference as a Firestore reference field, next to the game's space, ai and
        // bigGame flags and a server timestamp, and replaces playMatchGame/{uid}.
        // fetchPlayMatchGame reads this document back as LastMatchGame. Replacing the document
        // does not touch its subscribe subcollection, which notifyMatchGame fills and
        // subscribePlayMatchGame empties.
        val map = hashMapOf(
            "reference" to reference,
            "space" to space,
            "ai" to ai,
            "bigGame" to bigGame,
            "timestamp" to FieldValue.serverTimestamp()
        )
        firestore
            .collection("playMatchGame")
            .document(uid)
            .set(map)
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("savePlayMatchGameRef.err", it)
                callback(false)
            }
    }

    /**
     * 훈련 결과 서버에 전송
     * */
    fun startTraining(
        space: String,
        time: Long,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends space and the Long time unchanged to the Training callable, with version 1.
        val map = hashMapOf(
            "version" to 1,
            "space" to space,
            "time" to time
        )
        callFunction(CloudFunction.Training, map, callback)
    }

    /**
     * 임무 보상
     * */
    fun completeMission(
        missionClass: Difficulty,
        callback: (Boolean) -> Unit
    ) = run {
        // Uses payload version 2, and only Difficulty.id is sent as classId.
        val map = hashMapOf(
            "version" to 2,
            "classId" to missionClass.id
        )
        callFunction(CloudFunction.Mission, map, callback)
    }

    fun winGameWithNoResponse(
        path: String,
        space: String,
        ai: Boolean,
        bigGame:Boolean,
        callback: (Boolean) -> Unit
    ) = run {
        // Same version-5 payload as winGameForDefeat, but sent to the WinWithNoResponse callable.
        val map = hashMapOf(
            "version" to 5,
            "path" to path,
            "space" to space,
            "ai" to ai,
            "bigGame" to bigGame
        )
        callFunction(CloudFunction.WinWithNoResponse, map, callback)
    }

    /**
     * 게임 승리에 따른 Firestore 데이터 업데이트 하는 기계
     * */
    fun winGameWithType(
        path: String,
        space: String,
        ai: Boolean,
        bigGame:Boolean,
        winType: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Same payload as the other two win calls, with winType added, sent to the Win callable.
        val map = hashMapOf(
            "version" to 5,
            "path" to path,
            "space" to space,
            "ai" to ai,
            "winType" to winType,
            "bigGame" to bigGame
        )
        callFunction(CloudFunction.Win, map, callback)
    }

    /**
     * 상점 큐 구매 시 Firestore 에 데이터 전송을 위한 기계
     * */
    fun buyShopCue(
        cueId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends only the cue id, with version 1, to the ShopCueBuy callable.
        val map = hashMapOf(
            "version" to 1,
            "cueId" to cueId
        )
        callFunction(CloudFunction.ShopCueBuy, map, callback)
    }

    /**
     * 광고 시청 보상 받을 시 Firestore 처리하는 기계
     * */
    fun adEarn(
        callback: (Boolean) -> Unit
    ) = run {
        // The payload carries only version 2, and no ad or reward detail is sent with it.
        val map = hashMapOf(
            "version" to 2
        )
        callFunction(CloudFunction.AdEarn, map, callback)
    }

    /**
     * 업적 위한 기계
     * */
    fun unlockAchievement(
        achievement: AchievementType,
        callback: (Boolean) -> Unit
    ) = run {
        // The achievement is sent by its AchievementType.id, not by its enum name.
        val map = hashMapOf(
            "version" to 1,
            "id" to achievement.id
        )
        callFunction(CloudFunction.Achievement, map, callback)
    }

    /**
     * 채팅 테마 변경
     * */
    fun updateChatTheme(
        themeId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends only the theme id, with version 1, to the ChatTheme callable.
        val map = hashMapOf(
            "version" to 1,
            "themeId" to themeId
        )
        callFunction(CloudFunction.ChatTheme, map, callback)
    }

    /**
     *  친선 게임 생성
     * */
    fun createFriendshipGame(
        code: String,
        gameSpace: GameSpaceType,
        p1: MatchPlayer,
        player1Score: Int,
        player2Score: Int,
        callback: (DocumentReference?) -> Unit
    ) {
        // The join code is used as the document id. Creating a game with a code already in use
        // replaces that document, including any p2 who had already joined. Both starting scores
        // are stored now, and gameSpace is stored by its enum name. The callback gets the
        // reference on success and null on failure.
        val reference = firestore
            .collection("friendshipGame")
            .document(code)

        reference.set(
            hashMapOf(
                "p1" to p1,
                "p1Score" to player1Score,
                "p2Score" to player2Score,
                "gameSpaceName" to gameSpace.name,
                "createdAt" to FieldValue.serverTimestamp()
            )
        )
            .addOnSuccessListener {
                callback.invoke(reference)
            }
            .addOnFailureListener {
                logException("createFriendshipGame.err", it)
                callback.invoke(null)
            }
    }

    /**
     * 친선게임 문서 삭제
     * */
    fun deleteDocument(
        ref: DocumentReference,
        callback: (Boolean) -> Unit
    ) {
        // Accepts any reference, although the log tag names the friendship game. Deleting a
        // document leaves its subcollections in place, and deleting a document that does not exist
        // still reports true.
        ref.delete()
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("deleteFriendshipGame.err", it)
                callback(false)
            }
    }

    /**
     * 친선 게임 가져 올 기계
     * */
    suspend fun fetchFriendshipGame(uid: String): MatchGame? {
        // The uid parameter is used as the friendshipGame document id, and createFriendshipGame
        // and joinFriendshipGame set that id to the join code. The method returns null both when
        // the document is missing and when the read throws, so a caller cannot tell those two
        // cases apart.
        return try {
            val snapshot = firestore
                .collection("friendshipGame")
                .document(uid)
                .get()
                .await()

            val game = snapshot.toObject(MatchGame::class.java)
            game
        } catch (e: Exception) {
            logException("fetchFriendshipGame.error", e)
            null
        }
    }

    /**
     * 리더보드 정보 가져오기
     * */
    suspend fun fetchLeaderboard(
        leaderboardId: String
    ): LeaderboardData? {
        // Returns null both for a missing leaderboard document and for a failed read. The log tag
        // includes the leaderboard id so failures can be traced per board.
        return try {
            val snapshot = firestore
                .collection("leaderboard")
                .document(leaderboardId)
                .get()
                .await()

            val leaderboard = snapshot.toObject(LeaderboardData::class.java)
            leaderboard
        } catch (e: Exception) {
            logException("fetchLeaderboard.$leaderboardId.error", e)
            null
        }
    }

    /**
     * 랭킹 유저 가져오기
     * */
    suspend fun fetchRank(
        reference: DocumentReference
    ): List<UserRankData> {
        // Reads rank under the given document, highest score first, with equal scores ordered by
        // earlier updatedAt. For example, C at 120, A at 100 updated first, and B at 100 updated
        // later come out as C, A, B. A failed read returns an empty list, the same result as a
        // board with no ranks.
        return try {
            val snapshot = reference
                .collection("rank")
                .orderBy("score", Query.Direction.DESCENDING)
                .orderBy("updatedAt", Query.Direction.ASCENDING)
                .get()
                .await()

            val list = mutableListOf<UserRankData>()
            for (docSnapshot in snapshot.documents) {
                docSnapshot.toObject(UserRankData::class.java)?.let { user ->
                    list.add(user)
                }
            }
            list
        } catch (e: Exception) {
            logException("fetchRank.${reference.id}.error", e)
            emptyList()
        }
    }

    /**
     * 리더보드 보상 받기
     * */
    fun takeLeaderboardReward(
        leaderboardId: String,
        callback: (Boolean) -> Unit
    ) = run {
        // Sends only leaderboardId, with no version field. subscribeLeaderboard reports documents
        // from subscribe/{uid}/leaderboard and does not delete them.
        val map = hashMapOf(
            "leaderboardId" to leaderboardId
        )
        callFunction(CloudFunction.TakeLeaderboardReward, map, callback)
    }

    /**
     * AI 게임 정보 생성하기.
     * */
    fun createGameForAi(
        space: String,
        callback: (DocumentReference?) -> Unit
    ) {
        // add() assigns a generated id, so every call creates a new document in the collection
        // named by space. The space field repeats that collection name, and both timestamps are
        // set by the server.
        val map = hashMapOf(
            "space" to space,
            "createdAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp()
        )
        firestore
            .collection(space)
            .add(map)
            .addOnSuccessListener { callback.invoke(it) }
            .addOnFailureListener {
                logException("createGameForAi.err", it)
                callback.invoke(null)
            }
    }

    /**
     * 매칭 요청을 등록합니다.
     * */
    fun notifyMatching(uid: String, space: String) {
        // There is one document per space in matching, and each call replaces it, so only the most
        // recent uid is kept for a given space. The method has no callback, and a failure is only
        // logged.
        val map = hashMapOf(
            "createdAt" to FieldValue.serverTimestamp(),
            "uid" to uid
        )
        firestore
            .collection("matching")
            .document(space)
            .set(map)
            .addOnSuccessListener { }
            .addOnFailureListener {
                logException("matching.err", it)
            }
    }

    /**
     * 매칭 된 상대 유저(enemyId)의 playMatchGame 구독 문서에 matchGameEvent 데이터를 저장해주기.
     * */
    fun notifyMatchGame(
        matchGameEvent: AnalyticsEvent,
        data: HashMap<String, Any?>,
        callback: (Boolean) -> Unit
    ) {
        // With no opponent id, the callback gets true before anything is written, so the caller
        // sees a missing opponent as success. The error log is the only trace that this happened.
        val enemyId = User.INSTANCE.matching?.enemyId ?: run {
            callback(true)
            logError("notifyMatchGame.enemyId: null!!!!!")
            return
        }

        logInfo("notifyMatchGame.enemyId: $enemyId, matchGameEvent.key: ${matchGameEvent.key}")
        val t = FieldValue.serverTimestamp()
        // The timestamp is put into the caller's own map, so this call changes the map that was
        // passed in. On the receiving side, subscribePlayMatchGame reads this value as
        // ProtocolGame.timestamp and drops any event older than 60 seconds.
        data.put("timestamp", t)
        // The event key is used as the document id, so an opponent can have at most one pending
        // document per key. A second event with the same key replaces the first unless the
        // receiver has already deleted it.
        firestore
            .collection("playMatchGame")
            .document(enemyId)
            .collection("subscribe")
            .document(matchGameEvent.key)
            .set(data)
            .addOnSuccessListener {
                callback(true)
            }
            .addOnFailureListener { e ->
                logException("notifyMatchGame.err", e)
                callback(false)
            }
    }

    /**
     *  아이템 제거 하기.
     * */
    fun deleteItem(
        uid: String,
        itemId: String,
        callback: (Boolean) -> Unit
    ) {
        // Removes inventory/{uid}/item/{itemId}. A missing document still reports true, because a
        // Firestore delete of a missing document succeeds.
        firestore
            .collection("inventory")
            .document(uid)
            .collection("item")
            .document(itemId)
            .delete()
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("deleteItem.err", it)
                callback(false)
            }
    }

    /**
     *  아이템 데이터 생성하기.
     * */
    fun createItem(
        uid: String,
        itemId: String,
        value: Long,
        callback: (Boolean) -> Unit
    ) {
        // FieldValue.increment with merge treats a missing document or field as 0. Writing value 5
        // to an item that does not exist stores 5, and writing 5 where 3 is stored leaves 8.
        // Because the increment runs on the server, concurrent calls add up and do not overwrite
        // one another.
        val map = hashMapOf(
            "id" to itemId,
            "value" to FieldValue.increment(value)
        )
        firestore
            .collection("inventory")
            .document(uid)
            .collection("item")
            .document(itemId)
            .set(map, SetOptions.merge())
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("createItem.err", it)
                callback(false)
            }
    }

    /**
     *  highRun3 증가하기.
     * */
    fun incrementHighRun3(
        uid: String,
        incrementHighRun: Long,
        callback: (Boolean) -> Unit
    ) {
        // update() requires users/{uid} to exist. The increment runs atomically on the server, so
        // calls adding 2 and then 3 add 5 in total, whatever order they arrive in. A negative
        // amount lowers the field.
        firestore
            .collection("users")
            .document(uid)
            .update("highRun3", FieldValue.increment(incrementHighRun))
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("incrementHighRun3.err", it)
                callback(false)
            }
    }

    /**
     *  highRun4 증가하기.
     * */
    fun incrementHighRun4(
        uid: String,
        incrementHighRun: Long,
        callback: (Boolean) -> Unit
    ) {
        // Works the same way as incrementHighRun3, but on the highRun4 field.
        firestore
            .collection("users")
            .document(uid)
            .update("highRun4", FieldValue.increment(incrementHighRun))
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("incrementHighRun4.err", it)
                callback(false)
            }
    }

    /**
     *  초크 감소하기.
     * */
    fun consumeChalk(
        uid: String,
        itemId: String,
        callback: (Boolean) -> Unit
    ) {
        // 초크 값 감소
        firestore
            .collection("inventory")
            .document(uid)
            .collection("item")
            .document(itemId)
            .update("value", FieldValue.increment(-1L))
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                // This branch runs when the decrement fails, which includes the case where the
                // item document is missing, because update() does not create documents. The -1
                // above is applied atomically by the server, and the current value is not read
                // first.
                logException("consumeChalk.err", it)
                callback(false)
            }
    }

    /**
     *  초크 증가하기.
     * */
    fun chargeChalk(
        uid: String,
        chalk: ItemData,
        callback: (Boolean) -> Unit
    ) {
        // 초크 값 증가
        firestore
            .collection("inventory")
            .document(uid)
            .collection("item")
            .document(chalk.id)
            .update("value", ItemCatalog.INSTANCE.levelCost(chalk.level))
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                // This branch runs when the write fails, for example when
                // inventory/{uid}/item/{chalk.id} is missing. On success, the update above sets
                // value to ItemCatalog.INSTANCE.levelCost(chalk.level) outright instead of adding
                // to it, so the stored amount equals that figure whatever it was before.
                logException("chargeChalk.err", it)
                callback(false)
            }
    }

    /**
     *  초크 충전 횟수 증가하기.
     * */
    fun chargeChalkCount(
        uid: String,
        callback: (Boolean) -> Unit
    ) {
        // Merges into ad/{uid}, the document that fetchAd reads, so its other fields are kept. A
        // missing chalkChargedCount becomes 1 after the first call, and every later call adds 1.
        val map = hashMapOf(
            "chalkChargedAt" to FieldValue.serverTimestamp(),
            "chalkChargedCount" to FieldValue.increment(1L)
        )
        val ref = firestore.collection("ad").document(uid)
        ref
            .set(map, SetOptions.merge())
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener {
                logException("chargedChalk.err", it)
                callback(false)
            }
    }

    /**
     *  게임 스페이스 이벤트 가져오기
     * */
    suspend fun fetchGameSpaceEvent(): Boolean {
        // Reads the whole gameSpaceEvent collection and rebuilds GameSpaceEvent.events from it.
        // The method returns false if the read or any mapping throws.
        try {
            val snapshot = firestore
                .collection("gameSpaceEvent")
                .get()
                .await()

            // The list is cleared only after await has returned, so a failed read leaves the
            // earlier list and fetchAt untouched. fetchAt records the device time of this refresh.
            GameSpaceEvent.events.clear()
            GameSpaceEvent.fetchAt = Date()
            for (document in snapshot) {
                val event = document.toObject(ProtocolGameSpaceEvent::class.java)
                // A document is kept only if its id equals the key of some GameMode. Documents
                // with any other id are skipped without an error.
                for (mode in GameMode.values()) {
                    if (mode.key == document.id) {
                        event.id = document.id
                        // 만료까지 1초 이하로 남은 이벤트는 제외
                        val expiredAt = event.expiredAt
                        // The remaining time is floored to whole seconds before it is compared.
                        // For example, 1999 ms gives 1, so the event is dropped, and 2000 ms gives
                        // 2, so it is kept. Events that have already expired give negative values
                        // and are dropped, and so are events with no expiredAt.
                        if (expiredAt == null || (expiredAt.time - Date().time) / 1000 <= 1L) {
                            break
                        }
                        GameSpaceEvent.events.add(event)
                        break
                    }
                }
            }
            return true
        } catch (e: Exception) {
            logException("fetchGameSpaceEvent.error", e)
            return false
        }
    }

    /**
     *  상점 정보 가져오기
     * */
    suspend fun fetchShopCues(): Boolean {
        // The query is ordered by expireAt ascending, so the products are added soonest-expiring
        // first. Firestore leaves out documents that have no expireAt field when it orders by that
        // field.
        try {
            val snapshot = firestore
                .collection("shopCue")
                .orderBy("expireAt", Query.Direction.ASCENDING)
                .get()
                .await()

            // Only shop documents whose id matches a CueType key are turned into products.
            val ids = CueType.values().map { it.key }

            // Cleared only after the read has succeeded. If a later step throws, the catch block
            // returns false and allProducts is left partly rebuilt.
            ProductRegistry.INSTANCE.allProducts.clear()
            for (document in snapshot) {
                val protocol = document.toObject(ProtocolShopCueCreate::class.java)
                protocol.id?.let { id ->
                    if (ids.contains(id)) {
                        // A missing expireAt counts as 0 ms left, so that cue is skipped.
                        // Otherwise more than 1000 ms must remain: 1500 ms is kept and 800 ms is
                        // dropped.
                        if ((protocol.expireAt?.time?.let { it - System.currentTimeMillis() } ?: 0L) > 1000) {
                            // A copy of the catalog entry is used, and its cost map is then
                            // replaced with the document's cost. If tableSkinDefs has no entry for
                            // id, or the entry is not an AbilityValue, the cast throws and the
                            // method returns false.
                            val abilityValue = (ItemCatalog.INSTANCE.tableSkinDefs[id] as AbilityValue).copy()
                            // Initialize a new cost map.
                            abilityValue.cost = mutableMapOf<String, Int>()

                            // Populate the cost map from the protocol.
                            protocol.cost?.let { cost ->
                                cost.forEach { (abilityId, level) ->
                                    abilityValue.cost!![abilityId] = level
                                }
                                GlobalSettings.logInfo("cue.${abilityValue.itemId}.cost => ${abilityValue.cost}")
                            }

                            // docId and expireAt come from this shop document, so buyShopCue and
                            // any expiry display read the values of this listing.
                            abilityValue.docId = document.id

                            abilityValue.expireAt = protocol.expireAt

                            // Called once cost, docId and expireAt are all set, and before the
                            // product is added to allProducts.
                            CueAbilityRules.INSTANCE.applyCueAbilities(abilityValue)
                            abilityValue.abilityRandomValues?.forEach {
                                GlobalSettings.logInfo("cue.${abilityValue.itemId}.abilityRandomValue.${it.key}")
                            }
                            ProductRegistry.INSTANCE.allProducts.add(abilityValue)
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            logException("fetchShopCues.error", e)
            return false
        }
    }

    /**
     * 큐 인벤토리를 가져오는 기계 - firestore 에서 가져옴
     * */
    suspend fun fetchCues(uid: String): Boolean {
        // Cues are read newest first by createdAt, and CueRegistry receives them in that order.
        try {
            val snapshot = firestore
                .collection("inventory")
                .document(uid)
                .collection("cue")
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .get()
                .await()

            // Cleared only after the read has succeeded. A later throw returns false and leaves
            // the registry holding the cues added so far.
            CueRegistry.instance.entries.clear()
            logInfo("fetchCues.protocolCue.snapshot.size: ${snapshot.size()}")
            for (document in snapshot) {
                val entry = document.toObject(ProtocolItem::class.java)
                logInfo("fetchCues.protocolCue: $entry")
                entry.docId = document.id

                // Documents with no id are skipped. For any other id, the catalog entry must exist
                // and must be an AbilityValue, or the cast throws.
                entry.id?.let { id ->
                    val abilityValue = (ItemCatalog.INSTANCE.tableSkinDefs[id] as AbilityValue).copy()

                    // Initialize a new main ability map.
                    abilityValue.abilities = mutableMapOf()

                    // Populate the abilities map from the protocol.
                    entry.abilities?.forEach { (abilityId, level) ->
                        val buffInfo = ItemCatalog.INSTANCE.buffDefs[abilityId]?.copy()
                        // Ability ids that are missing from buffDefs are dropped. Each level is
                        // converted by GlobalSettings.adjustIntAsFloat before it is stored.
                        if (buffInfo != null) {
                            // Assign the level to the copied buffInfo.
                            buffInfo.value = GlobalSettings.adjustIntAsFloat(level.toInt())
                            abilityValue.abilities!![abilityId] = buffInfo
                        }
                    }

                    // Every cue document must carry equip, because the !! throws on a missing
                    // equip and makes the whole fetch return false.
                    abilityValue.docId = entry.docId!!
                    abilityValue.equipped = entry.equip!!

                    // value and maxValue come from the document only when consumable is true. When
                    // it is null or false, the copy keeps the catalog's values.
                    if (entry.consumable == true) {
                        abilityValue.value = entry.value!!
                        abilityValue.maxValue = entry.maxValue!!
                    }

                    logInfo("CueInventory.add: $abilityValue")
                    CueRegistry.instance.addCue(abilityValue)

                    // The cue is added to the registry first and only then equipped. If several
                    // documents are marked equipped, equipCue is called for each one in
                    // createdAt-descending order.
                    if (abilityValue.equipped) {
                        EquippedItems.INSTANCE.equipCue(abilityValue)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            logException("fetchCues.error", e)
            return false
        }
    }

    /**
     *  인벤토리 아이템 가져오기.
     * */
    suspend fun fetchDiamond(uid: String): ProtocolItem? {
        try {
            return firestore
                .collection("inventory")
                .document(uid)
                .collection("item")
                .document("diamond")
                .get()
                .await()
                .toObject(ProtocolItem::class.java)
        } catch (e: Exception) {
            logException("fetchDiamond.error", e)
            return null
        }
    }

    /**
     *  인벤토리 아이템 가져오기.
     * */
    suspend fun fetchGold(uid: String): ProtocolItem? {
        try {
            return firestore
                .collection("inventory")
                .document(uid)
                .collection("item")
                .document("gold")
                .get()
                .await()
                .toObject(ProtocolItem::class.java)
        } catch (e: Exception) {
            logException("fetchGold.error", e)
            return null
        }
    }

    /**
     * 장갑 전체를 firestore 에서 가져옴
     * */
    suspend fun fetchGloves(uid: String): Boolean {
        // Gloves are read newest first. Each id is looked up in ItemCatalog.INSTANCE.cueTipDefs
        // and cast to GloveData, and the cast throws if the entry is missing or is of another
        // type.
        try {
            val snapshot = firestore
                .collection("inventory")
                .document(uid)
                .collection("glove")
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .get()
                .await()

            // Cleared only after the read has succeeded. Any exception from then on returns false,
            // with GloveRepository holding the gloves added so far.
            GloveRepository.gloves.clear()
            for (document in snapshot) {
                val entry = document.toObject(ProtocolItem::class.java)
                entry.docId = document.id
                entry.id?.let { id ->
                    val abilityValue = (ItemCatalog.INSTANCE.cueTipDefs[id] as GloveData).copy()
                    entry.abilities?.let { abilities ->
                        abilities.forEach { (abilityId, level) ->
                            val buffInfo = ItemCatalog.INSTANCE.buffDefs[abilityId]?.copy()
                            if (buffInfo != null) {
                                // Assign the level to the copied buffInfo.
                                GlobalSettings.logInfo("protocolGlove.ability => $abilityId: $level")
                                buffInfo.value = GlobalSettings.adjustIntAsFloat(level.toInt())
                                abilityValue.abilities[abilityId] = buffInfo
                            }
                        }
                        GlobalSettings.logInfo("glove.ability => ${abilityValue.abilities}")
                    }
                    // docId and equip are required, and a missing equip throws and fails the
                    // fetch.
                    abilityValue.docId = entry.docId!!
                    abilityValue.equipped = entry.equip!!
                    GloveRepository.addGlove(abilityValue)

                    // Equipped gloves are passed to EquippedItems after being added to
                    // GloveRepository, the same order that fetchCues uses.
                    if (abilityValue.equipped) {
                        EquippedItems.INSTANCE.equipGlove(abilityValue)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            logException("fetchGloves.error", e)
            return false
        }
    }

    /**
     * 보유중인 아이템 가져오기
     * */
    suspend fun fetchItems(uid: String): Boolean {
        // Reads every document in inventory/{uid}/item and rebuilds InventoryManager from copies
        // of the ItemCatalog.itemDefs entries.
        try {
            val querySnapshot = firestore
                .collection("inventory")
                .document(uid)
                .collection("item")
                .get()
                .await()

            // Reset only after the read has succeeded, so a failed read leaves the previous
            // inventory in place.
            InventoryManager.INSTANCE.resetAll()

            for (document in querySnapshot) {
                val protocolItem = document.toObject(ProtocolItem::class.java)

                protocolItem.id?.let { id ->
                    // Look up the base ItemData from the catalog.
                    val baseItemData = ItemCatalog.INSTANCE.itemDefs[id]
                    // If itemDefs has no entry for id, the cast throws, and the method returns
                    // false with only the items processed so far restored.
                    val newItemData = (baseItemData as ItemData).copy()

                    // Apply dynamic overrides from the Firestore data.
                    protocolItem.level?.let { level ->
                        newItemData.level = level
                    }
                    // level overrides the catalog level only when the document has one. value is
                    // required, and a missing value throws and fails the whole fetch.
                    newItemData.value = protocolItem.value!!

                    // Now update the InventoryManager.
                    InventoryManager.INSTANCE.updateItem(newItemData)
                }
            }
            return true
        } catch (e: Exception) {
            logException("fetchItems.error", e)
            return false
        }
    }

    /**
     * Returns true whenever state/version is read without an exception, whether or not the
     * document exists.
     */
    suspend fun fetchStateVersion(): Boolean {
        logInfo("fetchStateVersion.start")
        try {
            firestore
                .collection("state")
                .document("version")
                .get()
                .await()
                .toObject(StateVersion::class.java)

            logInfo("fetchStateVersion.end")
            return true
        } catch (e: Exception) {
            logException("fetchStateVersion.error", e)
            return false
        }
    }

    /**
     * Returns true whenever state/ad is read without an exception, whether or not the document
     * exists.
     */
    suspend fun fetchStateAd(): Boolean {
        logInfo("fetchStateAd.start")
        return try {
            firestore
                .collection("state")
                .document("ad")
                .get()
                .await()
                .toObject(StateAd::class.java)

            logInfo("fetchStateAd.end")
            true
        } catch (e: Exception) {
            logException("fetchStateAd.error", e)
            false
        }
    }

    /**
     * Unlike the other state fetches, success here requires StateGame.INSTANCE.ai to be non-null
     * after the read, so a read that succeeds can still give false.
     */
    suspend fun fetchStateGame():Boolean {
        logInfo("fetchStateGame.start")
        return try {
            firestore
                .collection("state")
                .document("game")
                .get()
                .await()
                .toObject(StateGame::class.java)

            logInfo("fetchStateGame.end")
            StateGame.INSTANCE.ai != null
        } catch (e: Exception) {
            logException("fetchStateGame.error", e)
            false
        }
    }

    /**
     * Returns true whenever state/notice is read without an exception, whether or not the document
     * exists.
     */
    suspend fun fetchStateNotice(): Boolean {
        logInfo("fetchStateNotice.start")
        return try {
            firestore
                .collection("state")
                .document("notice")
                .get()
                .await()
                .toObject(StateNotice::class.java)

            logInfo("fetchStateNotice.end")
            true
        } catch (e: Exception) {
            logException("fetchStateNotice.error", e)
            false
        }
    }

        /**
         * 서버 상태 가져오기
         * */
    fun subscribeStateServer(
        callback: (StateServer?) -> Unit,
        permissionDenied: () -> Unit
    ): ListenerRegistration {
        // Listens to state/server until the caller removes the returned registration. The callback
        // receives null both for a missing document and for errors other than permission denial.
        return firestore
            .collection("state")
            .document("server")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    logException("subscribeStateServer.listen.error", error)
                    // A permission error calls only permissionDenied and never the callback, so
                    // callers need both handlers to see every outcome.
                    when (error.code) {
                        FirebaseFirestoreException.Code.PERMISSION_DENIED -> permissionDenied()
                        else -> { callback(null) }
                    }
                    return@addSnapshotListener
                }
                // With no error, a null or missing snapshot is reported as null, the same value
                // used for non-permission errors.
                if (snapshot == null || !snapshot.exists()) {
                    logInfo("subscribeStateServer.data: null")
                    callback(null)
                } else {
                    logInfo("subscribeStateServer: " + snapshot.data)
                    callback(snapshot.toObject(StateServer::class.java))
                }
            }
    }

    /**
     * Returns true whenever record/{uid} is read without an exception, whether or not the document
     * exists.
     */
    suspend fun fetchRecord(uid: String): Boolean {
        try {
            firestore
                .collection("record")
                .document(uid)
                .get()
                .await()
                .toObject(Record::class.java)

            return true
        } catch (e: Exception) {
            logException("fetchRecord.error", e)
            return false
        }
    }

    // 매칭 게임 가져오기
    suspend fun fetchMatchGame(reference: DocumentReference): Boolean {
        // User.INSTANCE.matchGame is always overwritten with the mapped result. A reference to a
        // missing document sets it to null and still returns true.
        logInfo("fetchMatchGame.start")
        try {
            reference
                .get()
                .await()
                .toObject(MatchGame::class.java)
                .also {
                    User.INSTANCE.matchGame = it
                }

            logInfo("fetchMatchGame.end")
            return true
        } catch (e: Exception) {
            logException("fetchMatchGame.error", e)
            return false
        }
    }

    // 미션
    suspend fun fetchMission(uid: String): Boolean {
        // Returns true whenever mission/{uid} is read without an exception, whether or not the
        // document exists.
        logInfo("fetchMission.start")
        try {
            firestore
                .collection("mission")
                .document(uid)
                .get()
                .await()
                .toObject(Mission::class.java)

            logInfo("fetchMission.end")
            return true
        } catch (e: Exception) {
            logException("fetchMission.error", e)
            return false
        }
    }

    // 플레이 중이었던 매치 게임 가져오기
    suspend fun fetchPlayMatchGame(uid: String): Boolean {
        // Reads the document that savePlayMatchGameRef writes. It returns true whenever the read
        // succeeds, even if the document is missing.
        logInfo("fetchPlayMatchGame.start")
        try {
            firestore
                .collection("playMatchGame")
                .document(uid)
                .get()
                .await()
                .toObject(LastMatchGame::class.java)

            logInfo("fetchPlayMatchGame.end")
            return true
        } catch (e: Exception) {
            logException("fetchPlayMatchGame.error", e)
            return false
        }
    }


    // 리스너 바인딩 시작

    fun subscribeBox(
        uid: String,
        callback: (ProtocolBox) -> Unit
    ): ListenerRegistration {
        // Treats subscribe/{uid}/box as an inbox. The first snapshot after attaching reports every
        // document already there as ADDED, so results left over from earlier are delivered too.
        // Each added document is deleted and passed to the callback. The delete then produces a
        // REMOVED change, which the else branch ignores.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("box")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeBox.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                // With no error, Firestore supplies a snapshot, and the loop looks only at the
                // changes since the previous snapshot.
                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            // The delete is started before the callback runs and is not awaited.
                            // If the delete fails, the document stays and is delivered again the
                            // next time a listener attaches.
                            dc.document.reference.delete()
                            logInfo("subscribeBox.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolBox::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeCombine(
        uid: String,
        callback: (ProtocolCombine) -> Unit
    ): ListenerRegistration {
        // Uses the same inbox pattern as subscribeBox, on subscribe/{uid}/combine, mapped to
        // ProtocolCombine.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("combine")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeCombine.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeCombine.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolCombine::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeDisassemble(
        uid: String,
        callback: (ProtocolDisassemble) -> Unit
    ): ListenerRegistration {
        // Uses the same inbox pattern as subscribeBox, on subscribe/{uid}/disassemble, mapped to
        // ProtocolDisassemble.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("disassemble")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeDisassemble.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeDisassemble.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolDisassemble::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeConsume(
        uid: String,
        callback: (ProtocolConsume) -> Unit
    ): ListenerRegistration {
        // Uses the same inbox pattern as subscribeBox, on subscribe/{uid}/consume, mapped to
        // ProtocolConsume.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("consume")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeConsume.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeConsume.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolConsume::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeEnchant(
        uid: String,
        callback: (ProtocolEnchant) -> Unit
    ): ListenerRegistration {
        // Uses the same inbox pattern as subscribeBox, on subscribe/{uid}/enchant, mapped to
        // ProtocolEnchant.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("enchant")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeEnchant.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeEnchant.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolEnchant::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeUpgrade(
        uid: String,
        callback: (ProtocolUpgrade) -> Unit
    ): ListenerRegistration {
        // Uses the same inbox pattern as subscribeBox, on subscribe/{uid}/upgrade, mapped to
        // ProtocolUpgrade.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("upgrade")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeUpgrade.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeUpgrade.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolUpgrade::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    /**
     * Same inbox pattern, but the callback receives the raw QueryDocumentSnapshot, so the caller
     * does its own mapping. The document is already scheduled for deletion when the callback runs.
     */
    fun subscribeFee(
        uid: String,
        callback: (QueryDocumentSnapshot) -> Unit
    ): ListenerRegistration = firestore
        .collection("subscribe")
        .document(uid)
        .collection("fee")
        .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
            if (firebaseFirestoreException != null) {
                logException("subscribeFee.listen.error", firebaseFirestoreException)
                return@addSnapshotListener
            }

            for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        dc.document.reference.delete()
                        logInfo("subscribeFee.ADDED: " + dc.document.data)
                        callback(dc.document)
                    }
                    else -> {
                    }
                }
            }
        }

    /**
     * Each added matching document is deleted, then stored as the user's current match, and passed
     * on only if it is recent enough.
     */
    fun subscribeMatching(
        uid: String,
        callback: (String) -> Unit
    ): ListenerRegistration {
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("matching")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeMatching.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeMatching.ADDED: " + dc.document.data)
                            val myApplication = Matching::class.java
                            // The match is stored in User.INSTANCE.matching before the age check,
                            // so even a match that has timed out replaces the current one.
                            // notifyMatchGame later reads enemyId from it.
                            User.INSTANCE.matching = dc.document.toObject(myApplication)!!

                            // 지금 시간에서 매칭된 시간 빼서 10초 이내인 경우에만 pass
                            val now = Date().time

                            // The age is measured in milliseconds against the device clock. A
                            // match from 4000 ms ago passes, while one from 12000 ms ago is only
                            // logged and the callback is not called.
                            val matchingGameDiff: Long = now - User.INSTANCE.matching?.timestamp?.time!!
                            if (matchingGameDiff > 10000L) {
                                logInfo(
                                    "subscribeMatching.MATCH_GAME_TIMEOUT: $matchingGameDiff"
                                )
                            } else {
                                // Turns are 0 or 1, and the opponent gets the other one: turn 0
                                // gives enemyTurn 1, and turn 1 gives 0. When turn is null,
                                // enemyTurn is left as it was.
                                if (User.INSTANCE.matching?.turn != null) {
                                    // 상대팀 턴 설정
                                    User.INSTANCE.matching?.enemyTurn = (User.INSTANCE.matching?.turn!! + 1) % 2
                                }
                                // The callback receives only the matching document's id.
                                // Everything else about the match stays in User.INSTANCE.matching.
                                dc.document.id.let(callback)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeReward(
        uid: String,
        callback: (QueryDocumentSnapshot) -> Unit
    ): ListenerRegistration {
        // Same inbox pattern as subscribeFee, on subscribe/{uid}/reward. The raw snapshot is
        // handed over after its deletion has started.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("reward")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeReward.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeReward.ADDED: " + dc.document.data)
                            callback(dc.document)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeAuth(
        uid: String,
        callback: (QueryDocumentSnapshot) -> Unit
    ): ListenerRegistration {
        // Unlike most listeners here, this one does not delete what it reports. Every newly
        // attached listener delivers all existing auth documents again, until enterWaitingRoom
        // deletes them.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("auth")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeAuth.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            logInfo("subscribeAuth.ADDED: " + dc.document.data)
                            callback(dc.document)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeLeaderboard(
        uid: String,
        callback: (QueryDocumentSnapshot) -> Unit
    ): ListenerRegistration {
        // Does not delete reported documents, so each newly attached listener delivers all
        // existing leaderboard documents again. Its log tags use the name
        // subscribeLeaderboardReward.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("leaderboard")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeLeaderboardReward.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            logInfo("subscribeLeaderboardReward.ADDED: " + dc.document.data)
                            callback(dc.document)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeProfile(
        uid: String,
        callback: (ProtocolProfile) -> Unit
    ): ListenerRegistration {
        // Same inbox pattern as subscribeBox, on subscribe/{uid}/profile, mapped to
        // ProtocolProfile.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("profile")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeProfile.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeProfile.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolProfile::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribePlayMatchGame(
        uid: String,
        callback: (ProtocolGame) -> Unit
    ): ListenerRegistration {
        // Listens on playMatchGame/{uid}/subscribe, the collection that the opponent's
        // notifyMatchGame writes into using this uid as enemyId. The parent document written by
        // savePlayMatchGameRef does not affect this subcollection.
        return firestore
            .collection("playMatchGame")
            .document(uid)
            .collection("subscribe")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeGame.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeGame.ADDED: " + dc.document.data)
                            val game = dc.document.toObject(ProtocolGame::class.java)
                            val now = Date().time
                            // The age is measured against the server timestamp that
                            // notifyMatchGame added. An event 30000 ms old is delivered, and one
                            // 70000 ms old is only logged and never reaches the callback.
                            val gameDiff: Long = now - game.timestamp?.time!!
                            if (gameDiff > 60000L) {
                                logInfo("subscribeMatchGame.MATCHING_NOTIFY_TIMEOUT: $gameDiff")
                            } else {
                                // Sets enemyTurn to the other of the two turns, as in
                                // subscribeMatching, before each game event is delivered.
                                if (User.INSTANCE.matching?.turn != null) {
                                    // 상대팀 턴 설정
                                    User.INSTANCE.matching?.enemyTurn = (User.INSTANCE.matching?.turn!! + 1) % 2
                                }
                                // key comes from the document id, which notifyMatchGame sets to
                                // AnalyticsEvent.key. The callback can therefore tell which event
                                // arrived.
                                game.key = dc.document.id
                                callback(game)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    fun subscribeMaking(
        uid: String,
        callback: (ProtocolMaking) -> Unit
    ): ListenerRegistration {
        // Same inbox pattern as subscribeBox, on subscribe/{uid}/making, mapped to ProtocolMaking.
        return firestore
            .collection("subscribe")
            .document(uid)
            .collection("making")
            .addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                if (firebaseFirestoreException != null) {
                    logException("subscribeMaking.listen.error", firebaseFirestoreException)
                    return@addSnapshotListener
                }

                for (dc: DocumentChange in querySnapshot!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            dc.document.reference.delete()
                            logInfo("subscribeMaking.ADDED: " + dc.document.data)
                            val protocol = dc.document.toObject(ProtocolMaking::class.java)
                            callback(protocol)
                        }
                        else -> {
                        }
                    }
                }
            }

    }

    /**
     * 친선 게임 참가하기.
     * */
    fun joinFriendshipGame(
        code: String,
        p2: MatchPlayer,
        callback: (DocumentReference?) -> Unit
    ) {
        // Merges p2 and updatedAt into the game that the code names, keeping p1, the scores and
        // the space that createFriendshipGame stored. If no game with that code exists, merge
        // creates a document that holds only p2 and updatedAt, and the callback still gets the
        // reference.
        val reference = firestore
            .collection("friendshipGame")
            .document(code)

        reference.set(
            hashMapOf(
                "p2" to p2,
                "updatedAt" to FieldValue.serverTimestamp()
            ),
            SetOptions.merge()
        )
            .addOnSuccessListener { callback.invoke(reference) }
            .addOnFailureListener {
                logException("joinFriendshipGame.err", it)
                callback.invoke(null)
            }
    }
}
