// Stand-in for the loading-spinner library's DisassembleScene (see scene.Scene): a red triangle.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class DisassembleScene extends Scene {
    public DisassembleScene() {
        super(0xFFF44336);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(b.exactCenterX(), b.top);
        path.lineTo(b.right, b.bottom);
        path.lineTo(b.left, b.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
