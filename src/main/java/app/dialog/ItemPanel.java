/*
 * Modal panel that shows one item with a rarity-coloured name, then a boxed list of possible
 * random items with their amounts or ranges, and an OK button that closes it. The item and the
 * material list come from the caller; the list is kept by reference and is emptied in onReset.
 * Touches go only to the OK button, and every draw repeats the full layout in drawPanel.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import app.bitmap.CanvasShapes;
import app.bitmap.TextFormatter;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import inventory.ItemData;
import ui.button.BaseScreen;

import java.util.Iterator;
import java.util.LinkedList;

public final class ItemPanel extends BaseScreen {
    private final ShapedButton claimButton;
    private final Paint countPaint;
    private final ItemData itemData;
    private final Paint labelPaint;
    /**
     * This is the caller's own list, not a copy, so the clear in onReset also empties it for the
     * caller.
     */
    private final LinkedList materials;
    private com.google.firebase.firestore.ListenerRegistration firestoreListener;
    private ShapedButton extraButton;
    private final Paint smallPaint;
    private final Paint titlePaint;

    /**
     * The RectF arguments are left, top, right and bottom, so the values passed as width and
     * height are used as the right and bottom edges.
     */
    public ItemPanel(GameScene root, ItemData itemData, LinkedList materials, float x, float y, float width, float height) {
        super(root, new RectF(x, y, width, height));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        Intrinsics.checkNotNullParameter(materials, "materials");
        this.itemData = itemData;
        this.materials = materials;

        Paint title = new Paint(1);
        title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        title.setAntiAlias(true);
        title.setTextSize(34.0F);
        title.setTextAlign(Paint.Align.CENTER);
        title.setColor(-657931);
        title.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
        this.titlePaint = title;

        Paint label = new Paint(1);
        label.setAntiAlias(true);
        label.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        label.setTextSize(30.0F);
        label.setTextAlign(Paint.Align.LEFT);
        label.setColor(-7876870);
        label.setShadowLayer(3.0F, 0.0F, 0.0F, -16777216);
        this.labelPaint = label;

        Paint count = new Paint(1);
        count.setAntiAlias(true);
        count.setTextSize(30.0F);
        count.setTextAlign(Paint.Align.LEFT);
        count.setColor(-663885);
        this.countPaint = count;

        Paint small = new Paint(1);
        small.setAntiAlias(true);
        small.setTextSize(25.0F);
        small.setTextAlign(Paint.Align.LEFT);
        small.setColor(-657931);
        this.smallPaint = small;

        // The button is 250 wide, centred on the panel, and spans 120 to 30 above the value used
        // as the bottom edge.
        ShapedButton claimBtn = new ShapedButton(centerX() - 125.0F, height - 120.0F, centerX() + 125.0F, height - 30.0F, GameMode.Ok.localize(), null, null, 96, null);
        this.claimButton = claimBtn;
        setBackgroundColor(-14539990);
    }

    @Override
    public void onReset() {
        super.onReset();
        // The listener, the extra button and the claim button are each cleaned up only if they are
        // present; the first two can be null.
        com.google.firebase.firestore.ListenerRegistration listener = this.firestoreListener;
        if (listener != null) {
            listener.remove();
        }
        this.materials.clear();
        ShapedButton extraBtn = this.extraButton;
        if (extraBtn != null) {
            extraBtn.release();
        }
        this.claimButton.release();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The DismissAction passed in last position closes the top modal, so the panel stays open
        // until that callback runs.
        if (this.claimButton.handleTouch(event, new RedrawAction(this), NoOpBoolean.INSTANCE, NoOpAction.INSTANCE, new DismissAction(this))) {
            requestRedraw();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        drawPanel(canvas, this.itemData, this.materials);

        this.claimButton.drawContent(canvas);
    }

    /**
     * Uses a fixed layout from the top of the panel: the item block, then a fixed step of 280,
     * then a label and a rounded box that grows with the number of materials.
     */
    private final void drawPanel(Canvas canvas, ItemData data, LinkedList materialList) {
        Bitmap image;
        Bitmap itemImage;
        float y = top + 30.0F;
        itemImage = BitmapCache.INSTANCE.getItemImage(data);
        if (itemImage != null) {
            canvas.drawBitmap(itemImage, centerX() - (itemImage.getWidth() / 2), y, null);
            // The shared title paint is recoloured on every draw to match the item's rarity.
            this.titlePaint.setColor(RarityColors.INSTANCE.getColor(data.getItem()));
            canvas.drawText(data.getItem().getName(), centerX(), y + itemImage.getHeight() + 12.0F + this.titlePaint.getTextSize(), this.titlePaint);
        }

        // This step is applied even when the item image is missing, so the list keeps the same
        // position.
        y += 280.0F;
        // One material row takes 167, plus 21 of padding; for example, three materials make a box
        // 21 + 501 = 522 tall.
        float listHeight = 21.0F + (materialList.size() * 167.0F);
        RectF rect = new RectF(left + 30.0F, y + 16.0F + labelPaint.getTextSize(), right - 30.0F, y + 16.0F + labelPaint.getTextSize() + listHeight);
        CanvasShapes.shared.drawRoundedRect(canvas, rect, 7.0F, getBackgroundPaint());
        canvas.drawText(GameMode.RandomItems.localize(), rect.left, y + labelPaint.getTextSize(), labelPaint);

        // These locals hide the panel's left and top fields; from here on they are the current
        // row's origin inside the box.
        float left = rect.left + 21.0F;
        float top = rect.top + 21.0F;
        Iterator iterator = materialList.iterator();
        while (iterator.hasNext()) {
            ItemData itemData = (ItemData) iterator.next();
            image = (Bitmap) BitmapCache.INSTANCE.getItemImages().get(itemData.getItemId());
            if (image != null) {
                canvas.drawBitmap(image, left, top, null);
                canvas.drawText(itemData.getItem().getName(), left + 146.0F + 21.0F, top + 146.0F - 7.0F - smallPaint.getTextSize() - 12.0F, countPaint);
                // An item with equal minimum and maximum shows a single amount such as "x5";
                // otherwise it shows a range such as "x5 ~ 10".
                String count = itemData.getValue() == itemData.getMaxValue() ? "x" + TextFormatter.shared.formatLong(itemData.getValue()) : "x" + TextFormatter.shared.formatLong(itemData.getValue()) + " ~ " + TextFormatter.shared.formatLong(itemData.getMaxValue());
                canvas.drawText(count, left + 146.0F + 21.0F, top + 146.0F - 10.0F, smallPaint);
            }
            // The row moves down even when the image is not cached, which leaves an empty row
            // rather than closing the gap.
            top += 167.0F;
        }
    }

    /**
     * Passed first to handleTouch so that the panel redraws while the button's pressed state
     * changes.
     */
    private static final class RedrawAction extends Lambda implements Function0 {
        private final ItemPanel panel;

        RedrawAction(ItemPanel panel) {
            super(0);
            this.panel = panel;
        }

        @Override
        public Object invoke() {
            onRedraw();
            return Unit.INSTANCE;
        }

        public final void onRedraw() {
            this.panel.requestRedraw();
        }
    }

    /**
     * Closes the top modal when the OK button is activated; it assumes this panel is the top
     * modal.
     */
    private static final class DismissAction extends Lambda implements Function0 {
        private final ItemPanel panel;

        DismissAction(ItemPanel panel) {
            super(0);
            this.panel = panel;
        }

        @Override
        public Object invoke() {
            onDismiss();
            return Unit.INSTANCE;
        }

        public final void onDismiss() {
            this.panel.getRoot().dismissTopModal();
        }
    }

    /**
     * Fills the boolean callback position that handleTouch requires; casting a null argument to
     * Boolean would throw when it is unboxed.
     */
    private static final class NoOpBoolean extends Lambda implements Function1 {
        public static final NoOpBoolean INSTANCE = new NoOpBoolean();

        NoOpBoolean() {
            super(1);
        }

        public void onToggle(boolean value) {
        }

        @Override
        public Object invoke(Object o) {
            onToggle((Boolean) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Fills the fourth handleTouch callback position with an action that does nothing.
     */
    private static final class NoOpAction extends Lambda implements Function0 {
        public static final NoOpAction INSTANCE = new NoOpAction();

        NoOpAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            doNothing();
            return Unit.INSTANCE;
        }

        public void doNothing() {
        }
    }
}
