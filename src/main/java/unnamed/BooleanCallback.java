package unnamed;

/**
 * Receives a boolean state each time it changes.
 */
interface BooleanCallback {
    void onChanged(boolean newState);
}
