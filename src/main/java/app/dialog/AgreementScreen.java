/*
 * Runs a modal that asks the user to accept the user agreements and privacy policy. It shows a
 * logo, a multi-line localized prompt, two underlined link buttons that open external pages, and
 * Refuse and Agree buttons. Refuse dismisses the popup and calls the callback with false. Agree
 * dismisses it, saves the UserAgreements setting as true, and calls the callback with true only
 * when the save reports back through AgreeSettingCallback. Touches go to the buttons in a fixed
 * order and the first one that consumes the event wins; Back is swallowed, and the logo's
 * lifecycle runs from onOpen to onRelease.
 */
package app.dialog;

import com.calvania.realbilliards.battle.R;

import kotlin.Unit;

import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.bitmap.UrlOpener;
import ui.style.ButtonColor;
import app.overlay.PaintButton;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import app.storage.Setting;
import app.storage.SettingKey;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import ui.button.BaseScreen;

import java.util.Arrays;
import java.util.List;

public final class AgreementScreen extends BaseScreen {
   public static final AgreementScreen.Companion Companion = new AgreementScreen.Companion((DefaultConstructorMarker)null);
   /**
    * Assigned in onOpen; reading it earlier throws an uninitialized-property exception.
    */
   private Bitmap imageLogo;
   /**
    * Receives a Boolean: false right after refusal, true once the agreement setting has been
    * saved.
    */
   private final Function1 callback;
   private final ShapedButton refuseButton;
   private final ShapedButton agreeButton;
   /**
    * Prompt text already split into display lines at construction; onDraw paints them top to
    * bottom.
    */
   private final List lines;
   private final PaintButton userAgreementsButton;
   private final PaintButton privacyButton;
   private final Paint titlePaint;
   private final Paint bodyPaint;

   public AgreementScreen(GameScene root, Function1 callback) {
      // 780 x 780 popup centred on the screen
      super(
         root,
         new RectF(
            ScreenBounds.SCREEN_BOUNDS.centerX() - 390.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 390.0F,
            ScreenBounds.SCREEN_BOUNDS.centerX() + 390.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 390.0F
         ));
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.callback = callback;
      Paint titlePaint = new Paint(1);
      titlePaint.setAntiAlias(true);
      titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
      // Flag 8 is Paint.UNDERLINE_TEXT_FLAG; this paint is used by the two link buttons, so their
      // titles render underlined.
      titlePaint.setFlags(titlePaint.getFlags() | 8);
      titlePaint.setTextSize(39.0F);
      titlePaint.setTextAlign(Paint.Align.CENTER);
      titlePaint.setColor(-657931);
      this.titlePaint = titlePaint;
      Paint bodyPaint = new Paint(1);
      bodyPaint.setAntiAlias(true);
      bodyPaint.setTextSize(34.0F);
      // Left-aligned so each body line starts at the same x as the link buttons.
      bodyPaint.setTextAlign(Paint.Align.LEFT);
      bodyPaint.setColor(-657931);
      this.bodyPaint = bodyPaint;
      // Refuse fills the left half and Agree the right, each 345 wide (390 - 30 - 15) and 90 tall,
      // with a 30 gap at the centre.
      this.refuseButton = new ShapedButton(
         this.left + 30.0F, this.bottom - 120.0F, this.centerX() - 15.0F, this.bottom - 30.0F, GameMode.Refusal.localize(), ButtonColor.Brown, null, 64, null
      );
      this.agreeButton = new ShapedButton(
         this.centerX() + 15.0F, this.bottom - 120.0F, this.right - 30.0F, this.bottom - 30.0F, GameMode.Agreement.localize(), ButtonColor.LiteNavy, null, 64, null
      );
      // Both link buttons share the underlined title paint and are stacked 70 apart, at top+210
      // and top+280.
      this.userAgreementsButton = new PaintButton(this.left + 70.0F, this.top + 210.0F, GameMode.UserAgreements.localize(), this.titlePaint, null, 16, null);
      this.privacyButton = new PaintButton(this.left + 70.0F, this.top + 280.0F, GameMode.PrivacyPolicy.localize(), this.titlePaint, null, 16, null);
      // Marked not cancelable; with handlesBack also refusing to close, the popup stays until
      // Refuse or Agree is pressed.
      this.setCancelable(false);
      this.setBackgroundColor(-14539990);
      // the localized text separates its lines with a literal backslash-n
      lines = StringsKt.split(
         String.format(
            GameMode.ConfirmUserAgreements.localize(),
            Arrays.copyOf(
               new Object[]{
                  GameMode.UserAgreements.localize(), GameMode.PrivacyPolicy.localize()
               },
               2
            )
         ),
         new String[]{"\\n"},
         false,
         0
      );
   }

   @Override
   public boolean handlesBack() {
      // Consumes Back without dismissing, unlike the achievement popup.
      return true;
   }

