/*
 * Defines the four beginner missions as MissionData constants. index is the ordinal, so
 * declaration order is play order, and title picks the Korean or English title from
 * GlobalSettings' language code.
 */
package mission

import app.battle.result.GlobalSettings
import app.geometry.NormalizedPoint
import billiards.physics.TargetType
import inventory.ItemType

/** The beginner missions, in order of play. */
enum class BeginnerLevel(
    private val koreanTitle: String,
    private val englishTitle: String,
    override val positions: Array<NormalizedPoint>,
    override val targets: Array<TargetType>,
    override val reward: ItemType,
) : MissionData {
    /**
     * Four balls: the cue ball at (0.5, 0.8) and three object balls, the last two mirrored about x
     * = 0.5 at the same height. Each level adds 0.05 to the y of the three object balls.
     */
    Level1("초급 1", "Beginner 1", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.3f), NormalizedPoint(0.3f, 0.5f), NormalizedPoint(0.7f, 0.5f)), arrayOf(TargetType.CIRCLE), ItemType.ChalkPiece),
    Level2("초급 2", "Beginner 2", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.35f), NormalizedPoint(0.3f, 0.55f), NormalizedPoint(0.7f, 0.55f)), arrayOf(TargetType.CIRCLE, TargetType.CIRCLE), ItemType.CuePiece),
    /**
     * Sequences grow from one CIRCLE to three hits, each ending on CIRCLE. Levels 3 and 4 open
     * with LINE_TOP.
     */
    Level3("초급 3", "Beginner 3", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.4f), NormalizedPoint(0.3f, 0.6f), NormalizedPoint(0.7f, 0.6f)), arrayOf(TargetType.LINE_TOP, TargetType.CIRCLE), ItemType.NormalGoldBox),
    Level4("초급 4", "Beginner 4", arrayOf(NormalizedPoint(0.5f, 0.8f), NormalizedPoint(0.5f, 0.45f), NormalizedPoint(0.3f, 0.65f), NormalizedPoint(0.7f, 0.65f)), arrayOf(TargetType.LINE_TOP, TargetType.CIRCLE, TargetType.CIRCLE), ItemType.NormalMaterialBox);

    override val index: Int get() = ordinal

    override val title: String
        get() = if (GlobalSettings.languageCode == "ko") koreanTitle else englishTitle
}
