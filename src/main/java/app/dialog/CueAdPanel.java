/*
 * Shows a modal offer to unlock a cue by watching a rewarded ad: a logo, a card with the cue's
 * name, picture and ability bonuses, a note and an ad button. onOpen decodes the two header
 * images, and onDraw and onRelease need them. When the ad button's last callback runs, the panel
 * marks the Carbon cue as the one to charge, runs showCueAd and dismisses the top modal. showCueAd
 * does one of three things: it locks the button when the Carbon cue is already at its maximum, it
 * loads a rewarded ad with retries counted in adLoadCount, or it hides the loading and sends the
 * AdShowCue app event.
 */
package app.dialog;

import com.calvania.realbilliards.battle.R;

import app.battle.result.AdUnit;
import app.battle.result.BitmapCache;
import app.battle.result.EventCode;
import app.battle.result.GameMode;
import app.battle.result.ProtocolHandler;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import buff.BuffInfo;
import buff.BuffType;
import app.cue.AbilityValue;
import app.cue.CueRegistry;
import app.cue.CueType;
import app.format.FloatFormatter;
import app.game.view.Screen;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import com.calvania.realbilliards.battle.repository.firebase.model.StateAd;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Map;

public final class CueAdPanel extends BaseScreen {
   public static final CueAdPanel.Companion Companion = new CueAdPanel.Companion((DefaultConstructorMarker)null);
   /**
    * Cue shown on the card; its value, maximum, consumable flag and abilities drive the title, the
    * count and the reward row.
    */
   private final AbilityValue cueData;
   /**
    * Optional value that caps the shown count; when it is null, the cue's own value is shown.
    */
   private final AbilityValue compareData;
   private final ShapedButton2 adButton;
   private final Paint titlePaint;
   private final Paint subtitlePaint;
   private final Paint footerPaint;
   /**
    * Ad loads started by this panel instance; showCueAd stops loading once this reaches StateAd's
    * maximum, and nothing in this class resets it.
    */
   private int adLoadCount;
   private Bitmap logoImage;
   private Bitmap adImage;

   public CueAdPanel(GameScene root, AbilityValue cueData, AbilityValue compareData) {
      // The panel is inset 30 from the left and right of the screen and is 740 tall, centered
      // vertically on the screen.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.left + 30.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 370.0F, ScreenBounds.SCREEN_BOUNDS.right - 30.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 370.0F));
      Intrinsics.checkNotNullParameter(root, "root");
      Intrinsics.checkNotNullParameter(cueData, "cueData");
      this.cueData = cueData;
      this.compareData = compareData;
      // The button's left edge is 183 left of the panel center and its top is 120 above the panel
      // bottom.
      ShapedButton2 button = new ShapedButton2(this.getContext(), R.drawable.noad_button_unlock, this.centerX() - 183.0F, this.bottom - 120.0F);
      button.setText(GameMode.GetAfterAd.localize());
      this.adButton = button;
      // Three paints follow: the title paint for the cue name, the subtitle paint for the reward
      // values in drawRewards, and the centered footer paint for the note under the card.
      Paint paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(39.0F);
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setColor(-663885);
      this.titlePaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(30.0F);
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setColor(-657931);
      this.subtitlePaint = paint;
      Paint footer = new Paint(1);
      footer.setAntiAlias(true);
      footer.setTextSize(34.0F);
      footer.setTextAlign(Paint.Align.CENTER);
      footer.setColor(-7876870);
      this.footerPaint = footer;
      this.setBackgroundColor(-14539990);
   }

   /**
    * Static forwarder that lets the anonymous callbacks in this class call the private showCueAd.
    */
   public static final void access$showCueAd(CueAdPanel $this) {
      $this.showCueAd();
   }

