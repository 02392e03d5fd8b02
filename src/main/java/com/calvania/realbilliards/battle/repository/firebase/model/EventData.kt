/*
 * Event settings record. Every field has a default, so Kotlin also generates a no-argument
 * constructor.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import java.util.Date

data class EventData(
    val id: String? = null,
    val version: Int? = 1,
    val enable: Boolean? = true,
    val startAt: Date? = Date(1577836800000L),
    val endAt: Date? = Date(4102358400000L)
)
