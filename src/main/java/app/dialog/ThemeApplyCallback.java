/*
 * Marks a theme tab as selected by storing its ChatMessage ordinal in GameState;
 * ChatThemePanel.onDraw compares against that value to highlight the tab and show its packages.
 */
package app.dialog;

import kotlin.Unit;
import app.aim.GameState;
import app.overlay.ShapedButton2;
import chat.ChatMessage;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ThemeApplyCallback extends Lambda implements Function1 {
    final ShapedButton2 messageButton;

    ThemeApplyCallback(ShapedButton2 shapedButton2) {
        super(1);
        this.messageButton = shapedButton2;
    }

    /**
     * The Boolean is ignored, and a tag that maps to no ChatMessage leaves the selection
     * unchanged.
     */
    public final void invoke(boolean it) {
        ChatMessage message = ChatMessage.Companion.fromTag(this.messageButton.getTag());
        if (message != null) {
            GameState.INSTANCE.setPocketedCount(message.ordinal());
        }
    }

    @Override
    public Object invoke(Object it) {
        invoke(((Boolean) it).booleanValue());
        return Unit.INSTANCE;
    }
}
