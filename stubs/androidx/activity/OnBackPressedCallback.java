// Stand-in for androidx.activity's OnBackPressedCallback (an AAR).
package androidx.activity;

public abstract class OnBackPressedCallback {
    /**
     * In this stub the value is fixed at construction, while the real callback can change it
     * through setEnabled.
     */
    private final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void handleOnBackPressed();
}
