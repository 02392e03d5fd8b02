package com.calvania.realbilliards.battle.repository.firebase.protocol.reward

/**
 * The common base of the back end's reward results (one document per reward kind, each with its
 * own fields and `rewards` map). `test` marks a result written for testing, which the client skips.
 */
abstract class BaseRewardProtocol {
    var test: Boolean = false
}
