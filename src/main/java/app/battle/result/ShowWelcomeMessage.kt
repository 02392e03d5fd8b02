/*
 * Shows the protocol's error dialog, using the gold_result_title string resource as its text.
 */
package app.battle.result

import com.calvania.realbilliards.battle.R

internal class ShowWelcomeMessage(val protocol: ProtocolHandler){
     operator fun invoke(){
        protocol.showErrorDialog(protocol.context.getString(R.string.gold_result_title))
    }
}
