package app.layout

enum class Orientation {
    VERTICAL,
    HORIZONTAL,
}
