/*
 * Server status with a version defaulting to 1 and optional close and notice string maps.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

data class StateServer(
    val version: Int? = 1,
    val close: Map<String, String>? = null,
    val notice: Map<String, String>? = null
)
