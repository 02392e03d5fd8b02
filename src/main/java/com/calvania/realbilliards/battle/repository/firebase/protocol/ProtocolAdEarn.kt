/*
 * Beside coolTime and rewards, this result adds an Int count, defaulting to zero, plus a notExist
 * flag.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolAdEarn(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
    val coolTime: Long? = 0L,
    val count: Int? = 0,
    val rewards: Map<String, Long>? = null
)
