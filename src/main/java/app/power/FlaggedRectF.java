/*
 * An abstract RectF that adds one boolean flag to its bounds. getFlag, isPressed and isActive all
 * read the same field, and every setter overwrites it, so pressed and active can never differ.
 */
package app.power;

import android.graphics.RectF;

public abstract class FlaggedRectF extends RectF
{
    /**
     * Starts false until one of the three setters runs.
     */
    private boolean flag;

    public FlaggedRectF(float left, float top, float right, float bottom)
    {
        super(left, top, right, bottom);
    }

    public final boolean getFlag()
    {
        return flag;
    }

    public final void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    /** The one flag, read and set both as pressed and as active. */
    public final boolean isPressed()
    {
        return flag;
    }

    public final void setPressed(boolean pressed)
    {
        this.flag = pressed;
    }

    public final boolean isActive()
    {
        return flag;
    }

    public final void setActive(boolean active)
    {
        this.flag = active;
    }
}
