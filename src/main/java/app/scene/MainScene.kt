/*
 * Runs the lobby scene. onEnter reloads every cooldown, badge and button state from the shared
 * singletons, then a one-second timer counts the cooldowns down on the main thread until destroy
 * cancels it. onDraw paints the buttons, the name, level and exp bar, the cooldown texts and the
 * inventory badge. onTouchEvent offers a touch to the tiles, then the nav buttons, then the rest,
 * and the first that takes it opens a panel, a scene or a game. Exp changes go through moveExp,
 * which keeps a single animating coroutine and its target in pendingExp.
 */
package app.scene

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.ads.AnalyticsEvent
import app.ads.FirestoreRepository
import app.ads.GameSpaceType
import app.aim.GameState
import app.battle.result.GameMode
import app.bitmap.TextFormatter
import app.billiards.reward.ItemCatalog
import app.cue.CueRegistry
import app.dialog.AchievementPanel
import app.dialog.BuffPanel
import app.dialog.ChatThemeShop
import app.dialog.CueAdPanel
import app.dialog.JoinGameScene
import app.dialog.MagicBoxScreen
import app.dialog.MissionMapScreen
import app.dialog.RecordStatsPopup
import app.dialog.SettingsPanel
import app.dialog.TrainingScreen
import app.engine.BaseScene
import app.overlay.ShapedButton
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.Matching
import com.calvania.realbilliards.battle.repository.firebase.model.LastMatchGame
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import inventory.InventoryManager
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.UUID
import kotlin.concurrent.timer
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mission.Difficulty
import ui.style.ButtonColor
import ui.style.ButtonShape

/**
 * The lobby: the player's level and exp, the four game tiles (app.scene.GameMode), the bottom
 * buttons (NavButton) and the panels reached from here.
 */
class MainScene(val screens: GameScene) : BaseScene(screens.context, ScreenBounds.SCREEN_BOUNDS) {

    // The exp the running loop moves User.exp toward; loopJob is that loop.
    var pendingExp: Long? = null
    var loopJob: Job? = null

    // Seconds left of each cooldown, counted down by tickTimer.
    private var trainingCoolDown = 0L
    private var cueCoolDown = 0L
    private var earnCoolDown = 0L
    private var chalkCoolDown = 0L
    /**
     * Created in onEnter with a one-second period and cancelled in destroy; its ticks are what
     * make the cooldown texts count down between reloads.
     */
    private var tickTimer: Timer? = null
    /**
     * True while the inventory reports any new item, cue or glove; onDraw then puts a red dot on
     * the Inventory nav button.
     */
    private var badge = false

    /**
     * Insertion-ordered maps, filled from the enum values in init, so tiles and nav buttons are
     * drawn and offered touches in declaration order.
     */
    private val tiles = LinkedHashMap<app.scene.GameMode, ShapedButton>()
    private val navButtons = LinkedHashMap<NavButton, ShapedButton>()
    /**
     * The label is empty because onDraw writes the name and level at (70, 230) and the exp bar
     * from x 70 to 1010, all inside this button's 40..1040 by 170..340 area.
     */
    private val profileButton = button(40f, 170f, 1040f, 340f, "", ButtonColor.DarkNavy)
    private val leaderboardButton = button(40f, 360f, 265f, 470f, GameMode.LeaderboardTitle.localize(), ButtonColor.SteelBlue)
    private val achievementButton = button(285f, 360f, 510f, 470f, text(R.string.lobby_achievements), ButtonColor.SteelBlue)
    private val settingsButton = button(530f, 360f, 755f, 470f, text(R.string.lobby_settings), ButtonColor.SteelBlue)
    private val chatThemeButton = button(775f, 360f, 1000f, 470f, text(R.string.lobby_chat_theme), ButtonColor.SteelBlue)
    private val buffButton = button(40f, 490f, 360f, 600f, text(R.string.lobby_buff), ButtonColor.SeaGreen)
    private val cueAdButton = button(380f, 490f, 700f, 600f, GameMode.GetAfterAd.localize(), ButtonColor.SeaGreen)
    private val magicBoxButton = button(720f, 490f, 1040f, 600f, GameMode.EarnAfterAd.localize(), ButtonColor.SeaGreen)
    private val missionButton = button(75f, 630f, 1005f, 750f, GameMode.MissionEnter.localize(), ButtonColor.DarkGold)