   // A failed ad load retries through the callback until the load limit is reached
   private final void showCueAd() {
      // When the Carbon cue is already at or above its maximum, no ad is loaded: the button is
      // locked and the panel is redrawn. If the registry has no Carbon entry, this check is
      // skipped.
      AbilityValue carbon = CueRegistry.instance.findByCue(CueType.Carbon);
      if (carbon != null && carbon.getValue() >= carbon.getMaxValue()) {
         this.adButton.setLocked(true);
         this.invalidate();
      } else if ((double)User.INSTANCE.level() >= 3.0D && this.adLoadCount < StateAd.INSTANCE.getMaxLoadCount()) {
         ++this.adLoadCount;
         this.getRoot().getGameController().showLoading(Screen.Ad, 30000L);
         AdUnit adUnit = AdUnit.CueRewarded;
         Function1 onLoaded = (Function1)(new Function1() {
            public final void onAdLoaded(boolean it) {
               // On success the loading is hidden and the AdPlayCue event is sent; on failure the
               // whole decision in showCueAd runs again.
               if (it) {
                  CueAdPanel.this.getRoot().getProtocolHandler().hideLoading();
                  CueAdPanel.this.getRoot().getProtocolHandler().sendAppEvent(EventCode.AdPlayCue);
               } else {
                  CueAdPanel.access$showCueAd(CueAdPanel.this);
               }

            }

            @Override
            public Object invoke(Object loaded) {
               this.onAdLoaded((Boolean) loaded);
               return Unit.INSTANCE;
            }
         });
         Ad.INSTANCE.loadRewardedAd(this.getContext(), adUnit, (Function1)onLoaded);
      } else {
         // Reached when the level is under 3 or the load limit is used up.
         this.getRoot().getProtocolHandler().hideLoading();
         this.getRoot().getProtocolHandler().sendAppEvent(EventCode.AdShowCue);
      }

   }

   /**
    * Draws one row of ability bonuses in BuffType declaration order, left to right, starting 100
    * inside the panel. A buff is skipped when abilities has no entry for its key, when its value
    * is not above zero, or when BitmapCache has no icon for it.
    */
   private final void drawRewards(Canvas canvas, float y, Map abilities) {
      float x = this.left + 100.0F;
      BuffType[] types = BuffType.values();
      int i = 0;

      for(int count = types.length; i < count; ++i) {
         BuffType buffType = types[i];
         BuffInfo found = (BuffInfo)abilities.get(buffType.getKey());
         if (found != null) {
            BuffInfo info = found;
            String suffix = info.isPercent() ? "%" : "";
            // The text is a plus sign, then the formatted value, then a percent sign for
            // percentage buffs.
            String valueText = "+" + FloatFormatter.format(info.getValue()) + suffix;
            if (info.getValue() > 0.0F) {
               Bitmap icon = (Bitmap)BitmapCache.INSTANCE.getAbilityImages().get(buffType.getKey());
               if (icon != null) {
                  // The icon's top is 7 above y; the text starts right after the icon, with its
                  // baseline at y plus the text size.
                  canvas.drawBitmap(icon, x, y - 7.0F, (Paint)null);
                  canvas.drawText(valueText, icon.getWidth() + x, this.subtitlePaint.getTextSize() + y, this.subtitlePaint);
                  // Moves x past the icon, the text and a 21 gap: a 40-wide icon with 60-wide text
                  // moves x by 121.
                  x += (float)icon.getWidth() + this.subtitlePaint.measureText(valueText) + 21.0F;
               }
            }
         }
      }

   }

