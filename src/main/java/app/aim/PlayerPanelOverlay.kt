/*
 * Puts a panel two thirds of the scene wide and 200 high, centred, above the bottom of the scene,
 * with the player's picture, name and chat. attachTo chooses the setup by whether User.matching is
 * set. Outside a match it loads the avatar and shows the player's details. In a match it builds a
 * ChatWindow on the UI thread, and the window's picks go through ChatHandler. ChatHandler sends
 * the picked message to the opponent and then passes it to showChat, which adds a ChatComponent on
 * the UI thread.
 */
package app.aim

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.MotionEvent
import app.ads.FirestoreRepository
import app.ads.MatchEvent
import app.bitmap.BitmapUtils
import app.scene.GameScene
import chat.ChatEntry
import chat.ChatMessage
import chat.ThemePackage
import com.calvania.realbilliards.R
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolChat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The top edge sits the panel's width plus 300 above the scene's bottom; for a scene 1080 wide
 * that is 720 + 300 = 1020 above the bottom.
 */
class PlayerPanel(scene: GameScene) :
    OverlayElement(
        y = scene.bottom - ((scene.width * 2f / 3f) + 300f),
        key = "playerPanel"
    ) {

    override val anchorX = ComponentAnchor.Center
    private val scene   : GameScene = scene
    override val width  : Float     = scene.width * 2f / 3f
    override val height : Float     = 200f

    override fun attachTo(appState: AppState) {
        val matching = User.matching
        if ( matching == null ) {
            val imgUrl = User.imgUrl
            if ( imgUrl.isNullOrEmpty() ) {
                // With no image URL, the bundled user picture is scaled to 120 by 120.
                setPlayerBitmap(BitmapUtils.resizeBitmap(
                    BitmapFactory.decodeResource(scene.resources, R.drawable.user2),
                    120, 120))
            } else {
                // The download runs on an IO coroutine, so the name and the rest are shown before
                // the picture arrives. If downloadBitmap returns null, no avatar is set.
                CoroutineScope(Dispatchers.IO).launch {
                    BitmapUtils.downloadBitmap(imgUrl)?.let { bitmap ->
                        setPlayerBitmap(BitmapUtils.resizeBitmap(bitmap, 126, 126))
                    }
                }
            }

            score()
            showPlayerName(User.name)
            showXP(19, 21)
            showLevel(2)
            showOpponentMessage()

            showPlayerBitmap()
            chatWindow()
            showLevelup()
        } else {
            score()
            showLevel(3)
            showXP(16, 23)
            showPlayerName(User.name)

            showPlayerBitmap()

            scene.runOnUiThread {
                // The chat window is created on the UI thread. Its other button gets the bundled
                // user picture at 60 by 60.
                ChatWindow(scene, ChatHandler(this))
                    .setOtherButtonImage(BitmapUtils.resizeBitmap(
                        BitmapFactory.decodeResource(scene.resources, R.drawable.user2), 60, 60
                    ))
            }
        }
    }

    // Sends the picked chat to the opponent while a match runs, then shows it locally.
    private class ChatHandler(private val playerPanel: PlayerPanel)
        : (ThemePackage) -> Unit {

        override fun invoke(themePackage: ThemePackage) {
            // The message is looked up by GameState.pocketedCount. When find returns null, nothing
            // is sent or shown.
            ChatMessage.find( GameState.pocketedCount )?.also { chat ->

                if ( GameState.hasActiveMatch() ) {
                    // The chat goes to the opponent only when the match has a turn, but the local
                    // display below happens either way.
                    User.matching?.turn?.let { turn ->
                        FirestoreRepository.notifyMatchGame(MatchEvent.Chat,
                            hashMapOf(MatchEvent.Chat.value to
                                    ProtocolChat(turn, chat.text, themePackage.id)
                            )
                        ) { }
                    }
                }

                playerPanel.showChat( ChatEntry(chat, themePackage) )
                // Once the chat is shown, the scene is set not playable.
                playerPanel.scene.setPlayable(false)
            }
        }
    }

    fun showLevelup() {
    }

    fun showChat(entry: ChatEntry) {
        // The component is added on the UI thread, so showChat can be called from any thread.
        scene.runOnUiThread { bComponents += ChatComponent(scene, entry) }
    }

    fun showOpponentMessage() {
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // This panel consumes no touch.
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = scene.getDrawable(R.drawable.ad_popup_bg)
        // The background is drawn at a fixed 690 by 640 from the canvas origin, whatever the
        // panel's width.
        drawable?.setBounds(0, 0, 690, 640)
        drawable?.draw(canvas)

        assert(bitmap != null)
    }

    override fun updateBounds() {
        bounds.within(0f, 0f, scene.width.toFloat(), scene.height.toFloat())
    }

    override fun onBeginContact(myCorner: Corner?, other: SceneShader?, otherCorner: Corner?) {

    }

    private fun showLevel(avxpLeft: Int) {}

    private fun showXP(avxpLeft: Int, avxpRight: Int) {}

    private fun score() {}
}
