/*
 * Handles a failed token refresh started by TokenRefreshRunnable. Only exceptions of type o3.o_2
 * are logged and make the owner's manager schedule another refresh; all other failures are
 * ignored.
 */
package auth;

import com.google.android.gms.tasks.OnFailureListener;

final class RefreshFailureListener implements OnFailureListener
{
    private final TokenRefreshRunnable owner;

    RefreshFailureListener(TokenRefreshRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception exception)
    {
        if (exception instanceof o3.o_2)
        {
            TokenRefreshManager.getLogger().f("Failure to refresh token; scheduling refresh after failure");
            owner.manager.scheduleRefresh();
        }
    }
}
