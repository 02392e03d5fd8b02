/*
 * Shows a column of buff slots, one per BuffType, and turns a slot tap into a chosen buff followed
 * by a rewarded-ad request. onOpen decodes a normal and a "_disable" bitmap for each type into two
 * maps keyed by the type key, and creates one button per type tagged with that key. onDraw and the
 * tap handler find the bitmap and buff definition by reading that tag back. Buttons are released
 * in onReset and bitmaps are recycled in onRelease, so the panel must be reopened before it can
 * draw again. The ad flow retries itself through reshowBuffAd until it succeeds or the load cap is
 * reached.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.bitmap.BitmapUtils;
import app.battle.result.AdUnit;
import app.battle.result.EventCode;
import app.battle.result.ProtocolHandler;
import app.billiards.reward.ItemCatalog;
import buff.BuffInfo;
import buff.BuffType;
import app.game.view.Screen;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import ui.button.AnimatedRectButton;
import ui.button.BaseScreen;

import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import com.calvania.realbilliards.battle.repository.firebase.model.StateAd;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields are filled in onOpen and emptied in onReset and onRelease, so the maps and the slot list
 * are only populated between those calls.
 */
public final class BuffPanel extends BaseScreen {
    public static final Companion Companion = new Companion(null);
    private final ArrayList buffSlots;
    private final Paint descPaint;
    /**
     * Counts rewarded-ad load attempts for the life of this panel; it is never reset here, so once
     * it reaches the cap every later request takes the no-ad branch.
     */
    private int adLoadCount;
    private Map bitmaps = new LinkedHashMap();
    private Map disabledBitmaps = new LinkedHashMap();
    private final Paint titlePaint;

    /**
     * The panel is 1020 wide, centred on the root, with its bottom 300 above the root's bottom and
     * a height of 1044 (1020 plus 24); for root.bottom 2000 it spans top 656 to bottom 1700.
     */
    public BuffPanel(GameScene root) {
        super(root, new RectF(root.centerX() - 510.0F, (root.bottom - 300.0F - 1020.0F) - 24.0F, root.centerX() + 510.0F, root.bottom - 300.0F));
        Intrinsics.checkNotNullParameter(root, "root");
        Paint title = new Paint(1);
        title.setAntiAlias(true);
        title.setTextSize(39.0F);
        title.setTextAlign(Paint.Align.LEFT);
        title.setColor(-657931);
        this.titlePaint = title;

        Paint desc = new Paint(1);
        desc.setAntiAlias(true);
        desc.setTextSize(30.0F);
        desc.setTextAlign(Paint.Align.CENTER);
        desc.setColor(-657931);
        this.descPaint = desc;

        this.buffSlots = new ArrayList();
    }

