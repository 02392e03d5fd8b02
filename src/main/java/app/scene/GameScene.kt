/*
 * Serves as the root scene that owns the whole screen. It keeps a history stack of scene types,
 * exactly one live child scene, and a stack of modal screens drawn over that scene. Touches, back
 * presses, drawing and lifecycle calls enter here and are routed in a fixed order: overlays first,
 * then the top modal, then the HUD buttons, then the child scene. Navigation methods block the
 * caller while they release every modal, destroy the old scene and build the next one through
 * createScene. A one-second timer, a network monitor and the startup settings share the global
 * User, GameState and GlobalSettings singletons with the child scenes.
 */
package app.scene

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.view.MotionEvent
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import app.ads.FirestoreRepository
import app.achievement.AchievementType
import app.aim.GameState
import app.battle.result.AdUnit
import app.battle.result.BitmapCache
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.battle.result.NetworkMonitor
import app.battle.result.ProtocolHandler
import app.battle.result.ReleaseNotes
import app.bitmap.TextFormatter
import app.billiards.reward.ItemCatalog
import app.dialog.AchievementScreen
import app.engine.BaseScene
import app.feedback.Feedback
import ui.style.ButtonColor
import app.dialog.AgreementScreen
import app.dialog.UpgradePanel
import app.game.view.Screen
import app.mode.ExecutionMode
import app.overlay.ConfirmDialog
import app.overlay.FadingText
import app.overlay.FingerHintView
import app.overlay.FingerprintIcon
import app.overlay.FocusQueue
import app.overlay.ImageFadeAnimator
import app.overlay.ShapedButton
import app.overlay.ToastBanner
import app.overlay.TooltipPopup
import app.storage.SettingKey
import com.afollestad.materialdialogs.MaterialDialog
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.User
import inventory.InventoryManager
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ui.button.BaseScreen
import ui.style.ButtonShape

/**
 * createScene builds each child scene with this object as its host. Refresh, pause, resume and
 * animation queries are all forwarded to whichever scene is current.
 */
class GameScene(context: Context, handler: Handler) : BaseScene(context, ScreenBounds.SCREEN_BOUNDS) {

    // --- 필드 ---
    private var scaleX = 0f
    /**
     * scaleX and scaleY are written only through setScaleXValue and setScaleYValue and read
     * through their getters; nothing in this class uses them itself.
     */
    private var scaleY = 0f
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    private var selectedIndex = 0
    /**
     * When true, onTouchEvent offers touches to the inventory, shop and rank buttons before the
     * scene. navigateTo and navigateBack reset it to false; resetAndNavigate leaves it unchanged.
     */
    private var inputLocked = false

    private val connectivity = NetworkMonitor(context)

    private var stageCount = 1

    /**
     * Always holds the scene built for sceneStack.last(). It is replaced only by the navigation
     * methods, which destroy the previous scene first.
     */
    private var currentScene: BaseScene

    /**
     * History of scene types, with the newest last. navigateBack pops entries but never below one,
     * and resetAndNavigate rebuilds it as [Main, target].
     */
    private val sceneStack = LinkedList<SceneType>()
    /**
     * The last entry is the topmost modal: it alone receives touches and back presses while any
     * modal is open, and it is drawn after the others.
     */
    private val modalStack = LinkedList<BaseScreen>()

    // Nothing is ever added to this list; reaching an entry is an error.
    private val pendingOverlays = LinkedList<Any>()

    /**
     * When tapped in developer mode, toggles GlobalSettings.languageCode between ko and en; its
     * label always shows the current code.
     */
    private val menuButton = ShapedButton(
        0f,
        -90f,
        90f,
        0f,
        GlobalSettings.languageCode,
        ButtonColor.AlphaWhite,
        ButtonShape.Rect,
    ).apply {
        // Visible only in developer mode, the same flag that gates its touch handling.
        enabled = GlobalSettings.developerMode
    }
    /**
     * Both overlays ask for a frame through refresh when they change. Their bitmaps are loaded in
     * onShow and recycled in onRecycle.
     */
    private val flashOverlay = FingerHintView { refresh() }
    private val transition = FingerprintIcon { refresh() }

    /**
     * The three HUD hit areas share the 150 px strip at the top right: inventory spans right-930
     * to right-670, shop right-640 to right-420, and rank right-400 to right-180. They are
     * transparent and have no label, and they react only while inputLocked is true.
     */
    private val inventoryButton = ShapedButton(
        ScreenBounds.SCREEN_BOUNDS.right - 930f,
        ScreenBounds.SCREEN_BOUNDS.top,
        ScreenBounds.SCREEN_BOUNDS.right - 670f,
        ScreenBounds.SCREEN_BOUNDS.top + 150f,
        "",
        ButtonColor.Transparent,
        ButtonShape.Rect,
    )

