/*
 * A zero-argument Function0 whose invoke does nothing and returns Unit; RecordStatsPopup hands the
 * shared INSTANCE to handleTouch as a do-nothing callback.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpUnitHandler extends Lambda<Unit> implements Function0<Unit> {
	NoOpUnitHandler() {
		super(0);
	}

	public static final NoOpUnitHandler INSTANCE = new NoOpUnitHandler();

	@Override
	public Unit invoke() {
		run();
		return Unit.INSTANCE;
	}

	public final void run() {
	}
}
