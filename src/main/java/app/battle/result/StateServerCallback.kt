/*
 * Reacts to each state-server update, which arrives as a function call. A close message takes
 * priority, then a required update, then any notice plus the first data fetch. A null update shows
 * a connection error dialog. Because the fetched flag is shared, fetchData runs only once across
 * calls.
 */
package app.battle.result

import com.calvania.realbilliards.battle.R
import com.calvania.realbilliards.battle.repository.firebase.model.StateServer
import kotlin.jvm.internal.Ref.BooleanRef

internal class StateServerCallback(
    val fetched: BooleanRef,
    val hendler: ProtocolHandler,
    val fetchTarget: String
): (StateServer?) -> Unit {
    override fun invoke(stateServer: StateServer?) {
        if (stateServer != null) {
            // The server version is compared against this number: for example, a server version of
            // 80 is greater than 75, so the update dialog opens and no data is fetched.
            val appVersion = 75
            GlobalSettings.logInfo("subscribeStateServer.fetched: ${fetched.element}, version: $appVersion/${stateServer.version}")

            if (stateServer.close != null) {
                GlobalSettings.logInfo("subscribeStateServer.closeMessage: ${stateServer.close}")

                // Close messages are looked up only in the current language; with no match nothing
                // is shown.
                val c = stateServer.close[GlobalSettings.languageCode]
                if (c != null) {
                    hendler.showMessageWithLogo(c)
                }
            } else if (stateServer.version != null && appVersion < stateServer.version.toInt()) {
                hendler.showUpdateDialog()
            } else {
                // notice 처리
                if (stateServer.notice != null) {
                    GlobalSettings.logInfo("subscribeStateServer.noticeMessage: ${stateServer.notice}")

                    // Notices fall back to English when the current language has no entry.
                    val n = if (stateServer.notice.containsKey(GlobalSettings.languageCode)) {
                        stateServer.notice[GlobalSettings.languageCode]
                    } else {
                        stateServer.notice["en"]
                    }

                    if (n != null) {
                        hendler.showMessage(n)
                    }
                }

                if (!fetched.element) {
                    fetched.element = true
                    hendler.fetchData(fetchTarget)
                }
            }
        } else {
            val errorMessage =
                hendler.context.getString(R.string.alert_connect_fail) + "<br>" + GameMode.AlertCheckInternet.localize()
            hendler.showErrorDialog(errorMessage)
        }
    }
}
