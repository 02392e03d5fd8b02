/*
 * Holds one saved shot setup keyed by an int ball count, with four nullable strings for the balls
 * and dots on each axis and seven nullable floats for angle, spin angle, tip position and size,
 * power and stroke. All fields are final, so a snapshot never changes after it is built. Equality
 * and the hash cover all twelve fields, so two snapshots match only when every field matches.
 * ShotSnapshotDaoImpl writes and reads these fields in the same order the constructor takes them.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

public final class ShotSnapshot {

    /**
     * This is the only field that cannot be null, and it is the table's primary key, so at most
     * one snapshot is stored for each ball count.
     */
    private final int ballCount;

    private final String ballsX;

    private final String ballsY;

    private final String dotsX;

    private final String dotsY;

    private final Float angle;

    private final Float spinAngle;

    private final Float tipX;

    private final Float tipY;

    private final Float tipSize;

    private final Float power;

    private final Float stroke;

    /**
     * No argument is checked. Every value except the primitive count may be null, and the DAO
     * passes cursor values positionally, so the parameter order must stay in step with it.
     */
    public ShotSnapshot(int ballCount, String ballsX, String ballsY, String dotsX, String dotsY, Float angle, Float spinAngle, Float tipX, Float tipY, Float tipSize, Float power, Float stroke) {
        this.ballCount = ballCount;
        this.ballsX = ballsX;
        this.ballsY = ballsY;
        this.dotsX = dotsX;
        this.dotsY = dotsY;
        this.angle = angle;
        this.spinAngle = spinAngle;
        this.tipX = tipX;
        this.tipY = tipY;
        this.tipSize = tipSize;
        this.power = power;
        this.stroke = stroke;
    }

    public final Float getAngle() {
        return this.angle;
    }

    public final int getBallCount() {
        return this.ballCount;
    }

    public final String getBallsX() {
        return this.ballsX;
    }

    public final String getBallsY() {
        return this.ballsY;
    }

    public final String getDotsX() {
        return this.dotsX;
    }

    public final String getDotsY() {
        return this.dotsY;
    }

    public final Float getPower() {
        return this.power;
    }

    public final Float getSpinAngle() {
        return this.spinAngle;
    }

    public final Float getStroke() {
        return this.stroke;
    }

    public final Float getTipSize() {
        return this.tipSize;
    }

    public final Float getTipX() {
        return this.tipX;
    }

    public final Float getTipY() {
        return this.tipY;
    }

    @Override
    public int hashCode() {
        // Each field is folded in field order with a multiplier of 31, and a null field adds 0.
        // For example, ballCount 3 with every other field null gives 3·31^11, wrapped into int
        // range by overflow.
        int result = Integer.hashCode(this.ballCount) * 31;
        String ballsX = this.ballsX;
        result = (result + (ballsX == null ? 0 : ballsX.hashCode())) * 31;
        String ballsY = this.ballsY;
        result = (result + (ballsY == null ? 0 : ballsY.hashCode())) * 31;
        String dotsX = this.dotsX;
        result = (result + (dotsX == null ? 0 : dotsX.hashCode())) * 31;
        String dotsY = this.dotsY;
        result = (result + (dotsY == null ? 0 : dotsY.hashCode())) * 31;
        Float angle = this.angle;
        // Float.hashCode uses the float's bit pattern, so 0.0f and -0.0f hash differently,
        // matching the Float.equals comparison in equals.
        result = (result + (angle == null ? 0 : angle.hashCode())) * 31;
        Float spinAngle = this.spinAngle;
        result = (result + (spinAngle == null ? 0 : spinAngle.hashCode())) * 31;
        Float tipX = this.tipX;
        result = (result + (tipX == null ? 0 : tipX.hashCode())) * 31;
        Float tipY = this.tipY;
        result = (result + (tipY == null ? 0 : tipY.hashCode())) * 31;
        Float tipSize = this.tipSize;
        result = (result + (tipSize == null ? 0 : tipSize.hashCode())) * 31;
        Float power = this.power;
        result = (result + (power == null ? 0 : power.hashCode())) * 31;
        Float stroke = this.stroke;
        return result + (stroke != null ? stroke.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShotSnapshot)) {
            return false;
        }
        ShotSnapshot shotSnapshot = (ShotSnapshot) other;
        // The float fields are compared with Float.equals via areEqual rather than ==, so NaN
        // equals NaN and 0.0f differs from -0.0f.
        if (this.ballCount != shotSnapshot.ballCount || !Intrinsics.areEqual(this.ballsX, shotSnapshot.ballsX) || !Intrinsics.areEqual(this.ballsY, shotSnapshot.ballsY) || !Intrinsics.areEqual(this.dotsX, shotSnapshot.dotsX) || !Intrinsics.areEqual(this.dotsY, shotSnapshot.dotsY) || !Intrinsics.areEqual(this.angle, shotSnapshot.angle) || !Intrinsics.areEqual(this.spinAngle, shotSnapshot.spinAngle) || !Intrinsics.areEqual(this.tipX, shotSnapshot.tipX) || !Intrinsics.areEqual(this.tipY, shotSnapshot.tipY) || !Intrinsics.areEqual(this.tipSize, shotSnapshot.tipSize) || !Intrinsics.areEqual(this.power, shotSnapshot.power) || !Intrinsics.areEqual(this.stroke, shotSnapshot.stroke)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ShotSnapshot(ballCount=" + this.ballCount + ", ballsX=" + this.ballsX + ", ballsY=" + this.ballsY + ", dotsX=" + this.dotsX + ", dotsY=" + this.dotsY + ", angle=" + this.angle + ", spinAngle=" + this.spinAngle + ", tipX=" + this.tipX + ", tipY=" + this.tipY + ", tipSize=" + this.tipSize + ", power=" + this.power + ", stroke=" + this.stroke + ")";
    }
}
