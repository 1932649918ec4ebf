/*
 * Stand-in for the Google Mobile Ads SDK's obfuscated internal GMSG (JS message) handler interface
 * com.google.android.gms.ads.internal.gmsg.zzt (the SDK is not available here): plain, does nothing itself.
 */
package com.google.android.gms.ads.internal.gmsg;

import java.util.Map;

public interface zzt {
    void zza(Object source, Map params);
}
