/*
 * Wraps one optional message string, which is null when none is supplied.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolRestore(
    val message : String? = null
)
