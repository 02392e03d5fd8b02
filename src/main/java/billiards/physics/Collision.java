package billiards.physics;

/**
 * An immutable record of one contact: what was hit, where, the spin kind, the distance from the
 * contact before it (kept as speed) and the ball's heading at that moment in degrees.
 */
public final class Collision {

    private final SpinType spinType;
    private final TargetType targetType;

    private final float speed;
    public final float getSpeed() { // 충돌 시 속도
        return this.speed;
    }

    private final float x;

    public final float getX() {
        return this.x;
    }

    private final float y;

    public final float getY() {
        return this.y;
    }


    private final float angle;

    public final float getAngle() {
        return this.angle;
    }

    public final SpinType getSpinType() {
        return this.spinType;
    }

    /** The spin kind of the contact. */
    public final SpinType getSpin() {
        return this.spinType;
    }

    public Collision(TargetType targetType, float x, float y, SpinType spinType, float speed, float angle) {
        super();
        this.targetType = targetType;
        this.x = x;
        this.y = y;
        this.spinType = spinType;
        this.speed = speed;
        this.angle = angle;
    }

    public final TargetType getTargetType() {
        return this.targetType;
    }

    /** The cushion or ball met. */
    public final TargetType getRail() {
        return this.targetType;
    }

    /** The distance from the contact before, kept in the speed field. */
    public final float getDistance() {
        return this.speed;
    }

    public static final class Helpers {
        private Helpers() {
            super();
        }

        /**
         * True only for the left and right cushions. CIRCLE, CUE and NONE give false. A null type
         * throws NullPointerException at the switch.
         */
        public final boolean isLongRail(TargetType type) {
            boolean result;
            switch (type) {
                case LINE_LEFT:
                case LINE_RIGHT: {
                    result = true;
                    break;
                }
                default:
                    result = false;
            }
            return result;
        }

        public final boolean isShortRail(TargetType type) {
            boolean result;
            switch (type) {
                case LINE_TOP:
                case LINE_BOTTOM: {
                    result = true;
                    break;
                }
                default:
                    result = false;
            }
            return result;
        }

    }
    /**
     * The Helpers constructor is private, so this shared, stateless instance is the only one.
     */
    public static final Collision.Helpers Companion = new Collision.Helpers();
}