    /**
     * Shared by the name line and every cooldown text.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 39f
        color = 0xFFF5F5F5.toInt()
    }
    private val barPaint = Paint().apply { color = 0xFF27CF71.toInt() }
    private val barBackPaint = Paint().apply { color = 0xFF22232A.toInt() }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE53935.toInt() }

    init {
        for (mode in app.scene.GameMode.values()) {
            // Each mode needs a string resource named "mode_" plus its key; getIdentifier returns
            // 0 when there is none, and getString(0) then throws.
            val label = context.resources.getIdentifier("mode_" + mode.key, "string", context.packageName)
            tiles[mode] = button(mode.left, mode.top, mode.right, mode.bottom, context.getString(label), ButtonColor.DarkSlateBlue)
        }
        for (nav in NavButton.values()) {
            // Each nav button is a 180 by 180 square whose top-left corner is the enum's x and y.
            navButtons[nav] = button(nav.x, nav.y, nav.x + 180f, nav.y + 180f, context.getString(nav.iconRes), ButtonColor.Navy)
        }
        // No making screen exists, so its button stays locked.
        navButtons[NavButton.Making]?.locked = true
    }

    /**
     * Only buttons taller than 200 px get 60 px text; the profile button, 170 px tall, gets 30.
     */
    private fun button(l: Float, t: Float, r: Float, b: Float, label: String, color: ButtonColor) =
        ShapedButton(l, t, r, b, label, color, ButtonShape.Rect).apply { setTextSize(if (b - t > 200f) 60f else 30f) }

    private fun text(id: Int) = context.getString(id)

    /** Animates the exp gain of a won game. */
    fun addExp(delta: Long) {
        // Adding to pendingExp when it is larger stacks a gain on a running animation's target
        // rather than on its partly moved value: exp 100 animating toward 150, plus 30, gives 180.
        // User.exp must not be null.
        moveExp(max(pendingExp ?: 0L, User.INSTANCE.exp!!) + delta)
    }

    /** Animates the exp a lost game still earns. */
    fun earnCooldown(earnExp: Long) {
        moveExp(max(pendingExp ?: 0L, User.INSTANCE.exp!!) + earnExp)
    }

    /** Moves the exp to the start of level lv, up or down. */
    fun setLevel(lv: Int) {
        // Level 1 maps to index 0, so lv must be between 1 and the table's size.
        moveExp(ItemCatalog.INSTANCE.levelThresholds[lv - 1])
    }

    private fun moveExp(target: Long) {
        // Cancelling first keeps a single loop moving User.exp, so two animations never fight over
        // it.
        loopJob?.cancel()
        pendingExp = target
        // The step count is taken from the current User.exp, not the old target: a positive count
        // runs the gain loop, zero or less runs the drain loop with the count made non-negative.
        val count = target - User.INSTANCE.exp!!
        loopJob = CoroutineScope(Dispatchers.Main).launch {
            if (count > 0) expGainLoop(count) else expDrainLoop(-count)
        }
    }

    fun updateExpView() {
        refresh()
    }

    /** Training is locked until StateGame.trainingCoolDown has passed since the last start. */
    fun loadTrainingCoolDown(startAnimated: Boolean) {
        val start = GameState.INSTANCE.startTime
        // StateGame.trainingCoolDown is in milliseconds: with 600000 and a start 120000 ms ago
        // this gives (600000 - 120000) / 1000 = 480 s; once the cooldown has passed the result is
        // floored at 0.
        trainingCoolDown = if (start == null) 0L else
            max(0L, (StateGame.INSTANCE.trainingCoolDown - (Date().time - start.time)) / 1000)
        tiles[app.scene.GameMode.Training]?.locked = trainingCoolDown > 0
        // refresh(true) passes false so that it can redraw once at the end.
        if (startAnimated) refresh()
    }

    fun syncCueCoolDown(startAnimated: Boolean) {
        cueCoolDown = secondsToNextDay(Ad.INSTANCE.cueChargedAt)
        if (startAnimated) refresh()
    }

    fun syncEarnCoolDown(startAnimated: Boolean) {
        earnCoolDown = secondsToNextDay(Ad.INSTANCE.earnAt)
        if (startAnimated) refresh()
    }

    fun syncChalkCoolDown() {
        chalkCoolDown = secondsToNextDay(Ad.INSTANCE.chalkChargedAt)
        refresh()
    }

