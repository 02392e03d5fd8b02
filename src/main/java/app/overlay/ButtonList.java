/*
 * A rectangle that acts as a list tile: it keeps buttons placed relative to its own corner, draws
 * a background and then the buttons, and turns touch events into down, move and up callbacks. For
 * each touch the buttons are asked first, in list order, and the first one that handles it ends
 * the routing; otherwise the tile reports the touch for itself with a ListItemEvent. The pressed
 * flag ties one gesture together, since only a down inside the bounds lets later moves and ups
 * through.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ui.button.AnimatedRectButton;

/**
 * Rectangular list item that holds buttons, draws them and routes touches to them.
 */
public abstract class ButtonList extends RectF {
  public static final ButtonListCompanion Companion = new ButtonListCompanion();

  /**
   * Set by a down inside the bounds; cleared on up, on the next down, or when a move leaves the
   * bounds.
   */
  private boolean pressed;
  
  private Paint backgroundPaint;

  private final LinkedList<AnimatedRectButton> buttons;

  public ButtonList() {
    this(0, 0, 160, 160);
  }

  public ButtonList(float left, float top) {
    // The two fixed values are absolute edges, not a size: ButtonList(100, 40) spans 100 to 160
    // across and 40 to 160 down.
    this(left, top, 160, 160);
  }

  public ButtonList(float left, float top, float right, float bottom) {
    super(left, top, right, bottom);
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(0xFF2F4F4F);
    backgroundPaint.setShadowLayer(7, 0, 3, 0xFF000000);
    buttons = new LinkedList();
  }

  public final void addButton(AnimatedRectButton button) {
    // Button coordinates count as relative to the tile, so a button at (10, 10) added to a tile at
    // (200, 0) ends at (210, 10); adding it twice offsets it twice.
    button.offsetBy(left, top);
    buttons.add(button);
  }

  /**
   * For ShapedButton2, cancelAnimations also recycles its bitmaps.
   */
  public void releaseButtons() {
    for (final var button: buttons) {
      button.cancelAnimations();
    }
  }

  /**
   * Hands out the internal list itself, so changes to it alter what is drawn and what receives
   * touches.
   */
  public final LinkedList getButtons() {
    return buttons;
  }

  public final void moveBy(float dx, float dy) {
    if (dx != 0) {
      left += dx;
      right += dx;
    }
    if (dy != 0) {
      top += dy;
      bottom += dy;
    }
    for (final var button : buttons) {
      button.offsetBy(dx, dy);
    }
  }

