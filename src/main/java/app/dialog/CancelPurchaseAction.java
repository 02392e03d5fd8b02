/*
 * Does nothing and returns Unit. ChatThemeShop passes its shared instance to ConfirmDialog, next
 * to PurchaseAction, for each purchase prompt.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CancelPurchaseAction extends Lambda implements Function0 {
    public static final CancelPurchaseAction INSTANCE = new CancelPurchaseAction();

    CancelPurchaseAction() {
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
