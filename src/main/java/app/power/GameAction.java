/*
 * Enumerates four actions, each holding a Korean and an English label; label() picks one of them
 * from the global language code on every call, so a language change takes effect without
 * rebuilding anything.
 */
package app.power;

import app.battle.result.GlobalSettings;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public enum GameAction {
    Rotate("당구대 회전", "Rotate Table"),
    Replay("리플레이", "Replay"),
    Retry("다시치기", "Retry Shot"),
    Free("프리 볼", "Free Ball");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String koLabel;
    private final String enLabel;

    GameAction(String koLabel, String enLabel) {
        this.koLabel = koLabel;
        this.enLabel = enLabel;
    }

    /**
     * Any language code other than "ko", including null, returns the English label.
     */
    public final String label() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koLabel : this.enLabel;
    }
}
