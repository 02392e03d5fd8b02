/*
 * Three kinds of shot finish, each holding a Korean and an English label. `getLabel` returns the
 * Korean one only when the language code is exactly "ko", and English for any other code.
 */
package app.aim;

import app.battle.result.GlobalSettings;
import kotlin.jvm.internal.Intrinsics;

public enum FinishType {
    None("마무리 없음", "None FINISH"),
    ThreeCushionShot("3쿠션 마무리", "3 Cushion FINISH"),
    BankShot("빈 쿠션 마무리", "Bank Shot FINISH");

    private final String englishLabel;
    private final String koreanLabel;

    private FinishType(String koreanLabel, String englishLabel) {
        this.koreanLabel = koreanLabel;
        this.englishLabel = englishLabel;
    }

    public final String getLabel() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanLabel : this.englishLabel;
    }
}
