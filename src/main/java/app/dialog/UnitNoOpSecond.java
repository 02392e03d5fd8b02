package app.dialog;

import Z4.v_2;
import functional.a_2;
import n5.m_2;

/**
 * Same as UnitNoOp, passed with the Ok button's touch handling.
 */
final class UnitNoOpSecond extends m_2 implements a_2 {
    public static final UnitNoOpSecond INSTANCE = new UnitNoOpSecond();
    UnitNoOpSecond() { super(0); }

    @Override
    public Object b() {
        runNoOpSecond();
        return v_2.a;
    }

    public final void runNoOpSecond() {
        // no-op
    }
}
