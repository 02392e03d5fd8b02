/*
 * Acts as a MaterialDialog callback that posts an app-update event message to the protocol's
 * handler; the dialog argument itself is never read.
 */
package app.battle.result

import com.afollestad.materialdialogs.MaterialDialog

internal class AppUpdateHandler(val protocol: ProtocolHandler) : (MaterialDialog) -> Unit {

     fun sendAppUpdate(dialog: MaterialDialog){
        protocol.handler.obtainMessage(EventCode.AppUpdate.code).sendToTarget()
    }

    override fun invoke(dialog: MaterialDialog) {
		sendAppUpdate(dialog)
	}

}
