package app.battle.result

/** The notes of this release, as HTML for TextFormatter.toSpanned, in the player's language. */
object ReleaseNotes {
    fun text(): String =
        if (GlobalSettings.languageCode == "ko") "<b>2024.11.12</b><br>버그 수정 및 안정성 개선"
        else "<b>2024.11.12</b><br>Bug fixes and stability improvements"
}
