/*
 * Presents an 802 by 896 training menu of four ball buttons, each tied to one training position:
 * upper left T0, upper right T1, lower left T2, lower right T3. Touching a ball runs the chalk
 * check. That check either hands a ChalkShopPanel a callback that starts the position without
 * checking again, or starts it at once. Starting stores a TrainingAt timestamp, dismisses the top
 * modal, starts GameState in Training mode and navigates to the Game scene. Four ball bitmaps are
 * decoded in onOpen, drawn in onDraw and recycled in onRelease, so onOpen must run first.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ads.GameSpaceType;
import app.aim.GameState;
import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.billiards.reward.ItemCatalog;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import app.scene.SceneType;
import app.scene.ScreenBounds;
import app.storage.SettingKey;
import kotlin.jvm.functions.Function0;
import inventory.InventoryManager;
import inventory.ItemData;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

public final class TrainingScreen extends BaseScreen {

    public static final Companion companion = new Companion(null);
    /**
     * Panel size. The constructor centres it on ScreenBounds with half-sizes 401 and 448, so a
     * centre of (540, 960) gives left 139, top 512, right 941 and bottom 1408.
     */
    private static final float SCREEN_HEIGHT = 896.0f;
    private static final float SCREEN_WIDTH = 802.0f;

    private final ShapedButton2 lowerLeftBall;
    private final ShapedButton2 lowerRightBall;
    private Paint detailPaint;
    private Bitmap image3ball;
    private Bitmap image3ballSmall;
    private Bitmap image4ball;
    private Bitmap image4ballLarge;
    private Paint titlePaint;
    private final List<GameSpaceType> trainingPositions;
    private final ShapedButton2 upperLeftBall;
    private final ShapedButton2 upperRightBall;
    private Paint valuePaint;
    private Paint backgroundPaint;

    public TrainingScreen(GameScene root) {
        super(root, new RectF(
            ScreenBounds.SCREEN_BOUNDS.centerX() - SCREEN_WIDTH / 2.0f,
            ScreenBounds.SCREEN_BOUNDS.centerY() - SCREEN_HEIGHT / 2.0f,
            ScreenBounds.SCREEN_BOUNDS.centerX() + SCREEN_WIDTH / 2.0f,
            ScreenBounds.SCREEN_BOUNDS.centerY() + SCREEN_HEIGHT / 2.0f
        ));

        // The title and detail paints share colour and size 25 and differ only in the bold
        // typeface. They draw the two label lines on each ball.
        Paint paint = new Paint(1);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(-1384518);
        paint.setTextSize(25.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        this.titlePaint = paint;

        Paint paint2 = new Paint(1);
        paint2.setColor(-1384518);
        paint2.setTextSize(25.0f);
        paint2.setTextAlign(Paint.Align.CENTER);
        this.detailPaint = paint2;

        // valuePaint gets two colours in a row, and the later one, -657931, is in effect.
        // drawChalkCounter sets its colour again on every draw anyway.
        Paint paint3 = new Paint(1);
        paint3.setColor(-1384518);
        paint3.setTextSize(30.0f);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setColor(-657931);
        this.valuePaint = paint3;

        // Solid fill for the 70-high chalk counter strip drawn under the panel.
        Paint paint4 = new Paint(1);
        paint4.setStyle(Paint.Style.FILL);
        paint4.setColor(-15587283);
        this.backgroundPaint = paint4;

        // All four balls share one drawable and are anchored at (left, top), (centerX, top),
        // (left, centerY) and (centerX, centerY) of the panel.
        this.upperLeftBall = new ShapedButton2(getContext(), 2131165380, left, top);
        this.upperRightBall = new ShapedButton2(getContext(), 2131165380, centerX(), top);
        this.lowerLeftBall = new ShapedButton2(getContext(), 2131165380, left, centerY());
        this.lowerRightBall = new ShapedButton2(getContext(), 2131165380, centerX(), centerY());

        // Keeps, in declaration order, the GameSpaceType values whose mode is Training. The fully
        // qualified app.aim.GameMode is needed because the imported GameMode here is
        // app.battle.result.GameMode, which is used for localized strings.
        GameSpaceType[] values = GameSpaceType.values();
        ArrayList tempList = new ArrayList();
        for (GameSpaceType element : values) {
            if (element.getMode() == app.aim.GameMode.Training) {
                tempList.add(element);
            }
        }
        this.trainingPositions = tempList;
    }

    /**
     * Static entry used by the per-ball select callbacks in onTouchEvent; it goes through the
     * chalk check.
     */
    public static final void selectPosition(TrainingScreen screen, GameSpaceType position) {
        screen.startWithChalkCheck(position);
    }

    /**
     * Static entry used by the chalk panel's callback; it skips the chalk check and starts
     * training directly.
     */
    public static final void startTrainingAt(TrainingScreen screen, GameSpaceType position) {
        screen.beginTraining(position);
    }

    /**
     * Examples of the check below: level 10 with 15 chalk opens the panel, level 10 with 16 starts
     * directly, and level 11 starts directly whatever the value.
     */
    private final void startWithChalkCheck(GameSpaceType position) {
        ItemData chalk = InventoryManager.INSTANCE.getChalk();
        // Below level 11 with fewer than 16 chalk left, the chalk panel is shown before training starts
        if (chalk.getLevel() < 11 && chalk.getValue() < 16L) {
            offerAdForChalk(position);
        } else {
            beginTraining(position);
        }
    }

    /**
     * Opens ChalkShopPanel as a modal on the scene and hands it a callback that captures position
     * and calls beginTraining through startTrainingAt. Whenever the panel runs that callback, the
     * chalk check is not repeated.
     */
    private final void offerAdForChalk(GameSpaceType position) {
        class ResumeTrainingAfterAd extends Lambda implements Function0 {
            ResumeTrainingAfterAd() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                startTrainingAt(TrainingScreen.this, position);
            }
        }

        getScene().showModal(new ChalkShopPanel(getScene(), new ResumeTrainingAfterAd()));
    }

    /**
     * Stores the current epoch milliseconds as a decimal string under SettingKey.TrainingAt, with
     * TrainingDateRecorder as the callback that sets GameState's start time. It then dismisses the
     * root's top modal, starts GameState in Training mode at the given position, and navigates the
     * root to the Game scene.
     */
    private final void beginTraining(GameSpaceType position) {
        GlobalSettings.INSTANCE.saveSetting(getContext(), SettingKey.TrainingAt, false, String.valueOf(new Date().getTime()), TrainingDateRecorder.INSTANCE);
        getRoot().dismissTopModal();
        GameState.INSTANCE.startGame(app.aim.GameMode.Training, position, false);
        getRoot().navigateTo(SceneType.Game, false);
    }

    /**
     * The 70-high strip spans bottom to bottom+70, outside the panel rect, and is drawn at every
     * level. The text and chalk image appear only below level 11. The text reads AvailableChalk:
     * value/levelCost, with levelCost taken from ItemCatalog for the current level.
     */
    private final void drawChalkCounter(Canvas canvas) {
        float counterLeft = left;
        float counterTop = bottom;
        canvas.drawRect(counterLeft, counterTop, right, counterTop + ((float) 70), backgroundPaint);
        ItemData chalk = InventoryManager.INSTANCE.getChalk();
        long levelCost = ItemCatalog.INSTANCE.levelCost(chalk.getLevel());
        String counterText = GameMode.AvailableChalk.localize() + ": " + chalk.getValue() + "/" + levelCost;
        // The image is looked up by chalk level at every level. The Intrinsics check throws if the
        // cache returns null for that level.
        Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getChalkImages().get(chalk.getLevel());
        Intrinsics.checkNotNullExpressionValue(bitmap, "get(...)");
        Bitmap chalkImage = bitmap;
        // Below 16, the value text uses -2354116, the same threshold the chalk check uses.
        // Otherwise it goes back to -657931.
        if (chalk.getValue() < 16L) {
            valuePaint.setColor(-2354116);
        } else {
            valuePaint.setColor(-657931);
        }
        // The text is centred at centerX() minus a third of the image width, and the image starts
        // at centerX() plus half the text width, leaving a third of the image width between them.
        // For example, a 60-wide image and 200-wide text put the text at
        // centerX()-120..centerX()+80 and the image at centerX()+100. The text baseline is
        // bottom+42 and the image top is bottom+7.
        float textWidth = valuePaint.measureText(counterText);
        if (chalk.getLevel() < 11) {
            canvas.drawText(counterText, centerX() - chalkImage.getWidth() / 3, bottom + 12 + valuePaint.getTextSize(), valuePaint);
            canvas.drawBitmap(chalkImage, centerX() + textWidth / 2, bottom + 7, (Paint) null);
        }
    }

    @Override
    public void onReset() {
        // Stops all four balls' animations after the base reset.
        super.onReset();
        upperLeftBall.cancelAnimations();
        upperRightBall.cancelAnimations();
        lowerLeftBall.cancelAnimations();
        lowerRightBall.cancelAnimations();
    }

    @Override
    public void onOpen() {
        // Decodes the four ball images after the base open. Each Intrinsics check throws if
        // decodeResource returns null, instead of storing a null bitmap.
        super.onOpen();
        Resources resources = getContext().getResources();
        Bitmap fourBallLarge = BitmapFactory.decodeResource(resources, 2131165768, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(fourBallLarge, "decodeResource(...)");
        this.image4ballLarge = fourBallLarge;
        Bitmap fourBall = BitmapFactory.decodeResource(getContext().getResources(), 2131165767, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(fourBall, "decodeResource(...)");
        this.image4ball = fourBall;
        Bitmap threeBall = BitmapFactory.decodeResource(getContext().getResources(), 2131165765, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(threeBall, "decodeResource(...)");
        this.image3ball = threeBall;
        Bitmap threeBallSmall = BitmapFactory.decodeResource(getContext().getResources(), 2131165766, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(threeBallSmall, "decodeResource(...)");
        this.image3ballSmall = threeBallSmall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to all four balls in turn, whatever each handleTouch returns, and the
        // method returns the base class's result, not the balls'. Each ball gets a redraw callback
        // as its first argument and a callback selecting its position as its last. The T0..T3
        // mapping here must match the switch in onDraw.
        Intrinsics.checkNotNullParameter(event, "event");
        class UpperLeftMenu extends Lambda implements Function0 {
            UpperLeftMenu() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.this.invalidate();
            }
        }
        class UpperLeftSelect extends Lambda implements Function0 {
            UpperLeftSelect() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.selectPosition(TrainingScreen.this, GameSpaceType.T0);
            }
        }
        upperLeftBall.handleTouch(event, new UpperLeftMenu(), LeftUpperBallBoolIgnorer.INSTANCE, LeftUpperBallNoOp.INSTANCE, new UpperLeftSelect());
        class UpperRightMenu extends Lambda implements Function0 {
            UpperRightMenu() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.this.invalidate();
            }
        }
        class UpperRightSelect extends Lambda implements Function0 {
            UpperRightSelect() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.selectPosition(TrainingScreen.this, GameSpaceType.T1);
            }
        }
        upperRightBall.handleTouch(event, new UpperRightMenu(), RightUpperBallBoolIgnorer.INSTANCE, RightUpperBallNoOp.INSTANCE, new UpperRightSelect());
        class LowerLeftMenu extends Lambda implements Function0 {
            LowerLeftMenu() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.this.invalidate();
            }
        }
        class LowerLeftSelect extends Lambda implements Function0 {
            LowerLeftSelect() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.selectPosition(TrainingScreen.this, GameSpaceType.T2);
            }
        }
        lowerLeftBall.handleTouch(event, new LowerLeftMenu(), LeftLowerBallBoolIgnorer.INSTANCE, LeftLowerBallNoOp.INSTANCE, new LowerLeftSelect());
        class LowerRightMenu extends Lambda implements Function0 {
            LowerRightMenu() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.this.invalidate();
            }
        }
        class LowerRightSelect extends Lambda implements Function0 {
            LowerRightSelect() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingScreen.selectPosition(TrainingScreen.this, GameSpaceType.T3);
            }
        }
        lowerRightBall.handleTouch(event, new LowerRightMenu(), RightLowerBallBoolIgnorer.INSTANCE, RightLowerBallNoOp.INSTANCE, new LowerRightSelect());
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        // Base release runs first. The isRecycled checks let a repeated onRelease pass without
        // recycling twice. The fields are read directly, so calling it before onOpen throws
        // NullPointerException.
        super.onRelease();
        if (!this.image4ballLarge.isRecycled()) {
            this.image4ballLarge.recycle();
        }
        if (!this.image4ball.isRecycled()) {
            this.image4ball.recycle();
        }
        if (!this.image3ball.isRecycled()) {
            this.image3ball.recycle();
        }
        if (!this.image3ballSmall.isRecycled()) {
            this.image3ballSmall.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Layering follows this order: base drawing, then the ball buttons, then the ball images
        // and labels over them, then the chalk strip.
        super.onDraw(canvas);
        upperLeftBall.drawContent(canvas);
        upperRightBall.drawContent(canvas);
        lowerLeftBall.drawContent(canvas);
        lowerRightBall.drawContent(canvas);
        // Each image is centred on its ball with integer halving and placed 100 below the ball's
        // top. For example, a 151-wide image on a ball centred at x=300 starts at 300-75 = 225.
        // The large four-ball image goes upper left and the small three-ball image lower left.
        canvas.drawBitmap(this.image4ballLarge, upperLeftBall.centerX() - this.image4ballLarge.getWidth() / 2, upperLeftBall.top + 100.0f, (Paint) null);
        canvas.drawBitmap(this.image4ball, upperRightBall.centerX() - this.image4ball.getWidth() / 2, upperRightBall.top + 100.0f, (Paint) null);
        canvas.drawBitmap(this.image3ballSmall, lowerLeftBall.centerX() - this.image3ballSmall.getWidth() / 2, lowerLeftBall.top + 100.0f, (Paint) null);
        canvas.drawBitmap(this.image3ball, lowerRightBall.centerX() - this.image3ball.getWidth() / 2, lowerRightBall.top + 100.0f, (Paint) null);
        for (GameSpaceType position : this.trainingPositions) {
            String localizedText = position.isBasic()
                ? GameMode.BasicPosition.localize()
                : GameMode.RandomPosition.localize();
            // First label line is "<ball count><Balls>". The second line is "<basic or random>".
            String ballsText = position.getBallCount() + GameMode.Balls.localize();
            String modeLabel = localizedText;
            // The ball buttons serve as RectF here, so their own bounds place the labels. Any
            // Training position other than T0..T3 maps to null and gets no labels.
            RectF rect = switch (position) {
                case T0 -> upperLeftBall;
                case T1 -> upperRightBall;
                case T2 -> lowerLeftBall;
                case T3 -> lowerRightBall;
                default -> null;
            };
            if (rect != null) {
                // The first line's baseline is centerY()+5+25 = centerY()+30, and the second's is
                // centerY()+55+25 = centerY()+80.
                canvas.drawText(ballsText, rect.centerX(), rect.centerY() + 5 + titlePaint.getTextSize(), titlePaint);
                canvas.drawText(modeLabel, rect.centerX(), (rect.centerY() + 55) + detailPaint.getTextSize(), detailPaint);
            }
        }
        drawChalkCounter(canvas);
    }

    /**
     * Empty companion; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }
}
