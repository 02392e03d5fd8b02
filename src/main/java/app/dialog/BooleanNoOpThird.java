package app.dialog;

import Z4.v_2;
import functional.l_2;
import n5.m_2;

/**
 * Callback given to startTraining that ignores its Boolean; null fails unboxing.
 */
final class BooleanNoOpThird extends m_2 implements l_2 {
    public static final BooleanNoOpThird INSTANCE = new BooleanNoOpThird();
    BooleanNoOpThird() { super(1); }
    public final void acceptValueThird(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        acceptValueThird((Boolean) o);
        return v_2.a;
    }
}
