/*
 * Shows a tall modal that lays out the levels of one mission difficulty as a three-column grid of
 * tiles. Each tile shows its name, its reward item and one of three states: current, completed or
 * locked. The constructor reads the mission's state, names and rewards once, places a cursor
 * button over the current level, and creates one text-less tap target per completed level. onOpen
 * decodes the logo, completed and lock bitmaps that onDraw paints and onRelease recycles, so
 * onOpen must run first. Tapping start or the cursor launches the mission, while tapping a
 * completed tile launches training at that level; both paths set game state and switch to the game
 * scene.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.aim.GameState;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import mission.Difficulty;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.SceneType;
import app.scene.ScreenBounds;
import com.calvania.realbilliards.battle.repository.firebase.model.Mission;
import com.calvania.realbilliards.battle.repository.firebase.model.MissionState;
import inventory.ItemType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;
import ui.style.ButtonColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a difficulty map for Mission mode.
 */
public final class MissionMapScreen extends BaseScreen {
    /**
     * Holds no members. The public constructor takes a marker argument only to forward to the
     * private one, and the single instance lives in the factory field.
     */
    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final Factory factory = new Factory(null);

    /**
     * The difficulty whose levels are shown. It also selects the logo and is passed to Mission and
     * GameState.
     */
    private final Difficulty missionClass;
    /**
     * Outline drawn around the current level's tile.
     */
    private final Paint borderPaint;
    private final Paint levelPaint;
    private final Paint titlePaint;
    private final Paint statusPaint;
    /**
     * Draws the Reward caption on every tile without alpha changes. The level, title and status
     * paints, by contrast, drop to alpha 160 on tiles other than the current one.
     */
    private final Paint rewardPaint;
    /**
     * Filled over completed tiles, beneath the completed icon.
     */
    private final Paint completedPaint;
    /**
     * Filled over locked tiles, beneath the lock icon.
     */
    private final Paint lockedPaint;

    /**
     * These three bitmaps are set only in onOpen. Reading any of them earlier throws an
     * uninitialized-property exception.
     */
    private Bitmap imageLogo;
    private Bitmap imageCompleted;
    private Bitmap imageLock;

    private final ShapedButton startButton;
    /**
     * A tile-sized tap target moved onto the current level's tile. It is disabled when the whole
     * mission is complete.
     */
    private final ShapedButton levelCursor;
    /**
     * One tap target per completed level, in index order. Each is tagged with its index as a
     * decimal string.
     */
    private final List<ShapedButton> levelButtons;
    /**
     * Fetched once in the constructor. The cursor position and training targets derived from
     * getLevel here are not rebuilt later.
     */
    private final MissionState missionState;
    private final List<String> missionNames;
    /**
     * Indexed in step with missionNames; onDraw looks up each name's reward by the same index.
     */
    private final List<ItemType> missionRewards;

