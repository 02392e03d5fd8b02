/*
 * Draws one cue card on a Canvas: the inherited button background, a title with an optional count,
 * the cue image centred on the card, a row of ability icons with their values, and an equip badge.
 * All positions are offsets from the left, top and right bounds kept by ButtonList. Images come
 * from BitmapCache, keyed by item id or buff key.
 */
package app.cue;

import app.battle.result.BitmapCache;

import app.overlay.ButtonList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

import buff.BuffType;
import buff.BuffInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.format.FloatFormatter;

public final class CueCard extends ButtonList {
    public static final Companion Companion = new Companion(null);
    private final AbilityValue cueData;
    private final Paint namePaint;
    private final Paint valuePaint;

    /**
     * Starts with zero bounds; both paints use flag 1, Paint.ANTI_ALIAS_FLAG, with 39-pixel text
     * for the title and 30-pixel text for ability values.
     */
    public CueCard(AbilityValue abilityValue) {
        super(0.0f, 0.0f, 0.0f, 0.0f);
        this.cueData = abilityValue;
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(39.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(-663885);
        this.namePaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTextSize(30.0f);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setColor(-657931);
        this.valuePaint = paint2;
    }

    /**
     * Walks BuffType.values() in declared order and skips a type that is missing from the map, has
     * a value not above zero, or has no cached icon. Each drawn entry moves x by the icon width,
     * the text width and a 21-pixel gap; for example, a 40-pixel icon with "+5%" measuring 45
     * moves x by 106.
     */
    private final void drawAbilities(Canvas canvas, Map map) {
        String suffix;
        float x = this.left + 120.0f;
        float y = this.top + 256.0f;
        for (BuffType buffType : BuffType.values()) {
            BuffInfo buffInfo = (BuffInfo) map.get(buffType.getKey());
            if (buffInfo != null) {
                if (buffInfo.isPercent()) {
                    suffix = "%";
                } else {
                    suffix = "";
                }
                String text = "+" + FloatFormatter.format(buffInfo.getValue()) + suffix;
                if (buffInfo.getValue() > 0.0f) {
                    Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getAbilityImages().get(buffType.getKey());
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, x, y - 7.0f, (Paint) null);
                        // The text baseline sits one text size below y, at top + 286, while the
                        // icon starts 7 pixels above y.
                        canvas.drawText(text, bitmap.getWidth() + x, this.valuePaint.getTextSize() + y, this.valuePaint);
                        float measureText = this.valuePaint.measureText(text);
                        x += bitmap.getWidth() + measureText + 21.0f;
                    }
                }
            }
        }
    }

    @Override // app.overlay.ButtonList
    public void render(Canvas canvas, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The background is drawn first so the card contents paint over it.
        super.render(canvas, bitmap);
        AbilityValue abilityValue = this.cueData;
        if (abilityValue != null) {
            float x = 120.0f + this.left;
            String title = abilityValue.getCue().getDisplayName();
            if (this.cueData.getConsumable()) {
                // For a consumable named Cue with value 3, maxValue 10 gives "Cue (3/10)" and
                // maxValue 0 gives "Cue (3)"; non-consumables show the name alone.
                if (this.cueData.getMaxValue() > 0) {
                    title = title + " (" + this.cueData.getValue() + "/" + this.cueData.getMaxValue() + ")";
                } else {
                    title = title + " (" + this.cueData.getValue() + ")";
                }
            }
            canvas.drawText(title, x, this.top + 52.0f + this.namePaint.getTextSize(), this.namePaint);
            BitmapCache bitmapCache = BitmapCache.INSTANCE;
            Bitmap cueBitmap = (Bitmap) bitmapCache.getCueMakeImages().get(this.cueData.getItemId());
            if (cueBitmap != null) {
                // Centres the image on centerX() and on top + 180; the half width and half height
                // use integer division before the conversion to float.
                canvas.drawBitmap(cueBitmap, ((float) centerX()) - ((float) (cueBitmap.getWidth() / 2)), (this.top + 180.0f) - ((float) (cueBitmap.getHeight() / 2)), (Paint) null);
            }
            Map abilities = this.cueData.getAbilities();
            // Throws if the AbilityValue has no abilities map, so every rendered card needs one.
            Intrinsics.checkNotNull(abilities);
            drawAbilities(canvas, abilities);
            if (this.cueData.getEquipped()) {
                canvas.drawBitmap(bitmapCache.getImageEquip(), (this.right - ((float) bitmapCache.getImageEquip().getWidth())) - 12.0f, this.top + 18.0f, (Paint) null);
            }
        }
    }

    public final AbilityValue getCueData() {
        return this.cueData;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
