/*
 * A shared one-argument Kotlin function object that casts its argument to Boolean, ignores it and
 * returns Unit, giving callers a no-op completion callback.
 */
package app.power;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class EmptyBooleanCallback extends Lambda implements Function1 {
    public static final EmptyBooleanCallback INSTANCE = new EmptyBooleanCallback();

    EmptyBooleanCallback() {
        super(1);
    }

    public final void accept(boolean value) {
    }

    @Override
    public Object invoke(Object o) {
        accept((Boolean) o);
        return Unit.INSTANCE;
    }
}
