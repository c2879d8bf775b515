/*
 * Encodes bytes as Base64 with NO_WRAP, so the text has no line breaks.
 */
package app.photo.inch.util;

import android.util.Base64;

/**
 * Picture bytes as the Base64 text that the face services take.
 */
public class Base64Encoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
