package app.mode

/** Whether the app is in the foreground (shown) or the background. */
enum class ExecutionMode {
    FOREGROUND,
    BACKGROUND,
}
