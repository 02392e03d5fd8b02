/*
 * Adds a no-argument onSuccess to StatusCallback, so implementers handle both.
 */
package auth;

public interface SuccessCallback extends StatusCallback
{
    void onSuccess();
}
