/*
 * Reports a shop outcome through nullable flags and a rewards map that defaults to null.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolShop(
    val success : Boolean? = false,
    val unknown : Boolean? = false,
    val notEnoughGold : Boolean? = false,
    val notEnoughMaterial : Boolean? = false,
    val rewards : Map<String, Long>? = null,
)
