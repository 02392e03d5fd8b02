/*
 * Keeps one process-wide list of CueCard wrappers that addCue fills, and answers lookups by
 * scanning it in insertion order. Each query returns the first matching card, so with duplicate
 * entries the earliest added one wins. getEntries hands out the same list object, so changes made
 * through it are seen by every lookup.
 */
package app.cue;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class CueRegistry {
    public static final CueRegistry instance = new CueRegistry();
    /**
     * Static and raw-typed; the lookups cast each element to CueCard, so any other element type
     * would fail that cast.
     */
    private static final LinkedList entries = new LinkedList();

    private CueRegistry() {
    }

    public final void addCue(AbilityValue abilityValue) {
        Intrinsics.checkNotNullParameter(abilityValue, "cueData");
        // No duplicate check is made: adding the same cue twice keeps both cards.
        entries.add(new CueCard(abilityValue));
    }

    public final AbilityValue getEquippedCue() {
        for (CueCard cueCard : (LinkedList<CueCard>) entries) {
            if (cueCard.getCueData() != null && cueCard.getCueData().getEquipped()) {
                return cueCard.getCueData();
            }
        }
        return null;
    }

    public final AbilityValue findByCue(CueType cueType) {
        Object match;
        Intrinsics.checkNotNullParameter(cueType, "cue");
        Iterator it = entries.iterator();
        while (true) {
            if (it.hasNext()) {
                match = it.next();
                AbilityValue cueData = ((CueCard) match).getCueData();
                // Matches itemId against the type's id; docId is not consulted here.
                if (Intrinsics.areEqual(cueData != null ? cueData.getItemId() : null, cueType.getId())) {
                    break;
                }
            } else {
                match = null;
                break;
            }
        }
        if (match != null) {
            return ((CueCard) match).getCueData();
        }
        return null;
    }

    public final AbilityValue findByDocId(String docId) {
        Object match;
        Intrinsics.checkNotNullParameter(docId, "docId");
        Iterator it = entries.iterator();
        while (true) {
            if (it.hasNext()) {
                match = it.next();
                AbilityValue cueData = ((CueCard) match).getCueData();
                // Same scan as findByCue but on docId; null is returned when nothing matches.
                if (Intrinsics.areEqual(cueData != null ? cueData.getDocId() : null, docId)) {
                    break;
                }
            } else {
                match = null;
                break;
            }
        }
        if (match != null) {
            return ((CueCard) match).getCueData();
        }
        return null;
    }

    public final LinkedList getEntries() {
        return entries;
    }

    public final boolean containsCue(CueType cueType) {
        Object match;
        Intrinsics.checkNotNullParameter(cueType, "cue");
        Iterator it = entries.iterator();
        while (true) {
            if (it.hasNext()) {
                match = it.next();
                AbilityValue cueData = ((CueCard) match).getCueData();
                // Uses the same itemId test as findByCue, but answers whether any card matches
                // instead of returning its data.
                if (Intrinsics.areEqual(cueData != null ? cueData.getItemId() : null, cueType.getId())) {
                    break;
                }
            } else {
                match = null;
                break;
            }
        }
        if (match != null) {
            return true;
        }
        return false;
    }
}
