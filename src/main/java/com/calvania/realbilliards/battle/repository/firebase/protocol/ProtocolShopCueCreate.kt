/*
 * Shop cue record: id, cost amounts keyed by name, expiry time.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

import java.util.Date

data class ProtocolShopCueCreate(
    val id: String? = null,
    val cost: Map<String, Int>? = null,
    val expireAt: Date? = null
)
