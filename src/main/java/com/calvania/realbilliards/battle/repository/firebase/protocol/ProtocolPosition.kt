/*
 * Ball and dot coordinates, each axis carried as one string.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolPosition(
    val ballsX: String? = null,
    val ballsY: String? = null,
    val dotsX: String? = null,
    val dotsY: String? = null
)
