/*
 * One shared tooltip. show stores the title and message in static fields, sizes the popup's
 * rectangle from the measured text and places its bottom edge at the given point, shifted sideways
 * to stay inside ScreenBounds.SCREEN_BOUNDS. draw paints it only while it is showing and the title
 * is non-empty. handleTouch hides it on any ACTION_DOWN while it is showing, consumes that event
 * and asks for a redraw. The constructor is private, so INSTANCE holds the only bounds.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.scene.ScreenBounds;

public final class TooltipPopup extends RectF {
  private static boolean showing = false;
  private static String title = "";
  private static String message = "";
  private static Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Paint messagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public static final TooltipPopup INSTANCE = new TooltipPopup();

  static {
    shadowPaint.setStyle(Paint.Style.FILL);
    shadowPaint.setColor(0xff4682b4);
    shadowPaint.setShadowLayer(7, 0, 7, Color.BLACK);
    shadowPaint.setAlpha(192);

    titlePaint.setAntiAlias(true);
    titlePaint.setTextAlign(Paint.Align.LEFT);
    titlePaint.setColor(0xfff5deb3);
    titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    messagePaint.setAntiAlias(true);
    messagePaint.setTextAlign(Paint.Align.CENTER);
    messagePaint.setColor(0xfff5f5f5);
    messagePaint.setTextSize(34);
  }

  private TooltipPopup() {
  }

  // Default-argument form: bit 8 of mask selects the default text size.
  public static void show$default(TooltipPopup popup, String title, String message, PointF point, float textSize, int mask, Object marker) {
    popup.show(title, message, point, (mask & 8) != 0 ? 34 : textSize);
  }

  public final void hide() {
    showing = false;
  }

  public final boolean handleTouch(MotionEvent event, kotlin.jvm.functions.Function0 draw) {
    // When nothing is showing, false lets the event pass on to other handlers.
    if (event.getAction() == MotionEvent.ACTION_DOWN && showing) {
      showing = false;
      draw.invoke();
      return true;
    }

    return false;
  }

  public final void draw(Canvas canvas) {
    if (showing && title.length() > 0) {
      canvas.drawRoundRect(this, 7, 7, shadowPaint);

      float padding = 30;
      if (message.length() == 0) {
        // With only a title, 0.35 × text size is added to the centre to place the baseline, and
        // the title starts 30 in from the left edge.
        canvas.drawText(title, centerX() - width() / 2 + padding, centerY() + titlePaint.getTextSize() * 0.35F, titlePaint);
      } else {
        // With a message, the title's baseline moves 35 above centre and the centred message 35
        // below it.
        float y = 35;
        canvas.drawText(title, centerX() - width() / 2 + padding, centerY() - y + titlePaint.getTextSize() * 0.35F, titlePaint);
        canvas.drawText(message, centerX(), centerY() + y + messagePaint.getTextSize() * 0.35F, messagePaint);
      }
    }
  }

  public final void show(String title, String message, PointF point, float textSize) {
    TooltipPopup.title = title;
    TooltipPopup.message = message;

    // The title size is set before measuring so the width reflects it; the message size is fixed
    // at 34.
    titlePaint.setTextSize(textSize);
    float padding = 60;
    // The width is the wider text plus 60, so a 200-wide title and a 300-wide message give 360.
    float textWidth = Math.max(titlePaint.measureText(title), messagePaint.measureText(message)) + padding;
    // Each line adds its text size ÷ 0.35, so a size-34 title alone gives about 97.1, and about
    // 194.3 with a size-34 message.
    float textHeight = TooltipPopup.message.length() == 0 ? titlePaint.getTextSize() / 0.35F : titlePaint.getTextSize() / 0.35F + messagePaint.getTextSize() / 0.35F;

    // Shift horizontally so the popup stays inside the screen bounds
    RectF rect = ScreenBounds.SCREEN_BOUNDS;
    float deltaX = 0;
    // With screen left 0, point.x 100 and width 360, the left edge would be -80, so deltaX = 80
    // and the popup spans 0 to 360. The left check comes first, so a popup wider than the screen
    // is aligned to the left edge.
    if (rect.left > point.x - textWidth / 2) {
      deltaX = rect.left - (point.x - textWidth / 2);
    } else if (rect.right < point.x + textWidth / 2) {
      deltaX = rect.right - (point.x + textWidth / 2);
    }

    set(point.x - textWidth/2 + deltaX, point.y - textHeight, point.x + textWidth/2 + deltaX, point.y);
    showing = true;
  }
}
