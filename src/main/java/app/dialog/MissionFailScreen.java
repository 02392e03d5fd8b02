/*
 * Shows a fixed-size modal that reports a failed mission and offers an exit button and a retry
 * button. The constructor lays out the panel and both buttons. onOpen decodes the logo bitmap that
 * onDraw paints and onRelease recycles, so onOpen must run before either of them. A touch goes to
 * the exit button first, then to the retry button, and only then to the base screen. Exit
 * dismisses the modal and navigates back. Retry dismisses the modal and then invokes the callback
 * the caller supplied.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.bitmap.BitmapUtils;
import app.battle.result.GameMode;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;
import ui.style.ButtonColor;

/**
 * Screen shown when a mission fails.
 */
public final class MissionFailScreen extends BaseScreen {
    /**
     * Invoked after the modal is dismissed when retry is tapped. The retry touch lambda reads it
     * through getCallback.
     */
    private final Function0 callback;
    private final Paint titlePaint;
    private final ShapedButton exitButton;
    private final ShapedButton retryButton;
    /**
     * Set only in onOpen. Until then, any read in onDraw or onRelease throws an
     * uninitialized-property exception.
     */
    private Bitmap logoImage;

    public MissionFailScreen(GameScene root, Function0 callback) {
        // The panel is 600 by 540 and centered on the screen: it spans 300 either side of the
        // screen's horizontal center and 270 above and below its vertical center.
        super(
                root,
                new RectF(
                        ScreenBounds.SCREEN_BOUNDS.centerX() - 300f,
                        ScreenBounds.SCREEN_BOUNDS.centerY() - 270f,
                        ScreenBounds.SCREEN_BOUNDS.centerX() + 300f,
                        ScreenBounds.SCREEN_BOUNDS.centerY() + 270f));

        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.callback = callback;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The title is drawn centered on its x coordinate, bold,
        // at size 45.
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(45f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(-7876870);
        paint.setShadowLayer(3f, 0f, 0f, -16777216);
        this.titlePaint = paint;

        // Exit fills the left half of the panel's bottom strip. It runs from 30 inside the left
        // edge to 15 short of the center, and from 120 to 30 above the bottom. That makes it 90
        // tall, with a 30 gap between the two buttons across the center.
        this.exitButton =
                new ShapedButton(
                        this.left + 30f,
                        this.bottom - 120f,
                        centerX() - 15f,
                        this.bottom - 30f,
                        GameMode.Exit.localize(),
                        null,
                        null,
                        96,
                        null);

        // Retry mirrors exit on the right half and uses the brown button style.
        this.retryButton =
                new ShapedButton(
                        centerX() + 15f,
                        this.bottom - 120f,
                        this.right - 30f,
                        this.bottom - 30f,
                        GameMode.Retry.localize(),
                        ButtonColor.Brown,
                        null,
                        64,
                        null);

        setCancelable(false);
        setBackgroundColor(-14539990);
    }

    @Override
    public void onReset() {
        // Cancels both buttons' animations after the base reset, so no animation carries past a
        // reset.
        super.onReset();
        this.exitButton.cancelAnimations();
        this.retryButton.cancelAnimations();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // Decoded with the shared ARGB options each time the screen opens. The null check makes a
        // failed decode throw here rather than later in onDraw.
        Bitmap decoded =
                BitmapFactory.decodeResource(
                        getContext().getResources(),
                        2131165616,
                        BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
        this.logoImage = decoded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // handleTouch returns true when exit consumes the event; the screen then redraws and the
        // event goes no further. The first lambda redraws, the last holds the exit action, and the
        // two no-op singletons fill the remaining callback slots.
        if (this.exitButton.handleTouch(
                event,
                () -> {
                    invalidate();
                    return Unit.INSTANCE;
                },
                NoOpBooleanA.INSTANCE,
                NoOpActionA.INSTANCE,
                () -> {
                    getRoot().dismissTopModal();
                    getRoot().navigateBack();
                    return Unit.INSTANCE;
                })) {
            invalidate();
            return true;
        } else if (this.retryButton.handleTouch(
                event,
                () -> {
                    invalidate();
                    return Unit.INSTANCE;
                },
                NoOpBooleanB.INSTANCE,
                NoOpActionB.INSTANCE,
                () -> {
                    getRoot().dismissTopModal();
                    getCallback().invoke();
                    return Unit.INSTANCE;
                })) {
            invalidate();
            return true;
        } else {
            // Neither button took the event, so the base screen handles it.
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Throws if onOpen never ran. The isRecycled check stops a second release from recycling
        // the same bitmap twice.
        Bitmap bitmap = this.logoImage;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            Bitmap bitmap2 = this.logoImage;
            if (bitmap2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
                bitmap2 = null;
            }
            bitmap2.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        // Both reads of the logo throw if onOpen has not run.
        Bitmap bitmap = this.logoImage;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        float centerX = centerX();
        Bitmap bitmap2 = this.logoImage;
        if (bitmap2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap2 = null;
        }
        // The logo is centered by subtracting half its width, computed with integer division (a
        // width of 301 gives 150). It is placed 30 below the panel top.
        canvas.drawBitmap(bitmap, centerX - bitmap2.getWidth() / 2, this.top + 30f, null);

        // The baseline sits at top + 250 + text size, which is 295 below the panel top at size 45.
        canvas.drawText(
                GameMode.MissionFail.localize(),
                centerX(),
                this.top + 250f + this.titlePaint.getTextSize(),
                this.titlePaint);

        // The buttons are drawn last, so they sit above the logo and the title.
        this.exitButton.drawContent(canvas);
        this.retryButton.drawContent(canvas);
    }

    public final Function0 getCallback() {
        return this.callback;
    }

    /**
     * A do-nothing one-argument callback, kept as a shared singleton and passed in exit's
     * boolean-callback slot. NoOpBooleanB plays the same role for retry.
     */
    private static final class NoOpBooleanA extends Lambda implements Function1 {
        public static final NoOpBooleanA INSTANCE = new NoOpBooleanA();

        NoOpBooleanA() {
            super(1);
        }

        public final void accept(boolean enabled) {}

        @Override
        public Object invoke(Object p0) {
            // Unboxing throws if the argument is not a Boolean; otherwise the value is ignored.
            accept(((Boolean) p0).booleanValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * A do-nothing zero-argument callback singleton for exit's handleTouch. NoOpActionB plays the
     * same role for retry.
     */
    private static final class NoOpActionA extends Lambda implements Function0 {
        public static final NoOpActionA INSTANCE = new NoOpActionA();

        NoOpActionA() {
            super(0);
        }

        public final void run() {}

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }

    /**
     * Identical to NoOpBooleanA, but passed to retry's handleTouch.
     */
    private static final class NoOpBooleanB extends Lambda implements Function1 {
        public static final NoOpBooleanB INSTANCE = new NoOpBooleanB();

        NoOpBooleanB() {
            super(1);
        }

        public final void accept(boolean enabled) {}

        @Override
        public Object invoke(Object p0) {
            accept(((Boolean) p0).booleanValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Identical to NoOpActionA, but passed to retry's handleTouch.
     */
    private static final class NoOpActionB extends Lambda implements Function0 {
        public static final NoOpActionB INSTANCE = new NoOpActionB();

        NoOpActionB() {
            super(0);
        }

        public final void run() {}

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }
}
