/*
 * Models a cue push that keeps feeding a velocity after the hit. aim or strike set a force along
 * angle. Each applyVelocity call then adds that force in the angle's direction to a Vector2 and
 * lowers it by decay, until it reaches zero and clears isMoving. charge builds strength toward 1,
 * which scales later forces, and alignAngle bends the angle by the ball's side spin. aim acts only
 * while the impulse is moving with no force yet; running the force out also clears isMoving, so
 * aim cannot restart a spent impulse.
 */
package app.aim;

import app.animation.Curve;
import app.animation.Easing;
import app.animation.Vector2;
import app.math.AngleMath;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CueImpulse {

    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }
    }

    /**
     * Push added on each applyVelocity call; getPowerRatio divides it by 0.02, the cap used in
     * aim's friction branch.
     */
    private float force;
    /**
     * Amount force drops per applyVelocity call; at zero the force never decays and isMoving stays
     * true.
     */
    private float decay;
    private float angle;
    private boolean isActive;
    private float strength;
    private final float friction;
    private boolean isMoving;

    /**
     * Does nothing once force is zero or isMoving is false. Example: force 0.02 with decay 0.00025
     * lasts about 80 calls before isMoving turns false.
     */
    public final void applyVelocity(Vector2 vector2) {
        Intrinsics.checkNotNullParameter(vector2, "vector2");

        if (isMoving && this.force > 0.0F) {
            vector2.setX(vector2.getX() + (this.force * (float) Math.cos(this.angle)));
            vector2.setY(vector2.getY() + (this.force * (float) Math.sin(this.angle)));
            if (this.decay > 0.0F) {

                // When less than one decay step remains, force snaps to zero instead of going
                // negative.
                if (this.force > this.decay) {
                    this.force -= this.decay;
                } else {
                    this.force = 0.0F;
                    this.isMoving = false;
                }
            }
        }
    }

    /**
     * alignment grows with the gap between the ball's last angle and this angle: 0 when they agree
     * and full at 90 degrees or more, shaped by a quad ease and scaled by the eased progress.
     * Example: a gap of π/4 gives a ratio of 0.5 before easing.
     */
    public final void strike(Ball ball, float progress) {
        Intrinsics.checkNotNullParameter(ball, "ball");

        float bodyFriction = Math.min(1.0F, ball.getFriction());
        float eased = Easing.INSTANCE.ease(Curve.CUBIC_OUT, progress);
        float power = Math.min(1.0F, this.friction * 0.5F + this.strength);
        float angleDiff = AngleMath.INSTANCE.normalize(ball.getLastAngle() - this.angle);
        float alignment = Easing.INSTANCE.ease(Curve.QUAD_IN_OUT, Math.min(1.0F, Math.abs(angleDiff) / 1.5707964F)) * eased;

        float impulse = alignment * power * bodyFriction;
        Vector2 velocity = new Vector2((float) Math.cos(this.angle) * impulse, (float) Math.sin(this.angle) * impulse);

        ball.getVelocity().add(velocity);
        ball.getVelocity().scale(ball.oneMinus(impulse * power));
        this.force = alignment * this.strength * 0.02F;
        // The follow-up force decays at a third of aim's 0.00025 rate, so it lingers about three
        // times as many calls.
        this.decay = 8.3324994E-5F;
    }

    public final void alignAngle(Ball ball) {
        Intrinsics.checkNotNullParameter(ball, "ball");
        // Zero side spin keeps the current angle; otherwise the new angle is the ball's last angle
        // plus half the side spin times strength.
        if (ball.getSpin().getSideSpin() != 0.0F) {
            this.angle = ball.getLastAngle() + (ball.getSpin().getSideSpin() / 2) * this.strength;
        }

    }

    public final void aim(boolean flip, float direction, float backDirection, float power) {
        if (isMoving && !(this.force > 0.0F)) {
            // With both isActive and flip, the push points opposite backDirection (π added);
            // otherwise it follows direction.
            this.angle = this.isActive && flip ? backDirection + 3.1415927F : direction;

            // power is capped at 0.5 before easing and the result is floored at 0.1, so even zero
            // power gives a nonzero force.
            float eased = Easing.INSTANCE.ease(Curve.CIRC_OUT, Math.min(0.5F, power));
            eased = Math.max(0.1F, eased);
            this.force = eased * this.strength * 0.02F;
            if (this.friction > 0.0F) {
                // Example: strength 0.5, friction 1, eased 0.5 gives a base of 0.005, plus 0.5 ×
                // 0.02 × 1 × 0.5 = 0.005, total 0.01, which is under the 0.02 cap.
                float minStrength = Math.max(0.1F, this.strength);
                this.force = Math.min(0.02F, this.force + minStrength * 0.02F * this.friction * eased);
            }

            this.decay = 0.00024999998F;
        }
    }

    public final void charge(float delta) {
        // Each call adds at least 0.2 × 0.00325 = 0.00065, so strength climbs from 0 to its 1.0
        // cap in at most about 1539 calls.
        if (this.strength < 1.0F) {
            float step = Math.max(0.2F, Easing.INSTANCE.ease(Curve.CENTER, delta));
            this.strength = Math.min(1.0F, this.strength + step * 0.00325F);
        }
    }

    public final float getAngle() {
        return this.angle;
    }

    public final float getStrength() {
        return this.strength;
    }

    public final float getForce() {
        return this.force;
    }

    public final boolean isActiveFlag() {
        return this.isActive;
    }

    public final boolean isMovingFlag() {
        return this.isMoving;
    }

    public CueImpulse(float angle, boolean isActive, float strength, float friction) {
        this.angle = angle;
        this.isActive = isActive;
        this.strength = strength;
        this.friction = friction;
        this.isMoving = true;
    }

    /**
     * Default-argument constructor: mask bits 2, 4 and 8 replace isActive, strength and friction
     * with false, 0 and 0.
     */
    public CueImpulse(float angle, boolean isActive, float strength, float friction, int mask, DefaultConstructorMarker marker) {

        this(angle, (mask & 2) != 0 ? false : isActive, (mask & 4) != 0 ? 0.0F : strength, (mask & 8) != 0 ? 0.0F : friction);
    }

    public final float getPowerRatio() {
        // Force as a fraction of 0.02, so a force of 0.01 reads as 0.5.
        return this.force / 0.02F;
    }

    public static final CueImpulse.Factory Factory = new CueImpulse.Factory((DefaultConstructorMarker) null);
}
