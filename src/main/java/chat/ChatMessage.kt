package chat

import app.battle.result.GlobalSettings

/**
 * The chat themes a player can own (User.chatTheme, keyed by key); Default is owned from the
 * start. Each theme draws its phrases (ThemePackage) with its own pictures, chat_<id>_<package id>.
 */
enum class ChatMessage(val key: String, private val koreanName: String, private val englishName: String) {
    Default("default", "기본", "Default"),
    Cute("cute", "귀여운", "Cute"),
    Cool("cool", "멋진", "Cool");

    val id: String get() = key

    val displayName: String
        get() = if (GlobalSettings.languageCode == "ko") koreanName else englishName

    companion object {
        fun fromTag(tag: String?): ChatMessage? = entries.firstOrNull { it.key == tag }

        /** The theme at this ordinal (GameState keeps the chosen theme as its ordinal). */
        fun find(index: Int): ChatMessage? = entries.getOrNull(index)
    }
}
