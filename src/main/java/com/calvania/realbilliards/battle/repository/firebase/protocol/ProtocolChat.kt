/*
 * Carries a chat message by turn, theme id and message id.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolChat(
    val turn : Int? = null,
    val themeId : String? = null,
    val messageId : String? = null,
)
