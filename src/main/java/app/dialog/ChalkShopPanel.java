/*
 * Shows a modal panel that warns chalk may run short, gives the current chalk count and offers two
 * buttons. The constructor lays out a fixed box around the screen center and builds the paints and
 * buttons. onOpen decodes the logo that onDraw draws and onRelease recycles, so onOpen has to run
 * before either of them. onTouchEvent offers each event to the ignore button, then to the charge
 * button, then to the base screen. Only the ignore path reports back through the onClose callback.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.billiards.reward.ItemCatalog;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import inventory.InventoryManager;
import inventory.ItemData;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ui.style.ButtonColor;
import ui.button.BaseScreen;

public final class ChalkShopPanel extends BaseScreen {
   /**
    * Invoked only from the ignore button's action, after the panel has been dismissed.
    */
   private final Function0<Unit> onClose;
   private final Paint messagePaint;
   private final Paint chalkPaint;
   private final ShapedButton ignoreButton;
   private final ShapedButton chargeButton;
   private Bitmap logoBitmap;

   public ChalkShopPanel(GameScene root, Function0<Unit> callback) {
      // Half-extents of 400 and 280 give an 800 by 560 panel centered on the screen, whatever the
      // screen size.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 400.0F, ScreenBounds.SCREEN_BOUNDS.centerY() - 280.0F,
              ScreenBounds.SCREEN_BOUNDS.centerX() + 400.0F, ScreenBounds.SCREEN_BOUNDS.centerY() + 280.0F));
      this.onClose = callback;
      Paint paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(34.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-657931);
      paint.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
      this.messagePaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
      paint.setTextSize(34.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-2354116);
      this.chalkPaint = paint;
      String ignoreText = GameMode.IgnoreEnter.localize();
      // Both buttons share a 90 px band from bottom-120 to bottom-30. In the 800 px panel each one
      // is 355 px wide (30 px outer margin, 15 px either side of the center), which leaves a 30 px
      // gap between them.
      this.ignoreButton = new ShapedButton(this.left + 30.0F, this.bottom - 120.0F, this.centerX() - 15.0F, this.bottom - 30.0F, ignoreText, null, null, 96, null);
      float buttonLeft = this.centerX() + 15.0F;
      float bottom = this.bottom;
      this.chargeButton = new ShapedButton(buttonLeft, bottom - 120.0F, this.right - 30.0F, bottom - 30.0F, GameMode.ChargeChalk.localize(), ButtonColor.Brown, null, 64, null);
      this.setBackgroundColor(-14539990);
   }

   @Override
   public void onReset() {
      super.onReset();
      this.ignoreButton.cancelAnimations();
      this.chargeButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // The decoded bitmap belongs to this panel until onRelease recycles it.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), 2131165616, BitmapUtils.INSTANCE.getArgbOptions());
      this.logoBitmap = bitmap;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The first button whose handleTouch returns true wins: the panel redraws and consumes the
      // event, so the charge button never sees it.
      if (this.ignoreButton.handleTouch(event, () -> {
         this.invalidate();
         return Unit.INSTANCE;
      }, pressed -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
         // The panel is dismissed before onClose is invoked, so the callback runs after this panel
         // has been taken off the top of the modal stack.
         this.getRoot().dismissTopModal();
         this.getOnClose().invoke();
         return Unit.INSTANCE;
      })) {
         this.invalidate();
         return true;
      }

      if (this.chargeButton.handleTouch(event, () -> {
         this.invalidate();
         return Unit.INSTANCE;
      }, pressed -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
         // This path replaces the panel with ChargeChalkDialog and never invokes onClose.
         this.getRoot().dismissTopModal();
         this.getRoot().showModal(new ChargeChalkDialog(this.getRoot()));
         return Unit.INSTANCE;
      })) {
         this.invalidate();
         return true;
      }

      // Events that neither button claims fall through to BaseScreen.
      return super.onTouchEvent(event);
   }

   @Override
   public void onRelease() {
      super.onRelease();
      // The isRecycled check stops a repeated release from recycling the same bitmap twice.
      if (!this.logoBitmap.isRecycled()) {
         this.logoBitmap.recycle();
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Bitmap logo = this.logoBitmap;
      float centerX = this.centerX();
      // The width is halved with integer division to center the logo; a 301 px wide logo is drawn
      // from centerX - 150.
      canvas.drawBitmap(logo, centerX - (float)(logo.getWidth() / 2), this.top + 30.0F, (Paint)null);
      canvas.drawText(GameMode.MayNotBeEnoughChalk.localize(), this.centerX(), this.top + 250.0F + this.messagePaint.getTextSize(), this.messagePaint);
      // The chalk item is read from InventoryManager on every draw, so the count shows the value
      // at each redraw, not at open time.
      ItemData chalk = InventoryManager.INSTANCE.getChalk();
      long maxChalk = ItemCatalog.INSTANCE.levelCost(chalk.getLevel());
      // Each baseline adds the 34 px text size to its offset, which puts the message at top+284
      // and this line at top+354. The denominator comes from levelCost of the chalk's own level.
      canvas.drawText(GameMode.AvailableChalk.localize() + ": " + chalk.getValue() + "/" + maxChalk, this.centerX(), this.top + 320.0F + this.chalkPaint.getTextSize(), this.chalkPaint);
      this.ignoreButton.drawContent(canvas);
      this.chargeButton.drawContent(canvas);
   }

   public final Function0<Unit> getOnClose() {
      return this.onClose;
   }
}
