/*
 * Four sides plus None; entries holds the values as a list.
 */
package app.overlay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Side {
    None,
    Left,
    Top,
    Right,
    Bottom;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
