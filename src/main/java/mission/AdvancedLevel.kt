/*
 * Defines the four advanced missions as MissionData constants. index is the ordinal, so
 * declaration order is play order. title gives the Korean title only when GlobalSettings reports
 * "ko", and the English one for any other value.
 */
package mission

import app.battle.result.GlobalSettings
import app.geometry.NormalizedPoint
import billiards.physics.TargetType
import inventory.ItemType

/** The advanced missions, in order of play. */
enum class AdvancedLevel(
    private val koreanTitle: String,
    private val englishTitle: String,
    override val positions: Array<NormalizedPoint>,
    override val targets: Array<TargetType>,
    override val reward: ItemType,
) : MissionData {
    /**
     * Each level here places three balls, with the cue ball first at (0.5, 0.8), and needs four or
     * five hits that always end on CIRCLE. From one level to the next, the other two balls' y
     * grows by 0.05.
     */
    Level1("고급 1", "Advanced 1", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.3f), NormalizedPoint(0.3f, 0.5f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_TOP, TargetType.LINE_LEFT, TargetType.LINE_RIGHT, TargetType.CIRCLE), ItemType.RareGoldBox),
    Level2("고급 2", "Advanced 2", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.35f), NormalizedPoint(0.3f, 0.55f)), arrayOf(TargetType.LINE_TOP, TargetType.LINE_LEFT, TargetType.LINE_RIGHT, TargetType.CIRCLE), ItemType.MagicScrollPiece),
    Level3("고급 3", "Advanced 3", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.4f), NormalizedPoint(0.3f, 0.6f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_LEFT, TargetType.LINE_RIGHT, TargetType.LINE_TOP, TargetType.CIRCLE), ItemType.RareMaterialBox),
    /**
     * This is the only advanced level whose sequence includes LINE_BOTTOM.
     */
    Level4("고급 4", "Advanced 4", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.45f), NormalizedPoint(0.3f, 0.65f)), arrayOf(TargetType.LINE_LEFT, TargetType.LINE_TOP, TargetType.LINE_RIGHT, TargetType.LINE_BOTTOM, TargetType.CIRCLE), ItemType.RareStoneBox);

    override val index: Int get() = ordinal

    override val title: String
        get() = if (GlobalSettings.languageCode == "ko") koreanTitle else englishTitle
}
