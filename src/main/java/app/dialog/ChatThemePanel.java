/*
 * Draws a chat panel 450 wide and 873 tall, with a row of tabs for the themes the user owns and
 * one full-width row for each ThemePackage below it. Tapping a tab stores that theme's ordinal in
 * GameState as the selected theme. onDraw highlights the tab whose ordinal matches, and only under
 * that tab does it draw the package rows, each with its cached chat image and its name from
 * ThemeCatalog. Tapping a package row dismisses the top modal and passes its ThemePackage to the
 * caller's sendMessage callback. All buttons are built once in the constructor and removed by
 * onReset.
 */
package app.dialog;

import chat.ChatMessage;
import chat.ThemeCatalog;
import chat.ThemePackage;
import kotlin.Unit;
import app.aim.GameState;
import app.battle.result.BitmapCache;
import app.overlay.ShapedButton;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.repository.firebase.model.User;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.style.ButtonColor;
import ui.button.BaseScreen;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatThemePanel extends BaseScreen {
    public static final Companion Companion = new Companion(null);

    /**
     * Receives the ThemePackage of a tapped package row after the top modal is dismissed;
     * SendMessageAction reaches it through getSendMessage.
     */
    private final Function1 sendMessage;
    /**
     * Fills the 94-high header strip behind the tabs.
     */
    private final Paint backgroundPaint;
    /**
     * Fills the selected tab's rectangle before the tab is drawn over it.
     */
    private final Paint selectedPaint;
    /**
     * Draws package names; its 45 text size also sets the baseline offset used in onDraw.
     */
    private final Paint textPaint;
    /**
     * Tabs in theme order, each tagged with its theme key so handlers can map it back with
     * ChatMessage.fromTag.
     */
    private final ArrayList themeButtons;
    /**
     * One row per ThemePackage in enum order; onDraw uses a row's position here as the index into
     * ThemeCatalog's package list for the selected theme.
     */
    private final ArrayList packageButtons;

    public ChatThemePanel(GameScene root, float left, float top, Function1 sendMessage) {
        // The size is fixed from the given corner, so left 100 and top 50 give the rectangle
        // 100,50 to 550,923.
        super(root, new RectF(left, top, left + 450.0f, top + 873.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(sendMessage, "sendMessage");
        this.sendMessage = sendMessage;
        Paint backgroundPaint = new Paint(1);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(-14539990);
        this.backgroundPaint = backgroundPaint;
        Paint selectedPaint = new Paint(1);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(-11008);
        this.selectedPaint = selectedPaint;
        Paint textPaint = new Paint(1);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(45.0f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(-657931);
        this.textPaint = textPaint;
        this.themeButtons = new ArrayList();
        this.packageButtons = new ArrayList();
        // Only owned themes get a tab; each tab keeps the slot of its theme's index.
        int i = 0;
        // If only the first and third themes are owned, the two tabs sit at left and left + 202,
        // and the second slot stays empty. Each tab's drawable is looked up by name from the theme
        // key.
        for (ChatMessage theme : ChatMessage.values()) {
            int i2 = i;
            int i3 = i + 1;
            // Comparing with true also treats a missing entry in the ownership map as not owned.
            if (Intrinsics.areEqual(User.INSTANCE.getChatTheme().get(theme.getKey()), true)) {
                ArrayList arrayList = this.themeButtons;
                ShapedButton2 it = new ShapedButton2(getContext(), getContext().getResources().getIdentifier("bt_modal_chat_theme_" + theme.getKey(), "drawable", getContext().getPackageName()), this.left + (i2 * 101.0f), this.top);
                it.setTag(theme.getKey());
                arrayList.add(it);
            }
            i = i3;
        }
        int i4 = 0;
        for (ThemePackage pack : ThemePackage.values()) {
            int i5 = i4;
            int i6 = i4 + 1;
            ArrayList arrayList2 = this.packageButtons;
            // Rows start below the 97-high tab band and step by 97 with a height of 90, which
            // leaves a 7-unit gap; row 2 spans top + 291 to top + 381 across the full width.
            ShapedButton it2 = new ShapedButton(this.left, this.top + 97.0f + (i5 * 97.0f), this.right, this.top + 97.0f + (i5 * 97.0f) + 90.0f, null, ButtonColor.DarkNavy, null, 80, null);
            it2.setTag(pack.getKey());
            arrayList2.add(it2);
            i4 = i6;
        }
    }

    public final Function1 getSendMessage() {
        return this.sendMessage;
    }

    @Override
    public void onReset() {
        super.onReset();
        for (Object it : this.themeButtons) {
            ((ShapedButton2) it).cancelAnimations();
        }
        this.themeButtons.clear();
        for (Object it2 : this.packageButtons) {
            ((ShapedButton) it2).cancelAnimations();
        }
        this.packageButtons.clear();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Tabs get the event first, then package rows, then BaseScreen. The first button whose
        // handleTouch returns true consumes the event and triggers a redraw.
        Iterator it2 = this.themeButtons.iterator();
        while (it2.hasNext()) {
            ShapedButton2 themeButton = (ShapedButton2) it2.next();
            final class ThemeDismissAction extends Lambda implements Function0 {
                ThemeDismissAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    ChatThemePanel.this.invalidate();
                }
            }
            // Each tab gets a redraw action, a ThemeApplyCallback bound to that tab which stores
            // its theme as selected, and two no-op actions.
            if (themeButton.handleTouch(event, new ThemeDismissAction(), new ThemeApplyCallback(themeButton), NoOpAction.INSTANCE, NoOpAction2.INSTANCE)) {
                invalidate();
                return true;
            }
        }
        Iterator it3 = this.packageButtons.iterator();
        while (it3.hasNext()) {
            ShapedButton packageButton = (ShapedButton) it3.next();
            final class PackageDismissAction extends Lambda implements Function0 {
                PackageDismissAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    ChatThemePanel.this.invalidate();
                }
            }
            // Closes the panel and sends the chosen package's message.
            final class SendMessageAction extends Lambda implements Function0 {
                SendMessageAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    // The modal is dismissed before anything is sent; a tag that maps to no
                    // ThemePackage still dismisses it but sends nothing.
                    ChatThemePanel.this.getRoot().dismissTopModal();
                    ThemePackage pack = ThemePackage.Companion.fromTag(packageButton.getTag());
                    if (pack != null) {
                        ChatThemePanel.this.getSendMessage().invoke(pack);
                    }
                }
            }
            // Rows get a redraw action, no-op callbacks and SendMessageAction. They are handled
            // here whether or not onDraw is currently showing them.
            if (packageButton.handleTouch(event, new PackageDismissAction(), NoOpBoolCallback.INSTANCE, NoOpAction3.INSTANCE, new SendMessageAction())) {
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The header strip is 94 high, just short of the 97 offset where the package rows begin.
        canvas.drawRect(this.left, this.top, this.right, this.top + 94.0f, this.backgroundPaint);
        int i = 0;
        for (Object item : this.themeButtons) {
            int index = i;
            int i2 = i + 1;
            // Guards the counter against int overflow once a list passes Integer.MAX_VALUE items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ShapedButton2 button = (ShapedButton2) item;
            ChatMessage message = ChatMessage.Companion.fromTag(button.getTag());
            // A tab counts as selected when its theme's ordinal equals GameState.getPocketedCount.
            // The fill goes first so the tab is painted on top of it.
            if (message != null && message.ordinal() == GameState.INSTANCE.getPocketedCount()) {
                canvas.drawRect(button, this.selectedPaint);
            }
            button.drawContent(canvas);
            if (message != null && message.ordinal() == GameState.INSTANCE.getPocketedCount()) {
                // Null when the catalog has no entry for this theme; the rows are then drawn
                // without an image or a name.
                List list = (List) ThemeCatalog.INSTANCE.getPackagesByMessage().get(message);
                int j = 0;
                for (Object packageItem : this.packageButtons) {
                    int packageIndex = j;
                    int i3 = j + 1;
                    if (packageIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    ShapedButton packageButton = (ShapedButton) packageItem;
                    packageButton.drawContent(canvas);
                    Bitmap bitmap = BitmapCache.INSTANCE.getChatImage(message.getKey(), packageButton.getTag());
                    // The image and label are skipped when either the cached image or the package
                    // list is missing.
                    if (bitmap != null && list != null) {
                        ThemePackage pack = (ThemePackage) list.get(packageIndex);
                        // The image is inset 7 from the row's left edge and centered vertically;
                        // its height is halved with integer division, so a 61-high image starts 30
                        // above the center.
                        canvas.drawBitmap(bitmap, packageButton.left + 7.0f, packageButton.centerY() - bitmap.getHeight() / 2, (Paint) null);
                        // Text starts at left + 111 (7 inset, 90 for the image, a 14 gap). The
                        // baseline sits 0.35 × 45 = 15.75 below the row's center, which roughly
                        // centers the glyphs.
                        canvas.drawText(pack.getDisplayName(), packageButton.left + 7.0f + 90.0f + 14.0f, packageButton.centerY() + (this.textPaint.getTextSize() * 0.35f), this.textPaint);
                    }
                    j = i3;
                }
            }
            i = i2;
        }
    }

    /**
     * Has no members; the marker constructor only delegates to the private one and is what creates
     * the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
