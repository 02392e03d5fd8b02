/*
 * Shows a shop panel, 858 by 467 and centered on the screen, with one button per chat theme in a
 * centered row. Themes the user does not own are dimmed and show a lock and a price of 3000 gold.
 * Tapping one checks the gold balance, then either shows a toast or opens a ConfirmDialog wired to
 * PurchaseAction and CancelPurchaseAction. Owned themes show only their name and ignore touches.
 * The gold, lock and icon bitmaps are decoded in onOpen and recycled in onRelease, so onDraw and
 * onRelease need onOpen to have run first.
 */
package app.dialog;

import chat.ChatMessage;
import kotlin.Unit;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.bitmap.TextFormatter;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import kotlin.jvm.functions.Function0;
import inventory.InventoryManager;
import inventory.ItemType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatThemeShop extends BaseScreen {
    public static final Companion Companion = new Companion(null);

    /**
     * Draws centered theme names, with the baseline 39 plus the text size below a button's top.
     */
    private final Paint titlePaint;
    /**
     * Draws left-aligned price text that starts at the button's horizontal center.
     */
    private final Paint pricePaint;
    /**
     * Fills the whole rectangle of each unowned theme's button to dim it.
     */
    private final Paint overlayPaint;
    /**
     * One button per ChatMessage in enum order, each tagged with its theme key; the tag is used to
     * look up ownership, the icon and the ChatMessage.
     */
    private final ArrayList shopButtons;
    /**
     * Maps each theme key to its icon bitmap; it is filled in onOpen and emptied in onRelease, so
     * it is empty before the first open.
     */
    private final Map themeIcons;
    /**
     * Set in onOpen; reading it before then throws UninitializedPropertyAccessException through
     * the Intrinsics checks.
     */
    private Bitmap goldImage;
    /**
     * Set in onOpen together with goldImage, and reading it earlier throws in the same way.
     */
    private Bitmap lockImage;

    public ChatThemeShop(GameScene root) {
        // Half-extents of 429 and 233.5 give an 858 by 467 rectangle around the screen's center.
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 429.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - 233.5f, ScreenBounds.SCREEN_BOUNDS.centerX() + 429.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + 233.5f));
        Intrinsics.checkNotNullParameter(root, "root");
        Paint titlePaint = new Paint(1);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(39.0f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(-663885);
        this.titlePaint = titlePaint;
        Paint pricePaint = new Paint(1);
        pricePaint.setAntiAlias(true);
        pricePaint.setTextSize(30.0f);
        pricePaint.setTextAlign(Paint.Align.LEFT);
        pricePaint.setColor(-657931);
        this.pricePaint = pricePaint;
        Paint overlayPaint = new Paint(1);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(-1728053248);
        overlayPaint.setStyle(Paint.Style.FILL);
        this.overlayPaint = overlayPaint;
        this.shopButtons = new ArrayList();
        this.themeIcons = new LinkedHashMap();
        // Each button gets a 286-wide slot, and the row is centered on the panel. With 3 themes
        // the row is 858 wide and starts at the panel's left edge; with 2 it is 572 wide and
        // starts 143 in from the left.
        float totalWidth = ((float) ChatMessage.values().length) * 286.0f;
        float startX = centerX() - (totalWidth / 2);
        int i = 0;
        for (ChatMessage message : ChatMessage.values()) {
            int i2 = i;
            i++;
            ArrayList arrayList = this.shopButtons;
            // Every button uses the same drawable, so themes differ only by their tag and their
            // icon.
            ShapedButton2 it = new ShapedButton2(getContext(), R.drawable.bt_modal_chat_theme, startX + (i2 * 286.0f), this.top);
            it.setTag(message.getKey());
            arrayList.add(it);
        }
    }

    @Override
    public void onReset() {
        // Stops the animations and empties the button list; only the constructor fills that list.
        super.onReset();
        for (ShapedButton2 it : (ArrayList<ShapedButton2>) this.shopButtons) {
            it.cancelAnimations();
        }
        this.shopButtons.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Falls back to BaseScreen only after every button has declined the event.
        Iterator it = this.shopButtons.iterator();
        while (true) {
            if (!it.hasNext()) {
                return super.onTouchEvent(event);
            }
            ShapedButton2 shopButton = (ShapedButton2) it.next();
            final class ShopDismissAction extends Lambda implements Function0 {
                ShopDismissAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    ChatThemeShop.this.invalidate();
                }
            }
            // Asks to buy the theme when the player has enough gold.
            final class PurchasePromptAction extends Lambda implements Function0 {
                PurchasePromptAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    // Checks against the same 3000 price that onDraw shows. The balance is checked
                    // only here, before the dialog opens.
                    if (InventoryManager.INSTANCE.getGold().getValue() < 3000L) {
                        Toast.makeText(ChatThemeShop.this.getContext(), GameMode.NotEnoughGold.localize(), 0).show();
                    } else {
                        ChatMessage message = ChatMessage.Companion.fromTag(shopButton.getTag());
                        if (message != null) {
                            // The localized template is filled with the theme name plus the
                            // package label, and with the formatted price plus the gold item's
                            // name.
                            String text = String.format(GameMode.ConfirmPurchase.localize(),
                                    Arrays.copyOf(new Object[]{message.getDisplayName() + " " + GameMode.Package.localize(),
                                    TextFormatter.shared.formatInt(3000) + " " + ItemType.Gold.getName()}, 2));
                            Intrinsics.checkNotNullExpressionValue(text, "format(...)");
                            // Splits on the literal two-character sequence backslash-n, not on a
                            // real newline; each piece becomes one line of the dialog.
                            List list = StringsKt.split(text, new String[]{"\\n"}, false, 0);
                            String[] lines = (String[]) ((Collection) list).toArray(new String[0]);
                            // PurchaseAction receives this shop and the chosen theme, and
                            // CancelPurchaseAction is the shared action that does nothing.
                            ChatThemeShop.this.getRoot()
                                    .showModal(new ConfirmDialog(ChatThemeShop.this.getRoot(),
                                    Arrays.copyOf(lines, lines.length),
                                    new PurchaseAction(ChatThemeShop.this, message), CancelPurchaseAction.INSTANCE));
                        }
                    }
                }
            }
            // Owned themes are skipped before handleTouch is called, so they never open a
            // purchase; comparing with true also treats a missing ownership entry as not owned.
            if (!Intrinsics.areEqual(User.INSTANCE.getChatTheme().get(shopButton.getTag()), true) && shopButton.handleTouch(event, new ShopDismissAction(), NoOpBoolCallback2.INSTANCE, NoOpAction4.INSTANCE, new PurchasePromptAction())) {
                invalidate();
                return true;
            }
        }
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // Each decode uses BitmapUtils' ARGB options, and a null result fails the not-null check
        // with an exception.
        Resources resources = getContext().getResources();
        BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_gold_deco, bitmapUtils.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
        this.goldImage = bitmap;
        Bitmap bitmap2 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_lock, bitmapUtils.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmap2, "decodeResource(...)");
        this.lockImage = bitmap2;
        // Each icon resource is found by name from its theme key, one map entry per theme, which
        // replaces any earlier bitmap stored under that key.
        for (ChatMessage message : ChatMessage.values()) {
            Map icons = this.themeIcons;
            String key = message.getKey();
            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(),
                    getContext().getResources().getIdentifier("ic_chat_theme_" + message.getKey(), "drawable", getContext().getPackageName()),
                    BitmapUtils.INSTANCE.getArgbOptions());
            Intrinsics.checkNotNullExpressionValue(icon, "decodeResource(...)");
            icons.put(key, icon);
        }
    }

    @Override
    public void onRelease() {
        // Reading goldImage or lockImage before onOpen throws. A bitmap that is already recycled
        // is skipped, so a second release does not recycle it again.
        super.onRelease();
        Bitmap bitmap = this.goldImage;
        Bitmap bitmap2 = null;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageGold");
            bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            Bitmap gold = this.goldImage;
            if (gold == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageGold");
                gold = null;
            }
            gold.recycle();
        }
        Bitmap bitmap3 = this.lockImage;
        if (bitmap3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLock");
            bitmap3 = null;
        }
        if (!bitmap3.isRecycled()) {
            Bitmap lock = this.lockImage;
            if (lock == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLock");
            } else {
                bitmap2 = lock;
            }
            bitmap2.recycle();
        }
        // The icons are recycled and the map is emptied, so the next onOpen decodes fresh bitmaps.
        for (Map.Entry entry : (Set<Map.Entry>) this.themeIcons.entrySet()) {
            Bitmap it = (Bitmap) entry.getValue();
            if (!it.isRecycled()) {
                it.recycle();
            }
        }
        this.themeIcons.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // BaseScreen draws first; each button follows with its icon and, if the theme is not
        // owned, the overlay on top.
        super.onDraw(canvas);
        for (ShapedButton2 it : (ArrayList<ShapedButton2>) this.shopButtons) {
            it.drawContent(canvas);
            Bitmap themeIcon = (Bitmap) this.themeIcons.get(it.getTag());
            if (themeIcon != null) {
                // Centers the icon on the button; the width and height are halved with integer
                // division.
                canvas.drawBitmap(themeIcon, it.centerX() - themeIcon.getWidth() / 2, it.centerY() - themeIcon.getHeight() / 2, (Paint) null);
            }
            ChatMessage message = ChatMessage.Companion.fromTag(it.getTag());
            // Themes not owned yet are dimmed and show the lock and the price.
            if (!Intrinsics.areEqual(User.INSTANCE.getChatTheme().get(it.getTag()), true)) {
                canvas.drawRect(it, this.overlayPaint);
                if (message != null) {
                    // For a button whose top is 100, the name's baseline lands at 100 + 39 + 39 =
                    // 178.
                    canvas.drawText(message.getDisplayName(), it.centerX(), it.top + 39.0f + this.titlePaint.getTextSize(), this.titlePaint);
                }
                Bitmap bitmap = this.lockImage;
                if (bitmap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                    bitmap = null;
                }
                float f = it.centerX();
                Bitmap bitmap2 = this.lockImage;
                if (bitmap2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                    bitmap2 = null;
                }
                // Centers the lock on the button, both ways.
                float f2 = f - bitmap2.getWidth() / 2;
                float f3 = it.centerY();
                Bitmap bitmap3 = this.lockImage;
                if (bitmap3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageLock");
                    bitmap3 = null;
                }
                canvas.drawBitmap(bitmap, f2, f3 - bitmap3.getHeight() / 2, (Paint) null);
                Bitmap bitmap4 = this.goldImage;
                if (bitmap4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageGold");
                    bitmap4 = null;
                }
                float f4 = it.centerX() - 12.0f;
                Bitmap bitmap5 = this.goldImage;
                if (bitmap5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageGold");
                    bitmap5 = null;
                }
                // Places the gold icon's right edge 12 left of the center and its bottom 39 above
                // the button's bottom, just left of the price text, which starts at the center.
                float f5 = f4 - ((float) bitmap5.getWidth());
                float f6 = it.bottom - 39.0f;
                Bitmap bitmap6 = this.goldImage;
                if (bitmap6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageGold");
                    bitmap6 = null;
                }
                canvas.drawBitmap(bitmap4, f5, f6 - ((float) bitmap6.getHeight()), (Paint) null);
                // The price baseline sits 48 above the bottom, 9 higher than the bottom of the
                // gold icon.
                canvas.drawText(TextFormatter.shared.formatInt(3000), it.centerX(), it.bottom - 48.0f, this.pricePaint);
            } else if (message != null) {
                // Owned themes get only their name, in the same position.
                canvas.drawText(message.getDisplayName(), it.centerX(), it.top + 39.0f + this.titlePaint.getTextSize(), this.titlePaint);
            }
        }
    }

    /**
     * Has no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
