// Stand-in for Android-SpinKit's RotatingPlane style (com.github.ybq.android.spinkit.style.RotatingPlane): draws one
// plain square in its bounds.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, paint);
    }
}
