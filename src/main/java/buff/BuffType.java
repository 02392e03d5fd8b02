package buff;

import app.battle.result.GlobalSettings;
import com.calvania.realbilliards.battle.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * The five abilities a player, cue or glove can raise. The key names the ability in every map and
 * in the back end's documents; the id names its drawables (ic_ability_&lt;id&gt;). Screens list
 * them in declaration order.
 */
public enum BuffType {
    Power("power", R.string.buff_power, "파워", "Power"),
    Stroke("stroke", R.string.buff_stroke, "스트로크", "Stroke"),
    Time("time", R.string.buff_time, "시간", "Time"),
    Mp("mp", R.string.buff_mp, "마나", "MP"),
    Guidance("guidance", R.string.buff_guidance, "가이드", "Guidance");

    private final String key;
    private final int titleRes;
    private final String koreanName;
    private final String englishName;

    BuffType(String key, int titleRes, String koreanName, String englishName) {
        this.key = key;
        this.titleRes = titleRes;
        this.koreanName = koreanName;
        this.englishName = englishName;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getId() {
        return this.key;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final String getName() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanName : this.englishName;
    }

    /** The constant whose id is given, or null when none has it. */
    public static BuffType fromId(String id) {
        for (BuffType type : values()) {
            if (type.key.equals(id)) return type;
        }
        return null;
    }
}
