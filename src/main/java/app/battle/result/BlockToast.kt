/*
 * Shows a long toast with the localized block message in the handler's context.
 */
package app.battle.result

internal fun BlockToast(hendler: ProtocolHandler) {
    val toast = android.widget.Toast.makeText(
        hendler.context,
        GameMode.ToastBlock.localize(),
        android.widget.Toast.LENGTH_LONG
    )
    toast.show()
}
