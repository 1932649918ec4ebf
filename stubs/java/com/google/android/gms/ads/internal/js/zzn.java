/*
 * Stand-in for the Google Mobile Ads SDK's obfuscated internal JS engine manager
 * com.google.android.gms.ads.internal.js.zzn (the SDK is not available here): plain, loads nothing.
 * Only the static accessors the app's code calls: a(m) = lock, a(m, status), c(m) = pending engine (none: null),
 * a(m, engine); the setters keep nothing.
 */
package com.google.android.gms.ads.internal.js;

public class zzn {
    private final Object lock = new Object();

    public static Object a(zzn manager) {
        return manager.lock;
    }

    public static void a(zzn manager, int status) {
    }

    public static zzae c(zzn manager) {
        return null;
    }

    public static void a(zzn manager, zzae engine) {
    }
}