   @Override
   public void onReset() {
      super.onReset();
      // All four buttons are reset so none keeps a half-finished press animation.
      this.refuseButton.cancelAnimations();
      this.agreeButton.cancelAnimations();
      this.userAgreementsButton.cancelAnimations();
      this.privacyButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // A null decode result throws at once instead of failing later in onDraw.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.img_awa_logo, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
      this.imageLogo = bitmap;
   }

   @Override
   public void onRelease() {
      super.onRelease();
      Bitmap logo = this.imageLogo;
      if (logo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logo = null;
      }

      // The recycled check means a repeated release does not recycle the logo again.
      if (!logo.isRecycled()) {
         logo = this.imageLogo;
         if (logo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            logo = null;
         }

         logo.recycle();
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Only redraws; each button's first callback follows this same pattern.
      final class RefuseDismiss extends Lambda implements Function0 {
         RefuseDismiss() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.execute();
            return Unit.INSTANCE;
         }

         public final void execute() {
            AgreementScreen.this.invalidate();
         }
      }

      final class RefuseDeclined extends Lambda implements Function0 {
         RefuseDeclined() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.execute();
            return Unit.INSTANCE;
         }

         public final void execute() {
            // The popup is removed before the callback runs, so the callback sees this modal
            // already gone.
            AgreementScreen.this.getRoot().dismissTopModal();
            AgreementScreen.this.getCallback().invoke(false);
         }
      }

      // Refuse is offered the event first, then Agree, then the two link buttons, then the base
      // screen.
      if (this.refuseButton.handleTouch(event, new RefuseDismiss(), RefuseCallback.INSTANCE, RefuseAction.INSTANCE, new RefuseDeclined())) {
         this.invalidate();
         return true;
      } else {
         final class AgreeDismiss extends Lambda implements Function0 {
            AgreeDismiss() {
               super(0);
            }

            @Override
            public Object invoke() {
               this.execute();
               return Unit.INSTANCE;
            }

            public final void execute() {
               AgreementScreen.this.invalidate();
            }
         }

         final class AgreeSave extends Lambda implements Function0 {
            AgreeSave() {
               super(0);
            }

            @Override
            public Object invoke() {
               this.execute();
               return Unit.INSTANCE;
            }

            public final void execute() {
               // The popup closes at once; the caller hears true only later, when saveSetting
               // invokes AgreeSettingCallback.
               AgreementScreen.this.getRoot().dismissTopModal();
               GlobalSettings.INSTANCE.saveSetting(AgreementScreen.this.getContext(), SettingKey.UserAgreements, true, "", new AgreementScreen.AgreeSettingCallback(AgreementScreen.this));
            }
         }

         if (this.agreeButton.handleTouch(event, new AgreeDismiss(), AgreementScreen.AgreeCallback.INSTANCE, AgreementScreen.AgreeAction.INSTANCE, new AgreeSave())) {
            this.invalidate();
            return true;
         } else {
            final class UserAgreementsDismiss extends Lambda implements Function0 {
               UserAgreementsDismiss() {
                  super(0);
               }

               @Override
               public Object invoke() {
                  this.execute();
                  return Unit.INSTANCE;
               }

               public final void execute() {
                  AgreementScreen.this.invalidate();
               }
            }

            final class UserAgreementsOpen extends Lambda implements Function0 {
               UserAgreementsOpen() {
                  super(0);
               }

               @Override
               public Object invoke() {
                  this.execute();
                  return Unit.INSTANCE;
               }

               public final void execute() {
                  // Opens the user agreements page outside the app; the popup stays open.
                  UrlOpener.shared.openUrl(AgreementScreen.this.getContext(), "https://agreements.example/?link=1lvcc7jm");
               }
            }

            if (this.userAgreementsButton.handleTouch(event, new UserAgreementsDismiss(), UserAgreementsCallback.INSTANCE, UserAgreementsAction.INSTANCE, new UserAgreementsOpen())) {
               this.invalidate();
               return true;
            } else {
               final class PrivacyDismiss extends Lambda implements Function0 {
                  PrivacyDismiss() {
                     super(0);
                  }

                  @Override
                  public Object invoke() {
                     this.execute();
                     return Unit.INSTANCE;
                  }

                  public final void execute() {
                     AgreementScreen.this.invalidate();
                  }
               }

               final class PrivacyOpen extends Lambda implements Function0 {
                  PrivacyOpen() {
                     super(0);
                  }

                  @Override
                  public Object invoke() {
                     this.execute();
                     return Unit.INSTANCE;
                  }

                  public final void execute() {
                     // Opens the privacy policy page outside the app; the popup stays open.
                     UrlOpener.shared.openUrl(AgreementScreen.this.getContext(), "https://agreements.example/?link=5i5mdl38");
                  }
               }

               if (this.privacyButton
                  .handleTouch(event, new PrivacyDismiss(), AgreementScreen.PrivacyCallback.INSTANCE, AgreementScreen.PrivacyAction.INSTANCE, new PrivacyOpen())) {
                  this.invalidate();
                  return true;
               } else {
                  // No button consumed the touch, so the base screen gets it.
                  return super.onTouchEvent(event);
               }
            }
         }
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap logo = this.imageLogo;
      if (logo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logo = null;
      }

      float centerX = this.centerX();
      Bitmap logoForWidth = this.imageLogo;
      if (logoForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logoForWidth = null;
      }

      // Logo is centred horizontally, 30 below the top; integer halving of its width rounds down
      // for odd widths.
      canvas.drawBitmap(logo, centerX - logoForWidth.getWidth() / 2, this.top + 30.0F, (Paint)null);
      // The action buttons are drawn before the prompt text and the link buttons.
      this.refuseButton.drawContent(canvas);
      this.agreeButton.drawContent(canvas);
      int nextIndex = 0;

      for(Object entry : this.lines) {
         int index = nextIndex++;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         String line = (String)entry;
         float lineTop = this.top + 450.0F + (float)index * (this.bodyPaint.getTextSize() * 1.6F);
         canvas.drawText(line, this.left + 70.0F, lineTop + this.bodyPaint.getTextSize(), this.bodyPaint);
      }

      this.userAgreementsButton.drawContent(canvas);
      this.privacyButton.drawContent(canvas);
   }

