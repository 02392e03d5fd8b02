/*
 * Leaderboard record linked to a Firestore document, defaulting to version 1 and three days. The
 * all-default fields allow no-argument construction.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import com.google.firebase.firestore.DocumentReference

import java.util.Date

data class LeaderboardData(
    val id: String? = null,
    val version: Int? = 1,
    val durationDays: Int? = 3,
    val reference: DocumentReference? = null,
    val createdAt: Date? = null,
    val expiredAt: Date? = null
)
