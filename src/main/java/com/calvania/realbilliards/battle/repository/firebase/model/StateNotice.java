package com.calvania.realbilliards.battle.repository.firebase.model;

import java.util.Map;

/**
 * Document state/notice; show defaults to false and message to null, so any caller reading the map
 * must handle null.
 */
public final class StateNotice {
    public static final StateNotice INSTANCE = new StateNotice();
    private static boolean show = false;
    private static Map<String, String> message = null;

    private StateNotice() { }

    public final boolean getShow() {
        return show;
    }

    public final Map<String, String> getMessage() {
        return message;
    }

    public final void setShow(boolean value) {
        show = value;
    }

    public final void setMessage(Map<String, String> value) {
        message = value;
    }
}
