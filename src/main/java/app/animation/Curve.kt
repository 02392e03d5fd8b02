package app.animation

/**
 * Easing curves on t in 0..1. The CENTER curves are bells and falls rather than rises: CENTER
 * peaks at t = 0.5, the CENTER_LEFT ones start at 1 and fall to 0 at t = 1.
 */
enum class Curve {
    QUAD_IN,
    QUAD_OUT,
    QUAD_IN_OUT,
    CUBIC_OUT,
    QUINT_IN,
    QUINT_OUT,
    CIRC_OUT,
    BACK_IN,
    CENTER,
    CENTER_LEFT_IN,
    CENTER_LEFT_2,
}
