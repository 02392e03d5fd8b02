/*
 * Spin input: angle plus tip x, y and size, all nullable floats.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolSpin(
    val angle: Float? = null,
    val tipX: Float? = null,
    val tipY: Float? = null,
    val tipSize: Float? = null
)
