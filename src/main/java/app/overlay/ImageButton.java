/*
 * An image button that loads two bitmaps when constructed, resizes its rectangle to one of them
 * and derives its ripple padding from its shape. A touch inside sets the pressed2 flag once; later
 * touches are absorbed before they reach the superclass until setPressed2(false) clears the flag.
 * drawContent chooses colours from pressed2 and the locked state, then draws the matching bitmap,
 * the text and either a lock fill or the ripple and border, all inside a clip. cancelAnimations
 * also recycles both bitmaps.
 */
package app.overlay;

import ui.style.ButtonShape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.feedback.Feedback;
import ui.button.AnimatedRectButton;

public final class ImageButton extends AnimatedRectButton {
  /**
   * Bit 32 of the mask, which belongs to the sixth argument, replaces the shape with
   * ButtonShape.Rect.
   */
  public ImageButton(Context context, int resId, int resourceId, float x, float y, ButtonShape buttonShape, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this(context, resId, resourceId, x, y,
            (i & 32) != 0 ? ButtonShape.Rect : buttonShape);
  }

  private final Context context;
  private final int imageResId;
  private final int pressedImageResId;
  private final ButtonShape shape;

  private boolean pressed2;


  private Bitmap pressedBitmap;
  private Bitmap normalBitmap;

