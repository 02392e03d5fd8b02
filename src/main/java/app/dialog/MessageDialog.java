/*
 * Shows a non-cancelable modal message box with a logo, one centered text line per entry in
 * messages, and an OK button. The constructor computes the box height from the line count and then
 * places the button from the resulting bounds. Pressing OK dismisses the top modal and then runs
 * the caller's callback. onOpen decodes the logo, and onDraw and onRelease need it.
 */
package app.dialog;

import com.calvania.realbilliards.battle.R;

import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class MessageDialog extends BaseScreen {
   public static final MessageDialog.Companion Companion = new MessageDialog.Companion((DefaultConstructorMarker)null);
   private final String[] messages;
   private final Function0 callback;
   private final ShapedButton okButton;
   private final Paint textPaint;
   private Bitmap logoImage;

   public MessageDialog(GameScene root, String[] messages, Function0 callback) {
      super(root, ScreenBounds.SCREEN_BOUNDS);
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(messages, "messages");
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.messages = messages;
      this.callback = callback;
      Paint paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(34.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-657931);
      paint.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
      this.textPaint = paint;
      this.setCancelable(false);
      this.setBackgroundColor(-14539990);
      // The dialog grows with the number of message lines
      float height = (float)this.messages.length * (this.textPaint.getTextSize() * 1.6F) + 410.0F;
      // Replaces the full-screen bounds given to super with a box inset 120 on the left and right
      // and centered vertically.
      this.set(
         ScreenBounds.SCREEN_BOUNDS.left + 120.0F,
         ScreenBounds.SCREEN_BOUNDS.centerY() - height / 2.0F,
         ScreenBounds.SCREEN_BOUNDS.right - 120.0F,
         ScreenBounds.SCREEN_BOUNDS.centerY() + height / 2.0F
      );
      // Created after set, because its position reads the final centerX and bottom: 250 wide and
      // spanning from 120 to 30 above the bottom.
      this.okButton = new ShapedButton(
         this.centerX() - 125.0F, this.bottom - 120.0F, this.centerX() + 125.0F, this.bottom - 30.0F,
         GameMode.Ok.localize(), null, null, 96, null
      );
   }

   public final Function0 getCallback() {
      return this.callback;
   }

   @Override
   public void onReset() {
      super.onReset();
      this.okButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      Bitmap decoded = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.logo_delete, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
      this.logoImage = decoded;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Only the OK button takes touches; unconsumed events go to BaseScreen.
      if (this.okButton.handleTouch(event, new Function0() {
         @Override
         public Object invoke() {
            MessageDialog.this.invalidate();
            return Unit.INSTANCE;
         }
      }, MessageDialogBoolNoop.INSTANCE, MessageDialogActionNoop.INSTANCE, new Function0() {
         @Override
         public Object invoke() {
            // The dialog is dismissed first, so the callback runs with it already gone.
            MessageDialog.this.getRoot().dismissTopModal();
            MessageDialog.this.getCallback().invoke();
            return Unit.INSTANCE;
         }
      })) {
         this.invalidate();
         return true;
      } else {
         return super.onTouchEvent(event);
      }
   }

   @Override
   public void onRelease() {
      super.onRelease();
      Bitmap image = this.logoImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         image = null;
      }

      // Skips recycling when the logo was already recycled; throws Kotlin's uninitialized-property
      // exception if onOpen never ran.
      if (!image.isRecycled()) {
         image = this.logoImage;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            image = null;
         }

         image.recycle();
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap logo = this.logoImage;
      if (logo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logo = null;
      }

      float centerX = this.centerX();
      Bitmap logoForWidth = this.logoImage;
      if (logoForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logoForWidth = null;
      }

      canvas.drawBitmap(logo, centerX - logoForWidth.getWidth() / 2, this.top + 30.0F, (Paint)null);
      String[] lines = this.messages;
      int n = 0;
      int i = 0;

      // n counts lines in the loop update while i indexes them in the body; both start at 0 and
      // move together.
      for(int count = lines.length; i < count; ++n) {
         String message = lines[i];
         float y = this.top + 250.0F + (float)n * (this.textPaint.getTextSize() * 1.6F);
         canvas.drawText(message, this.centerX(), y + this.textPaint.getTextSize(), this.textPaint);
         ++i;
      }

      this.okButton.drawContent(canvas);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
