/*
 * Acts as a shared, stateless one-argument Kotlin callback: it unboxes a Boolean result, ignores
 * it and returns Unit, for calls that require a completion callback.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBooleanCallback extends Lambda implements Function1 {
    public static final NoOpBooleanCallback INSTANCE = new NoOpBooleanCallback();

    NoOpBooleanCallback() {
        super(1);
    }

    public final void onResult(boolean success) {
    }

    @Override
    public Object invoke(Object obj) {
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