  private final void loadBitmaps() {
    // A resId of zero or below skips loading, so both bitmaps stay null, the size stays at the
    // superclass defaults and drawContent draws only text and effects.
    if (imageResId > 0) {
      pressedBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, BitmapUtils.INSTANCE.getArgbOptions());
      normalBitmap = BitmapFactory.decodeResource(context.getResources(), pressedImageResId, BitmapUtils.INSTANCE.getArgbOptions());
      // Only normalBitmap sets the size, with left and top kept: a 100x60 image at (10, 20) gives
      // the rectangle (10, 20, 110, 80). If that decode returns null, size and padding stay
      // unchanged.
      if (normalBitmap != null) {
        Bitmap bitmap = normalBitmap;
        float width = bitmap.getWidth();
        Bitmap bitmap2 = normalBitmap;
        float height = bitmap2.getHeight();
        // Size the button to the loaded image
        set(left, top, left + width, top + height);
        float padding = 30;
        switch (shape) {
          case Circle:
            // Circle: half the longer side minus 30, so 100x60 gives 50 - 30 = 20.
            setPadding(Math.max(width(), height()) / 2 - padding);
            break;
          case Rect:
            // Rect: half the diagonal minus 30, so 100x60 gives sqrt(13600) / 2 ≈ 58.3, minus 30 ≈
            // 28.3.
            setPadding((float) Math.sqrt(width() * width() + height() * height()) / 2 - padding);
            break;
          default:
            throw new kotlin.NoWhenBranchMatchedException();
        }
      }
    }
  }

  /**
   * Each bitmap is recycled only if it is non-null and not yet recycled, so a second call does
   * nothing. The fields keep their references afterwards.
   */
  private final void recycleBitmaps2() {
    Bitmap currentPressedBitmap = pressedBitmap;
    if (currentPressedBitmap != null) {
      Boolean pressedRecycled = null;
      if (currentPressedBitmap != null) {
        pressedRecycled = currentPressedBitmap.isRecycled();
      }
      if (!pressedRecycled.booleanValue()) {
        Bitmap bitmap2 = pressedBitmap;
        if (bitmap2 != null) {
          bitmap2.recycle();
        }
      }
    }
    Bitmap currentNormalBitmap = normalBitmap;
    if (currentNormalBitmap != null) {
      Boolean normalRecycled = null;
      if (currentNormalBitmap != null) {
        normalRecycled = currentNormalBitmap.isRecycled();
      }
      if (!normalRecycled.booleanValue()) {
        Bitmap normalBitmap2 = normalBitmap;
        if (normalBitmap2 != null) {
          normalBitmap2.recycle();
        }
      }
    }
  }


  /**
   * This is the only way to clear pressed2 once a touch has set it; onTouchDown only ever turns it
   * from false to true.
   */
  public final void setPressed2(boolean z) {
    pressed2 = z;
  }

  public final boolean isPressed2() {
    return pressed2;
  }

  /** Sets the tab colour. */
  public final void setColor2(int color) {
    setColor(color);
  }

  private final void drawBorder(Canvas canvas) {
    switch (shape) {
      case Circle:
        CanvasShapes.shared.drawArcEndingAtTop(canvas, this, getPressAlpha(), getFillPaint());
        break;
      case Rect:
        CanvasShapes.shared.drawRadialSector(canvas, this, getPressAlpha(), getFillPaint());
        break;
    }
  }

  private final void drawFill(Canvas canvas) {
    switch (shape) {
      case Circle:
        canvas.drawCircle(centerX(), centerY(), width() / 2, getPressPaint());
        break;
      case Rect:
        canvas.drawRect(this, getPressPaint());
        break;
    }
  }


  private final void drawRipple(Canvas canvas) {
    // The ripple shows only while the press animation runs and the border alpha is zero. It is
    // centred on the button with radius padding × progress + 30, so padding 28.3 at progress 0.5
    // gives about 44.2.
    if (getProgress() > 0 && getPressAlpha() == 0) {
      canvas.drawCircle(centerX(), centerY(), getPadding() * getProgress() + 30, getPressPaint());
    }
  }

  @Override
  public boolean onTouchDown(MotionEvent event, kotlin.jvm.functions.Function0 draw, kotlin.jvm.functions.Function1 down) {
    boolean contains = contains(event.getX(), event.getY());
    if (contains) {
      // When already pressed, the touch is reported as handled without reaching the superclass or
      // playing feedback.
      if (pressed2) return true;
      pressed2 = !pressed2;
    } else {
      return false;
    }
    // pressed2 has already been set here, so it stays true even if the superclass rejects the
    // touch and false is returned.
    if (!super.onTouchDown(event, draw, down)) return false;
    Feedback.INSTANCE.play("Touch", 0.2F);
    return true;
  }

  @Override
  public void drawContent(Canvas canvas) {
    if (!isEnabled()) return;

    // pressed2 takes priority over the locked state when choosing colours; locked buttons get grey
    // shadow and text, and plain ones get the theme shadow with grey text.
    if (pressed2) {
      getShadowPaint().setColor(getTheme().getColorValue());
      getTextPaint().setColor(getColor());
    } else if (this.isLocked()) {
      getShadowPaint().setColor(0xff777777);
      getTextPaint().setColor(0xffaaaaaa);
    } else {
      getShadowPaint().setColor(getTheme().getColorValue());
      getTextPaint().setColor(0xffaaaaaa);
    }

    canvas.save();
    // The save and restore pair limits the clip to this draw, so bitmaps, ripple and border cannot
    // spill outside the rectangle.
    canvas.clipRect((RectF) this);
    // A locked button shows pressedBitmap with a fill drawn over the text, and gets no ripple or
    // border.
    if (this.isLocked()) {
      if (pressedBitmap != null) {
        Bitmap bitmap = pressedBitmap;
        canvas.drawBitmap(bitmap, left, top, (Paint) null);
      }
      drawText(canvas);
      drawFill(canvas);
    } else {
      if (pressed2  && pressedBitmap != null) {
        Bitmap bitmap = pressedBitmap;
        canvas.drawBitmap(bitmap, left, top, (Paint) null);
      } else if (!pressed2  && normalBitmap != null) {
        Bitmap bitmap = normalBitmap;
        canvas.drawBitmap(bitmap, left, top, (Paint) null);
      }
      drawText(canvas);
      drawRipple(canvas);
      if (getPressAlpha() > 0) {
        drawBorder(canvas);
      }
    }
    canvas.restore();
  }

  @Override
  public void cancelAnimations() {
    // The superclass animations are stopped before the bitmaps they may draw are recycled.
    super.cancelAnimations();
    recycleBitmaps2();
  }

  public ImageButton(Context context, int resId, int resourceId, float x, float y, ButtonShape buttonShape) {
    // Width and height stay at the superclass defaults
    super(x, y);
    this.context = context;
    this.imageResId = resId;
    this.pressedImageResId = resourceId;
    shape = buttonShape;
    // Runs last because it reads the context, resource ids and shape assigned above.
    loadBitmaps();
   }

}
