package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 채팅 테마 구매 프로토콜
 * @property success 성공
 * @property unknown 해당 테마가 없음
 * @property notEnoughGold 골드가 충분하지 않음
 */
data class ProtocolChatTheme(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val notEnoughGold: Boolean? = false,
) : BaseRewardProtocol()
