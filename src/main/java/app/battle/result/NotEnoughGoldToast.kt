/*
 * Shows the localized not-enough-gold message as a short toast; its caller runs it on the main
 * thread.
 */
package app.battle.result

internal class NotEnoughGoldToast(val protocol: ProtocolHandler)
{
     operator fun invoke()
    {
        android.widget.Toast.makeText(protocol.context, GameMode.NotEnoughGold.localize(), android.widget.Toast.LENGTH_SHORT).show()
    }
}
