package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 구매 보상 프로토콜
 * @property type 타입
 * @property success 성공
 * @property unAcknowledge 아직 확인 되지 않음 - 확인 재시도
 * @property unConsumed 아직 소비 되지 않음 - 소비 재시도
 * @property cancel 결제 취소
 * @property pending 결제 진행중
 * @property verify 결제 위조
 * @property rewards 획득한 보상 (키 - 보상 종류, 값 - 실제 획득한 값)
 */
data class ProtocolPurchase(
    val type: String? = "",
    val success: Boolean? = false,
    val unAcknowledge: Boolean? = false,
    val unConsumed: Boolean? = false,
    val verify: Boolean? = false,
    val cancel: Boolean? = false,
    val pending: Boolean? = false,
    val rewards: Map<String, Long>? = null,
) : BaseRewardProtocol()
