/*
 * Holds a cue purchase result: success, unknown and not-enough-diamond flags defaulting to false,
 * plus rewards by id.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolShopCueBuy(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val notEnoughDiamond: Boolean? = false,
    // 획득한 보상, reward id : quantity
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol() {
}
