/*
 * Compares ApiSigner.signUrl with a signature the test builds itself from the canonical request
 * text. One case checks the exact canonical form for an unsorted query holding a space and a body
 * longer than the hashed part; the other checks that a URL with no query yields null.
 */
package com.valvirex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting cloud's request signature: HMAC-SHA256 over method, path, sorted query and body hash. */
@RunWith(RobolectricTestRunner.class)
public class ApiSignerTest {
    private static final String BASE = "https://dev.vendor.example/api/rest/external/v3/";

    /**
     * The MAC output is Base64-encoded and then URL-encoded, so Base64's '+', '/' and '=' reach
     * the comparison as percent escapes.
     */
    private static String expected(String canonical, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes("UTF-8"))), "UTF-8");
    }

    private static String bodyHash(byte[] body) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body));
    }

    @Test
    public void signsSortedQueryAndFirstHundredBodyBytes() throws Exception {
        ApiSigner.setUseDevServer(true);
        StringBuilder body = new StringBuilder();
        // 250 bytes of 'a' to 'z' repeating, so hashing only the first 100 gives a different
        // digest than hashing the whole body.
        for (int i = 0; i < 250; i++) {
            body.append((char) ('a' + i % 26));
        }
        // The query is out of order and holds a space: the canonical line puts enterpriseId first
        // and writes the space as '+'.
        String url = BASE + "conference/list?token=a b&enterpriseId=42";
        String canonical = "POST\nconference/list\nenterpriseId=42&token=a+b\n"
                + bodyHash(Arrays.copyOf(body.toString().getBytes("UTF-8"), 100));

        assertEquals(expected(canonical, "secret"), new ApiSigner().signUrl(body.toString(), "POST", "secret", url));
    }

    @Test
    public void urlWithoutQueryGivesNoSignature() {
        assertNull(new ApiSigner().signUrl("", "GET", "secret", BASE + "conference/list"));
    }
}
