/*
 * Holds one billiards move: angle, spin, power, stroke, position, table rotation, turn, chalk, an
 * optional chat and a timestamp.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

import java.util.Date

/**
 * Every property has a default, so Kotlin generates the no-argument constructor that Firebase
 * object mapping needs.
 */
data class ProtocolGame(
    var key: String? = null,
    val angle: Float? = null,
    var spin: ProtocolSpin? = null,
    val power: Float? = null,
    val stroke: Float? = null,
    var position: ProtocolPosition? = null,
    val tableRotate: Boolean? = null,
    val turn: Int? = null,
    val chalk: Long? = null,
    var chat: ProtocolChat? = null, // 채팅
    val timestamp: Date? = null
) {
}
