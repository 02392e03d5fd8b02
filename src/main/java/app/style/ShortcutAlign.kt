package app.style

/** The side something is placed on, relative to its anchor. */
enum class ShortcutAlign {
    Left,
    Top,
    Right,
    Bottom,
}
