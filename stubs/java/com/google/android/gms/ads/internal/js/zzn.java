/*
 * Stand-in for the Google Mobile Ads SDK's obfuscated internal JS engine manager
 * com.google.android.gms.ads.internal.js.zzn (the SDK is not available here): plain, loads nothing.
 * Only the static accessors the app's code calls: a(m) = lock, a(m, status), c(m) = pending engine, a(m, engine).
 */
package com.google.android.gms.ads.internal.js;

public class zzn {
    private final Object lock = new Object();
    private final zzae pending;
    private int status;
    private zzae engine;

    public zzn(zzae pending) {
        this.pending = pending;
    }

    public static Object a(zzn manager) {
        return manager.lock;
    }

    public static void a(zzn manager, int status) {
        manager.status = status;
    }

    public static zzae c(zzn manager) {
        return manager.pending;
    }

    public static void a(zzn manager, zzae engine) {
        manager.engine = engine;
    }
}
