/*
 * A button with a given size, text, theme and circle or rectangle shape; its ripple padding is
 * fixed from its size when constructed. A touch is passed to the superclass and plays a touch
 * sound if accepted. drawContent paints the background and any superclass bitmap unclipped, then,
 * inside a clip, the text, a lock fill, the ripple and, while the press alpha is positive, a
 * border whose form depends on the shape. cancelAnimations also recycles bitmap2.
 */
package app.overlay;

import ui.style.ButtonColor;
import ui.style.ButtonShape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.bitmap.CanvasShapes;
import app.feedback.Feedback;
import ui.button.AnimatedRectButton;

public final class ShapedButton extends AnimatedRectButton {
    public ShapedButton(float x, float y, float width, float height, String text, ButtonColor buttonColor, ButtonShape buttonShape) {
      super(x, y, width, height);
        shape = buttonShape;
        setTheme(buttonColor);
        setText(text);
        float padding = 30;
        float pad;
        switch (shape) {
            case Circle:
                // Circle: half the longer side minus 30, so an 80x80 button gets 40 - 30 = 10.
                pad = Math.max(width(), height()) / 2.0f - padding;
                break;
            case Rect:
                // Rect: the full diagonal minus 30, so 300x100 gives sqrt(100000) ≈ 316.2, about
                // 286.2.
                pad = (float) Math.sqrt(width() * width() + height() * height()) - padding;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        setPadding(pad);
   }

  private final ButtonShape shape;


  private Bitmap bitmap2;

  public ShapedButton(float left, float top, float width, float height, String text, ButtonColor theme, ButtonShape buttonShape, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    // Mask bits 16, 32 and 64 stand for the fifth, sixth and seventh arguments and replace them
    // with "", ButtonColor.Navy and ButtonShape.Rect.
    this(left, top, width, height,
            (i & 16) != 0 ? "" : text,
            (i & 32) != 0 ? ButtonColor.Navy : theme,
            (i & 64) != 0 ? ButtonShape.Rect : buttonShape);
  }

  /**
   * Skips a null or already recycled bitmap, so calling it twice does nothing the second time.
   */
  private final void recycleBitmap() {
    Bitmap currentBitmap = bitmap2;
    if (currentBitmap != null) {
      Boolean recycled = null;
      if (currentBitmap != null) {
        recycled = currentBitmap.isRecycled();
      }
      if (!recycled.booleanValue()) {
        Bitmap bitmap2 = this.bitmap2;
        if (bitmap2 != null) {
          bitmap2.recycle();
        }
      }
    }
  }

  @Override
  public void cancelAnimations() {
    super.cancelAnimations();
    recycleBitmap();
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
        if (getCornerRadius() > 0) {
          canvas.drawRoundRect(this, getCornerRadius(), getCornerRadius(), getPressPaint());
        } else {
          canvas.drawRect(this, getPressPaint());
        }
        break;
    }
  }

  private final void drawRipple(Canvas canvas) {
    if (getProgress() > 0 && getPressAlpha() == 0) {
      // Circles ripple from their centre and rectangles from the touch point. The radius is
      // padding × progress + 30, so padding 10 at progress 1 gives 40.
      switch (shape) {
        case Circle:
          canvas.drawCircle(centerX(), centerY(), getPadding() * getProgress() + 30, getPressPaint());
          break;
        case Rect:
          canvas.drawCircle(getTouchX(), getTouchY(), getPadding() * getProgress() + 30, getPressPaint());
          break;
      }
    }
  }

  @Override
  public boolean onTouchDown(MotionEvent event, kotlin.jvm.functions.Function0 draw, kotlin.jvm.functions.Function1 down) {
    if (!super.onTouchDown(event, draw, down)) return false;
    Feedback.INSTANCE.play("Touch", 0.2F);
    return true;
  }

  @Override
  public void drawContent(Canvas canvas) {
    if (!isEnabled()) return;

    if (this.isLocked()) {
      getShadowPaint().setColor(0xff777777);
      getTextPaint().setColor(0xffaaaaaa);
    } else {
      getShadowPaint().setColor(getTheme().getColorValue());
      getTextPaint().setColor(getColor());
    }
    if (bitmap2 != null) {
      Bitmap bitmap2 = this.bitmap2;
      canvas.drawBitmap(bitmap2, left, top, (Paint) null);
    } else if (getCornerRadius() > 0) {
      canvas.drawRoundRect(this, getCornerRadius(), getCornerRadius(), getShadowPaint());
    } else {
      canvas.drawRect(this, getShadowPaint());
    }
    // Drawn only when the superclass reports a bitmap: the scaled form while locked, the regular
    // one otherwise. Either is drawn before the clip, so it is not cut to the rectangle.
    if (getHasBitmap()) {
      if (this.isLocked()) {
        if (this.getScaledBitmap() != null) {
          Bitmap scaledBitmap = this.getScaledBitmap();
          canvas.drawBitmap(scaledBitmap, left, top, (Paint) null);
        }
      } else if (getBitmap() != null) {
        Bitmap bitmap = getBitmap();
        canvas.drawBitmap(bitmap, left, top, (Paint) null);
      }
    }
    canvas.save();
    canvas.clipRect((RectF) this);
    drawText(canvas);
    // The lock fill is drawn after the text so it covers it.
    if (this.isLocked()) {
      drawFill(canvas);
    }
    drawRipple(canvas);
    if (getPressAlpha() > 0) {
      drawBorder(canvas);
    }
    canvas.restore();
  }

}
