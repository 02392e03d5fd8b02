/*
 * Carries an enchant result: a success flag, failure flags for unknown item or shortfall, and
 * String-keyed Long ability values before and after.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolEnchant (
    val docId: String? = null,
    val success: Boolean? = false,
    val unknownItem: Boolean? = false,
    val notEnough: Boolean? = false,
    val beforeAbilities: MutableMap<String, Long>? = null,
    val afterAbilities: MutableMap<String, Long>? = null
) {}
