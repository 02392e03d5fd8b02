/*
 * Lazily creates one shared instance on the first getInstance call; its active flag starts false.
 */
package auth;

public final class TokenRefreshState
{
    private static TokenRefreshState instance;
    private boolean active;

    private TokenRefreshState()
    {
        active = false;
    }

    public static TokenRefreshState getInstance()
    {
        if (instance == null)
            instance = new TokenRefreshState();
        return instance;
    }
}
