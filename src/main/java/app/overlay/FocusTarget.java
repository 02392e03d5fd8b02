/*
 * Names identifying which target a FocusData entry refers to; FocusData compares them in equals
 * and prints them in toString.
 */
package app.overlay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FocusTarget {
    None,
    Inventory,
    Chalk,
    CueTab,
    EquipNewCue,
    TopBackKey,
    FreeCue,
    FreeBuff,
    TrainingMode,
    ClassicMode,
    BattleMode,
    Training4balls,
    GameHelp,
    MissionBeginner,
    Replay,
    Retry,
    Skip,
    GuidanceBonus,
    ChampionChoice,
    TimeBonus;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
