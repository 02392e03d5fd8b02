/*
 * Draws heads-up text and a badge image onto a Canvas, all centred horizontally on the screen
 * bounds: a minutes:seconds timer unless developer mode is on, the current shot count and a
 * localized inning label. The three Paints are built once in the constructor and reused by every
 * draw call, while init, pause and resume do nothing. drawImage looks up a bitmap list by key in
 * the shared cache and draws only its first entry near the top of the screen.
 */
package app.power;

import app.aim.GameState;
import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.scene.ScreenBounds;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Overlay showing the timer, the shot count and the inning label.
 */
public final class ScoreOverlay {
   /**
    * Paint used for the timer text.
    */
   private final Paint onPause;
   private final Paint scorePaint;
   private final Paint inningPaint;

   public final void init(Context context) {
   }

   public final void pause() {
   }

   public final void resume() {
   }

   public ScoreOverlay() {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setAntiAlias(true);
      paint.setTextSize(25f);
      paint.setTextAlign(Paint.Align.CENTER);
      // Packs alpha 255, red 255, green 250 and blue 250 into one ARGB int.
      paint.setColor((255 << 24) | (255 << 16) | (250 << 8) | (250 << 0));
      this.onPause = paint;

      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setAntiAlias(true);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      paint.setTextSize(30f);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor((255 << 24) | (255 << 16) | (250 << 8) | (250 << 0));
      // A black shadow of radius 7 with no offset outlines the shot count.
      paint.setShadowLayer(7.0f, 0.0f, 0.0f, (255 << 24) | (0 << 16) | (0 << 8) | (0 << 0));
      this.scorePaint = paint;

      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setAntiAlias(true);
      paint.setTextSize(18f);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor((255 << 24) | (127 << 16) | (255 << 8) | (0 << 0));
      paint.setShadowLayer(3.0f, 0.0f, 0.0f, (255 << 24) | (0 << 16) | (0 << 8) | (0 << 0));
      this.inningPaint = paint;
   }

   public final void drawTimer(Canvas canvas, long timerValue) {
      // Developer mode hides only the timer; the shot count and inning label are drawn either way.
      if (!GlobalSettings.INSTANCE.getDeveloperMode()) {
         // Whole minutes and remaining seconds are each zero-padded to two digits: 125 gives
         // 02:05, and 6000 gives 100:00 because padding never shortens a string.
         final String minutes = StringsKt.padStart(String.valueOf(timerValue / 60), 2, '0');
         final String seconds = StringsKt.padStart(String.valueOf(timerValue % 60), 2, '0');
         canvas.drawText(minutes + ":" + seconds, ScreenBounds.SCREEN_BOUNDS.centerX(), 57, onPause);
      }
      // Baselines are fixed at y 57, 120 and 145.
      canvas.drawText(String.valueOf(GameState.INSTANCE.getShotCount()), ScreenBounds.SCREEN_BOUNDS.centerX(), 120f, scorePaint);
      canvas.drawText(GameMode.Inning.localize(), ScreenBounds.SCREEN_BOUNDS.centerX(), 145f, inningPaint);
   }

   /** Draws the first cached image for the given key, if any. */
   public final void drawImage(Canvas canvas, String lastImage) {
      if (BitmapCache.INSTANCE.getBadgeImages().containsKey(lastImage)) {
         // The map value can still be null after containsKey, so it is checked; first() needs a
         // non-empty list.
         List<Bitmap> images = BitmapCache.INSTANCE.getBadgeImages().get(lastImage);
         final Bitmap image = images != null ? CollectionsKt.first(images) : null;
         if (image != null) {
            // Centres the bitmap using its integer half width, 12 pixels below the top of the
            // screen bounds.
            canvas.drawBitmap(image, ScreenBounds.SCREEN_BOUNDS.centerX() - image.getWidth() / 2, ScreenBounds.SCREEN_BOUNDS.top + 12f, null);
         }
      }
   }
}
