/*
 * Shared one-argument callback that ignores its Boolean and returns Unit, so callers needing a
 * Function1 can pass INSTANCE instead of a new lambda.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BooleanNoOp extends Lambda implements Function1 {
    public static final BooleanNoOp INSTANCE = new BooleanNoOp();
    BooleanNoOp() { super(1); }
    public final void acceptValue(boolean value) {
        // no-op
    }

    @Override
    public Object invoke(Object o) {
        // The unboxing cast throws ClassCastException for a non-Boolean argument and
        // NullPointerException for null.
        acceptValue((Boolean) o);
        return Unit.INSTANCE;
    }
}
