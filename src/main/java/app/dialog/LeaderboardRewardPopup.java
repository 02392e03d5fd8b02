/*
 * Shows a fixed-size modal with a player's leaderboard result and the rewards earned, and claims
 * those rewards through a single button. The constructor stores the leaderboard id, rank, date and
 * reward list. onOpen decodes the logo that onDraw paints and onRelease recycles, so onOpen has to
 * run before the first draw and before release. Touches go to the button first. Its last callback
 * shows a loading screen, starts the reward request and dismisses the popup at once, without
 * waiting for the request's result.
 */
package app.dialog;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.R;

import java.util.List;

import app.ads.FirestoreRepository;
import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.battle.result.ProtocolHandler;
import app.battle.result.RarityColors;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.game.view.Screen;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import inventory.InventoryManager;
import inventory.ItemData;
import ui.button.BaseScreen;

public final class LeaderboardRewardPopup extends BaseScreen {
	public static final Companion Companion = new Companion();

	public LeaderboardRewardPopup(
			final GameScene root,
			final String leaderboardId,
			final String rank,
			final String date,
			final List<Pair<String, Long>> rewards
	) {
		// The bounds are 912 by 880, centred on the screen; 456 and 440 are half-sizes measured
		// from the screen centre.
		super(root, new RectF(
				ScreenBounds.SCREEN_BOUNDS.centerX() - 456,
				ScreenBounds.SCREEN_BOUNDS.centerY() - 440,
				ScreenBounds.SCREEN_BOUNDS.centerX() + 456,
				ScreenBounds.SCREEN_BOUNDS.centerY() + 440
		));
		this.leaderboardId = leaderboardId;
		this.rank = rank;
		this.date = date;
		this.rewards = rewards;
		// The button is 250 wide and 90 tall, and its bottom sits 30 above the popup's bottom
		// edge.
		closeButton = new ShapedButton(
				centerX() - 125,
				bottom - 120,
				centerX() + 125,
				bottom - 30,
				GameMode.Get.localize(),
				null,
				null,
				96,
				null
		);
		setBackgroundColor(0xFF22232A);
		// setCancelable receives the developer-mode flag, so the popup is cancelable only while
		// developer mode is on.
		setCancelable(GlobalSettings.INSTANCE.getDeveloperMode());
	}

