/*
 * Shows a modal grid of numbered level buttons, 5 through 25, and reports the number the player
 * picks to a callback. The constructor lays out all 21 buttons in five columns. onDraw paints
 * them, and onTouchEvent offers each touch to the buttons in list order. A completed press
 * dismisses the top modal and then calls the callback with the button's text parsed as an int.
 * onReset cancels the button animations and empties the list, so after a reset neither drawing nor
 * touches reach any button.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.overlay.ShapedButton;
import app.scene.GameScene;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

import java.util.ArrayList;

public final class LevelSelectScreen extends BaseScreen {
    private final Function1 onLevelSelected;
    private final ArrayList levelButtons;
    private final ArrayList levelNumbers;
    public static final Companion companion = new Companion(null);

    public LevelSelectScreen(GameScene root, Function1 onLevelSelected) {
        // The bounds are a 700-unit square around the root's center, padded by 25 on every side,
        // which makes the screen 750 wide. For example, with centerX 500 the left edge is 125 and
        // the right edge is 875.
        super(root, new RectF((root.centerX() - 350.0f) - 25.0f, (root.centerY() - 350.0f) - 25.0f, root.centerX() + 350.0f + 25.0f, root.centerY() + 350.0f + 25.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(onLevelSelected, "callback");
        this.onLevelSelected = onLevelSelected;
        this.levelButtons = new ArrayList();
        // These labels are also the values: SelectAction runs Integer.parseInt on the button text,
        // so every entry must be a decimal integer string.
        this.levelNumbers = CollectionsKt.arrayListOf("5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25");
        setBackgroundColor(-14539990);
        Iterable numbers = this.levelNumbers;
        int nextIndex = 0;
        for (Object item : numbers) {
            int index = nextIndex;
            nextIndex++;
            // The counter could only go negative by wrapping past Integer.MAX_VALUE, which throws
            // instead of producing a bad grid position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String level = (String) item;
            // The column is index % 5 and the row is index / 5, with a step of 145 (a 120 button
            // plus a 25 gap). For example, index 7 ("12") lands in column 2, row 1, at x = cx - 60
            // and y = cy - 205. Index 20 ("25") is alone on row 4, whose bottom edge is cy + 350,
            // inside the padded bounds.
            float x = centerX() - 350.0f + (index % 5) * 145.0f;
            float y = centerY() - 350.0f + (index / 5) * 145.0f;
            this.levelButtons.add(new ShapedButton(x, y, x + 120.0f, y + 120.0f, level, null, null, 96, null));
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Animations are cancelled before the list is cleared; once cleared, the buttons can no
        // longer be reached to stop them.
        Iterable buttons = this.levelButtons;
        for (Object element : buttons) {
            ShapedButton button = (ShapedButton) element;
            button.cancelAnimations();
        }
        this.levelButtons.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only the first button that reports the event as handled gets to act; the loop returns at
        // that point without offering the event to the rest.
        for (Object element : this.levelButtons) {
            final ShapedButton levelButton = (ShapedButton) element;
            // Passed as handleTouch's first callback; it only requests a redraw so the button's
            // pressed state shows.
            final class CloseAction extends Lambda implements Function0 {
                CloseAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    LevelSelectScreen.this.invalidate();
                }
            }
            final class SelectAction extends Lambda implements Function0 {
                SelectAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                public final void run() {
                    // The modal is dismissed before the callback runs, so the callback can open
                    // another screen without this one staying on top.
                    LevelSelectScreen.this.getRoot().dismissTopModal();
                    LevelSelectScreen.this.getOnLevelSelected().invoke(Integer.parseInt(levelButton.getText()));
                }
            }
            // The arguments are passed in a fixed order: redraw, ignored boolean, no-op, then
            // select. Select captures this loop's levelButton, so it parses that button's own
            // label.
            if (levelButton.handleTouch(event, new CloseAction(), NoopBoolean.INSTANCE, NoopAction.INSTANCE, new SelectAction())) {
                invalidate();
                return true;
            }
        }
        // Touches that miss every button fall through to the base screen.
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        Iterable buttons = this.levelButtons;
        for (Object element : buttons) {
            ShapedButton button = (ShapedButton) element;
            button.drawContent(canvas);
        }
    }

    /**
     * Used by SelectAction to deliver the chosen level as an Integer.
     */
    public final Function1 getOnLevelSelected() {
        return this.onLevelSelected;
    }

    /**
     * Holds no members; the constructor that takes a marker only delegates to the private one so
     * that the static field can be built.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * A shared do-nothing callback that fills the unused zero-argument slot of handleTouch.
     */
    static final class NoopAction extends Lambda implements Function0 {
        public static final NoopAction INSTANCE = new NoopAction();

        NoopAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }

        public final void run() {
        }
    }

    /**
     * A shared callback that ignores its boolean. The Object overload unboxes its argument, so
     * passing a value that is not a Boolean throws ClassCastException.
     */
    static final class NoopBoolean extends Lambda implements Function1 {
        public static final NoopBoolean INSTANCE = new NoopBoolean();

        NoopBoolean() {
            super(1);
        }

        public final void invoke(boolean it) {
        }

        @Override
        public Object invoke(Object obj) {
            invoke(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }
}
