/*
 * Describes one item record: id, separately settable docId, level, equip and consumable flags,
 * value and maxValue, creation time, and ability scores keyed by name.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

import java.util.Date

data class ProtocolItem(
    val id: String? = null,
    var docId: String? = null,
    val level: Int? = 0,
    val equip: Boolean? = false,
    val consumable: Boolean? = false,
    val value: Long? = 0L,
    val maxValue: Long? = 0L,
    val createdAt: Date? = null,
    val abilities: Map<String, Int>? = null
)
