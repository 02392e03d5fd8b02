/*
 * A Function1 of Boolean that ignores its argument and returns Unit; RecordStatsPopup passes the
 * shared INSTANCE to ShapedButton.handleTouch as a do-nothing callback.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBooleanHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
	NoOpBooleanHandler() {
		super(1);
	}

	public static final NoOpBooleanHandler INSTANCE = new NoOpBooleanHandler();

	public final void accept(final boolean argument) {
	}

	@Override
	public Unit invoke(final Boolean argument) {
		accept(argument);
		return Unit.INSTANCE;
	}
}
