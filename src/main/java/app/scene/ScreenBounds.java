/*
 * One shared rectangle from (0, 0) to (1080, 1920), used as scene bounds. The private constructor
 * leaves SCREEN_BOUNDS as the only instance.
 */
package app.scene;

import android.graphics.RectF;

public final class ScreenBounds extends RectF {

    public final static ScreenBounds SCREEN_BOUNDS =
            new ScreenBounds();

    private ScreenBounds() {
        super(0.0f, 0.0f,
              1080.0f, 1920.0f);
    }
}
