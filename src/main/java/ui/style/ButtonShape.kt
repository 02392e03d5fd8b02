/*
 * The two shapes a button can take: rectangle or circle.
 */
package ui.style

enum class ButtonShape {
    Rect,
    Circle,
}
