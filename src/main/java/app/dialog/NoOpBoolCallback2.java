/*
 * Ignores the Boolean it receives; ChatThemeShop passes its shared instance as the one-argument
 * callback for every unowned theme button.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBoolCallback2 extends Lambda implements Function1 {
    public static final NoOpBoolCallback2 INSTANCE = new NoOpBoolCallback2();

    NoOpBoolCallback2() {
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
