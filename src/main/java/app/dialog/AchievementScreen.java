/*
 * Shows a modal popup for a completed achievement: its icon, title, a completion heading and a
 * centred row of reward items whose names are tinted by rarity, with an OK button underneath. The
 * constructor builds the paints and the OK button, reads the reward list and works out the row's
 * total width. onOpen loads the icon bitmap, onDraw paints it and onRelease recycles it, so onOpen
 * must run before the other two. Pressing OK or Back dismisses the popup, and the Tutorial
 * achievement also steps the scene back.
 */
package app.dialog;

import kotlin.Unit;

import app.achievement.AchievementType;
import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import inventory.ItemData;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

import java.util.ArrayList;

public final class AchievementScreen extends BaseScreen {
   public static final AchievementScreen.Companion Companion = new AchievementScreen.Companion((DefaultConstructorMarker)null);
   private final AchievementType achievement;
   private final Paint titlePaint;
   private final Paint headingPaint;
   private final Paint rewardPaint;
   private final Paint itemPaint;
   private final ShapedButton okButton;
   /**
    * Reward entries for this achievement; onDraw casts each element to ItemData.
    */
   private ArrayList rewards;
   /**
    * Assigned only in onOpen; onDraw and onRelease throw an uninitialized-property exception if
    * they read it before then.
    */
   private Bitmap icon;
   /**
    * Full width of the reward row, used by onDraw to centre it; the centerX value assigned first
    * is always replaced at the end of the constructor.
    */
   private float contentWidth;

   public AchievementScreen(GameScene root, AchievementType achievement) {
      // 600 x 880 popup centred on the screen
      super(
         root,
         new RectF(
            ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 440.0F,
            ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 440.0F
         ));
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(achievement, "achievement");
      this.achievement = achievement;
      Paint titlePaint = new Paint(1);
      titlePaint.setAntiAlias(true);
      titlePaint.setTextSize(34.0F);
      titlePaint.setTextAlign(Paint.Align.CENTER);
      titlePaint.setColor(-663885);
      this.titlePaint = titlePaint;
      Typeface typeface = Typeface.DEFAULT;
      typeface = Typeface.create(typeface, 1);
      Paint headingPaint = new Paint(1);
      headingPaint.setTypeface(typeface);
      headingPaint.setAntiAlias(true);
      headingPaint.setTextSize(45.0F);
      headingPaint.setTextAlign(Paint.Align.CENTER);
      headingPaint.setColor(-8388864);
      this.headingPaint = headingPaint;
      typeface = Typeface.DEFAULT;
      typeface = Typeface.create(typeface, 1);
      Paint rewardPaint = new Paint(1);
      rewardPaint.setAntiAlias(true);
      rewardPaint.setTypeface(typeface);
      rewardPaint.setTextSize(30.0F);
      rewardPaint.setTextAlign(Paint.Align.CENTER);
      rewardPaint.setColor(-7876870);
      rewardPaint.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
      this.rewardPaint = rewardPaint;
      Paint itemPaint = new Paint(1);
      itemPaint.setAntiAlias(true);
      itemPaint.setTextSize(25.0F);
      itemPaint.setTextAlign(Paint.Align.CENTER);
      itemPaint.setColor(-657931);
      itemPaint.setShadowLayer(3.0F, 0.0F, 3.0F, -16777216);
      this.itemPaint = itemPaint;
      // OK button is 250 wide and 90 tall, centred horizontally, with its bottom 30 above the
      // popup's bottom edge.
      this.okButton = new ShapedButton(this.centerX() - 125.0F, this.bottom - 120.0F, this.centerX() + 125.0F, this.bottom - 30.0F, GameMode.Ok.localize(), null, null, 96, null);
      this.rewards = this.achievement.getRewards();
      this.contentWidth = this.centerX();
      this.setBackgroundColor(-14539990);
      // reward icons are 146 wide with 70 between them
      if (this.rewards.size() > 1) {
         // Icons plus the gaps between them: with 3 rewards the width is 3*146 + 2*70 = 578.
         this.contentWidth = (float)this.rewards.size() * 146.0F + 70.0F * (float)(this.rewards.size() - 1);
      } else {
         // One reward gives 146; an empty reward list gives 0, so the row's start sits exactly at
         // the centre.
         this.contentWidth = (float)this.rewards.size() * 146.0F;
      }
   }

   /**
    * Removes the topmost modal first; for the Tutorial achievement the scene is then also
    * navigated back.
    */
   private void close() {
      this.getRoot().dismissTopModal();
      if (this.achievement == AchievementType.Tutorial) {
         this.getScene().navigateBack();
      }
   }

