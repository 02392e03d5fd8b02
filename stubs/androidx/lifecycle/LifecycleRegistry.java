// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (an AAR): keeps the state and
// tells each observer of every event, bringing a late observer up to the current state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // Unlike the real registry, adding one observer twice doubles its events.
        observers.add(observer);
        State reached = State.INITIALIZED;
        while (reached.compareTo(state) < 0) {
            Event event = Event.upFrom(reached);
            dispatch(observer, event);
            reached = event.getTargetState();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        // Unlike the real registry, a repeated event is sent again, and downward events go oldest
        // first rather than newest first.
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            dispatch(observer, event);
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        if (observer instanceof DefaultLifecycleObserver) {
            DefaultLifecycleObserver o = (DefaultLifecycleObserver) observer;
            switch (event) {
                case ON_CREATE -> o.onCreate(owner);
                case ON_START -> o.onStart(owner);
                case ON_RESUME -> o.onResume(owner);
                case ON_PAUSE -> o.onPause(owner);
                case ON_STOP -> o.onStop(owner);
                case ON_DESTROY -> o.onDestroy(owner);
                default -> { }
            }
        }
        if (observer instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }
}
