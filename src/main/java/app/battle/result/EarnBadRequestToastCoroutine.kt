/*
 * Shows the localized bad-request message as a short toast, after switching to the main
 * dispatcher.
 */
package app.battle.result

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun ProtocolHandler.earnBadRequestToastCoroutine() {
    withContext(Dispatchers.Main) {
        Toast.makeText(context, GameMode.BadRequest.localize(), Toast.LENGTH_SHORT).show()
    }
}
