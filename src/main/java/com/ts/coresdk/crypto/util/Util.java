/*
 * Static helpers that convert between text, bytes and hex strings. calcHexStringEncodedSha256Hash
 * chains them by decoding hex to bytes, hashing with SHA-256 and re-encoding the digest as
 * lowercase hex.
 */
package com.ts.coresdk.crypto.util;

import android.content.Context;

import androidx.annotation.Keep;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.TSLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Formatter;

@Keep
public class Util {
    public static String asciiToHex(String asciiStr) {
        byte[] chars = asciiStr.getBytes(Charset.forName("UTF-8"));
        StringBuilder hex = new StringBuilder();

        // Converting each ASCII value to hexadecimal value and appending it to
        // the output string.
        for (byte ch : chars) {
            // Appends each byte's value in uppercase hex without zero padding, so "Hi" gives
            // "4869".
            hex.append(Integer.toHexString((int) ch).toUpperCase());
        }
        return hex.toString();
    }
    public static String hexStringFromByteArray(byte[] digest){
        Formatter formatter = new Formatter();
        for (byte b : digest) {
            // %02x pads each byte to two lowercase digits and formats a negative byte as its
            // unsigned value, so -1 gives ff.
            formatter.format("%02x", b);
        }
        String hex = formatter.toString();
        formatter.close();
        return hex;
    }
    public static byte[] byteArrayFromHexString(String hexString){
        int len = hexString.length();
        // Each pair of characters becomes one byte: "1f" gives 1 shifted left by 4 (16) plus 15,
        // which is 31. An odd-length string makes charAt(i+1) throw.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }
    public static String calcHexStringEncodedSha256Hash(Context context, ITSModuleInfo tsModuleInfo, String hexStringEncodedDeviceKeyHash) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            return hexStringFromByteArray(md.digest(byteArrayFromHexString(hexStringEncodedDeviceKeyHash)));

        } catch (Throwable e) {
            TSLog.e(context, tsModuleInfo,  "failed to sign data", e);
        }
        return null;
    }
}
