/*
 * Carries a success flag, a Long coolTime and a rewards map, each nullable with a default.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolAdBuff(
    val success: Boolean? = false,
    val coolTime: Long? = 0L,
    val rewards: Map<String, Long>? = null
)