   @Override
   public void onReset() {
      super.onReset();
      // Stops any running press animation so a reset popup does not show a half-finished button
      // state.
      this.okButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // The drawable is looked up by name, built from the achievement's icon suffix, rather than
      // by a compiled resource id.
      int resId = this.getContext().getResources().getIdentifier("ic_achievement_" + this.achievement.getIconSuffix(), "drawable", this.getContext().getPackageName());
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), resId, BitmapUtils.INSTANCE.getArgbOptions());
      // If decoding yields null, this throws at once instead of failing later inside onDraw.
      Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
      this.icon = bitmap;
   }

   @Override
   public void onRelease() {
      super.onRelease();
      Bitmap image = this.icon;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageIcon");
         image = null;
      }

      // The recycled check means a second release does not recycle the same bitmap twice.
      if (!image.isRecycled()) {
         image = this.icon;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageIcon");
            image = null;
         }

         image.recycle();
      }
   }

   @Override
   public boolean handlesBack() {
      // Back behaves like OK, and returning true marks the key as consumed.
      this.close();
      return true;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Passed as handleTouch's first callback; it only requests a redraw.
      final class OkDismiss extends Lambda implements Function0 {
         OkDismiss() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.execute();
            return Unit.INSTANCE;
         }

         public final void execute() {
            AchievementScreen.this.invalidate();
         }
      }

      // Passed as handleTouch's last callback; this is the one that actually closes the popup.
      final class OkOpen extends Lambda implements Function0 {
         OkOpen() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.execute();
            return Unit.INSTANCE;
         }

         public final void execute() {
            AchievementScreen.this.close();
         }
      }

      // The OK button gets the event first; if it consumes it the popup redraws and consumes it
      // too, otherwise the base screen handles it.
      if (this.okButton.handleTouch(event, new OkDismiss(), AchievementScreen.OkCallback.INSTANCE, AchievementScreen.OkAction.INSTANCE, new OkOpen())) {
         this.invalidate();
         return true;
      } else {
         return super.onTouchEvent(event);
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap image = this.icon;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageIcon");
         image = null;
      }

      float centerX = this.centerX();
      Bitmap imageForWidth = this.icon;
      if (imageForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageIcon");
         imageForWidth = null;
      }

      // Icon is centred horizontally, 30 below the top; getWidth()/2 is integer division, so an
      // odd width rounds down.
      canvas.drawBitmap(image, centerX - imageForWidth.getWidth() / 2, this.top + 30.0F, (Paint)null);
      // Layout steps from top+210: title at offY, heading at top+310, the reward label at top+430,
      // then the item row at top+500; each text baseline adds its paint's text size.
      float offY = this.top + 210.0F;
      canvas.drawText(this.achievement.getTitle(), this.centerX(), offY + this.titlePaint.getTextSize(), this.titlePaint);
      offY += 100.0F;
      canvas.drawText(GameMode.AchievementCompleted.localize() + "!!!", this.centerX(), offY + this.headingPaint.getTextSize(), this.headingPaint);
      offY += 120.0F;
      // Reward panel is inset 30 on each side and runs from 16 below the label's baseline
      // (top+476) to top+710.
      RectF rewardRect = new RectF(this.left + 30.0F, 16.0F + offY + this.rewardPaint.getTextSize(), this.right - 30.0F, offY + 280.0F);
      CanvasShapes.shared.drawRoundedRect(canvas, rewardRect, 7.0F, this.getBackgroundPaint());
      canvas.drawText(GameMode.Reward.localize(), this.centerX(), offY + this.rewardPaint.getTextSize(), this.rewardPaint);
      offY += 70.0F;
      // Left edge of the centred row, e.g. width 578 gives centerX - 289.
      float startX = this.centerX() - this.contentWidth / 2.0F;
      int nextIndex = 0;

      for(Object reward : this.rewards) {
         int i = nextIndex++;
         // The index can only go negative after integer overflow; this then throws like Kotlin's
         // forEachIndexed.
         if (i < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         ItemData item = (ItemData)reward;
         // Items with no cached image are skipped but still use up their index, which leaves an
         // empty slot in the row.
         Bitmap bitmap = (Bitmap)BitmapCache.INSTANCE.getItemImages().get(item.getItemId());
         if (bitmap != null) {
            // 216 is one 146-wide icon plus a 70 gap, the same spacing used to compute
            // contentWidth.
            float itemX = startX + 216.0F * (float)i;
            canvas.drawBitmap(bitmap, itemX, offY, (Paint)null);
            // The paint's colour is set again for each drawn item, so the constructor's colour is
            // replaced before it is ever used.
            this.itemPaint.setColor(RarityColors.INSTANCE.getColor(item.getItem()));
            // Name is centred under the icon (73 is half of 146), with its baseline one text size
            // below a point 12 under the bitmap's bottom.
            canvas.drawText(item.getItem().getName(), itemX + 73.0F, offY + (float)bitmap.getHeight() + 12.0F + this.itemPaint.getTextSize(), this.itemPaint);
         }
      }

      // The button is drawn last so it sits on top of everything else.
      this.okButton.drawContent(canvas);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   /**
    * No-op callback passed to handleTouch alongside OkCallback.
    */
   static final class OkAction extends Lambda implements Function0 {
      public static final AchievementScreen.OkAction INSTANCE = new AchievementScreen.OkAction();

      OkAction() {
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
    * Takes the Boolean that handleTouch passes and does nothing with it.
    */
   static final class OkCallback extends Lambda implements Function1 {
      public static final AchievementScreen.OkCallback INSTANCE = new AchievementScreen.OkCallback();

      OkCallback() {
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
