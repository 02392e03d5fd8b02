/*
 * Holds three nullable status flags and a String-to-Long rewards map; every field has a default
 * value.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolAchievement (
    val success: Boolean? = false,
    val completed: Boolean? = false,
    val unknown: Boolean? = false,
    val rewards: Map<String,Long>? = null
)
