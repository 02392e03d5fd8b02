package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 광고 골드 보상 프로토콜
 * @property success 성공
 * @property notExist 데이터 없음
 * @property enoughGold 골드 충분함
 * @property enoughGoldBox 더 이상 획득 불가
 * @property coolTime 다음 사용시간
 * @property rewards 획득한 보상 (키 - 보상 종류, 값 - 실제 획득한 값)
 */
data class ProtocolAdGold(
    val success: Boolean? = false,
    val notExist: Boolean? = false,
    val enoughGold: Boolean? = false,
    val enoughGoldBox: Boolean? = false,
    val coolTime: Long? = 0L,
    val rewards: Map<String, Long>? = null,
) : BaseRewardProtocol()
