/*
 * Defines the four pro missions as MissionData constants. index is the ordinal, so declaration
 * order is play order, and title picks the Korean or English title from GlobalSettings' language
 * code.
 */
package mission

import app.battle.result.GlobalSettings
import app.geometry.NormalizedPoint
import billiards.physics.TargetType
import inventory.ItemType

/** The pro missions, in order of play. */
enum class ProLevel(
    private val koreanTitle: String,
    private val englishTitle: String,
    override val positions: Array<NormalizedPoint>,
    override val targets: Array<TargetType>,
    override val reward: ItemType,
) : MissionData {
    /**
     * Uses the same three-ball layouts as the advanced levels, with sequences of five or six hits,
     * each ending on CIRCLE.
     */
    Level1("프로 1", "Pro 1", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.3f), NormalizedPoint(0.3f, 0.5f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_RIGHT, TargetType.LINE_TOP, TargetType.LINE_LEFT, TargetType.CIRCLE), ItemType.HeroicGoldBox),
    Level2("프로 2", "Pro 2", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.35f), NormalizedPoint(0.3f, 0.55f)), arrayOf(TargetType.LINE_TOP, TargetType.LINE_RIGHT, TargetType.LINE_LEFT, TargetType.LINE_BOTTOM, TargetType.CIRCLE), ItemType.MagicScroll),
    /**
     * Levels 3 and 4 need six hits. Level 4 strikes LINE_LEFT twice and is the only pro level that
     * starts on neither CIRCLE nor LINE_TOP.
     */
    Level3("프로 3", "Pro 3", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.4f), NormalizedPoint(0.3f, 0.6f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_TOP, TargetType.LINE_BOTTOM, TargetType.LINE_RIGHT, TargetType.LINE_LEFT, TargetType.CIRCLE), ItemType.HeroicStoneBox),
    Level4("프로 4", "Pro 4", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.45f), NormalizedPoint(0.3f, 0.65f)), arrayOf(TargetType.LINE_LEFT, TargetType.LINE_RIGHT, TargetType.LINE_TOP, TargetType.LINE_BOTTOM, TargetType.LINE_LEFT, TargetType.CIRCLE), ItemType.LegendaryGoldBox);

    override val index: Int get() = ordinal

    override val title: String
        get() = if (GlobalSettings.languageCode == "ko") koreanTitle else englishTitle
}
