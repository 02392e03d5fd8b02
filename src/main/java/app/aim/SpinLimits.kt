package app.aim

import app.bitmap.RandomUtil

/**
 * How much english a bank shot on the 4-ball table needs before the AI stops its bank search.
 * Each call draws a new share of the largest tip offset, so the AI does not always settle for the
 * same spin.
 */
object SpinLimits {
    fun threshold(): Float = RandomUtil.getRandom().nextFloat() / 2f
}
