package app.savedstate;

import android.view.View;

import runtime.Intrinsics;

public abstract class SavedStateViewKt {
    /**
     * Stores the {@link app.savedstate.AimState} as a tag on the view.
     */

    public static final void setSavedStateOwner(View view, AimState aimState) {
        Intrinsics.f(view, "<this>");
        // Stored under savedStateTagId, so a later call replaces the earlier owner.
        view.setTag(SavedStateTagKeys.savedStateTagId, aimState);
    }
}
