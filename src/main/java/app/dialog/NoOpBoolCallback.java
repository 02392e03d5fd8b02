/*
 * Ignores the Boolean it receives; ChatThemePanel passes its shared instance as the one-argument
 * callback for every package row.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBoolCallback extends Lambda implements Function1 {
    public static final NoOpBoolCallback INSTANCE = new NoOpBoolCallback();

    NoOpBoolCallback() {
        super(1);
    }

    public final void invoke(boolean it) {
    }

    /**
     * Unboxes the argument first, so anything other than a Boolean throws.
     */
    @Override
    public Object invoke(Object it) {
        invoke(((Boolean) it).booleanValue());
        return Unit.INSTANCE;
    }
}
