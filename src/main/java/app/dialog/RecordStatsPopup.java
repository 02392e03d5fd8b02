/*
 * Shows the player's win and defeat counts for Classic and Battle modes, plus the best runs for
 * 4-ball and 3-ball, in a 600 by 960 popup that a single button closes. onDraw reads the values
 * from Record and User on every call and does not cache them, so each redraw shows the current
 * figures. onOpen decodes the logo that onDraw paints, and onRelease recycles it.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.model.Record;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import ui.button.BaseScreen;

public final class RecordStatsPopup extends BaseScreen {
	public RecordStatsPopup(final GameScene root) {
		super(root, new RectF(
				ScreenBounds.SCREEN_BOUNDS.centerX() - 300,
				ScreenBounds.SCREEN_BOUNDS.centerY() - 480,
				ScreenBounds.SCREEN_BOUNDS.centerX() + 300,
				ScreenBounds.SCREEN_BOUNDS.centerY() + 480
		));
		// The button is 250 wide and 90 tall, with its bottom 30 above the popup's bottom edge, so
		// its top is at top+840.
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

	private final ShapedButton closeButton;

	/**
	 * labelPaint draws the three section headings, and valuePaint draws the two lines under each
	 * heading; both are left-aligned.
	 */
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setAntiAlias(true);
		setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		setTextSize(34f);
		setTextAlign(Paint.Align.LEFT);
		setColor(0xFF87CEFA);
	}};

	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
		setAntiAlias(true);
		setTextSize(30f);
		setTextAlign(Paint.Align.LEFT);
		setColor(0xFFF5F5F5);
		setShadowLayer(7f, 0f, 0f, 0xFF000000);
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
		logoBitmap = BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.logo_record,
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

		final Function0<Unit> okAction = new Function0<Unit>() {
			@Override
			public Unit invoke() {
				// Passed as the last callback to handleTouch. It only dismisses the top modal.
				getRoot().dismissTopModal();
				return Unit.INSTANCE;
			}
		};

		// Any touch the button consumes redraws the popup.
		final boolean consumed = closeButton.handleTouch(
				event, closeAction, NoOpBooleanHandler.INSTANCE,
				NoOpUnitHandler.INSTANCE,
				okAction
		);
		if (consumed) {
			invalidate();
		} else {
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
		final float leftX = left + 70;
		float currentTop = top + 250;
		// Counts are looked up with app.aim.GameMode, while the labels use the imported
		// app.battle.result.GameMode; these are two distinct types.
		int winCount = Record.INSTANCE.win(app.aim.GameMode.Classic);
		int defeatCount = Record.INSTANCE.defeat(app.aim.GameMode.Classic);

		canvas.drawText(
				getContext().getString(R.string.general_play),
				leftX,
				currentTop,
				labelPaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Win.localize() + ": " + winCount,
				leftX,
				currentTop,
				valuePaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Defeat.localize() + ": " + defeatCount,
				leftX,
				currentTop,
				valuePaint
		);
		currentTop += 100;

		winCount = Record.INSTANCE.win(app.aim.GameMode.Battle);
		defeatCount = Record.INSTANCE.defeat(app.aim.GameMode.Battle);

		canvas.drawText(
				getContext().getString(R.string.page_setting_endemode_battle),
				leftX,
				currentTop,
				labelPaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Win.localize() + ": " + winCount,
				leftX,
				currentTop,
				valuePaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Defeat.localize() + ": " + defeatCount,
				leftX,
				currentTop,
				valuePaint
		);
		currentTop += 100;

		// A high run of 0 or 1 shows "-", and only a value of 2 or more is printed as a number.
		String ball4 = User.INSTANCE.getHighRun4() > 1
				? String.valueOf(User.INSTANCE.getHighRun4())
				: "-";
		String ball3 = User.INSTANCE.getHighRun3() > 1
				? String.valueOf(User.INSTANCE.getHighRun3())
				: "-";
		canvas.drawText(
				GameMode.HighRun.localize(),
				leftX,
				currentTop,
				labelPaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Ball4.localize() + ": " + ball4,
				leftX,
				currentTop,
				valuePaint
		);
		currentTop += 50;
		canvas.drawText(
				GameMode.Ball3.localize() + ": " + ball3,
				leftX,
				currentTop,
				valuePaint
		);

		// The button is painted last, over the text. The last value line's baseline is at top+750,
		// above the button's top at top+840.
		closeButton.drawContent(canvas);
	}
}
