/*
 * Shows a modal offer for a premium package: a logo, a gold chalk image plus a diamond image with
 * labels, a description and cancel and purchase buttons. The constructor builds a fixed square
 * panel and, if the product's one-time offer is available, adds its price to the purchase button
 * label. onOpen decodes a logo that onDraw draws and onRelease recycles, so onOpen must run before
 * them. Cancel only dismisses; purchase dismisses and then starts a purchase through the root's
 * game controller.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.battle.result.ProtocolHandler;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import billing.ProductDetailsData;
import billing.ProductRegistry;
import billing.ProductSku;
import com.android.billingclient.api.ProductDetails;
import inventory.InventoryManager;
import inventory.ItemData;
import inventory.ItemType;
import kotlin.Unit;
import ui.style.ButtonColor;
import ui.button.BaseScreen;

public final class PremiumShopPanel extends BaseScreen {
   private final Paint titlePaint;
   private final Paint itemPaint;
   private final Paint subtitlePaint;
   private final ShapedButton cancelButton;
   private final ShapedButton purchaseButton;
   private Bitmap logoBitmap;

   public PremiumShopPanel(GameScene root) {
      // Half-extents of 390 on both axes give a 780 by 780 panel centered on the screen.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 390.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 390.0F,
              ScreenBounds.SCREEN_BOUNDS.centerX() + 390.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 390.0F));
      Paint paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
      paint.setTextSize(90.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-657931);
      this.titlePaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(39.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-663885);
      this.itemPaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(34.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-7876870);
      this.subtitlePaint = paint;
      GameMode cancel = GameMode.Cancel;
      // Like the buttons of the other panels, these share a 90 px band from bottom-120 to
      // bottom-30, with a 30 px gap across the center; each is 345 px wide in this 780 px panel.
      this.cancelButton = new ShapedButton(this.left + 30.0F, this.bottom - 120.0F, this.centerX() - 15.0F, this.bottom - 30.0F, cancel.localize(), null, null, 96, null);
      GameMode purchase = GameMode.Purchase;
      float buttonLeft = this.centerX() + 15.0F;
      float bottom = this.bottom;
      this.purchaseButton = new ShapedButton(buttonLeft, bottom - 120.0F, this.right - 30.0F, bottom - 30.0F, purchase.localize(), ButtonColor.Brown, null, 64, null);
      this.setBackgroundColor(-14539990);
      ProductDetailsData product = ProductRegistry.INSTANCE.findProduct(ProductSku.PremiumPackage.getProductId());
      ProductDetails details;
      ProductDetails.OneTimePurchaseOfferDetails offer;
      String price;
      // Each link of the chain may be null; if any one is, price stays null and the button keeps
      // its plain localized label.
      if (product != null && (details = product.getProductDetails()) != null && (offer = details.getOneTimePurchaseOfferDetails()) != null) {
         price = offer.getFormattedPrice();
      } else {
         price = null;
      }

      if (price != null) {
         // The label is set only here, so a product that the registry lists after construction
         // does not add a price to this panel's button.
         this.purchaseButton.setText(purchase.localize() + "(" + price + ")");
      }

   }

   @Override
   public void onReset() {
      super.onReset();
      this.cancelButton.cancelAnimations();
      this.purchaseButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      int resourceId;
      // The logo resource is picked by whether the language code is ko.
      if ("ko".equals(GlobalSettings.INSTANCE.getLanguageCode())) {
         resourceId = 2131165373;
      } else {
         resourceId = 2131165372;
      }

      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), resourceId, BitmapUtils.INSTANCE.getArgbOptions());
      this.logoBitmap = bitmap;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Cancel is checked first; a claimed event triggers a redraw and is consumed before the
      // purchase button sees it.
      if (this.cancelButton.handleTouch(event, () -> {
         this.invalidate();
         return Unit.INSTANCE;
      }, pressed -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
         this.getRoot().dismissTopModal();
         return Unit.INSTANCE;
      })) {
         this.invalidate();
         return true;
      }

      if (this.purchaseButton.handleTouch(event, () -> {
         this.invalidate();
         return Unit.INSTANCE;
      }, pressed -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
         this.getRoot().dismissTopModal();
         // The product is looked up again at tap time; if it is missing, the panel closes and no
         // purchase starts.
         ProductDetailsData product = ProductRegistry.INSTANCE.findProduct(ProductSku.PremiumPackage.getProductId());
         if (product != null) {
            ProtocolHandler handler = this.getRoot().getGameController();
            String productId = product.getProductDetails().getProductId();
            handler.purchase(productId);
         }
         return Unit.INSTANCE;
      })) {
         this.invalidate();
         return true;
      }

      // Touches neither button claims go to BaseScreen.
      return super.onTouchEvent(event);
   }

   @Override
   public void onRelease() {
      super.onRelease();
      // The isRecycled check stops a repeated release from recycling twice.
      if (!this.logoBitmap.isRecycled()) {
         this.logoBitmap.recycle();
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Bitmap logo = this.logoBitmap;
      float centerX = this.centerX();
      canvas.drawBitmap(logo, centerX - (float)(logo.getWidth() / 2), this.top + 30.0F, (Paint)null);
      float imageTop = this.top + 250.0F;
      // Level 11 is set on the object returned by copy(), not on the one from getChalk, and the
      // cache is asked for that item's image.
      ItemData goldChalk = InventoryManager.INSTANCE.getChalk().copy();
      goldChalk.setLevel(11);
      BitmapCache cache = BitmapCache.INSTANCE;
      Bitmap chalkImage = cache.getItemImage(goldChalk);
      ItemType diamond = ItemType.Diamond;
      Bitmap diamondImage = (Bitmap)cache.getItemImages().get(diamond.getKey());
      // Both images are needed for the image row; if either is missing the images and the plus
      // sign are skipped, but the labels below are still drawn.
      if (chalkImage != null && diamondImage != null) {
         canvas.drawBitmap(chalkImage, this.centerX() - 160.0F - (float)(chalkImage.getWidth() / 2), imageTop, (Paint)null);
         canvas.drawBitmap(diamondImage, this.centerX() + 160.0F - (float)(diamondImage.getWidth() / 2), imageTop, (Paint)null);
         // The plus baseline is half the chalk height plus 35 percent of the 90 px text size; a
         // 120 px tall chalk image puts it at imageTop+91.5.
         canvas.drawText("+", this.centerX(), (float)(chalkImage.getHeight() / 2) + imageTop + this.titlePaint.getTextSize() * 0.35F, this.titlePaint);
      }

      // The labels sit at top+450 under their images at centerX∓160, and the description sits at
      // top+570, above the button band that starts at top+660.
      float labelY = imageTop + 200.0F;
      canvas.drawText(GameMode.GoldChalk.localize(), this.centerX() - 160.0F, labelY, this.itemPaint);
      canvas.drawText(diamond.getName() + "(30)", this.centerX() + 160.0F, labelY, this.itemPaint);
      String description = this.getContext().getString(2131689588);
      canvas.drawText(description, this.centerX(), labelY + 120.0F, this.subtitlePaint);
      this.cancelButton.drawContent(canvas);
      this.purchaseButton.drawContent(canvas);
   }
}
