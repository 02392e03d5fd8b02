/*
 * Shows a participation-reward dialog with a title, a gold sack image and its item name, a review
 * toggle with a label, and a Get button. onOpen decodes the gold sack bitmap, onDraw draws it and
 * onRelease recycles it. Clicking the toggle saves its state as the CheckedGameReview setting and
 * copies it into GameState once the save callback runs. Clicking Get dismisses the top modal and
 * passes the toggle state to the caller's onGoldChanged callback. The dialog can be cancelled only
 * in developer mode.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.aim.GameState;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.BitmapButton;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import app.storage.Setting;
import app.storage.SettingKey;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import inventory.ItemType;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import ui.button.BaseScreen;
import ui.style.ButtonColor;

public final class GoldRewardView extends BaseScreen {
   public static final GoldRewardView.Companion companion = new GoldRewardView.Companion((DefaultConstructorMarker)null);
   @NotNull
   private final Function1 onGoldChanged;
   @NotNull
   private final Paint titlePaint;
   @NotNull
   private final Paint valuePaint;
   @NotNull
   private final Paint footerPaint;
   /**
    * Null until onOpen decodes it; onDraw and onRelease throw an uninitialized-property exception
    * if they read it while it is null.
    */
   @Nullable
   private Bitmap goldSackBitmap;
   @NotNull
   private final BitmapButton reviewButton;
   @NotNull
   private final ShapedButton getButton;

   public GoldRewardView(@NotNull GameScene root, @NotNull Function1<? super Boolean, Unit> getGold) {
      // A 600 x 700 rect centered on the screen.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 350.0F, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 350.0F));
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(getGold, "getGold");
      this.onGoldChanged = getGold;
      // The title uses the bold default typeface at 52 px, centered. The value and footer paints
      // add a 3-px shadow offset 3 px down. The footer is left-aligned so its text starts at the
      // toggle's right edge.
      Paint title = new Paint(1);
      title.setAntiAlias(true);
      Typeface typeface = Typeface.DEFAULT;
      title.setTypeface(Typeface.create(typeface, 1));
      title.setTextSize(52.0F);
      Paint.Align align = Paint.Align.CENTER;
      title.setTextAlign(align);
      title.setColor(-7876870);
      this.titlePaint = title;
      Paint value = new Paint(1);
      value.setTypeface(Typeface.create(typeface, 1));
      value.setAntiAlias(true);
      value.setTextSize(34.0F);
      value.setTextAlign(align);
      value.setColor(-657931);
      value.setShadowLayer(3.0F, 0.0F, 3.0F, -16777216);
      this.valuePaint = value;
      Paint footer = new Paint(1);
      footer.setTypeface(Typeface.create(typeface, 1));
      footer.setAntiAlias(true);
      footer.setTextSize(39.0F);
      footer.setTextAlign(Paint.Align.LEFT);
      footer.setColor(-1286);
      footer.setShadowLayer(3.0F, 0.0F, 3.0F, -16777216);
      this.footerPaint = footer;
      // The toggle is built from two drawables and placed from centerX - 180 and bottom - 260. Its
      // starting state comes from GameState.isVibrationOn().
      BitmapButton button = new BitmapButton(this.getContext(), 2131165300, 2131165299, this.centerX() - 180.0F, this.bottom - 260.0F, 250.0F, null, 64, (DefaultConstructorMarker)null);
      button.setToggled(GameState.INSTANCE.isVibrationOn());
      this.reviewButton = button;
      // The Get button is 250 px wide (centerX ± 125) and 90 px tall, with its bottom edge 30 px
      // above the dialog bottom.
      this.getButton = new ShapedButton(this.centerX() - 125.0F, this.bottom - 120.0F, this.centerX() + 125.0F, this.bottom - 30.0F, GameMode.Get.localize(), (ButtonColor)null, null, 96, (DefaultConstructorMarker)null);
      this.setBackgroundColor(-14539990);
      // Cancelable only when developer mode is on.
      this.setCancelable(GlobalSettings.INSTANCE.getDeveloperMode());
   }

   @NotNull
   public final Function1 getOnGoldChanged() {
      return this.onGoldChanged;
   }

   @Override
   public void onReset() {
      super.onReset();
      this.reviewButton.cancelAnimations();
      this.getButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // A new bitmap is decoded on every open, and checkNotNullExpressionValue throws if decoding
      // returned null.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), 2131165706, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
      this.goldSackBitmap = bitmap;
   }

   @Override
   public boolean onTouchEvent(@NotNull MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      BitmapButton button = this.reviewButton;
      Function0 onReviewPress = new Function0() {
         @Override
         public Object invoke() {
            GoldRewardView.this.invalidate();
            return Unit.INSTANCE;
         }
      };
      NoOpBooleanCallback noOpCallback = GoldRewardView.NoOpBooleanCallback.INSTANCE;
      NoOpAction noOpAction = GoldRewardView.NoOpAction.INSTANCE;
      // Sends the review checkbox state; the callback mirrors it into GameState
      Function0 onReviewClick = new Function0() {
         @Override
         public Object invoke() {
            // The toggle state is read once into a final local, so the save callback applies the
            // same value that was saved.
            final boolean checked = GoldRewardView.getReviewButton$p(GoldRewardView.this).isToggled();
            GlobalSettings.INSTANCE.saveSetting(GoldRewardView.this.getContext(), SettingKey.CheckedGameReview, checked, "", new Function1() {
               @Override
               public Object invoke(Object value) {
                  this.invoke((Setting)value);
                  return Unit.INSTANCE;
               }

               public final void invoke(Setting it) {
                  Intrinsics.checkNotNullParameter(it, "it");
                  // GameState changes only inside this callback, after saveSetting has handled
                  // the new value.
                  GameState.INSTANCE.setAiLevelFlag(checked);
               }
            });
            return Unit.INSTANCE;
         }
      };
      // Order is toggle, then Get, then the base screen; the first that handles the event consumes
      // it and causes a redraw.
      if (button.handleTouch(event, onReviewPress, noOpCallback, noOpAction, onReviewClick)) {
         this.invalidate();
         return true;
      } else {
         ShapedButton shapedButton = this.getButton;
         Function0 onGetPress = new Function0() {
            @Override
            public Object invoke() {
               GoldRewardView.this.invalidate();
               return Unit.INSTANCE;
            }
         };
         NoOpBooleanCallback2 noOpCallback2 = GoldRewardView.NoOpBooleanCallback2.INSTANCE;
         NoOpAction2 noOpAction2 = GoldRewardView.NoOpAction2.INSTANCE;
         Function0 onGetClick = new Function0() {
            @Override
            public Object invoke() {
               // The dialog is dismissed first, and then the caller gets the toggle state as it
               // stood when Get was clicked.
               GoldRewardView.this.getRoot().dismissTopModal();
               GoldRewardView.this.getOnGoldChanged().invoke(GoldRewardView.getReviewButton$p(GoldRewardView.this).isToggled());
               return Unit.INSTANCE;
            }
         };
         if (shapedButton.handleTouch(event, onGetPress, noOpCallback2, noOpAction2, onGetClick)) {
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
      // Recycles the sack bitmap unless it is already recycled, so a repeated release does not
      // recycle it again.
      Bitmap image = this.goldSackBitmap;
      Bitmap bitmap = image;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageGoldSack");
         bitmap = null;
      }

      if (!bitmap.isRecycled()) {
         bitmap = image;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageGoldSack");
            bitmap = null;
         }

         bitmap.recycle();
      }

   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      // The title baseline is top + 30 + 52; y then moves 150 down to top + 180, where the sack
      // image is drawn centered on centerX.
      float y = this.top + 30.0F;
      canvas.drawText(GameMode.RewardForParticipation.localize(), this.centerX(), y + this.titlePaint.getTextSize(), this.titlePaint);
      y += 150.0F;
      Bitmap image = this.goldSackBitmap;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageGoldSack");
         image = null;
      }

      float centerX = this.centerX();
      Bitmap widthImage = this.goldSackBitmap;
      if (widthImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageGoldSack");
         widthImage = null;
      }

      canvas.drawBitmap(image, centerX - (float)(widthImage.getWidth() / 2), y, (Paint)null);
      String label = ItemType.GoldSack.getName();
      float labelX = this.centerX();
      Bitmap heightImage = this.goldSackBitmap;
      if (heightImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageGoldSack");
         heightImage = null;
      }

      // The item name baseline sits 12 px below the image plus the text size. Example: with a
      // 200-px-tall sack the baseline is top + 180 + 200 + 12 + 34 = top + 426.
      canvas.drawText(label, labelX, y + (float)heightImage.getHeight() + 12.0F + this.valuePaint.getTextSize(), this.valuePaint);
      this.reviewButton.drawContent(canvas);
      this.getButton.drawContent(canvas);
      // The label starts at the toggle bitmap's right edge; its baseline is 0.35 of the 39-px text
      // size (about 13.65 px) below the toggle's center, which roughly centers the text
      // vertically.
      canvas.drawText(GameMode.GameReview.localize(), this.reviewButton.getBitmapRight(), this.reviewButton.centerY() + this.footerPaint.getTextSize() * 0.35F, this.footerPaint);
   }

   /**
    * Static accessor that gives the inner click callbacks the toggle button.
    */
   public static final BitmapButton getReviewButton$p(GoldRewardView $this) {
      return $this.reviewButton;
   }

   /**
    * This and the other NoOp classes below are stateless singletons that do nothing; they fill the
    * handleTouch slots where this dialog needs no action.
    */
   static final class NoOpAction extends Lambda implements Function0 {
      public static final GoldRewardView.NoOpAction INSTANCE = new GoldRewardView.NoOpAction();

      NoOpAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         return Unit.INSTANCE;
      }
   }

   /**
    * Receives a Boolean and ignores it.
    */
   static final class NoOpBooleanCallback extends Lambda implements Function1 {
      public static final GoldRewardView.NoOpBooleanCallback INSTANCE = new GoldRewardView.NoOpBooleanCallback();

      NoOpBooleanCallback() {
         super(1);
      }

      @Override
      public Object invoke(Object value) {
         this.invoke(((Boolean)value).booleanValue());
         return Unit.INSTANCE;
      }

      public final void invoke(boolean value) {
      }
   }

   static final class NoOpAction2 extends Lambda implements Function0 {
      public static final GoldRewardView.NoOpAction2 INSTANCE = new GoldRewardView.NoOpAction2();

      NoOpAction2() {
         super(0);
      }

      @Override
      public Object invoke() {
         return Unit.INSTANCE;
      }
   }

   static final class NoOpBooleanCallback2 extends Lambda implements Function1 {
      public static final GoldRewardView.NoOpBooleanCallback2 INSTANCE = new GoldRewardView.NoOpBooleanCallback2();

      NoOpBooleanCallback2() {
         super(1);
      }

      @Override
      public Object invoke(Object value) {
         this.invoke(((Boolean)value).booleanValue());
         return Unit.INSTANCE;
      }

      public final void invoke(boolean value) {
      }
   }

   /**
    * Has no members; the public constructor only delegates to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
