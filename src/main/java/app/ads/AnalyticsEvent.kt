package app.ads

/**
 * Match events sent to the opponent through FirestoreRepository.notifyMatchGame. The key is both the
 * document id under playMatchGame/{enemy}/subscribe and the field name in the event's data, so it
 * matches the fields of ProtocolGame (turn, angle, spin, power, stroke, position, ...).
 */
enum class AnalyticsEvent(val key: String) {
    Angle("angle"),
    ChangeTurn("changeTurn"),
    Chat("chat"),
    Exit("exit"),
    Join("join"),
    Position("position"),
    Power("power"),
    Rotate("rotate"),
    Shot("shot"),
    Spin("spin"),
    StartShotTimer("startShotTimer"),
    StoppedBall("stoppedBall"),
    Stroke("stroke"),
    Turn("turn")
}
