/*
 * Passes each boolean state change straight to EventBus.onStateChanged.
 */
package unnamed;

final class ConnectivityForwarder implements BooleanCallback {
  @Override
  public final void onChanged(boolean newState) {
    EventBus.onStateChanged(newState);
  }
}