   @Override
   public void onReset() {
      super.onReset();
      this.adButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      // Decodes the header images; onDraw and onRelease throw Kotlin's uninitialized-property
      // exception if this has not run.
      super.onOpen();
      Bitmap decoded = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.logo_cue, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
      this.logoImage = decoded;
      decoded = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.logo_ad, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
      this.adImage = decoded;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Only the ad button takes touches; anything it does not consume goes to BaseScreen.
      if (this.adButton.handleTouch(event, new Function0() {
         @Override
         public Object invoke() {
            CueAdPanel.this.invalidate();
            return Unit.INSTANCE;
         }
      }, CueAdBoolNoop.INSTANCE, CueAdActionNoop.INSTANCE, new Function0() {
         @Override
         public Object invoke() {
            // Marks Carbon as the cue to charge and starts the ad flow; showCueAd runs before the
            // top modal is dismissed.
            Ad.INSTANCE.setChargeCue(CueType.Carbon);
            CueAdPanel.access$showCueAd(CueAdPanel.this);
            CueAdPanel.this.getRoot().dismissTopModal();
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

      // Recycles only bitmaps that are not already recycled, so a repeated release does not
      // recycle twice.
      if (!image.isRecycled()) {
         image = this.logoImage;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            image = null;
         }

         image.recycle();
      }

      image = this.adImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageAd");
         image = null;
      }

      if (!image.isRecycled()) {
         image = this.adImage;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageAd");
            image = null;
         }

         image.recycle();
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap image = this.logoImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         image = null;
      }

      float centerX = this.centerX();
      Bitmap logoForWidth = this.logoImage;
      if (logoForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logoForWidth = null;
      }

      // The logo is centered using its integer half width, 30 below the panel top.
      canvas.drawBitmap(image, centerX - logoForWidth.getWidth() / 2, this.top + 30.0F, (Paint)null);
      image = this.adImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageAd");
         image = null;
      }

      // The ad image is placed using the logo's width
      centerX = this.centerX();
      logoForWidth = this.logoImage;
      if (logoForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logoForWidth = null;
      }

      canvas.drawBitmap(image, centerX - logoForWidth.getWidth() / 2, this.top + 30.0F, (Paint)null);
      // The cue card spans the panel width less 30 on each side, from 250 to 470 below the panel
      // top, drawn with corner radius 7 in the background paint.
      RectF rcCue = new RectF(this.left + 30.0F, this.top + 250.0F, this.right - 30.0F, this.top + 250.0F + 220.0F);
      CanvasShapes.shared.drawRoundedRect(canvas, rcCue, 7.0F, this.getBackgroundPaint());
      // When BitmapCache has no picture for the cue's item id, the name, picture and rewards are
      // all skipped; the note and the button are still drawn.
      Bitmap itemImage = (Bitmap)BitmapCache.INSTANCE.getCueMakeImages().get(this.cueData.getItemId());
      if (itemImage != null) {
         // With compareData the count is capped by the room left under the maximum: value 5,
         // maximum 10 and compare value 7 give min(5, 3) = 3. Without it, the cue's own value is
         // used.
         long cueCount = this.compareData != null ? Math.min(this.cueData.getValue(), this.cueData.getMaxValue() - this.compareData.getValue()) : this.cueData.getValue();
         // Only consumable cues show the count in parentheses after the name.
         String title = this.cueData.getConsumable() ? this.cueData.getCue().getDisplayName() + " (" + cueCount + ")" : this.cueData.getCue().getDisplayName();
         // The title baseline sits 25 plus the title text size below the card top; the picture is
         // centered horizontally, 70 below the card top.
         canvas.drawText(title, this.left + 100.0F, rcCue.top + 25.0F + this.titlePaint.getTextSize(), this.titlePaint);
         canvas.drawBitmap(itemImage, this.centerX() - itemImage.getWidth() / 2, rcCue.top + 70.0F, (Paint)null);
         if (this.cueData.getAbilities() != null) {
            // The reward row is drawn 60 above the card bottom.
            float y = rcCue.bottom - 60.0F;
            Map abilities = this.cueData.getAbilities();
            // getAbilities is read again here, and checkNotNull throws if that second read returns
            // null.
            Intrinsics.checkNotNull(abilities);
            this.drawRewards(canvas, y, abilities);
         }
      }

      String noteText = this.getContext().getString(R.string.message_unlock_payment);
      // The note's baseline is 30 plus the footer text size below the card, centered on the card.
      float y = rcCue.bottom + 30.0F + this.footerPaint.getTextSize();
      canvas.drawText(noteText, rcCue.centerX(), y, this.footerPaint);
      // The button is drawn last, so it lies over everything drawn above.
      this.adButton.drawContent(canvas);
   }

   /**
    * Has no fields or methods besides its constructors.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
