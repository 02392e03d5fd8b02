package chat

/** Which phrases each chat theme offers: every theme offers every phrase. */
object ThemeCatalog {
    val packagesByMessage: Map<ChatMessage, List<ThemePackage>> =
        ChatMessage.entries.associateWith { ThemePackage.entries.toList() }
}
