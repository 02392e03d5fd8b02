/*
 * A zero-argument Kotlin function that does nothing and returns Unit; GloveDetailDialog passes its
 * INSTANCE to the Ok button's handleTouch.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GloveNoop extends Lambda implements Function0 {

    public static final GloveNoop INSTANCE = new GloveNoop();

    GloveNoop() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
    }
}