    // An ad reward can be taken again from the day after the last one.
    private fun secondsToNextDay(at: Date?): Long {
        if (at == null) return 0L
        // The next midnight after the day of at, in the device's time zone: a reward taken at
        // 15:30 frees up at 00:00 the following day, so at 20:00 the same day 14400 s are left.
        val next = Calendar.getInstance().apply {
            time = at
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The division truncates, and a past midnight yields 0.
        return max(0L, (next.timeInMillis - System.currentTimeMillis()) / 1000)
    }

    /** The cue-ad button goes once the free cue is at its maximum (CueAdPanel's own lock). */
    fun hideAdButton() {
        val cue = CueRegistry.instance.findByCue(Ad.INSTANCE.chargeCue)
        // A disabled button also hides its cooldown text, since coolDownText skips disabled
        // buttons.
        cueAdButton.enabled = cue == null || cue.value < cue.maxValue
        refresh()
    }

    fun refreshBadges() {
        with(InventoryManager.INSTANCE) { badge = newItems || newCues || newGloves }
        refresh()
    }

    /** With reload, everything shown is read again from the stores. */
    fun refresh(reload: Boolean) {
        // The cooldowns are read before the button and badge states; the final refresh draws all
        // of them at once.
        if (reload) {
            loadTrainingCoolDown(false)
            syncCueCoolDown(false)
            syncEarnCoolDown(false)
            syncChalkCoolDown()
            hideAdButton()
            refreshBadges()
        }
        refresh()
    }

    /** Records this device's id, so that a sign-in elsewhere is noticed (ProtocolHandler.subscribeAuth). */
    fun saveAdId(adId: String) {
        // Without a signed-in uid nothing is saved or subscribed.
        val uid = User.INSTANCE.uid ?: return
        FirestoreRepository.saveAdId(uid, adId)
        FirestoreRepository.saveAuth(uid, adId)
        screens.gameControllerValue.subscribeAuth(uid)
    }

    fun handleReward() {
        screens.requestReview()
    }

    // The space of a game of the mode: the highest that the player's level allows.
    private fun gameSpace(mode: app.aim.GameMode): GameSpaceType {
        // The last space in declaration order whose minimum level the player meets; with none met,
        // the first space. A mode with no spaces at all makes first() throw.
        val spaces = GameSpaceType.values().filter { it.mode == mode }
        return spaces.lastOrNull { StateGame.INSTANCE.getMinLevel(it) <= User.INSTANCE.level() } ?: spaces.first()
    }

    /**
     * A game against another player: listening for the server's reply first, the player enters the
     * space's waiting room and asks for a match. The reply (subscribe/{uid}/matching) names the match
     * game and the opponent; without one within StateGame.matchingTimeout and a random part of up to
     * matchingRandomTimeout, the game is played against the computer.
     */
    private fun searchGame(mode: app.aim.GameMode) {
        val uid = User.INSTANCE.uid ?: return
        val space = gameSpace(mode)
        // The loading screen stays until startGame opens the table or a failure hides it.
        screens.gameControllerValue.showLoading(app.game.view.Screen.SearchingGame)
        // Declared before the timeout so that the timeout's body can remove the listener assigned
        // after it.
        var listener: ListenerRegistration? = null
        val timeout = CoroutineScope(Dispatchers.Main).launch {
            // Both parts are milliseconds and the random part includes its bounds: a 10000 timeout
            // with a 5000 random part waits 10000 to 15000 ms.
            delay(StateGame.INSTANCE.matchingTimeout + (0..StateGame.INSTANCE.matchingRandomTimeout).random())
            // Removing the listener keeps a late match reply from starting a second game.
            listener?.remove()
            startAiGame(mode, space)
        }
        listener = FirestoreRepository.subscribeMatching(uid) {
            val reference = User.INSTANCE.matching?.reference
            // timeout.isActive stops the reply once the timeout has fired or a match has already
            // been taken, so each search starts one game; the match is read from
            // User.INSTANCE.matching, and both its reference and enemy id must be set.
            if (timeout.isActive && reference != null && User.INSTANCE.matching?.enemyId != null) {
                timeout.cancel()
                listener?.remove()
                startGame(mode, space, reference, false)
            }
        }
        // The match request is sent only after the waiting room was entered; if entering fails,
        // the timeout still ends in a game against the computer.
        FirestoreRepository.enterWaitingRoomSpace(uid, space.name) { entered ->
            if (entered) FirestoreRepository.notifyMatching(uid, space.name)
        }
    }

    // A game against the computer.
    private fun startAiGame(mode: app.aim.GameMode, space: GameSpaceType = gameSpace(mode)) {
        val controller = screens.gameControllerValue
        FirestoreRepository.createGameForAi(space.name) { ref ->
            if (ref == null) {
                controller.hideLoading()
                controller.showToast()
                return@createGameForAi
            }
            // Records the new game as the current matching, with this game's reference.
            User.INSTANCE.matching = Matching(ref, 0, 1, null, Date())
            startGame(mode, space, ref, true)
        }
    }

    /**
     * Records the match that a win or a defeat is reported against, as the next sync reads it back,
     * and opens its table; against another player, once the opponent is told that this player joined.
     */
    private fun startGame(mode: app.aim.GameMode, space: GameSpaceType, ref: DocumentReference, ai: Boolean) {
        val uid = User.INSTANCE.uid ?: return
        val controller = screens.gameControllerValue
        // Evaluated once, so the stored match and the started game agree on it.
        val bigGame = GameState.INSTANCE.hasBigEvent(space)
        // Shared by both paths below: on success the game state starts and the Game scene opens,
        // otherwise loading is hidden and a toast shown.
        val open: (Boolean) -> Unit = { success ->
            if (success) {
                GameState.INSTANCE.startGame(mode, space, ai)
                screens.navigateTo(SceneType.Game)
            } else {
                controller.hideLoading()
                controller.showToast()
            }
        }
        // LastMatchGame is written only when the server saved the match.
        FirestoreRepository.savePlayMatchGameRef(uid, ref, space.name, ai, bigGame) { success ->
            if (success) {
                LastMatchGame.INSTANCE.reference = ref
                LastMatchGame.INSTANCE.space = space.name
                LastMatchGame.INSTANCE.ai = ai
                LastMatchGame.INSTANCE.bigGame = bigGame
            }
            // Against a player, the table opens only if the join notice, carrying this player's
            // turn, also succeeds; a computer game or a failed save goes straight to open.
            if (success && !ai) {
                val join = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to User.INSTANCE.matching?.turn)
                FirestoreRepository.notifyMatchGame(AnalyticsEvent.Join, join, open)
            } else {
                open(success)
            }
        }
    }

