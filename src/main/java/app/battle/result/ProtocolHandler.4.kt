package app.battle.result

import android.content.Context
import android.os.Handler
import android.widget.Toast
import app.ads.FirestoreRepository
import app.bitmap.CoolTimeFormatter
import app.billiards.reward.ItemCatalog
import app.cue.CueData
import app.cue.CueRegistry
import app.dialog.GameDialog
import app.effect.ConfettiSource
import app.game.view.BattleRepository
import app.game.view.Screen
import app.glove.GloveData
import app.glove.GloveRepository
import inventory.InventoryManager
import inventory.ItemData
import app.scene.GameScene
import app.scene.LobbyScene
import app.scene.Scene
import app.feedback.Feedback
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.Event
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.auth.ProtocolAuth
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAchievement
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdBuff
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdCue
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdEarn
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolAdGold
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolChatTheme
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolLose
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolMission
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolPurchase
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolRestore
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolSack
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolShop
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolShopCueBuy
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolTakeLeaderboardReward
import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.ProtocolWin
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Connects the Firestore listeners to the game UI. Result documents are routed to their reward
 * handlers, and UI requests are posted to `handler` as EventCode message codes. It holds at most
 * one listener of each kind, and removeListeners drops all three.
 */
class ProtocolHandler(
    private val context: Context,
    private val root: GameScene,
    private val handler: Handler
) {
    private var userListener: ListenerRegistration? = null
    private var authListener: ListenerRegistration? = null
    private var rewardListener: ListenerRegistration? = null

    fun sendAppEvent(appEvent: EventCode) {
        handler.obtainMessage(appEvent.code).sendToTarget()
    }

    private fun onAchievement(achievement: ProtocolAchievement) {
        // A null `success` means the document carries no result yet, so nothing is dispatched.
        // Every reward handler below runs on Dispatchers.Default, which lets the listener callback
        // return at once.
        if (achievement.success == null) return

        GameLog.log("achievement.protocolAchievement: $achievement")
        CoroutineScope(Dispatchers.Default).launch {
            AchievementRewardCoroutine(achievement, this@ProtocolHandler)
        }
    }

    private fun onAdBuff(adBuff: ProtocolAdBuff) {
        if (adBuff.success == null) return

        GameLog.log("adBuff.protocolAdBuff: $adBuff")
        CoroutineScope(Dispatchers.Default).launch {
            AdBuffRewardCoroutine(adBuff, this@ProtocolHandler)
        }
    }

    private fun onAdCue(adCue: ProtocolAdCue) {
        if (adCue.success == null) return

        GameLog.log("adCue.protocolAdCue: $adCue")
        CoroutineScope(Dispatchers.Default).launch {
            CueHandlerCoroutine(adCue, this@ProtocolHandler)
        }
    }

    private fun onAdEarn(adEarn: ProtocolAdEarn) {
        if (adEarn.success == null) return

        GameLog.log("adEarn.protocolAdEarn: $adEarn")
        CoroutineScope(Dispatchers.Default).launch {
            EarnCueHandlerCoroutine(adEarn, this@ProtocolHandler)
        }
    }

    private fun onAdGold(adGold: ProtocolAdGold) {
        if (adGold.success == null) return

        GameLog.log("adGold.protocolAdGold: $adGold")
        CoroutineScope(Dispatchers.Default).launch {
            AdRewardHandler(adGold, this@ProtocolHandler)
        }
    }

    private fun showUpdateDialog() {
        // Listeners are removed before leaving for the logo scene, so later snapshots cannot act
        // behind the dialog.
        removeListeners()
        root.navigateTo(Scene.Logo)
        hideLoading()

        CoroutineScope(Dispatchers.Main).launch {
            GameDialog(context).apply {
                setTitle(text = context.getString(R.string.label_notice))
                setMessage(text = context.getString(R.string.label_version))
                // The dialog cannot be cancelled, so leaving it always goes through
                // AppUpdateHandler.
                cancelable(false)
                cancelOnTouchOutside(false)
                setPositiveButton(text = GameMode.Ok.localize(), click = AppUpdateHandler(this@ProtocolHandler))
                show()
            }
        }
    }

    private fun onChatTheme(chatTheme: ProtocolChatTheme) {
        if (chatTheme.success == null) return

        GameLog.log("shop.protocolChat: $chatTheme")
        CoroutineScope(Dispatchers.Default).launch {
            ChatThemeRewardHandler(chatTheme, this@ProtocolHandler)
        }
    }

    fun fetchData(uid: String?, count: Int = 1) {
        GameLog.log("fetch: $uid, count: $count")
        // Retry budget check. The first call uses count 1, and each empty-registry retry adds 1
        // after a 2 s delay. So five sync attempts (about 10 s of waiting in total) run before the
        // sixth call shows the error dialog.
        if (count > 5) {
            showErrorDialog(context.getString(R.string.dialog_undefined_error))
            return
        }

        // A null uid does nothing: no sync, no dialog, and the loading screen is not hidden.
        if (uid != null) {
            // Runs before every sync attempt, retries included, so LastMatchGame starts from its
            // initial state each time.
            LastMatchGame.initialize()
            CoroutineScope(Dispatchers.Default).launch {
                val repository = coroutineScope { PlayerSyncCoroutine(uid) }
                GameLog.log("fetch.completed: $repository")

                // A failure in one of the first five sync steps aborts the fetch
                repository.forEachIndexed { index, success ->
                    if (!success) {
                        // Index 0 goes to RefreshBattleState and indices 1–4 go to
                        // ShowWelcomeMessage. A false at index 5 or later matches no branch, so
                        // the fetch goes on.
                        when (index) {
                            0 -> {
                                withContext(Dispatchers.Main) { RefreshBattleState(this@ProtocolHandler) }
                                return@launch
                            }

                            1, 2, 3, 4 -> {
                                withContext(Dispatchers.Main) { ShowWelcomeMessage(this@ProtocolHandler) }
                                return@launch
                            }
                        }
                    }
                }

                // Both the cue and glove registries must hold entries before StartupCheck runs. If
                // either is empty, the sync is treated as incomplete and retried.
                if (CueRegistry.entries.isNotEmpty() && GloveRepository.entries.isNotEmpty()) {
                    withContext(Dispatchers.Main) { StartupCheck(this@ProtocolHandler) }
                } else {
                    GameLog.log("fetch.retry!!! item.size: ${InventoryManager.getItemSlots().size}")
                    delay(2000L)
                    // The retry starts a new coroutine through fetchData, and this one returns at
                    // once. That keeps the logging below from running on incomplete data.
                    fetchData(uid, count + 1)
                    return@launch
                }

                GameLog.log("fetch.User.exp: ${User.exp}")
                GameLog.log("fetch.User.createdAt: ${User.createdAt}")
                GameLog.log("fetch.User.chatTheme: ${User.chatTheme}")

                GameLog.log("fetch.StateGame.minVersion: ${StateGame.minVersion}")
                GameLog.log("fetch.StateGame.timeBonus: ${StateGame.timeBonus}")
                GameLog.log("fetch.StateGame.matching: ${StateGame.matching}")
                GameLog.log("fetch.StateGame.minLevel: ${StateGame.minLevel}")
                GameLog.log("fetch.StateGame.maxLevel: ${StateGame.maxLevel}")
                GameLog.log("fetch.StateGame.ai.fakeAngle: ${StateGame.ai?.fakeAngle}")
                GameLog.log("fetch.StateGame.ai.fakeSpin: ${StateGame.ai?.fakeSpin}")

                GameLog.log("fetch.ad.chalkChargedAt: ${Ad.chalkChargedAt}")
                GameLog.log("fetch.ad.cueChargedAt: ${Ad.cueChargedAt}")
                GameLog.log("fetch.Ad.earnAt: ${Ad.earnAt}")

                GameLog.log("fetch.Mission.beginner.level: ${Mission.beginner.level}")

                GameLog.log("fetch.LastMatchGame.ai: ${LastMatchGame.ai}")
                GameLog.log("fetch.LastMatchGame.reference: ${LastMatchGame.reference}")

                // Logs currencies always, and other items only when their count is above zero.
                InventoryManager.getItemSlots().forEach { slot ->
                    slot.item?.takeIf { InventoryManager.isCurrency(it.item) || it.value > 0L }?.let { booty ->
                        GameLog.log("fetch.item.${booty.item.name}: ${booty.value}")
                    }
                }

                CueRegistry.entries.forEach { cueData ->
                    cueData.cueData?.let { booty ->
                        GameLog.log("fetch.cue.${booty.cue.name}")
                    }
                }

                GloveRepository.entries.forEach { glove ->
                    glove.item?.let { booty ->
                        GameLog.log("fetch.glove.${booty.item.name}")
                    }
                }

                GameLog.log("fetch.fetchEvent.welcome: ${Event.welcome}")
                GameLog.log("fetch.fetchEvent.cow2021: ${Event.cow2021}")
            }
        }
    }

    fun hideLoading() {
        handler.obtainMessage(EventCode.HideLoading.code).sendToTarget()
    }

    private fun showErrorDialog(message: String) {
        // The loading screen is hidden first so it does not cover the dialog. The dialog can only
        // be closed through ErrorDialog.
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            GameDialog(context).apply {
                setMessage(text = CoolTimeFormatter.toSpanned(message))
                cancelable(false)
                cancelOnTouchOutside(false)
                setPositiveButton(text = GameMode.Ok.localize(), click = ErrorDialog(this@ProtocolHandler))
                show()
            }
        }
    }

    private fun onLeaderboard(leaderboard: ProtocolTakeLeaderboardReward) {
        if (leaderboard.success == null) return

        GameLog.log("leaderboard.protocol: $leaderboard")
        CoroutineScope(Dispatchers.Default).launch {
            RewardClaimCoroutine(leaderboard, this@ProtocolHandler)
        }
    }

    private fun onLose(protocolLose: ProtocolLose) {
        if (protocolLose.success == null) return

        GameLog.log("lose.protocolLose: $protocolLose")
        CoroutineScope(Dispatchers.Default).launch {
            LoseResultHandler(protocolLose, this@ProtocolHandler)
        }
    }

    private fun onMission(mission: ProtocolMission) {
        if (mission.success == null) return

        GameLog.log("mission.protocolMission: $mission")
        CoroutineScope(Dispatchers.Default).launch {
            MissionResultHandler(mission, this@ProtocolHandler)
        }
    }

    fun showAcquisition(table: String = "", map: Map<String, Long>) {
        // An empty map returns before the "new" flags are set, so no badges change.
        if (map.isEmpty()) return

        // All three flags are set whatever the table, so badges may show for categories that
        // received nothing.
        InventoryManager.newItems = true
        InventoryManager.newCues = true
        InventoryManager.newGloves = true
        val scene = root.currentScene
        if (scene is LobbyScene) {
            scene.refreshBadges()
        }

        val list = ArrayList<String>()
        // Keys missing from the matching catalog are skipped silently. If none match, the prompt
        // still shows with only the acquisition text.
        when (table) {
            "glove" -> {
                map.forEach { (key, value) ->
                    val data = ItemCatalog.gloveDefs[key] ?: return@forEach
                    list.add("${data.item.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                }
            }

            "item" -> {
                map.forEach { (key, value) ->
                    val data = ItemCatalog.itemDefs[key] ?: return@forEach
                    list.add("${data.item.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                }
            }

            "cue" -> {
                map.forEach { (key, value) ->
                    val data = ItemCatalog.cueDefs[key] ?: return@forEach
                    list.add("${data.cue.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                }
            }

            else -> {
                // With no table given, lookup order is item, then cue, then glove, so a key
                // present in more than one catalog shows as the item entry.
                map.forEach { (key, value) ->
                    when (val data = ItemCatalog.itemDefs[key] ?: ItemCatalog.cueDefs[key] ?: ItemCatalog.gloveDefs[key]) {
                        is ItemData -> list.add("${data.item.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                        is CueData -> list.add("${data.cue.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                        is GloveData -> list.add("${data.item.displayName}(${CoolTimeFormatter.formatCostValue(value)})")
                    }
                }
            }
        }

        // Entries are joined with ", ", for example two matches give "A(x), B(y) " followed by the
        // acquisition text. Tapping resets navigation to the inventory.
        root.showTapPrompt("${list.joinToString()} ${GameMode.Acquisition.localize()}") {
            root.resetAndNavigate(Scene.Inventory)
        }
    }

    private fun onPurchase(protocolPurchase: ProtocolPurchase) {
        if (protocolPurchase.success == null) return

        GameLog.log("purchased.protocolPurchase: $protocolPurchase")
        CoroutineScope(Dispatchers.Default).launch {
            PurchaseResultHandler(protocolPurchase, this@ProtocolHandler)
        }
    }

    private fun onRestore(restore: ProtocolRestore) {
        // Unlike the other results, restore is gated on `message` rather than `success`.
        if (restore.message == null) return

        GameLog.log("restore.protocolRestore: $restore")
        CoroutineScope(Dispatchers.Default).launch {
            root.showProgress()
            val data = coroutineScope { LoadUserDataScope() }
            root.hideProgress()
            // If any user-data load step fails, the scene is only refreshed. The loading screen
            // stays and no message is shown.
            if (!data.all { it }) {
                root.refreshScene()
            } else {
                hideLoading()

                Feedback.play("Pop")
                // "\\n" is a backslash followed by n, so the text splits on that two-character
                // sequence, not on real newlines. Each piece becomes a separate argument to
                // showMessageDialog.
                root.showMessageDialog(*restore.message!!.split("\\n").toTypedArray()) {}

                root.refreshScene()
            }
        }
    }

    private fun onSack(sack: ProtocolSack) {
        if (sack.success == null) return

        GameLog.log("sack.protocolSack: $sack")
        CoroutineScope(Dispatchers.Default).launch {
            SackRewardCoroutine(sack, this@ProtocolHandler)
        }
    }

    private fun showMessage(message: String) {
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            GameDialog(context).apply {
                setTitle(text = context.getString(R.string.label_notice))
                setMessage(text = CoolTimeFormatter.toSpanned(message))
                // Unlike the other dialogs, this one is cancelable and has no click handler.
                setPositiveButton(text = GameMode.Ok.localize())
                show()
            }
        }
    }

    private fun showMessageWithLogo(message: String) {
        // Same order as showUpdateDialog: stop the listeners, go to the logo scene, then show a
        // dialog that can only be closed with OK.
        removeListeners()
        root.navigateTo(Scene.Logo)
        hideLoading()

        CoroutineScope(Dispatchers.Main).launch {
            GameDialog(context).apply {
                setTitle(text = context.getString(R.string.label_notice))
                setMessage(text = CoolTimeFormatter.toSpanned(message))
                cancelable(false)
                cancelOnTouchOutside(false)
                setPositiveButton(text = GameMode.Ok.localize(), click = OnDialogResult(this@ProtocolHandler))
                show()
            }
        }
    }

    private fun onShop(shop: ProtocolShop) {
        if (shop.success == null) return

        GameLog.log("shop.protocolShop: $shop")
        CoroutineScope(Dispatchers.Default).launch {
            ShopResultHandler(shop, this@ProtocolHandler)
        }
    }

    private fun onShopCueBuy(shopCueBuy: ProtocolShopCueBuy) {
        if (shopCueBuy.success == null) return

        GameLog.log("shop.protocolShopCueBuy: $shopCueBuy")
        CoroutineScope(Dispatchers.Default).launch {
            CueBuyResultHandler(shopCueBuy, this@ProtocolHandler)
        }
    }

    // 애니메이션
    fun showConfetti(left: Float, right: Float, top: Float, bottom: Float, maxParticles: Int = 2000, emissionRate: Long = 50L, streamLifetime: Int = 0) {
        // Setup is stored before the message is posted, so the handler reads these values when it
        // starts the animation.
        ConfettiSource.setup(left, right, top, bottom, maxParticles, emissionRate, streamLifetime)
        handler.obtainMessage(EventCode.ShowConfettiAnimation.code).sendToTarget()
    }

    fun showLoading(loadingEvent: Screen = Screen.Default, timeoutMs: Long = 30000L) {
        // Timeout and stage are set before ShowLoading is posted so the handler uses them. The
        // default timeout is 30 000 ms, which is 30 s.
        BattleRepository.apply {
            setTimeoutMs(timeoutMs)
            setStage(loadingEvent)
        }
        handler.obtainMessage(EventCode.ShowLoading.code).sendToTarget()
    }

    fun subscribeAuth(uid: String) {
        GameLog.log("subscribeAuth: $uid")
        if (authListener == null) {
            // Only the first call subscribes. Later calls with a different uid are ignored until
            // removeListeners clears authListener.
            authListener = FirestoreRepository.subscribeAuth(uid) { document ->
                GameLog.log("subscribeAuth.document: ${document.id}")
                val protocolAuth = document.toObject(ProtocolAuth::class.java)!!
                when (document.id) {
                    // A document whose id equals User.adId is ignored.
                    User.adId -> {}
                    "block" -> {
                        // A "block" document without block == true changes nothing and is kept,
                        // not deleted.
                        if (protocolAuth.block == true) {
                            CoroutineScope(Dispatchers.Main).launch {
                                BlockToast(this@ProtocolHandler)
                            }
                            sendFinish()
                        }
                    }
                    "finish" -> {
                        document.reference.delete()
                        sendFinish()
                    }
                    else -> {
                        // Any id other than User.adId, "block" or "finish" is deleted before the
                        // banish toast is shown and the app finishes.
                        document.reference.delete()
                        GameLog.log("subscribeAuth.protocolAuth: ${protocolAuth.timestamp}")
                        CoroutineScope(Dispatchers.Main).launch {
                            BanishToast(this@ProtocolHandler)
                        }
                        sendFinish()
                    }
                }
            }
        }
    }

    fun sendFinish() {
        handler.obtainMessage(EventCode.Finish.code).sendToTarget()
    }

    fun hideConfetti() {
        handler.obtainMessage(EventCode.HideConfettiAnimation.code).sendToTarget()
    }

    fun fetchFirebase(first: Boolean = false) {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser == null) {
            GameLog.log("fetchFirebase.auth.currentUser = null")
            login2()
        } else {
            val uid = auth.currentUser?.uid
            GameLog.log("fetchFirebase.uid: $uid, first: $first")
            // On the first call the loading screen is not shown, and user observation starts only
            // after a 3 s delay.
            if (first) {
                CoroutineScope(Dispatchers.Default).launch {
                    delay(3000L)
                    observeUserData(uid)
                }
            } else {
                showLoading()
                observeUserData(uid)
            }
        }
    }

    fun login2() {
        GameLog.log("login()")
        removeListeners()
        showLoading(Screen.CreateUser)
        handler.obtainMessage(EventCode.SignIn.code).sendToTarget()
    }

    fun signOut() {
        // Achievements are cleared and listeners removed before the message is posted, so no
        // snapshot for the old account is handled afterwards.
        User.achievements = null
        removeListeners()
        showLoading()
        handler.obtainMessage(EventCode.SignOut.code).sendToTarget()
    }

    fun purchase(productId: String) {
        // The product id travels as the message's `obj`.
        handler.obtainMessage(EventCode.Purchase.code, productId).sendToTarget()
    }

    fun reSignIn() {
        // Same order as signOut.
        User.achievements = null
        removeListeners()
        showLoading()
        handler.obtainMessage(EventCode.ReSignIn.code).sendToTarget()
    }

    fun showToast() {
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(context, context.getString(R.string.toast_duplicate_name), Toast.LENGTH_SHORT).show()
        }
    }

    fun requestReview() {
        handler.obtainMessage(EventCode.RequestReview.code).sendToTarget()
    }

    private fun observeRewards() {
        if (rewardListener == null) {
            // Needs User.uid to be set, so this can only run after sign-in.
            rewardListener = FirestoreRepository.subscribeReward(User.uid!!) { document ->
                GameLog.log("observeReward.document: ${document.id}")
                // The document id selects the protocol type. Documents flagged `test` are skipped,
                // and unknown ids are ignored.
                when (document.id) {
                    "achievement" -> document.toObject(ProtocolAchievement::class.java)!!
                        .apply { if (test.not()) onAchievement(this) }

                    "adBuff" -> document.toObject(ProtocolAdBuff::class.java)!!
                        .apply { if (test.not()) onAdBuff(this) }

                    "adCue" -> document.toObject(ProtocolAdCue::class.java)!!
                        .apply { if (test.not()) onAdCue(this) }

                    "adEarn" -> document.toObject(ProtocolAdEarn::class.java)!!
                        .apply { if (test.not()) onAdEarn(this) }

                    "adGold" -> document.toObject(ProtocolAdGold::class.java)!!
                        .apply { if (test.not()) onAdGold(this) }

                    "chatTheme" -> document.toObject(ProtocolChatTheme::class.java)!!
                        .apply { if (test.not()) onChatTheme(this) }

                    "leaderboard" -> document.toObject(ProtocolTakeLeaderboardReward::class.java)!!
                        .apply { if (test.not()) onLeaderboard(this) }

                    "lose" -> document.toObject(ProtocolLose::class.java)!!
                        .apply { if (test.not()) onLose(this) }

                    "mission" -> document.toObject(ProtocolMission::class.java)!!
                        .apply { if (test.not()) onMission(this) }

                    "purchase" -> document.toObject(ProtocolPurchase::class.java)!!
                        .apply { if (test.not()) onPurchase(this) }

                    "restore" -> document.toObject(ProtocolRestore::class.java)!!
                        .apply { if (test.not()) onRestore(this) }

                    "sack" -> document.toObject(ProtocolSack::class.java)!!
                        .apply { if (test.not()) onSack(this) }

                    "shop" -> document.toObject(ProtocolShop::class.java)!!
                        .apply { if (test.not()) onShop(this) }

                    "shopCueBuy" -> document.toObject(ProtocolShopCueBuy::class.java)!!
                        .apply { if (test.not()) onShopCueBuy(this) }

                    "win" -> document.toObject(ProtocolWin::class.java)!!
                        .apply { if (test.not()) onWin(this) }
                }
            }
        }
    }

    /**
     * The null check keeps repeated fetchFirebase calls from stacking user subscriptions.
     */
    private fun observeUserData(uid: String?) {
        if (userListener == null) {
            // Only the first snapshot starts fetchData. Later user updates on the same
            // subscription never trigger another fetch, because `started` stays true for the life
            // of this listener.
            var started = false
            userListener = FirestoreRepository.subscribeUser({
                if (!started) {
                    started = true
                    fetchData(uid)
                }
            }) {
                // The second callback sends the app back through sign-in, which also removes all
                // listeners.
                login2()
            }
        }
    }

    private fun observeLastMatch() {
        val reference = LastMatchGame.reference
        val space = LastMatchGame.space
        val ai = LastMatchGame.ai ?: false
        val bigGame = LastMatchGame.bigGame ?: false
        // The match reference is saved only when both reference and space are set. Missing ai and
        // bigGame flags count as false.
        if (reference != null && space != null) {
            FirestoreRepository.savePlayMatchGameRef(reference.path, space, ai, bigGame) { }
        }
    }

    private fun onWin(win: ProtocolWin) {
        if (win.success == null) return

        GameLog.log("win.protocolWin: $win")
        CoroutineScope(Dispatchers.Default).launch {
            WinRewardCoroutine(win, this@ProtocolHandler)
        }
    }

    fun removeListeners() {
        userListener?.remove()
        authListener?.remove()
        rewardListener?.remove()
        // Fields are reset to null so the subscribe functions' null checks allow subscribing
        // again.
        userListener = null
        authListener = null
        rewardListener = null
    }
}
