package app.format

import kotlin.math.roundToInt

/**
 * Formats an ability value for display. Values are stored just below whole numbers (9.9999 for
 * 10), so they are shown rounded to the nearest whole number.
 */
object FloatFormatter {
    @JvmStatic
    fun format(value: Float): String = value.roundToInt().toString()
}
