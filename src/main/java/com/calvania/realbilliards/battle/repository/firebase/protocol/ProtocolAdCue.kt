/*
 * Holds two flags and a Long coolTime, with no rewards map, unlike the neighbouring result types.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolAdCue(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val coolTime: Long? = 0L,
)
