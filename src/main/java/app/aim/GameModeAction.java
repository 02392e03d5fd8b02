/*
 * Action for the Tern button; its effect depends on the game mode at tap time. In Training it
 * swaps the current player's ball between the first two cushion list entries and rebuilds cue and
 * guide. Mission modes ignore the tap. Any other mode stops a path search and, if power is
 * positive, cancels the shot timer and hands the turn over.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

final class GameModeAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    GameModeAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        switch (GameState.INSTANCE.getGameMode()) {
            case Training:
                // Alternates between the first two balls
                int nextIndex = (this.$stage.getCurrentPlayer().getStartPoint().getIndex() + 1) % 2;
                // nextIndex toggles: index 0 gives (0+1)%2 = 1 and index 1 gives 0, so two taps
                // return to the first ball.
                PlayerPanel currentPlayer = this.$stage.getCurrentPlayer();
                Object ball = TableGuide.INSTANCE.getCushions().get(nextIndex);
                // Throws if the list entry is null, before setBall can receive it.
                Intrinsics.checkNotNullExpressionValue(ball, "get(...)");
                currentPlayer.setBall((Ball) ball);
                this.$stage.getCurrentPlayer().prepareCue(true);
                this.$stage.getCurrentPlayer().updateGuide();
                return;
            // Both mission modes return without touching the player or turn.
            case Mission:
            case MissionTraining:
                return;
            default:
                if (this.$stage.getCurrentPlayer().getShotSettings().isSearching()) {
                    this.$stage.getCurrentPlayer().getShotSettings().setSearching(false);
                }
                // Only a positive power ends the turn; at 0 the tap just stops the search.
                if (this.$stage.getCurrentPlayer().getPower() > 0.0f) {
                    Job shotJob = this.$stage.getShotTimerJob();
                    if (shotJob != null) {
                        shotJob.cancel(null);
                    }
                    // The old timer is cancelled and cleared before changeTurn, so it does not
                    // outlive the turn it belonged to.
                    this.$stage.setShotTimerJob(null);
                    this.$stage.changeTurn();
                    this.$stage.startTurn(true);
                    return;
                }
                return;
        }
    }
}
