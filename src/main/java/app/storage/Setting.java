/*
 * Holds one stored setting row: a required string id plus an optional boolean flag and an optional
 * string value. Equality, hashing and the printed form all use the three fields, so two rows with
 * the same contents behave as the same key in sets and maps.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

public final class Setting {

    private Boolean bool;

    private final String id;

    private String value;

    public Setting(String id, Boolean bool, String value) {
        // A null id is rejected here with an exception, which is why hashCode can call
        // id.hashCode() without a null guard.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.bool = bool;
        this.value = value;
    }

    public final Boolean getBool() {
        return this.bool;
    }

    public final String getId() {
        return this.id;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Setting)) {
            return false;
        }
        Setting setting = (Setting) other;
        if (Intrinsics.areEqual(this.id, setting.id) && Intrinsics.areEqual(this.bool, setting.bool) && Intrinsics.areEqual(this.value, setting.value)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = this.id.hashCode() * 31;
        Boolean bool = this.bool;
        // A null field adds 0 to the hash, which keeps it consistent with equals, where two nulls
        // count as equal.
        result = (result + (bool == null ? 0 : bool.hashCode())) * 31;
        String value = this.value;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Setting(id=" + this.id + ", bool=" + this.bool + ", value=" + this.value + ")";
    }
}
