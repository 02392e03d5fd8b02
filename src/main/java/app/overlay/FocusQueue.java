/*
 * Process-wide FIFO of focus steps. Callers enqueue FocusData entries, and each showNext call
 * takes the oldest entry and shows it as a modal highlight on the given scene. The queue is a
 * static list shared through the singleton INSTANCE.
 */
package app.overlay;

import android.graphics.RectF;

import java.util.LinkedList;

import app.dialog.TutorialHighlight;
import app.scene.GameScene;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

public final class FocusQueue {
    public static final FocusQueue INSTANCE = new FocusQueue();
    private static LinkedList focusQueue = new LinkedList();

    private FocusQueue() {
    }

    private final void addFocusView(GameScene root, FocusData focusData) {
        RectF rect = focusData.getRect();
        // An entry without a rectangle is dropped: it has already left the queue, nothing is
        // shown, and showNext still returns true.
        if (rect != null) {
            BaseScreen view = new TutorialHighlight(root, rect, focusData.isCircle(), focusData.getMessage(), focusData.getMessageAlign(), focusData.getTextAlign(), it -> {
                focusData.getOnTap().invoke(it);
                return Unit.INSTANCE;
            }, () -> {
                focusData.getOnCancel().invoke();
                return Unit.INSTANCE;
            });
            view.setVisible(focusData.isCancelable());
            root.showModal(view);
        }
    }

    public final void enqueue(FocusData focusData) {
        Intrinsics.checkNotNullParameter(focusData, "focusData");
        focusQueue.add(focusData);
    }

    public final void clear() {
        focusQueue.clear();
    }

    public final boolean hasPending() {
        return !focusQueue.isEmpty();
    }

    /**
     * Returns false only when the queue is empty; the removal itself happens under a lock on the
     * list.
     */
    public final boolean showNext(GameScene root) {
        Intrinsics.checkNotNullParameter(root, "root");
        if (!hasPending()) {
            return false;
        }
        synchronized (focusQueue) {
            INSTANCE.addFocusView(root, (FocusData) focusQueue.removeFirst());
        }
        return true;
    }
}
