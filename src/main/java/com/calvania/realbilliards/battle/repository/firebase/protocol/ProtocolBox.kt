/*
 * Describes a box outcome: a success flag, a type, three failure flags, and reward amounts keyed
 * by string.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolBox(
    val success: Boolean? = false,

    val type : String? = null,

    val unknown: Boolean? = false,
    val notExist: Boolean? = false,
    val notEnoughMaterial: Boolean? = false,

    val reward : Map<String, Long>? = null,
)
