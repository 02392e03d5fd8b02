package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * getMin always returns 1, the final constant below.
 */
public final class StateVersion {
    public static final StateVersion INSTANCE = new StateVersion();
    private static final int min = 1;

    private StateVersion() { }

    public final int getMin() {
        return min;
    }
}
