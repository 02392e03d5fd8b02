/*
 * Holds four flags, a coolTime and a rewards map; because every parameter has a default, Kotlin
 * also generates a no-argument constructor.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolAdGold(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
    val enoughGold: Boolean? = false,
    val enoughGoldBox: Boolean? = false,
    val coolTime: Long? = 0L,
    val rewards: Map<String, Long>? = null
)
