/*
 * Draws an inventory item as a list tile: its cached icon centred, a count at the lower right,
 * then an optional translucent dark fill over the whole tile and an optional red dot near the
 * upper right. It overrides render without calling the base, so no background, card bitmap or
 * buttons are drawn, and nothing at all is drawn while the item is null.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.battle.result.BitmapCache;
import app.billiards.reward.ItemCatalog;
import app.bitmap.TextFormatter;
import inventory.ItemData;

/**
 * List item that draws an item's icon with an optional count, border and dot.
 */
public final class BadgeItem extends ButtonList {
  public static final BadgeItemCompanion Companion = new BadgeItemCompanion();

  private final boolean showCount;

  private final Paint countPaint;
  private boolean showBorder;
  private boolean showDot;

  private Paint borderPaint;
  private Paint dotPaint;
  private ItemData item;

  public BadgeItem() {
    // Leaves the item null, and the field has no setter, so this tile renders nothing.
    this(null, true);
  }

  public BadgeItem(ItemData item) {
    this(item, true);
  }

  public BadgeItem(ItemData item, boolean showCount) {
    this.item = item;
    this.showCount = showCount;
    countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    countPaint.setAntiAlias(true);
    countPaint.setTextSize(34f);
    // Right alignment makes the x given to drawText the text's right end, so every count ends 12
    // px inside the right edge, with its baseline 12 px above the bottom.
    countPaint.setTextAlign(Paint.Align.RIGHT);
    countPaint.setColor(0xFFF5F5F5);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setColor(0x99000000);

    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setColor(0xFFDC143C);
    dotPaint.setShadowLayer(3, 0, 3, 0xFF000000);
  }

  @Override
  public void render(Canvas canvas, Bitmap cardBitmap) {
    if (item != null) {
      ///绘制图标   
      Bitmap iconBitmap = BitmapCache.INSTANCE.getItemImage(item);
      if (iconBitmap != null) {
        // The icon size is halved with integer division: a 100 px icon on a tile spanning 0 to 160
        // lands at x = 80 - 50 = 30.
        canvas.drawBitmap(iconBitmap,
            centerX() - iconBitmap.getWidth() / 2,
            centerY() - iconBitmap.getHeight() / 2,
            null);
      }

      ///绘制数字
      if (showCount) {
        switch (item.getItem()) {
          case Gold:
            String text;
            // From 1000 up, the value is divided by 1000 with truncation and K is appended, so
            // 2500 passes 2 to the formatter.
            if (item.getValue() < 1000) {
              text = TextFormatter.shared.formatLong(item.getValue());
            } else {
              text = TextFormatter.shared.formatLong(item.getValue() / 1000) + "K";
            }
            canvas.drawText(text, right - 12, bottom - 12, countPaint);
            break;
          case Chalk:
            // Chalk shows the raw value over ItemCatalog.levelCost for its level, such as 5 over
            // the cost for level 3; from level 11 on, no text is drawn.
            if (item.getLevel() < 11) {
              final var v = ItemCatalog.INSTANCE.levelCost(item.getLevel());
              canvas.drawText(item.getValue() + "/" + v,
                  right - 12, bottom - 12, countPaint);
            }
            break;
          default:
            canvas.drawText(TextFormatter.shared.formatLong(item.getValue()), right - 12, bottom - 12, countPaint);
            break;
        }
      }

      // Drawn after the icon and count, so the 0x99 black fill darkens both; the dot comes later
      // and stays on top.
      if (showBorder) {
        canvas.drawRect(this, borderPaint);
      }

      if (showDot) {
        drawDot(canvas);
      }
    }
  }

  public ItemData getItem() {
    return item;
  }

  public void drawDot(Canvas canvas) {
    // The centre sits a quarter of the width in from the right and a quarter of the height down,
    // with radius 16; for a 160 px tile at the origin that is (120, 40).
    canvas.drawCircle(this.right - width() / 4, top + height() / 4, 16, dotPaint);
  }

  public void setShowDot(boolean showDot) {
    this.showDot = showDot;
  }

  public void setShowBorder(boolean showBorder) {
    this.showBorder = showBorder;
  }

  public static final class BadgeItemCompanion {
    private BadgeItemCompanion() {}
  }
}
