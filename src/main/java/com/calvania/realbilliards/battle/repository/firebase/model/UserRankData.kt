/*
 * Holds one user's rank record; every field is nullable and has a default.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import java.util.Date

data class UserRankData(
    val email: String? = "-",
    val version: Int? = 1,
    val rank: Int? = 999999,
    val score:Int? = 0,
    val updatedAt:Date? = null
)
