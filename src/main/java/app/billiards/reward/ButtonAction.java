/*
 * Lists button actions, each carrying a fixed string key.
 */
package app.billiards.reward;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonAction {
    ChargeChalkWithGold("chargeChalkWithGold"),
    ChargeChalkWithDiamond("chargeChalkWithDiamond"),
    EnterGame("enterGame");

    private static final EnumEntries<ButtonAction> entries = EnumEntriesKt.enumEntries(values());

    private final String key;

    private ButtonAction(String key) {
        this.key = key;
    }

    /**
     * Gives the key text, such as "enterGame" for EnterGame.
     */
    public final String getKey() {
        return this.key;
    }
}
