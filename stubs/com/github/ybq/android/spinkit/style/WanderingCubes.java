// Stand-in for Android-SpinKit's WanderingCubes style (com.github.ybq.android.spinkit.style.WanderingCubes): draws one
// plain square in its bounds.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class WanderingCubes extends Sprite {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, paint);
    }
}
