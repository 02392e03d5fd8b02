/*
 * Holds a single shared record of the last match game in static fields, reached only through
 * INSTANCE. Callers write the document reference, space, AI and big-game flags and timestamp
 * through the setters and read them back later.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import com.google.firebase.firestore.DocumentReference;

import java.util.Date;

public final class LastMatchGame {
    public static final LastMatchGame INSTANCE = new LastMatchGame();
    private static DocumentReference _reference = null;
    private static String _space = null;
    private static Boolean _ai = false;
    private static Boolean _bigGame = false;
    private static Date _timestamp = null;

    private LastMatchGame() { }

    /**
     * Sets the reference, space and both flags to null rather than to the starting false, so getAi
     * and getBigGame may then return null; the timestamp keeps its value.
     */
    public final void initialize() {
        _ai = null;
        _bigGame = null;
        _reference = null;
        _space = null;
    }

    public final DocumentReference getReference() {
        return _reference;
    }

    public final void setReference(DocumentReference reference) {
        _reference = reference;
    }

    public final String getSpace() {
        return _space;
    }

    public final void setSpace(String string) {
        _space = string;
    }

    public final Boolean getAi() {
        return _ai;
    }

    public final void setAi(Boolean boolean_) {
        _ai = boolean_;
    }

    public final Boolean getBigGame() {
        return _bigGame;
    }

    public final void setBigGame(Boolean boolean_) {
        _bigGame = boolean_;
    }

    public final Date getTimestamp() {
        return _timestamp;
    }

    public final void setTimestamp(Date value) {
        _timestamp = value;
    }
}
