/*
 * Modal that reports the result of opening or upgrading: a title, a horizontal row of reward items
 * with their amounts, and an OK button that closes it. The rewardType string chooses both the
 * title and whether the item names are drawn, and amount is the total row width, used to centre
 * the row. Touches go only to the OK button.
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
import app.bitmap.TextFormatter;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import inventory.ItemData;
import ui.button.BaseScreen;

import java.util.Iterator;
import java.util.LinkedList;

public final class RewardPanel extends BaseScreen {
    private final ShapedButton closeButton;
    private final Paint countPaint;
    private final String rewardType;
    private final LinkedList rewards;
    /**
     * The full pixel width of the reward row, used only to centre the first item.
     */
    private final float amount;
    private final Paint rewardPaint;
    private final Paint titlePaint;

    /**
     * As with the other panels, the RectF treats width and height as the right and bottom edges,
     * and the close button is placed relative to height.
     */
    public RewardPanel(GameScene root, String type, float amount, LinkedList rewards, float x, float y, float width, float height) {
        super(root, new RectF(x, y, width, height));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(rewards, "rewards");
        this.rewardType = type;
        this.amount = amount;
        this.rewards = rewards;

        Paint title = new Paint(1);
        title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        title.setAntiAlias(true);
        title.setTextSize(39.0F);
        title.setTextAlign(Paint.Align.CENTER);
        title.setColor(-8388864);
        title.setShadowLayer(3.0F, 0.0F, 3.0F, -16777216);
        this.titlePaint = title;

        Paint reward = new Paint(1);
        reward.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        reward.setAntiAlias(true);
        reward.setTextSize(34.0F);
        reward.setTextAlign(Paint.Align.CENTER);
        reward.setColor(-657931);
        reward.setShadowLayer(3.0F, 0.0F, 3.0F, -16777216);
        this.rewardPaint = reward;

        Paint count = new Paint(1);
        count.setAntiAlias(true);
        count.setTextSize(30.0F);
        count.setTextAlign(Paint.Align.RIGHT);
        count.setColor(-657931);
        this.countPaint = count;

        closeButton = new ShapedButton(centerX() - 125.0F, height - 120.0F, centerX() + 125.0F, height - 30.0F, GameMode.Ok.localize(), null, null, 96, null);
        setBackgroundColor(-14539990);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Only stops the button's animations; the reward list is left as it is.
        closeButton.cancelAnimations();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (closeButton.handleTouch(event, new RedrawAction(this), NoOpBoolean.INSTANCE, NoOpAction.INSTANCE, new DismissAction(this))) {
            invalidate();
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
        float y = top + 70.0F;
        // Any type other than "open" shows the upgrade-completed title.
        canvas.drawText(Intrinsics.areEqual(rewardType, "open") ? GameMode.OpenResultTip.localize() + "!" : GameMode.UpgradeCompleted.localize() + "!", centerX(), y + titlePaint.getTextSize(), titlePaint);

        // The row starts half its width to the left of centre; for example, amount 334 and centre
        // 540 give a first item at x 373.
        float left = centerX() - (amount / 2);
        y += 120.0F;

        Iterator iterator = rewards.iterator();
        while (iterator.hasNext()) {
            ItemData itemData = (ItemData) iterator.next();
            Bitmap itemImage = BitmapCache.INSTANCE.getItemImage(itemData);
            if (itemImage != null) {
                canvas.drawBitmap(itemImage, left, y, null);
                // Amounts below 10000 are shown in full; larger ones are divided by 1000 with
                // integer division and suffixed "K", so 12345 shows as "12K". The text is
                // right-aligned 12 in from the tile's right edge.
                canvas.drawText(itemData.getValue() < 10000L ? TextFormatter.shared.formatLong(itemData.getValue()) : TextFormatter.shared.formatLong(itemData.getValue() / 1000) + "K", left + 146.0F - 12.0F, y + itemImage.getHeight() - 12.0F, countPaint);
                // Names are drawn only for upgrades or a single reward, because a row of several
                // items has no room for a name under each one.
                if (Intrinsics.areEqual(rewardType, "upgrade") || rewards.size() == 1) {
                    rewardPaint.setColor(RarityColors.INSTANCE.getColor(itemData.getItem()));
                    canvas.drawText(itemData.getItem().getName(), left + (itemImage.getWidth() / 2), y + itemImage.getHeight() + 12.0F + rewardPaint.getTextSize(), rewardPaint);
                }
            }
            // The row advances by 167 even when an image is missing, so the items keep their
            // spacing.
            left += 167.0F;
        }

        closeButton.drawContent(canvas);
    }

    /**
     * First handleTouch callback; it redraws the panel while the button is being pressed.
     */
    private static final class RedrawAction extends Lambda implements Function0 {
        private final RewardPanel panel;

        RedrawAction(RewardPanel panel) {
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
     * Closes the top modal once the OK button is activated.
     */
    private static final class DismissAction extends Lambda implements Function0 {
        private final RewardPanel panel;

        DismissAction(RewardPanel panel) {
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
     * Fills the boolean callback position of handleTouch and ignores the value it receives.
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
     * Fills the fourth handleTouch callback position and does nothing.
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
