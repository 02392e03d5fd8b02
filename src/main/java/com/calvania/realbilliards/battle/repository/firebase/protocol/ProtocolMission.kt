/*
 * Holds a mission result: status flags, an optional level and a reward map.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolMission(
    val success : Boolean? = false,
 val notExist : Boolean? = false,
    val level : Int? = 0,
    val rewards : Map<String, Long>? = null
)
