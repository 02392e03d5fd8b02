// Stand-in for the loading-spinner library's AdScene (see scene.Scene): a green bar.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class AdScene extends Scene {
    public AdScene() {
        super(0xFF4CAF50);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b.left, b.exactCenterY() - b.height() / 8f, b.right, b.exactCenterY() + b.height() / 8f, paint);
    }
}
