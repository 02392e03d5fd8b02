package mission

import app.geometry.NormalizedPoint
import billiards.physics.TargetType
import inventory.ItemType

/**
 * One mission level: where the balls start (cue ball first, one point per ball), the collisions
 * the shot must make in order, and the item awarded for passing it. The cue starts free to aim
 * (not turned at a ball), since finding the line is the mission.
 */
interface MissionData {
    val index: Int
    val title: String
    val positions: Array<NormalizedPoint>
    val targets: Array<TargetType>
    val reward: ItemType
    val isFreeCue: Boolean get() = true
}
