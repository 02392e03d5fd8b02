package app.dialog;

import Z4.v_2;
import functional.l_2;
import n5.m_2;

/**
 * Same as BooleanNoOp, given to the Ok button; null fails on unboxing.
 */
final class BooleanNoOpSecond extends m_2 implements l_2 {
    public static final BooleanNoOpSecond INSTANCE = new BooleanNoOpSecond();
    BooleanNoOpSecond() { super(1); }
    public final void acceptValueSecond(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        acceptValueSecond((Boolean) o);
        return v_2.a;
    }
}
