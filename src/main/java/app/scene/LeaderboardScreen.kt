/*
 * Shows the weekly "bigGame" leaderboard on a canvas: a coroutine started at construction fetches
 * the leaderboard document, formats its period, loads the rank list and finds the signed-in user's
 * index, then calls refresh. onShow must decode the bitmaps and build the buttons before anything
 * draws. onDraw then paints the title, period, header, up to ten rows, and a pinned row for the
 * user when they sit below tenth place. onEnter subscribes to reward documents that open a popup,
 * and destroy removes that subscription and cancels the load.
 */
package app.scene

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import app.ads.FirestoreRepository
import app.battle.result.GameMode
import app.battle.result.GlobalSettings
import app.bitmap.BitmapUtils
import app.bitmap.TextFormatter
import app.engine.BaseScene
import app.dialog.LeaderboardRewardPopup
import app.dialog.RankRewardsListPopup
import app.overlay.ShapedButton
import app.overlay.ShapedButton2
import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.RankRewardsData
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.firebase.model.UserRankData
import com.calvania.realbilliards.battle.repository.firebase.protocol.leaderboard.ProtocolLeaderboardRewards
import com.google.firebase.firestore.ListenerRegistration
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.style.ButtonColor
import ui.style.ButtonShape

class LeaderboardScreen(root: GameScene) :
    BaseScene(root.context, ScreenBounds.SCREEN_BOUNDS) {

    /**
     * Used for modals, popups and back navigation from touch handlers and the reward subscription.
     */
    val navigator = root
    /**
     * Held so subscribeRewards registers only once and destroy can remove the listener.
     */
    private var leaderboardListener: ListenerRegistration? = null
    /**
     * Kept so destroy can cancel the load if the screen goes away before the fetches return.
     */
    private var loadJob: Job? = null

    // Views
    private lateinit var buttonBack: ShapedButton2
    private lateinit var buttonRewards: ShapedButton
    private lateinit var imageBg: Bitmap
    private val rankIcons = ArrayList<Bitmap>()

    /**
     * Stays null until the load finishes, and also when the leaderboard lacks a reference or
     * period; onDraw then draws only the header.
     */
    private var userRankList: List<UserRankData>? = null
    /**
     * Read once at construction; each entry's email is compared with it to find myRank.
     */
    private var myEmail = User.INSTANCE.email.orEmpty()
    /**
     * Empty until the load sets it, so the subtitle draws nothing at first.
     */
    private var periodText = ""
    private var myRank: Int = -1 // index of the signed-in user's entry in userRankList, -1 when absent

    // Paints
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 52f; textAlign = Paint.Align.CENTER; color = 0xFFF5F5F5.toInt()
    }
    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 34f; textAlign = Paint.Align.LEFT; color = 0xFF87CEFA.toInt()
    }
    private val idPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.LEFT; color = 0xFFF5F5F5.toInt(); typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val rankPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.CENTER; color = 0xFFF5F5F5.toInt(); typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val normalLeftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.LEFT; color = 0xFFF5F5F5.toInt()
    }
    private val normalCenterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.CENTER; color = 0xFFF5F5F5.toInt()
    }
    private val highlightLeftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.LEFT; color = 0xFF27CF71.toInt(); typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val highlightCenterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true; textSize = 45f; textAlign = Paint.Align.CENTER; color = 0xFF27CF71.toInt(); typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Half-transparent white, used only for the separator lines between rows.
        isAntiAlias = true; textAlign = Paint.Align.CENTER; color = 0x80FFFFFF.toInt()
    }

    init {
        // Launched on the main dispatcher, so periodText, userRankList and myRank are set on the
        // main thread before refresh asks for a redraw.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            val getLeaderboard = FirestoreRepository.fetchLeaderboard("bigGame")
            GlobalSettings.logInfo("getLeaderboard.reference.path: ${getLeaderboard?.reference?.path}")

            val periodStart = getLeaderboard?.createdAt
            val periodEnd = getLeaderboard?.expiredAt

            // All three values are required; if any is missing nothing is set and refresh is not
            // called.
            if (getLeaderboard?.reference != null && periodStart != null && periodEnd != null) {
                // Formats to the minute in the default locale and time zone, giving a subtitle of
                // the form start ~ end.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                }
                periodText = "${sdf.format(periodStart)} ~ ${sdf.format(periodEnd)}"

                userRankList = FirestoreRepository.fetchRank(getLeaderboard.reference)

                GlobalSettings.logInfo("userRankDataList.size: ${userRankList?.size}")

                // indexOfFirst yields -1 when no entry matches, which keeps the pinned row hidden.
                userRankList?.let { rankList ->
                    myRank = rankList.indexOfFirst { it.email == myEmail }
                }
                refresh()
            }
        }
    }

    /**
     * Turns a zero-based index into a label: index 0 gives "1", 42 gives "43", 150 gives "100+",
     * 600 gives "1000+".
     */
    private fun rankLabel(rank: Int): String = when {
        rank < 100 -> "${rank + 1}"
        rank < 300 -> "100+"
        rank < 500 -> "500+"
        else -> "1000+"
    }

    private fun drawHeader(canvas: Canvas) {
        val baseY = 255f
        // Shifts the baseline down by about a third of the text size so the text sits centred on
        // baseY; at size 45 that is 15.75, so the header baseline is top + 270.75.
        val yOffset = rankPaint.textSize * 0.35f
        canvas.drawText(GameMode.LeaderboardRank.localize(), left + 150f, top + baseY + yOffset, rankPaint)
        canvas.drawText(GameMode.LeaderboardId.localize(), left + 232f, top + baseY + yOffset, idPaint)
        canvas.drawText(GameMode.LeaderboardScore.localize(), left + 880f, top + baseY + yOffset, rankPaint)
    }

    private fun drawMyRank(canvas: Canvas, myData: UserRankData) {
        val baseY = 255f
        val yOffset = highlightCenterPaint.textSize * 0.35f
        // The pinned row sits below the ten list rows: 255 + 1492 + 15.75 puts its baseline at top
        // + 1762.75.
        val yPos = top + baseY + 1492f + yOffset

        canvas.drawText(rankLabel(myRank), left + 150f, yPos, highlightCenterPaint)
        canvas.drawText(myData.email?.let { TextFormatter.shared.stripEmailDomain(it) }.toString(), left + 232f, yPos, highlightLeftPaint)
        // The score is cut to Int before formatting.
        canvas.drawText(myData.score?.let { TextFormatter.shared.formatInt(it.toInt()) }.toString(), left + 880f, yPos, highlightCenterPaint)
    }

    private fun drawRow(canvas: Canvas, index: Int, data: UserRankData) {
        val rowHeight = 130f
        // Separator for row i sits at top + 319 + 130·i, so row 0 is at 319 and row 9 at 1489.
        val startY = top + rowHeight * index + 319f
        val isMe = index == myRank
        val numPaint = if (isMe) highlightCenterPaint else normalCenterPaint
        val textPaint = if (isMe) highlightLeftPaint else normalLeftPaint

        canvas.drawLine(left + 92f, startY, right - 92f, startY, linePaint)
        // Text baseline is top + 385 + 130·i + 15.75, so row 0 reads at top + 400.75, just below
        // its separator.
        val textY = top + 255f + rowHeight + (numPaint.textSize * 0.35f) + rowHeight * index

        // The first three rows get a rank icon instead of a number; this relies on rankIcons
        // holding icons in rank order, as onShow adds them.
        if (index < rankIcons.size) {
            // Icon top edge is top + 342 + 130·i, 23 pixels below the row's separator.
            canvas.drawBitmap(rankIcons[index], left + 98f, rowHeight * index + top + 342f, null)
        } else {
            canvas.drawText("${index + 1}", left + 150f, textY, numPaint)
        }

        canvas.drawText(data.email?.let { TextFormatter.shared.stripEmailDomain(it) }.toString(), left + 232f, textY, textPaint)
        canvas.drawText(data.score?.let { TextFormatter.shared.formatInt(it.toInt()) }.toString(), left + 880f, textY, numPaint)
    }

    private fun subscribeRewards() {
        // The null check makes repeated onEnter calls reuse the existing listener.
        if (leaderboardListener == null) {
            // Requires a signed-in uid; the !! throws if it is null.
            leaderboardListener = FirestoreRepository.subscribeLeaderboard(uid = User.INSTANCE.uid!!) { document ->
                GlobalSettings.logInfo("subscribeLeaderboardRewards.document.add: ${document.id}")

                // Only documents whose id contains "bigGame" open a popup; others are logged and
                // ignored.
                if (document.id.contains("bigGame")) {
                    val data = document.toObject(ProtocolLeaderboardRewards::class.java)

                    // Documents flagged as test are skipped.
                    if (data.test) return@subscribeLeaderboard

                    // A popup is shown only when rank, expiry date and rewards are all present.
                    data.rank?.let { rank ->
                        data.expiredAt?.let { expiredAt ->
                            data?.rewards?.let { rewards ->
                                val list = rewards.toList()
                                // Date only, without time, for the reward's expiry line.
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {
                                    timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                                }
                                navigator.showModal(
                                    LeaderboardRewardPopup(
                                        navigator,
                                        document.id,
                                        rankLabel(rank),
                                        dateFormat.format(expiredAt),
                                        list
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onEnter() {
        subscribeRewards()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The fourth callback navigates back; when handleTouch reports the touch as its own, the
        // screen refreshes and stops checking other buttons.
        if (buttonBack.handleTouch(event, { refresh() }, {}, {}, { navigator.navigateBack() })) { refresh(); return true }
        // The fourth callback builds a fixed table of five rank tiers with their box rewards and
        // shows it in a popup.
        if (buttonRewards.handleTouch(event, { refresh() }, {}, {}, {
                val rewards = listOf(
                    RankRewardsData("1", mapOf("heroic_magic_box" to 1L, "heroic_gold_box" to 1L, "diamond_box" to 1L)),
                    RankRewardsData("2~10", mapOf("rare_magic_box" to 1L, "rare_gold_box" to 1L, "diamond_box" to 1L)),
                    RankRewardsData("11~50", mapOf("superior_magic_box" to 1L, "superior_gold_box" to 5L, "diamond_box" to 1L)),
                    RankRewardsData("51~100", mapOf("superior_magic_box" to 1L, "superior_gold_box" to 3L, "diamond_box" to 1L)),
                    RankRewardsData("100+", mapOf("superior_magic_box" to 1L, "superior_gold_box" to 1L, "diamond_box" to 1L))
                )
                val title = GameMode.RewardForBigGameLeaderboard.localize()
                navigator.showModal(RankRewardsListPopup(navigator, title, rewards))
            })) { refresh() }
        // Every event is reported as consumed, whether or not a button took it.
        return true
    }

    override fun onRecycle() {
        // The isRecycled checks let onRecycle run more than once without recycling a bitmap twice.
        if (!imageBg.isRecycled) imageBg.recycle()
        rankIcons.forEach { if (!it.isRecycled) it.recycle() }
        // Clearing matters because onShow appends; without it a second load would leave recycled
        // bitmaps at the front of the list.
        rankIcons.clear()
        // Stops running button animations so they do not keep firing after the screen is recycled.
        buttonBack.cancelAnimations()
        buttonRewards.cancelAnimations()
    }

    override fun onDraw(canvas: Canvas) {
        // The background is drawn at the canvas origin, not at left/top.
        canvas.drawBitmap(imageBg, 0f, 0f, null)

        canvas.drawText(GameMode.LeaderboardTitle.localize(), centerX(), top + 73f + titlePaint.textSize * 0.35f, titlePaint)
        canvas.drawText(periodText, left + 78f, top + 155f + subtitlePaint.textSize * 0.35f, subtitlePaint)

        drawHeader(canvas)

        userRankList?.let { list ->
            val top10Count = minOf(10, list.size)

            for (i in 0 until top10Count) {
                drawRow(canvas, i, list[i])
            }
            // A user at index 0 to 9 is already highlighted inside the list by drawRow, so the
            // pinned row appears only from index 10 on.
            if (myRank > -1 && myRank >= 10) {
                val myData = list[myRank]
                drawMyRank(canvas, myData)
            }
        }

        buttonBack.drawContent(canvas)
        buttonRewards.drawContent(canvas)
    }

    override fun destroy() {
        // Setting the field to null lets a later subscribeRewards register again.
        leaderboardListener?.remove()
        leaderboardListener = null
        // Cancelling stops a load still in flight from writing fields and calling refresh after
        // the screen is destroyed.
        loadJob?.cancel()
        loadJob = null
    }

    override fun onResume() {}
    /**
     * Back always navigates away and reports the press as handled.
     */
    override fun onBackPressed(): Boolean { navigator.navigateBack(); return true }

    /**
     * onShow must run before onDraw, onTouchEvent or onRecycle, since they read lateinit views
     * that would otherwise throw.
     */
    override fun onShow() {
        imageBg = BitmapFactory.decodeResource(context.resources, R.drawable.bg_leaderboard, BitmapUtils.argbOptions)
        // Loads ic_rank_0 to ic_rank_2 by name, in rank order, which drawRow relies on.
        for (i in 0..2) {
            rankIcons.add(
                BitmapFactory.decodeResource(
                    context.resources,
                    context.resources.getIdentifier("ic_rank_$i", "drawable", context.packageName),
                    BitmapUtils.argbOptions
                )
            )
        }
        // The back button is placed at the origin.
        buttonBack = ShapedButton2(context, R.drawable.ic_back_arrow, 0f, 0f, ButtonShape.Circle)
        // The rewards button spans from left + 840 to right − 70 and is 90 pixels tall, starting
        // 28 below the top.
        buttonRewards = ShapedButton(left + 840f, top + 28f, right - 70f, top + 28f + 90f, GameMode.Reward.localize(), ButtonColor.Brown, ButtonShape.Rect)
    }
}
