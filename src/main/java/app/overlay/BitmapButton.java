/*
 * Toggleable image button. It decodes two bitmap resources, sizes itself to the second bitmap plus
 * an extra width, and derives its press-glow padding from that size and its shape. Each touch
 * inside its bounds flips a toggled flag. In drawContent, that flag and the locked state together
 * pick the bitmap, the colors and the effects, all clipped to the button bounds. cancelAnimations
 * also recycles both bitmaps.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.feedback.Feedback;
import ui.style.ButtonShape;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.AnimatedRectButton;

public final class BitmapButton extends AnimatedRectButton {
    private final Context context;
    private final int bitmapResId;
    private final int pressedResId;
    /**
     * Pixels added to the right of the bitmap when sizing the button; bitmapRight does not include
     * them.
     */
    private final float extraWidth;
    private final ButtonShape shape;
    private Bitmap mainBitmap;
    private Bitmap pressedBitmap;
    private boolean toggled;
    /**
     * Right edge of the bitmap itself, which is left plus the pressed bitmap's width; it stays 0
     * when no pressed bitmap was decoded.
     */
    private float bitmapRight;

    public /* synthetic */ BitmapButton(Context context, int bitmapResId, int pressedResId, float left, float top, float extraWidth, ButtonShape buttonShape, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 64 of mask is set, the passed shape is ignored and ButtonShape.Rect is used.
        this(context, bitmapResId, pressedResId, left, top, extraWidth, (mask & 64) != 0 ? ButtonShape.Rect : buttonShape);
    }

    public BitmapButton(Context context, int bitmapResId, int pressedResId, float left, float top, float extraWidth, ButtonShape buttonShape) {
        // Starts at the default 250x100 size. loadBitmaps sets the real size, and only when the
        // pressed bitmap decodes.
        super(left, top);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(buttonShape, "buttonShape");
        this.context = context;
        this.bitmapResId = bitmapResId;
        this.pressedResId = pressedResId;
        this.extraWidth = extraWidth;
        this.shape = buttonShape;
        loadBitmaps();
    }

    private final void loadBitmaps() {
        float diameter;
        // Nothing is decoded unless bitmapResId is positive; pressedResId is decoded inside this
        // branch without a check of its own.
        if (this.bitmapResId > 0) {
            this.mainBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.bitmapResId, BitmapUtils.INSTANCE.getArgbOptions());
            this.pressedBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.pressedResId, BitmapUtils.INSTANCE.getArgbOptions());
            // The bounds come from the pressed bitmap only; a main bitmap of a different size does
            // not change them.
            if (this.pressedBitmap != null) {
                Bitmap bitmap = this.pressedBitmap;
                Integer boxedWidth = bitmap != null ? Integer.valueOf(bitmap.getWidth()) : null;
                Intrinsics.checkNotNull(boxedWidth);
                float width = boxedWidth.intValue();
                Bitmap bitmap2 = this.pressedBitmap;
                Integer boxedHeight = bitmap2 != null ? Integer.valueOf(bitmap2.getHeight()) : null;
                Intrinsics.checkNotNull(boxedHeight);
                float height = boxedHeight.intValue();
                this.bitmapRight = this.left + width;
                float left = this.left;
                float top = this.top;
                // size the button to the bitmap plus the extra width
                set(left, top, width + left + this.extraWidth, height + top);
                // Padding is half the shape's diameter less 30, so the glow radius padding *
                // progress + 30 reaches that half-diameter at progress 1. For a 200x80 bitmap with
                // extraWidth 40, the button is 240x80. Rect then gives sqrt(240² + 80²) ≈ 253 and
                // padding ≈ 96.5, while Circle gives 240 and padding 90.
                switch (this.shape) {
                    case Rect:
                        diameter = (float) Math.sqrt(width() * width() + height() * height());
                        break;
                    case Circle:
                        diameter = Math.max(width(), height());
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                setPadding((diameter / 2) - 30.0f);
            }
        }
    }

    private final void recycleBitmaps() {
        // Each bitmap is recycled only when it is present and not already recycled.
        if (this.mainBitmap != null) {
            Bitmap bitmap = this.mainBitmap;
            Boolean recycled = bitmap != null ? Boolean.valueOf(bitmap.isRecycled()) : null;
            Intrinsics.checkNotNull(recycled);
            if (!recycled.booleanValue()) {
                Bitmap bitmap2 = this.mainBitmap;
                if (bitmap2 != null) {
                    bitmap2.recycle();
                }
            }
        }
        if (this.pressedBitmap != null) {
            Bitmap bitmap3 = this.pressedBitmap;
            Boolean recycled2 = bitmap3 != null ? Boolean.valueOf(bitmap3.isRecycled()) : null;
            Intrinsics.checkNotNull(recycled2);
            if (!recycled2.booleanValue()) {
                Bitmap bitmap4 = this.pressedBitmap;
                if (bitmap4 != null) {
                    bitmap4.recycle();
                }
            }
        }
    }

    /**
     * Called only while pressAlpha is above zero. Rect draws a radial sector and Circle draws an
     * arc ending at the top, both shaded by pressAlpha.
     */
    private final void drawShadow(Canvas canvas) {
        switch (this.shape) {
            case Rect:
                CanvasShapes.shared.drawRadialSector(canvas, this, getPressAlpha(), getFillPaint());
                return;
            case Circle:
                CanvasShapes.shared.drawArcEndingAtTop(canvas, this, getPressAlpha(), getFillPaint());
                return;
            default:
                return;
        }
    }

    /**
     * Used only in the locked state. The circle's radius is half the width, so on a button wider
     * than it is tall the clip set in drawContent trims its top and bottom.
     */
    private final void drawOutline(Canvas canvas) {
        switch (this.shape) {
            case Rect:
                canvas.drawRect(this, getPressPaint());
                return;
            case Circle:
                canvas.drawCircle(centerX(), centerY(), width() / 2, getPressPaint());
                return;
            default:
                return;
        }
    }

    public final boolean isToggled() {
        return this.toggled;
    }

    public final void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public final float getBitmapRight() {
        return this.bitmapRight;
    }

    @Override
    public boolean onTouchDown(MotionEvent event, Function0 draw, Function1 down) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(draw, "draw");
        Intrinsics.checkNotNullParameter(down, "down");
        if (contains(event.getX(), event.getY())) {
            // every touch inside the bounds flips the toggle
            this.toggled = !this.toggled;
            // The feedback sound and a true result come only when the base class accepts the
            // touch; otherwise false is returned with the toggle already flipped.
            if (super.onTouchDown(event, draw, down)) {
                Feedback.INSTANCE.play("Touch", 0.2f);
                return true;
            }
        }
        return false;
    }

    @Override
    public void drawContent(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (isEnabled()) {
            // Color priority is toggled, then locked, then default. Toggled and default share the
            // theme shadow color but differ in text color.
            if (this.toggled) {
                getShadowPaint().setColor(getTheme().getShadowColor());
                getTextPaint().setColor(getColor());
            } else if (isLocked()) {
                getShadowPaint().setColor(-8947849);
                getTextPaint().setColor(-5592406);
            } else {
                getShadowPaint().setColor(getTheme().getShadowColor());
                getTextPaint().setColor(-5592406);
            }
            canvas.save();
            // Clipping to the button keeps the glow, shadow and outline inside its bounds; the
            // canvas is restored at the end.
            canvas.clipRect(this);
            // Locked buttons show the main bitmap and an outline, with no glow or shadow, whatever
            // the toggle state.
            if (isLocked()) {
                if (this.mainBitmap != null) {
                    Bitmap bitmap = this.mainBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    canvas.drawBitmap(bitmap, this.left, this.top, null);
                }
                drawText(canvas);
                drawOutline(canvas);
            } else {
                // Toggled shows the main bitmap and untoggled shows the pressed one; a missing
                // bitmap just leaves that area without an image.
                if (this.toggled && this.mainBitmap != null) {
                    Bitmap bitmap2 = this.mainBitmap;
                    Intrinsics.checkNotNull(bitmap2);
                    canvas.drawBitmap(bitmap2, this.left, this.top, null);
                } else if (!this.toggled && this.pressedBitmap != null) {
                    Bitmap bitmap3 = this.pressedBitmap;
                    Intrinsics.checkNotNull(bitmap3);
                    canvas.drawBitmap(bitmap3, this.left, this.top, null);
                }
                drawText(canvas);
                drawPressGlow(canvas);
                if (getPressAlpha() > 0.0f) {
                    drawShadow(canvas);
                }
            }
            canvas.restore();
        }
    }

    /**
     * The glow shows only while progress is running and pressAlpha is zero, so it never overlaps
     * the shadow drawn when pressAlpha is above zero.
     */
    private final void drawPressGlow(Canvas canvas) {
        if (getProgress() > 0.0f && getPressAlpha() == 0.0f) {
            canvas.drawCircle(centerX(), centerY(), (getPadding() * getProgress()) + 30.0f, getPressPaint());
        }
    }

    @Override
    public void cancelAnimations() {
        super.cancelAnimations();
        recycleBitmaps();
    }
}
