package app.bitmap

/**
 * Nicknames for computer opponents. The same id always gives the same name.
 */
object NameGenerator {
    private val nicknames = listOf("Cueball", "Carom", "Kiss", "Cushion", "Masse", "Follow", "Draw", "Bank")

    fun nameFor(id: String?): PersonName {
        val seed = (id ?: "").hashCode() and Int.MAX_VALUE
        return PersonName("", nicknames[seed % nicknames.size] + (seed / nicknames.size % 1000))
    }
}
