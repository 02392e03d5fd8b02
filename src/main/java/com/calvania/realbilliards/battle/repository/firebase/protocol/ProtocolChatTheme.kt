/*
 * Holds three status flags; each defaults to false but is nullable, so null is also allowed.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolChatTheme(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val notEnoughGold: Boolean? = false,
)
