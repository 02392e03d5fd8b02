/*
 * Shows a long toast with the localized banish message in the handler's context.
 */
package app.battle.result

internal fun BanishToast(hendler: ProtocolHandler) {
    val toast = android.widget.Toast.makeText(
        hendler.context,
        GameMode.ToastBanish.localize(),
        android.widget.Toast.LENGTH_LONG
    )
    toast.show()
}
