/*
 * Pairs a rank with a map of reward keys to Long amounts; neither field has a default.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

data class RankRewardsData(
    val rank: String,
    val rewards: Map<String, Long>
)
