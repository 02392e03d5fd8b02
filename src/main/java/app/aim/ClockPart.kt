package app.aim

/** One part of the turn clock (its bar or its seconds): shown or hidden, and blinking near time-out. */
class ClockPart {
    private var visible = true
    private var blinking = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setBlinking(blinking: Boolean) {
        this.blinking = blinking
    }

    /** Whether it draws at this many seconds left: a blinking part shows on even seconds only. */
    fun isShown(second: Int): Boolean = visible && (!blinking || second % 2 == 0)
}