	private final String leaderboardId;
	private final String rank;
	private final String date;
	/**
	 * Each pair holds an item id, looked up through InventoryManager, and the count that is drawn
	 * as "x" followed by the number.
	 */
	private final List<Pair<String, Long>> rewards;
	private final ShapedButton closeButton;

	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setAntiAlias(true);
		setTextSize(52f);
		setTextAlign(Paint.Align.CENTER);
		setColor(0xFFDDAC19);
	}};
	private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setAntiAlias(true);
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setTextSize(34f);
		setTextAlign(Paint.Align.CENTER);
		setColor(0xFF87CEFA);
	}};
	/**
	 * onDraw also uses this paint for item names and overwrites its colour and text size for each
	 * item, so the size and colour set here last only until the first reward is drawn.
	 */
	private final Paint rankPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setAntiAlias(true);
		setTextSize(30f);
		setTextAlign(Paint.Align.CENTER);
		setColor(0xFFF5F5F5);
		setShadowLayer(3f, 0f, 3f, 0xFF000000);
	}};
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setAntiAlias(true);
		setColor(0xFFDC143C);
		setStyle(Paint.Style.FILL);
	}};
	private final Paint rewardCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setAntiAlias(true);
		setTextSize(28f);
		setTextAlign(Paint.Align.CENTER);
		setColor(0xFFF5F5F5);
	}};
	private final Paint myRankPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setAntiAlias(true);
		setTextSize(39f);
		setTextAlign(Paint.Align.CENTER);
		setColor(0xFFFFFAFA);
		setShadowLayer(3f, 0f, 3f, 0xFF000000);
	}};

	@Override
	public void onReset() {
		super.onReset();
		closeButton.cancelAnimations();
	}

	private Bitmap logoBitmap;

	@Override
	public void onOpen() {
		super.onOpen();
		// The logo is decoded on every open and recycled in onRelease, so the popup holds this
		// bitmap only between those two calls.
		logoBitmap = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.logo_band,
				BitmapUtils.INSTANCE.getArgbOptions()
		);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final Function0<Unit> closeAction = new Function0<Unit>() {
			@Override
			public Unit invoke() {
				invalidate();
				return Unit.INSTANCE;
			}
		};

		// Passed as the last callback to handleTouch. It shows the loading screen for
		// Screen.TakeLeaderBoardReward with 30000 as its second argument, requests the reward, and
		// then dismisses the popup straight after starting the request; the outcome arrives later
		// through the callback below.
		final Function0<Unit> okAction = new Function0<Unit>() {
			@Override
			public Unit invoke() {
				getRoot().getGameController().showLoading(Screen.TakeLeaderBoardReward, 30000L);
				FirestoreRepository.INSTANCE.takeLeaderboardReward(leaderboardId, new Function1<Boolean, Unit>() {
					// A false result only shows a toast, and a true result does nothing further
					// here.
					public void accept(final boolean success) {
						if (!success) {
							getScene().getGameController().showToast();
						}
					}

					@Override
					public Unit invoke(final Boolean arg) {
						accept(arg);
						return Unit.INSTANCE;
					}
				});
				getRoot().dismissTopModal();
				return Unit.INSTANCE;
			}
		};

		final boolean consumed = closeButton.handleTouch(
				event, closeAction, NoOpBooleanAction.INSTANCE,
				NoOpUnitAction.INSTANCE,
				okAction
		);
		// Any touch the button consumes also redraws the popup.
		if (consumed) {
			invalidate();
		} else {
			// Touches the button does not consume fall through to BaseScreen, and its result is
			// returned unchanged.
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// The isRecycled check lets onRelease run more than once without recycling the same bitmap
		// twice.
		if (!logoBitmap.isRecycled()) logoBitmap.recycle();
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(
				logoBitmap,
				centerX() - logoBitmap.getWidth() / 2,
				top + 30,
				null
		);
		closeButton.drawContent(canvas);
		// The layout runs downward from this cursor. The title baseline is at top+232, the date at
		// about top+332 and the rank line at about top+386, and the reward row starts at top+472.
		float currentTop = top + 180;

		canvas.drawText(
				GameMode.RewardForBigGameLeaderboard.localize(),
				centerX(),
				currentTop + titlePaint.getTextSize(),
				titlePaint
		);
		currentTop += 140;
		// Adding 0.35 of the text size to the baseline roughly centres the text on currentTop,
		// since the baseline sits below the middle of the letters.
		canvas.drawText(
				date,
				centerX(),
				currentTop + datePaint.getTextSize() * 0.35f,
				datePaint
		);
		currentTop += 52;
		canvas.drawText(
				GameMode.LeaderboardMyRank.localize() + ": " + rank,
				centerX(),
				currentTop + myRankPaint.getTextSize() * 0.35f,
				myRankPaint
		);
		currentTop += 100;

		// The row width is n icons of 146 plus n-1 gaps of 70. Three rewards give 438 + 140 = 578,
		// so the row starts 289 left of centre. The branch keeps an empty list at width 0 rather
		// than -70.
		final float totalRewardWidth = rewards.size() > 1
				? rewards.size() * 146f + ((rewards.size() - 1) * 70f)
				: rewards.size() * 146f;
		final float leftRewardX = centerX() - totalRewardWidth / 2;
		final float yReward = currentTop;

		// Uses the same language-based name size that is set per item below:
		// 146 + 60 + 12 = 218 for Korean, 208 for other languages.
		final float expectedHeight = 146 + ("ko".equals(GlobalSettings.INSTANCE.getLanguageCode()) ? 30f : 25f) * 2 + 12;

		// One panel covers the whole row, from 25 above the icons to the bottom of the name line,
		// inset 30 from both sides.
		final RectF rewardBoxRect = new RectF(left + 30, yReward - 25, right - 30, yReward + expectedHeight);
		CanvasShapes.shared.drawRoundedRect(
				canvas, rewardBoxRect, 7f, getBackgroundPaint());

		int index = 0;
		for (final Pair<String, Long> item : rewards) {
			final ItemData itemData = InventoryManager.INSTANCE.findItemDataById(item.getFirst());
			// An id with no ItemData still advances index and leaves an empty slot, so later
			// rewards stay where totalRewardWidth placed them.
			if (itemData == null) {
				index++;
				continue;
			}
			final Bitmap itemBitmap = BitmapCache.INSTANCE.getItemImages().get(itemData.getItemId());
			if (itemBitmap == null) {
				// 이미지가 없는 아이템은 자리만 차지하고 건너뜀
				index++;
				continue;
			}
			// Slots are 216 apart, a 146 icon plus a 70 gap. With three rewards, slot 2 starts at
			// leftRewardX + 432 and ends at leftRewardX + 578. The bitmap is drawn unscaled, so
			// this spacing assumes 146-pixel icons.
			final float itemLeft = leftRewardX + (146 + 70) * index;
			index++;

			canvas.drawBitmap(
					itemBitmap,
					itemLeft,
					yReward,
					null
			);

			final float countTextX = itemLeft + 146;
			final float countTextY = yReward + 146;

			// The count badge is a 52 by 40 box in the icon's bottom-right corner. The count is
			// centred in it, with its baseline at countTextY - 20 + 9.8.
			canvas.drawRect(
					countTextX - 52,
					countTextY - 40,
					countTextX,
					countTextY,
					boxPaint
			);
			canvas.drawText(
					"x" + item.getSecond(),
					countTextX - 26,
					countTextY - 20 + rewardCountPaint.getTextSize() * 0.35f,
					rewardCountPaint
			);
			rankPaint.setColor(RarityColors.INSTANCE.getColor(itemData.getItem()));
			// Korean names use 30, other languages 25, matching the box height above.
			rankPaint.setTextSize("ko".equals(GlobalSettings.INSTANCE.getLanguageCode()) ? 30f : 25f);
			// The name is centred under the icon at 73, half of 146. Its baseline sits 12 plus one
			// text size below the bitmap's real height.
			canvas.drawText(
					itemData.getItem().getName(),
					itemLeft + 73,
					yReward + itemBitmap.getHeight() + 12 + rankPaint.getTextSize(),
					rankPaint
			);
		}
	}

	/**
	 * An empty holder with no members, reachable only through the static Companion field.
	 */
	public static final class Companion {
		private Companion() {
		}
	}
}
