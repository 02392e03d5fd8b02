/*
 * Describes a win result with status flags, winner experience and rewards; numeric fields default
 * to zero.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolWin(
    val success : Boolean? = false,
    val winnerExp : Long? = 0,
    val levelUp : Boolean? = false,
    val unknownGame : Boolean? = false,
    val unknownSpace : Boolean? = false,
    val rewards : Map<String, Long>? = null,
)
