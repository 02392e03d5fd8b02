/*
 * Displays one glove's details in a modal: its image and name, a localized Abilities header, and a
 * rounded panel listing each ability's icon, title and rounded bonus, plus an Ok button that
 * closes the dialog. The two-argument constructor derives the panel and dialog heights from the
 * ability count through the default-argument constructor, and the four-argument constructor builds
 * the paints and the button. The row spacing in onDraw mirrors those heights. onReset removes any
 * Firestore listener registration and releases the buttons before BaseScreen's reset.
 */
package app.dialog;

import kotlin.Unit;
import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.bitmap.CanvasShapes;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import buff.BuffInfo;
import com.google.firebase.firestore.ListenerRegistration;
import glove.GloveData;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import ui.button.BaseScreen;

import java.util.Map;

public final class GloveDetailDialog extends BaseScreen {
    public static final Companion Companion = new Companion(null);

    /**
     * A Firestore listener handle that onReset removes when it is set.
     */
    private ListenerRegistration exitAction;

    private final GloveData gloveData;
    /**
     * The ability panel's height, which is also used to size the whole dialog.
     */
    private final float abilitiesHeight;

    private final Paint namePaint;

    private final Paint headerPaint;

    private final Paint abilityPaint;

    private final Paint bonusPaint;

    private ShapedButton rewardButton;

    private final ShapedButton okButton;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public GloveDetailDialog(GameScene root, GloveData gloveData) {
        // Mask 12 sets bits 4 and 8, so both heights are computed from the abilities and the two
        // 0.0f values are ignored.
        this(root, gloveData, 0.0f, 0.0f, 12, null);
    }

    // Default-argument constructor: bit 4 computes the abilities panel height, bit 8 the dialog height.
    public GloveDetailDialog(GameScene root, GloveData gloveData, float abilitiesHeight, float height, int mask, DefaultConstructorMarker marker) {
        // With n abilities, the panel is 42 + 52n + 7·max(0, n−1) and the dialog is 500 more. For
        // example, n=3 gives 42+156+14=212 and 712, and n=0 gives 42 and 542. The height term
        // recomputes the panel height when bit 4 is set rather than reusing the third argument.
        this(root, gloveData, (mask & 4) != 0 ? 42.0f + (gloveData.getAbilities().size() * 52.0f) + (Math.max(0.0f, gloveData.getAbilities().size() - 1) * 7.0f) : abilitiesHeight, (mask & 8) != 0 ? 500.0f + ((mask & 4) != 0 ? 42.0f + (gloveData.getAbilities().size() * 52.0f) + (Math.max(0.0f, gloveData.getAbilities().size() - 1) * 7.0f) : abilitiesHeight) : height);
    }

