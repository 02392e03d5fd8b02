/*
 * Orders item grades and gives each a weight of 1, 3, 10, 30 or 100.
 */
package app.billiards.reward;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Grade {
    Normal(1),
    Superior(3),
    Rare(10),
    Heroic(30),
    Legendary(100);

    private static final EnumEntries<Grade> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Used as the stone quantity in cue upgrade costs and halved for the cue material lists.
     */
    private final int weight;

    private Grade(int weight) {
        this.weight = weight;
    }

    public final int getWeight() {
        return this.weight;
    }
}
