/*
 * Maps a shortcut icon choice to its drawable resource id; Default is the only entry.
 */
package app.power;

public enum ShortcutIcon
{
    Default(2131165289);
    
    private final int iconRes;

    private ShortcutIcon(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public final int getIconRes()
    {
        return iconRes;
    }
}
