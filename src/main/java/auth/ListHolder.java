/*
 * Keeps the given List in a private final field as the same reference, without copying it.
 */
package auth;

import java.util.List;

public final class ListHolder
{
    private final List items;

    public ListHolder(List list)
    {
        items = list;
    }
}
