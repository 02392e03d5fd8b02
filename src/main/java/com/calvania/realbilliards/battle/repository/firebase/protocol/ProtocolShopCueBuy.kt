/*
 * Reports a cue purchase outcome with nullable flags and a rewards map.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolShopCueBuy(
    val success : Boolean? = false,
    val unknown : Boolean? = false,
    val notEnoughDiamond : Boolean? = false,
    val rewards : Map<String, Long>? = null,
)
