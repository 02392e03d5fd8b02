/*
 * Checks that signed text carries a valid RSA signature under a Base64-encoded X.509 public key.
 * verify rejects empty inputs and turns the key text into a PublicKey through decodePublicKey.
 * verifySignature then decodes the Base64 signature and checks it with SHA1withRSA over the text's
 * UTF-8 bytes. A bad signature gives false, but a malformed key makes verify throw.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

public final class SignatureVerifier {
    private static final String KEY_ALGORITHM;
    private static final String SIGNATURE_ALGORITHM;
    private static final String TAG;
    public static final SignatureVerifier INSTANCE = new SignatureVerifier();
    /**
     * Base64 key text exposed through getPublicKeyBase64; verify uses only the key passed to it,
     * so the caller chooses which key applies.
     */
    private static final String publicKeyBase64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo26UU/khW0496K22WhdrdHHxnc6K0w9KyZOpUUNcYkLJ5mbdxJbc5LXg5yuBJdCD7yUSmpePQ4S+5NVUtWZqspO528XFnk6Q5xYiKahZJ3yyzOk2nNxt349laerQRzN6e4gfjHbe1YoKdAM61fPv2FPkRmZqy6iYEhnYvulr9o+GI+QXJUVW5ZKBh3u9g32IC0yc6YIJWVaMaa68Lz7hQbiHBjefrVaeE2CUBllsYDDWuzprHUSeGrNd/cYHOsV9khTHYtNEOCe46OrHbJDCmi6xU9FC9hrDzyxfpUfSiePg/ofvid6xqI9Lf9SgWSKcak4vnuXAmUfwrbKdVlU6XQIDAQAB";

    private SignatureVerifier() {
    }

    static {
        TAG = "IABUtil/Security";
        KEY_ALGORITHM = "RSA";
        SIGNATURE_ALGORITHM = "SHA1withRSA";
    }

    public final String getPublicKeyBase64() {
        return publicKeyBase64;
    }

    private final PublicKey decodePublicKey(String str) {
        try {
            try {
                // Flag 0 is Base64.DEFAULT, and the decoded bytes must form a DER X.509
                // SubjectPublicKeyInfo holding an RSA key.
                PublicKey generatePublic = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(str, 0)));
                Intrinsics.checkNotNullExpressionValue(generatePublic, "generatePublic(...)");
                return generatePublic;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e2) {
                String str2 = TAG;
                String str3 = "Invalid key specification: " + e2;
                Log.w(str2, str3);
                throw new IOException(str3);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean verify(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str, "base64PublicKey");
        Intrinsics.checkNotNullParameter(str2, "signedData");
        Intrinsics.checkNotNullParameter(str3, "signature");
        // All three strings must be non-empty; otherwise the check stops with false and the key is
        // never decoded.
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str3)) {
            return verifySignature(decodePublicKey(str), str2, str3);
        }
        Log.w(TAG, "Purchase verification failed: missing data.");
        return false;
    }

    private final boolean verifySignature(PublicKey publicKey, String str, String str2) {
        byte[] decode;
        try {
            decode = Base64.decode(str2, 0);
            Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
        } catch (IllegalArgumentException unused3) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature instance = Signature.getInstance(SIGNATURE_ALGORITHM);
            instance.initVerify(publicKey);
            // The check covers these exact UTF-8 bytes, so any change to the signed text, even in
            // whitespace, makes verify return false.
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            instance.update(bytes);
            if (instance.verify(decode)) {
                return true;
            }
            Log.w(TAG, "Signature verification failed...");
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException unused) {
            Log.w(TAG, "Invalid key specification.");
            return false;
        } catch (SignatureException unused2) {
            Log.w(TAG, "Signature exception.");
            return false;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable leaves unwrapped; the RuntimeException return type lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
