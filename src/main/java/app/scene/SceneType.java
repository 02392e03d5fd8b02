/*
 * Enumerates six scene kinds, from Logo to Leaderboard, with a Kotlin entries list built from
 * values().
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SceneType {

    // 스태틱 리터럴 변수
    Logo,
    Main,
    Inventory,
    Shop,
    Game,
    Leaderboard;

    private static final EnumEntries<SceneType> entries =
            EnumEntriesKt.enumEntries(SceneType.values());

}
