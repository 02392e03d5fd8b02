/*
 * Singleton holding two event records and deciding whether an event is currently active from its
 * version, enable flag and time window.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import java.util.Date;

public final class Event {
    public static final Event INSTANCE = new Event();
    private static EventData cow2021;
    private static EventData welcome;

    private Event() {
    }

    /**
     * True only when eventData is non-null, its version is at most 75, enable is true and now lies
     * strictly between startAt and endAt. For example, version 76, or an endAt equal to now, gives
     * false. Its fields must be non-null because they are unboxed or compared directly.
     */
    public final boolean enableEvent(EventData eventData) {
        Date now = new Date();
        if (eventData != null) {
            Integer version = eventData.getVersion();
            if (version.intValue() <= 75) {
                Boolean enable = eventData.getEnable();
                if (enable.booleanValue()) {
                    Date startAt = eventData.getStartAt();
                    if (startAt.compareTo(now) < 0) {
                        Date endAt = eventData.getEndAt();
                        if (endAt.compareTo(now) > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final EventData getCow2021() {
        return cow2021;
    }

    public final EventData getWelcome() {
        return welcome;
    }

    public final void setCow2021(EventData eventData) {
        cow2021 = eventData;
    }

    public final void setWelcome(EventData eventData) {
        welcome = eventData;
    }
}
