/*
 * Holds a shop purchase result: status flags, each defaulting to false, and earned rewards keyed
 * by reward id, null by default.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolShop(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val notEnoughGold: Boolean? = false,
    val notEnoughMaterial: Boolean? = false,
    // 획득한 보상, reward id : quantity
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol() {
}
