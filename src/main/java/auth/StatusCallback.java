/*
 * Callback that receives a Status result through onStatus.
 */
package auth;

import com.google.android.gms.common.api.Status;

public interface StatusCallback
{
    void onStatus(Status status);
}
