/*
 * Callback that StartTrainingAction gives to GoldRewardView. It shows the AdGold loading screen,
 * passing 30000L. It then asks FirestoreRepository to open the GoldSack item and hands the outcome
 * to an AdRewardAction.
 */
package app.aim;

import inventory.ItemType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ads.FirestoreRepository;
import app.game.view.Screen;

final class ConfirmAdAction extends Lambda implements Function1 {
    final BilliardScene $stage;

    ConfirmAdAction(BilliardScene billiardScene) {
        super(1);
        this.$stage = billiardScene;
    }

    public final void execute(boolean success) {
        this.$stage.getStage().getGameControllerValue().showLoading(Screen.AdGold, 30000L);
        // The dialog's flag is captured now; AdRewardAction later combines it with the grant
        // result to choose replay or navigate back.
        FirestoreRepository.INSTANCE.openSack(ItemType.GoldSack.getKey(), new AdRewardAction(this.$stage, success));
    }

    @Override
    public Object invoke(Object obj) {
        execute(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
