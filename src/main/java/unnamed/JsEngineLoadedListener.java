/*
 * Hands the engine interface over when the listener is invoked. All work happens inside one block
 * synchronized on the lock object obtained from zzn.a(engineManager). It proceeds only while
 * jsEngine.zze() returns neither -1 nor 1, and then runs its four calls in a fixed order before
 * logging success.
 */
package unnamed;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.ads.internal.js.zzae;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.js.zzn;

import java.util.Map;

/**
 * Hands the engine interface over once the JS engine reports it has loaded.
 */
public final class JsEngineLoadedListener implements zzt {
    private zzn engineManager;
    private zzae jsEngine;
    private zzc jsEngineInterface;

    public JsEngineLoadedListener(zzn manager, zzae engine, zzc engineInterface) {
        this.engineManager = manager;
        this.jsEngine = engine;
        this.jsEngineInterface = engineInterface;
    }

    @Override
    public final void zza(Object source, Map params) {
        Object lock = zzn.a(this.engineManager);
        synchronized(lock) {
            // For example, a zze() result of 0 passes this check, while -1 or 1 makes the call do
            // nothing.
            if (this.jsEngine.zze() != -1 && this.jsEngine.zze() != 1) {
                zzn.a(this.engineManager, 0);
                zzn.c(this.engineManager).zza(this.jsEngineInterface);
                this.jsEngine.zza(this.jsEngineInterface);
                zzn.a(this.engineManager, this.jsEngine);
                AdsLogger.log("Successfully loaded JS Engine.");
            }

        }
    }
}
