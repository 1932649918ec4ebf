/*
 * Keeps a single InstanceHolder for the process in an atomic reference; the context argument is
 * not stored, and register does nothing with its bus.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide singleton, kept after the first request.
 */
public final class InstanceHolder {
  private static final AtomicReference<InstanceHolder> instance
    = new AtomicReference<>();

  @SuppressWarnings("UnusedParameters")
  private InstanceHolder(Context context) {
  }

  public static InstanceHolder getInstance(Context context) {
    // compareAndSet installs the new object only while the reference is empty, so concurrent first
    // callers all get the same instance; later calls build an object and drop it.
    instance.compareAndSet(null, new InstanceHolder(context));
    return instance.get();
  }

  public static void register(@NonNull EventBus eventBus) {
  }
}
