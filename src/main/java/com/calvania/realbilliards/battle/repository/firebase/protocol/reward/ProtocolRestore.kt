package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * 복구 프로토콜
 * @property message 성공 시 null / 오류 발생 시 메시지 노출
 */
data class ProtocolRestore(
    val message: String? = null
) : BaseRewardProtocol()
