/*
 * Defines the four intermediate missions as MissionData constants. index is the ordinal, so
 * declaration order is play order, and title picks the Korean or English title from
 * GlobalSettings' language code.
 */
package mission

import app.battle.result.GlobalSettings
import app.geometry.NormalizedPoint
import billiards.physics.TargetType
import inventory.ItemType

/** The intermediate missions, in order of play. */
enum class IntermediateLevel(
    private val koreanTitle: String,
    private val englishTitle: String,
    override val positions: Array<NormalizedPoint>,
    override val targets: Array<TargetType>,
    override val reward: ItemType,
) : MissionData {
    /**
     * Uses the same four-ball layouts as the beginner levels, with the cue ball at (0.5, 0.8) and
     * the last two balls mirrored about x = 0.5. Each shot needs three or four hits, always ending
     * on CIRCLE.
     */
    Level1("중급 1", "Intermediate 1", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.3f), NormalizedPoint(0.3f, 0.5f), NormalizedPoint(0.7f, 0.5f)), arrayOf(TargetType.LINE_LEFT, TargetType.CIRCLE, TargetType.CIRCLE), ItemType.SuperiorGoldBox),
    Level2("중급 2", "Intermediate 2", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.35f), NormalizedPoint(0.3f, 0.55f), NormalizedPoint(0.7f, 0.55f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_TOP, TargetType.CIRCLE), ItemType.RedStonePiece),
    Level3("중급 3", "Intermediate 3", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.4f), NormalizedPoint(0.3f, 0.6f), NormalizedPoint(0.7f, 0.6f)), arrayOf(TargetType.LINE_TOP, TargetType.LINE_LEFT, TargetType.CIRCLE), ItemType.SuperiorMaterialBox),
    /**
     * This is the longest sequence here: four hits, with both lines taken between two CIRCLE hits.
     */
    Level4("중급 4", "Intermediate 4", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.45f), NormalizedPoint(0.3f, 0.65f), NormalizedPoint(0.7f, 0.65f)), arrayOf(TargetType.CIRCLE, TargetType.LINE_LEFT, TargetType.LINE_TOP, TargetType.CIRCLE), ItemType.SuperiorStoneBox);

    override val index: Int get() = ordinal

    override val title: String
        get() = if (GlobalSettings.languageCode == "ko") koreanTitle else englishTitle
}
