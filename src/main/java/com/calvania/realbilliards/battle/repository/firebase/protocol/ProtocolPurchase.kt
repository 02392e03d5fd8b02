/*
 * Carries a purchase outcome as separate nullable flags plus a rewards map; every field has a
 * default, so any may be left out.
 */
package com.calvania.realbilliards.battle.repository.firebase.protocol

data class ProtocolPurchase(
    val success : Boolean? = false,
    val unAcknowledge: Boolean? = false,
    val unConsumed : Boolean? = false,
    val verify : Boolean? = false,
    val cancel : Boolean? = false,
    val pending : Boolean? = false,
    val rewards : Map<String, Long>? = null,
)
