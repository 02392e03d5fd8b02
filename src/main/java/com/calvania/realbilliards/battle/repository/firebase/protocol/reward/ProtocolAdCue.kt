/*
 * Holds an ad cue result: two false-default flags and a zero-default cool time.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolAdCue(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val coolTime: Long? = 0
) : BaseRewardProtocol()
