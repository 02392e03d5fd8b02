/*
 * Builds a half-cost material list for a cue: half its pieces plus half the grade weight of each
 * stone. Integer division rounds down, so low-grade stones can drop out of the list.
 */
package app.billiards.reward;

import app.cue.CueType;
import inventory.ItemData;
import inventory.ItemType;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

public final class CueMaterials {

    public static final CueMaterials INSTANCE = new CueMaterials();
    private CueMaterials() {}

    public final void fillCueMaterials(LinkedList<ItemData> materials, CueType cue) {
        Intrinsics.checkNotNullParameter(materials, "materials");
        Intrinsics.checkNotNullParameter(cue, "cue");
        materials.clear();
        // Mask 60 leaves the remaining ItemData parameters at their defaults.
        materials.add(new ItemData(ItemType.CuePiece, cue.getPieceCount() / (long) 2, 0L, 0, 0, null, 60, null));
        for(StoneEntry stone : cue.getStones()){
            // The integer division drops odd halves; for example Normal (1) gives 0 and is
            // skipped, Superior (3) gives 1, and Rare (10) gives 5.
            long weight = (long) stone.getGrade().getWeight()/2;
            if(weight > 0){
                materials.add(new ItemData(stone.getStoneItem(), weight, 0L, 0, 0, null, 60, null));
            }
        }

    }

}
