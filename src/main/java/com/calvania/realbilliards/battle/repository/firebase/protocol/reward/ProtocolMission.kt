package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 미션 보상 프로토콜
 * @property success 성공
 * @property notExist 데이터 없음
 * @property level 보상을 받은 미션의 레벨
 * @property rewards 획득한 보상 (키 - 보상 종류, 값 - 실제 획득한 값)
 */
data class ProtocolMission(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
    val level: Int? = 0,
    val rewards: Map<String, Long>? = null,
) : BaseRewardProtocol()
