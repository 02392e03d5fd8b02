/*
 * Binds the views of the activity_main layout. inflate builds the tree without a parent, and the
 * private constructor then looks up the container, the confetti view and the loading overlay once
 * by id. Callers read the final fields instead of searching the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvania.realbilliards.battle.R;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * View binding of res/layout/activity_main.xml: one field per view with an id.
 */
public final class ActivityMainBinding {
    private final FrameLayout rootView;
    public final FrameLayout container;
    public final KonfettiView viewKonfetti;
    public final LinearLayout loadingLayout;
    public final ProgressBar progressBar;
    public final TextView loadingMessage;

    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.container = rootView.findViewById(R.id.container);
        this.viewKonfetti = rootView.findViewById(R.id.view_konfetti);
        this.loadingLayout = rootView.findViewById(R.id.loading_layout);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.loadingMessage = rootView.findViewById(R.id.loading_message);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent attaches nothing, so the caller must add getRoot() to the window, for
        // example through setContentView.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The cast holds only while the layout's root element is a FrameLayout.
        return new ActivityMainBinding((FrameLayout) root);
    }
}
