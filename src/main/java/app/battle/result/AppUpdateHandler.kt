package app.battle.result

import app.dialog.Dialog

/**
 * Serves as a dialog callback that only posts AppUpdate, and it ignores the dialog.
 */
internal class AppUpdateHandler(val protocol: ProtocolHandler) : (Dialog) -> Unit {

     fun sendAppUpdate(dialog: Dialog){
        protocol.handler.obtainMessage(EventCode.AppUpdate.code).sendToTarget()
    }

    override fun invoke(dialog: Dialog) {
		sendAppUpdate(dialog)
	}

}
