/*
 * Holds a ball's side spin, top spin and a signed rotation, all changed in place. setFromTip seeds
 * both spins from an aim slot and then runs the private steps in a fixed order. accumulateSpin
 * adds an increment to side spin, reversesOnContact tests side spin against the heading, and clear
 * and copyFrom reset or copy all three values.
 */
package billiards.physics;

import app.aim.AimSlot;
import app.animation.Curve;
import app.animation.Easing;
import app.animation.Vector2;

public final class Spin {

    public final float getRotation() {
        return this.rotation;
    }
    public final float getSideSpin() {
        return this.sideSpin;
    }
    public final float getTopSpin() {
        return this.topSpin;
    }

    private float rotation;
    private float sideSpin;
    private float topSpin;

    public final void setSideSpin(float s) {
        this.sideSpin = s;
    }

    public final void setTopSpin(float s) {
        this.topSpin = s;
    }

    public final float getScaledSideSpin() {
        return this.sideSpin * 0.6597344F;
    }

    private final Spin applyRotationDirection(float direction) {
        // Only the sign of topSpin is read: negative top spin gives -direction, zero or positive
        // gives direction.
        this.rotation = this.topSpin < 0.0F ? -direction : direction;
        return this;
    }

    private final Spin applyDecay(float f) {
        this.sideSpin *= Easing.INSTANCE.ease(Curve.CIRC_OUT, f);
        this.topSpin *= Easing.INSTANCE.ease(Curve.CIRC_OUT, f);
        return this;
    }

    private final Spin applyPowerScale(float f) {
        // Linear around 0.5: f 0 gives 0.9, f 0.5 leaves the spins unchanged, and f 1 gives 1.1.
        float scale = 1.0F + (f - 0.5F) * 0.2F;
        this.sideSpin *= scale;
        this.topSpin *= scale;
        return this;
    }

    public final void clear() {
        this.sideSpin = 0.0F;
        this.topSpin = 0.0F;
        this.rotation = 0.0F;
    }

    public final Spin copyFrom(Spin spin) {
        this.sideSpin = spin.sideSpin;
        this.topSpin = spin.topSpin;
        this.rotation = spin.rotation;
        return this;
    }

    // 옆 회전을 누적하고 그 증가량을 돌려준다
    public final float accumulateSpin(int direction, float topIntensity, float sideIntensity, float speed) {
        // The 0.3333 bound applies before the direction sign is applied. The last factor reads the
        // stored side spin, so the increment depends on how much side spin is already there.
        float delta = (float) direction * Math.min(0.3333F, // 최대 증가량
                Easing.INSTANCE.ease(Curve.CENTER, topIntensity)
                        * Easing.INSTANCE.ease(Curve.CENTER_LEFT_IN, Math.abs(sideIntensity), 3f)
                        * 0.3333F
                        * Easing.INSTANCE.ease(Curve.QUINT_OUT, speed)
                        * Easing.INSTANCE.ease(Curve.QUINT_IN, 1.0F - Math.abs(this.sideSpin)));
        this.sideSpin += delta;
        return delta;
    }

    public final boolean reversesOnContact(Vector2 vector2, float xLimit, float yLimit, float xLength) {
        // Only a diagonal heading with non-zero side spin can give true; xLimit equal to yLimit is
        // tested before xLimit equal to xLength, and if neither holds the result is false.
        if (this.sideSpin != 0.0F && vector2.getX() != 0.0F && vector2.getY() != 0.0F) {
            // When both components share a sign, a match with yLimit needs negative side spin and
            // a match with xLength needs positive side spin; mixed signs swap these, so velocity
            // (3, -2) with xLimit equal to yLimit is true only for positive side spin.
            return vector2.getX() < 0.0F && vector2.getY() < 0.0F
                    ? (xLimit == yLimit ? this.sideSpin < 0.0F : (xLimit == xLength ? this.sideSpin > 0.0F : false))
                    : (vector2.getX() > 0.0F && vector2.getY() < 0.0F
                    ? (xLimit == yLimit ? this.sideSpin > 0.0F : (xLimit == xLength ? this.sideSpin < 0.0F : false))
                    : (vector2.getX() < 0.0F && vector2.getY() > 0.0F
                    ? (xLimit == yLimit ? this.sideSpin > 0.0F : (xLimit == xLength ? this.sideSpin < 0.0F : false))
                    : (vector2.getX() > 0.0F && vector2.getY() > 0.0F
                    ? (xLimit == yLimit ? this.sideSpin < 0.0F : (xLimit == xLength ? this.sideSpin > 0.0F : false))
                    : false))
            );
        } else {
            return false;
        }
    }

    public final void setFromTip(AimSlot tip, float power, float accratio, float speed) {

        // A tip at (1.5, -3) gives side spin 0.5 and top spin 1, because the y sign is flipped.
        this.sideSpin = tip.getX() / (float) 3;
        this.topSpin = (float) -tip.getY() / 3.0F;

        // Rotation is taken from topSpin's sign right after the tip sets it, and then both spins
        // are scaled; with power 2 and speed 1 the rotation is 2 and the power scale is 1.1.
        this.applyRotationDirection(power)
                .applyDecay(accratio)
                .applyPowerScale(speed);
    }

    public Spin(float s, float t, float r) {
        super();
        this.sideSpin = s;
        this.topSpin = t;
        this.rotation = r;
    }

    public static final class Companion {
        private Companion() {
            super();
        }
    }
    public static final Spin.Companion Companion = new Spin.Companion();
}
