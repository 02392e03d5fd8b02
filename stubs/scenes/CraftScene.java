// Stand-in for the loading-spinner library's CraftScene (see scene.Scene): an orange square.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class CraftScene extends Scene {
    public CraftScene() {
        super(0xFFFF9800);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, paint);
    }
}