  /**
   * Lets the contained buttons handle the touch first; otherwise reports it for the whole item.
   */
  public boolean onTouch(MotionEvent event,
                         final Function0 draw,
                         Function1 down,
                         Function0 move,
                         Function1 up) {
    // getAction is not masked, so multi-touch actions that carry a pointer index reach the default
    // branch and are not handled.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Cleared first so that a press left over from a gesture that ended without an up cannot
        // carry over.
        pressed = false;
        if (contains(event.getX(), event.getY())) {
          pressed = true;

          for (final var button : buttons) {
            // Each button gets the redraw callback and a down callback that reports both this tile
            // and the button; its other two callbacks do nothing.
            if (button.handleTouch(event,
                () -> { draw.invoke(); return Unit.INSTANCE; },
                t -> { down.invoke(new ListItemEvent(this, button)); return Unit.INSTANCE; },
                NoopActionA.INSTANCE,
                NoopActionB.INSTANCE
            )) {
              return true;
            }
          }

          // No button took the press, so the tile reports it with a null button.
          down.invoke(new ListItemEvent(this));
          return true;
        }
        return false;
      case MotionEvent.ACTION_UP:
        if (pressed) {
          pressed = false;
          // A release outside the bounds reports nothing but still consumes the up.
          if (contains(event.getX(), event.getY())) {
            for (final var button : buttons) {
              if (button.handleTouch(event,
                  () -> { draw.invoke(); return Unit.INSTANCE; },
                  NoopHandlerB.INSTANCE,
                  NoopActionE.INSTANCE,
                  () -> { up.invoke(new ListItemEvent(this, button)); return Unit.INSTANCE; }
              )) {
                return true;
              }
            }
            up.invoke(new ListItemEvent(this));
          }
          return true;
        }
        return false;
      case MotionEvent.ACTION_MOVE:
        if (pressed) {
          // Buttons see moves with only redraw wired; when one handles a move, the bounds check is
          // skipped and pressed stays as it was.
          for (final var button : buttons) {
            if (button.handleTouch(event,
                () -> { draw.invoke(); return Unit.INSTANCE; },
                NoopHandlerA.INSTANCE,
                NoopActionC.INSTANCE,
                NoopActionD.INSTANCE)) {
              return true;
            }
          }
          if (contains(event.getX(), event.getY())) {
            move.invoke();
          } else {
            // Leaving the bounds cancels the press, so the later up returns false and no up
            // callback runs.
            pressed = false;
          }
          return true;
        }
        return false;
      default:
        return false;
    }
  }

  /**
   * A card bitmap is drawn unscaled at the top-left corner and replaces the background paint; the
   * buttons come after it, so they sit on top in list order.
   */
  public void render(Canvas canvas, Bitmap cardBitmap) {
    if (cardBitmap != null) {
      canvas.drawBitmap(cardBitmap, left, top, null);
    } else {
      canvas.drawRect(this, backgroundPaint);
    }
    for (var button : buttons) {
      button.drawContent(canvas);
    }
  }

  public final void setBackgroundPaint(Paint paint) {
    backgroundPaint = paint;
  }

  public static final class ButtonListCompanion {
    private ButtonListCompanion() {}
  }

  /**
   * Shared do-nothing callbacks, each a single instance that returns Unit, filling the slots that
   * onTouch leaves unused.
   */
  private static final class NoopActionA extends Lambda implements Function0 {
    public static final NoopActionA INSTANCE = new NoopActionA();

    NoopActionA() {
      super(0);
    }

    @Override
    public Object invoke() {
      perform();
      return Unit.INSTANCE;
    }

    public final void perform() {
    }
  }

  private static final class NoopActionB extends Lambda implements Function0 {
    public static final NoopActionB INSTANCE = new NoopActionB();

    NoopActionB() {
      super(0);
    }

    @Override
    public Object invoke() {
      perform();
      return Unit.INSTANCE;
    }

    public final void perform() {
    }
  }

  /**
   * Casts and unboxes its argument, so null or a non-Boolean value throws.
   */
  private static final class NoopHandlerA extends Lambda implements Function1 {
    public static final NoopHandlerA INSTANCE = new NoopHandlerA();

    NoopHandlerA() {
      super(1);
    }

    @Override
    public Object invoke(Object param) {
      perform((Boolean) param);
      return Unit.INSTANCE;
    }

    public final void perform(boolean param) {
    }
  }

  private static final class NoopActionC extends Lambda implements Function0 {
    public static final NoopActionC INSTANCE = new NoopActionC();

    NoopActionC() {
      super(0);
    }

    @Override
    public Object invoke() {
      perform();
      return Unit.INSTANCE;
    }

    public final void perform() {
    }
  }

  private static final class NoopActionD extends Lambda implements Function0 {
    public static final NoopActionD INSTANCE = new NoopActionD();

    NoopActionD() {
      super(0);
    }

    @Override
    public Object invoke() {
      perform();
      return Unit.INSTANCE;
    }

    public final void perform() {
    }
  }

  private static final class NoopHandlerB extends Lambda implements Function1 {
    public static final NoopHandlerB INSTANCE = new NoopHandlerB();

    NoopHandlerB() {
      super(1);
    }

    @Override
    public Object invoke(Object param) {
      perform((Boolean) param);
      return Unit.INSTANCE;
    }

    public final void perform(boolean param) {
    }
  }

  private static final class NoopActionE extends Lambda implements Function0 {
    public static final NoopActionE INSTANCE = new NoopActionE();

    NoopActionE() {
      super(0);
    }

    @Override
    public Object invoke() {
      perform();
      return Unit.INSTANCE;
    }

    public final void perform() {
    }
  }
}
