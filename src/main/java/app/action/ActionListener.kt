package app.action

/**
 * What ActorTimer drives: onFrame on every tick of its loop, onFinish once when the loop ends.
 */
interface ActionListener {
    fun onFrame()

    fun onFinish()
}
