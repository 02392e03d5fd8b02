/*
 * Lists the known settings, each with a default on/off state, a default string value, and a label
 * in Korean and in English. getLabel reads the app-wide language code on every call, so a change
 * of language shows up without rebuilding anything.
 */
package app.storage;

import app.battle.result.GlobalSettings;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public enum SettingKey {
    UserAgreements(false, "", "이용약관", "UserAgreements"),
    ReleaseNotes(false, "75", "업데이트 내역", "Release Notes"),
    Sound(true, "", "사운드", "Sound"),
    SpinControl(false, "", "스핀 조절", "Spin Control"),
    TableAutoRotate(true, "", "당구대 자동 회전", "Table Auto Rotate"),
    StrokeFixed(false, "", "스트로크 고정", "Stroke Fixed"),
    ShowPhoto(true, "", "프로필 사진", "Photo"),
    TrainingAt(false, "0", "훈련 시간", "Training Time"),
    FocusBeginnerMission(false, "0", "초급 미션", "Beginner Mission"),
    FocusGuidanceBonus(false, "0", "가이던스 보너스", "Guidance Bonus"),
    FocusChampionChoice(false, "0", "챔피언의 초이스", "Champion Choice"),
    FocusTimeBonus(false, "0", "타임 보너스", "Time Bonus"),
    FocusReplay(false, "0", "리플레이", "Replay"),
    FocusRetry(false, "0", "다시치기", "Retry Shot"),
    CheckedGameReview(true, "", "게임 다시보기", "Game Review");

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<SettingKey> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final boolean defaultEnabled;

    private final String defaultValue;

    private final String koreanLabel;

    private final String englishLabel;

    /**
     * Arguments are taken in the same order as the constant declarations above: enabled flag,
     * default value, Korean label, English label.
     */
    SettingKey(boolean defaultEnabled, String defaultValue, String koreanLabel, String englishLabel) {
        this.defaultEnabled = defaultEnabled;
        this.defaultValue = defaultValue;
        this.koreanLabel = koreanLabel;
        this.englishLabel = englishLabel;
    }

    public final boolean getDefaultEnabled() {
        return this.defaultEnabled;
    }

    public final String getDefaultValue() {
        return this.defaultValue;
    }

    // Korean label when the app language is Korean, English otherwise.
    public final String getLabel() {
        // Only the exact code "ko" selects Korean; any other code, including null, gives the
        // English label.
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanLabel : this.englishLabel;
    }
}
