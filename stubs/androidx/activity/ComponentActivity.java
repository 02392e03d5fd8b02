// Stand-in for androidx.activity's ComponentActivity (an AAR): an Activity with a lifecycle, result
// launchers whose callbacks get the activity result the system delivers, and a back dispatcher
// that onBackPressed goes through.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class ComponentActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> ComponentActivity.super.onBackPressed());
    private final Map<Integer, BiConsumer<Integer, Intent>> results = new HashMap<>();
    private int nextRequestCode = 0xA000;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    /**
     * Unlike androidx, which throws IllegalStateException once the activity is started, this stub
     * allows registering at any time.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        final int requestCode = nextRequestCode++;
        results.put(requestCode, (resultCode, data) ->
                callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = results.get(requestCode);
        if (callback != null) {
            callback.accept(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers get ON_CREATE here, inside super.onCreate, before a subclass's onCreate goes
        // on. Androidx sends it after onCreate returns, and likewise sends ON_START and ON_RESUME
        // after their callbacks.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
