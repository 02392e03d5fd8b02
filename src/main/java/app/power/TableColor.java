/*
 * Pairs each named table color with a color int, a width and a height. Green is half as wide as
 * the others, 9 against 18, and all four share a height of 18.
 */
package app.power;

public enum TableColor
{
    Green(-14058162, 9.0F, 18.0F),
    Yellow(-9132, 18.0F, 18.0F),
    White(-1, 18.0F, 18.0F),
    Red(-1048062, 18.0F, 18.0F);
    
    private final int colorValue;
    private final float width;
    private final float height;

    private TableColor(int colorValue, float width, float height)
    {
        this.colorValue = colorValue;
        this.width = width;
        this.height = height;
    }

    public final int getColorValue()
    {
        return colorValue;
    }

    public final float getHeight()
    {
        return height;
    }

    public final float getWidth()
    {
        return width;
    }
}
