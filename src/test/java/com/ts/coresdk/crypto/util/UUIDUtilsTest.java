/*
 * hexStringFromByteArray must write each byte as two lowercase hex digits, 0x00 and 0xff included,
 * and hexToBase64 must turn that hex back into the same bytes, Base64-encoded as Java's encoder
 * does.
 */
package com.ts.coresdk.crypto.util;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

/** The encrypted request's IV header, as BrinoVia.encryptRequest builds it from the IV's bytes. */
public class UUIDUtilsTest {

    @Test
    public void ivHeaderIsTheIvInHexThenBase64() {
        byte[] iv = {0x00, 0x01, 0x0f, 0x10, 0x7f, (byte) 0x80, (byte) 0xab, (byte) 0xff,
                0x12, 0x34, 0x56, 0x78, (byte) 0x9a, (byte) 0xbc, (byte) 0xde, (byte) 0xf0};
        String hex = UUIDUtils.INSTANCE.hexStringFromByteArray(iv);
        assertEquals("00010f107f80abff123456789abcdef0", hex);
        assertEquals(Base64.getEncoder().encodeToString(iv), UUIDUtils.INSTANCE.hexToBase64(hex));
    }
}
