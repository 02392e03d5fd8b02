/*
 * Pairs each screen spec with two resource ids, a layout and a menu, read through the two getters.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScreenSpec {

    /**
     * Many entries share the same menu id, and Shot2 uses that same id as its layout.
     */
    Start(2131689729, 2131689567),
    Welcome(2131689739, 2131689567),
    FreeCue(2131689717, 2131689567),
    FreeBuff(2131689716, 2131689567),
    Training(2131689738, 2131689567),
    Select4Balls(2131689720, 2131689567),
    Shot(2131689722, 2131689721),
    ThicknessDrag(2131689737, 2131689734),
    ThicknessDragDetail(2131689733, 2131689732),
    ThicknessButtonDetail(2131689731, 2131689730),
    ThicknessTap(2131689736, 2131689735),
    GuidanceBonus(2131689726, 2131689725),
    Spin(2131689728, 2131689727),
    Shot2(2131689567, 2131689721),
    Finish(2131689715, 2131689567);

    private final int menuRes;
    private final int layoutRes;

    private static final EnumEntries<ScreenSpec> entries =
            EnumEntriesKt.enumEntries(ScreenSpec.values());

    // Constructor
    ScreenSpec(int layoutRes, int menuRes) {
        this.layoutRes = layoutRes; this.menuRes = menuRes;
    }

    public final int getMenuRes() {
        return this.menuRes;
    }

    public final int getLayoutRes() {
        return this.layoutRes;
    }
}
