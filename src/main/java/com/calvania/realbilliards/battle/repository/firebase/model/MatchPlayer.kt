/*
 * Describes one match player by identity, level, turn, shot time, guidance, cue, chalk and buff,
 * with every field nullable.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class.
 */
data class MatchPlayer(
    val uid: String? = null,
    val displayName: String? = null,
    val photoURL: String? = null,
    val level: Int? = 1,
    val turn: Int? = null,
    val maxShotTime: Int? = null,
    val guidance: Int? = 0,
    val cueId: String? = null,

    val chalkLevel: Int? = 1,
    val chalkValue: Long? = 0,

    val buffId: String? = null, // 버프 ID
    val buffTimes: Long? = 0,
)
