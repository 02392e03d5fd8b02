/*
 * An abstract index entry ordered by index number, then Order, then key bytes, then value bytes.
 * create builds the SimpleIndexEntry implementation.
 */
package app.index.encoding;

import model.Order;

import common.ByteArrays;

public abstract class IndexEntry implements Comparable {
    public static IndexEntry create(int index, Order order, byte[] key, byte[] value) {
        return new SimpleIndexEntry(index, order, key, value);
    }

    public abstract byte[] getKey();

    public abstract int getIndex();

    public abstract Order getOrder();

    public abstract byte[] getValue();

    /**
     * Each later field is consulted only when all earlier ones tie. Two entries therefore compare
     * as 0 only when index, order, key and value all compare equal.
     */
    public int compareKeys(IndexEntry indexEntry) {
        int indexComparison = Integer.compare(getIndex(), indexEntry.getIndex());
        if (indexComparison != 0) {
            return indexComparison;
        }
        int orderComparison = getOrder().compare(indexEntry.getOrder());
        if (orderComparison != 0) {
            return orderComparison;
        }
        int keyComparison = ByteArrays.compare(getKey(), indexEntry.getKey());
        if (keyComparison != 0) {
            return keyComparison;
        }
        return ByteArrays.compare(getValue(), indexEntry.getValue());
    }

    /**
     * Comparable is raw here, so passing anything that is not an IndexEntry fails the cast with
     * ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return compareKeys((IndexEntry) other);
    }
}
