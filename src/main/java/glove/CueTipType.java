package glove;

import app.battle.result.GlobalSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every glove. The ordinal of each paid glove is its ProductSku itemIndex (1 to 5); the id names
 * its drawables (glove_&lt;id&gt;, glove_&lt;id&gt;_equip) and matches the SKU "glove_&lt;id&gt;".
 */
public enum CueTipType {
    Beginner("beginner", "초보자 장갑", "Beginner Glove"),
    TigerSkin("tiger_skin", "호랑이 가죽 장갑", "Tiger Skin Glove"),
    Power("power", "파워 장갑", "Power Glove"),
    Scales("scales", "비늘 장갑", "Scales Glove"),
    Crystal("crystal", "크리스탈 장갑", "Crystal Glove"),
    Ancient("ancient", "고대의 장갑", "Ancient Glove");

    private final String key;
    private final String koreanName;
    private final String englishName;

    CueTipType(String key, String koreanName, String englishName) {
        this.key = key;
        this.koreanName = koreanName;
        this.englishName = englishName;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getId() {
        return this.key;
    }

    public final String getDisplayName() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanName : this.englishName;
    }
}
