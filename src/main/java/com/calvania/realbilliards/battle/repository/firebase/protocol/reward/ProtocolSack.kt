package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 자루 사용하기 프로토콜
 * @property success 성공
 * @property unknown 해당 자루를 보유하고 있지 않음
 * @property rewards 획득한 보상 (키 - 보상 종류, 값 - 실제 획득한 값)
 */
data class ProtocolSack(
    val success: Boolean? = false,
    val unknown: Boolean? = false,
    val rewards: Map<String, Long>? = null,
) : BaseRewardProtocol()
