/*
 * A Function1 of Boolean that ignores its argument and returns Unit; LeaderboardRewardPopup passes
 * the shared INSTANCE to ShapedButton.handleTouch as a do-nothing callback.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBooleanAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
	NoOpBooleanAction() {
		super(1);
	}

	public static final NoOpBooleanAction INSTANCE = new NoOpBooleanAction();

	public final void accept(final boolean argument) {
	}

	@Override
	public Unit invoke(final Boolean argument) {
		accept(argument);
		return Unit.INSTANCE;
	}
}
