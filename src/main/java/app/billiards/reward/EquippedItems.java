/*
 * Tracks the one cue and the one glove currently equipped, in static fields shared by all callers.
 * Each equip call moves the equipped flag from the old item to the new one and then has User
 * recompute abilities.
 */
package app.billiards.reward;

import app.cue.AbilityValue;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import glove.GloveData;
import kotlin.jvm.internal.Intrinsics;

public final class EquippedItems {

    public static final EquippedItems INSTANCE = new EquippedItems();
    private EquippedItems() {}

    /**
     * Both fields are null until the first equip call, so the getters can return null.
     */
    private static AbilityValue equippedCue;
    private static GloveData equippedGlove;

    /**
     * Clearing the old flag before setting the new one means that re-equipping the same cue leaves
     * it marked as equipped.
     */
    public final void equipCue(AbilityValue cueData) {
        Intrinsics.checkNotNullParameter(cueData, "cueData");
        AbilityValue previous = equippedCue;
        if(previous != null) previous.setEquipped(false);
        cueData.setEquipped(true);
        equippedCue = cueData;
        // Runs only after the new cue is stored, so the recompute sees the current selection.
        User.INSTANCE.applyAbilities();
    }

    public final AbilityValue getEquippedCue() {
        return equippedCue;
    }

    public final GloveData getEquippedGlove() {
        return equippedGlove;
    }

    /**
     * Follows the same order as equipCue: clear the old glove, mark and store the new one, then
     * recompute.
     */
    public final void equipGlove(GloveData gloveData) {
        Intrinsics.checkNotNullParameter(gloveData, "gloveData");
        GloveData previous = equippedGlove;
        if(previous != null) previous.setEquipped(false);
        gloveData.setEquipped(true);
        equippedGlove = gloveData;
        User.INSTANCE.applyAbilities();
    }

}