    public MissionMapScreen(GameScene root, Difficulty missionClass) {
        // The panel is 1020 wide and 1870 tall, centered on the screen: it spans 510 either side
        // of the center and 935 (160 + 775) above and below it.
        super(
            root,
            new RectF(
                ScreenBounds.SCREEN_BOUNDS.centerX() - 510f,
                ScreenBounds.SCREEN_BOUNDS.centerY() - 160f - 775f,
                ScreenBounds.SCREEN_BOUNDS.centerX() + 510f,
                ScreenBounds.SCREEN_BOUNDS.centerY() + 160f + 775f
            )
        );
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(missionClass, "missionClass");

        this.missionClass = missionClass;

        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(-7876870);
        paint.setShadowLayer(7f, 0f, 0f, -16777216);
        this.borderPaint = paint;

        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint2.setTextSize(30f);
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setColor(-657931);
        paint2.setShadowLayer(3f, 0f, 0f, -16777216);
        this.levelPaint = paint2;

        Paint paint3 = new Paint(1);
        paint3.setAntiAlias(true);
        paint3.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        // Title and status text are size 25 when the language code is "ko" and size 21 otherwise.
        paint3.setTextSize(Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? 25f : 21f);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setColor(-663885);
        this.titlePaint = paint3;

        Paint paint4 = new Paint(1);
        paint4.setAntiAlias(true);
        paint4.setTextSize(Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? 25f : 21f);
        paint4.setTextAlign(Paint.Align.CENTER);
        paint4.setColor(-657931);
        this.statusPaint = paint4;

        Paint paint5 = new Paint(1);
        paint5.setAntiAlias(true);
        paint5.setTextSize(30f);
        paint5.setTextAlign(Paint.Align.CENTER);
        paint5.setColor(-7876870);
        paint5.setShadowLayer(3f, 0f, 0f, -16777216);
        this.rewardPaint = paint5;

        Paint paint6 = new Paint(1);
        paint6.setAntiAlias(true);
        paint6.setColor(-1156048609);
        paint6.setStyle(Paint.Style.FILL);
        this.completedPaint = paint6;

        Paint paint7 = new Paint(1);
        paint7.setAntiAlias(true);
        paint7.setColor(-15197921);
        paint7.setStyle(Paint.Style.FILL);
        this.lockedPaint = paint7;

        // The start button is 320 wide, horizontally centered, and runs from 120 to 30 above the
        // bottom.
        ShapedButton button = new ShapedButton(
            centerX() - 160f,
            this.bottom - 120f,
            centerX() + 160f,
            this.bottom - 30f,
            GameMode.Challenge.localize(),
            ButtonColor.Brown,
            null,
            64,
            null
        );
        Mission mission = Mission.INSTANCE;
        // Locked once the mission is completed.
        button.setLocked(mission.isCompleted(missionClass));
        this.startButton = button;

        // Created at the origin with the 300 by 300 tile size. offsetTo below moves it onto the
        // current tile.
        this.levelCursor = new ShapedButton(0f, 0f, 300f, 300f, "", ButtonColor.Transparent, null, 64, null);
        this.levelButtons = new ArrayList();

        this.missionState = mission.getState(missionClass);
        this.missionNames = mission.getNames(missionClass);
        this.missionRewards = mission.getRewards(missionClass);

        setBackgroundColor(-14539990);

        // The state's level is the index of the current tile, and every lower index counts as
        // completed. Tiles sit in three columns 330 apart and in rows 370 apart, starting 30 right
        // of the left edge and 300 below the top. For example, level 4 gives column 4 % 3 = 1 and
        // row 4 / 3 = 1, so the tile is at left+360, top+670. Three 300-wide columns end at
        // left+990, leaving a 30 margin on the right.
        int level = this.missionState.getLevel();
        float startX = this.left + 30f;
        float startY = this.top + 300f;

        // When the mission is complete, the cursor is disabled and left at the origin.
        if (mission.isCompleted(missionClass)) {
            this.levelCursor.setEnabled(false);
        } else {
            ShapedButton shapedButton = this.levelCursor;
            float f = startX + ((level % 3) * 330f);
            float f2 = startY + ((level / 3) * 370f);
            shapedButton.offsetTo(f, f2);
        }

        // Only levels below the current one get a training target; at level 0 the list stays
        // empty.
        for (int i = 0; i < level; i++) {
            float f3 = startX + ((i % 3) * 330f);
            float f4 = startY + ((i / 3) * 370f);
            ShapedButton shapedButton2 = new ShapedButton(f3, f4, f3 + 300f, f4 + 300f, "", ButtonColor.Transparent, null, 64, null);
            // The tag carries the tile index so the touch handler can parse it back.
            shapedButton2.setTag(String.valueOf(i));
            this.levelButtons.add(shapedButton2);
        }
    }

    /**
     * Static entry points that the touch lambdas call to reach the private start methods.
     */
    public static final void accessStartMission(MissionMapScreen self) {
        self.startMission();
    }

    public static final void accessStartTraining(MissionMapScreen self, int level) {
        self.startTraining(level);
    }

