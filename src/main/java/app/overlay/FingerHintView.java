/*
 * Shows an animated finger hint at one point on an overlay canvas. start records the point, makes
 * the hint visible and, if no timer is running, schedules a task every 500 ms that advances a
 * frame counter and calls the supplied draw callback. onDraw reads that counter to alternate
 * between the raised finger and the pressed finger with a ripple circle. stop, which cancel also
 * calls, hides the hint and drops the timer. loadBitmaps must run before drawing or recycling.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Timer;
import java.util.TimerTask;

import app.bitmap.BitmapUtils;
import app.base.BaseOverlay;
import kotlin.concurrent.TimersKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FingerHintView extends BaseOverlay {

  public static final Companion Companion = new Companion(null);

  private final Function0 draw;
  public final Function0 getDraw() {
    return draw;
  }

  public FingerHintView(Function0 draw) {
    this.draw = draw;
    // Field initializers run before this constructor body, so ripplePaint already exists here even
    // though it is declared further down.
    ripplePaint.setAntiAlias(true);
    ripplePaint.setColor(0x30ffffff);
    ripplePaint.setStyle(Paint.Style.FILL);
  }

  private boolean visible;

  private Timer timer;

  private Bitmap fingerUpBitmap;
  private Bitmap fingerDownBitmap;

  private float touchX;
  private float touchY;

  private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int frame;


  @Override
  public void cancel() {
    stop();
  }

  /**
   * The timer is nulled so the next start builds a new one, because a cancelled java.util.Timer
   * cannot schedule tasks again.
   */
  public final void stop() {
    visible = false;
    Timer timer = this.timer;
    if (timer != null) {
      timer.cancel();
    }
    this.timer = null;
  }


  @Override
  public void loadBitmaps(Context context) {
    fingerUpBitmap = BitmapFactory.decodeResource(context.getResources(), 2131165281, BitmapUtils.INSTANCE.getArgbOptions());
    fingerDownBitmap = BitmapFactory.decodeResource(context.getResources(), 2131165280, BitmapUtils.INSTANCE.getArgbOptions());
  }

  @Override
  public void recycleBitmaps() {
    // Requires loadBitmaps to have run first; a null bitmap throws NullPointerException here.
    if (!fingerUpBitmap.isRecycled())
      fingerUpBitmap.recycle();
    if (!fingerDownBitmap.isRecycled())
      fingerDownBitmap.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (visible) {
      // Alternate between the raised and the pressed finger on each tick
      if (frame % 2 == 0) {
        // Both frames offset the bitmap by (16, 27), which puts that point of the image on the
        // touch point, so the finger does not jump between frames.
        canvas.drawBitmap(fingerUpBitmap, touchX - 16, touchY - 27, null);
      } else {
        // The circle is drawn first so the pressed finger sits on top of the ripple.
        canvas.drawCircle(touchX, touchY, 50, ripplePaint);
        canvas.drawBitmap(fingerDownBitmap, touchX - 16, touchY - 27, null);
      }
    }
  }

  public final void start(float x, float y) {
    touchX = x;
    touchY = y;
    visible = true;
    // A second start while the timer runs only moves the hint; frame is never reset, not even by
    // stop.
    if (timer == null) {
      Timer timer = TimersKt.timer(null, false);
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          frame++;
          // Runs on the timer's own thread, so the callback executes off the thread that called
          // start.
          draw.invoke();
        }
      }, 500, 500);
      this.timer = timer;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

}
