/*
 * Shows the inventory grid with each slot's icon, name and count, and lets the player pick one
 * slot's item and add or remove it in fixed amounts through six buttons in a row below the grid.
 * Two fields carry the choice: a grid tap in onTouchEvent rewrites selected and step and relabels
 * the buttons, the button callbacks read both fields when they call InventoryManager, and onDraw
 * outlines the selected slot. The screen starts on gold with a step of 1,000. The constructor
 * reads the grid slots from InventoryManager to place the buttons, so the grid must already hold
 * at least one slot when the screen is built.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.battle.result.BitmapCache;
import app.billiards.reward.ItemCatalog;
import app.bitmap.TextFormatter;
import app.overlay.BadgeItem;
import app.overlay.ListItemEvent;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import inventory.InventoryManager;
import inventory.ItemData;
import inventory.ItemType;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

import java.util.List;

/**
 * Each button's amount is step times 1, 10 or 100, so the "1k", "10k" and "100k" names match the
 * labels only while gold is selected.
 */
public final class TradeScreen extends BaseScreen {
    private final ShapedButton minus100kButton;
    private final ShapedButton minus10kButton;
    private final ShapedButton minus1kButton;
    private final ShapedButton plus1kButton;
    private final ShapedButton plus10kButton;
    private final ShapedButton plus100kButton;
    private final Paint labelPaint;
    private final Paint valuePaint;
    private final Paint borderPaint;
    /**
     * Item the buttons act on; onDraw compares it with each slot's item by equals to decide which
     * slot gets the border.
     */
    private ItemData selected;
    /**
     * Base amount for the two innermost buttons; the middle pair uses 10 times it and the outer
     * pair 100 times. With gold's 1,000 the outer buttons move 100,000.
     */
    private long step;

    public TradeScreen(GameScene root) {
        // Starts as the full 1080 by 1920 area; the bottom edge is pulled up further down once the
        // grid's extent is known.
        super(root, new RectF(0.0f, 0.0f, 1080.0f, 1920.0f));

        BadgeItem last;

        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(18.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-663885);
        this.labelPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTextSize(34.0f);
        paint2.setTextAlign(Paint.Align.RIGHT);
        paint2.setColor(-657931);
        this.valuePaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setAntiAlias(true);
        paint3.setColor(-8388864);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(3.0f);
        this.borderPaint = paint3;
        // The screen must start with a real item selected, so a catalog without a gold definition
        // stops construction with an IllegalStateException rather than leaving selected null.
        ItemData resolved = ItemCatalog.INSTANCE.getItemDefs().get(ItemType.Gold.getKey());
        if (resolved == null) {
            throw new IllegalStateException("");
        }
        this.selected = resolved;
        // This matches the step chosen for gold in the slot-selection callback, so the hard-coded
        // starting labels such as "-100,000" agree with 100 * step.
        this.step = 1000L;
        List<BadgeItem> list = InventoryManager.INSTANCE.getGridSlots();
        // Kotlin's last() throws NoSuchElementException on an empty list, so an empty grid fails
        // here; its bottom edge anchors the button row.
        last = CollectionsKt.last(list);
        float top = last.bottom;
        // The screen ends just below the button row, which sits under the last grid slot
        set(this.left, this.top, this.right, top + 100.0f);
        // Six buttons share one row from top + 10 to top + 90. The outer two are 170 wide and the
        // inner four 120 wide, with 10-unit gaps, spanning x from 30 to 900.
        this.minus100kButton = new ShapedButton(30.0f, top + 10.0f, 200.0f, top + 90.0f, "-100,000", null, null, 96, null);
        this.minus10kButton = new ShapedButton(210.0f, top + 10.0f, 330.0f, top + 90.0f, "-10,000", null, null, 96, null);
        this.minus1kButton = new ShapedButton(340.0f, top + 10.0f, 460.0f, top + 90.0f, "-1,000", null, null, 96, null);
        this.plus1kButton = new ShapedButton(470.0f, top + 10.0f, 590.0f, top + 90.0f, "+1,000", null, null, 96, null);
        this.plus10kButton = new ShapedButton(600.0f, top + 10.0f, 720.0f, top + 90.0f, "+10,000", null, null, 96, null);
        this.plus100kButton = new ShapedButton(730.0f, top + 10.0f, 900.0f, top + 90.0f, "+100,000", null, null, 96, null);
    }

