/*
 * Kinds of thing a moving ball can meet, each with a Korean label and an English label.
 */
package billiards.physics;

import java.util.Objects;

import app.battle.result.GlobalSettings;

/**
 * 충돌 대상의 종류
 */
public enum TargetType {
    /* 없음 */
    NONE("없음", "None"),
    /* 큐대 */
    CUE("큐", "Cue"),
    /* 공 */
    CIRCLE("공", "Ball"),
    /* 왼쪽 */
    LINE_LEFT("왼쪽 쿠션", "Left Cushion"),
    /* 오른쪽 */
    LINE_RIGHT("오른쪽 쿠션", "Right Cushion"),
    /* 위쪽 */
    LINE_TOP("위쪽 쿠션", "Top Cushion"),
    /* 아래쪽 */
    LINE_BOTTOM("아래쪽 쿠션", "Bottom Cushion");

    private final String englishName;
    public final String getLocalizedName() {
        // Gives the Korean label only when GlobalSettings reports the language code "ko"; any
        // other code, null included, gives the English label.
        return Objects.equals(GlobalSettings.INSTANCE.getLanguageCode(), "ko")
                ? localName
                : englishName;
    }

    private final String localName;
    private TargetType(String kor, String eng) {
        this.localName = kor;
        this.englishName = eng;
    }

}
