/*
 * Reports a consume result with success and deleted flags, both defaulting to false.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolConsume(
    val success : Boolean? = false,
    val deleted : Boolean? = false,
)
