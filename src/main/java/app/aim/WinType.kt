package app.aim

/**
 * How a match was won, as the server's win call records it: a game played to its end, or the
 * opponent leaving it.
 */
enum class WinType(val value: String) {
    FairPlay("fairPlay"),
    Exit("exit")
}