   /**
    * Used by the nested callbacks to report the user's choice.
    */
   public final Function1 getCallback() {
      return this.callback;
   }

   /**
    * No-op callback passed to the Agree button's handleTouch.
    */
   static final class AgreeAction extends Lambda implements Function0 {
      public static final AgreeAction INSTANCE = new AgreeAction();

      AgreeAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         this.execute();
         return Unit.INSTANCE;
      }

      public final void execute() {
      }
   }

   /**
    * Takes the Boolean from handleTouch and ignores it.
    */
   static final class AgreeCallback extends Lambda implements Function1 {
      public static final AgreeCallback INSTANCE = new AgreeCallback();

      AgreeCallback() {
         super(1);
      }

      @Override
      public Object invoke(Object p1) {
         this.onResult(((Boolean)p1).booleanValue());
         return Unit.INSTANCE;
      }

      public final void onResult(boolean it) {
      }
   }

   /**
    * Passed to saveSetting; once it receives the saved Setting it reports true through the
    * screen's callback, whatever the setting holds.
    */
   static final class AgreeSettingCallback extends Lambda implements Function1 {
      final AgreementScreen screen;

      AgreeSettingCallback(AgreementScreen screen) {
         super(1);
         this.screen = screen;
      }

      @Override
      public Object invoke(Object p1) {
         this.onResult((Setting)p1);
         return Unit.INSTANCE;
      }

      public final void onResult(Setting it) {
         // A null Setting throws here, and the screen's callback is not called.
         Intrinsics.checkNotNullParameter(it, "it");
         this.screen.getCallback().invoke(true);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   /**
    * No-op callback for the privacy link button.
    */
   static final class PrivacyAction extends Lambda implements Function0 {
      public static final PrivacyAction INSTANCE = new PrivacyAction();

      PrivacyAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         this.execute();
         return Unit.INSTANCE;
      }

      public final void execute() {
      }
   }

   /**
    * Ignores the Boolean passed by the privacy button's handleTouch.
    */
   static final class PrivacyCallback extends Lambda implements Function1 {
      public static final PrivacyCallback INSTANCE = new PrivacyCallback();

      PrivacyCallback() {
         super(1);
      }

      @Override
      public Object invoke(Object p1) {
         this.onResult(((Boolean)p1).booleanValue());
         return Unit.INSTANCE;
      }

      public final void onResult(boolean it) {
      }
   }

   /**
    * No-op callback for the Refuse button.
    */
   static final class RefuseAction extends Lambda implements Function0 {
      public static final RefuseAction INSTANCE = new RefuseAction();

      RefuseAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         this.execute();
         return Unit.INSTANCE;
      }

      public final void execute() {
      }
   }

   /**
    * Ignores the Boolean passed by the Refuse button's handleTouch.
    */
   static final class RefuseCallback extends Lambda implements Function1 {
      public static final RefuseCallback INSTANCE = new RefuseCallback();

      RefuseCallback() {
         super(1);
      }

      @Override
      public Object invoke(Object p1) {
         this.onResult(((Boolean)p1).booleanValue());
         return Unit.INSTANCE;
      }

      public final void onResult(boolean it) {
      }
   }

   /**
    * No-op callback for the user agreements link button.
    */
   static final class UserAgreementsAction extends Lambda implements Function0 {
      public static final UserAgreementsAction INSTANCE = new UserAgreementsAction();

      UserAgreementsAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         this.execute();
         return Unit.INSTANCE;
      }

      public final void execute() {
      }
   }

   /**
    * Ignores the Boolean passed by the user agreements button's handleTouch.
    */
   static final class UserAgreementsCallback extends Lambda implements Function1 {
      public static final UserAgreementsCallback INSTANCE = new UserAgreementsCallback();

      UserAgreementsCallback() {
         super(1);
      }

      @Override
      public Object invoke(Object p1) {
         this.onResult(((Boolean)p1).booleanValue());
         return Unit.INSTANCE;
      }

      public final void onResult(boolean it) {
      }
   }
}
