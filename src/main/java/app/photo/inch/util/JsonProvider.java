/*
 * One shared Gson instance; Gson is thread-safe, so any thread may use it.
 */
package app.photo.inch.util;

import com.google.gson.Gson;

/**
 * The one Gson of the ID photo tool.
 */
public class JsonProvider {
    public static final Gson gson = new Gson();
}
