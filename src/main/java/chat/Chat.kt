package chat

/** One chat shown at the table: the theme it was picked in and the picked phrase. */
data class Chat(val theme: ChatMessage, val message: ThemePackage)
