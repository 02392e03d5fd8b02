package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * Document state/version; filled through the setter, min defaults to 1.
 */
public final class StateVersion {
    public static final StateVersion INSTANCE = new StateVersion();
    private static int min = 1;

    private StateVersion() { }

    public final int getMin() {
        return min;
    }

    public final void setMin(int value) {
        min = value;
    }
}
