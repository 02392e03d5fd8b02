/*
 * Holds a body's position, a velocity vector and a Spin, plus friction and two per-axis limits
 * that DrawableBall.limitToBounds fills in. The velocity and spin objects are created once and
 * then changed in place. move and isMoving forward to advance and hasVelocity.
 */
package billiards.physics;

import app.animation.Vector2;

public abstract class Body {

    private float x; // x 위치
    public final float getX() {
        return x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    private float y; // y 위치
    public final float getY() {
        return y;
    }
    public final void setY(float y) {
        this.y = y;
    }

    private Vector2 velocity; // 속도
    public final Vector2 getVelocity() {
        return this.velocity;
    }

    private Spin spin; // 회전 정보
    public final Spin getSpin() {
        return this.spin;
    }

    private float friction; // 마찰력

    public final float getFriction() {
        return this.friction;
    }

    public final void setFriction(float f) {
        this.friction = f;
    }

    /**
     * Returns the complement of f, so 0.3 gives 0.7; it reads no body state.
     */
    public final float oneMinus(float f) {
        return 1.0F - f;
    }

    public final boolean hasVelocity() {
        return velocity.getX() != 0.0F || velocity.getY() != 0.0F;
    }

    /** The planner's names for hasVelocity and advance. */
    public final boolean isMoving() {
        return hasVelocity();
    }

    public final void move(float timeSeconds) {
        advance(timeSeconds);
    }


    private float limitX;
    private float limitY;

    public final float getLimitX() {
        return this.limitX;
    }
    public final void setLimitX(float x) { this.limitX = x; }
    public final float getLimitY() { return this.limitY; }
    public final void setLimitY(float y) { this.limitY = y; }

    public Body(float startX, float startY) {
        this.x = startX;
        this.y = startY;
        this.velocity = new Vector2(0f, 0f);
        this.spin = new Spin(0f, 0f, 0f);
        // A new body starts at rest, with friction 0.5.
        this.friction = 0.5F;
    }

    public void advance(float timeSeconds) {
        if (hasVelocity()) {
            // Displacement is velocity times elapsed time, so velocity (2, -1) over 0.5 s moves
            // the body by (1, -0.5).
            float dx = this.velocity.getX() * timeSeconds;
            float dy = this.velocity.getY() * timeSeconds;
            this.x += dx;
            this.y += dy;
        }
    }

    // 속도, 스핀 초기화
    public void reset() {
        // The existing objects are zeroed rather than replaced, so references already taken from
        // getVelocity and getSpin keep following this body.
        this.velocity.set(0f, 0f);
        spin.clear();
    }
}