    override fun onShow() {
        screens.setInputLockedValue(true)
    }

    override fun onEnter() {
        val uid = User.INSTANCE.uid
        // Only the first entry without an id creates one; the random UUID goes to the waiting-room
        // call together with an AdIdSaver holding it and this scene.
        if (uid != null && User.INSTANCE.adId == null) {
            val adId = UUID.randomUUID().toString()
            FirestoreRepository.enterWaitingRoom(uid, adId, AdIdSaver(adId, this))
        }
        // Everything is reloaded before the timer starts counting from those values.
        refresh(true)
        tickTimer = timer(period = 1000L) {
            // The timer ticks on its own thread, so each tick moves to the main thread before
            // touching the cooldowns and buttons.
            CoroutineScope(Dispatchers.Main).launch {
                trainingCoolDown = max(0L, trainingCoolDown - 1)
                cueCoolDown = max(0L, cueCoolDown - 1)
                earnCoolDown = max(0L, earnCoolDown - 1)
                chalkCoolDown = max(0L, chalkCoolDown - 1)
                // The training tile unlocks on the tick its cooldown reaches 0.
                tiles[app.scene.GameMode.Training]?.locked = trainingCoolDown > 0
                refresh()
            }
        }
    }

    override fun onResume() {
        // Only the badges are re-read on resume; the cooldowns go on from the running timer.
        refreshBadges()
    }

    override fun onRecycle() {}

    override fun destroy() {
        tickTimer?.cancel()
        // Leaving mid-animation still leaves the full exp behind.
        if (loopJob?.isActive == true) User.INSTANCE.exp = pendingExp
        loopJob?.cancel()
        // Stops every button's animation, tiles and nav buttons included.
        for (b in tiles.values + navButtons.values + allButtons()) b.cancelAnimations()
    }

    private fun allButtons() = listOf(profileButton, leaderboardButton, achievementButton, settingsButton,
        chatThemeButton, buffButton, cueAdButton, magicBoxButton, missionButton)

