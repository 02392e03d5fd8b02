/*
 * Carries an event result flagged as success, completed or unknown, together with its eventId.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolEvent (
    val success: Boolean? = false,
    val completed: Boolean? = false,
    val unknown: Boolean? = false,
    val eventId: String? = null
) {}
