/*
 * Static fields, so the bytes stay until they are replaced or the process ends.
 */
package app.photo.inch.util;

/**
 * Pictures handed between the ID photo screens: the photo to crop, and the cut-out body.
 */
public class PhotoCache {
    public static byte[] photoBytes;
    public static byte[] bodyBytes;
}
