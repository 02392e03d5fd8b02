/*
 * Receives the Boolean result of a chat theme purchase for one ChatThemeShop and shows the game
 * controller's toast when that result is false.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PurchaseResultCallback extends Lambda implements Function1 {
    final ChatThemeShop shop;

    PurchaseResultCallback(ChatThemeShop chatThemeShop) {
        super(1);
        this.shop = chatThemeShop;
    }

    /**
     * A true result does nothing here.
     */
    public final void invoke(boolean it) {
        if (!it) {
            this.shop.getRoot().getGameController().showToast();
        }
    }

    @Override
    public Object invoke(Object it) {
        invoke(((Boolean) it).booleanValue());
        return Unit.INSTANCE;
    }
}
