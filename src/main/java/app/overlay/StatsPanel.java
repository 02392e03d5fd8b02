/*
 * A panel that draws a cue card's title and image, a row of ability ranges and a grid of material
 * costs on top of the base ButtonList drawing. The ranges come from the costs map, looked up by
 * each BuffType's key, and the materials come from queue, a list of ItemData. This class only
 * reads both collections, and its getters hand out the same instances that render reads on each
 * call. A null card skips only the title and image.
 */
package app.overlay;

import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.battle.result.PaintPool;
import app.bitmap.TextFormatter;
import app.cue.AbilityValue;
import app.cue.CueType;
import buff.AbilityRange;
import buff.BuffType;
import inventory.InventoryManager;
import inventory.ItemData;
import inventory.ItemType;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.AnimatedRectButton;
import kotlin.collections.ArraysKt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class StatsPanel extends ButtonList {
    public static final Companion Companion = new Companion(null);
    private final Paint labelPaint;
    private final Paint itemNamePaint;
    private final Paint itemCountPaint;
    private final Paint abilityPaint;
    private AbilityValue card;
    private LinkedList queue;
    private Map costs;

    public StatsPanel(AbilityValue abilityValue) {
        super();
        this.card = abilityValue;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. Each paint fixes its size and alignment once;
        // itemCountPaint gets no color here because drawMaterials sets one per item.
        Paint label = new Paint(1);
        label.setAntiAlias(true);
        label.setTextSize(25.0f);
        label.setTextAlign(Paint.Align.LEFT);
        label.setColor(-657931);
        this.labelPaint = label;
        Paint itemName = new Paint(1);
        itemName.setAntiAlias(true);
        itemName.setTextSize(21.0f);
        itemName.setTextAlign(Paint.Align.CENTER);
        itemName.setColor(-663885);
        this.itemNamePaint = itemName;
        Paint itemCount = new Paint(1);
        itemCount.setAntiAlias(true);
        itemCount.setTextSize(25.0f);
        itemCount.setTextAlign(Paint.Align.CENTER);
        this.itemCountPaint = itemCount;
        Paint ability = new Paint(1);
        ability.setAntiAlias(true);
        ability.setTextSize(30.0f);
        ability.setTextAlign(Paint.Align.LEFT);
        ability.setColor(-657931);
        this.abilityPaint = ability;
        this.queue = new LinkedList();
        this.costs = new LinkedHashMap();
    }

    private final void drawAbilities(Canvas canvas) {
        float x = this.left + 80.0f;
        float y = this.top + 228.0f;
        // Entries follow BuffType declaration order, not the map's order. A buff with no range or
        // no cached image is skipped without moving x, so the drawn entries stay packed in one
        // unwrapped row.
        for (BuffType buffType : BuffType.values()) {
            AbilityRange abilityRange = (AbilityRange) this.costs.get(buffType.getKey());
            if (abilityRange != null) {
                String suffix = abilityRange.isPercent() ? "%" : "";
                // Shows the first and last range values with the unit, so values 5 and 12 with
                // isPercent give "5 ~ 12%". The first value is truncated with intValue, and the
                // last is appended as it prints.
                String text = ((Number) ArraysKt.first(abilityRange.getValue())).intValue() + " ~ " + ArraysKt.last(abilityRange.getValue()) + suffix;
                Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getAbilityImages().get(buffType.getKey());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, y - 7.0f, (Paint) null);
                    canvas.drawText(text, bitmap.getWidth() + x, this.abilityPaint.getTextSize() + y, this.abilityPaint);
                    // Moves x past the image, the text and a 12-pixel gap.
                    x += bitmap.getWidth() + this.abilityPaint.measureText(text) + 12.0f;
                }
            }
        }
    }

    private final void drawMaterials(Canvas canvas) {
        float x = this.left + 80.0f;
        canvas.drawText(GameMode.Material.localize(), x, this.top + 312.0f + this.labelPaint.getTextSize(), this.labelPaint);
        float rowTop = this.top + 368.0f;
        Iterator it = this.queue.iterator();
        int index = 0;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                int nextIndex = index + 1;
                // Guards the index against int overflow, as Kotlin's indexed iteration does.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ItemData itemData = (ItemData) next;
                Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getItemImages().get(itemData.getItemId());
                // An item with no cached image is skipped, but the index still advances, so its
                // slot stays empty.
                if (bitmap != null) {
                    // Three items per row; later items go to the second row
                    float itemX = x + 14.0f + ((index < 3 ? index : index - 3) * 167.0f);
                    // Index 4 lands in column 1 of the second row, at x + 14 + 167 and rowTop +
                    // 167. Indexes past 5 keep stepping 167 to the right on that same row.
                    float itemY = rowTop + (index < 3 ? 0.0f : 167.0f);
                    canvas.drawBitmap(bitmap, itemX, itemY, (Paint) null);
                    String name = itemData.getItem().getName();
                    float textX = itemX + 73.0f;
                    canvas.drawText(name, textX, itemY + 7.0f + this.itemNamePaint.getTextSize(), this.itemNamePaint);
                    long itemCount = InventoryManager.INSTANCE.getItemCount(itemData.getItem());
                    String countText;
                    if (itemData.getItem() == ItemType.Gold) {
                        TextFormatter formatter = TextFormatter.shared;
                        // Gold counts use integer division by 1000 and are shown in thousands, so
                        // 12500 owned of 50000 needed reads "12K/50K".
                        countText = formatter.formatLong(itemCount / 1000L) + "K/" + formatter.formatLong(itemData.getValue() / 1000) + "K";
                    } else {
                        TextFormatter formatter = TextFormatter.shared;
                        countText = formatter.formatLong(itemCount) + "/" + formatter.formatLong(itemData.getValue());
                    }
                    // The count color depends on whether the full owned amount covers the
                    // requirement, not on the rounded text.
                    if (itemCount >= itemData.getValue()) {
                        this.itemCountPaint.setColor(-657931);
                    } else {
                        this.itemCountPaint.setColor(-2354116);
                    }
                    canvas.drawText(countText, textX, (itemY + 146.0f) - 10.0f, this.itemCountPaint);
                }
                index = nextIndex;
            } else {
                return;
            }
        }
    }

    @Override
    public void render(Canvas canvas, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.render(canvas, bitmap);
        if (this.card != null) {
            float x = this.left + 80.0f;
            AbilityValue abilityValue = this.card;
            CueType cue = abilityValue != null ? abilityValue.getCue() : null;
            String displayName = cue != null ? cue.getDisplayName() : null;
            // Throws if the card has no cue or the cue has no display name.
            Intrinsics.checkNotNull(displayName);
            canvas.drawText(displayName, x, this.top + 30.0f + PaintPool.INSTANCE.getTitlePaint().getTextSize(), PaintPool.INSTANCE.getTitlePaint());
            BitmapCache bitmapCache = BitmapCache.INSTANCE;
            Map cueMakeImages = bitmapCache.getCueMakeImages();
            AbilityValue current = this.card;
            Bitmap cueBitmap = (Bitmap) cueMakeImages.get(current != null ? current.getItemId() : null);
            if (cueBitmap != null) {
                // Centers the image on the panel, with the width halved by integer division before
                // it is subtracted.
                canvas.drawBitmap(cueBitmap, centerX() - (cueBitmap.getWidth() / 2), this.top + 113.0f, (Paint) null);
            }
        }
        drawAbilities(canvas);
        drawMaterials(canvas);
    }

    /**
     * Sets the locked state of the first button and does nothing when the list is empty.
     */
    public final void setFirstChildSelected(boolean locked) {
        if (getButtons().size() > 0) {
            ((AnimatedRectButton) getButtons().get(0)).setLocked(locked);
        }
    }

    public final Map getCosts() {
        return this.costs;
    }

    public final AbilityValue getCard() {
        return this.card;
    }

    public final LinkedList getQueue() {
        return this.queue;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
