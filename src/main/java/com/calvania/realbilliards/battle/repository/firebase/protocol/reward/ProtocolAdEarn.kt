/*
 * Reports an ad earn result with success and notExist flags, cool time, count and optional
 * rewards; numbers default to zero.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolAdEarn(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
    val coolTime: Long? = 0,
    val count: Int? = 0,
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol()
