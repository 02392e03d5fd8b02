/*
 * Shows the localized bad-request message as a short toast; its caller wraps it in the main
 * dispatcher.
 */
package app.battle.result

internal class BadRequestToast(val protocol: ProtocolHandler){
     operator fun invoke(){
        android.widget.Toast.makeText(protocol.context, GameMode.BadRequest.localize(), android.widget.Toast.LENGTH_SHORT).show()
    }
}
