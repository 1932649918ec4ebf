/*
 * Stand-in for the Google Mobile Ads SDK's obfuscated internal pending JS engine
 * com.google.android.gms.ads.internal.js.zzae (the SDK is not available here): plain, loads nothing.
 * zze() = status (-1 rejected, 0 pending, 1 resolved), zzd() = reject, zza(zzc) = resolve with the engine interface.
 */
package com.google.android.gms.ads.internal.js;

public interface zzae {
    int zze();

    void zzd();

    void zza(zzc engineInterface);
}
