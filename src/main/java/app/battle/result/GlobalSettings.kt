/*
 * Holds app-wide settings as mutable properties, with logging and settings-table helpers. Errors
 * go to both Logcat and Crashlytics, while info messages are dropped. The load and save helpers
 * each open the database on a Default-dispatcher coroutine and call back on that background
 * thread.
 */
package app.battle.result

import android.content.Context
import android.util.Log
import app.mode.ExecutionMode
import app.storage.Setting
import app.storage.SettingKey
import com.calvania.realbilliards.battle.repository.firebase.model.User
import com.calvania.realbilliards.battle.repository.room.AppDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GlobalSettings {
    fun logInfo(message: String) {
        // Info messages are not logged
    }

    fun logError(message: String) {
        Log.e("madsys", message)
        // Adds a Crashlytics breadcrumb tagged with the current user's uid; logException instead
        // reports a non-fatal.
        FirebaseCrashlytics.getInstance().log("uid: ${User.INSTANCE.uid}, $message")
    }

    fun logException(from: String, ex: Exception) {
        Log.e("madsys", "$from: ${ex.message}")
        FirebaseCrashlytics.getInstance().recordException(ex)
    }

    fun adjustIntAsFloat(value: Int) : Float {
        // Moves the value just below the integer, so 5 gives about 4.9999. From 2048 up, a float
        // step is more than twice 0.0001, so the result rounds back to the value itself.
        return (value - 0.0001f)
    }
    fun adjustLongAsFloat(value: Long) : Float {
        return (value - 0.0001f)
    }

    /** Offers the developer's tools in a game: the cheat switch and panel, the language button. */
    var developerMode = false
    /** The cheat switch's state. */
    var cheatOn = false
    var notificationsEnabled = false
    var darkMode = false
    var musicEnabled = false
    var limit = 100
    /** The level auto-play (the cheat panel's music switch) searches shots at. */
    var trainingLevel = 8
    var userToken: String? = null
    var autoSaveEnabled = false
    var maxRetries = 0
    var timeoutSeconds = 0
    var scaleX: Float = 0f
    var scaleY: Float = 0f
    var executionMode = ExecutionMode.BACKGROUND
    var languageCode: String = Locale.KOREA.language

    fun loadSettings(context: Context, callback: (List<Setting?>?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            val db = AppDatabase.build(
                context
            )
            // A null database or DAO passes null to the callback.
            val settings = db?.settingDao()?.getAll()
            callback.invoke(settings)
        }
    }
    fun saveSetting(context: Context, settingName : SettingKey, isEnabled: Boolean, value: String, callback: (Setting?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            val db = AppDatabase.build(
                context
            )
            val setting = Setting(settingName.name, isEnabled, value)
            // The row is keyed by the enum constant's name, and the callback gets the setting even
            // when no database was opened.
            db?.settingDao()?.insert(setting)
            callback.invoke(setting)
        }
    }
}
