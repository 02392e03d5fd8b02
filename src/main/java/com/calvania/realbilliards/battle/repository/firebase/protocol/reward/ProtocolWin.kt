package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

// 게임 승리하여 경험치,레벨업, 보상이 존재한다.
data class ProtocolWin(
    val success: Boolean? = false,
    val winnerExp: Long? = 0L,
    val levelUp: Boolean? = false,

    val unknownGame: Boolean? = false,
    val unknownSpace: Boolean? = false,
    // 획득한 보상 id(gold, diamond 포함) , quantity
    val rewards: Map<String, Long>? = null
) : BaseRewardProtocol() {
}
