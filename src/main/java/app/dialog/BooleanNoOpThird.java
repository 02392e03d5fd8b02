/*
 * Shared one-argument callback that ignores its Boolean and returns Unit; TrainingEndModal passes
 * INSTANCE to startTraining, so that call's Boolean outcome is dropped.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BooleanNoOpThird extends Lambda implements Function1 {
    public static final BooleanNoOpThird INSTANCE = new BooleanNoOpThird();
    BooleanNoOpThird() { super(1); }
    public final void acceptValueThird(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        // The unboxing cast throws ClassCastException for a non-Boolean argument and
        // NullPointerException for null.
        acceptValueThird((Boolean) o);
        return Unit.INSTANCE;
    }
}