    @Override
    public void onReset() {
        // Both the registration and the reward button are null-checked, since either may never
        // have been set.
        ListenerRegistration registration = this.exitAction;
        if (registration != null) {
            registration.remove();
        }
        ShapedButton button = this.rewardButton;
        if (button != null) {
            button.release();
        }
        this.okButton.release();
        // BaseScreen's reset runs last here, after the listener and buttons have been released.
        super.onReset();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Only the Ok button takes touches: its redraw callback goes through refresh and its tap
        // closes the dialog through dismiss.
        if (this.okButton.handleTouch(motionEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return GloveDetailDialog.refresh(GloveDetailDialog.this);
            }
        }, GloveToggle.INSTANCE, GloveNoop.INSTANCE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return GloveDetailDialog.dismiss(GloveDetailDialog.this);
            }
        })) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float imageY = top + 42.0f;
        // The image is looked up by the item id. When the cache has none, both the image and the
        // name are skipped, while everything below keeps fixed positions.
        Bitmap bitmap = BitmapCache.INSTANCE.getGloveImages().get(this.gloveData.getItem().getId());
        if (bitmap != null) {
            // An equipped glove gets the localized AlreadyEquip label in parentheses after its
            // name.
            String title = !this.gloveData.getEquipped() ? this.gloveData.getItem().getDisplayName() : this.gloveData.getItem().getDisplayName() + " (" + GameMode.AlreadyEquip.localize() + ")";
            canvas.drawBitmap(bitmap, centerX() - (bitmap.getWidth() / 2), imageY, (Paint) null);
            // The name's baseline sits 12 plus 34 below the image's bottom edge.
            canvas.drawText(title, centerX(), imageY + bitmap.getHeight() + 12.0f + this.namePaint.getTextSize(), this.namePaint);
        }
        // The header baseline is fixed at top + 312, whatever the bitmap's height.
        float headerY = 270.0f + imageY;
        canvas.drawText(GameMode.Abilities.localize(), left + 30.0f + 7.0f, headerY, this.headerPaint);
        // The panel sits 30 inside left and right, starts 21 below the header baseline and is
        // abilitiesHeight tall.
        RectF rectF = new RectF(left + 30.0f, headerY + 21.0f, right - 30.0f, 21.0f + headerY + this.abilitiesHeight);
        CanvasShapes.shared.drawRoundedRect(canvas, rectF, 7.0f, getBackgroundPaint());
        // The 21 inset on each side accounts for the 42 in the panel height formula.
        float rowX = rectF.left + 21.0f;
        float rowY = rectF.top + 21.0f;
        // Each drawn row advances 59, which is 52 per row plus 7 spacing, as in the height
        // formula. An ability without a cached icon draws nothing and does not advance rowY, yet
        // the panel height still counts it.
        for (Map.Entry<?, BuffInfo> entry : this.gloveData.getAbilities().entrySet()) {
            Bitmap icon = BitmapCache.INSTANCE.getAbilityImages().get(entry.getKey());
            if (icon != null) {
                canvas.drawBitmap(icon, rowX, rowY, (Paint) null);
                BuffInfo value = entry.getValue();
                String suffix = value.isPercent() ? "%" : "";
                String name = getContext().getString(value.getAbility().getTitleRes());
                canvas.drawText(name, rowX + icon.getWidth(), rowY + 7.0f + this.abilityPaint.getTextSize(), this.abilityPaint);
                // A value of zero or less shows no bonus text.
                if (value.getValue() > 0.0f) {
                    // The bonus shown is capped at what is left up to the maximum.
                    float bonus = value.getMaxValue() - value.getBase() <= MathKt.roundToInt(value.getValue()) ? value.getMaxValue() - value.getBase() : value.getValue();
                    // The bonus is drawn at a fixed 210 to the right of the row start, with the
                    // same baseline as the ability name, rowY + 37.
                    canvas.drawText("+" + MathKt.roundToInt(bonus) + suffix, 210.0f + rowX, rowY + 7.0f + this.bonusPaint.getTextSize(), this.bonusPaint);
                }
                rowY += 59.0f;
            }
        }
        this.okButton.draw(canvas);
    }

    private static Unit refresh(GloveDetailDialog gloveDetailDialog) {
        // Used as the Ok button's redraw callback.
        gloveDetailDialog.invalidate();
        return Unit.INSTANCE;
    }

    private static Unit dismiss(GloveDetailDialog gloveDetailDialog) {
        // Closes the dialog by dismissing the root scene's top modal.
        gloveDetailDialog.getRoot().dismissTopModal();
        return Unit.INSTANCE;
    }

    public GloveDetailDialog(GameScene root, GloveData gloveData, float abilitiesHeight, float height) {
        // The dialog is half the screen wide, centerX plus or minus a quarter of the screen width,
        // and height tall, centered vertically.
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - (ScreenBounds.SCREEN_BOUNDS.width() / 4), ScreenBounds.SCREEN_BOUNDS.centerY() - (height / 2), ScreenBounds.SCREEN_BOUNDS.centerX() + (ScreenBounds.SCREEN_BOUNDS.width() / 4), ScreenBounds.SCREEN_BOUNDS.centerY() + (height / 2)));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(gloveData, "gloveData");
        this.gloveData = gloveData;
        this.abilitiesHeight = abilitiesHeight;
        Paint paint = new Paint(1);
        // Style 1 is Typeface.BOLD.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-663885);
        paint.setShadowLayer(3.0f, 0.0f, 3.0f, -16777216);
        this.namePaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint2.setTextSize(30.0f);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setColor(-7876870);
        paint2.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
        this.headerPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setAntiAlias(true);
        paint3.setTextSize(30.0f);
        paint3.setTextAlign(Paint.Align.LEFT);
        paint3.setColor(-657931);
        this.abilityPaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setAntiAlias(true);
        paint4.setTextSize(30.0f);
        paint4.setTextAlign(Paint.Align.LEFT);
        paint4.setColor(-8388864);
        this.bonusPaint = paint4;
        // The button is 250 wide and centered, 90 tall and ending 30 above bottom. Mask 96
        // defaults ShapedButton's sixth and seventh arguments.
        this.okButton = new ShapedButton(centerX() - 125.0f, bottom - 120.0f, centerX() + 125.0f, bottom - 30.0f, GameMode.Ok.localize(), null, null, 96, null);
        setBackgroundColor(-14539990);
    }
}
