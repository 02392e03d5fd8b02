/*
 * Builds a modal confirmation box centred on the screen whose height grows with the number of
 * message lines, drawing a logo, one centred line per message, and Cancel and OK buttons along its
 * bottom edge. Touches go to the Cancel button first and reach OK only if Cancel does not consume
 * them. A completed press on either button removes the top modal from the root scene and then runs
 * the matching caller callback. The logo bitmap is decoded in onOpen and recycled in onRelease, so
 * onOpen must run before onDraw or onRelease.
 */
package app.dialog;

import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.style.ButtonColor;
import ui.button.BaseScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class ConfirmDialog extends BaseScreen {
   private final Paint paint;
   private final String[] messages;
   private final Function0 onConfirm;
   private final Function0 onCancel;
   private final ShapedButton cancelButton;
   private final ShapedButton okButton;
   /**
    * Unassigned until onOpen sets it; onDraw and onRelease dereference it without a check.
    */
   private Bitmap logo;
   public static final ConfirmDialog.Companion Companion = new ConfirmDialog.Companion(null);

   public ConfirmDialog(GameScene root, String[] messages, Function0 onConfirm, Function0 onCancel) {
      super(root, ScreenBounds.SCREEN_BOUNDS);
      this.messages = messages;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
      Paint textPaint = new Paint(1);
      textPaint.setAntiAlias(true);
      textPaint.setTextSize(34.0F);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setColor(-657931);
      textPaint.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
      this.paint = textPaint;
      this.setBackgroundColor(-14539990);
      // The dialog height grows with the number of message lines.
      float height = (float)this.messages.length * (this.paint.getTextSize() * 1.6F) + 460.0F;
      float dialogLeft = ScreenBounds.SCREEN_BOUNDS.left + 120.0F;
      float centerY = ScreenBounds.SCREEN_BOUNDS.centerY();
      float halfHeight = height / 2;
      // The box spans the screen width minus 120 on each side and is centred vertically on the
      // screen's centre.
      this.set(dialogLeft, centerY - halfHeight, ScreenBounds.SCREEN_BOUNDS.right - 120.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + halfHeight);
      // Both buttons sit in a 90-high strip ending 30 above the bottom edge; Cancel runs from left
      // + 30 to centerX − 15 and OK mirrors it, leaving a 30 gap between them.
      this.cancelButton = new ShapedButton(this.left + (float)30, this.bottom - 120.0F, this.centerX() - (float)15, this.bottom - 30.0F, GameMode.Cancel.localize(), null, null, 96, null);
      this.okButton = new ShapedButton(this.centerX() + (float)15, this.bottom - 120.0F, this.right - (float)30, this.bottom - 30.0F, GameMode.Ok.localize(), ButtonColor.Brown, null, 64, null);
   }

   @Override
   public void onReset() {
      super.onReset();
      // Stops both buttons' running animations in addition to the base reset.
      this.cancelButton.cancelAnimations();
      this.okButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // Decodes a fresh bitmap on every open with the shared ARGB options; the null check throws
      // if decoding fails rather than leaving logo unset.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), 2131165616, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
      this.logo = bitmap;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Only redraws the dialog; handed to the Cancel button as the first callback of its touch
      // handling.
      final class DismissCancelCallback extends Lambda implements Function0 {
         DismissCancelCallback() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.dismiss();
            return Unit.INSTANCE;
         }

         public final void dismiss() {
            ConfirmDialog.this.invalidate();
         }
      }

      final class CancelCallback extends Lambda implements Function0 {
         CancelCallback() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.cancel();
            return Unit.INSTANCE;
         }

         /**
          * Reached only through the Cancel button; like the OK path, the dialog is dismissed first
          * and the caller's callback runs afterwards.
          */
         public final void cancel() {
            ConfirmDialog.this.getRoot().dismissTopModal();
            ConfirmDialog.this.getOnCancel().invoke();
         }
      }

      // Cancel is tested first; a touch it consumes triggers a redraw and returns true without
      // ever reaching the OK button.
      if (this.cancelButton.handleTouch(event, new DismissCancelCallback(), CancelDialogBoolSink.INSTANCE, CancelDialogNoopSink.INSTANCE, new CancelCallback())) {
         this.invalidate();
         return true;
      } else {
         final class DismissOkCallback extends Lambda implements Function0 {
            DismissOkCallback() {
               super(0);
            }

            @Override
            public Object invoke() {
               this.dismiss();
               return Unit.INSTANCE;
            }

            public final void dismiss() {
               ConfirmDialog.this.invalidate();
            }
         }

         final class ConfirmCallback extends Lambda implements Function0 {
            ConfirmCallback() {
               super(0);
            }

            @Override
            public Object invoke() {
               this.confirm();
               return Unit.INSTANCE;
            }

            public final void confirm() {
               ConfirmDialog.this.getRoot().dismissTopModal();
               ConfirmDialog.this.getOnConfirm().invoke();
            }
         }

         // OK sees the event only when Cancel declined it; if neither button consumes it, the base
         // screen handles it.
         if (this.okButton.handleTouch(event, new DismissOkCallback(), ConfirmDialogBoolSink.INSTANCE, ConfirmDialogNoopSink.INSTANCE, new ConfirmCallback())) {
            this.invalidate();
            return true;
         } else {
            return super.onTouchEvent(event);
         }
      }
   }

   @Override
   public void onRelease() {
      super.onRelease();
      // The check keeps a second release for the same open from recycling an already recycled
      // bitmap.
      if (!this.logo.isRecycled()) {
         this.logo.recycle();
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap logo = this.logo;
      float centerX = this.centerX();
      // Integer division halves the width before conversion, so a 101-wide logo is offset by 50
      // and sits half a pixel right of true centre; its top is 30 below the dialog top.
      canvas.drawBitmap(logo, centerX - (float)(logo.getWidth() / 2), this.top + 30.0F, null);
      String[] lines = this.messages;
      int lineIndex = 0;
      int lineCount = lines.length;

      for(int i = 0; i < lineCount; ++i) {
         String message = lines[i];
         float lineTop = this.top + 250.0F + 25.0F + (float)lineIndex * (this.paint.getTextSize() * 1.6F);
         canvas.drawText(message, this.centerX(), lineTop + this.paint.getTextSize(), this.paint);
         ++lineIndex;
      }

      // Buttons are drawn last so they paint over the background, logo and message text.
      this.cancelButton.drawContent(canvas);
      this.okButton.drawContent(canvas);
   }

   /**
    * Read by the Cancel completion callback after the dialog is dismissed.
    */
   public final Function0 getOnCancel() {
      return this.onCancel;
   }

   public final Function0 getOnConfirm() {
      return this.onConfirm;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
