package app.scene

object RefreshAction {
    /**
     * Empty body; calling perform refreshes nothing and returns immediately.
     */
    fun perform() {}
}
