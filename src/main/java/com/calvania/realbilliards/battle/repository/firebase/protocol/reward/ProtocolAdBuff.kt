/*
 * Carries an ad buff result: success flag, cool time defaulting to zero, optional rewards.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolAdBuff(
    val success: Boolean? = false,
    val coolTime : Long? = 0,
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol()
