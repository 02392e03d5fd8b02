/*
 * A button that is drawn and hit-tested as an arbitrary polygon instead of its rectangle.
 * drawContent fills the closed path built by the constructor and clips the text, ripple and press
 * fill to it. hitTest runs an even-odd crossing test over the same points, and onTouchDown plays a
 * sound only for touches that pass it.
 */
package app.overlay;

import app.feedback.Feedback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import ui.style.ButtonColor;
import ui.button.AnimatedRectButton;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class PolygonShape extends AnimatedRectButton {
    private final PointF[] polygon;
    private final Path path;

    /**
     * Points are in the same coordinates as the touch x and y. The path is built once here, but
     * hitTest reads the array on every call.
     */
    public PolygonShape(float left, float top, float right, float bottom, PointF[] polygon, ButtonColor theme) {
        super(left, top, right, bottom);
        Intrinsics.checkNotNullParameter(polygon, "polygon");
        Intrinsics.checkNotNullParameter(theme, "theme");
        this.polygon = polygon;
        this.path = new Path();
        setCornerRadius(0.0f);
        setTheme(theme);
        // The first point starts the path with moveTo and each later point adds an edge. close
        // joins the last point back to the first, and an empty array leaves the path empty.
        int i = 0;
        for (PointF point : polygon) {
            if (i == 0) {
                this.path.moveTo(point.x, point.y);
            } else {
                this.path.lineTo(point.x, point.y);
            }
            i++;
        }
        this.path.close();
        // Padding is the bounds' diagonal minus 30, which drawRipple adds back. For a 300 by 400
        // rectangle the diagonal is 500 and the padding 470, so the ripple radius grows from 30 at
        // progress 0 to 500 at progress 1, covering the bounds from any touch inside them.
        setPadding(((float) Math.sqrt((width() * width()) + (height() * height()))) - 30.0f);
    }

    private final void drawFill(Canvas canvas) {
        // Fill rises from the bottom edge; progress 0.5 covers the lower half, cut to the polygon
        // by the clip in drawContent.
        canvas.drawRect(this.left, this.bottom - (height() * getPressAlpha()), this.right, this.bottom, getFillPaint());
    }

    private final void drawRipple(Canvas canvas) {
        // The ripple and the press fill never show together: the ripple appears only while
        // pressAlpha is zero, and the fill only while it is above zero.
        if (getProgress() > 0.0f && getPressAlpha() == 0.0f) {
            canvas.drawCircle(getTouchX(), getTouchY(), getPadding() * getProgress() + 30.0f, getPressPaint());
        }
    }

    // Even-odd ray casting test against the polygon's edges
    @Override
    public boolean hitTest(float x, float y) {
        int i = 0;
        boolean inside = false;
        // Starting previous at the last point makes the first pass test the closing edge. With no
        // points the loop never runs and the result is false.
        int previous = this.polygon.length - 1;
        while (true) {
            PointF[] points = this.polygon;
            if (i < points.length) {
                PointF current = points[i];
                float currentY = current.y;
                // Only edges that straddle the horizontal line at y count, which also guarantees
                // last.y differs from currentY, so the division is never by zero. The toggle fires
                // when the crossing lies right of x. For the square (0,0),(10,0),(10,10),(0,10)
                // and the point (5,5), the edge at x=10 toggles and the edge at x=0 does not, so
                // the point is inside.
                if ((currentY > y) != (points[previous].y > y)) {
                    PointF last = this.polygon[previous];
                    float lastX = last.x;
                    float currentX = current.x;
                    if (x < (((lastX - currentX) * (y - currentY)) / (last.y - currentY)) + currentX) {
                        inside = !inside;
                    }
                }
                previous = i;
                i++;
            } else {
                return inside;
            }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent event, Function0 draw, Function1 down) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(draw, "draw");
        Intrinsics.checkNotNullParameter(down, "down");
        // The sound plays only for touches inside the polygon; super.onTouchDown still gets every
        // event.
        if (hitTest(event.getX(), event.getY())) {
            Feedback feedback = Feedback.INSTANCE;
            feedback.play("Touch", 0.2f);
        }
        return super.onTouchDown(event, draw, down);
    }

    @Override
    public void drawContent(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (!isEnabled()) {
            return;
        }
        if (isLocked()) {
            getBackgroundPaint().setColor(-8947849);
            getTextPaint().setColor(-5592406);
        } else {
            getBackgroundPaint().setColor(getTheme().getBackgroundColor());
            getTextPaint().setColor(getColor());
        }
        if (getCornerRadius() > 0.0f) {
            getBackgroundPaint().setPathEffect(new CornerPathEffect(getCornerRadius()));
            canvas.drawPath(this.path, getBackgroundPaint());
        } else {
            canvas.drawPath(this.path, getBackgroundPaint());
        }
        // save and restore bracket the clip, so it limits only the text, ripple and fill and does
        // not carry over to later drawing on the canvas.
        canvas.save();
        canvas.clipPath(this.path);
        drawText(canvas);
        drawRipple(canvas);
        if (getPressAlpha() > 0.0f) {
            drawFill(canvas);
        }
        canvas.restore();
    }

    @Override
    public void cancelAnimations() {
        super.cancelAnimations();
        resetState();
    }

    private final void resetState() {
    }
}
