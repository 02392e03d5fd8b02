package buff;

/**
 * The {min, max} range a cue's random ability value is drawn from; isPercent as in BuffInfo.
 */
public final class AbilityRange {
    private final Integer[] value;
    private final boolean isPercent;

    public AbilityRange(Integer[] value, boolean isPercent) {
        this.value = value;
        this.isPercent = isPercent;
    }

    public final Integer[] getValue() {
        return this.value;
    }

    public final boolean isPercent() {
        return this.isPercent;
    }
}
