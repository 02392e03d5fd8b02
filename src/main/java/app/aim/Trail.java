/*
 * Draws a small filled circle offset from a ball's centre as a spin marker. Each step,
 * `applyForce` moves the offset using the ball's velocity and spin and wraps it inside
 * `spinTrailRadius`. `draw` shrinks the circle as the offset grows. The paint starts at ARGB value
 * 0, which has zero alpha, so nothing shows until `setColor` is called.
 */
package app.aim;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.animation.Vector2;
import billiards.physics.Spin;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Trail {
    public static final Companion Companion = new Companion(null);
    private float radius;
    private float offsetX;
    private float offsetY;
    private final float spinTrailRadius;
    private Paint paint;

    public Trail(float radius, float maxLength, float offsetX, float offsetY) {
        this.radius = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Wrapping boundary for the offset, 80% of the length passed in; `Ball` passes its own
        // radius.
        this.spinTrailRadius = maxLength * 0.8f;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
        this.paint = paint;
    }

    /**
     * Bits 4 and 8 of the mask default the x and y offsets to zero.
     */
    public /* synthetic */ Trail(float radius, float maxLength, float offsetX, float offsetY, int mask, DefaultConstructorMarker marker) {
        this(radius, maxLength, (mask & 4) != 0 ? 0.0f : offsetX, (mask & 8) != 0 ? 0.0f : offsetY);
    }

    public final void draw(Canvas canvas, float x, float y) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The radius shrinks linearly with distance, from full at the centre to half at
        // `spinTrailRadius`.
        canvas.drawCircle(x + this.offsetX, y + this.offsetY, this.radius * (1.0f - ((getLength() / this.spinTrailRadius) * 0.5f)), this.paint);
    }

    public final float getLength() {
        float x = this.offsetX;
        float y = this.offsetY;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public final float getAngle() {
        return (float) Math.atan2(this.offsetY, this.offsetX);
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetX(float x) {
        this.offsetX = x;
    }

    public final void setOffsetY(float y) {
        this.offsetY = y;
    }

    private final void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    // Moves the spin marker with the ball's motion and spin, wrapping it inside the trail radius
    public final void applyForce(Vector2 vector2, Spin spin, float speedFraction) {
        float dx;
        float dy;
        Intrinsics.checkNotNullParameter(vector2, "vector2");
        Intrinsics.checkNotNullParameter(spin, "spin");
        // Top spin alone never moves a marker on a still ball without side spin.
        if (vector2.getX() == 0.0f && vector2.getY() == 0.0f && spin.getSideSpin() == 0.0f) {
            return;
        }
        // Velocity drift applies only when the fraction is exactly zero, scaled by 0.8/(π/2).
        if (speedFraction == 0.0f) {
            dx = (vector2.getX() / 1.5707964f) * 0.8f;
            dy = (vector2.getY() / 1.5707964f) * 0.8f;
        } else {
            dx = 0.0f;
            dy = 0.0f;
        }
        if (spin.getTopSpin() > 0.0f) {
            // Top spin is signed, so back spin moves the marker against the rotation. For example,
            // top spin 0.1 at rotation 0 moves it +1.3 in x.
            dx += spin.getTopSpin() * 13.0f * ((float) Math.cos(spin.getRotation()));
            dy += spin.getTopSpin() * 13.0f * ((float) Math.sin(spin.getRotation()));
        } else if (spin.getTopSpin() < 0.0f) {
            dx += spin.getTopSpin() * 13.0f * ((float) Math.cos(spin.getRotation()));
            dy += spin.getTopSpin() * 13.0f * ((float) Math.sin(spin.getRotation()));
        }
        this.offsetX += dx;
        this.offsetY += dy;
        float length = getLength();
        // Reaching the limit jumps the marker to the opposite side at limit − (length % limit).
        // For example, limit 8 and length 9 give 7, and length exactly 8 gives 8.
        if (length >= this.spinTrailRadius) {
            float angle = getAngle();
            float limit = this.spinTrailRadius;
            length = limit - (length % limit);
            setOffset((-((float) Math.cos(angle))) * length, (-((float) Math.sin(angle))) * length);
        }
        // Side spin turns the marker about the centre by 0.4 radians per unit, keeping its length,
        // including the wrapped length.
        if (spin.getSideSpin() != 0.0f) {
            double rotated = getAngle() - (spin.getSideSpin() * 0.4f);
            setOffset(((float) Math.cos(rotated)) * length, length * ((float) Math.sin(rotated)));
        }
    }

    public final void setColor(int alpha, int red, int green, int blue) {
        this.paint.setARGB(alpha, red, green, blue);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
