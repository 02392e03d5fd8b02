/*
 * Simulates and draws one table ball. `strike` sets spin, velocity and a separate energy value
 * from a cue hit, and `update` then runs once per step to apply rolling friction and wear that
 * energy down. `collideWithRect` gives the step count to the next cushion on each axis, and
 * `simulateStep` bounces the ball off whichever cushion that value picked. `timeToCollision`
 * predicts ball contact, which `collideWith` or `collideSimple` then resolve. Each strike, contact
 * or bounce appends a `CueImpulse` to `trails`, and later events first realign or strike the
 * newest one. Speeds are measured against 13, the speed cap used throughout.
 */
package app.aim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.animation.Curve;
import app.animation.Easing;
import app.animation.Vector2;
import app.battle.result.GlobalSettings;
import app.math.AngleMath;
import billiards.physics.DrawableBall;
import billiards.physics.Spin;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adds shot state on top of `DrawableBall`: an energy value, a trail of impulses and a drawn spin
 * marker. Only the index, position and radius are set at construction.
 */
public final class Ball extends DrawableBall {
    public static final Companion INSTANCE = new Companion(null);
    /**
     * Fill values whose entries `setFillColor` matches to choose the spin marker's paint.
     */
    private static final List<Integer> colors;
    private Bitmap image;
    /**
     * Velocity angle recorded after the last strike or cushion bounce.
     */
    private float lastAngle;
    /**
     * Energy kept apart from `getPower`. `strike` sets it, a ball contact divides it by 10, a
     * cushion divides it by 3, and `update` lowers it by 0.0025 per call. `update` only hands
     * velocity to the trails once it has reached zero.
     */
    private float power;
    /**
     * Counts `update` calls since the last cushion bounce. `simulateStep` uses it to weaken the
     * curve of quick repeat bounces.
     */
    private int lastAnimationFrameTime;
    /**
     * Index 0 turns on spin logging, and any index above 1 flashes with the highlight paint
     * instead of the shadow.
     */
    private final int index;
    /**
     * Ordered record of shot events. Contact and bounce code always reads or changes the last
     * entry.
     */
    private final LinkedList<CueImpulse> trails;
    private Trail spinTrail;

    // Damping factor for side spin on impacts; logged for the cue ball
    private final float getSpinReductionFactor(float power) {
        // The reduction starts above half power, for example power 0.8 passes 0.3 to `oneMinus`.
        // Any power at or below 0.5 passes 0.
        float reduction = oneMinus(Math.max(0.0f, power - 0.5f));
        if (this.index == 0) {
            GlobalSettings.INSTANCE.logInfo("power: " + power + ", powerToSpinReduction: " + reduction + ", spin.x: " + getSpin().getSideSpin());
        }
        return reduction;
    }

    /**
     * Only the position and radius carry over; velocity from the base constructor, trails, energy
     * and image start fresh.
     */
    public final Ball clone(int index) {
        return new Ball(index, getX(), getY(), getRadius());
    }

    public final Ball withIndex(int index) {
        return clone(index);
    }

    /** The rack shift of a layout is one radius. */
    public final float getRackShift() {
        return getRadius();
    }

    /**
     * When `limit` is the x time and not also the y time, returns the x share of power,
     * |cos|·power. When it is both, returns 0. Any other limit gives |sin|·power.
     */
    public final float getCushionSpeed(float limit) {
        float angle = getVelocity().getAngle();
        float power = getPower();
        return limit == getLimitX() ? limit == getLimitY() ? 0.0f : Math.abs(-((float) Math.cos(angle))) * power : Math.abs(-((float) Math.sin(angle))) * power;
    }

    public final Trail getSpinTrail() {
        return this.spinTrail;
    }

    public final int getIndex() {
        return this.index;
    }

    public final LinkedList<CueImpulse> getTrails() {
        return this.trails;
    }

    @Override // billiards.physics.DrawableBall
    public void advance(float dir) {
        super.advance(dir);
        // Runs after the base move so the marker sees the velocity and spin of this step. Passing
        // the energy means the marker only drifts with velocity once the energy is zero.
        this.spinTrail.applyForce(getVelocity(), getSpin(), this.power);
    }

