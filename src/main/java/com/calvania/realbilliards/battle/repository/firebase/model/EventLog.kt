/*
 * Marks when an event was entered; the null default allows no-argument construction.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import java.util.Date

data class EventLog(val enterAt: Date? = null)
