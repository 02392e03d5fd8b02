package glove

/**
 * The gloves the player owns, as fetched from the back end (in the order fetched).
 */
object GloveRepository {
    val gloves: MutableList<GloveData> = mutableListOf()

    fun addGlove(glove: GloveData) {
        gloves.add(glove)
    }

    fun isOwned(type: CueTipType): Boolean = gloves.any { it.item == type }
}