    @Override // billiards.physics.DrawableBall
    public void reset() {
        // Clears trails and the flash counter only; energy, `lastAngle` and the frame counter keep
        // their values.
        super.reset();
        this.trails.clear();
        setHitCount(0);
    }

    @Override // billiards.physics.DrawableBall
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The bitmap is centred on the ball, and the base drawing is used only without one. The
        // marker and the hit flash are painted over it afterwards.
        if (this.image != null) {
            canvas.drawBitmap(this.image, getX() - (this.image.getWidth() / 2), getY() - (this.image.getHeight() / 2), null);
        } else {
            super.draw(canvas);
        }
        this.spinTrail.draw(canvas, getX(), getY());
        drawBall(canvas);
    }

    private final void drawBall(Canvas canvas) {
        // `collideWith` sets the count to 3, so the flash circle shows for three draw calls and
        // then stops.
        if (getHitCount() > 0) {
            setHitCount(getHitCount() - 1);
            Paint paint = this.index > 1 ? getHighlightPaint() : getShadowPaint();
            canvas.drawCircle(getX(), getY(), getRadius(), paint);
        }
    }

    @Override // billiards.physics.DrawableBall
    public void setFillColor(int color) {
        super.setFillColor(color);
        // The value matching the last two entries of `colors` gives one marker paint. The first
        // two entries share another, and any other value leaves the marker paint as it was.
        if (color == -65536) {
            this.spinTrail.setColor(224, 255, 255, 255);
        } else if (color == -256 || color == -1) {
            this.spinTrail.setColor(210, 210, 0, 0);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Strength of the newest impulse, or 0 when the ball has none yet.
         */
        public final float getLastTrailSpeed(Ball ball) {
            Intrinsics.checkNotNullParameter(ball, "ball");
            if (ball.getTrails().size() == 0) {
                return 0.0f;
            }
            return ball.getTrails().get(ball.getTrails().size() - 1).getStrength();
        }

        public final List<Integer> getColors() {
            return Ball.colors;
        }

        private Companion() {
        }
    }

    static {
        final Integer num = -256;
        final Integer num2 = -65536;
        colors = CollectionsKt.listOf(new Integer[]{num, -1, num2, num2});
    }

    public final float getLastAngle() {
        return this.lastAngle;
    }

    public final float getEnergy() {
        return this.power;
    }

    public final void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    /**
     * Mask 12 lets both marker offsets default to zero. The marker's drawn radius is about 0.195
     * of the ball radius, and it wraps at 0.8 of the ball radius.
     */
    public Ball(int index, float x, float y, float radius) {
        super(x, y, radius);
        this.index = index;
        this.trails = new LinkedList<>();
        this.spinTrail = new Trail(radius * 0.19512194f, radius, 0.0f, 0.0f, 12, null);
    }

    public final void strike(AimSlot tip, float angle, float speed, float friction) {
        Intrinsics.checkNotNullParameter(tip, "tip");
        // Spin is set first because the energy formula below reads the side and top spin it
        // produces.
        getSpin().setFromTip(tip, angle, speed, friction);
        float cos = ((float) Math.cos(angle)) * speed;
        float sin = ((float) Math.sin(angle)) * speed;
        setFriction(friction);
        // Side spin costs 0.1 of speed per unit. For example, speed 0.5 with side spin 1 gives
        // 0.4, which is then multiplied by at most 1.
        float energy = (speed - (Math.abs(getSpin().getSideSpin()) * 0.1f)) * Math.min(1.0f, oneMinus(friction));
        // Top spin of 0.5 removes 0.2 energy, floored at 0. Back spin of −0.5 adds 0.2, capped at
        // 1.
        if (getSpin().getTopSpin() > 0.0f) {
            energy = Math.max(0.0f, energy - (getSpin().getTopSpin() * 0.4f));
        } else if (getSpin().getTopSpin() < 0.0f) {
            energy = Math.min(1.0f, energy - (getSpin().getTopSpin() * 0.4f));
        }
        this.power = energy;
        // Gives the velocity a length of speed·12.987 + 0.013, so speed 1 maps to exactly the cap
        // of 13 and speed 0.5 to 6.5065. Speed must be nonzero because it divides here.
        float velocityScale = ((speed * 12.987f) + 0.013f) / speed;
        getVelocity().set(cos * velocityScale, sin * velocityScale);
        this.lastAngle = getVelocity().getAngle();
        // The first impulse of a shot holds the normalised cue angle and the cloth friction.
        this.trails.add(new CueImpulse(AngleMath.INSTANCE.normalize(angle), false, 0.0f, friction, 6, null));
    }

    // Slows the ball down and lets side and top spin decay
    private final void applyRollingFriction(float speed, float power) {
        // Base deceleration per step. Side spin lowers it by up to 0.00045 times the eased side
        // spin.
        float friction = 0.0009f;
        if (getSpin().getSideSpin() != 0.0f) {
            friction = 0.0009f - Easing.INSTANCE.ease(Curve.QUAD_OUT, Math.abs(getSpin().getSideSpin())) * 0.00045f;
        }
        float newSpeed;
        // Near rest the loss shrinks to friction·(0.3 + 7·power). For example, power 0.05 loses
        // 0.0009·0.65 = 0.000585.
        if (power < 0.1f) {
            newSpeed = Math.min(13.0f, speed - (friction * 0.3f + friction * power * 7.0f));
        } else {
            newSpeed = Math.min(13.0f, speed - friction);
        }
        // A ball at speed 0 always lands in the `setZero` branch, because `newSpeed` goes
        // negative, so the division is never by zero.
        if (newSpeed > 0.0f) {
            getVelocity().scale(newSpeed / speed);
        } else {
            getVelocity().setZero();
        }
        // Side spin moves 0.0001 toward zero each step and snaps to zero inside that band.
        if (Math.abs(getSpin().getSideSpin()) < 0.0001f) {
            getSpin().setSideSpin(0.0f);
        } else if (getSpin().getSideSpin() > 0.0f) {
            getSpin().setSideSpin(getSpin().getSideSpin() - 0.0001f);
        } else if (getSpin().getSideSpin() < 0.0f) {
            getSpin().setSideSpin(getSpin().getSideSpin() + 0.0001f);
        }
        // Signed, eased top spin pushes the velocity along the spin's rotation by 0.006 per unit,
        // raised by 30% of friction. Its size then decays by 0.002 less 0.0006·friction.
        if (getSpin().getTopSpin() != 0.0f) {
            float topSpin = Easing.INSTANCE.ease(Curve.CUBIC_OUT, Math.abs(getSpin().getTopSpin()));
            if (getSpin().getTopSpin() < 0.0f) {
                topSpin = -topSpin;
            }
            float cos = ((float) Math.cos(getSpin().getRotation())) * topSpin * 0.006f * (getFriction() * 0.3f + 1.0f);
            float sin = ((float) Math.sin(getSpin().getRotation())) * topSpin * 0.006f * (getFriction() * 0.3f + 1.0f);
            Vector2 velocity = getVelocity();
            velocity.setX(velocity.getX() + cos);
            if (getSpin().getTopSpin() > 0.0f) {
                Vector2 velocity2 = getVelocity();
                velocity2.setY(velocity2.getY() + sin);
                getSpin().setTopSpin(getSpin().getTopSpin() - 0.002f + getFriction() * 0.002f * 0.3f);
            } else if (getSpin().getTopSpin() < 0.0f) {
                Vector2 velocity3 = getVelocity();
                velocity3.setY(velocity3.getY() + sin);
                getSpin().setTopSpin(getSpin().getTopSpin() + 0.002f - getFriction() * 0.002f * 0.3f);
            }
            if (Math.abs(getSpin().getTopSpin()) < 0.002f) {
                getSpin().setTopSpin(0.0f);
            }
        }
    }

    /**
     * Changes only this ball; `b` is only read. Returns the share of the closing speed carried by
     * the contact, capped at 1.
     */
    public final float collideSimple(Ball b) {
        Intrinsics.checkNotNullParameter(b, "ball");
        float power = getPower();
        float spinReductionFactor = getSpinReductionFactor(power);
        float totalSpeed = getVelocity().getLength() + b.getVelocity().getLength();
        // The newest impulse is aligned before the velocity changes and struck after, with the
        // power from before contact.
        if (this.trails.size() > 0) {
            CueImpulse cueImpulse = this.trails.get(this.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse, "get(...)");
            cueImpulse.alignAngle(this);
        }
        // Removes this ball's relative velocity along the line of centres, then keeps 93% of what
        // remains.
        float dvx = getVelocity().getX() - b.getVelocity().getX();
        float dvy = getVelocity().getY() - b.getVelocity().getY();
        float x = b.getX() - getX();
        float y = b.getY() - getY();
        float distance = (float) Math.sqrt((x * x) + (y * y));
        float nx = x / distance;
        float ny = y / distance;
        float impact = (dvx * nx) + (dvy * ny);
        float impactX = nx * impact;
        float impactY = ny * impact;
        Vector2 velocity = getVelocity();
        velocity.setX(velocity.getX() - impactX);
        Vector2 velocity2 = getVelocity();
        velocity2.setY(velocity2.getY() - impactY);
        getVelocity().scale(0.93f);
        // For example, an impact of 4 against a combined speed of 10 gives 0.4. That ratio sets
        // how much side spin moves between the balls.
        float min = Math.min(1.0f, ((float) Math.sqrt((impactX * impactX) + (impactY * impactY))) / totalSpeed);
        if (this.trails.size() > 0) {
            CueImpulse cueImpulse2 = this.trails.get(this.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse2, "get(...)");
            cueImpulse2.strike(this, power);
        }
        this.trails.add(new CueImpulse(getVelocity().getAngle(), false, INSTANCE.getLastTrailSpeed(this), 0.0f, 8, null));
        // Takes 20%·min of `b`'s side spin, after this ball's own side spin decays by the same
        // share times its reduction factor.
        float sideSpin = b.getSpin().getSideSpin() * 0.2f * min;
        getSpin().setSideSpin(getSpin().getSideSpin() * oneMinus(0.2f * min * spinReductionFactor));
        Spin spin = getSpin();
        spin.setSideSpin(spin.getSideSpin() - sideSpin);
        this.power /= (float) 10;
        return min;
    }

    // Reflects the ball off the cushion reached at the given time limit, bending the path by side spin
    public final float simulateStep(float limit) {
        // Computed before the velocity changes, so it describes the ball as it arrives.
        boolean reverses = checkCushion(limit);
        float power = getPower();
        float angle = getVelocity().getAngle();
        float sideSpin = getSpin().getSideSpin();
        double angleD = angle;
        float cos = (float) Math.cos(angleD);
        float sin = (float) Math.sin(angleD);
        float deflection = getSpin().getScaledSideSpin();
        float spinReductionFactor = getSpinReductionFactor(power);
        float lastTrailSpeed = INSTANCE.getLastTrailSpeed(this);
        float scaleX;
        float newAngle;
        float speedScale;
        float curve;
        float normal;
        // Any limit other than the x time marks the horizontal cushion: `newAngle = -angle`
        // mirrors the vertical motion.
        if (limit == getLimitX()) {
            speedScale = 1.0f;
            scaleX = 1.0f;
            curve = 0.0f;
            normal = 0.0f;
            newAngle = 0.0f;
        } else {
            newAngle = -angle;
            // Sideways speed falls with power² and sin², less as the last trail speed grows.
            scaleX = oneMinus(power * 0.7f * power * sin * sin * oneMinus(lastTrailSpeed));
            // The curve is eased by how square the hit is, using BACK_IN when spin reverses and
            // QUAD_IN otherwise, then scaled by the side spin.
            curve = (reverses ? Easing.INSTANCE.ease(Curve.BACK_IN, Math.abs(sin), 1.0f)
                    : Easing.INSTANCE.ease(Curve.QUAD_IN, Math.abs(sin))) * deflection;
            Spin spin = getSpin();
            spin.setSideSpin(spin.getSideSpin() * oneMinus(sin * 0.3f * sin * spinReductionFactor));
            // For example, angle 2.0 or −0.5 gives 1, and angle 0.5 gives −1.
            int direction = angle > 0.0f && angle > 1.5707964f || angle < 0.0f && angle > -1.5707964f ? 1 : -1;
            getSpin().accumulateSpin(direction, power, cos, Math.max(0.3f, lastTrailSpeed));
            // A square hit with |sin| = 1 keeps 70% of speed, and a grazing one keeps almost all
            // of it.
            speedScale = oneMinus(Math.abs(sin) * 0.3f);
            normal = sin;
        }
        float scaleY;
        if (limit == getLimitY()) {
            scaleY = 1.0f;
        } else {
            // Mirrors across a vertical cushion. For example, angle 0.5 becomes π − 0.5 ≈ 2.64,
            // and −0.5 becomes −π + 0.5.
            newAngle = (angle > 0.0f ? 3.1415927f : -3.1415927f) - angle;
            scaleY = oneMinus(power * 0.7f * power * cos * cos * oneMinus(lastTrailSpeed));
            curve = deflection * (reverses ? Easing.INSTANCE.ease(Curve.BACK_IN, Math.abs(cos), 1.0f)
                    : Easing.INSTANCE.ease(Curve.QUAD_IN, Math.abs(cos)));
            Spin spin = getSpin();
            spin.setSideSpin(spin.getSideSpin() * oneMinus(spinReductionFactor * (cos * 0.3f * cos)));
            int direction = angle > 0.0f && angle < 1.5707964f || angle < 0.0f && angle < -1.5707964f ? 1 : -1;
            getSpin().accumulateSpin(direction, power, sin, Math.max(0.3f, lastTrailSpeed));
            speedScale = oneMinus(Math.abs(cos) * 0.3f);
            normal = cos;
        }
        float scale;
        // A reversing bounce loses up to 33% of speed, scaled by the eased side spin and the eased
        // trail speed.
        if (reverses) {
            float speedEase = Easing.INSTANCE.ease(Curve.CIRC_OUT, lastTrailSpeed);
            scale = 1.0f - Easing.INSTANCE.ease(Curve.CIRC_OUT, Math.abs(getSpin().getSideSpin())) * 0.33f * speedEase;
        } else {
            // For fast trails, a bounce within 30 updates of the last one has a weaker curve. For
            // example, 24 updates give 0.8 and 12 give the floor of 0.5.
            if (lastTrailSpeed >= 1.0f) {
                int frames = this.lastAnimationFrameTime;
                if (frames < 30) {
                    curve *= Math.max(0.5f, frames / 30.0f);
                }
            }
            // Side spin beyond twice the power bends and speeds the ball. For example, side spin
            // 0.5 at power 0.1 leaves 0.3, which with normal 1 gives scale 1.3 and curve ×1.3/0.8.
            float excessSpin = Math.abs(getSpin().getSideSpin()) - 2 * power;
            float powerFactor = power >= 0.125f ? 1.0f : Math.max(0.7f, 8 * power);
            if (excessSpin > 0.0f) {
                float max = Math.max(0.0f, normal * normal * excessSpin + 1.0f);
                curve *= Math.max(0.0f, excessSpin + 1.0f) / powerFactor;
                scale = max * 1.0f;
            } else {
                scale = 1.0f;
            }
        }
        float bounceAngle = newAngle - curve;
        Vector2 velocity = getVelocity();
        double bounceAngleD = bounceAngle;
        // Speed is rebuilt from the current power at up to 13 along the bounced angle rather than
        // adjusted from the old velocity.
        velocity.setX((float) Math.cos(bounceAngleD) * 13.0f * power * speedScale * scaleX);
        getVelocity().setY((float) Math.sin(bounceAngleD) * 13.0f * power * speedScale * scaleY);
        getVelocity().scale(scale);
        // Top spin keeps the share left by `oneMinus` of at least 0.1.
        if (getSpin().getTopSpin() != 0.0f) {
            float topSpinFactor = oneMinus(Math.max(0.1f, power));
            getSpin().setTopSpin(getSpin().getTopSpin() * topSpinFactor);
        }
        // Compares side spin from before the bounce with its value after.
        boolean sameSideSpin = sideSpin < 0.0f && getSpin().getSideSpin() < 0.0f || sideSpin > 0.0f && getSpin().getSideSpin() > 0.0f;
        if (this.trails.size() > 0) {
            Iterator<CueImpulse> iterator = this.trails.iterator();
            while (iterator.hasNext()) {
                // Every impulse is re-aimed, not only the newest one.
                iterator.next().aim(reverses && sameSideSpin, angle, bounceAngle, power);
            }
        }
        this.trails.add(new CueImpulse(getVelocity().getAngle(), reverses, lastTrailSpeed, 0.0f, 8, null));
        // Resetting the counter makes the 30-update damping measure time from this bounce.
        this.power /= (float) 3;
        this.lastAngle = getVelocity().getAngle();
        this.lastAnimationFrameTime = 0;
        return normal;
    }

    /**
     * Stores, for each axis, the velocity steps until the ball's edge meets the rectangle. A zero
     * velocity gives Float.MAX_VALUE so that axis never wins.
     */
    public final float collideWithRect(RectF rectF) {
        Intrinsics.checkNotNullParameter(rectF, "rect");
        // For example, right edge 100, x 50, radius 5 and vx 9 give (100 − 50 − 5)/9 = 5. Left
        // edge 0 with vx −9 gives (0 − 50 + 5)/−9 = 5.
        setLimitX(getVelocity().getX() == 0.0f ? Float.MAX_VALUE : getVelocity().getX() > 0.0f ? (((rectF.left + rectF.width()) - getX()) - getRadius()) / getVelocity().getX() : ((rectF.left - getX()) + getRadius()) / getVelocity().getX());
        setLimitY(getVelocity().getY() == 0.0f ? Float.MAX_VALUE : getVelocity().getY() > 0.0f ? (((rectF.top + rectF.height()) - getY()) - getRadius()) / getVelocity().getY() : ((rectF.top - getY()) + getRadius()) / getVelocity().getY());
        // `simulateStep` compares its argument to the stored limits with ==, so this exact value
        // must be passed back to it.
        return Math.min(getLimitX(), getLimitY());
    }

    /**
     * Changes both balls and returns the raw impact speed, not the ratio `collideSimple` returns.
     */
    public final float collideWith(Ball b) {
        float share;
        float otherShare;
        Intrinsics.checkNotNullParameter(b, "ball");
        // Both balls flash for their next three draws.
        setHitCount(3);
        b.setHitCount(3);
        float power = getPower();
        float power2 = b.getPower();
        float spinReductionFactor = getSpinReductionFactor(power);
        float totalSpeed = getVelocity().getLength() + b.getVelocity().getLength();
        float resetEnergy = 0.0f;
        if (this.trails.size() > 0) {
            CueImpulse cueImpulse = this.trails.get(this.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse, "get(...)");
            cueImpulse.alignAngle(this);
        }
        if (b.trails.size() > 0) {
            CueImpulse cueImpulse2 = b.trails.get(b.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse2, "get(...)");
            cueImpulse2.alignAngle(b);
        }
        float dvx = getVelocity().getX() - b.getVelocity().getX();
        float dvy = getVelocity().getY() - b.getVelocity().getY();
        float x = b.getX() - getX();
        float y = b.getY() - getY();
        float distance = (float) Math.sqrt((x * x) + (y * y));
        float nx = x / distance;
        float ny = y / distance;
        float impact = (dvx * nx) + (dvy * ny);
        float impactX = nx * impact;
        float impactY = impact * ny;
        // A ball for which `hasVelocity` is false takes only 75% of the impulse.
        if (hasVelocity()) {
            share = 1.0f;
        } else {
            share = 0.75f;
        }
        Vector2 velocity = getVelocity();
        velocity.setX(velocity.getX() - (impactX * share));
        Vector2 velocity2 = getVelocity();
        velocity2.setY(velocity2.getY() - (impactY * share));
        if (b.hasVelocity()) {
            otherShare = 1.0f;
        } else {
            otherShare = 0.75f;
        }
        Vector2 velocity3 = b.getVelocity();
        velocity3.setX(velocity3.getX() + (impactX * otherShare));
        Vector2 velocity4 = b.getVelocity();
        velocity4.setY(velocity4.getY() + (impactY * otherShare));
        getVelocity().scale(0.93f);
        b.getVelocity().scale(0.93f);
        float impactSpeed = (float) Math.sqrt((impactX * impactX) + (impactY * impactY));
        float min2 = Math.min(1.0f, impactSpeed / totalSpeed);
        if (this.trails.size() > 0) {
            CueImpulse cueImpulse3 = this.trails.get(this.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse3, "get(...)");
            cueImpulse3.strike(this, power);
        }
        if (b.trails.size() > 0) {
            CueImpulse cueImpulse4 = b.trails.get(b.trails.size() - 1);
            Intrinsics.checkNotNullExpressionValue(cueImpulse4, "get(...)");
            cueImpulse4.strike(b, power2);
        }
        this.trails.add(new CueImpulse(getVelocity().getAngle(), false, INSTANCE.getLastTrailSpeed(this), 0.0f, 8, null));
        b.trails.add(new CueImpulse(b.getVelocity().getAngle(), false, INSTANCE.getLastTrailSpeed(b), 0.0f, 8, null));
        // Both transfers are taken before either ball's side spin decays, so each reads the
        // other's side spin from before contact.
        float sideSpin = getSpin().getSideSpin() * 0.2f * min2;
        float sideSpin2 = b.getSpin().getSideSpin() * 0.2f * min2;
        Spin spin = getSpin();
        spin.setSideSpin(spin.getSideSpin() * oneMinus(0.2f * min2 * spinReductionFactor));
        Spin spin2 = b.getSpin();
        spin2.setSideSpin(spin2.getSideSpin() * oneMinus(0.2f * min2 * b.getSpinReductionFactor(power2)));
        Spin spin3 = getSpin();
        spin3.setSideSpin(spin3.getSideSpin() - sideSpin2);
        Spin spin4 = b.getSpin();
        spin4.setSideSpin(spin4.getSideSpin() - sideSpin);
        this.power /= (float) 10;
        // The struck ball's energy is cleared, while this ball keeps a tenth of its own.
        b.power = resetEnergy;
        return impactSpeed;
    }

    // Earliest root of the quadratic in the balls' relative motion at which they touch
    public final float timeToCollision(Ball b) {
        Intrinsics.checkNotNullParameter(b, "ball");
        float radius = getRadius() + b.getRadius();
        float dvx = getVelocity().getX() - b.getVelocity().getX();
        float dvy = getVelocity().getY() - b.getVelocity().getY();
        float dx = getX() - b.getX();
        float dy = getY() - b.getY();
        float speedSquared = (dvx * dvx) + (dvy * dvy);
        // Balls with no relative motion return 0 instead of dividing by zero.
        if (speedSquared == 0.0f) {
            return 0.0f;
        }
        float linear = ((dvx * dx) + (dvy * dy)) * 2.0f;
        // An overlap (gap ≤ 0) is treated as 0.001. A negative discriminant makes `sqrt`, and so
        // the result, NaN.
        float gap = (dx * dx) + (dy * dy) - (radius * radius);
        return (-linear - (float) Math.sqrt((linear * linear) - (4.0f * speedSquared * (gap <= 0.0f ? 0.001f : gap)))) / (speedSquared * 2.0f);
    }

    public final boolean checkCushion(float limit) {
        // Delegates to the spin and is also read by `simulateStep` before any change.
        return getSpin().reversesOnContact(getVelocity(), limit, getLimitX(), getLimitY());
    }

    public final void update() {
        float speed = getVelocity().getLength();
        float power = getPower();
        // Friction uses the velocity-based power, not the stored energy.
        applyRollingFriction(speed, power);
        float energy = this.power;
        // Energy lasts about energy/0.0025 calls, for example 200 calls from 0.5.
        if (energy > 0.0025f) {
            this.power = energy - 0.0025f;
        } else {
            this.power = 0.0f;
            // Once energy is spent, every impulse receives the current velocity on every following
            // call.
            Iterator<CueImpulse> it = this.trails.iterator();
            while (it.hasNext()) {
                it.next().applyVelocity(getVelocity());
            }
            // The newest impulse is charged only while top spin is not negative.
            if (this.trails.size() > 0 && getSpin().getTopSpin() >= 0.0f) {
                CueImpulse cueImpulse = CollectionsKt.lastOrNull(this.trails);
                if (cueImpulse != null) {
                    cueImpulse.charge(power);
                }
            }
        }
        this.lastAnimationFrameTime++;
    }

    public final float getPower() {
        // For example, velocity length 6.5 gives 0.5, and anything at or above 13 gives 1.
        return Math.min(1.0f, getVelocity().getLength() / 13.0f);
    }
}