    /**
     * Sets the difficulty, starts a Mission-mode game on this difficulty's game space, then
     * switches to the game scene.
     */
    private final void startMission() {
        GameState.INSTANCE.setDifficulty(this.missionClass);
        GameState.INSTANCE.startGame(app.aim.GameMode.Mission, Mission.INSTANCE.getGameSpace(this.missionClass), false);
        getRoot().navigateTo(SceneType.Game, false);
    }

    /**
     * Like startMission, but in training mode, with the AI level taken from the mission's
     * selection for the given tile index.
     */
    private final void startTraining(int level) {
        GameState.INSTANCE.setDifficulty(this.missionClass);
        GameState.INSTANCE.setAiLevel(Mission.INSTANCE.getSelectMission(this.missionClass, level));
        GameState.INSTANCE.startGame(app.aim.GameMode.MissionTraining, Mission.INSTANCE.getGameSpace(this.missionClass), false);
        getRoot().navigateTo(SceneType.Game, false);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancels the start and cursor animations after the base reset; the training targets'
        // animations are cancelled in onRelease instead.
        this.startButton.cancelAnimations();
        this.levelCursor.cancelAnimations();
    }

    @Override
    public void onOpen() {
        int logoRes;
        super.onOpen();

        // Each difficulty maps to its own logo resource; any other value throws.
        switch (this.missionClass) {
            case Beginner:
                logoRes = 2131165346;
                break;
            case Intermediate:
                logoRes = 2131165347;
                break;
            case Advanced:
                logoRes = 2131165345;
                break;
            case Pro:
                logoRes = 2131165348;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        Bitmap decodeResource = BitmapFactory.decodeResource(getContext().getResources(), logoRes, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decodeResource, "decodeResource(...)");
        this.imageLogo = decodeResource;

        // The completed and lock icons are shared by every tile and decoded on each open.
        Bitmap decodeResource2 = BitmapFactory.decodeResource(getContext().getResources(), 2131165751, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decodeResource2, "decodeResource(...)");
        this.imageCompleted = decodeResource2;

        Bitmap decodeResource3 = BitmapFactory.decodeResource(getContext().getResources(), 2131165762, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decodeResource3, "decodeResource(...)");
        this.imageLock = decodeResource3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // Touch targets are tried in this order: start, cursor, then each training tile. The first
        // one to consume the event triggers a redraw and ends the search.
        if (this.startButton.handleTouch(
            event,
            () -> {
                invalidate();
                return Unit.INSTANCE;
            },
            NoOpBooleanA.INSTANCE,
            NoOpActionA.INSTANCE,
            () -> {
                getRoot().dismissTopModal();
                accessStartMission(this);
                return Unit.INSTANCE;
            }
        )) {
            invalidate();
            return true;
        }

        // The cursor sits on the current tile and launches the same mission as the start button.
        if (this.levelCursor.handleTouch(
            event,
            () -> {
                invalidate();
                return Unit.INSTANCE;
            },
            NoOpBooleanB.INSTANCE,
            NoOpActionB.INSTANCE,
            () -> {
                getRoot().dismissTopModal();
                accessStartMission(this);
                return Unit.INSTANCE;
            }
        )) {
            invalidate();
            return true;
        }

        // Each lambda uses its own loop button, so the tag read on tap belongs to the tile that
        // was touched; for example, tag "2" leads to startTraining(2).
        for (ShapedButton button : this.levelButtons) {
            if (button.handleTouch(
                event,
                () -> {
                    invalidate();
                    return Unit.INSTANCE;
                },
                NoOpBooleanC.INSTANCE,
                NoOpActionC.INSTANCE,
                () -> {
                    getRoot().dismissTopModal();
                    accessStartTraining(this, Integer.parseInt(button.getTag()));
                    return Unit.INSTANCE;
                }
            )) {
                invalidate();
                return true;
            }
        }

        // No target took the event, so the base screen handles it.
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Each bitmap read throws if onOpen never ran. The isRecycled checks stop a repeated
        // release from recycling a bitmap twice.
        Bitmap bitmap = this.imageLogo;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            Bitmap bitmap2 = this.imageLogo;
            if (bitmap2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
                bitmap2 = null;
            }
            bitmap2.recycle();
        }

        Bitmap bitmap3 = this.imageCompleted;
        if (bitmap3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
            bitmap3 = null;
        }
        if (!bitmap3.isRecycled()) {
            Bitmap bitmap4 = this.imageCompleted;
            if (bitmap4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                bitmap4 = null;
            }
            bitmap4.recycle();
        }

        Bitmap bitmap5 = this.imageLock;
        if (bitmap5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLock");
            bitmap5 = null;
        }
        if (!bitmap5.isRecycled()) {
            Bitmap bitmap6 = this.imageLock;
            if (bitmap6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                bitmap6 = null;
            }
            bitmap6.recycle();
        }

        // Cancels the animations of the training targets, which onReset does not touch.
        for (ShapedButton button : this.levelButtons) {
            button.cancelAnimations();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        // The logo is centered horizontally at the very top of the panel; its half width uses
        // integer division.
        Bitmap bitmap = this.imageLogo;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        float centerX = centerX();
        Bitmap bitmap2 = this.imageLogo;
        if (bitmap2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap2 = null;
        }
        canvas.drawBitmap(bitmap, centerX - bitmap2.getWidth() / 2, this.top, null);

        // index is advanced before drawing, so it runs one ahead of currentIndex and serves as the
        // 1-based level label: tile 0 reads "Level 1".
        int index = 0;

        int level = this.missionState.getLevel();
        float startX = this.left + 30f;
        float startY = this.top + 300f;

        for (Object element : this.missionNames) {
            int currentIndex = index;
            index++;
            // Throws if the counter has wrapped to a negative value.
            if (currentIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String name = (String) element;

            float x = startX + ((currentIndex % 3) * 330f);
            float y = startY + ((currentIndex / 3) * 370f);
            RectF rect = new RectF(x, y, x + 300f, y + 300f);

            // Needs missionRewards to be at least as long as missionNames; otherwise get throws.
            ItemType reward = this.missionRewards.get(currentIndex);
            Bitmap rewardBitmap = BitmapCache.INSTANCE.getItemImages().get(reward.getKey());
            // A tile whose reward image is not in the cache is skipped entirely: no label, box,
            // caption or state overlay is drawn.
            if (rewardBitmap != null) {
                // The current tile's text is drawn at full opacity, and every other tile's at 160
                // of 255.
                if (currentIndex == level) {
                    this.levelPaint.setAlpha(255);
                    this.titlePaint.setAlpha(255);
                    this.statusPaint.setAlpha(255);
                } else {
                    this.levelPaint.setAlpha(160);
                    this.titlePaint.setAlpha(160);
                    this.statusPaint.setAlpha(160);
                }

                canvas.drawText(GameMode.Level.localize() + " " + index, rect.centerX(), rect.top - 12f, this.levelPaint);

                // The tile background reuses the screen's background paint.
                CanvasShapes.shared.drawRoundedRect(canvas, rect, 7f, getBackgroundPaint());
                // x + 150 is the tile's horizontal center, since tiles are 300 wide.
                canvas.drawText(name, x + 150f, rect.top + 16f + this.titlePaint.getTextSize(), this.titlePaint);
                canvas.drawText(GameMode.Reward.localize(), rect.centerX(), rect.top + 70f + this.rewardPaint.getTextSize(), this.rewardPaint);
                // The reward image is centered on the tile and shifted 32 down, below the Reward
                // caption.
                canvas.drawBitmap(
                    rewardBitmap,
                    rect.centerX() - rewardBitmap.getWidth() / 2,
                    rect.centerY() - rewardBitmap.getHeight() / 2 + 32f,
                    null
                );

                // setColor also replaces the alpha, so the alpha is set again after the rarity
                // color is applied.
                this.statusPaint.setColor(RarityColors.INSTANCE.getColor(reward));
                this.statusPaint.setAlpha(currentIndex == level ? 255 : 160);
                canvas.drawText(reward.getName(), rect.centerX(), rect.bottom - 12f, this.statusPaint);

                // Exactly one of three states applies: the current tile gets an outline, lower
                // tiles get the completed fill and icon, and higher tiles get the locked fill and
                // icon.
                if (currentIndex == level) {
                    canvas.drawRect(rect, this.borderPaint);
                } else if (currentIndex < level) {
                    canvas.drawRect(rect, this.completedPaint);
                    Bitmap bitmap3 = this.imageCompleted;
                    if (bitmap3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                        bitmap3 = null;
                    }
                    float centerX2 = rect.centerX();
                    Bitmap bitmap4 = this.imageCompleted;
                    if (bitmap4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                        bitmap4 = null;
                    }
                    canvas.drawBitmap(bitmap3, centerX2 - bitmap4.getWidth() / 2, rect.centerY() - bitmap4.getHeight() / 2, null);
                } else if (currentIndex > level) {
                    canvas.drawRect(rect, this.lockedPaint);
                    Bitmap bitmap5 = this.imageLock;
                    if (bitmap5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                        bitmap5 = null;
                    }
                    float centerX3 = rect.centerX();
                    Bitmap bitmap6 = this.imageLock;
                    if (bitmap6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                        bitmap6 = null;
                    }
                    canvas.drawBitmap(bitmap5, centerX3 - bitmap6.getWidth() / 2, rect.centerY() - bitmap6.getHeight() / 2, null);
                }
            }
        }

        // Buttons are drawn after the tiles so they sit on top, with the training targets drawn
        // last.
        this.startButton.drawContent(canvas);
        this.levelCursor.drawContent(canvas);

        for (ShapedButton button : this.levelButtons) {
            button.drawContent(canvas);
        }
    }

    /**
     * Do-nothing callbacks that fill handleTouch's unused slots: the A pair serves start, the B
     * pair the cursor, and the C pair each training tile. Each is a shared singleton.
     */
    private static final class NoOpBooleanA extends Lambda implements Function1 {
        public static final NoOpBooleanA INSTANCE = new NoOpBooleanA();

        NoOpBooleanA() {
            super(1);
        }

        public final void accept(boolean enabled) {
        }

        @Override
        public Object invoke(Object obj) {
            // Unboxing throws if the argument is not a Boolean; otherwise the value is ignored.
            accept(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    private static final class NoOpActionA extends Lambda implements Function0 {
        public static final NoOpActionA INSTANCE = new NoOpActionA();

        NoOpActionA() {
            super(0);
        }

        public final void run() {
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }

    private static final class NoOpBooleanB extends Lambda implements Function1 {
        public static final NoOpBooleanB INSTANCE = new NoOpBooleanB();

        NoOpBooleanB() {
            super(1);
        }

        public final void accept(boolean enabled) {
        }

        @Override
        public Object invoke(Object obj) {
            accept(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    private static final class NoOpActionB extends Lambda implements Function0 {
        public static final NoOpActionB INSTANCE = new NoOpActionB();

        NoOpActionB() {
            super(0);
        }

        public final void run() {
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }

    /**
     * Shared by every training tile's handleTouch call, since it holds no per-tile state.
     */
    private static final class NoOpBooleanC extends Lambda implements Function1 {
        public static final NoOpBooleanC INSTANCE = new NoOpBooleanC();

        NoOpBooleanC() {
            super(1);
        }

        public final void accept(boolean enabled) {
        }

        @Override
        public Object invoke(Object obj) {
            accept(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    private static final class NoOpActionC extends Lambda implements Function0 {
        public static final NoOpActionC INSTANCE = new NoOpActionC();

        NoOpActionC() {
            super(0);
        }

        public final void run() {
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }
}
