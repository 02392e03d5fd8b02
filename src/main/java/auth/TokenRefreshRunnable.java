/*
 * When run, forces a token refresh on the named FirebaseApp's auth instance, provided instance.e()
 * is non-null. It attaches a RefreshFailureListener that can schedule a retry through manager,
 * which is package-visible so that listener can reach it. Nothing happens when e() is null.
 */
package auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

final class TokenRefreshRunnable implements Runnable
{
    final TokenRefreshManager manager;
    private final String appName;

    TokenRefreshRunnable(TokenRefreshManager manager, String appName)
    {
        this.manager = manager;
        this.appName = com.google.android.gms.common.internal.s_2.f(appName);
    }

    @Override
    public final void run()
    {
        FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance(appName));
        if (instance.e() != null)
        {
            Task task = instance.c(true);
            TokenRefreshManager.getLogger().f("Token refreshing started");
            task.addOnFailureListener(new RefreshFailureListener(this));
        }
    }
}
