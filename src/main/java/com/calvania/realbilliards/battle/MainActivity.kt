/*
 * Hosts the game's surface view and acts on its requests: GameSurfaceView and BillingManager get
 * the main-thread handler, post Message codes, and handleActivityEvent turns each code into
 * sign-in, sign-out, ads, billing, loading overlay, confetti, Kakao links, store or exit. onCreate
 * builds the layout and game view, registers the sign-in launcher, then initializeApp asks for ad
 * consent. Audio, sounds, billing, Kakao, link handling and the back handler are set up only
 * inside the consent callback, which runs at most once. loadingJob, signingOut and adsInitialized
 * are shared between handler events, callbacks and lifecycle methods.
 */
package com.calvania.realbilliards.battle

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import app.feedback.Feedback
import billing.BillingManager
import billing.ProductRegistry
import com.calvania.realbilliards.battle.repository.firebase.model.Ad
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kakao.sdk.common.KakaoSdk
import app.battle.result.EventCode
import app.battle.result.EventCode.*
import common.ActivityRegistry
import app.battle.result.AdUnit
import app.battle.result.AppLifecycleObserver
import app.battle.result.GlobalSettings.languageCode
import app.battle.result.GlobalSettings.logError
import app.battle.result.GlobalSettings.logException
import app.battle.result.GlobalSettings.logInfo
import app.effect.ConfettiSource
import databinding.ActivityMainBinding
import app.game.view.GameSurfaceView
import app.game.view.SceneFactory
import kakao.link.KakaoLinkType
import kakao.link.KakaoLinkState
import app.ads.FirestoreRepository
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import sound.SoundEffect

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var auth: FirebaseAuth
    /**
     * Assigned only inside the consent callback in initializeApp, so volume keys reach it only
     * after that setup has run.
     */
    private lateinit var audio: AudioManager
    private lateinit var consentInformation: ConsentInformation
    private lateinit var gameView: GameSurfaceView
    private lateinit var container: FrameLayout
    /**
     * Assigned inside the consent callback; onDestroy calls endDataSourceConnections on it.
     */
    private lateinit var inAppPurchase: BillingManager

    /**
     * Bound to the main looper, so every message from the game view or billing is handled on the
     * UI thread. The callback returns handleActivityEvent's result, which is always true, so
     * handleMessage is never reached.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        handleActivityEvent(msg)
    }

    /**
     * Maps msg.what to an EventCode through findByCode. A code with no match gives null, is logged
     * as null and falls into the else branch. The result is always true, which marks every message
     * as handled.
     */
    private fun handleActivityEvent(msg: Message): Boolean {
        // EventCode.Companion names both a field and a class; the declared type picks the field.
        val eventCodes: EventCode.Companion = EventCode.Companion
        val cmd = eventCodes.findByCode(msg.what)
        logInfo("activityHandler.event: ${cmd?.name}")

        when (cmd) {
            // showLoading starts the timeout first; the overlay itself is drawn by
            // refreshLoadingView in a posted coroutine, after the current message has returned.
            ShowLoading -> {
                showLoading()

                CoroutineScope(Main).launch {
                    refreshLoadingView()
                }
            }

            HideLoading -> {
                CoroutineScope(Main).launch {
                    hideLoading()
                }
            }

            SignIn -> {
                signIn()
            }

            SignOut -> {
                signOut()
            }

            ReSignIn -> {
                reSignIn()
            }

            RequestReview -> {
                requestReview()
            }

            ShowConfettiAnimation -> {
                showConfettiAnimation()
            }

            HideConfettiAnimation -> {
                hideConfettiAnimation()
            }

            // The five AdPlay codes show rewarded ads. The six AdShow codes below show
            // interstitials. Each code has its own AdUnit, so counters and game callbacks are per
            // unit.
            AdPlayChalk -> {
                showRewardedAd(AdUnit.ChalkRewarded)
            }

            AdPlayCue -> {
                showRewardedAd(AdUnit.CueRewarded)
            }

            AdPlayEarn -> {
                showRewardedAd(AdUnit.EarnRewarded)
            }

            AdPlayGold -> {
                showRewardedAd(AdUnit.GoldRewarded)
            }

            AdPlayBuff -> {
                showRewardedAd(AdUnit.BuffRewarded)
            }

            AdShowChalk -> {
                showInterstitialAd(AdUnit.Chalk)
            }

            AdShowCue -> {
                showInterstitialAd(AdUnit.Cue)
            }

            AdShowEarn -> {
                showInterstitialAd(AdUnit.Earn)
            }

            AdShowGold -> {
                showInterstitialAd(AdUnit.Gold)
            }

            AdShowBuff -> {
                showInterstitialAd(AdUnit.Buff)
            }

            AdShowMissionDemo -> {
                showInterstitialAd(AdUnit.MissionDemo)
            }

            Purchase -> {
                // msg.obj must be a String product id. An id that ProductRegistry does not know is
                // dropped without any message.
                val productId = msg.obj as String
                // findProduct returns null for an unknown id, and then the let block is skipped.
                ProductRegistry.INSTANCE.findProduct(productId)?.let { productDetail ->
                    inAppPurchase.launchBillingFlow2(this, productDetail.productDetails)
                }
            }

            PurchasesAsync -> {
                inAppPurchase.queryPurchases()
            }

            KakaoLink -> {
                // msg.obj must be a String here too, or the cast throws. A link is sent only when
                // a user uid exists and the id maps to a KakaoLinkType; otherwise the message does
                // nothing.
                val linkType = KakaoLinkType.Companion.fromId(msg.obj as String)
                val uid = User.INSTANCE.uid
                if (uid != null && linkType != null) {
                    KakaoLinkState.INSTANCE.sendKakaoLink(this, uid, linkType)
                }
            }

            AppUpdate -> {
                openStore()
            }

            Finish -> {
                exitApplication()
            }

            else -> {
                // noop
            }
        }

        return true
    }

    /**
     * Opens this package's page through the market: scheme and then finishes the activity, so the
     * game closes after the store has been started.
     */
    private fun openStore() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("market://details?id=$packageName")
        }
        startActivity(intent)
        finish()
    }

    /**
     * The two volume keys change the music stream instead of the ringer stream and return true, so
     * the system does not handle them again. FLAG_SHOW_UI shows the volume panel. All other keys
     * go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                return true
            }

            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Reads only the intent the activity was started with.
     */
    private fun handleIntent() {
        val intent = intent
        val action = intent.getAction()

        // Only VIEW intents that carry a data Uri reach KakaoLinkState. This runs inside the consent
        // callback, so a link is only handled after setup has finished.
        if (Intent.ACTION_VIEW == action) {
            val uri = intent.getData()

            if (uri != null) {
                KakaoLinkState.INSTANCE.parseLinkParams(uri)
            }
        }
    }

    private lateinit var googleSignInActivityResult: ActivityResultLauncher<Intent>

    /**
     * AndroidX requires registerForActivityResult before the activity reaches STARTED, which is
     * why onCreate calls this before initializeApp.
     */
    private fun registerSignInLauncher() {
        googleSignInActivityResult = registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            handleGoogleSignInResult(result)
        }
    }

    /**
     * getResult throws ApiException when the Google account step failed or was cancelled. That
     * path logs, records the exception in Crashlytics and ends in onSignInFailed, which exits the
     * app.
     */
    private fun handleGoogleSignInResult(result: ActivityResult) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            // Google Sign In was successful, authenticate with Firebase
            val account = task.getResult(ApiException::class.java)!!
            logInfo("firebaseAuthWithGoogle.id: ${account.id}")
            logInfo("firebaseAuthWithGoogle.email: ${account.email}")
            logInfo("firebaseAuthWithGoogle.displayName: ${account.displayName}")
            signInWithGoogleToken(account.idToken!!)
        } catch (e: ApiException) {
            // Google Sign In failed, update UI appropriately
            logException("Google sign in failed!", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            onSignInFailed()
        }
    }

    private fun signInWithGoogleToken(idToken: String) {
        // The access token is null; only the ID token requested in signIn and reSignIn is used for
        // the Firebase credential.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener is tied to this activity, so the Tasks API drops it when the activity
        // stops.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                onSignInComplete(task)
            }
    }

    /**
     * If signingOut is set, a successful sign-in does not reach the game. It calls signOut again.
     * Trace: signOut fails, reSignIn relaunches the account picker, this method then sees
     * signingOut still true and retries the user deletion.
     */
    private fun onSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            logInfo("signInWithCredential: success")
            if (signingOut) {
                signOut()
            } else {
                gameView.onSignedIn()
            }
        } else {
            task.exception?.let { exception ->
                logException("signInWithCredential.failure!", exception)
            }
            onSignInFailed()
        }
    }

    /**
     * Takes the first entry of the configuration's locale list; the result is declared nullable
     * and onCreate checks it.
     */
    private fun getPrimaryLocale(): Locale? {
        return getResources().getConfiguration().locales.get(0)
    }

    /**
     * Every sign-in failure ends the process. The overlay is hidden, then a coroutine on the main
     * thread shows the toast and calls exitApplication.
     */
    private fun onSignInFailed() {
        hideLoading();

        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(applicationContext, getString(R.string.sign_in_failed), Toast.LENGTH_LONG).show()
            exitApplication()
        }
    }

    /**
     * Runs on the main thread via a coroutine. stopGracefully ends emission, reset clears the
     * particle systems, and GONE hides the view until showConfettiAnimation makes it visible
     * again.
     */
    private fun hideConfettiAnimation() {
        logInfo("hideConfettiAnimation")

        CoroutineScope(Main).launch {
            binding.viewKonfetti.let { konfettiView ->
                konfettiView.stopGracefully()
                konfettiView.reset()

                // 뷰 숨기기
                konfettiView.visibility = android.view.View.GONE
            }
        }
    }

    /**
     * Sets the child-directed-treatment tag in the SDK's global request configuration before
     * Ad.INSTANCE.initialize runs, so the wrapper starts after that setting is in place.
     */
    private fun initializeAds() {
        MobileAds.initialize(this);

        val configuration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(0)
            .build()
        MobileAds.setRequestConfiguration(configuration)

        Ad.INSTANCE.initialize()
    }

    /**
     * requestConsent can reach initializeAdsOnce twice: once from the immediate canRequestAds
     * check and once from the form callback. getAndSet(true) lets only the first caller through.
     * For a user with stored consent, the immediate check wins and the later callback returns
     * early. onDone, the rest of app setup, therefore runs at most once, and never if ads can't be
     * requested.
     */
    private val adsInitialized = AtomicBoolean(false)
    private fun initializeAdsOnce(onDone: () -> Unit) {
        if (adsInitialized.getAndSet(true)) return
        initializeAds()
        onDone()
    }

    /**
     * exitProcess(0) ends the process, so nothing after it runs. The task is moved back and
     * removed first so the app leaves recents.
     */
    private fun exitApplication() {
        moveTaskToBack(true)
        finishAndRemoveTask()
        exitProcess(0)
    }

    /**
     * Builds the consent request with the under-age flag off and fetches consent info. Errors in
     * either step are only logged and do not call onComplete. In that case setup continues only if
     * the parallel canRequestAds check succeeded.
     */
    private fun requestConsent(onComplete: () -> Unit) {
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                logInfo("requestConsentInfoUpdate.onConsentInfoUpdateSuccessListener")
                // formError is an object containing a Int errorCode, String message
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { formError ->
                    if (formError != null) {
                        // Consent gathering failed.
                        logError("loadAndShowConsentFormIfRequired.errorCode: ${formError.errorCode}, message: ${formError.message}")
                    } else if (consentInformation.canRequestAds()) {
                        // Consent has been gathered.
                        initializeAdsOnce(onComplete)
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                logError("requestConsentInfoUpdate.errorCode: ${requestConsentError.errorCode}, message: ${requestConsentError.message}")
            }
        )

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // Uses consent stored from an earlier session. This runs before the asynchronous
            // update returns, so a returning user's setup need not wait for the form.
            initializeAdsOnce(onComplete)
        }
    }

    /**
     * Asks Play for a ReviewInfo and starts the in-app review flow only if that succeeds. The
     * flow's completion says nothing about whether a review was written, so it is only logged.
     */
    private fun requestReview() {
        val manager = ReviewManagerFactory.create(this)!!
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The flow has finished.
                    logInfo("requestReview.addOnCompleteListener")
                }
            } else {
                // There was some problem, log or handle the error code.
                logError("requestReview.fail")
            }
        }
    }

    /**
     * Does nothing when ConfettiSource has no current effect. The view is made visible first, and
     * the particles are built after a 100 ms delay, using the view's width and height at that
     * moment. A positive particleCount gives a single burst. Zero or less gives a stream for
     * emittingTime.
     */
    private fun showConfettiAnimation() {
        // 1. ConfettiEffect 객체 가져오기
        val confettiEffect = ConfettiSource.currentEffect() ?: return

        // 2. KonfettiView를 표시
        val konfettiView = binding.viewKonfetti
        konfettiView.visibility = android.view.View.VISIBLE

        CoroutineScope(Main).launch {
            // 약간의 지연 시간 추가
            delay(100) // 0.1초 지연
            // 3. 애니메이션 설정 분기
            if (confettiEffect.particleCount > 0) {
                // 일회형 애니메이션
                konfettiView.build()
                    .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 10f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(100L)
                    .addShapes(Shape.Square, Shape.Circle)
                    .addSizes(Size(1), Size(3), Size(5), Size(7))
                    .apply {
                        // The burst spreads over a box only if a spread is set; otherwise it comes
                        // from one point. Example: width 1000, xRatio 0.5, spreadWidth 200 gives x
                        // from 460 to 540 (±0.2·200). Height 2000, yRatio 0.3, spreadHeight 100
                        // gives y from 550 to 650.
                        if (confettiEffect.spreadWidth > 0 || confettiEffect.spreadHeight > 0) {
                            setPosition(
                                konfettiView.width * confettiEffect.xRatio - confettiEffect.spreadWidth * 0.2f,
                                konfettiView.width * confettiEffect.xRatio + confettiEffect.spreadWidth * 0.2f,
                                konfettiView.height * confettiEffect.yRatio - confettiEffect.spreadHeight / 2,
                                konfettiView.height * confettiEffect.yRatio + confettiEffect.spreadHeight / 2
                            )
                        } else {
                            // With no spread, every particle starts at the same point.
                            setPosition(konfettiView.width * confettiEffect.xRatio, konfettiView.height * confettiEffect.yRatio)
                        }
                    }
                    .burst(confettiEffect.particleCount)
            } else {
                // 지속형 애니메이션
                konfettiView.build()
                    .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(-95.0, -85.0)
                    .setSpeed(3f, 15f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(100L)
                    .addShapes(Shape.Square, Shape.Circle)
                    .addSizes(Size(1), Size(3), Size(5), Size(7))
                    .setPosition(
                        konfettiView.width * confettiEffect.xRatio - confettiEffect.spreadWidth * 0.3f,
                        konfettiView.width * confettiEffect.xRatio + confettiEffect.spreadWidth * 0.3f,
                        konfettiView.height * confettiEffect.yRatio - 50f,
                        konfettiView.height * confettiEffect.yRatio - 30f
                    )
                    .streamFor(confettiEffect.particlesPerSecond, confettiEffect.emittingTime) // 지정된 시간 동안 streamFor 사용
            }
        }
    }

    /**
     * Passes two callbacks to Ad.INSTANCE.showInterstitialAd. The first shows the cached
     * interstitial for the unit. If none is cached, it tells the game with initAds(true, adUnit)
     * and counts a load failure. The second tells the game and counts a show or a show failure
     * from its Boolean. Counter keys are the unit name plus a suffix; for a unit named Chalk, that
     * gives ChalkInterstitial, ChalkInterstitialShowFail or ChalkInterstitialLoadFail.
     */
    private fun showInterstitialAd(adUnit: AdUnit) {
        Ad.INSTANCE.showInterstitialAd(
            this,
            adUnit,
            { _ ->
                val interstitialAd = Ad.INSTANCE.getInterstitialAd(adUnit)
                interstitialAd?.show(this)
                    ?: run {
                        logInfo("${adUnit.name} 전면 광고가 준비되지 않았습니다.")
                        gameView.initAds(true, adUnit)
                        FirestoreRepository.adCounter(adUnit.name + "InterstitialLoadFail") {}
                    }
            },
            { loadedInterstitialAd ->
                gameView.initAds(true, adUnit)
                if (loadedInterstitialAd) {
                    FirestoreRepository.adCounter(adUnit.name + "Interstitial") {}
                } else {
                    FirestoreRepository.adCounter(adUnit.name + "InterstitialShowFail") {}
                }
            }
        )
    }

    /**
     * Resets SceneFactory's timeout to 30000 ms on every hide, cancels the pending timeout and
     * hides the overlay. When the timeout job itself calls this, cancelling its own job does not
     * stop these lines, because there is no suspension point after it.
     */
    fun hideLoading() {
        SceneFactory.INSTANCE.timeoutMs = 30000
        loadingJob?.cancel()
        binding.loadingLayout.visibility = android.view.View.GONE
    }

    /**
     * The touch listener returns true, so touches on the visible overlay never reach the game view
     * under it.
     */
    fun setupLoadingOverlay() {
        binding.loadingLayout.setOnTouchListener { _, _ ->
            true
        }
        binding.loadingLayout.visibility = android.view.View.GONE
    }

    /**
     * Non-null and active only while a showLoading timeout is pending. The back handler reads it
     * to swallow back presses during loading.
     */
    private var loadingJob: Job? = null
    /**
     * Each call cancels the previous timer and starts a new one. With timeoutMs at 30000, the
     * overlay hides itself 30 s after the last ShowLoading unless HideLoading comes first.
     */
    private fun showLoading() {
        loadingJob?.cancel()
        loadingJob = CoroutineScope(Dispatchers.Main).launch {
            delay(SceneFactory.INSTANCE.timeoutMs)
            hideLoading()
        }
    }

    /**
     * Uses a fresh drawable from SceneFactory as the spinner on each show. The stage's label
     * resource gives the message, and an empty string hides the message view.
     */
    private fun refreshLoadingView() {
        val stage = SceneFactory.INSTANCE.createScene()
        binding.progressBar.setIndeterminateDrawable(stage)
        binding.loadingLayout.visibility = View.VISIBLE
        val loadingMessageText = getString(SceneFactory.INSTANCE.stage.labelId)
        if (loadingMessageText.isNotEmpty()) {
            binding.loadingMessage.text = loadingMessageText
            binding.loadingMessage.visibility = View.VISIBLE
        } else {
            binding.loadingMessage.visibility = View.GONE
        }
    }

    /**
     * Sets the callback before show so that dismissal is seen. Dismissal reports initAds(false,
     * adUnit). An earned reward reports initAds(true, adUnit) and counts <name>Rewarded. A show
     * failure is only logged. If no ad is cached, the game still gets initAds(true, adUnit) and
     * <name>RewardedLoadFail is counted.
     */
    private fun showRewardedAd(adUnit: AdUnit) {
        val rewardedAd = Ad.INSTANCE.getRewardedAd(adUnit)
        if (rewardedAd != null) {
            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    super.onAdDismissedFullScreenContent()
                    logInfo("${adUnit.name} 동영상 광고 시청 중단!")
                    gameView.initAds(false, adUnit)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError)
                    logInfo("${adUnit.name} 동영상 광고 시청 실패: $adError")
                }
            }
            rewardedAd.show(this) { rewardItem ->
                // Handle the reward.
                val rewardAmount = rewardItem.amount
                val rewardType = rewardItem.type
                logInfo("${adUnit.name} 동영상 광고 시청 완료!!! rewardAmount: $rewardAmount, rewardType: $rewardType")
                gameView.initAds(true, adUnit)
                FirestoreRepository.adCounter(adUnit.name + "Rewarded") {}
            }
        } else {
            logInfo("${adUnit.name} 동영상 광고가 준비되지 않았습니다.")
            gameView.initAds(true, adUnit)
            FirestoreRepository.adCounter(adUnit.name + "RewardedLoadFail") {}
        }
    }

    /**
     * Requests an ID token for the web client id, which signInWithGoogleToken needs for the
     * Firebase credential, plus the email. The result comes back through
     * googleSignInActivityResult.
     */
    private fun signIn() {
        logInfo("signIn()")

        val gso = GoogleSignInOptions
            .Builder(DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val signInIntent = GoogleSignIn.getClient(this, gso).signInIntent
        googleSignInActivityResult.launch(signInIntent)
    }

    /**
     * Sets signingOut before anything else, so a later successful sign-in leads back here. It
     * deletes the current Firebase user instead of only signing out. With no current user, the
     * safe-call chain stops and nothing else happens.
     */
    private fun signOut() {
        logInfo("signOut()")
        signingOut = true
        auth.getCurrentUser()
            ?.delete()
            ?.addOnCompleteListener { task ->
                onFirebaseSignOutComplete(task)
            }
            ?.addOnFailureListener { task ->
                onSignOutFailure(task)
            }
    }

    /**
     * A failed deletion starts a fresh Google sign-in. Its success then calls signOut again
     * because signingOut is still set.
     */
    private fun onSignOutFailure(task: Exception) {
        logInfo("firebaseSignOut: fail. $task")
        reSignIn()
    }

    /**
     * The complete listener also fires on failure, but only success acts: the app exits after the
     * account is deleted.
     */
    private fun onFirebaseSignOutComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            logInfo("firebaseSignOut: deleted")
            exitApplication()
        }
    }

    /**
     * Signs the Google client out so the account picker shows again, then launches sign-in at once
     * without waiting for that signOut task.
     */
    private fun reSignIn() {
        val signInOptions = GoogleSignInOptions
            .Builder(DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val signInClient = GoogleSignIn.getClient(this, signInOptions)
        signInClient.signOut()
        val signInIntent = signInClient.signInIntent
        googleSignInActivityResult.launch(signInIntent)
    }

    /**
     * Set only by signOut and never cleared here, so it stays true for the rest of the activity's
     * life.
     */
    private var signingOut = false

    /**
     * Registered only at the end of the consent callback. Before that, back presses get the
     * default behaviour.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            loadingJob?.let {
                if (it.isActive) {
                    return
                }
            }
            // Back goes to the game first; it closes the activity only when the game does not use it.
            if (!gameView.onBackPressed()) {
                finish()
            }
        }
    }

    private fun initializeApp() {
        // A sign-in result can arrive while consent is still pending, so auth is set up first.
        auth = FirebaseAuth.getInstance()

        // Everything in this block runs once, after ads are initialized. handleIntent runs after
        // KakaoSdk.init, so an incoming link is parsed with the SDK ready.
        requestConsent {
            audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            Feedback.init()
            // Loads every SoundEffect into Feedback under its enum name, after Feedback.init.
            for (soundEffect in SoundEffect.values()) {
                Feedback.load(this, soundEffect.name, soundEffect.resId)
            }

            ActivityRegistry.attach(this)

            setupLoadingOverlay()

            // BillingManager gets the same handler, so billing results arrive as messages on the
            // main thread. Connections start here and are ended in onDestroy.
            inAppPurchase = BillingManager.getOrCreate(this, handler)
            inAppPurchase.startDataSourceConnections()
            KakaoSdk.init(this, getString(R.string.app_version))

            handleIntent()

            onBackPressedDispatcher.addCallback(this, backPressCallback)
        }
    }

    /**
     * The layout must be inflated before the game view is added to its container. The launcher
     * must be registered before initializeApp, because consent callbacks can come back later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        logInfo("MainActivity.onCreate()")
        super.onCreate(savedInstanceState)

        // 라이프 사이클 옵저버 등록
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        // 화면 꺼짐 방지
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        container = findViewById<FrameLayout>(R.id.container)!!
        // The game view gets the handler, so its requests reach handleActivityEvent.
        gameView = GameSurfaceView(this, handler)
        // Scale comes from the system display metrics rather than this window's size.
        val resolution = Point(
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        )
        gameView.setScale(resolution)
        container.addView(gameView)

        val primaryLocale = getPrimaryLocale()
        if (primaryLocale != null) {
            // Stores the language part of the primary locale in GlobalSettings; with no locale,
            // the earlier value stays.
            languageCode = primaryLocale.language
            logInfo("primaryLocale: ${primaryLocale.displayName}, language: $languageCode")
        }

        registerSignInLauncher()
        initializeApp()
    }

    /**
     * Ends billing connections, cancels any loading timeout, stops and releases the game view,
     * frees sounds and detaches the registry before the framework teardown.
     */
    override fun onDestroy() {
        logInfo("MainActivity.onDestroy()")
        inAppPurchase.endDataSourceConnections()
        hideLoading()
        gameView.stopGame()
        gameView.release()
        Feedback.release()
        ActivityRegistry.detach()
        super.onDestroy()
    }

    override fun onResume() {
        logInfo("MainActivity.onResume()")
        super.onResume()
        gameView.onResume()
    }

    override fun onStart() {
        logInfo("MainActivity.onStart()")
        super.onStart()
    }

    /**
     * The game pauses in onStop, not onPause, so it keeps running while the activity is only
     * partly hidden.
     */
    override fun onStop() {
        logInfo("MainActivity.onStop()")
        gameView.onPause()
        super.onStop()
    }
}
