// Stand-in for Android-SpinKit's FoldingCube style (com.github.ybq.android.spinkit.style.FoldingCube): draws one
// plain square in its bounds.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FoldingCube extends Sprite {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, paint);
    }
}
