package app.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.battle.result.AdUnit;
import app.battle.result.BitmapCache;
import app.battle.result.EventCode;
import app.battle.result.GameMode;
import app.battle.result.ProtocolHandler;
import app.battle.result.RarityColors;
import app.bitmap.BitmapUtils;
import app.billiards.reward.BoxRotation;
import app.game.view.Screen;
import inventory.ItemType;
import app.overlay.ShapedButton2;
import app.battle.result.GlobalSettings;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import com.calvania.realbilliards.battle.repository.firebase.model.StateAd;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.firestore.ListenerRegistration;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

/**
 * Full-width screen 1460 tall, centred vertically. It shows the box sequence as a five-column grid
 * with finished steps dimmed, a magic box card below it, and a button that requests a rewarded ad.
 */
public final class MagicBoxScreen extends BaseScreen {
    /**
     * Static entry used by the nested callback classes to reach the private showRewardAd.
     */
    public static final void requestRewardAd(MagicBoxScreen $this) {
        $this.showRewardAd();
    }

    private Bitmap imageLogo;
    private Bitmap imageAd;
    private Bitmap imageCompleted;

    public static final ShapedButton2 getAdButton(MagicBoxScreen $this) {
        return $this.adButton;
    }

    private Paint cardBackground;
    private final Paint cardBorder;
    private final Paint numberPaint;
    private final Paint labelPaint;
    private final Paint plusPaint;
    private final Paint completedPaint;
    private final ShapedButton2 adButton;
    private final ProtocolHandler session;
    private int adLoadCount;
    private ListenerRegistration registration;

