/*
 * Shared one-argument callback that ignores its Boolean and returns Unit; TrainingEndModal passes
 * INSTANCE to the OK button's touch handling as one of its callbacks.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BooleanNoOpSecond extends Lambda implements Function1 {
    public static final BooleanNoOpSecond INSTANCE = new BooleanNoOpSecond();
    BooleanNoOpSecond() { super(1); }
    public final void acceptValueSecond(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        // The unboxing cast throws ClassCastException for a non-Boolean argument and
        // NullPointerException for null.
        acceptValueSecond((Boolean) o);
        return Unit.INSTANCE;
    }
}
