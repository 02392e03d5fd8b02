/*
 * Handles the result of saving the push token and clears the stored token only on success. After a
 * failed save the token stays set, so StartupCheck sends it again on a later run.
 */
package app.battle.result

internal object TokenSaveCallback: (Boolean) -> Unit
{
     fun onTokenResult(result: Boolean){
        if (result) {
            GlobalSettings.userToken = null
        }
    }

    operator override fun invoke(result: Boolean)
    {
        onTokenResult(result)
    }

}
