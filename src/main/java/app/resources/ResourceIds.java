/*
 * Holds fixed integer resource ids for a layout, a title and an icon.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int layoutId  = 2130903086;
    public static final int titleId   = 2130903403;
    public static final int iconId    = 2130903488;

}
