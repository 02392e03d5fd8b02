/*
 * A one-argument Kotlin function that unboxes its Boolean, ignores it and returns Unit;
 * GloveDetailDialog hands its INSTANCE to the Ok button's handleTouch.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GloveToggle extends Lambda implements Function1 {

    public static final GloveToggle INSTANCE = new GloveToggle();

    GloveToggle() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // A null argument throws NullPointerException on unboxing, and a non-Boolean throws
        // ClassCastException.
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean value) {
    }
}
