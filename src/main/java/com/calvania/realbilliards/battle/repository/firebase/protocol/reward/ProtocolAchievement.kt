/*
 * Reports an achievement result as three nullable flags plus an optional rewards map of string
 * keys to counts.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

data class ProtocolAchievement(
    val success: Boolean? = false,
    val completed: Boolean? = false,
    val unknown: Boolean? = false,
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol()
