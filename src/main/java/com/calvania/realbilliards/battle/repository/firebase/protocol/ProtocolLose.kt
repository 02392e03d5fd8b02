/*
 * Holds a success flag and a Long loserExp; both have defaults, so either may be omitted.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolLose(
    val success: Boolean? = false,
    val loserExp: Long? = 0L
)
