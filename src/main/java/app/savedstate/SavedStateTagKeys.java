package app.savedstate;

/**
 * View tag keys.
 */
public abstract class SavedStateTagKeys {
    /**
     * The R.id value of the view tag that holds the {@link app.savedstate.AimState}.
     */
    public static final int savedStateTagId = 2131231062;
}
