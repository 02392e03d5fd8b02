package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * Rewards defaults to null, not empty, so absence must be handled.
 */
data class ProtocolTakeLeaderboardReward(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    // 획득한 보상 id(gold, diamond 포함), id:count
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol() {
}
