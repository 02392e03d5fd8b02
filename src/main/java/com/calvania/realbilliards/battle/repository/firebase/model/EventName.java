/*
 * Enum listing each event with its string id and the string resource ids of its title, message and
 * caution text, so callers can resolve display strings from an event.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import com.calvania.realbilliards.battle.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EventName {
    Welcome("welcome", R.string.welcome_title, R.string.welcome_message, R.string.welcome_caution),
    Cow2021("cow2021", R.string.cow2021_title, R.string.cow2021_message, R.string.cow2021_caution);

    /**
     * Built once from values() when the class initializes; getEntries returns this same list each
     * time.
     */
    private static final EnumEntries<EventName> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int cautionId;
    private final String id;
    private final int messageId;
    private final int titleId;

    /**
     * Arguments come in the order id, title, message, caution, matching the constants above.
     */
    EventName(String id, int titleId, int messageId, int cautionId) {
        this.id = id;
        this.titleId = titleId;
        this.messageId = messageId;
        this.cautionId = cautionId;
    }

    public static EnumEntries<EventName> getEntries() {
        return $ENTRIES;
    }

    public final int getCautionId() {
        return this.cautionId;
    }

    public final String getId() {
        return this.id;
    }

    public final int getMessageId() {
        return this.messageId;
    }

    public final int getTitleId() {
        return this.titleId;
    }
}