    @Override
    public void onReset() {
        // Any button animation still running is stopped so a reopened screen does not show a
        // half-finished press.
        super.onReset();
        this.minus100kButton.cancelAnimations();
        this.minus10kButton.cancelAnimations();
        this.minus1kButton.cancelAnimations();
        this.plus1kButton.cancelAnimations();
        this.plus10kButton.cancelAnimations();
        this.plus100kButton.cancelAnimations();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Buttons are tried before grid slots and the first handler that returns true ends the
        // method, so a touch never reaches both a button and a slot. Only the fourth callback
        // changes the inventory; the first just redraws.
        if (this.minus100kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // selected and step are read when this callback runs, not when the touch began, so
                // a selection made in between changes the amount. With step 1,000 this removes
                // 100,000 of the selected item.
                InventoryManager.INSTANCE.consumeItem(selected.getItem(), 100 * step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    // The Boolean result is ignored: the screen redraws whether or not the removal
                    // succeeded, so the count shown always comes from the inventory.
                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            // A handled touch redraws at once to show the button's pressed state, even before the
            // inventory reports back.
            invalidate();
            return true;
        }
        if (this.minus10kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // Removes 10 * step, which is 10,000 for gold, 100 for a piece item and 10 for
                // anything else.
                InventoryManager.INSTANCE.consumeItem(selected.getItem(), 10 * step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            invalidate();
            return true;
        }
        if (this.minus1kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // The smallest removal, exactly one step.
                InventoryManager.INSTANCE.consumeItem(selected.getItem(), step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            invalidate();
            return true;
        }
        if (this.plus1kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // Adds the same amounts the minus buttons remove; as there, the callback only
                // redraws and ignores its Boolean.
                InventoryManager.INSTANCE.grantItem(selected.getItem(), step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            invalidate();
            return true;
        }
        if (this.plus10kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // Adds 10 * step, so 10,000 for gold.
                InventoryManager.INSTANCE.grantItem(selected.getItem(), 10 * step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            invalidate();
            return true;
        }
        if (this.plus100kButton.handleTouch(ev, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                invalidate();
            }
        }, new Function1() {

            public Object invoke(Object p1) {
                accept((Boolean) p1);
                return Unit.INSTANCE;
            }

            public final void accept(boolean it) {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {

            }
        }, new Function0() {
            public Object invoke() {
                perform();
                return Unit.INSTANCE;
            }

            public final void perform() {
                // Largest addition: 100 * step, which is 100,000 for gold, 1,000 for a piece item
                // and 100 for anything else.
                InventoryManager.INSTANCE.grantItem(selected.getItem(), 100 * step, new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        accept((Boolean) p1);
                        return Unit.INSTANCE;
                    }

                    public final void accept(boolean unused) {

                        invalidate();
                    }
                });
            }
        })) {
            invalidate();
            return true;
        }
        // The grid is fetched from InventoryManager on every touch, so slot changes made elsewhere
        // are seen here without any copy kept on this screen.
        for (BadgeItem t : InventoryManager.INSTANCE.getGridSlots()) {

            final BadgeItem it2 = t;
            BadgeItem it3 = it2;
            // As with the buttons, only the fourth callback acts; a slot that reports the touch as
            // handled ends the search even when the slot is empty.
            if (it3.onTouch(ev, new Function0() {
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }

                public final void perform() {
                    invalidate();
                }
            }, new Function1() {

                public Object invoke(Object p1) {
                    accept((ListItemEvent) p1);
                    return Unit.INSTANCE;
                }

                public final void accept(ListItemEvent it) {
                }
            }, new Function0() {
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }

                public final void perform() {

                }
            }, new Function1() {

                public Object invoke(Object p1) {
                    accept((ListItemEvent) p1);
                    return Unit.INSTANCE;
                }

                public final void accept(ListItemEvent it) {
                    // Empty slots leave the current selection, step and labels as they were.
                    if (it2.getItem() != null) {

                        selected = it2.getItem();

                        // Gold moves in thousands, pieces in tens, anything else one at a time
                        step = selected.getItem() == ItemType.Gold ? 1000L : (selected.getItem() == ItemType.RedStonePiece || selected.getItem() == ItemType.YellowStonePiece || selected.getItem() == ItemType.GreenStonePiece || selected.getItem() == ItemType.BlueStonePiece || selected.getItem() == ItemType.PurpleStonePiece || selected.getItem() == ItemType.DiamondPiece || selected.getItem() == ItemType.CuePiece || selected.getItem() == ItemType.ChalkPiece) ? 10L : 1L;
                        // Labels are rebuilt from the new step. For a piece item with step 10 the
                        // row reads -1,000, -100, -10, +10, +100, +1,000 (as formatted by
                        // TextFormatter); for step 1 it reads -100, -10, -1, +1, +10, +100.
                        minus100kButton.setText("-" + TextFormatter.shared.formatLong(100 * step));
                        minus10kButton.setText("-" + TextFormatter.shared.formatLong(10 * step));
                        minus1kButton.setText("-" + TextFormatter.shared.formatLong(step));
                        plus1kButton.setText("+" + TextFormatter.shared.formatLong(step));
                        plus10kButton.setText("+" + TextFormatter.shared.formatLong(10 * step));
                        plus100kButton.setText("+" + TextFormatter.shared.formatLong(100 * step));
                    }
                }
            })) {
                invalidate();
                return true;
            }
        }
        // Touches that hit no button and no slot fall through to the base screen.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base screen is drawn first, so slots, counts and buttons appear on top of it.
        super.onDraw(canvas);

        for (BadgeItem t : InventoryManager.INSTANCE.getGridSlots()) {

            final BadgeItem it = t;
            // Empty slots draw nothing at all, not even a border.
            if (it.getItem() != null) {
                BitmapCache bitmapCache = BitmapCache.INSTANCE;
                ItemData item = it.getItem();
                Intrinsics.checkNotNull(item);
                Bitmap itemBitmap = bitmapCache.getItemImage(item);
                if (itemBitmap != null) {
                    // The bitmap is centred by offsetting half its size from the slot centre; the
                    // halves use integer division, so an odd size rounds down by half a pixel.
                    canvas.drawBitmap(itemBitmap, it.centerX() - (itemBitmap.getWidth() / 2), it.centerY() - (itemBitmap.getHeight() / 2), null);
                }

                String nameText = it.getItem() == null ? null : it.getItem().getItem().getName();
                Intrinsics.checkNotNull(nameText);
                // The baseline sits one text size below the slot's top edge, so the centred name
                // falls inside the slot rather than above it.
                canvas.drawText(String.valueOf(nameText), it.centerX(), (it.top + this.labelPaint.getTextSize()), this.labelPaint);

                InventoryManager inventoryManager = InventoryManager.INSTANCE;
                Intrinsics.checkNotNull(it.getItem() == null ? null : it.getItem().getItem());
                long count = inventoryManager.getItemCount(it.getItem() == null ? null : it.getItem().getItem());

                // Gold counts are shown in thousands with a "K" suffix, truncated by integer
                // division: a count of 2,500 gives formatLong(2) followed by "K". Every other item
                // shows its full count.
                String countText = it.getItem() == null ?
                        TextFormatter.shared.formatLong(count)
                        : it.getItem().getItem() == ItemType.Gold ?
                        (TextFormatter.shared.formatLong((count / 1000)) + "K")
                        : TextFormatter.shared.formatLong(count);

                // valuePaint is right-aligned, so the count ends 12 units in from the slot's right
                // edge and its baseline sits 12 units above the bottom.
                canvas.drawText(String.valueOf(countText), (it.right - 12.0f), (it.bottom - 12.0f), this.valuePaint);
                if (Intrinsics.areEqual(it.getItem(), this.selected)) {
                    // The slot rectangle itself is stroked 3 units wide to mark the selection.
                    canvas.drawRect(it, this.borderPaint);
                }
            }
        }
        // Buttons are drawn after the grid, so they stay on top if they overlap a slot.
        this.minus100kButton.drawContent(canvas);
        this.minus10kButton.drawContent(canvas);
        this.minus1kButton.drawContent(canvas);
        this.plus1kButton.drawContent(canvas);
        this.plus10kButton.drawContent(canvas);
        this.plus100kButton.drawContent(canvas);
    }
}