    private val shopButton = ShapedButton(
        ScreenBounds.SCREEN_BOUNDS.right - 640f,
        ScreenBounds.SCREEN_BOUNDS.top,
        ScreenBounds.SCREEN_BOUNDS.right - 420f,
        ScreenBounds.SCREEN_BOUNDS.top + 150f,
        "",
        ButtonColor.Transparent,
        ButtonShape.Rect,
    )

    private val rankButton = ShapedButton(
        ScreenBounds.SCREEN_BOUNDS.right - 400f,
        ScreenBounds.SCREEN_BOUNDS.top,
        ScreenBounds.SCREEN_BOUNDS.right - 180f,
        ScreenBounds.SCREEN_BOUNDS.top + 150f,
        "",
        ButtonColor.Transparent,
        ButtonShape.Rect,
    )

    // --- Paints ---
    private val backgroundPaint = Paint().apply {
        // Fills the whole screen bounds at the start of every frame, before the scene draws.
        color = 0xFF374048.toInt()
    }

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 25f
        textAlign = Paint.Align.LEFT
        color = Color.CYAN
    }

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.CYAN
    }

    /**
     * Right-aligned, so each HUD counter in drawHud ends at a fixed x however many digits it has.
     */
    private val scorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 30f
        textAlign = Paint.Align.RIGHT
        color = 0xFFF5F5F5.toInt()
    }

    /**
     * Default paint for showText: centred, so the x passed in is the middle of the text.
     */
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xFFF5F5F5.toInt()
    }

    // --- 애니메이션 및 오버레이 ---
    private val fadeoutTexts = LinkedList<FadingText>()
    private val fadeImages = LinkedList<ImageFadeAnimator>()
    /**
     * Drives the buff countdown in init and is cancelled in destroy, so no tick runs after
     * teardown.
     */
    private val timer = Timer()

    // --- Tap prompt ---
    private var tapCallback: (() -> Unit)? = null
    /**
     * Banner opened by showTapPrompt. onTouchEvent tries it before any modal, and tapCallback
     * holds the action a tap runs outside GameScreen.
     */
    private val fader = ToastBanner()
    private val fadeCallback: () -> Unit = { fader.hide() }

    // --- 컨트롤러 ---
    val gameController = ProtocolHandler(context, this, handler)
    /**
     * Alias of gameController. Both names return the same handler, created once with this scene as
     * its owner.
     */
    val protocolHandler: ProtocolHandler
        get() = gameController

    companion object {
    }

    init {
        // Logo is seeded first so the history is never empty when navigation reads
        // sceneStack.last().
        sceneStack.add(SceneType.Logo)

        // Counts the active buff down once per second.
        timer.schedule(object : TimerTask() {
            override fun run() {
                with(User.INSTANCE) {
                    // With buffTimes at 601, the next tick makes it 600 and the warning below
                    // fires. At 1 it becomes 0 and buff is cleared, after which ticks do nothing
                    // until buffTimes is raised again.
                    if (buffTimes > 0) {
                        buffTimes -= 1
                        // TimerTask runs on the Timer's own thread, so the toast is posted to
                        // Main. It fires once, on the tick where the counter equals 600, and only
                        // in the foreground.
                        if (buffTimes == 600L && GlobalSettings.executionMode == ExecutionMode.FOREGROUND) {
                            CoroutineScope(Dispatchers.Main).launch {
                                Toast.makeText(context, context.getString(R.string.alert_ten_minutes_before_buff_end), Toast.LENGTH_LONG).show()
                            }
                        }
                        if (buffTimes == 0L) {
                            buff = null
                        }
                        // Called on every tick while a buff runs, so the scene redraws with the
                        // new value.
                        refresh()
                    }
                }
            }
        }, 1000L, 1000L)

        connectivity.registerNetworkCallback()
        // Must come before loadSettings. Settings handlers can open modals through showModal,
        // whose refresh reads currentScene.
        currentScene = createScene(SceneType.Logo)
        loadSettings()
    }

    /**
     * Refills chalk to the full cost of its level when the user is known and below that amount.
     * The local value changes only after the remote charge reports success, and a second remote
     * call then records the charge count.
     */
    private fun tryCharge() {
        val uid = User.INSTANCE.uid
        val chalk = InventoryManager.INSTANCE.chalk

        // Example: if levelCost(level) is 5, a value of 5 or more returns here and a value of 2
        // goes on to charge.
        if (uid == null || chalk.value >= ItemCatalog.INSTANCE.levelCost(chalk.level)) return

        FirestoreRepository.chargeChalk(uid, chalk) { success ->
            if (!success) return@chargeChalk

            // Toasts must be shown from the main thread, so the callback posts to Main instead of
            // calling Toast directly.
            CoroutineScope(Dispatchers.Main).launch {
                Toast.makeText(context, GameMode.ChalkCharged.localize(), Toast.LENGTH_SHORT).show()
            }

            Feedback.play("Charge")
            // The value is set to the full cost, not increased, so 2 becomes 5 in the example
            // above.
            chalk.value = ItemCatalog.INSTANCE.levelCost(chalk.level)
            InventoryManager.INSTANCE.relayoutOwned()
            refresh()

            FirestoreRepository.chargeChalkCount(uid) { countSuccess ->
                if (countSuccess) {
                    refresh()
                    val current = currentScene
                    // Only a MainScene resyncs its chalk cooldown; other scenes just redraw.
                    if (current is MainScene) {
                        current.syncChalkCoolDown()
                    }
                }
            }
        }
    }

    /**
     * The when covers every SceneType, so each name maps to exactly one new scene. onShow, onEnter
     * and onResume run in that order before the scene is returned, so callers always receive a
     * live, resumed scene.
     */
    private fun createScene(sceneName: SceneType): BaseScene {
        val newScene = when (sceneName) {
            SceneType.Logo -> BlankScreen(this)
            SceneType.Main -> MainScene(this)
            SceneType.Inventory -> EquipmentScene(this)
            SceneType.Shop -> ShopScene(this)
            SceneType.Game -> GameScreen(this, gameController)
            SceneType.Leaderboard -> LeaderboardScreen(this)
        }
        newScene.onShow()
        newScene.onEnter()
        newScene.onResume()
        return newScene
    }

    private fun loadSettings() {
        // A null list is ignored and null entries are skipped. Each known id sets one GameState
        // flag or triggers one action, and unknown ids fall through the when without effect.
        GlobalSettings.loadSettings(context) { settings ->
            if (settings == null) return@loadSettings
            for (setting in settings) {
                if (setting == null) continue
                GlobalSettings.logInfo("loadSetting: ${setting.id}: $setting")
                when (setting.id) {
                    "FocusGuidanceBonus" -> {
                        GameState.INSTANCE.isGuideOn = setting.bool ?: false
                    }
                    "TableAutoRotate" -> {
                        // When bool is missing, most flags default to false. TableAutoRotate,
                        // Sound, ShowPhoto and CheckedGameReview default to true instead.
                        GameState.INSTANCE.isPlayable = setting.bool ?: true
                    }
                    "FocusReplay" -> {
                        GameState.INSTANCE.isPowerGaugeOn = setting.bool ?: false
                    }
                    "StrokeFixed" -> {
                        GameState.INSTANCE.setTimerPaused(setting.bool ?: false)
                    }
                    "Sound" -> {
                        // Muted is the negation of the flag, so a missing bool leaves sound on.
                        Feedback.setMuted(!(setting.bool ?: true))
                    }
                    "ShowPhoto" -> {
                        GameState.INSTANCE.isShowPhoto = setting.bool ?: true
                    }
                    "CheckedGameReview" -> {
                        GameState.INSTANCE.setAiLevelFlag(setting.bool ?: true)
                    }
                    "SpinControl" -> {
                        GameState.INSTANCE.isAutoAim = setting.bool ?: false
                    }
                    "FocusRetry" -> {
                        GameState.INSTANCE.isAimLineOn = setting.bool ?: false
                    }
                    "FocusChampionChoice" -> {
                        GameState.INSTANCE.isTrajectoryOn = setting.bool ?: false
                    }
                    "FocusTimeBonus" -> {
                        GameState.INSTANCE.isSpinOn = setting.bool ?: false
                    }
                    "FocusBeginnerMission" -> {
                        GameState.INSTANCE.isHintOn = setting.bool ?: false
                    }
                    "TrainingAt" -> {
                        // The value is read as milliseconds since the epoch; a missing value gives
                        // Date(0).
                        GameState.INSTANCE.startTime = Date(setting.value?.toLong() ?: 0L)
                    }
                    "UserAgreements" -> {
                        // Only an explicit true skips the agreement modal. A false or missing bool
                        // opens it.
                        if (setting.bool == true) startOrFinish() else askAgreementModal()
                    }
                    "ReleaseNotes" -> {
                        val notes = setting.value
                        val parsedNotes = notes?.toIntOrNull()
                        // Example: "70" turns on autoSaveEnabled, while "80", "75", null or "abc"
                        // skip to the next setting through continue.
                        if (parsedNotes == null || parsedNotes >= 75) continue
                        GlobalSettings.autoSaveEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Runs at the start of every navigation, so no tooltip or tap banner outlives the scene that
     * opened it.
     */
    fun resetOverlays() {
        TooltipPopup.INSTANCE.hide()
        fader.hide()
    }

    /**
     * Shows the disconnected and check-internet messages with message as the OK text. After OK,
     * waits 100 ms and runs onConfirm on Dispatchers.Default, which is off the main thread.
     */
    private fun showConnectionError(message: String, onConfirm: () -> Unit) {
        val dialog = ConfirmDialog(
            this,
            arrayOf(GameMode.AlertDisconnected.localize(), GameMode.AlertCheckInternet.localize())
        ) {
            CoroutineScope(Dispatchers.Default).launch {
                delay(100)
                onConfirm()
            }
        }
        dialog.setOkText(message)
        showModal(dialog)
    }

    private fun showAchievementDialog(achievement: AchievementType) {
        Feedback.play("Achievement")
        showModal(AchievementScreen(this, achievement))
    }

    private fun askAgreementModal() {
        val screen = AgreementScreen(this) { confirmed ->
            if (confirmed == true) {
                startOrFinish()
            } else {
                gameController.sendFinish()
            }
        }
        showModal(screen)
    }

    /**
     * Loads remote data when online. Offline, a connection dialog appears, and its confirm button
     * sends finish.
     */
    private fun startOrFinish() {
        if (connectivity.isNetworkAvailable()) {
            gameController.fetchFirebase()
        } else {
            showConnectionError(GameMode.Finish.localize()) {
                gameController.sendFinish()
            }
        }
    }

    val topModal: BaseScreen?
        get() = modalStack.lastOrNull()

    val modalCount: Int
        get() = modalStack.count()

    val currentSceneValue: BaseScene
        get() = currentScene

    fun currentScene(): BaseScene = currentScene

    val transitionValue: FingerprintIcon
        get() = transition

    val gameControllerValue: ProtocolHandler
        get() = gameController

    val fadeoutTextsValue: LinkedList<FadingText>
        get() = fadeoutTexts

    val selectedIndexValue: Int
        get() = selectedIndex

    val flashOverlayValue: FingerHintView
        get() = flashOverlay

    val scaleXValue: Float
        get() = scaleX

    val scaleYValue: Float
        get() = scaleY

    fun setSelectedIndexValue(value: Int) {
        selectedIndex = value
    }

    fun setInputLockedValue(value: Boolean) {
        inputLocked = value
    }

    fun setStageCountValue(value: Int) {
        stageCount = value
    }

    fun setTouchOffsetXValue(value: Float) {
        touchOffsetX = value
    }

    fun setTouchOffsetYValue(value: Float) {
        touchOffsetY = value
    }

    fun setScaleXValue(value: Float) {
        scaleX = value
    }

    fun setScaleYValue(value: Float) {
        scaleY = value
    }

    /**
     * Only calls stop on the FingerprintIcon; setFaderBounds is what starts it.
     */
    fun playTransition() {
        transition.stop()
    }

    /**
     * Only calls stop on the FingerHintView; onFlashTouch is what starts it.
     */
    fun playFlash() {
        flashOverlay.stop()
    }

    fun showMessageDialog(messages: Array<String>, confirm: () -> Unit): ConfirmDialog {
        val dialog = ConfirmDialog(this, messages) { confirm() }
        showModal(dialog)
        return dialog
    }

    /**
     * Blocks the caller until modal.onOpen completes. The modal is pushed only afterwards, so it
     * is never drawn or touched before it has opened.
     */
    fun showModal(modal: BaseScreen) {
        runBlocking {
            modal.onOpen()
            modalStack.add(modal)
            refresh()
        }
    }

    /**
     * show and showPopup are plain aliases of showModal, and achieve is an alias of
     * unlockAchievement.
     */
    fun show(modal: BaseScreen) = showModal(modal)

    fun showPopup(modal: BaseScreen) = showModal(modal)

    fun achieve(achievement: AchievementType) = unlockAchievement(achievement)

    /**
     * Returns false without any remote call when the id is already in the user's achievements, and
     * true after starting the unlock.
     */
    fun unlockAchievement(achievement: AchievementType): Boolean {
        val alreadyAchieved = User.INSTANCE.achievements?.get(achievement.id)
        if (alreadyAchieved != null) return false

        if (User.INSTANCE.achievements == null) {
            User.INSTANCE.achievements = LinkedHashMap()
        }

        // Recorded locally before the remote call, so a repeated call returns false even if the
        // remote unlock fails. Failure shows only a toast.
        User.INSTANCE.achievements?.put(achievement.id, Date())

        FirestoreRepository.unlockAchievement(achievement) { success ->
            if (success) {
                showAchievementDialog(achievement)
            } else {
                gameController.showToast()
            }
        }
        return true
    }

    fun refreshAds() {
        gameController.removeListeners()
    }

    /**
     * Starts the FingerprintIcon over the rectangle from (x1, y1) to (x2, y2).
     */
    fun setFaderBounds(x1: Float, y1: Float, x2: Float, y2: Float) {
        transition.start(x1, y1, x2, y2)
    }

    /**
     * offsetY defaults to half the image height. A finished animator is removed 50 ms later, under
     * the list's lock.
     */
    fun showImage(image: Bitmap, x: Float, y: Float, targetX: Float = 0f, offsetY: Float = image.height / 2f, duration: Long = 1000L, interpolator: BaseInterpolator = DecelerateInterpolator()) {
        val fadeAnimation = ImageFadeAnimator(
            image = image,
            x = x,
            y = y,
            dx = targetX,
            dy = offsetY,
            durationMs = duration,
            interpolator = interpolator,
            drawCallback = fun() {
                refresh()
            }) { animator ->
            CoroutineScope(Dispatchers.Default).launch {
                delay(50)
                synchronized(fadeImages) {
                    fadeImages.remove(animator)
                }
            }
        }
        // Added under the same lock that onDraw and the removal callback use, so the list is not
        // changed while a frame iterates it.
        synchronized(fadeImages) {
            fadeImages.add(fadeAnimation)
        }
        GlobalSettings.logInfo("showFadeoutImageAnimation.size: ${fadeImages.count()}")
    }

    /**
     * JvmOverloads gives Java callers overloads for the defaulted paint and duration. A finished
     * text removes itself 50 ms after its end callback, under the list's lock.
     */
    @JvmOverloads
    fun showText(text: String, x: Float, y: Float, paint: Paint = labelPaint, duration: Long = 1600L) {
        val fade = FadingText(
            text = text,
            x = x,
            y = y,
            paint = paint,
            duration = duration,
            draw = fun() {
                refresh()
            }) { fadingText ->
            CoroutineScope(Dispatchers.Default).launch {
                delay(50)
                synchronized(fadeoutTexts) {
                    fadeoutTexts.remove(fadingText)
                }
            }
        }
        fadeoutTexts.add(fade)
        GlobalSettings.logInfo("showFadeoutAnimation.size: ${fadeoutTexts.count()}")
    }

    fun onSceneShown() {}

    fun onSceneHidden() {}

    /**
     * Forwards to the current scene; this scene's own setup happens in init.
     */
    override fun onEnter() {
        return currentScene.onEnter()
    }

    /**
     * Releases and removes every open modal, drops the current scene and pushes sceneName. With replaceTop the
     * current entry is popped first, so back skips it. For example, [Logo, Main] with
     * navigateTo(Shop, true) becomes [Logo, Shop].
     */
    fun navigateTo(sceneName: SceneType, replaceTop: Boolean = false) {
        GlobalSettings.logInfo("navigate: ${sceneName.name}")
        resetOverlays()
        runBlocking {
            // While the transition runs, onTouchEvent swallows every touch, so no tap reaches a
            // modal or scene that is being torn down.
            beginTransition()
            delay(50)
            synchronized(modalStack) {
                for (modal in modalStack) {
                    modal.onRelease()
                    modal.onReset()
                }
                modalStack.clear()
            }
            // Cleared on every navigateTo, so a new scene always starts with the HUD buttons
            // inactive.
            inputLocked = false
            // The old scene is recycled and destroyed before its replacement is built, so two
            // scenes are never alive at once.
            currentScene.onRecycle()
            currentScene.destroy()
            if (replaceTop) {
                sceneStack.removeLast()
            }
            sceneStack.add(sceneName)
            currentScene = createScene(sceneStack.last())
            endTransition()
            refresh()
            gameController.hideLoading()
        }
    }

    /**
     * Rebuilds the previous scene from scratch instead of restoring it. For example, [Logo, Main,
     * Shop] becomes [Logo, Main] with a new MainScene.
     */
    fun navigateBack() {
        GlobalSettings.logInfo("navigatePrevious")
        resetOverlays()
        runBlocking {
            beginTransition()
            delay(50)
            synchronized(modalStack) {
                for (modal in modalStack) {
                    modal.onRelease()
                    modal.onReset()
                }
                modalStack.clear()
            }
            inputLocked = false
            currentScene.onRecycle()
            currentScene.destroy()
            // The last entry is kept, so with one entry left its scene is rebuilt.
            if (sceneStack.count() > 1) {
                sceneStack.removeLast()
            }
            currentScene = createScene(sceneStack.last())
            endTransition()
            refresh()
            gameController.hideLoading()
        }
    }

    /**
     * Routing is first match wins: a transition swallows the touch, then the developer language
     * button, then the tap banner, then the top modal exclusively, then the HUD buttons while
     * inputLocked, and finally the scene.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isInTransition()) return true
        if (GlobalSettings.developerMode) {
            // Any code other than ko becomes ko, so starting from fr the first tap gives ko and
            // the next gives en.
            if (menuButton.handleTouch(event, { refresh() }, {}, {}) {
                    if (GlobalSettings.languageCode == "ko") {
                        GlobalSettings.languageCode = "en"
                    } else {
                        GlobalSettings.languageCode = "ko"
                    }
                    menuButton.text = GlobalSettings.languageCode
                }) {
                return true
            }
            // Runs only when the language button did not take the touch, and routing then
            // continues.
            refresh()
        }
        // Inside GameScreen a banner tap only hides the banner. Elsewhere it runs tapCallback and
        // leaves the banner as it is.
        if (fader.handleTap(event) {
                if (currentScene is GameScreen) {
                    fader.hide()
                } else {
                    val tapcb = tapCallback
                    tapcb?.invoke()
                }
            }) {
            return true
        }

        if (modalStack.count() > 0) {
            // While any modal is open the scene and HUD never see the touch, even if the modal
            // returns false.
            return modalStack.last().onTouchEvent(event)
        }

        if (inputLocked) {
            if (inventoryButton.handleTouch(event, { refresh() }, {}, {}) {
                    if (currentScene !is EquipmentScene) {
                        resetAndNavigate(SceneType.Inventory)
                    }
                }) {
                refresh()
                return true
            }

            if (shopButton.handleTouch(event, { refresh() }, {}, {}) {
                    val current = currentScene
                    if (current is ShopScene) {
                        // Already in the shop: only when a tab other than 1 is showing does it set
                        // selectedIndex to 1 and re-run onEnter. From any other scene it sets
                        // index 1 and navigates.
                        if (current.selectedTab != 1) {
                            selectedIndex = 1
                            current.onEnter()
                        }
                    } else {
                        selectedIndex = 1
                        resetAndNavigate(SceneType.Shop)
                    }
                }) {
                refresh()
                return true
            }

            if (rankButton.handleTouch(event, { refresh() }, {}, {}) {
                    val chalk = InventoryManager.INSTANCE.chalk
                    // Levels 11 and above open nothing. Below that, the panel is 660×900 while
                    // level is under maxLevel, otherwise 570×660, and it is centred on the screen.
                    // Example: 660 wide spans centerX-330 to centerX+330.
                    if (chalk.level < 11) {
                        val width: Float = if (chalk.level < chalk.maxLevel) 660f else 570f
                        val height: Float = if (chalk.level < chalk.maxLevel) 900f else 660f
                        val halfWidth = width / 2f
                        val halfHeight = height / 2f
                        with(ScreenBounds.SCREEN_BOUNDS) {
                            showModal(UpgradePanel(this@GameScene, chalk,
                                centerX() - halfWidth, centerY() - halfHeight,
                                centerX() + halfWidth, centerY() + halfHeight))
                        }
                    }
                }) {
                refresh()
                return true
            }
        }

        // Touches that no overlay, modal or HUD button claimed go to the current scene.
        return currentScene.onTouchEvent(event)
    }

    /**
     * Forwards the flag straight to fetchFirebase.
     */
    fun setLoadingVisible(visible: Boolean) {
        gameController.fetchFirebase(visible)
    }

    /**
     * Does nothing when no modal is open. The scene resumes only when the last modal closes, so
     * with two open, one call leaves the scene paused.
     */
    fun dismissTopModal() {
        if (modalStack.count() > 0) {
            runBlocking {
                beginTransition()
                delay(50)
                synchronized(modalStack) {
                    modalStack.removeLastOrNull()?.let {
                        it.onRelease()
                        it.onReset()
                        if (modalStack.count() == 0) {
                            currentScene.onResume()
                        }
                    }
                }
                endTransition()
                refresh()
            }
        }
    }

    /**
     * Unlike dismissTopModal, always resumes the scene once the stack is cleared.
     */
    fun dismissAllModals() {
        if (modalStack.count() > 0) {
            runBlocking {
                beginTransition()
                delay(50)
                synchronized(modalStack) {
                    for (modal in modalStack) {
                        modal.onRelease()
                        modal.onReset()
                    }
                    modalStack.clear()
                }
                currentScene.onResume()
                endTransition()
                refresh()
            }
        }
    }

    /**
     * Shows the next queued FocusQueue entry only when one is pending.
     */
    fun requestReview() {
        val focusQueue = FocusQueue.INSTANCE
        if (!focusQueue.hasPending()) return
        focusQueue.showNext(this)
    }

    /**
     * Recycles only the two finger overlays' bitmaps; the current scene is recycled by the
     * navigation methods.
     */
    override fun onRecycle() {
        flashOverlay.recycleBitmaps()
        transition.recycleBitmaps()
    }

    /**
     * Paint order is the background, the scene, fading images, modals, fading texts, the finger
     * hints, the language button, and the tap prompt on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(ScreenBounds.SCREEN_BOUNDS, backgroundPaint)
        currentScene.onDraw(canvas)

        // Holds the same lock that showImage's add and removal use.
        synchronized(fadeImages) {
            if (fadeImages.count() > 0) {
                for (animation in fadeImages) {
                    animation.draw(canvas)
                }
            }
        }

        if (pendingOverlays.count() > 0) {
            for (overlay in pendingOverlays) {
                throw NullPointerException()
            }
        }

        // Drawn under the modalStack lock, which every release of a modal takes, so no modal is drawn while it is released.
        synchronized(modalStack) {
            for (modal in modalStack) {
                modal.onDraw(canvas)
            }
        }

        synchronized(fadeoutTexts) {
            for (fadeText in fadeoutTexts) {
                fadeText.draw(canvas)
            }
        }
        flashOverlay.onDraw(canvas)
        transition.onDraw(canvas)

        if (GlobalSettings.developerMode) {
            menuButton.drawContent(canvas)
        }
        fader.draw(canvas)
    }

    /**
     * Draws the gold, diamond and chalk counters plus the three HUD buttons when called; onDraw
     * here does not call it. Text baselines sit at 51 + textSize, which is 81 with the 30 px
     * scorePaint.
     */
    fun drawHud(canvas: Canvas) {
        val gold = InventoryManager.INSTANCE.gold
        val diamond = InventoryManager.INSTANCE.diamond
        val chalk = InventoryManager.INSTANCE.chalk

        canvas.drawText(TextFormatter.shared.formatLong(gold.value), 328f, 51f + scorePaint.textSize, scorePaint)
        canvas.drawText(TextFormatter.shared.formatLong(diamond.value), 580f, 51f + scorePaint.textSize, scorePaint)
        // Below level 11 the chalk count is shown; from 11 on, the localized Premium label
        // replaces it.
        if (chalk.level < 11) {
            canvas.drawText(chalk.value.toString(), 823f, 51f + scorePaint.textSize, scorePaint)
        } else {
            canvas.drawText(GameMode.Premium.localize(), 823f, 51f + scorePaint.textSize, scorePaint)
        }
        // getOrNull means a level outside chalkImages draws no icon instead of throwing.
        val icon = BitmapCache.INSTANCE.chalkImages.getOrNull(chalk.level)
        icon?.let {
            canvas.drawBitmap(it, 838f, 46f, null)
        }

        inventoryButton.drawContent(canvas)
        shopButton.drawContent(canvas)
        rankButton.drawContent(canvas)
    }

    /**
     * Loads the shared bitmap cache and both overlays' bitmaps with this scene's context.
     */
    override fun onShow() = with(context) {
        BitmapCache.INSTANCE.load(this)
        flashOverlay.loadBitmaps(this)
        transition.loadBitmaps(this)
    }

    override fun destroy() {
        connectivity.unregisterNetworkCallback()
        // Cancelled before the scene is destroyed, so a countdown tick cannot call refresh on a
        // destroyed scene.
        timer.cancel()
        menuButton.cancelAnimations()
        inventoryButton.cancelAnimations()
        shopButton.cancelAnimations()
        rankButton.cancelAnimations()

        flashOverlay.cancel()
        transition.cancel()

        for (fadeText in fadeoutTexts) {
            fadeText.cancel()
        }

        for (fadeImage in fadeImages) {
            fadeImage.stop()
        }

        for (overlay in pendingOverlays) {
            throw NullPointerException()
        }
        // The child scene is torn down after every overlay is stopped, and User.INSTANCE last.
        currentScene.destroy()
        User.INSTANCE.destroy()
    }

    fun onFlashTouch(x: Float, y: Float) {
        flashOverlay.start(x, y)
    }

    /**
     * An open modal decides alone whether back is handled; the scene is asked only when no modal
     * is open.
     */
    override fun onBackPressed(): Boolean {
        if (modalStack.count() > 0) {
            return modalStack.last().handlesBack()
        }
        return currentScene.onBackPressed()
    }

    /** Each asks for a frame, as refresh does. */
    fun finish() = refresh()

    fun finishLoading() = refresh()

    fun finishRequest() = refresh()

    /**
     * Every frame request goes through the current scene; this class has no redraw path of its
     * own.
     */
    override fun refresh() {
        currentScene.refresh()
    }

    override fun onPause() {
        currentScene.onPause()
    }

    override fun isAnimating(): Boolean {
        return currentScene.isAnimating()
    }

    override fun onResume() {
        currentScene.onResume()
    }

    /**
     * Clears the history and rebuilds it as [Main, target], so back from the target always lands
     * on Main. Example: [Logo, Main, Shop] with Inventory becomes [Main, Inventory]. Unlike
     * navigateTo, it leaves inputLocked unchanged.
     */
    fun resetAndNavigate(sceneName: SceneType) {
        GlobalSettings.logInfo("resetAndNavigate: ${sceneName.name}")
        resetOverlays()
        runBlocking {
            beginTransition()
            delay(50)
            synchronized(modalStack) {
                for (modal in modalStack) {
                    modal.onRelease()
                    modal.onReset()
                }
                modalStack.clear()
            }
            currentScene.onRecycle()
            currentScene.destroy()
            sceneStack.clear()
            sceneStack.add(SceneType.Main)
            sceneStack.add(sceneName)
            currentScene = createScene(sceneStack.last())
            endTransition()
            refresh()
            gameController.hideLoading()
        }
    }

    /**
     * While offline, each OK re-checks the network and reopens the dialog, so it keeps returning
     * until a connection is found.
     */
    fun ensureConnected() {
        if (!connectivity.isNetworkAvailable()) {
            showConnectionError(GameMode.Ok.localize()) {
                ensureConnected()
            }
        }
    }

    /**
     * The callback is stored before the banner appears, so a tap on it always runs the newest
     * action. show is posted to the main thread.
     */
    fun showTapPrompt(text: String, tap: () -> Unit) {
        tapCallback = tap
        CoroutineScope(Dispatchers.Main).launch {
            fader.show(text) { refresh() }
        }
    }

    /**
     * Builds and shows the dialog on the main thread, with the localized release notes as its
     * message.
     */
    fun showReleaseNotes() {
        CoroutineScope(Dispatchers.Main).launch {
            val builder = MaterialDialog(context)
            builder.title(text = SettingKey.ReleaseNotes.label.toString() + "(2024.11.12)")
            builder.message(text = TextFormatter.shared.toSpanned(ReleaseNotes.text()))
            builder.positiveButton(text = GameMode.Ok.localize())
            builder.show()
        }
    }

    /**
     * For every listed unit the cached ad is removed whether or not it succeeded: interstitial
     * units through removeInterstitialAd and the Rewarded ones through removeRewardedAd. On
     * success, cue, earn, buff and gold units show loading and call their remote grant, which
     * shows a toast if it fails.
     */
    fun onAdClosed(success: Boolean, adMob: AdUnit) {
        GlobalSettings.logInfo("adCallback.success: $success, adMob: $adMob")

        when (adMob) {
            AdUnit.Cue -> {
                if (success) {
                    gameController.showLoading(Screen.AdCue)
                    FirestoreRepository.adCue { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            AdUnit.Chalk -> {
                // Both chalk units refill through tryCharge instead of a remote grant, with no
                // loading screen.
                if (success) tryCharge()
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            AdUnit.Earn -> {
                if (success) {
                    gameController.showLoading(Screen.AdEarn)
                    FirestoreRepository.adEarn { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            AdUnit.Buff -> {
                if (success) {
                    gameController.showLoading(Screen.AdBuff)
                    FirestoreRepository.adBuff { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            AdUnit.Gold -> {
                if (success) {
                    gameController.showLoading(Screen.AdGold)
                    FirestoreRepository.adGold { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            AdUnit.ChalkRewarded -> {
                if (success) tryCharge()
                Ad.INSTANCE.removeRewardedAd(adMob)
            }
            AdUnit.CueRewarded -> {
                if (success) {
                    gameController.showLoading(Screen.AdCue)
                    FirestoreRepository.adCue { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeRewardedAd(adMob)
            }
            AdUnit.EarnRewarded -> {
                if (success) {
                    gameController.showLoading(Screen.AdEarn)
                    FirestoreRepository.adEarn { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeRewardedAd(adMob)
            }
            AdUnit.BuffRewarded -> {
                if (success) {
                    gameController.showLoading(Screen.AdBuff)
                    FirestoreRepository.adBuff { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeRewardedAd(adMob)
            }
            AdUnit.GoldRewarded -> {
                if (success) {
                    gameController.showLoading(Screen.AdGold)
                    FirestoreRepository.adGold { adCallbackSuccess ->
                        if (!adCallbackSuccess) gameController.showToast()
                    }
                }
                Ad.INSTANCE.removeRewardedAd(adMob)
            }
            // Resets the game whether or not the ad succeeded, and only when the current scene is
            // a GameScreen.
            AdUnit.MissionDemo -> {
                (currentScene as? GameScreen)?.resetGame()
                Ad.INSTANCE.removeInterstitialAd(adMob)
            }
            else -> {}
        }
    }

    /**
     * The first-shot flag simply mirrors whether the network is available at the moment of the
     * call.
     */
    fun syncFirstShot() {
        GameState.INSTANCE.isFirstShot = connectivity.isNetworkAvailable()
    }

}
