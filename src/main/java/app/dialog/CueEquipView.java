/*
 * Shows a modal dialog for one cue: a logo, the cue's name and image, a row of its positive stat
 * bonuses, and Close and Equip buttons. onOpen decodes the logo bitmap, onDraw draws it and
 * onRelease recycles it, so drawing depends on onOpen having run first. Touches go to Close, then
 * Equip, then the base screen. Equip dismisses the top modal and then calls equipCue, which asks
 * FirestoreRepository to swap the equipped cue; only when that reports success does it update
 * EquippedItems, play a sound and redraw.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.ads.FirestoreRepository;
import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.billiards.reward.EquippedItems;
import buff.BuffInfo;
import buff.BuffType;
import app.cue.AbilityValue;
import app.format.FloatFormatter;
import app.overlay.ShapedButton;
import app.feedback.Feedback;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import app.bitmap.CanvasShapes;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import ui.button.BaseScreen;
import ui.style.ButtonColor;

import com.calvania.realbilliards.battle.repository.firebase.model.User;

import java.util.Map;

public final class CueEquipView extends BaseScreen {
   public static final CueEquipView.Companion companion = new CueEquipView.Companion((DefaultConstructorMarker)null);
   @NotNull
   private final AbilityValue cueData;
   @NotNull
   private final Paint titlePaint;
   @NotNull
   private final Paint statPaint;
   @Nullable
   private Bitmap logoImage;
   @NotNull
   private final ShapedButton closeButton;
   @NotNull
   private final ShapedButton equipButton;

   public CueEquipView(@NotNull GameScene root, @NotNull AbilityValue cueData) {
      // The dialog spans the screen width less 30 px on each side and is 680 px tall, from centerY
      // - 340 to centerY + 340.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.left + 30.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 340.0F, ScreenBounds.SCREEN_BOUNDS.right - 30.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 340.0F));
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(cueData, "cueData");
      this.cueData = cueData;
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, so setAntiAlias(true) repeats it; titles are 39 px and
      // left-aligned, and stat text is 30 px.
      Paint title = new Paint(1);
      title.setAntiAlias(true);
      title.setTextSize(39.0F);
      Paint.Align align = Paint.Align.LEFT;
      title.setTextAlign(align);
      title.setColor(-663885);
      this.titlePaint = title;
      Paint stat = new Paint(1);
      stat.setAntiAlias(true);
      stat.setTextSize(30.0F);
      stat.setTextAlign(align);
      stat.setColor(-657931);
      this.statPaint = stat;
      // Both buttons share a 90-px strip from bottom - 120 to bottom - 30, split at centerX with a
      // 15-px gap on each side: Close on the left with no color given, Equip on the right in
      // Brown.
      this.closeButton = new ShapedButton(this.left + 30.0F, this.bottom - 120.0F, this.centerX() - 15.0F, this.bottom - 30.0F, GameMode.Close.localize(), (ButtonColor)null, null, 96, (DefaultConstructorMarker)null);
      this.equipButton = new ShapedButton(this.centerX() + 15.0F, this.bottom - 120.0F, this.right - 30.0F, this.bottom - 30.0F, GameMode.Equip.localize(), ButtonColor.Brown, null, 64, (DefaultConstructorMarker)null);
      this.setBackgroundColor(-14539990);
   }

   @NotNull
   public final AbilityValue getCueData() {
      return this.cueData;
   }

   /**
    * Returns without doing anything if this cue is already equipped or if EquippedItems reports no
    * equipped cue. Otherwise it asks moveItem to swap the current cue's doc id for this one under
    * the user's uid in the "cue" category. Everything else happens in the result callback, so this
    * method returns before EquippedItems changes.
    */
   private final void equipCue(final Function0 onEquipped) {
      if (!this.cueData.getEquipped()) {
         AbilityValue itemToRemove = EquippedItems.INSTANCE.getEquippedCue();
         if (itemToRemove != null) {
            FirestoreRepository repository = FirestoreRepository.INSTANCE;
            String uid = User.INSTANCE.getUid();
            // The user id must be set here; checkNotNull throws if getUid() returned null.
            Intrinsics.checkNotNull(uid);
            repository.moveItem(uid, "cue", itemToRemove.getDocId(), this.cueData.getDocId(), new Function1() {
               @Override
               public Object invoke(Object value) {
                  // Unboxes the Boolean that arrives through the generic Function1 interface and
                  // hands it to the typed overload below.
                  this.invoke(((Boolean)value).booleanValue());
                  return Unit.INSTANCE;
               }

               public final void invoke(boolean result) {
                  // Local equip, sound, a redraw and onEquipped happen only on a true result, in
                  // that order. A false result leaves EquippedItems unchanged.
                  if (result) {
                     EquippedItems.INSTANCE.equipCue(CueEquipView.this.getCueData());
                     Feedback.INSTANCE.play("Equip");
                     CueEquipView.this.invalidate();
                     onEquipped.invoke();
                  }

               }
            });
         }
      }

   }

   /**
    * Walks every BuffType in declaration order. For each one that is present in abilities, has a
    * value above zero and has a cached icon, it draws the icon at x, draws "+value" (with "%" when
    * isPercent) just to its right, and then moves x along. The row starts at left + 100 and does
    * not wrap. The icon top is bottomLeft - 7, and the text baseline is bottomLeft plus the text
    * size.
    */
   private final void drawStatBonuses(Canvas canvas, float bottomLeft, Map abilities) {
      float x = this.left + 100.0F;
      BuffType[] types = BuffType.values();
      int count = types.length;

      int i;
      for(i = 0; i < count; ++i) {
         BuffType type = types[i];
         BuffInfo buff = (BuffInfo)abilities.get(type.getKey());
         if (buff != null) {
            String percentFlag = buff.isPercent() ? "%" : "";
            String text = "+" + FloatFormatter.format(buff.getValue()) + percentFlag;
            // Zero and negative values are skipped, and a missing icon skips the entry too, so
            // neither takes space in the row.
            if (buff.getValue() > 0.0F) {
               Bitmap icon = (Bitmap)BitmapCache.INSTANCE.getAbilityImages().get(type.getKey());
               if (icon != null) {
                  canvas.drawBitmap(icon, x, bottomLeft - 7.0F, (Paint)null);
                  canvas.drawText(text, x + (float)icon.getWidth(), bottomLeft + this.statPaint.getTextSize(), this.statPaint);
                  float textWidth = this.statPaint.measureText(text);
                  // Example: a 40-px icon with 60-px text moves x by 40 + 60 + 21 = 121 before the
                  // next bonus.
                  x += (float)icon.getWidth() + textWidth + 21.0F;
               }
            }
         }
      }

   }

   @Override
   public void onReset() {
      super.onReset();
      // Cancels any running animations on both buttons once the base reset is done.
      this.closeButton.cancelAnimations();
      this.equipButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // A new bitmap is decoded on every open with the shared ARGB options, and
      // checkNotNullExpressionValue throws if decoding returned null.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), 2131165646, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
      this.logoImage = bitmap;
   }

   /**
    * Close is tried first, then equip, then the base class. The first that handles the event
    * consumes it, and any handled event redraws the dialog.
    */
   @Override
   public boolean onTouchEvent(@NotNull MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      ShapedButton button = this.closeButton;
      // Presses only redraw; the Boolean and no-argument slots get shared do-nothing singletons.
      Function0 onClosePress = new Function0() {
         @Override
         public Object invoke() {
            CueEquipView.this.invalidate();
            return Unit.INSTANCE;
         }
      };
      NoOpBooleanCallback noOpCallback = CueEquipView.NoOpBooleanCallback.INSTANCE;
      NoOpAction noOpAction = CueEquipView.NoOpAction.INSTANCE;
      Function0 onCloseClick = new Function0() {
         @Override
         public Object invoke() {
            // A completed Close click dismisses whichever modal is on top of the root scene.
            CueEquipView.this.getRoot().dismissTopModal();
            return Unit.INSTANCE;
         }
      };
      if (button.handleTouch(event, onClosePress, noOpCallback, noOpAction, onCloseClick)) {
         this.invalidate();
         return true;
      } else {
         button = this.equipButton;
         Function0 onEquipPress = new Function0() {
            @Override
            public Object invoke() {
               CueEquipView.this.invalidate();
               return Unit.INSTANCE;
            }
         };
         NoOpBooleanCallback2 noOpCallback2 = CueEquipView.NoOpBooleanCallback2.INSTANCE;
         NoOpAction2 noOpAction2 = CueEquipView.NoOpAction2.INSTANCE;
         Function0 onEquipClick = new Function0() {
            @Override
            public Object invoke() {
               // The modal is dismissed before the equip starts, so the moveItem result arrives
               // after dismissal. NoOpAction3 means a successful equip runs nothing beyond the
               // local update, sound and invalidate.
               CueEquipView.this.getRoot().dismissTopModal();
               CueEquipView.equipWith(CueEquipView.this, CueEquipView.NoOpAction3.INSTANCE);
               return Unit.INSTANCE;
            }
         };
         if (button.handleTouch(event, onEquipPress, noOpCallback2, noOpAction2, onEquipClick)) {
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
      // Recycles the logo unless it is already recycled, so a second release does not recycle it
      // again.
      Bitmap image = this.logoImage;
      Bitmap bitmap = image;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         bitmap = null;
      }

      if (!bitmap.isRecycled()) {
         bitmap = image;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
         }

         bitmap.recycle();
      }

   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      // Layout from the top: the logo is centered at top + 30, then a 220-px rounded box starting
      // at top + 250 holds the name, the cue image at box top + 70 and the bonus row 60 px above
      // the box bottom.
      Bitmap image = this.logoImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         image = null;
      }

      float centerX = this.centerX();
      Bitmap widthImage = this.logoImage;
      if (widthImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         widthImage = null;
      }

      // The halving uses integer division, so an odd image width is rounded down before the float
      // conversion.
      canvas.drawBitmap(image, centerX - (float)(widthImage.getWidth() / 2), this.top + 30.0F, (Paint)null);
      float boxTop = this.top + 250.0F;
      RectF boxRect = new RectF(this.left + 30.0F, boxTop, this.right - 30.0F, boxTop + 220.0F);
      CanvasShapes.shared.drawRoundedRect(canvas, boxRect, 7.0F, this.getBackgroundPaint());
      // The name, image and bonuses are drawn only when BitmapCache has an image for this item id;
      // otherwise the box is left empty.
      Bitmap cueImage = (Bitmap)BitmapCache.INSTANCE.getCueMakeImages().get(this.cueData.getItemId());
      if (cueImage != null) {
         canvas.drawText(this.cueData.getCue().getDisplayName(), this.left + 100.0F, boxRect.top + 25.0F + this.titlePaint.getTextSize(), this.titlePaint);
         canvas.drawBitmap(cueImage, this.centerX() - (float)(cueImage.getWidth() / 2), boxRect.top + 70.0F, (Paint)null);
         // The bonus row is skipped when the cue has no abilities map.
         if (this.cueData.getAbilities() != null) {
            float statsY = boxRect.bottom - 60.0F;
            Map abilities = this.cueData.getAbilities();
            Intrinsics.checkNotNull(abilities);
            this.drawStatBonuses(canvas, statsY, abilities);
         }
      }

      // The buttons are drawn last, so they appear over everything drawn before them.
      this.closeButton.drawContent(canvas);
      this.equipButton.drawContent(canvas);
   }

   /**
    * Forwards to the private equipCue; the Equip click callback calls it.
    */
   public static final void equipWith(CueEquipView $this, Function0 onEquipped) {
      $this.equipCue(onEquipped);
   }

   /**
    * This and the other NoOp classes below are stateless singletons whose invoke does nothing;
    * they fill the handleTouch slots where this dialog needs no action.
    */
   static final class NoOpAction extends Lambda implements Function0 {
      public static final CueEquipView.NoOpAction INSTANCE = new CueEquipView.NoOpAction();

      NoOpAction() {
         super(0);
      }

      @Override
      public Object invoke() {
         return Unit.INSTANCE;
      }
   }

   static final class NoOpAction2 extends Lambda implements Function0 {
      public static final CueEquipView.NoOpAction2 INSTANCE = new CueEquipView.NoOpAction2();

      NoOpAction2() {
         super(0);
      }

      @Override
      public Object invoke() {
         return Unit.INSTANCE;
      }
   }

   /**
    * Passed as onEquipped, so a successful equip adds no further step.
    */
   static final class NoOpAction3 extends Lambda implements Function0 {
      public static final CueEquipView.NoOpAction3 INSTANCE = new CueEquipView.NoOpAction3();

      NoOpAction3() {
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
      public static final CueEquipView.NoOpBooleanCallback INSTANCE = new CueEquipView.NoOpBooleanCallback();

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

   static final class NoOpBooleanCallback2 extends Lambda implements Function1 {
      public static final CueEquipView.NoOpBooleanCallback2 INSTANCE = new CueEquipView.NoOpBooleanCallback2();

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
