// Stand-in for the loading-spinner library's BoxUpgradeScene (see scene.Scene): a purple oval.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class BoxUpgradeScene extends Scene {
    public BoxUpgradeScene() {
        super(0xFF9C27B0);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawOval(b.left, b.top + b.height() / 4f, b.right, b.bottom - b.height() / 4f, paint);
    }
}
