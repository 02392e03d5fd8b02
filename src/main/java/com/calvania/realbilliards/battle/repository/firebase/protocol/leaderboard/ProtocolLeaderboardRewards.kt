/*
 * Carries one leaderboard rank entry with its rewards map and creation and expiry dates; all
 * parameters have defaults.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.leaderboard

import com.calvania.realbilliards.battle.repository.firebase.protocol.reward.BaseRewardProtocol
import java.util.Date

data class ProtocolLeaderboardRewards(
    val leaderboardConfigId: String? = null,
    val rank: Int? = 99999,
    val rewards: Map<String, Long>? = null,
    val createdAt: Date? = null,
    val expiredAt: Date? = null
) : BaseRewardProtocol()
