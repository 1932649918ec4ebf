/*
 * Runnable that calls zza() on the stored target each time it runs; because the constructor is
 * private, code outside this class can obtain one only through create.
 */
package unnamed;

import com.google.android.gms.ads.internal.js.zzc;

final class JsCallbackRunnable
  implements Runnable
{
  private final zzc jsTarget;

  private JsCallbackRunnable(zzc target)
  {
    this.jsTarget = target;
  }

  static Runnable create(zzc target)
  {
    return new JsCallbackRunnable(target);
  }

  @Override
  public final void run()
  {
    this.jsTarget.zza();
  }
}
