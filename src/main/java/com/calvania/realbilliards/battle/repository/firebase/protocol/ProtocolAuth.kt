/*
 * Pairs a block flag with a java.util.Date timestamp that defaults to null rather than a time.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

import java.util.Date

data class ProtocolAuth(
    val block: Boolean? = false,
    val timestamp: Date? = null
)
