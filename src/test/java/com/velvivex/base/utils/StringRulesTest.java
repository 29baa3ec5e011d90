/*
 * Checks that the XOR-then-Base64 encoding of a share parameter decodes back with the same key,
 * and how upload progress is derived from a block-status string.
 */
package com.velvivex.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules that share links and uploads rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringRulesTest {

    @Test
    public void xorBase64RoundTripsAShareParameter() {
        String param = "mid=7b6f22ac&uid=42";
        String encoded = QueryEnCode.base64_encode_xor(param, "key");
        assertEquals(param, QueryEnCode.base64_decode_xor(encoded, "key"));
        // The plain parameter text must not show in the encoded form.
        assertEquals(false, encoded.contains("mid"));
    }

    @Test
    public void uploadPercentCountsSentBlocks() {
        // Two of the four block flags count, giving 50. "ok" means done, and an empty string gives
        // 0.
        assertEquals(50, StringUtil.getUploadPercent("0110"));
        assertEquals(100, StringUtil.getUploadPercent("ok"));
        assertEquals(0, StringUtil.getUploadPercent(""));
    }
}
