/*
 * Holds one game-space event record, with id and space settable after construction and fixed
 * creation and expiry times.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

import java.util.Date

data class ProtocolGameSpaceEvent(
    var id: String? = null,
    var space: String? = null,
    val createdAt: Date? = null,
    val expiredAt: Date? = null
)
