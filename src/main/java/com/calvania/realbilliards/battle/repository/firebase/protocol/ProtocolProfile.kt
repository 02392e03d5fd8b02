/*
 * Wraps a single nullable success flag that defaults to false.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolProfile (
    val success: Boolean? = false
)
