package app.aim;

import app.battle.result.GlobalSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShotAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    ShotAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        // Acts only in developer mode; otherwise the tap changes nothing.
        if (GlobalSettings.INSTANCE.getDeveloperMode()) {
            if (this.$stage.getCurrentPlayer().getShotSettings().isSearching()) {
                // Aiming is switched off before the power is applied.
                this.$stage.getCurrentPlayer().getShotSettings().setSearching(false);
            }
            // Uses the last shot's power when there is one, otherwise the gauge power
            float minimumPower = PhysicsConfig.INSTANCE.getLastPower() > 0.0f ? PhysicsConfig.INSTANCE.getLastPower() : PhysicsConfig.INSTANCE.getPower();
            // The same value sets both the aim power and the player's pull. For example, with
            // lastPower 0 and power 0.2, both become 0.2.
            this.$stage.getCurrentPlayer().getAimController().setProgress(minimumPower);
            this.$stage.getCurrentPlayer().setPower(minimumPower);
            // The redraw is requested before onTouchRelease runs with these values.
            this.$stage.requestRedraw();
            this.$stage.onTouchRelease();
        }
    }
}
