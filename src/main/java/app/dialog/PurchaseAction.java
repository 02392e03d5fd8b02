package app.dialog;

import chat.ChatMessage;
import kotlin.Unit;
import app.ads.FirestoreRepository;
import app.battle.result.ProtocolHandler;
import app.game.view.Screen;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs when a purchase is confirmed. It shows the purchase loading screen, then passes the theme
 * key to FirestoreRepository.updateChatTheme, whose result goes to PurchaseResultCallback.
 */
final class PurchaseAction extends Lambda implements Function0 {
    final ChatThemeShop shop;
    final ChatMessage message;

    PurchaseAction(ChatThemeShop chatThemeShop, ChatMessage chatMessage) {
        super(0);
        this.shop = chatThemeShop;
        this.message = chatMessage;
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
        this.shop.getRoot().getGameController().showLoading(Screen.Purchase, 30000L);
        FirestoreRepository.INSTANCE.updateChatTheme(this.message.getKey(), new PurchaseResultCallback(this.shop));
    }
}
