/*
 * Stand-in for the Google Mobile Ads SDK's obfuscated internal JS engine interface
 * com.google.android.gms.ads.internal.js.zzc (the SDK is not available here): plain, does nothing itself.
 */
package com.google.android.gms.ads.internal.js;

public interface zzc {
    void zza();
}
