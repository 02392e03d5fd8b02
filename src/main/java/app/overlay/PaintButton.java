/*
 * A text button whose size comes from measuring its label with the given paint; the same paint
 * draws the label and, when unlocked, supplies its colour. A touch is passed to the superclass and
 * plays a touch sound if accepted. drawContent paints a plain or rounded background in the shadow
 * colour, then, inside a clip, the text, a fill over it when locked, and a ripple that grows from
 * the touch point.
 */
package app.overlay;

import ui.style.ButtonColor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.feedback.Feedback;
import ui.button.AnimatedRectButton;

public final class PaintButton extends AnimatedRectButton {
    public PaintButton(float x, float y, String text, Paint paint, ButtonColor buttonColor) {
      // The last two arguments add the measured text width plus 50 to x and the text size plus 30
      // to y, so a 120-wide label at x = 10 gives 180.
      super(x, y, paint.measureText(text) + x + 50, paint.getTextSize() + y + 30);
        this.paint = paint;
        setTheme(buttonColor);
        setText(text);
        float padding = 30;
        // The padding is the full diagonal minus 30: a 170x70 rectangle gives sqrt(33800) ≈ 183.8,
        // so about 153.8.
        setPadding((float) Math.sqrt(width() * width() + height() * height()) - padding);
        setTextPaint(paint);
   }

  private final Paint paint;

  public PaintButton(float x, float y, String text, Paint paint, ButtonColor theme, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    // Bit 16 of the mask, which belongs to the fifth argument, replaces the theme with
    // ButtonColor.Transparent.
    this(x, y, text, paint, (i & 16) != 0 ? ButtonColor.Transparent : theme);
  }

  private final void drawFill(Canvas canvas) {
    if (getCornerRadius() > 0) {
      canvas.drawRoundRect(this, getCornerRadius(), getCornerRadius(), getPressPaint());
    } else {
      canvas.drawRect(this, getPressPaint());
    }
  }


  private final void drawRipple(Canvas canvas) {
    if (getProgress() > 0 && getPressAlpha() == 0) {
      // Unlike the centred ripple of circular buttons, this one grows from where the touch landed.
      canvas.drawCircle(getTouchX(), getTouchY(), getPadding() * getProgress() + 30, getPressPaint());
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
      getTextPaint().setColor(paint.getColor());
    }
    // The background is painted before the clip is set, with the shadow colour chosen just above.
    if (this.getCornerRadius() > 0) {
      canvas.drawRoundRect(this, this.getCornerRadius(), this.getCornerRadius(), this.getShadowPaint());
    } else {
      canvas.drawRect(this, this.getShadowPaint());
    }
    canvas.save();
    canvas.clipRect((RectF) this);
    drawText(canvas);
    if (this.isLocked()) {
      drawFill(canvas);
    }
    drawRipple(canvas);

    canvas.restore();
  }

}
