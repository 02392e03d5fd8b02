/*
 * Tracks a mission's difficulty class, a mutable level starting at zero, and a success time.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import mission.Difficulty
import java.util.Date

data class MissionState(
    val missionClass: Difficulty? = null,
    var level: Int = 0,
    val succeedAt: Date? = null,
)
