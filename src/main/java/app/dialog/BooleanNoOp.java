package app.dialog;

import Z4.v_2;
import functional.l_2;
import n5.m_2;

/**
 * Stateless callback that ignores its Boolean; a null argument fails on unboxing.
 */
final class BooleanNoOp extends m_2 implements l_2 {
    public static final BooleanNoOp INSTANCE = new BooleanNoOp();
    BooleanNoOp() { super(1); }
    public final void acceptValue(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        acceptValue((Boolean) o);
        return v_2.a;
    }
}
