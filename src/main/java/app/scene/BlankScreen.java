/*
 * A scene that draws nothing, does nothing on lifecycle callbacks and reports every touch as
 * handled. It borrows its context from a GameScene and uses the shared 1080 by 1920 screen bounds.
 */
package app.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;
import app.engine.BaseScene;

public final class BlankScreen extends BaseScene {

    private final GameScene root;

    @Override
    public void onEnter() {}

    @Override
    public void onResume() {}

    @Override
    public void onShow() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        // Every touch counts as consumed, whatever its action.
        return true;
    }

    @Override
    public void onRecycle() {}

    @Override
    public void onDraw(Canvas canvas) {}

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void destroy() {}

    public BlankScreen(GameScene root) {
        super(root.getContext(), ScreenBounds.SCREEN_BOUNDS);
        this.root = root;
    }



}
