/*
 * Builds a GetTokenResult from a token string using the claims TokenClaimsParser extracts. When
 * parsing throws zzxy, the error is logged and an empty claims map is used instead, so a result is
 * still returned.
 */
package auth;

import com.google.android.gms.internal.firebase_auth_api.zzxy;
import com.google.firebase.auth.GetTokenResult;

import java.util.HashMap;
import java.util.Map;

public abstract class TokenResultFactory
{
    private static final y2.a_2 logger = new y2.a_2("GetTokenResultFactory");

    public static GetTokenResult parseTokenResult(String s)
    {
        Map claims;
        try
        {
            claims = TokenClaimsParser.parse(s);
        }
        catch (zzxy exception)
        {
            logger.b("Error parsing token claims", exception);
            claims = new HashMap();
        }
        return new GetTokenResult(s, claims);
    }
}
