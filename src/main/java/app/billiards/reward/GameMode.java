/*
 * Defines game modes with an entry price, a key, and Korean and English display names chosen by
 * the app's language setting.
 */
package app.billiards.reward;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import app.battle.result.GlobalSettings;

public enum GameMode {
    /**
     * The single mode Big has the key "big" and a price of 800.
     */
    Big("big", 800, "빅게임", "Big Game");

    private static final EnumEntries<GameMode> entries = EnumEntriesKt.enumEntries(values());

    private final int price;
    private final String key;

    private final String koreanName;
    private final String englishName;

    private GameMode(String key, int price, String koreanName, String englishName) {
        this.price = price;
        this.key = key;
        this.koreanName = koreanName;
        this.englishName = englishName;
    }

    public final int getPrice() {
        return this.price;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLocalizedName() {
        String langCode = GlobalSettings.INSTANCE.getLanguageCode();
        // Only an exact "ko" code picks the Korean name; any other code, including null, falls
        // back to English.
        return Intrinsics.areEqual(langCode, "ko") ? this.koreanName : this.englishName;
    }
}
