/*
 * Reports a chalk charge result: success, or an unknown, gold or diamond shortfall.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolChargeChalk(
    val success: Boolean? = false,

    val unknown: Boolean? = false,

    val notEnoughGold : Boolean? = false,

    val notEnoughDiamond : Boolean? = false,
)
