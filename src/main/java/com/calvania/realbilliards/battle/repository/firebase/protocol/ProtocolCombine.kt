/*
 * Reports a combine result: success, missing material, or an unknown failure.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolCombine(
    val success : Boolean? = false,
    val notEnoughMaterial : Boolean? = false,
    val unknown: Boolean? = false,
)
