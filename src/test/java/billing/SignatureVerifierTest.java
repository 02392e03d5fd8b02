/*
 * Signs a purchase JSON with a freshly generated 2048-bit RSA key using SHA1withRSA. It checks
 * that SignatureVerifier accepts that exact data but rejects altered data or an empty signature.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void acceptsOnlyThePurchaseDataThatWasSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productId\":\"diamond10\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // The public key goes in as its X.509 encoding in Base64 without line breaks, the same
        // form as the signature.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.INSTANCE.verify(publicKey, data, signature));
        // Changing only the product id changes the signed bytes, so the same signature no longer
        // matches.
        assertFalse(SignatureVerifier.INSTANCE.verify(publicKey, data.replace("diamond10", "diamond1200"), signature));
        assertFalse(SignatureVerifier.INSTANCE.verify(publicKey, data, ""));
    }
}
