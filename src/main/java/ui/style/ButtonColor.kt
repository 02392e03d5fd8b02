package ui.style

/** Button themes: the fill (and shadow) colour and the text colour. A zero fill draws no shadow. */
enum class ButtonColor(val backgroundColor: Int, val textColor: Int = 0xFFF5F5F5.toInt()) {
    AlphaWhite(0x33FFFFFF),
    Brown(0xFFA52A2A.toInt()),
    DarkGold(0xFFB8860B.toInt()),
    DarkNavy(0xFF1B2440.toInt()),
    DarkSeaGreen(0xFF8FBC8F.toInt()),
    DarkSlateBlue(0xFF483D8B.toInt()),
    DarkSlateGray(0xFF2F4F4F.toInt()),
    DimGrey(0xFF696969.toInt()),
    IndianRed(0xFFCD5C5C.toInt()),
    LiteNavy(0xFF3B5998.toInt()),
    Navy(0xFF000080.toInt()),
    SeaGreen(0xFF2E8B57.toInt()),
    SteelBlue(0xFF4682B4.toInt()),
    Transparent(0),
    ;

    /** The fill, as the Java buttons name it for their colour and their shadow. */
    val colorValue: Int
        get() = backgroundColor
    val shadowColor: Int
        get() = backgroundColor
}
