package app.geometry

/** A point on the table in 0..1 of its width (x) and height (y). */
data class NormalizedPoint(val x: Float, val y: Float)
