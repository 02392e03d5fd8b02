/*
 * Spin kinds that each carry a sign: Plus and Right are 1, Minus and Left are -1, and Unknown and
 * NoEnglish are 0.
 */
package billiards.physics;

public enum SpinType {
    Unknown(0),
    NoEnglish(0),
    Plus(1),
    Minus(-1),
    Left(-1),
    Right(1);

    private final int value;

    public final int getValue() {
        return this.value;
    }
    private SpinType(int vl) {
        this.value = vl;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * True only for Minus; Left also has the value -1 but returns false.
         */
        public final boolean isMinus(SpinType type) {
            boolean result;
            switch (type) {
                case Minus: {
                    result = true;
                    break;
                }
                default: result = false;
            }
            return result;
        }

    }
    public static final SpinType.Companion Companion = new SpinType.Companion();
}
