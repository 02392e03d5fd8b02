/*
 * Process-wide singleton that holds the fetched game-space events and turns their expiry times
 * into countdown text. getElapsedTime formats the time left for one event. showElapsedTime matches
 * each event to a space by name and to a GameMode by key, then toasts a localized notice for every
 * match. Both read the mutable events list, so it must be filled before they are called.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import android.content.Context
import android.widget.Toast

import app.ads.GameSpaceType
import app.billiards.reward.GameMode
import app.bitmap.TextFormatter

import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolGameSpaceEvent

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GameSpaceEvent
{
    var fetchAt: Date? = null
    val events = mutableListOf<ProtocolGameSpaceEvent>()

    fun getElapsedTime(event: ProtocolGameSpaceEvent): String
    {
        event.expiredAt?.let {
            // The delta is negative once the expiry has passed, and it is formatted as it stands.
            val delta = it.time - Date().time

            // Integer division drops partial seconds; 90500 ms becomes 90.
            return TextFormatter.shared.formatDuration(delta / 1000)
        }

        // Returns an empty string when an event has no expiry time.
        return ""
    }

    fun showElapsedTime(context: Context, spaces: List<GameSpaceType>)
    {
        events.forEach { event ->
            for (space in spaces) {
                if (space.name == event.space) {
                    GameMode.values().forEach { mode ->
                        if (event.id == mode.key) {
                            event.expiredAt?.let {
                                val delta = it.time - Date().time
                                val text = TextFormatter.shared.formatDuration(delta / 1000)
                                val notice = String.format(app.battle.result.GameMode.EventChangeNotice.localize(), mode.localizedName, text)

                                // A toast must be shown on the main thread, so this lets
                                // showElapsedTime run from any thread.
                                CoroutineScope(Dispatchers.Main).launch {
                                    Toast.makeText(context, notice, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    // Stops after the first matching space, so duplicates in spaces do not toast
                    // twice.
                    break
                }
            }
        }
    }
}
