/*
 * Connects Firestore snapshot listeners to the game's scenes, dialogs and toasts. Three listener
 * registrations feed documents into handlers: user state, auth commands and per-type reward
 * results. Each reward handler ignores documents whose result flag is still null. Otherwise it
 * launches a coroutine on Dispatchers.Default that reloads the affected data from
 * FirestoreRepository, plays a sound, shows acquired items and ends by refreshing root. Work the
 * host must do, such as showing the loading overlay, confetti, sign-in, sign-out, purchase and
 * finish, is posted to the supplied Handler as a message whose what is an EventCode code. Startup
 * runs fetchFirebase, then observeUserData, then fetchData. removeListeners must run before a
 * subscription can be registered again.
 */
package app.battle.result

import android.content.Context
import android.os.Handler
import android.widget.Toast
import app.achievement.AchievementType
import app.ads.FirestoreRepository
import app.bitmap.TextFormatter
import app.billiards.reward.ItemCatalog
import app.cue.AbilityValue
import app.cue.CueCard
import app.cue.CueRegistry
import app.dialog.LevelUpScreen
import app.effect.ConfettiSource
import app.feedback.Feedback
import app.game.view.SceneFactory
import app.game.view.Screen
import app.scene.GameScene
import app.scene.GameScreen
import app.scene.MainScene
import app.scene.SceneType
import app.scene.ShopScene
import com.afollestad.materialdialogs.MaterialDialog
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.Event
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.Record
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
import glove.GloveData
import glove.GloveRepository
import inventory.InventoryManager
import inventory.ItemData
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context supplies string resources and is the owner of every dialog and toast. root is the scene
 * host that each result path refreshes or navigates. handler receives every EventCode message this
 * class posts.
 */