    public MagicBoxScreen(GameScene root) {
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.left, ScreenBounds.SCREEN_BOUNDS.centerY() - 730.0f, ScreenBounds.SCREEN_BOUNDS.right, ScreenBounds.SCREEN_BOUNDS.centerY() + 730.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Paint p = new Paint(1);
        p.setStyle(Paint.Style.FILL);
        p.setColor(-13156280);
        p.setShadowLayer(7.0f, 0.0f, 0.0f, -16777216);
        this.cardBackground = p;
        Paint cardBorder = new Paint(1);
        cardBorder.setAntiAlias(true);
        cardBorder.setStyle(Paint.Style.STROKE);
        cardBorder.setStrokeWidth(3.0f);
        cardBorder.setColor(-7876870);
        cardBorder.setShadowLayer(7.0f, 0.0f, 0.0f, -16777216);
        this.cardBorder = cardBorder;
        Paint p2 = new Paint(1);
        p2.setAntiAlias(true);
        p2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        p2.setTextSize(39.0f);
        p2.setTextAlign(Paint.Align.CENTER);
        p2.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
        this.numberPaint = p2;
        Paint labelPaint = new Paint(1);
        labelPaint.setAntiAlias(true);
        // Korean labels use a larger text size, 25 instead of 21.
        labelPaint.setTextSize(Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? 25.0f : 21.0f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(-663885);
        this.labelPaint = labelPaint;
        Paint plusPaint = new Paint(1);
        plusPaint.setAntiAlias(true);
        plusPaint.setTextSize(90.0f);
        plusPaint.setTextAlign(Paint.Align.CENTER);
        plusPaint.setColor(-1);
        this.plusPaint = plusPaint;
        Paint completedPaint = new Paint(1);
        completedPaint.setAntiAlias(true);
        completedPaint.setColor(-1156048609);
        completedPaint.setStyle(Paint.Style.FILL);
        this.completedPaint = completedPaint;
        ShapedButton2 adButton = new ShapedButton2(getContext(), 2131165298, centerX() - 183.0f, bottom - 120.0f);
        adButton.setText(GameMode.EarnAfterAd.localize());
        this.adButton = adButton;
        this.session = root.getGameController();
        setBackgroundColor(-14539990);
    }

    // Retries loading the rewarded ad while the load limit allows; otherwise falls back to the show-earn event.
    private final void showRewardAd() {
        // Loading is tried only at user level 3 or above and while adLoadCount is below the limit
        // from StateAd. Each try counts once, so the failure path below retries at most the
        // remaining number of times, and once the limit is hit the else branch runs. The count
        // belongs to this screen instance.
        if (User.INSTANCE.level() >= 3 && this.adLoadCount < StateAd.INSTANCE.getMaxLoadCount()) {
            this.adLoadCount++;
            // The loading indicator shown here is hidden either on a successful load or in the
            // fallback branch. A failed load keeps it up while retrying.
            getRoot().getGameControllerValue().showLoading(Screen.Ad, 30000L);
            final class AdLoadedCallback extends Lambda implements Function1 {
                AdLoadedCallback() {
                    super(1);
                }

                public final void onLoaded(boolean loaded) {
                    if (loaded) {
                        MagicBoxScreen.this.getRoot().getGameController().hideLoading();
                        MagicBoxScreen.this.getRoot().getGameController().sendAppEvent(EventCode.AdPlayEarn);
                    } else {
                        MagicBoxScreen.requestRewardAd(MagicBoxScreen.this);
                    }
                }

                @Override
                public Object invoke(Object obj) {
                    onLoaded((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }
            Ad.INSTANCE.loadRewardedAd(getContext(), AdUnit.EarnRewarded, new AdLoadedCallback());
        } else {
            getRoot().getGameController().hideLoading();
            getRoot().getGameController().sendAppEvent(EventCode.AdShowEarn);
        }
    }

    /**
     * Draws one 146 square card with the item icon and its name below, plus a "+" centred 73 left
     * of the card. Nothing is drawn when no icon is cached for the type.
     */
    private final void drawMagicBox(Canvas canvas, ItemType type, float x, float y) {
        Bitmap icon = (Bitmap) BitmapCache.INSTANCE.getItemImages().get(type.getKey());
        if (icon == null) {
            return;
        }
        float w = 146.0f;
        float h = 146.0f;
        canvas.drawRect(x, y, x + w, y + h, this.cardBackground);
        canvas.drawBitmap(icon, x, y, null);
        // setColor also replaces alpha, so any half alpha left over from dimmed grid cells is
        // cleared here.
        this.labelPaint.setColor(RarityColors.INSTANCE.getColor(ItemType.NormalMagicBox));
        canvas.drawText(type.getName(), x + 73.0f, y + h + 12.0f + this.labelPaint.getTextSize(), this.labelPaint);
        // The 0.35 text-size offset puts the size-90 "+" near the card's vertical middle: its
        // baseline is at y + 73 + 31.5.
        canvas.drawText("+", x - 73.0f, y + 73.0f + (this.plusPaint.getTextSize() * 0.35f), this.plusPaint);
    }

    /**
     * The listener is removed only if one was registered.
     */
    @Override
    public void onReset() {
        super.onReset();
        ListenerRegistration listenerRegistration = this.registration;
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
        this.adButton.cancelAnimations();
    }

    /**
     * The three bitmaps are decoded on every entry and recycled in onExit, so onDraw and onExit
     * rely on onEnter having run first. A null decode result throws here.
     */
    @Override
    public void onOpen() {
        super.onOpen();
        Resources resources = getContext().getResources();
        BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
        Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(resources, 2131165343, bitmapUtils.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmapDecodeResource, "decodeResource(...)");
        this.imageLogo = bitmapDecodeResource;
        Bitmap bitmapDecodeResource2 = BitmapFactory.decodeResource(getContext().getResources(), 2131165332, bitmapUtils.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmapDecodeResource2, "decodeResource(...)");
        this.imageAd = bitmapDecodeResource2;
        Bitmap bitmapDecodeResource3 = BitmapFactory.decodeResource(getContext().getResources(), 2131165640, bitmapUtils.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmapDecodeResource3, "decodeResource(...)");
        this.imageCompleted = bitmapDecodeResource3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        final class CloseAction extends Lambda implements Function0 {
            CloseAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                MagicBoxScreen.this.invalidate();
            }
        }
        final class ClaimAction extends Lambda implements Function0 {
            ClaimAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                MagicBoxScreen.getAdButton(MagicBoxScreen.this).setLocked(true);
                MagicBoxScreen.requestRewardAd(MagicBoxScreen.this);
                MagicBoxScreen.this.getRoot().dismissTopModal();
            }
        }
        // ClaimAction locks the button, starts the ad request and dismisses the screen, in that
        // order.
        if (this.adButton.handleTouch(event, new CloseAction(), NoopBoolean.INSTANCE, NoopAction.INSTANCE, new ClaimAction())) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Recycles each bitmap unless it is already recycled, so a repeated exit does not recycle
     * twice. Reaching here before onEnter throws UninitializedPropertyAccessException.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        Bitmap current = this.imageLogo;
        Bitmap bitmap = null;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            current = null;
        }
        if (!current.isRecycled()) {
            Bitmap logoImage = this.imageLogo;
            if (logoImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
                logoImage = null;
            }
            logoImage.recycle();
        }
        current = this.imageAd;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageAd");
            current = null;
        }
        if (!current.isRecycled()) {
            Bitmap adImage = this.imageAd;
            if (adImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageAd");
                adImage = null;
            }
            adImage.recycle();
        }
        current = this.imageCompleted;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
            current = null;
        }
        if (!current.isRecycled()) {
            Bitmap completedImage = this.imageCompleted;
            if (completedImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
            } else {
                bitmap = completedImage;
            }
            bitmap.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Bitmap bitmap = this.imageLogo;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        float centerX = centerX();
        Bitmap bitmap2 = this.imageLogo;
        if (bitmap2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap2 = null;
        }
        // Logo and ad image are both drawn 30 below top, with the ad image drawn over the logo.
        canvas.drawBitmap(bitmap, centerX - (bitmap2.getWidth() / 2), this.top + 30, null);
        Bitmap bitmap3 = this.imageAd;
        if (bitmap3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageAd");
            bitmap3 = null;
        }
        float centerX2 = centerX();
        Bitmap bitmap4 = this.imageLogo;
        if (bitmap4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap4 = null;
        }
        canvas.drawBitmap(bitmap3, centerX2 - (bitmap4.getWidth() / 2), this.top + 30.0f, null);
        // Five-column grid: width 5*146 + 4*70 = 1010, height 3*146 + 2*120 = 678, centred and
        // then lifted 100. Cell 7 sits in column 2, row 1, at startX + 432 and startY + 166.
        float iconSize = 146.0f;
        float itemSpacing = 70.0f;
        float gridWidth = (5 * iconSize) + (4 * itemSpacing);
        float gridHeight = (3 * iconSize) + (2 * 120.0f);
        float startX = centerX() - (gridWidth / 2.0f);
        float startY = centerY() - (gridHeight / 2.0f);
        int index = 0;
        // The index advances even when an icon is missing, so a missing icon leaves a gap instead
        // of shifting later cells.
        for (ItemType type : BoxRotation.INSTANCE.getBoxSequence()) {
            float x2;
            float y2;
            int i = index;
            index++;
            Bitmap icon = (Bitmap) BitmapCache.INSTANCE.getItemImages().get(type.getKey());
            if (icon != null) {
                float f = startX;
                float x = f + ((i % 5) * (iconSize + itemSpacing));
                float f2 = startY;
                float y = f2 + ((i / 5) * (iconSize + 120.0f)) - 100.0f;
                x2 = x + iconSize;
                y2 = y + iconSize;
                canvas.drawRect(x, y, x2, y2, this.cardBackground);
                canvas.drawBitmap(icon, x, y, null);
                // Cells before rotationIndex count as finished: they get a dark overlay, a centred
                // check image and half-alpha text.
                if (i < BoxRotation.INSTANCE.rotationIndex()) {
                    canvas.drawRect(x, y, x2, y2, this.completedPaint);
                    Bitmap bitmap5 = this.imageCompleted;
                    if (bitmap5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                        bitmap5 = null;
                    }
                    float f3 = x + 73.0f;
                    Bitmap bitmap6 = this.imageCompleted;
                    if (bitmap6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                        bitmap6 = null;
                    }
                    float checkLeft = f3 - (bitmap6.getWidth() / 2);
                    float f4 = y + 73.0f;
                    Bitmap bitmap7 = this.imageCompleted;
                    if (bitmap7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
                        bitmap7 = null;
                    }
                    canvas.drawBitmap(bitmap5, checkLeft, f4 - (bitmap7.getHeight() / 2), null);
                    this.numberPaint.setAlpha(128);
                    this.labelPaint.setAlpha(128);
                }
                // The last column of each row uses its own number colour. Because setColor also
                // resets alpha, the half alpha for finished cells is applied again after it.
                if ((i % 5) == 4) {
                    this.numberPaint.setColor(-10496);
                } else {
                    this.numberPaint.setColor(-2968436);
                }
                if (i < BoxRotation.INSTANCE.rotationIndex()) {
                    this.numberPaint.setAlpha(128);
                }
                // Step numbers shown are 1-based.
                String label = String.valueOf(i + 1);
                canvas.drawText(label, x + 73.0f, y - 12.0f, this.numberPaint);
                // Colour is set first and half alpha after it, for the same reason as the number
                // paint.
                this.labelPaint.setColor(RarityColors.INSTANCE.getColor(type));
                if (i < BoxRotation.INSTANCE.rotationIndex()) {
                    this.labelPaint.setAlpha(128);
                }
                canvas.drawText(type.getName(), x + 73.0f, y + iconSize + 12.0f + this.labelPaint.getTextSize(), this.labelPaint);
                // Only the current step, where the index equals rotationIndex, gets the border.
                if (i == BoxRotation.INSTANCE.rotationIndex()) {
                    canvas.drawRect(x, y, x2, y2, this.cardBorder);
                }
            }
        }
        // The card is centred horizontally (146 wide), with its top at centerY + 365.
        drawMagicBox(canvas, ItemType.NormalMagicBox, centerX() - 73.0f, centerY() + ((5 * iconSize) / 2.0f));
        this.adButton.drawContent(canvas);
    }

    static final class NoopAction extends Lambda implements Function0 {
        public static final NoopAction INSTANCE = new NoopAction();

        NoopAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }

        public final void run() {
        }
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    static final class NoopBoolean extends Lambda implements Function1 {
        public static final NoopBoolean INSTANCE = new NoopBoolean();

        NoopBoolean() {
            super(1);
        }

        public final void invoke(boolean it) {
        }

        @Override
        public Object invoke(Object obj) {
            invoke(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }
}
