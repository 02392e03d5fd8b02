package app.dialog;

import Z4.v_2;
import functional.a_2;
import n5.m_2;

/**
 * Stateless zero-argument callback that does nothing and returns v_2.a.
 */
final class UnitNoOp extends m_2 implements a_2 {
    public static final UnitNoOp INSTANCE = new UnitNoOp();
    UnitNoOp() { super(0); }

    @Override
    public Object b() {
        runNoOp();
        return v_2.a;
    }

    public final void runNoOp() {
        // no-op
    }
}