class ProtocolHandler(
    val context: Context,
    val root: GameScene,
    val handler: Handler
) {
    /**
     * Set by observeUserData. A null value means no user-state subscription is active, and it is
     * the only state in which observeUserData registers one.
     */
    private var userListener: ListenerRegistration? = null
    /**
     * Set by subscribeAuth and cleared only by removeListeners. While it is non-null, further
     * subscribeAuth calls do nothing.
     */
    private var authListener: ListenerRegistration? = null
    /**
     * Set by observeRewards. Every reward document reaches the on* handlers only through this
     * registration.
     */
    private var rewardListener: ListenerRegistration? = null

    /**
     * Posts an empty message whose what field is the event's code. The Handler's owner acts on it
     * later on that Handler's looper, not within this call.
     */
    fun sendAppEvent(appEvent: EventCode) {
        handler.obtainMessage(appEvent.code).sendToTarget()
    }

    /**
     * A null success flag means the document has no result yet, so nothing happens. Otherwise the
     * work runs in a new CoroutineScope that removeListeners does not cancel, so it can finish
     * after the listeners are gone. The sibling on* handlers below follow the same pattern.
     */
    private fun onAchievement(achievement: ProtocolAchievement) {
        if (achievement.success == null) return

        GlobalSettings.logInfo("achievement.protocolAchievement: $achievement")
        CoroutineScope(Dispatchers.Default).launch {
            achievementRewardCoroutine(achievement)
        }
    }

    /**
     * A failure with remaining cool time shows that time. A success reloads the ad document and
     * resets the training cooldown on the main scene.
     */
    private fun onAdBuff(adBuff: ProtocolAdBuff) {
        if (adBuff.success == null) return

        GlobalSettings.logInfo("adBuff.protocolAdBuff: $adBuff")
        CoroutineScope(Dispatchers.Default).launch {
            adBuffRewardCoroutine(adBuff)
        }
    }

    /**
     * Hands the result to cueHandlerCoroutine on Dispatchers.Default once success is set to true
     * or false.
     */
    private fun onAdCue(adCue: ProtocolAdCue) {
        if (adCue.success == null) return

        GlobalSettings.logInfo("adCue.protocolAdCue: $adCue")
        CoroutineScope(Dispatchers.Default).launch {
            cueHandlerCoroutine(adCue)
        }
    }

    /**
     * Hands the result to earnCueHandlerCoroutine once success is set to true or false.
     */
    private fun onAdEarn(adEarn: ProtocolAdEarn) {
        if (adEarn.success == null) return

        GlobalSettings.logInfo("adEarn.protocolAdEarn: $adEarn")
        CoroutineScope(Dispatchers.Default).launch {
            earnCueHandlerCoroutine(adEarn)
        }
    }

    /**
     * AdRewardHandler is constructed and then invoked at once through its invoke operator, inside
     * the launched coroutine.
     */
    private fun onAdGold(adGold: ProtocolAdGold) {
        if (adGold.success == null) return

        GlobalSettings.logInfo("adGold.protocolAdGold: $adGold")
        CoroutineScope(Dispatchers.Default).launch {
            AdRewardHandler(adGold, this@ProtocolHandler)()
        }
    }

    /**
     * Listeners are removed before leaving for the logo scene, so no later snapshot can drive the
     * other handlers. The dialog cannot be cancelled or dismissed by touching outside it. Its only
     * exit is the OK button, which runs AppUpdateHandler.
     */
    internal fun showUpdateDialog() {
        removeListeners()
        root.navigateTo(SceneType.Logo)
        hideLoading()

        CoroutineScope(Dispatchers.Main).launch {
            MaterialDialog(context).apply {
                title(text = context.getString(R.string.label_notice))
                message(text = context.getString(R.string.label_version))
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(text = GameMode.Ok.localize(), click = AppUpdateHandler(this@ProtocolHandler))
                show()
            }
        }
    }

    /**
     * Runs ChatThemeRewardHandler off the main thread once a result is present.
     */
    private fun onChatTheme(chatTheme: ProtocolChatTheme) {
        if (chatTheme.success == null) return

        GlobalSettings.logInfo("shop.protocolChat: $chatTheme")
        CoroutineScope(Dispatchers.Default).launch {
            ChatThemeRewardHandler(chatTheme, this@ProtocolHandler)()
        }
    }

    /**
     * count is the attempt number and starts at 1. Attempts 1 to 5 sync. A call with 6 shows the
     * undefined-error dialog instead. For example, if the cue registry stays empty, the calls run
     * with counts 1, 2, 3, 4 and 5, each 2 s apart, and the sixth call shows the dialog. A null
     * uid does nothing and shows no dialog.
     */
    fun fetchData(uid: String?, count: Int = 1) {
        GlobalSettings.logInfo("fetch: $uid, count: $count")
        if (count > 5) {
            showErrorDialog(context.getString(R.string.dialog_undefined_error))
            return
        }

        if (uid != null) {
            LastMatchGame.INSTANCE.initialize()
            CoroutineScope(Dispatchers.Default).launch {
                // coroutineScope waits for PlayerSyncCoroutine and any child work it starts. The
                // result is walked in order as one success flag per sync step.
                val repository = coroutineScope { PlayerSyncCoroutine(uid) }
                GlobalSettings.logInfo("fetch.completed: $repository")

                // A failure in one of the first five sync steps aborts the fetch
                repository.forEachIndexed { index, success ->
                    if (!success) {
                        // Only the first failing step acts, because each branch returns from the
                        // launch. Step 0 leads to RefreshBattleState. Steps 1 to 4 lead to
                        // ShowWelcomeMessage. A failure at index 5 or later matches no branch, so
                        // the fetch carries on.
                        when (index) {
                            0 -> {
                                withContext(Dispatchers.Main) { RefreshBattleState(this@ProtocolHandler)() }
                                return@launch
                            }

                            1, 2, 3, 4 -> {
                                withContext(Dispatchers.Main) { ShowWelcomeMessage(this@ProtocolHandler)() }
                                return@launch
                            }
                        }
                    }
                }

                // Readiness requires both the cue registry and the glove list to be non-empty.
                // StartupCheck then runs on the main thread. If either list is empty, the whole
                // sync is retried.
                if (CueRegistry.instance.entries.isNotEmpty() && GloveRepository.gloves.isNotEmpty()) {
                    withContext(Dispatchers.Main) { StartupCheck(this@ProtocolHandler)() }
                } else {
                    GlobalSettings.logInfo("fetch.retry!!! item.size: ${InventoryManager.INSTANCE.itemSlots.size}")
                    // The retry does not reuse this coroutine. fetchData launches a fresh one with
                    // the next count, and this one returns.
                    delay(2000L)
                    fetchData(uid, count + 1)
                    return@launch
                }

                // From here to the end of the block, the code only logs the loaded state and
                // changes nothing.
                GlobalSettings.logInfo("fetch.User.exp: ${User.INSTANCE.exp}")
                GlobalSettings.logInfo("fetch.User.createdAt: ${User.INSTANCE.createdAt}")
                GlobalSettings.logInfo("fetch.User.chatTheme: ${User.INSTANCE.chatTheme}")

                GlobalSettings.logInfo("fetch.StateGame.minVersion: ${StateGame.INSTANCE.minVersion}")
                GlobalSettings.logInfo("fetch.StateGame.timeBonus: ${StateGame.INSTANCE.timeBonus}")
                GlobalSettings.logInfo("fetch.StateGame.matching: ${StateGame.INSTANCE.matching}")
                GlobalSettings.logInfo("fetch.StateGame.minLevel: ${StateGame.INSTANCE.minLevel}")
                GlobalSettings.logInfo("fetch.StateGame.maxLevel: ${StateGame.INSTANCE.maxLevel}")
                GlobalSettings.logInfo("fetch.StateGame.ai.fakeAngle: ${StateGame.INSTANCE.ai?.fakeAngle}")
                GlobalSettings.logInfo("fetch.StateGame.ai.fakeSpin: ${StateGame.INSTANCE.ai?.fakeSpin}")

                GlobalSettings.logInfo("fetch.ad.chalkChargedAt: ${Ad.INSTANCE.chalkChargedAt}")
                GlobalSettings.logInfo("fetch.ad.cueChargedAt: ${Ad.INSTANCE.cueChargedAt}")
                GlobalSettings.logInfo("fetch.Ad.earnAt: ${Ad.INSTANCE.earnAt}")

                GlobalSettings.logInfo("fetch.Mission.beginner.level: ${Mission.beginner.level}")

                GlobalSettings.logInfo("fetch.LastMatchGame.ai: ${LastMatchGame.INSTANCE.ai}")
                GlobalSettings.logInfo("fetch.LastMatchGame.reference: ${LastMatchGame.INSTANCE.reference}")

                // Only currency items, or items with a count above zero, are logged.
                InventoryManager.INSTANCE.itemSlots.forEach { slot ->
                    slot.item?.takeIf { InventoryManager.INSTANCE.isCurrency(it.item) || it.value > 0L }?.let { booty ->
                        GlobalSettings.logInfo("fetch.item.${booty.item.name}: ${booty.value}")
                    }
                }

                // Every registry entry is cast to CueCard. An entry of any other type throws
                // ClassCastException here, after StartupCheck has already been posted.
                CueRegistry.instance.entries.forEach { cueData ->
                    (cueData as CueCard).cueData?.let { booty ->
                        GlobalSettings.logInfo("fetch.cue.${booty.cue.name}")
                    }
                }

                GloveRepository.gloves.forEach { glove ->
                    GlobalSettings.logInfo("fetch.glove.${glove.item.name}")
                }

                GlobalSettings.logInfo("fetch.fetchEvent.welcome: ${Event.INSTANCE.welcome}")
                GlobalSettings.logInfo("fetch.fetchEvent.cow2021: ${Event.INSTANCE.cow2021}")
            }
        }
    }

    /**
     * Posts HideLoading. Many paths call it more than once, so the message's handler receives
     * repeated hide events.
     */
    fun hideLoading() {
        handler.obtainMessage(EventCode.HideLoading.code).sendToTarget()
    }

    /**
     * Both closeDialog and restoreGame only hide the loading overlay.
     */
    fun closeDialog() = hideLoading()

    fun restoreGame() = hideLoading()

    /**
     * The message is rendered through TextFormatter's toSpanned. The dialog cannot be cancelled,
     * and OK runs OnDialogResult, which posts Finish. An error shown here therefore always ends
     * with the finish event.
     */
    internal fun showErrorDialog(message: String) {
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            MaterialDialog(context).apply {
                message(text = TextFormatter.shared.toSpanned(message))
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(text = GameMode.Ok.localize(), click = OnDialogResult(this@ProtocolHandler))
                show()
            }
        }
    }

    /**
     * Runs only when the leaderboard result document carries a success value.
     */
    private fun onLeaderboard(leaderboard: ProtocolTakeLeaderboardReward) {
        if (leaderboard.success == null) return

        GlobalSettings.logInfo("leaderboard.protocol: $leaderboard")
        CoroutineScope(Dispatchers.Default).launch {
            RewardClaimCoroutine(leaderboard, this@ProtocolHandler)
        }
    }

    /**
     * A lose result with no success value is ignored. Otherwise loseResultHandler runs off the
     * main thread.
     */
    private fun onLose(protocolLose: ProtocolLose) {
        if (protocolLose.success == null) return

        GlobalSettings.logInfo("lose.protocolLose: $protocolLose")
        CoroutineScope(Dispatchers.Default).launch {
            loseResultHandler(protocolLose)
        }
    }

    /**
     * Mission results go to missionResultHandler once success is set.
     */
    private fun onMission(mission: ProtocolMission) {
        if (mission.success == null) return

        GlobalSettings.logInfo("mission.protocolMission: $mission")
        CoroutineScope(Dispatchers.Default).launch {
            missionResultHandler(mission)
        }
    }

    /**
     * An empty map returns before any flag is set. Otherwise all three new-content flags are
     * raised, whatever the table, and the main scene's badges are refreshed. table chooses the
     * catalog: "glove" uses cueTipDefs, "item" uses itemDefs and "cue" uses tableSkinDefs. Any
     * other value searches all three. Each entry becomes a display name with its count, for
     * example "Name(3)" for a value of 3.
     */
    fun showAcquisition(table: String = "", map: Map<String, Long>) {
        if (map.isEmpty()) return

        InventoryManager.INSTANCE.newItems = true
        InventoryManager.INSTANCE.newCues = true
        InventoryManager.INSTANCE.newGloves = true
        val scene = root.currentSceneValue
        if (scene is MainScene) {
            scene.refreshBadges()
        }

        val list = ArrayList<String>()
        when (table) {
            "glove" -> {
                // A key missing from the catalog is skipped. A key whose entry has a different
                // type makes the as cast throw instead of being skipped. The same holds for the
                // "item" and "cue" branches.
                map.forEach { (key, value) ->
                    val data = ItemCatalog.INSTANCE.cueTipDefs[key] as GloveData? ?: return@forEach
                    list.add("${data.item.displayName}(${TextFormatter.shared.formatLong(value)})")
                }
            }

            "item" -> {
                map.forEach { (key, value) ->
                    val data = ItemCatalog.INSTANCE.itemDefs[key] as ItemData? ?: return@forEach
                    list.add("${data.item.displayName}(${TextFormatter.shared.formatLong(value)})")
                }
            }

            "cue" -> {
                map.forEach { (key, value) ->
                    val data = ItemCatalog.INSTANCE.tableSkinDefs[key] as AbilityValue? ?: return@forEach
                    list.add("${data.cue.displayName}(${TextFormatter.shared.formatLong(value)})")
                }
            }

            else -> {
                // The lookup order is itemDefs, then tableSkinDefs, then cueTipDefs, and the first
                // non-null entry wins. If that entry matches none of the three types, the key adds
                // nothing to the list.
                map.forEach { (key, value) ->
                    when (val data = ItemCatalog.INSTANCE.itemDefs[key] ?: ItemCatalog.INSTANCE.tableSkinDefs[key] ?: ItemCatalog.INSTANCE.cueTipDefs[key]) {
                        is ItemData -> list.add("${data.item.displayName}(${TextFormatter.shared.formatLong(value)})")
                        is AbilityValue -> list.add("${data.cue.displayName}(${TextFormatter.shared.formatLong(value)})")
                        is GloveData -> list.add("${data.item.displayName}(${TextFormatter.shared.formatLong(value)})")
                    }
                }
            }
        }

        // joinToString uses ", " between entries. If every key was skipped, the prompt shows only
        // the localized acquisition word. Tapping it resets the scene stack and opens the
        // inventory.
        root.showTapPrompt("${list.joinToString()} ${GameMode.Acquisition.localize()}") {
            root.resetAndNavigate(SceneType.Inventory)
        }
    }

    /**
     * Purchase results are handled by PurchaseResultHandler whenever success is present, true or
     * false.
     */
    private fun onPurchase(protocolPurchase: ProtocolPurchase) {
        if (protocolPurchase.success == null) return

        GlobalSettings.logInfo("purchased.protocolPurchase: $protocolPurchase")
        CoroutineScope(Dispatchers.Default).launch {
            PurchaseResultHandler(this@ProtocolHandler, protocolPurchase)()
        }
    }

    /**
     * Unlike the other handlers, this one is gated on message rather than success. A restore
     * document with no message is ignored.
     */
    private fun onRestore(restore: ProtocolRestore) {
        if (restore.message == null) return

        GlobalSettings.logInfo("restore.protocolRestore: $restore")
        CoroutineScope(Dispatchers.Default).launch {
            showLoading()
            // invoke is a member extension of LoadUserDataScope. with brings it into scope, and
            // this@coroutineScope supplies the CoroutineScope receiver for its async calls.
            val data = coroutineScope { with(LoadUserDataScope()) { this@coroutineScope.invoke() } }
            hideLoading()
            // If any user-data load step fails, the scene is only refreshed and no message is
            // shown.
            if (!data.all { it }) {
                root.refresh()
            } else {
                hideLoading()

                Feedback.play("Pop")
                // "\\n" is a backslash followed by n, so the text splits on that two-character
                // sequence, not on real newlines. Each piece becomes one line of the message
                // dialog.
                root.showMessageDialog(restore.message!!.split("\\n").toTypedArray()) {}

                root.refresh()
            }
        }
    }

    /**
     * Sack results are handled by TakeRewardHandler once success is set.
     */
    private fun onSack(sack: ProtocolSack) {
        if (sack.success == null) return

        GlobalSettings.logInfo("sack.protocolSack: $sack")
        CoroutineScope(Dispatchers.Default).launch {
            TakeRewardHandler(this@ProtocolHandler, sack)()
        }
    }

    /**
     * Unlike the other dialogs, this one can be cancelled. Its OK button only dismisses it, with
     * no finish event.
     */
    internal fun showMessage(message: String) {
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            MaterialDialog(context).apply {
                title(text = context.getString(R.string.label_notice))
                message(text = TextFormatter.shared.toSpanned(message))
                positiveButton(text = GameMode.Ok.localize())
                show()
            }
        }
    }

    /**
     * Follows the same order as showUpdateDialog: listeners off, logo scene, hide loading. OK here
     * runs OnDialogResult, so dismissing the notice finishes through sendFinish.
     */
    internal fun showMessageWithLogo(message: String) {
        removeListeners()
        root.navigateTo(SceneType.Logo)
        hideLoading()

        CoroutineScope(Dispatchers.Main).launch {
            MaterialDialog(context).apply {
                title(text = context.getString(R.string.label_notice))
                message(text = TextFormatter.shared.toSpanned(message))
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(text = GameMode.Ok.localize(), click = OnDialogResult(this@ProtocolHandler))
                show()
            }
        }
    }

    /**
     * Shop results are passed to PurchaseResultHandler2 inside a Default-dispatcher coroutine.
     */
    private fun onShop(shop: ProtocolShop) {
        if (shop.success == null) return

        GlobalSettings.logInfo("shop.protocolShop: $shop")
        CoroutineScope(Dispatchers.Default).launch {
            PurchaseResultHandler2(shop, this@ProtocolHandler)
        }
    }

    /**
     * Cue purchases from the shop are passed to CueBuyResultHandler once success is set.
     */
    private fun onShopCueBuy(shopCueBuy: ProtocolShopCueBuy) {
        if (shopCueBuy.success == null) return

        GlobalSettings.logInfo("shop.protocolShopCueBuy: $shopCueBuy")
        CoroutineScope(Dispatchers.Default).launch {
            CueBuyResultHandler(shopCueBuy, this@ProtocolHandler)
        }
    }

    // 애니메이션
    fun showConfetti(xRatio: Float, yRatio: Float, spreadWidth: Float, spreadHeight: Float, particlesPerSecond: Int = 2000, emittingTime: Long = 50L, particleCount: Int = 0) {
        // ConfettiSource is configured before the message is posted, so the parameters are in
        // place when the handler processes ShowConfettiAnimation. With the defaults, particles are
        // emitted at 2000 per second for 50 ms.
        ConfettiSource.setup(xRatio, yRatio, spreadWidth, spreadHeight, particlesPerSecond, emittingTime, particleCount)
        handler.obtainMessage(EventCode.ShowConfettiAnimation.code).sendToTarget()
    }

    /**
     * The timeout and stage are stored on SceneFactory before ShowLoading is posted. The default
     * timeout is 30000 ms, which is 30 s.
     */
    @JvmOverloads
    fun showLoading(loadingEvent: Screen = Screen.Default, timeoutMs: Long = 30000L) {
        SceneFactory.INSTANCE.apply {
            setTimeoutMs(timeoutMs)
            setStage(loadingEvent)
        }
        handler.obtainMessage(EventCode.ShowLoading.code).sendToTarget()
    }

    /**
     * Registers once per listener lifetime. Each auth document's id selects the action. The id
     * equal to the user's adId is ignored. "block" finishes only when block is true. "finish"
     * deletes the document and finishes. Any other id is deleted, a BanishToast is launched and
     * the app finishes. Because the adId case comes first, it takes precedence if adId equals
     * "block" or "finish". The !! on toObject throws for a snapshot with no data.
     */
    fun subscribeAuth(uid: String) {
        GlobalSettings.logInfo("subscribeAuth: $uid")
        if (authListener == null) {
            authListener = FirestoreRepository.subscribeAuth(uid) { document ->
                GlobalSettings.logInfo("subscribeAuth.document: ${document.id}")
                val protocolAuth = document.toObject(ProtocolAuth::class.java)!!
                when (document.id) {
                    User.INSTANCE.adId -> {}
                    "block" -> {
                        if (protocolAuth.block == true) {
                            CoroutineScope(Dispatchers.Main).launch {
                                BlockToast(this@ProtocolHandler)
                            }
                            // Finish is posted right away and does not wait for the toast
                            // coroutine launched just above.
                            sendFinish()
                        }
                    }
                    "finish" -> {
                        // Deleting the command document first means a later subscription will not
                        // see the same finish command again.
                        document.reference.delete()
                        sendFinish()
                    }
                    else -> {
                        document.reference.delete()
                        GlobalSettings.logInfo("subscribeAuth.protocolAuth: ${protocolAuth.timestamp}")
                        CoroutineScope(Dispatchers.Main).launch {
                            BanishToast(this@ProtocolHandler)
                        }
                        sendFinish()
                    }
                }
            }
        }
    }

    /**
     * Finish is a plain message with no argument. This method also backs OnDialogResult.
     */
    fun sendFinish() {
        handler.obtainMessage(EventCode.Finish.code).sendToTarget()
    }

    /**
     * Posts HideConfettiAnimation. It is independent of any showConfetti timing.
     */
    fun hideConfetti() {
        handler.obtainMessage(EventCode.HideConfettiAnimation.code).sendToTarget()
    }

    /**
     * With no signed-in user, the sign-in flow starts through login2. With first true,
     * subscription starts after a 3 s delay on Dispatchers.Default and no loading overlay is
     * shown. Otherwise the overlay is shown and subscription starts at once. observeUserData
     * requires the uid, which is non-null here because currentUser was checked.
     */
    fun fetchFirebase(first: Boolean = false) {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser == null) {
            GlobalSettings.logInfo("fetchFirebase.auth.currentUser = null")
            login2()
        } else {
            val uid = auth.currentUser?.uid
            GlobalSettings.logInfo("fetchFirebase.uid: $uid, first: $first")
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

    /**
     * Listeners are removed before SignIn is posted, so the next fetchFirebase can register them
     * again. The loading stage is set to Screen.CreateUser.
     */
    fun login2() {
        GlobalSettings.logInfo("login()")
        removeListeners()
        showLoading(Screen.CreateUser)
        handler.obtainMessage(EventCode.SignIn.code).sendToTarget()
    }

    /**
     * Achievements are cleared and listeners removed before SignOut is posted. No snapshot for the
     * old account can then reach the handlers.
     */
    fun signOut() {
        User.INSTANCE.achievements = null
        removeListeners()
        showLoading()
        handler.obtainMessage(EventCode.SignOut.code).sendToTarget()
    }

    /**
     * productId travels as the message's obj. The Handler's owner reads it there.
     */
    fun purchase(productId: String) {
        handler.obtainMessage(EventCode.Purchase.code, productId).sendToTarget()
    }

    /**
     * Follows the same order as signOut but posts ReSignIn.
     */
    fun reSignIn() {
        User.INSTANCE.achievements = null
        removeListeners()
        showLoading()
        handler.obtainMessage(EventCode.ReSignIn.code).sendToTarget()
    }

    /**
     * Always shows the duplicate-name toast, on the main thread, after hiding the loading overlay.
     */
    fun showToast() {
        hideLoading()
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(context, context.getString(R.string.toast_duplicate_name), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts RequestReview. The in-app review itself is run by the Handler's owner.
     */
    fun requestReview() {
        handler.obtainMessage(EventCode.RequestReview.code).sendToTarget()
    }

    /**
     * Requires User.INSTANCE.uid to be set, or the !! throws. Each known document id is decoded
     * into its protocol type. Documents whose test flag is true are dropped. Ids not listed are
     * ignored. The same document can arrive again on each change, and the handlers only skip it
     * while success is null.
     */
    internal fun observeRewards() {
        if (rewardListener == null) {
            rewardListener = FirestoreRepository.subscribeReward(User.INSTANCE.uid!!) { document ->
                GlobalSettings.logInfo("observeReward.document: ${document.id}")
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
     * A null uid throws only when no listener exists yet. The trailing callback passed to
     * subscribeStateServer restarts sign-in through login2.
     */
    private fun observeUserData(uid: String?) {
        if (userListener == null) {
            // Only the first snapshot that passes StateServerCallback's checks starts fetchData.
            // Later updates on the same subscription never trigger another fetch, because its
            // `fetched` flag stays true for the life of this listener.
            userListener = FirestoreRepository.subscribeStateServer(StateServerCallback(BooleanRef(), this, uid!!)) {
                login2()
            }
        }
    }

    /**
     * The completion callback is empty, so the result of winGameForDefeat is not checked here.
     */
    internal fun observeLastMatch() {
        val reference = LastMatchGame.INSTANCE.reference
        val space = LastMatchGame.INSTANCE.space
        val ai = LastMatchGame.INSTANCE.ai ?: false
        val bigGame = LastMatchGame.INSTANCE.bigGame ?: false
        // An unfinished match is forfeited only when both reference and space are set. Missing ai
        // and bigGame flags count as false.
        if (reference != null && space != null) {
            FirestoreRepository.winGameForDefeat(reference.path, space, ai, bigGame) { }
        }
    }

    private fun onWin(win: ProtocolWin) {
        if (win.success == null) return

        GlobalSettings.logInfo("win.protocolWin: $win")
        CoroutineScope(Dispatchers.Default).launch {
            winRewardCoroutine(win)
        }
    }

    /**
     * Each registration is removed and then nulled. Calling this again only repeats no-ops.
     * Nulling is what lets the observe and subscribe methods register again.
     */
    fun removeListeners() {
        userListener?.remove()
        authListener?.remove()
        rewardListener?.remove()
        userListener = null
        authListener = null
        rewardListener = null
    }

    // MARK: - win, achievement and buff rewards

    private suspend fun winRewardCoroutine(win: ProtocolWin) {
        // On failure, the alert is chosen in this order: unknownGame, then unknownSpace, otherwise
        // unknown game. Both flags must be non-null whenever success is not true, or !! throws.
        if (win.success != true) {
            hideLoading()
            Feedback.play("Error")
            val alert = when {
                win.unknownGame!! -> GameMode.AlertTerminatedGame.localize()
                win.unknownSpace!! -> GameMode.AlertUnknownSpace.localize()
                else -> GameMode.AlertUnknownGame.localize()
            }
            root.showMessageDialog(arrayOf(GameMode.AlertWinRewardFail.localize(), alert)) {}
            root.refresh()
            return
        }
        
        // After a successful win, the items are reloaded. If that reload fails, the scene is only
        // refreshed, with no sound and no prompt.
        showLoading()
        val items = FirestoreRepository.fetchItems(User.INSTANCE.uid!!)
        hideLoading()
        if (!items) {
            root.refresh()
            return
        }
        
        hideLoading()
        Feedback.play("Take")
        
        // rewards
        win.rewards?.let { showAcquisition(map = it) }
        
        // exp
        win.winnerExp?.let { winnerExp ->
            val delta = winnerExp - User.INSTANCE.exp!!
            // For example, exp 900 and winnerExp 1000 give a delta of 100. The main scene animates
            // that amount through addExp. Other scenes set exp directly and show LevelUpScreen
            // when levelUp is true. A delta of zero or less changes nothing.
            if (delta > 0) {
                val vc = root.currentSceneValue
                if (vc is MainScene) {
                    vc.addExp(delta)
                } else {
                    User.INSTANCE.exp = winnerExp
                    if (win.levelUp!!) {
                        root.showModal(LevelUpScreen(root))
                    }
                }
            }
            
            // levelUp must be non-null whenever winnerExp is present. Only reaching exactly level
            // 3, 5, 7 or 10 unlocks an achievement. Reaching level 4, for example, unlocks none.
            if (win.levelUp!!) {
                if (User.INSTANCE.level(winnerExp) == 3) {
                    root.unlockAchievement(AchievementType.Level3)
                } else if (User.INSTANCE.level(winnerExp) == 5) {
                    root.unlockAchievement(AchievementType.Level5)
                } else if (User.INSTANCE.level(winnerExp) == 7) {
                    root.unlockAchievement(AchievementType.Level7)
                } else if (User.INSTANCE.level(winnerExp) == 10) {
                    root.unlockAchievement(AchievementType.Level10)
                }
            }
        }
        
        // win count
        val record = FirestoreRepository.fetchRecord(User.INSTANCE.uid!!)
        // If fetchRecord fails, the win-count achievements are skipped. Wins from Classic and
        // Battle are added together. A total of 120 unlocks only Win100, 60 unlocks Win50, and 40
        // unlocks nothing.
        if (record) {
            val totalWins = Record.INSTANCE.win(app.aim.GameMode.Classic) + Record.INSTANCE.win(app.aim.GameMode.Battle)
            GlobalSettings.logInfo("win: $totalWins")
            if (totalWins >= 100) {
                root.unlockAchievement(AchievementType.Win100)
            } else if (totalWins >= 50) {
                root.unlockAchievement(AchievementType.Win50)
            }
        }
        
        // The scene is refreshed at the end of every success path that gets this far.
        root.refresh()
    }
    
    private suspend fun achievementRewardCoroutine(achievement: ProtocolAchievement) {
        // On failure, completed is checked first and must be non-null. It shows the
        // already-completed toast and returns. Only otherwise is unknown checked, also with !!.
        if (achievement.success != true) {
            hideLoading()
            Feedback.play("Error")
            if (achievement.completed!!) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, GameMode.AlreadyCompleted.localize(), Toast.LENGTH_SHORT).show()
                }
                root.refresh()
                return
            }
            if (achievement.unknown!!) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, GameMode.BadRequest.localize(), Toast.LENGTH_SHORT).show()
                }
            }
            root.refresh()
            return
        }
        
        showLoading()
        // The user and the items are loaded in parallel. A false from either load stops the path
        // with only a refresh, and no reward prompt is shown.
        val results = coroutineScope {
            awaitAll(
                async { FirestoreRepository.fetchUser(User.INSTANCE.uid!!) },
                async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
            )
        }
        hideLoading()
        
        if (results.any { it == false }) {
            root.refresh()
            return
        }
        
        hideLoading()
        Feedback.play("Take")
        
        achievement.rewards?.let { showAcquisition(map = it) }
        
        root.refresh()
    }
    
    /**
     * When coolTime is above zero, the toast shows the formatted remaining time followed by the
     * localized time-left word. A zero cool time fails silently apart from the error sound.
     */
    private suspend fun adBuffRewardCoroutine(buff: ProtocolAdBuff) {
        if (buff.success != true) {
            hideLoading()
            Feedback.play("Error")
            if (buff.coolTime!! > 0) {
                val timeText = TextFormatter.shared.formatDuration(buff.coolTime) + " " + GameMode.TimeLeft.localize()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, timeText, Toast.LENGTH_SHORT).show()
                }
            }
            root.refresh()
            return
        }
        
        showLoading()
        val adFetched = FirestoreRepository.fetchAd(User.INSTANCE.uid!!)
        hideLoading()
        
        // Only a successful ad reload plays the buff sound and makes the main scene reload its
        // training cooldown. A failed reload still falls through to the refresh.
        if (adFetched) {
            hideLoading()
            Feedback.play("Buff")
            val vc = root.currentSceneValue
            if (vc is MainScene) {
                vc.loadTrainingCoolDown(true)
            }
        }
        
        root.refresh()
    }



    /**
     * Handles the protocol result for a lose request.
     *
     * On success the returned loser experience is applied and the AI match state is cleared.
     * Touch input is unblocked in every case.
     */
    private suspend fun loseResultHandler(protocolLose: ProtocolLose) {
        // When success is not true, nothing is applied and no sound or toast is given, only the
        // refresh.
        if (protocolLose.success == true) {
            hideLoading()

            protocolLose.loserExp?.let { newExp ->
                val currentExp = User.INSTANCE.exp!!
                // Positive only when the returned exp is above the current value, e.g. 100 current
                // and 120 returned gives 20; otherwise nothing is applied.
                val earnExp = newExp - currentExp
                if (earnExp > 0) {
                    // On the main scene the gain is passed to earnCooldown. On any other scene,
                    // exp is set directly to the returned value.
                    when (val scene = root.currentSceneValue) {
                        is MainScene -> { scene.earnCooldown(earnExp) }
                        else -> { User.INSTANCE.exp = newExp }
                    }
                }

                // The AI match state is cleared only inside the loserExp block. A success with no
                // loserExp leaves ai and reference as they were.
                if (LastMatchGame.INSTANCE.ai != null && LastMatchGame.INSTANCE.ai!!) {
                    LastMatchGame.INSTANCE.ai = false
                    LastMatchGame.INSTANCE.reference = null
                }
            }
        }

        root.refresh()
    }

    /**
     * Processes the result of a mission protocol request.
     *
     * On success the mission and item data are reloaded in parallel; only if both loads succeed
     * are the rewards applied.
     */
    private suspend fun missionResultHandler(protocolMission: ProtocolMission) {
        if (protocolMission.success != true) {
            hideLoading()
            Feedback.play("Error")

            // notExist must be non-null on failure. Only a true value shows the bad-request toast.
            if (protocolMission.notExist!!) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        GameMode.BadRequest.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            root.refresh()
            return
        }


        showLoading()

        // Mission and item data load in parallel, and results come back in that order.
        val task = coroutineScope {
            awaitAll(
                async { FirestoreRepository.fetchMission(User.INSTANCE.uid!!) },
                async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
            )
        }


        hideLoading()

        if (task.any { !it }) {
            root.refresh()
            return
        }


        hideLoading()

        Feedback.play("Take")

        // On the in-game screen, the level restarts before the acquisition prompt is shown. Other
        // scenes skip this step.
        when (val scene = root.currentSceneValue) {
            is GameScreen -> { scene.restartLevel() }
        }

        protocolMission.rewards?.let { rewards ->
            showAcquisition(map = rewards)
        }

        root.refresh()
    }


    /**
     * Toast.makeText needs a thread with a Looper, so callers of these three helpers switch to
     * Dispatchers.Main first, as PurchaseResultHandler does for genericErrorToast.
     */
    private fun purchaseVerifyFailToast() {
        Toast.makeText(context, GameMode.AlertPurchaseVerifyFail.localize(), Toast.LENGTH_LONG)
            .show()
    }

    private fun genericErrorToast() {
        Toast.makeText(context, context.getString(R.string.common_error_try_later), Toast.LENGTH_LONG)
            .show()
    }

    private fun purchasePendingToast() {
        Toast.makeText(context, GameMode.AlertPurchasePending.localize(), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Gloves and items are fetched in parallel. The list holds their success flags in that order.
     */
    private suspend fun purchaseLoadTask() = coroutineScope {
        awaitAll(
            async { FirestoreRepository.fetchGloves(User.INSTANCE.uid!!) },
            async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
        )
    }

    /**
     * Wraps the bad-request toast. TakeRewardHandler calls it inside
     * withContext(Dispatchers.Main).
     */
    private class ShowBadRequestNotice(
        private val protocol: ProtocolHandler
    ) {
        operator fun invoke() {
            Toast.makeText(
                protocol.context,
                GameMode.BadRequest.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Used as a MaterialDialog button callback. Pressing it always ends with sendFinish, whatever
     * the dialog showed.
     */
    private class OnDialogResult(
        private val protocol: ProtocolHandler
    ) : (MaterialDialog) -> Unit {
        override fun invoke(it: MaterialDialog) {
            protocol.sendFinish()
        }
    }

    /**
     * Holds no state. It exists so the fetch pair can be called as an extension on whichever
     * CoroutineScope the caller provides.
     */
    private class LoadUserDataScope {
        /**
         * Fetches the user and their items in parallel. The results come back in that order, and
         * User.INSTANCE.uid must be non-null or both calls throw.
         */
        suspend operator fun CoroutineScope.invoke(): List<Boolean> {
            // awaitAll returns only after both fetches finish. If either throws, the exception
            // surfaces here.
            return awaitAll(
                async { FirestoreRepository.fetchUser(User.INSTANCE.uid!!) },
                async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) }
            )
        }
    }

    /**
     * Only the first matching branch acts, in this order: success, unAcknowledge, unConsumed,
     * verify, cancel, pending. Each flag is read with !!, so it must be non-null when its branch
     * is reached. unAcknowledge and unConsumed post PurchasesAsync and leave the loading overlay
     * alone. The root is refreshed after every branch.
     */
    private class PurchaseResultHandler(
        private val protocol: ProtocolHandler,
        private val purchase: ProtocolPurchase
    ) {
        suspend operator fun invoke() {
            if (purchase.success == true) {
                protocol.showLoading()
                val result = coroutineScope {
                    with(LoadUserDataScope()) { this@coroutineScope.invoke() }
                }
                protocol.hideLoading()
                // If either load fails, the purchase is not announced and only the final refresh
                // runs.
                if (result.all { it }) {
                    protocol.hideLoading()
                    Feedback.play("Purchase")
                    // The shop scene refreshes owned items and the premium banner. The main scene
                    // hides its ad button. Other scenes get neither.
                    when (val current = protocol.root.currentSceneValue) {
                        is ShopScene -> {
                            current.refreshOwnedItems()
                            current.updatePremiumBanner()
                        }
                        is MainScene -> {
                            current.hideAdButton()
                        }
                    }
                    // purchase.type picks the catalog table in showAcquisition. A null type
                    // becomes "" and so searches all three catalogs.
                    purchase.rewards?.run {
                        protocol.showAcquisition(
                            purchase.type ?: "",
                            this
                        )
                    }
                }
            } else if(purchase.unAcknowledge!!) {
                GlobalSettings.logInfo("purchased.protocolPurchase.unAcknowledge")
                protocol.handler.obtainMessage(
                    EventCode.PurchasesAsync.code
                ).sendToTarget()
            } else if(purchase.unConsumed!!) {
                GlobalSettings.logInfo("purchased.protocolPurchase.unConsumed")
                protocol.handler.obtainMessage(
                    EventCode.PurchasesAsync.code
                ).sendToTarget()
            } else if (purchase.verify!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        protocol.context,
                        GameMode.AlertPurchaseVerifyFail.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (purchase.cancel!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                withContext(Dispatchers.Main) { protocol.genericErrorToast() }
            } else if(purchase.pending!!) {
                protocol.hideLoading()
                Feedback.play("Error")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        protocol.context,
                        GameMode.AlertPurchasePending.localize(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            protocol.root.refresh()
        }
    }

    /**
     * Claims a sack reward. On success the items are reloaded before the prompt is shown. On
     * failure, unknown must be non-null, and a true value shows the bad-request toast.
     */
    private class TakeRewardHandler(
        private val protocol: ProtocolHandler,
        private val sack: ProtocolSack
    ) {
        suspend operator fun invoke() {
            if (sack.success == true) {
                protocol.showLoading()
                val result = coroutineScope {
                    // awaitAll is given a single fetch, so the result list holds exactly one flag.
                    awaitAll(async { FirestoreRepository.fetchItems(User.INSTANCE.uid!!) })
                }
                protocol.hideLoading()
                if(!result.all { it }) {
                    protocol.root.refresh()
                    return
                }
                protocol.hideLoading()
                Feedback.play("Take")
                sack.rewards?.run {
                    protocol.showAcquisition(map = this)
                }
            } else {
                protocol.hideLoading()
                Feedback.play("Error")
                if (sack.unknown!!) {
                    withContext(Dispatchers.Main) { ShowBadRequestNotice(protocol)() }
                }
            }
            protocol.root.refresh()
        }
    }

    /**
     * Shows the not-enough-gold text. It must be invoked on the main thread because it creates a
     * Toast.
     */
    class ShowNotEnoughGoldToast(
        private val protocol: ProtocolHandler
    ) {
        operator  fun invoke() {
            Toast.makeText(
                protocol.context,
                GameMode.NotEnoughGold.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the not-enough-material text. Like the gold toast, it must be invoked on the main
     * thread.
     */
    class ShowNotEnoughMaterialToast(
        private val protocol: ProtocolHandler
    ) {
        operator  fun invoke() {
            Toast.makeText(
                protocol.context,
                GameMode.NotEnoughMaterial.localize(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // No-op callback
    private object EmptyAction : () -> Unit {

        override fun invoke() {

        }
    }
}
