package chat

import app.battle.result.GlobalSettings

/** The phrases a player can send in a match; each chat theme shows them with its own pictures. */
enum class ThemePackage(val key: String, private val koreanName: String, private val englishName: String) {
    Hello("hello", "안녕하세요", "Hello"),
    NiceShot("nice_shot", "나이스 샷", "Nice shot"),
    Oops("oops", "앗!", "Oops"),
    Thanks("thanks", "고마워요", "Thanks"),
    GoodGame("good_game", "좋은 게임", "Good game");

    val id: String get() = key

    val displayName: String
        get() = if (GlobalSettings.languageCode == "ko") koreanName else englishName

    companion object {
        fun fromTag(tag: String?): ThemePackage? = entries.firstOrNull { it.key == tag }
    }
}
