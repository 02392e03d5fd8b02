/*
 * Shows a caller-supplied message as a short toast, after switching to the main dispatcher.
 */
package app.battle.result

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun ProtocolHandler.earnMessageToastCoroutine(message: String) {
    withContext(Dispatchers.Main) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
