/*
 * Result flags of a making request: success, insufficient material, or unknown.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolMaking(
    val success: Boolean? = false,
    val notEnoughMaterial: Boolean? = false,
    val unknown: Boolean? = false
)
