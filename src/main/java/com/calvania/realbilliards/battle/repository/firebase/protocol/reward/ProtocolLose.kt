package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 패배 보상 프로토콜
 * @property success 성공
 * @property loserExp 졌을 때 획득하는 경험치
 */
data class ProtocolLose(
    val success: Boolean? = false,
    val loserExp: Long? = 0L
) : BaseRewardProtocol()
