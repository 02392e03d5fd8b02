package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

/**
 * Creates an instance of {@link PlayerData} contained within a given {@link AimState}.
 */
public final class SavedStateController {

    /**
     * Creates an instance of a {@link SavedStateController}
     *
     * @param owner an owner of this SavedStateRegistry
     * @return A SavedStateRegisterController instance
     */
    public static SavedStateController create(AimState owner) {
        // Null checking of owner happens in the factory, not here.
        return companion.create(owner);
    }

    private final AimState owner;
    private final PlayerData registry;
    private boolean restored;

    private SavedStateController(AimState owner) {
        super();
        this.owner = owner;
        this.registry = new PlayerData();
    }

    public SavedStateController(AimState owner, DefaultConstructorMarker defaultConstructorMarker) {
        this(owner);
    }

    /**
     * Factory for {@link SavedStateController} instances.
     */
    public static final Factory companion = new Factory(null);

    public final PlayerData getRegistry() {
        return registry;
    }

    /**
     * Attach registry to lifecycle
     */
    public final void performAttach() {
        Lifecycle lifecycle = owner.getLifecycle();
        // Attaching is allowed only while the owner is still INITIALIZED, so it must run before
        // the owner's lifecycle advances.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException(
                    "Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Restarter(owner));
        registry.attach(lifecycle);
        // Marks the attach as done so performRestore does not attach a second time; a direct
        // second call to performAttach is stopped only by the state check above.
        restored = true;
    }

    /**
     * Attaches registry to lifecycle and then restores any state previously provided to
     * {@link #performRestore(Bundle)}
     *
     * @param bundle previously saved data or {@code null}
     */
    public final void performRestore(Bundle bundle) {
        // Attaches lazily if no attach has happened yet.
        if (!restored) {
            performAttach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // Restoring is accepted only before STARTED; a null bundle is passed through to the
        // registry.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registry.restore(bundle);
        } else {
            throw new IllegalStateException(
                    "performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
    }

    /**
     * Save registry data to bundle
     *
     * @param outBundle Bundle the state data is written to
     */
    public final void performSave(Bundle outBundle) {
        // Unlike performRestore, saving requires a non-null bundle.
        Intrinsics.f(outBundle, "outBundle");
        registry.save(outBundle);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Factory() {
            super();
        }

        public final SavedStateController create(AimState owner) {
            Intrinsics.f(owner, "owner");
            return new SavedStateController(owner, null);
        }
    }

}
