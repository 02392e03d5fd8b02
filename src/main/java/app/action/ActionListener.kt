package app.action

/** Driven by ActorTimer: onFrame on every tick of the loop, onFinish once the loop has stopped. */
interface ActionListener {
    fun onFrame()

    fun onFinish()
}
