/*
 * Holds an upgrade outcome as four nullable flags, each defaulting to false.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolUpgrade(
    val success: Boolean? = false,
    val notEnoughMaterial: Boolean? = false,
    val maxLevel: Boolean? = false,
    val unknown: Boolean? = false
)
