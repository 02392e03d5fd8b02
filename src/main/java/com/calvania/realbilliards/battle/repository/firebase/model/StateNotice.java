package com.calvania.realbilliards.battle.repository.firebase.model;

import java.util.Map;

/**
 * show is always false and message is always null, so any caller reading the map must handle null.
 */
public final class StateNotice {
    public static final StateNotice INSTANCE = new StateNotice();
    private static final boolean show = false;
    private static final Map<String, String> message = null;

    private StateNotice() { }

    public final boolean getShow() {
        return show;
    }

    public final Map<String, String> getMessage() {
        return message;
    }
}
