/*
 * Holds one match record with two players, their scores, timestamps, a space name and an atomic
 * counter of players whose balls have stopped.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

data class MatchGame(
    val p1: MatchPlayer? = null,
    val p2: MatchPlayer? = null,
    val createdAt: Date? = null,
    val updatedAt: Date? = null,
    var numberOfPlayerOnBallsStopped: AtomicInteger? = null,
    val gameSpaceName: String? = null,
    val p1Score: Int? = 0,
    val p2Score: Int? = 0
)
