/*
 * Catalogue of named shot patterns, each carrying two display names and two numbers, basePower and
 * angleLimit. getLocalizedName picks a name from the global language setting, and two getters
 * expose the numbers.
 */
package app.aim;

import app.battle.result.GlobalSettings;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Most entries have basePower 0 and differ only in angleLimit. The three direct and cushion shots
 * have basePower 100 with angleLimit 0, BANK_1 and BANK_2 set both numbers, and LUCKY_BALL has 1
 * and 1.
 */
public enum ShotType {
    BALLS_4_CUSHION_0("\uc9c1\uc811 \uc0f7", "Directly Shot", 100.0F, 0.0F),
    BALLS_4_CUSHION_1("1\ucfe0\uc158 \uc0f7", "1 Cushion Shot", 100.0F, 0.0F),
    BALLS_4_CUSHION_2("2 \ucfe0\uc158 \uc0f7", "2 Cushion Shot", 100.0F, 0.0F),
    ART("\uc608\uc220 \uc0f7", "Art Shot", 0.0F, 70.0F),
    OUT_SIDE_ANGLE_SHOT("\ub4a4\ub3cc\ub9ac\uae30 \uc0f7", "Out Side Angle Shot", 0.0F, 100.0F),
    LONG_ANGLE_SHOT("\uc81c\uac01 \ub3cc\ub9ac\uae30 \uc0f7", "Long Angle Shot", 0.0F, 100.0F),
    IN_SIDE_ANGLE_SHOT_FOR_SHORT("\uc55e\ub3cc\ub9ac\uae30 \uc0f7", "In Side Angle Shot", 0.0F, 90.0F),
    /**
     * Several pairs share both display names and differ only in angleLimit, such as the short and
     * long inside angle shots at 90 and 80, so a name alone cannot tell them apart.
     */
    IN_SIDE_ANGLE_SHOT_FOR_LONG("\uc55e\ub3cc\ub9ac\uae30 \uc0f7", "In Side Angle Shot", 0.0F, 80.0F),
    BIAS_ANGLE_SHOT_SHORT("\ube44\uaef4\uce58\uae30 \uc0f7", "Bias Angle Shot", 0.0F, 75.0F),
    BIAS_ANGLE_SHOT_LONG("\ube44\uaef4\uce58\uae30 \uc0f7", "Bias Angle Shot", 0.0F, 70.0F),
    DOUBLE_SHOT("\ub354\ube14 \uc0f7", "Double Shot", 0.0F, 70.0F),
    DOUBLE_SHOT_LONG("\ub354\ube14 \uc0f7", "Double Shot", 0.0F, 50.0F),
    REVERSE_SHOT("\ub9ac\ubc84\uc2a4 \uc0f7", "Reverse Shot", 0.0F, 60.0F),
    ROUND_TABLE("\ub300\ud68c\uc804 \uc0f7", "Round Shot", 0.0F, 55.0F),
    LONG_ANGLE_SHOT_2("\uae38\uac8c \ub3cc\ub9ac\uae30 \uc0f7", "Long Angle Shot", 0.0F, 50.0F),
    /**
     * The three bad shots step angleLimit down from 15 to 10 to 5 as their suffix count grows.
     */
    BAD_SHOT_1("\ube44\ucd94\ucc9c \uc0f7", "Bad Shot", 0.0F, 15.0F),
    BAD_SHOT_2("\ube44\ucd94\ucc9c \uc0f7 x2", "Bad Shot x2", 0.0F, 10.0F),
    BAD_SHOT_3("\ube44\ucd94\ucc9c \uc0f7 x3", "Bad Shot x3", 0.0F, 5.0F),
    BANK_1("1 \ubc45\ud06c \uc0f7", "Bank Shot", 50.0F, 10.0F),
    BANK_1_OUT_SIDE_RAIL_FIRST("\ub4a4\ub85c \uac78\uc5b4\uce58\uae30 \uc0f7", "Out Side Rail Shot", 0.0F, 100.0F),
    BANK_1_IN_SIDE_RAIL_FIRST("\uc55e\uc73c\ub85c \uac78\uc5b4\uce58\uae30 \uc0f7", "In Side Rail Shot", 0.0F, 70.0F),
    BANK_1_IN_SIDE_RAIL_FIRST_REVERSE("\uc5ed\ud68c\uc804 \uac78\uc5b4\uce58\uae30 \uc0f7", "Reverse In Side Rail Shot",
            0.0F, 50.0F),
    BANK_1_DOUBLE_RAIL("1 \ubc45\ud06c \ub354\ube14 \ub808\uc77c \uc0f7", "1 Bank Double Rail Shot", 0.0F, 50.0F),
    BANK_2("2 \ubc45\ud06c \uc0f7", "2 Bank Shot", 40.0F, 5.0F),
    BANK_2_OUT_SIDE_RAIL_SECOND("2 \ubc45\ud06c \ub4a4\ub85c \uac78\uc5b4\uce58\uae30 \uc0f7", "2 Bank Out Side Shot",
            0.0F, 70.0F),
    BANK_2_OUT_SIDE_RAIL_SECOND_2("2 \ubc45\ud06c \uc0f7", "2 Bank Shot", 0.0F, 50.0F),
    BANK_3("3 \ubc45\ud06c \uc0f7", "3 Bank Shot", 0.0F, 3.0F),
    BANK_3_BASIC("3 \ubc45\ud06c \uae30\ubcf8 \uc0f7", "3 Bank Basic Shot", 0.0F, 60.0F),
    BANK_3_DOUBLE_RAIL("3 \ubc45\ud06c \ub354\ube14 \ub808\uc77c \uc0f7", "3 Bank Double Rail Shot", 0.0F, 40.0F),
    BANK_3_DOUBLE_SHOT("3 \ubc45\ud06c \ub354\ube14 \uc0f7", "3 Bank Double Shot", 0.0F, 40.0F),
    BANK_3_DOUBLE_SHOT_LONG("3 \ubc45\ud06c \ub354\ube14 \uc0f7", "3 Bank Double Shot", 0.0F, 30.0F),
    LUCKY_BALL("\ud589\uc6b4\uc758 \uc0f7", "Lucky Shot", 1.0F, 1.0F);
    private static final EnumEntries VALUES = EnumEntriesKt.enumEntries(values());
    private final String nameKo;
    private final String nameEn;
    private final float basePower;
    private final float angleLimit;

    ShotType(String nameKo, String nameEn, float basePower, float angleLimit) {

        this.nameKo = nameKo;
        this.nameEn = nameEn;
        this.basePower = basePower;
        this.angleLimit = angleLimit;
    }

    public final float getAngleLimit() {
        return this.angleLimit;
    }

    public final float getBasePower() {
        return this.basePower;
    }

    /**
     * Only the exact code "ko" picks nameKo; any other code, null included, yields nameEn.
     */
    public final String getLocalizedName() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko")? this.nameKo : this.nameEn;
    }
}
