/*
 * Each constant holds a fixed id, a Korean and an English title and description, and gold and
 * diamond amounts. getId, getKey and getIconSuffix all return that one id, so changing an id
 * changes the map key, the name sent out and the drawable name together. getTitle and
 * getDescription choose a language on every call from GlobalSettings, so the text follows a
 * language change without rebuilding anything.
 */
package app.achievement;

import app.battle.result.GlobalSettings;
import inventory.ItemData;
import inventory.ItemType;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Every achievement. The id names it in the user's achievements map and to the back end; the
 * icon suffix names its drawable (ic_achievement_&lt;suffix&gt;). The rewards are what the back
 * end grants for it, shown on the achievement screens.
 */
public enum AchievementType {
    Tutorial("tutorial", "튜토리얼 완료", "Tutorial", "튜토리얼을 마쳤습니다.", "Finished the tutorial.", 1000L, 10L),
    FirstWin("first_win", "첫 승리", "First Win", "첫 게임에서 이겼습니다.", "Won a game for the first time.", 1000L, 5L),
    /**
     * FirstDefeat is the only constant with no diamonds, so its rewards list has the gold entry
     * alone.
     */
    FirstDefeat("first_defeat", "첫 패배", "First Defeat", "첫 게임에서 졌습니다.", "Lost a game for the first time.", 500L, 0L),
    FirstBankShot("first_bank_shot", "첫 뱅크샷", "First Bank Shot", "뱅크샷으로 득점했습니다.", "Scored with a bank shot.", 1000L, 5L),
    FirstThreeCushionShot("first_three_cushion_shot", "첫 쓰리쿠션", "First Three-Cushion Shot", "쓰리쿠션으로 득점했습니다.", "Scored with three cushions.", 1000L, 5L),
    PerfectGame("perfect_game", "퍼펙트 게임", "Perfect Game", "상대가 득점하기 전에 이겼습니다.", "Won before the opponent scored.", 3000L, 10L),
    Level3("level3", "레벨 3", "Level 3", "레벨 3에 도달했습니다.", "Reached level 3.", 2000L, 5L),
    Level5("level5", "레벨 5", "Level 5", "레벨 5에 도달했습니다.", "Reached level 5.", 5000L, 10L),
    Level7("level7", "레벨 7", "Level 7", "레벨 7에 도달했습니다.", "Reached level 7.", 10000L, 20L),
    Level10("level10", "레벨 10", "Level 10", "레벨 10에 도달했습니다.", "Reached level 10.", 30000L, 50L),
    Win50("win50", "50승", "50 Wins", "50번 이겼습니다.", "Won 50 games.", 10000L, 20L),
    Win100("win100", "100승", "100 Wins", "100번 이겼습니다.", "Won 100 games.", 30000L, 50L);

    private final String id;
    private final String koreanTitle;
    private final String englishTitle;
    private final String koreanDescription;
    private final String englishDescription;
    /**
     * Both amounts go into ItemData unchanged as long counts; only diamond is checked for zero.
     */
    private final long gold;
    private final long diamond;

    AchievementType(String id, String koreanTitle, String englishTitle, String koreanDescription, String englishDescription, long gold, long diamond) {
        this.id = id;
        this.koreanTitle = koreanTitle;
        this.englishTitle = englishTitle;
        this.koreanDescription = koreanDescription;
        this.englishDescription = englishDescription;
        this.gold = gold;
        this.diamond = diamond;
    }

    public final String getId() {
        return this.id;
    }

    public final String getKey() {
        return this.id;
    }

    public final String getIconSuffix() {
        return this.id;
    }

    public final String getTitle() {
        // Intrinsics.areEqual compares without failing on null, so the Korean text appears only
        // for the exact code "ko"; a null code, "en" or "ko-KR" all get English.
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanTitle : this.englishTitle;
    }

    public final String getDescription() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanDescription : this.englishDescription;
    }

    /** A new list on each call: gold, then diamonds when there are any. */
    public final ArrayList<ItemData> getRewards() {
        ArrayList<ItemData> rewards = new ArrayList<>();
        rewards.add(new ItemData(ItemType.Gold, this.gold));
        // A zero amount adds no entry: Tutorial gives [Gold 1000, Diamond 10], while FirstDefeat
        // gives [Gold 500] only.
        if (this.diamond > 0) rewards.add(new ItemData(ItemType.Diamond, this.diamond));
        return rewards;
    }
}
