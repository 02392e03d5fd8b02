/*
 * Reports a disassemble result: success or not-exist, both defaulting to false.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolDisassemble(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
)
