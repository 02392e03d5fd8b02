/*
 * Shared callback whose invoke casts its argument to Setting, rejects null through Intrinsics, and
 * sets GameState's start time to the current Date. TrainingScreen.beginTraining passes it to
 * GlobalSettings.saveSetting when storing TrainingAt.
 */
package app.dialog;

import java.util.Date;

import app.aim.GameState;
import app.storage.Setting;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TrainingDateRecorder extends Lambda implements Function1 {
    public static final TrainingDateRecorder INSTANCE = new TrainingDateRecorder();

    TrainingDateRecorder() {
        super(1);
    }

    public final void recordTrainingDate(Setting it) {
        Intrinsics.checkNotNullParameter(it, "it");
        GameState.INSTANCE.setStartTime(new Date());
    }

    @Override 
    public Object invoke(Object setting) {
        recordTrainingDate((Setting) setting);
        return Unit.INSTANCE;
    }
}