    override fun onDraw(canvas: Canvas) {
        // Buttons are drawn first so the texts, bar and badge land on top of them.
        for (b in allButtons() + tiles.values + navButtons.values) b.drawContent(canvas)
        val user = User.INSTANCE
        canvas.drawText("${user.displayName.orEmpty()}  ${GameMode.Level.localize()} ${user.level()}", 70f, 230f, textPaint)
        val bar = RectF(70f, 280f, 1010f, 310f)
        canvas.drawRect(bar, barBackPaint)
        // The fill's width is the bar's 940 px times expRate: 0.25 fills 235 px, ending at x 305.
        canvas.drawRect(bar.left, bar.top, bar.left + bar.width() * user.expRate(), bar.bottom, barPaint)
        // The training tile always exists, since init adds a tile for every mode.
        coolDownText(canvas, trainingCoolDown, tiles[app.scene.GameMode.Training]!!)
        coolDownText(canvas, cueCoolDown, cueAdButton)
        coolDownText(canvas, earnCoolDown, magicBoxButton)
        // The chalk countdown has no button of its own, so it is drawn at a fixed spot.
        if (chalkCoolDown > 0) {
            canvas.drawText(TextFormatter.shared.formatDuration(chalkCoolDown), 760f, 140f, textPaint)
        }
        if (badge) {
            val inventory = navButtons[NavButton.Inventory]!!
            // A 15 px dot whose centre is 15 px in from the inventory button's top-right corner.
            canvas.drawCircle(inventory.right - 15f, inventory.top + 15f, 15f, badgePaint)
        }
        // The HUD goes last so that it covers the lobby.
        screens.drawHud(canvas)
    }

    private fun coolDownText(canvas: Canvas, seconds: Long, under: ShapedButton) {
        // Shown only while time is left and the button is enabled, 20 px in from its bottom-left
        // corner.
        if (seconds > 0 && under.enabled) {
            canvas.drawText("${GameMode.NextIn.localize()} ${TextFormatter.shared.formatDuration(seconds)}",
                under.left + 20f, under.bottom - 20f, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The first button that handles the touch consumes it, so later buttons never see it.
        for ((mode, tile) in tiles) {
            if (tile.handleTouch(event, { refresh() }, {}, {}) {
                    when (mode) {
                        app.scene.GameMode.Training -> screens.showModal(TrainingScreen(screens))
                        app.scene.GameMode.Friendship -> screens.showModal(JoinGameScene(screens))
                        app.scene.GameMode.Classic -> {
                            // Classic shows the loading screen here because startAiGame does not,
                            // while searchGame shows its own.
                            screens.gameControllerValue.showLoading(app.game.view.Screen.SearchingGame)
                            startAiGame(app.aim.GameMode.Classic)
                        }
                        app.scene.GameMode.Battle -> searchGame(app.aim.GameMode.Battle)
                    }
                }) return true
        }
        for ((nav, b) in navButtons) {
            if (b.handleTouch(event, { refresh() }, {}, {}) {
                    when (nav) {
                        NavButton.Inventory -> screens.navigateTo(SceneType.Inventory)
                        NavButton.Shop -> screens.navigateTo(SceneType.Shop)
                        // Nothing opens, and init keeps this button locked.
                        NavButton.Making -> {}
                    }
                }) return true
        }
        val actions = listOf<Pair<ShapedButton, () -> Unit>>(
            profileButton to { screens.showModal(RecordStatsPopup(screens)) },
            leaderboardButton to { screens.navigateTo(SceneType.Leaderboard) },
            achievementButton to { screens.showModal(AchievementPanel(screens)) },
            settingsButton to { screens.showModal(SettingsPanel(screens)) },
            chatThemeButton to { screens.showModal(ChatThemeShop(screens)) },
            buffButton to { screens.showModal(BuffPanel(screens)) },
            cueAdButton to {
                val cue = Ad.INSTANCE.chargeCue
                // The panel opens only when the charge cue's key has an entry in tableSkinDefs;
                // otherwise the touch is still consumed.
                ItemCatalog.INSTANCE.tableSkinDefs[cue.key]?.let {
                    screens.showModal(CueAdPanel(screens, it, CueRegistry.instance.findByCue(cue)))
                }
            },
            magicBoxButton to { screens.showModal(MagicBoxScreen(screens)) },
            // The map opens at the first class whose missions are not all cleared.
            missionButton to {
                // Classes are tried in Difficulty's declaration order; with every class cleared
                // the map opens at Pro.
                val missionClass = Difficulty.entries.firstOrNull { !Mission.isCompleted(it) } ?: Difficulty.Pro
                screens.showModal(MissionMapScreen(screens, missionClass))
            },
        )
        for ((b, action) in actions) {
            if (b.handleTouch(event, { refresh() }, {}, {}, action)) return true
        }
        // No button took the touch.
        return false
    }

    override fun onBackPressed(): Boolean = false
}
