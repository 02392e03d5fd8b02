/*
 * Pairs a nullable block flag, false by default, with an optional timestamp.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol.auth

import java.util.Date

data class ProtocolAuth(
    val block: Boolean? = false,
    val timestamp: Date? = null
)
