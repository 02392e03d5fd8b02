/*
 * Shows a full-screen modal that draws a mission card inside a given rectangle: the level number,
 * the title, a row of target icons, an optional written target order and the reward. The mission
 * comes from the AI level in MissionTraining mode and from the current mission otherwise. Any
 * touch release or a back press dismisses the modal and plays a flash. The onComplete callback
 * runs only when the release lands inside the card rectangle.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.repository.firebase.model.Mission;

import app.aim.GameState;
import app.aim.TableGuide;
import app.battle.result.BitmapCache;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import app.bitmap.CanvasShapes;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import billiards.physics.TargetType;
import inventory.ItemType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import mission.Difficulty;
import mission.MissionData;
import ui.button.BaseScreen;

import java.util.ArrayList;
import java.util.List;

public final class MissionPanel extends BaseScreen {
   /**
    * Called only from onTouchEvent, after the dismiss.
    */
   private final Function0<Unit> onComplete;
   private final Paint backgroundPaint;
   private final Paint borderPaint;
   private final Paint titlePaint;
   private final Paint levelPaint;
   private final Paint hintPaint;
   private final Paint dotPaint;
   private final Paint cellPaint;
   private final Paint linePaint;
   private final Paint rewardPaint;
   private final Paint rewardLabelPaint;
   /**
    * The card area, used both for drawing and for hit-testing; the screen itself is given the
    * whole screen so that it receives every touch.
    */
   private final RectF bounds;

   public MissionPanel(GameScene root, RectF rect, Function0<Unit> completed) {
      // SCREEN_BOUNDS is wrapped in a new RectF instead of being passed directly.
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS));
      this.bounds = rect;
      this.onComplete = completed;
      Paint paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setColor(-872415232);
      paint.setStyle(Paint.Style.FILL);
      this.backgroundPaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setColor(-256);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(3.0F);
      this.borderPaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
      paint.setTextSize(60.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-7876870);
      paint.setShadowLayer(7.0F, 0.0F, 0.0F, -16777216);
      this.titlePaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(39.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-663885);
      this.levelPaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(34.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-657931);
      this.hintPaint = paint;
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(-1048062);
      this.dotPaint = paint;
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(-657931);
      this.cellPaint = paint;
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(-14058162);
      this.linePaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      float textSize;
      // The reward name uses 25 px text when the language code is ko and 21 px otherwise.
      if ("ko".equals(GlobalSettings.INSTANCE.getLanguageCode())) {
         textSize = 25.0F;
      } else {
         textSize = 21.0F;
      }

      paint.setTextSize(textSize);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-657931);
      this.rewardPaint = paint;
      paint = new Paint(1);
      paint.setAntiAlias(true);
      paint.setTextSize(30.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(-7876870);
      paint.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
      this.rewardLabelPaint = paint;
      // The flash touch point is 50 px right of the card's center, at its vertical center.
      root.onFlashTouch(rect.centerX() + 50.0F, rect.centerY());
   }

   @Override
   public boolean handlesBack() {
      // Back behaves like a tap outside the card: the modal closes and onComplete is not called.
      // Returning true marks the back press as handled.
      this.getScene().playFlash();
      this.getScene().dismissTopModal();
      return true;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Action 1 is MotionEvent.ACTION_UP, so the modal closes on release, not on press.
      if (event.getAction() == 1) {
         this.getScene().playFlash();
         this.getScene().dismissTopModal();
         if (this.bounds.contains(event.getX(), event.getY())) {
            this.onComplete.invoke();
         }
      }

      // Returning true for every event, without calling super, keeps all touches from reaching
      // anything below this modal.
      return true;
   }

   @Override
   public void onDraw(Canvas canvas) {
      // super.onDraw is not called; the card background is drawn through CanvasShapes with
      // backgroundPaint and then outlined with 12 px rounded corners.
      CanvasShapes.shared.drawMaskedBitmap(canvas, this.backgroundPaint, this, this.bounds, false);
      canvas.drawRoundRect(this.bounds, 12.0F, 12.0F, this.borderPaint);
      GameState gameState = GameState.INSTANCE;
      // gameState.getAiLevel() supplies the MissionData in MissionTraining mode.
      MissionData mission = gameState.getGameMode() == app.aim.GameMode.MissionTraining
              ? gameState.getAiLevel()
              : Mission.INSTANCE.getCurrentMission();
      // The index is zero-based, so index 0 is shown as level 1.
      canvas.drawText(GameMode.Level.localize() + " " + (mission.getIndex() + 1), this.centerX(), this.centerY(), this.titlePaint);
      canvas.drawText(mission.getTitle(), this.centerX(), this.centerY() + 70.0F, this.levelPaint);
      // beginners also get the target order written out below the icons
      boolean showNames = gameState.getDifficulty() == Difficulty.Beginner;

      List<String> names = new ArrayList<>();
      TargetType[] targets = mission.getTargets();
      // Each icon is 30 px wide and followed by a 12 px gap, a 42 px pitch, so n icons span
      // n*42-12. For 4 targets that is 156 px, which puts startX 78 px left of the TableGuide
      // center. With no targets no icons are drawn, but the names line still draws "()" for
      // beginners.
      float startX = TableGuide.INSTANCE.centerX() - ((float)targets.length * 42.0F - 12.0F) / (float)2;
      float baseY = TableGuide.INSTANCE.centerY() + 25.0F;

      for (int index = 0; index < targets.length; ++index) {
         TargetType target = targets[index];
         if (showNames) {
            names.add(target.getLocalizedName());
         }

         float cellLeft;
         float cellTop;
         // Every cell occupies baseY+90 to baseY+120. The LINE_ cases draw the outline and then
         // fill a 12 px strip along the named edge; CIRCLE draws only a filled dot; any other
         // target draws only the outline.
         switch (target) {
            case LINE_BOTTOM:
               cellTop = baseY + 90.0F;
               canvas.drawRect(startX + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.cellPaint);
               cellLeft = startX + 42.0F * (float)index;
               // The strip runs from cellTop+18 to cellTop+30, so it fills the bottom 12 px of the
               // cell.
               canvas.drawRect(cellLeft, cellTop - 12.0F + 30.0F, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.linePaint);
               break;
            case LINE_RIGHT:
               cellTop = baseY + 90.0F;
               canvas.drawRect(startX + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.cellPaint);
               // Here the strip runs from x+18 to x+30, the rightmost 12 px.
               canvas.drawRect(startX + 30.0F - 12.0F + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.linePaint);
               break;
            case LINE_TOP:
               cellTop = baseY + 90.0F;
               canvas.drawRect(startX + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.cellPaint);
               cellLeft = startX + 42.0F * (float)index;
               // The strip ends at baseY+102, which is cellTop+12, the top 12 px of the cell.
               canvas.drawRect(cellLeft, cellTop, startX + 30.0F + 42.0F * (float)index, baseY + 12.0F + 90.0F, this.linePaint);
               break;
            case CIRCLE:
               // A 15 px radius fits the dot exactly inside the 30 px cell, centered at
               // startX+15+42*index and baseY+105.
               float radius = 30.0F / (float)2;
               canvas.drawCircle(startX + radius + 42.0F * (float)index, baseY + 90.0F + radius, radius, this.dotPaint);
               break;
            case LINE_LEFT:
               cellTop = baseY + 90.0F;
               canvas.drawRect(startX + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.cellPaint);
               cellLeft = startX + 42.0F * (float)index;
               canvas.drawRect(cellLeft, cellTop, startX + 12.0F + 42.0F * (float)index, cellTop + 30.0F, this.linePaint);
               break;
            default:
               cellTop = baseY + 90.0F;
               canvas.drawRect(startX + 42.0F * (float)index, cellTop, startX + 30.0F + 42.0F * (float)index, cellTop + 30.0F, this.cellPaint);
         }
      }

      if (showNames) {
         // The names are joined in target order with an arrow and drawn on one line at baseY+170,
         // centered on the table guide.
         canvas.drawText("(" + String.join(" \u2192 ", names) + ")", TableGuide.INSTANCE.centerX(), baseY + 170.0F, this.hintPaint);
      }

      ItemType reward = mission.getReward();
      Bitmap rewardImage = (Bitmap)BitmapCache.INSTANCE.getItemImages().get(reward.getKey());
      float offset;
      // When the names line is shown, the reward block moves down 35 px to clear it.
      if (showNames) {
         offset = 35.0F;
      } else {
         offset = 0.0F;
      }

      // When no cached image exists for the reward's key, the label, image and name are all left
      // out.
      if (rewardImage != null) {
         String label = GameMode.Reward.localize();
         float rowTop = baseY + offset;
         // With names shown, the label sits at baseY+255, the image top at baseY+271 and the name
         // at baseY+450; without names each is 35 px higher.
         float labelY = rowTop + 220.0F;
         canvas.drawText(label, this.centerX(), labelY, this.rewardLabelPaint);
         canvas.drawBitmap(rewardImage, this.centerX() - (float)(rewardImage.getWidth() / 2), labelY + 16.0F, (Paint)null);
         // The shared rewardPaint is recolored on every draw to match the reward's rarity.
         this.rewardPaint.setColor(RarityColors.INSTANCE.getColor(reward));
         canvas.drawText(reward.getName(), this.centerX(), rowTop + 415.0F, this.rewardPaint);
      }

   }
}
