package com.raldator.security;

/**
 * Stand-in for the maker's key check (not available here). No key is made for this app, so no
 * key verifies: every check fails and the calling screen shows its security notice.
 */
public class SecurityVerify {

    public static boolean securityPackageName(String packageName, String key) {
        return false;
    }
}
