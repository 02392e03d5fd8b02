/*
 * A catalog of cues in which each constant carries a back-end key, a Korean and an English display
 * name, and the cost of making the cue in pieces, gold, diamonds and graded stones. getDisplayName
 * chooses between the two names from GlobalSettings' language code on each call, so a language
 * change shows on the next read. getKey and getId return the same field. fromName turns a key from
 * a reward map back into its constant.
 */
package app.cue;

import app.battle.result.GlobalSettings;
import app.billiards.reward.Grade;
import app.billiards.reward.StoneEntry;
import inventory.ItemType;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

/**
 * Every cue in the game, cheapest first (the computer player gets values()[0..cueLevel]). The key
 * names the cue in the back end's documents and in the catalog; the id names its drawables
 * (cue_&lt;id&gt;_small, cue_&lt;id&gt;_make). pieceCount, goldCost, diamondCost and stones are
 * what making the cue costs; the cues that cannot be made cost nothing here.
 */
public enum CueType {
    /**
     * Beginner passes no stones, so its stones list is empty and all three costs are 0, like the
     * last three constants.
     */
    Beginner("beginner", "초보자 큐", "Beginner Cue", 0L, 0L, 0L),
    Ebony("ebony", "에보니 큐", "Ebony Cue", 10L, 1000L, 0L, stone(ItemType.RedStone, Grade.Normal)),
    Rainbow("rainbow", "레인보우 큐", "Rainbow Cue", 20L, 2000L, 0L, stone(ItemType.YellowStone, Grade.Normal), stone(ItemType.GreenStone, Grade.Normal)),
    Space("space", "스페이스 큐", "Space Cue", 30L, 3000L, 0L, stone(ItemType.BlueStone, Grade.Normal), stone(ItemType.PurpleStone, Grade.Normal)),
    Super("super", "슈퍼 큐", "Super Cue", 50L, 5000L, 0L, stone(ItemType.RedStone, Grade.Superior), stone(ItemType.YellowStone, Grade.Normal)),
    Panda("panda", "판다 큐", "Panda Cue", 80L, 8000L, 0L, stone(ItemType.GreenStone, Grade.Superior), stone(ItemType.BlueStone, Grade.Normal)),
    Golden("golden", "골든 큐", "Golden Cue", 100L, 10000L, 10L, stone(ItemType.YellowStone, Grade.Superior), stone(ItemType.PurpleStone, Grade.Superior)),
    DarkFrozen("dark_frozen", "다크 프로즌 큐", "Dark Frozen Cue", 150L, 15000L, 15L, stone(ItemType.BlueStone, Grade.Rare), stone(ItemType.GreenStone, Grade.Superior)),
    Titanium("titanium", "티타늄 큐", "Titanium Cue", 200L, 20000L, 20L, stone(ItemType.RedStone, Grade.Rare), stone(ItemType.YellowStone, Grade.Superior)),
    Angel("angel", "엔젤 큐", "Angel Cue", 300L, 30000L, 30L, stone(ItemType.PurpleStone, Grade.Rare), stone(ItemType.GreenStone, Grade.Rare)),
    Snake("snake", "스네이크 큐", "Snake Cue", 400L, 40000L, 40L, stone(ItemType.GreenStone, Grade.Rare), stone(ItemType.RedStone, Grade.Superior), stone(ItemType.BlueStone, Grade.Superior)),
    Chaos("chaos", "카오스 큐", "Chaos Cue", 500L, 50000L, 50L, stone(ItemType.RedStone, Grade.Heroic), stone(ItemType.PurpleStone, Grade.Rare)),
    Ancient("ancient", "고대의 큐", "Ancient Cue", 700L, 70000L, 70L, stone(ItemType.YellowStone, Grade.Heroic), stone(ItemType.BlueStone, Grade.Heroic)),
    Saint("saint", "세인트 큐", "Saint Cue", 1000L, 100000L, 100L, stone(ItemType.PurpleStone, Grade.Heroic), stone(ItemType.GreenStone, Grade.Heroic), stone(ItemType.RedStone, Grade.Rare)),
    /**
     * Each of the five colour cues needs one Legendary stone of its own colour, and all five share
     * the same piece, gold and diamond counts.
     */
    RedStone("red_stone", "레드스톤 큐", "Red Stone Cue", 1500L, 150000L, 150L, stone(ItemType.RedStone, Grade.Legendary)),
    YellowStone("yellow_stone", "옐로우스톤 큐", "Yellow Stone Cue", 1500L, 150000L, 150L, stone(ItemType.YellowStone, Grade.Legendary)),
    GreenStone("green_stone", "그린스톤 큐", "Green Stone Cue", 1500L, 150000L, 150L, stone(ItemType.GreenStone, Grade.Legendary)),
    BlueStone("blue_stone", "블루스톤 큐", "Blue Stone Cue", 1500L, 150000L, 150L, stone(ItemType.BlueStone, Grade.Legendary)),
    PurpleStone("purple_stone", "퍼플스톤 큐", "Purple Stone Cue", 1500L, 150000L, 150L, stone(ItemType.PurpleStone, Grade.Legendary)),
    /**
     * These three close the list and pass no costs or stones.
     */
    Darkness("darkness", "다크니스 큐", "Darkness Cue", 0L, 0L, 0L),
    Cow2021("cow2021", "2021 소띠 큐", "2021 Cow Cue", 0L, 0L, 0L),
    Carbon("carbon", "카본 큐", "Carbon Cue", 0L, 0L, 0L);

    private final String key;
    private final String koreanName;
    private final String englishName;
    private final long pieceCount;
    private final long goldCost;
    private final long diamondCost;
    /**
     * Fixed-size view over the constructor's varargs array: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    private final List<StoneEntry> stones;

    CueType(String key, String koreanName, String englishName, long pieceCount, long goldCost, long diamondCost, StoneEntry... stones) {
        this.key = key;
        this.koreanName = koreanName;
        this.englishName = englishName;
        this.pieceCount = pieceCount;
        this.goldCost = goldCost;
        this.diamondCost = diamondCost;
        // With no stones passed, this is an empty list, never null.
        this.stones = Arrays.asList(stones);
    }

    /**
     * Pairs a stone item with a grade, so the constant lines stay short.
     */
    private static StoneEntry stone(ItemType item, Grade grade) {
        return new StoneEntry(item, grade);
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * The id is the key itself, so drawable names and back-end keys share one string; DarkFrozen
     * gives "dark_frozen" for both.
     */
    public final String getId() {
        return this.key;
    }

    public final String getDisplayName() {
        // Intrinsics.areEqual is null-safe, so a null or any non-"ko" language code gives the
        // English name.
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanName : this.englishName;
    }

    public final long getPieceCount() {
        return this.pieceCount;
    }

    public final long getGoldCost() {
        return this.goldCost;
    }

    public final long getDiamondCost() {
        return this.diamondCost;
    }

    public final List<StoneEntry> getStones() {
        return this.stones;
    }

    /** The cue whose key is given (reward maps name cues by key), or null. */
    public static CueType fromName(String name) {
        // Matches on the key, not the enum name: "ebony" returns Ebony but "Ebony" returns null,
        // and a null name falls through to null. The keys are unique among the constants, so the
        // first match is the only one.
        for (CueType type : values()) {
            if (type.key.equals(name)) return type;
        }
        return null;
    }
}
