// Stand-in for the loading-spinner library's ChalkUpgradeScene (see scene.Scene): a cyan diamond.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class ChalkUpgradeScene extends Scene {
    public ChalkUpgradeScene() {
        super(0xFF00BCD4);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(b.exactCenterX(), b.top);
        path.lineTo(b.right, b.exactCenterY());
        path.lineTo(b.exactCenterX(), b.bottom);
        path.lineTo(b.left, b.exactCenterY());
        path.close();
        canvas.drawPath(path, paint);
    }
}
