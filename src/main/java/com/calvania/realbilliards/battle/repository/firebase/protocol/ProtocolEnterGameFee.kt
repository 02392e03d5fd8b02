/*
 * Carries a game-entry fee result: one flag for success, separate flags for each failure reason,
 * and the fee charged.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolEnterGameFee (
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val unknownGame: Boolean? = false,
    val unknownSpace: Boolean? = false,
    val notEnoughGold: Boolean? = false,
    val fee: Int? = null
) {}
