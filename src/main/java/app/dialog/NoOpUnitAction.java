/*
 * A zero-argument Function0 whose invoke does nothing and returns Unit; LeaderboardRewardPopup
 * hands the shared INSTANCE to handleTouch as a do-nothing callback.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpUnitAction extends Lambda<Unit> implements Function0<Unit> {
	NoOpUnitAction() {
		super(0);
	}

	public static final NoOpUnitAction INSTANCE = new NoOpUnitAction();

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}

	public final void run() {
	}
}
