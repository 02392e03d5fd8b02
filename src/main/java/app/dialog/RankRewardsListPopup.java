/*
 * Lists every rank's rewards for one leaderboard in a tall popup, with one block per rank showing
 * the rank label and its reward icons, counts and rarity-coloured names. The constructor stores
 * the leaderboard name and the RankRewardsData list. onOpen decodes the logo that onDraw paints
 * and onRelease recycles. onDraw stacks the blocks downward from a running Y cursor whose step
 * depends on the item-name text size, and the close button's last callback simply dismisses the
 * popup.
 */
package app.dialog;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.model.RankRewardsData;

import java.util.List;

import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import inventory.InventoryManager;
import inventory.ItemData;
import ui.button.BaseScreen;

/**
 * 리더보드 등수별 보상 품목들을 보여주는 화면
 */
public final class RankRewardsListPopup extends BaseScreen {
	public static final Companion Companion = new Companion();

	private final String leaderboardName;
	/**
	 * Each entry produces one block, drawn in list order from the top of the popup downward.
	 */
	private final List<RankRewardsData> rankRewards;
	private final ShapedButton closeButton;

	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG) { // 팝업 타이틀 Paint
		{
			setAntiAlias(true);
			setTextSize(52f);
			setTextAlign(Paint.Align.CENTER);
			setColor(0xFFDDAC19);
		}
	};
	private final Paint rankLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { // 등수 Paint
		{
			setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			setAntiAlias(true);
			setTextSize(39f);
			setTextAlign(Paint.Align.CENTER);
			setColor(0xFFFFFAFA);
			setShadowLayer(3f, 0f, 3f, 0xFF000000);
		}
	};
	/**
	 * onDraw changes this paint's text size for each item and keeps the change. The panel height
	 * and the block spacing both read it, so they use whatever size was set last, which is 30
	 * before any item has been drawn.
	 */
	private final Paint rewardTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { // 아이템 이름 Paint
		{
			setAntiAlias(true);
			setTextSize(30f);
			setTextAlign(Paint.Align.CENTER);
			setColor(0xFFF5F5F5);
			setShadowLayer(3f, 0f, 3f, 0xFF000000);
		}
	};
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { // 갯수 박스 Paint
		{
			setAntiAlias(true);
			setColor(0xFFDC143C);
			setStyle(Paint.Style.FILL);
		}
	};
	private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG) { // 수량 텍스트 Paint
		{
			setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			setAntiAlias(true);
			setTextSize(28f);
			setTextAlign(Paint.Align.CENTER);
			setColor(0xFFF5F5F5);
		}
	};

	// 보상 아이템 이미지 크기와 아이템 사이 간격
	private final float itemIconSize = 146f;
	private final float itemPadding = 70f;

	@Override
	public void onReset() {
		super.onReset();
		closeButton.cancelAnimations();
	}

	// 생성자
	public RankRewardsListPopup(
			final GameScene root,
			final String leaderboardName,
			final List<RankRewardsData> rankRewardsData
	) {
		// The bounds are 912 by 1800, centred on the screen.
		super(root, new RectF(
				ScreenBounds.SCREEN_BOUNDS.centerX() - 456,
				ScreenBounds.SCREEN_BOUNDS.centerY() - 900,
				ScreenBounds.SCREEN_BOUNDS.centerX() + 456,
				ScreenBounds.SCREEN_BOUNDS.centerY() + 900
		));
		this.leaderboardName = leaderboardName;
		this.rankRewards = rankRewardsData;
		closeButton = new ShapedButton(
				centerX() - 125,
				bottom - 120,
				centerX() + 125,
				bottom - 30,
				GameMode.Close.localize(),
				null,
				null,
				96,
				null
		);
		setBackgroundColor(0xFF22232A);
	}

	private Bitmap logoBitmap;

	@Override
	public void onOpen() {
		super.onOpen();
		logoBitmap = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.logo_band,
				BitmapUtils.INSTANCE.getArgbOptions()
		);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Function0<Unit> closeAction = new Function0<Unit>() {
			@Override
			public Unit invoke() {
				invalidate();
				return Unit.INSTANCE;
			}
		};

		// Passed as the last callback to handleTouch. It only dismisses the top modal and makes no
		// request.
		final Function0<Unit> okAction = new Function0<Unit>() {
			@Override
			public Unit invoke() {
				getRoot().dismissTopModal();
				return Unit.INSTANCE;
			}
		};

		// Any touch the button consumes redraws the popup.
		final boolean consumed = closeButton.handleTouch(
				event, closeAction, NoOpBooleanListener.INSTANCE,
				NoOpUnitListener.INSTANCE,
				okAction
		);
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

		// 1. 로고 및 닫기 버튼 (공통 부분)
		canvas.drawBitmap(
				logoBitmap,
				centerX() - logoBitmap.getWidth() / 2,
				top + 30,
				null
		);
		closeButton.drawContent(canvas);

		float currentTop = top + 180; // 현재 Y 좌표

		// 2. 타이틀 그리기 (고정)
		canvas.drawText(
				leaderboardName,
				centerX(),
				currentTop + titlePaint.getTextSize(),
				titlePaint
		);

		// The title baseline is at top+232, and the first rank block starts at top+330.
		currentTop += 150; // 줄 간격 조정

		// 3. 모든 데이터를 순회하며 등수와 목록을 표시
		final float leftRewardX = centerX() - itemIconSize - itemPadding; // 첫 아이템의 X 좌표

		// leftRewardX is fixed at 216 left of centre, so slot 0 spans centerX-216 to centerX-70,
		// slot 1 starts at centerX and slot 2 at centerX+216, whatever the number of rewards.
		for (final RankRewardsData rankReward : rankRewards) {
			// 3-1. 등수별 배경 박스
			final RectF rewardBoxRect = new RectF(
					left + 30,
					currentTop - 25,
					right - 30,
					currentTop + itemIconSize + rewardTextPaint.getTextSize() * 2 + 12
			);
			// The panel is painted before the rank label and icons so they sit on top of it. The
			// label comes next, centred at left+120 with its baseline at currentTop + 73 + 13.65;
			// 73 is half the icon height, so the label lines up with the middle of the icons.
			CanvasShapes.shared.drawRoundedRect(
					canvas, rewardBoxRect, 7f, getBackgroundPaint());

			// 3-2. '등수' 텍스트 그리기
			canvas.drawText(
					rankReward.getRank(),
					left + 120,
					currentTop + 73 + rankLabelPaint.getTextSize() * 0.35f, // Y축 오프셋 조정
					rankLabelPaint
			);

			// 3-3. 보상 목록 그리기
			final float yReward = currentTop; // 아이템 그리기 시작 Y 위치

			int itemIndex = 0;

			// MapsKt.toList turns the rewards map into pairs of item id and count, in the map's
			// iteration order.
			for (final Pair<String, Long> reward : MapsKt.toList(rankReward.getRewards())) {
				final ItemData itemData = InventoryManager.INSTANCE.findItemDataById(reward.getFirst());
				// Unlike a missing image, an unknown id does not advance itemIndex, so the next
				// reward takes over its slot.
				if (itemData == null) continue;
				final Bitmap itemBitmap = BitmapCache.INSTANCE.getItemImages().get(itemData.getItemId());
				if (itemBitmap == null) {
					// 이미지가 없는 아이템은 자리만 차지하고 건너뜀
					itemIndex++;
					continue;
				}

				final float itemLeft = leftRewardX + (itemIconSize + itemPadding) * itemIndex;

				// 아이템 이미지
				canvas.drawBitmap(
						itemBitmap,
						itemLeft,
						yReward,
						null
				);

				final float countTextX = itemLeft + itemIconSize;
				final float countTextY = yReward + itemIconSize;

				// 아이템 수량 배경 박스
				canvas.drawRect(
						countTextX - 52,
						countTextY - 40,
						countTextX,
						countTextY,
						boxPaint
				);

				// 아이템 수량 (예: "x1")
				canvas.drawText(
						"x" + reward.getSecond(),
						countTextX - 26,
						countTextY - 20 + countPaint.getTextSize() * 0.35f,
						countPaint
				);

				// 아이템 이름 (이미지 아래)
				rewardTextPaint.setColor(RarityColors.INSTANCE.getColor(itemData.getItem()));
				// The size set here also drives the cursor step after this block. Korean advances
				// 54 + 216 = 270, so the next panel starts 245 below the cursor, 27 under this
				// panel's bottom at 218. Other languages advance 261, which leaves a gap of 28.
				rewardTextPaint.setTextSize("ko".equals(GlobalSettings.INSTANCE.getLanguageCode()) ? 30f : 25f);
				canvas.drawText(
						itemData.getItem().getName(),
						itemLeft + itemIconSize / 2f,
						yReward + itemBitmap.getHeight() + 12 + rewardTextPaint.getTextSize(),
						rewardTextPaint
				);

				itemIndex++;
			}

			// 3-4. 다음 블록 위치 조정
			currentTop += rewardTextPaint.getTextSize() * 1.8f + 216;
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
