package inventory

/**
 * One cost of a purchase or exchange: the item and how many of it are used up. currency marks
 * the costs paid in gold or diamonds (the price and fees) rather than in the traded items.
 */
data class UsageItemData(val item: ItemType, val value: Long, val currency: Boolean)
