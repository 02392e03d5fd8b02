/*
 * Button drawn from a bitmap resource: the constructor decodes it, resizes the button to the
 * bitmap, derives a halo padding from the shape and keeps a grayscale copy for the locked state.
 * drawContent clips to the bounds and draws either the locked look or the bitmap, text, overlay
 * bitmap, halo and press outline. cancelAnimations also recycles both bitmaps, which are decoded
 * only in the constructor.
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
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ui.button.AnimatedRectButton;
import ui.style.ButtonShape;

/**
 * 可提供稍微复杂形状的按钮。  
 */
public final class ShapedButton2 extends AnimatedRectButton {
  private final ButtonShape shape;

  private final Context context;

  private final int resourceId;

  private Bitmap normalBitmap;

  private Bitmap shadowBitmap;

  private float elevation = 7f;

  public ShapedButton2(final Context context, final int bitmapId, final float x, final float y) {
    this(context, bitmapId, x, y, ButtonShape.Rect);
  }

  public ShapedButton2(final Context context, final int bitmapId, final float x, final float y,
                       final ButtonShape buttonShape) {
    super(x, y);
    this.context = context;
    this.resourceId = bitmapId;
    this.shape = buttonShape;
    // Circle buttons get a 210 ms animation; Rect keeps the inherited duration.
    if (buttonShape == ButtonShape.Circle) {
      this.setAnimationDuration(210L);
    }
    // Runs last because it reads context, resourceId and shape; a null shape makes its switch
    // throw.
    loadBitmap();
  }

  private void loadBitmap() {
    // A zero or negative id skips loading, leaving the size set by super(x, y), with no padding
    // and no bitmaps.
    if (resourceId > 0) {
      final var r = context.getResources();
      normalBitmap = BitmapFactory.decodeResource(r, resourceId, BitmapUtils.INSTANCE.getArgbOptions());
      if (normalBitmap != null) {
        float inheritableRadius = normalBitmap.getWidth();
        float d = normalBitmap.getHeight();
        set(left, top, left + inheritableRadius, top + d);
        // Padding is the halo's full reach minus its 30 px start: for a 120 by 80 bitmap, Circle
        // gives 60 - 30 = 30, and Rect gives the diagonal of about 144.2 minus 30, about 114.2.
        final var padding =
            switch (shape) {
              case Circle -> {
                inheritableRadius = Math.max(this.width(), this.height()) / 2;
                yield inheritableRadius - 30;
              }
              case Rect -> {
                inheritableRadius =
                    (float) Math.sqrt(this.width() * this.width() + this.height() * this.height());
                yield inheritableRadius - 30;
              }
            };
        setPadding(padding);
        shadowBitmap = BitmapUtils.INSTANCE.toGrayscale(normalBitmap);
      }
    }
  }

  private void recycleBitmaps4() {
    // The isRecycled checks keep a second call from recycling again.
    if (normalBitmap != null && !normalBitmap.isRecycled())
      normalBitmap.recycle();
    if (shadowBitmap != null && !shadowBitmap.isRecycled())
      shadowBitmap.recycle();
  }

  private void drawOutline(final Canvas canvas) {
    switch (shape) {
      case Circle:
        CanvasShapes.shared
            .drawArcEndingAtTop(canvas, this, getPressAlpha(), getFillPaint());
        break;
      case Rect:
        CanvasShapes.shared
            .drawRadialSector(canvas, this, getPressAlpha(), getFillPaint());
        break;
    }
  }

  private void drawHalo(final Canvas canvas) {
    // Halo and outline exclude each other: the halo needs zero press alpha, and the outline needs
    // it above zero.
    if (getProgress() > 0 && getPressAlpha() == 0) {
      switch (shape) {
        case Circle:
          // The radius is 30 plus padding times progress; at progress 1 it reaches half the larger
          // side, filling a circle button.
          canvas.drawCircle(centerX(), centerY(),
              30 + getPadding() * getProgress(), getPressPaint());
          break;
        case Rect:
          // Centred on the touch point; at progress 1 the radius equals the diagonal, which
          // reaches every corner from any point inside.
          canvas.drawCircle(getTouchX(), getTouchY(),
              30 + getPadding() * getProgress(), getPressPaint());
          break;
      }
    }
  }

  /**
   * Plays touch feedback when the press is handled.
   */
  @Override
  public boolean onTouchDown(final MotionEvent event,
                             final Function0 draw,
                             Function1 down) {
    if (super.onTouchDown(event, draw, down)) {
      // The sound plays only when the base class accepted the press.
      Feedback.INSTANCE.play("Touch", 0.2f);
      return true;
    }
    return false;
  }

  @Override
  public void drawContent(final Canvas canvas) {
    if (!isEnabled()) {
      return;
    }

    // The shadow and text paints are recoloured on every draw, so locking or unlocking shows on
    // the next frame.
    if (isLocked()) {
      getShadowPaint().setColor(0xFF777777);
      getTextPaint().setColor(0xFFAAAAAA);
    } else {
      getShadowPaint().setColor(getTheme().getShadowColor());
      getTextPaint().setColor(getColor());
    }

    canvas.save();
    // Clipping keeps the halo and outline inside the bounds; the restore at the end undoes it.
    canvas.clipRect(this);
    if (isLocked()) {
      if (shadowBitmap != null) {
        canvas.drawBitmap(shadowBitmap, left, top, null);
      }
      drawText(canvas);

      if (getHasBitmap() && getScaledBitmap() != null) {
        canvas.drawBitmap(getScaledBitmap(), left, top, null);
      }
    } else {
      if (normalBitmap != null) {
        canvas.drawBitmap(normalBitmap, left, top, null);
      }
      drawText(canvas);

      if (getHasBitmap() && getBitmap() != null) {
        canvas.drawBitmap(getBitmap(), left, top, null);
      }

      drawHalo(canvas);

      if (getPressAlpha() > 0) {
        drawOutline(canvas);
      }
    }

    canvas.restore();
  }

  @Override
  public void cancelAnimations() {
    super.cancelAnimations();
    recycleBitmaps4();
  }

  public void setElevation(final float elevation) {
    this.elevation = elevation;
  }
}