    /**
     * Takes the event-only branch when the user level is below 3 or the attempt count has reached
     * the limit; otherwise it counts the attempt, shows loading for up to 30000 ms and loads the
     * ad. A failed load calls back here, so with a limit of 3, three failures in a row end in the
     * AdShowBuff branch.
     */
    private final void showBuffAd() {
        if (User.INSTANCE.level() < 3 || this.adLoadCount >= StateAd.INSTANCE.getMaxLoadCount()) {
            // The loading indicator is hidden in this branch as well, because a retry after a
            // failed load arrives with it still showing.
            getRoot().getGameController().hideLoading();
            getRoot().getGameController().sendAppEvent(EventCode.AdShowBuff);
        } else {
            this.adLoadCount++;
            getRoot().getGameController().showLoading(Screen.Ad, 30000L);
            Ad.INSTANCE.loadRewardedAd(getContext(), AdUnit.BuffRewarded, new RewardCallback(this));
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Buttons are released before the list is cleared, so that nothing keeps a reference to a
        // released button.
        Iterator iterator = this.buffSlots.iterator();
        while (iterator.hasNext()) {
            ((ShapedButton2) iterator.next()).release();
        }
        this.buffSlots.clear();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        int index = 0;
        BuffType[] buffTypes = BuffType.values();
        int length = buffTypes.length;

        // The enum order sets the vertical order of the slots, because index is the same as the
        // loop position.
        for (int i = 0; i < length; i++) {
            BuffType buffType = buffTypes[i];
            Map activeBitmaps = this.bitmaps;
            String buffKey = buffType.getKey();
            Resources resources = getContext().getResources();
            // Resources are looked up by the name "ic_modal_buff_" plus the key; checkNotNull
            // throws if a type has no matching drawable or it fails to decode.
            int resId = getContext().getResources().getIdentifier("ic_modal_buff_" + buffType.getKey(), "drawable", getContext().getPackageName());
            BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
            Bitmap decoded = BitmapFactory.decodeResource(resources, resId, bitmapUtils.getArgbOptions());
            Intrinsics.checkNotNull(decoded);
            activeBitmaps.put(buffKey, decoded);

            Resources resources2 = getContext().getResources();
            int disabledResId = getContext().getResources().getIdentifier("ic_modal_buff_" + buffType.getKey() + "_disable", "drawable", getContext().getPackageName());
            Bitmap disabledDecoded = BitmapFactory.decodeResource(resources2, disabledResId, bitmapUtils.getArgbOptions());
            Intrinsics.checkNotNull(disabledDecoded);
            this.disabledBitmaps.put(buffKey, disabledDecoded);

            // Each slot sits 204 below the one before it, starting 12 inside the panel's top-left
            // corner; for example, the third slot (index 2) has its top at top + 420.
            AnimatedRectButton button = new ShapedButton2(getContext(), 2131165356, this.left + 12.0F, this.top + 12.0F + (index * 204.0F));
            // The tag is the only link between a button and its bitmaps and buff definition in
            // onDraw and applyBuff.
            button.setTag(buffKey);
            this.buffSlots.add(button);
            index++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Buttons are checked in list order, and the first one that takes the event stops the
        // loop, so one touch reaches at most one slot.
        Iterator iterator = this.buffSlots.iterator();
        while (iterator.hasNext()) {
            ShapedButton2 button = (ShapedButton2) iterator.next();
            if (button.handleTouch(event, new RedrawAction(this), NoOpBoolean.INSTANCE, NoOpAction.INSTANCE, new BuffSelectAction(this, button))) {
                requestRedraw();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both maps are recycled and cleared; onDraw skips a slot whose bitmap lookup returns
        // null, so drawing after this point shows no buff content.
        Iterator iterator = this.bitmaps.entrySet().iterator();
        Bitmap bitmap;
        Map.Entry entry;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            bitmap = (Bitmap) entry.getValue();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        this.bitmaps.clear();

        iterator = this.disabledBitmaps.entrySet().iterator();
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            bitmap = (Bitmap) entry.getValue();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        this.disabledBitmaps.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        String suffix;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        Iterator iterator = this.buffSlots.iterator();
        while (iterator.hasNext()) {
            ShapedButton2 button = (ShapedButton2) iterator.next();
            button.drawContent(canvas);
            // A locked button draws its "_disable" variant.
            Map bitmapMap = button.isLocked() ? this.disabledBitmaps : this.bitmaps;
            Bitmap bitmap = (Bitmap) bitmapMap.get(button.getTag());
            ItemCatalog catalog = ItemCatalog.INSTANCE;
            BuffInfo buff = (BuffInfo) catalog.getBuffDefs().get(button.getTag());
            // A slot is drawn only when both its bitmap and its catalog definition exist for the
            // tag; otherwise only the button itself appears.
            if (bitmap != null && buff != null) {
                String text = getContext().getString(buff.getAbility().getTitleRes());
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                // The baseline is 25 below the button's top plus one text height (30), which puts
                // the title 55 below the button's top.
                canvas.drawText(text, button.centerX(), button.top + 25.0F + descPaint.getTextSize(), descPaint);
                canvas.drawBitmap(bitmap, button.centerX() - (bitmap.getWidth() / 2), button.centerY() - (bitmap.getHeight() / 2), null);
                // For a percentage buff the bottom line reads, for example, "+20%"; for any other
                // buff it is a bare number such as "+20".
                suffix = buff.isPercent() ? "%" : "";
                canvas.drawText("+" + catalog.buffDuration(buff.getAbility()) + suffix, button.centerX(), button.bottom - 30.0F, descPaint);
                // The name goes 30 to the right of the button, and its baseline is moved down by
                // 0.35 of the 39 text size, about 13.7, so that the text looks centred on the
                // button.
                canvas.drawText(buff.getAbility().getName(), button.right + 30.0F, button.centerY() + (titlePaint.getTextSize() * 0.35F), titlePaint);
            }
        }
    }

    // Retries the rewarded ad flow; used after a failed load and after a buff is picked.
    public static final void reshowBuffAd(BuffPanel panel) {
        panel.showBuffAd();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Result handler for the rewarded-ad load. On success it hides loading and reports AdPlayBuff;
     * on failure it starts another attempt, which counts against the load limit.
     */
    private static final class RewardCallback extends Lambda implements Function1 {
        final BuffPanel panel;

        RewardCallback(BuffPanel buffPanel) {
            super(1);
            this.panel = buffPanel;
        }

        public void onResult(boolean success) {
            if (success) {
                this.panel.getRoot().getGameController().hideLoading();
                this.panel.getRoot().getGameController().sendAppEvent(EventCode.AdPlayBuff);
            } else {
                reshowBuffAd(this.panel);
            }
        }

        @Override
        public Object invoke(Object obj) {
            onResult(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Stands in for the boolean callback that handleTouch requires; the value it receives is
     * ignored.
     */
    private static final class NoOpBoolean extends Lambda implements Function1 {
        public static final NoOpBoolean INSTANCE = new NoOpBoolean();

        NoOpBoolean() {
            super(1);
        }

        public void onToggle(boolean value) {
        }

        @Override
        public Object invoke(Object obj) {
            onToggle(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Stands in for the no-argument callback passed to handleTouch in fourth position; it has no
     * effect.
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

    /**
     * The first handleTouch callback; it only asks the panel to redraw while the touch is in
     * progress.
     */
    private static final class RedrawAction extends Lambda implements Function0 {
        final BuffPanel panel;

        RedrawAction(BuffPanel buffPanel) {
            super(0);
            this.panel = buffPanel;
        }

        @Override
        public Object invoke() {
            onRedraw();
            return Unit.INSTANCE;
        }

        public void onRedraw() {
            this.panel.requestRedraw();
        }
    }

    /**
     * Runs when a slot is activated; it holds the button so that the tag is read when the slot is
     * tapped, not when the action is built.
     */
    private static final class BuffSelectAction extends Lambda implements Function0 {
        final ShapedButton2 button;
        final BuffPanel panel;

        BuffSelectAction(BuffPanel buffPanel, ShapedButton2 shapedButton2) {
            super(0);
            this.panel = buffPanel;
            this.button = shapedButton2;
        }

        @Override
        public Object invoke() {
            applyBuff();
            return Unit.INSTANCE;
        }

        /**
         * The tag is compared with the five known keys in turn, and the first match becomes the
         * buff ability. A tag that matches none of them leaves the ability unchanged, but the ad
         * request and the dismissal still happen.
         */
        public void applyBuff() {
            String str = this.button.getTag();
            BuffType buffType = BuffType.Power;
            if (Intrinsics.areEqual(str, buffType.getKey())) {
                Ad.INSTANCE.setBuffAbility(buffType);
            } else {
                BuffType buffType2 = BuffType.Stroke;
                if (Intrinsics.areEqual(str, buffType2.getKey())) {
                    Ad.INSTANCE.setBuffAbility(buffType2);
                } else {
                    BuffType buffType3 = BuffType.Time;
                    if (Intrinsics.areEqual(str, buffType3.getKey())) {
                        Ad.INSTANCE.setBuffAbility(buffType3);
                    } else {
                        BuffType buffType4 = BuffType.Mp;
                        if (Intrinsics.areEqual(str, buffType4.getKey())) {
                            Ad.INSTANCE.setBuffAbility(buffType4);
                        } else {
                            BuffType buffType5 = BuffType.Guidance;
                            if (Intrinsics.areEqual(str, buffType5.getKey())) {
                                Ad.INSTANCE.setBuffAbility(buffType5);
                            }
                        }
                    }
                }
            }
            // The ad request starts before the modal closes, so the panel and its root must still
            // be reachable when the call is made.
            BuffPanel.reshowBuffAd(this.panel);
            this.panel.getRoot().dismissTopModal();
        }
    }
}
