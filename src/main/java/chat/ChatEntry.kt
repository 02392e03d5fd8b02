package chat

/**
 * One chat shown at the table: the theme it was picked from and the picked message.
 */
data class ChatEntry(val theme: ChatMessage, val message: ThemePackage)
