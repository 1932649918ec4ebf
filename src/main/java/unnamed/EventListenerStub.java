package unnamed;

/**
 * Listener implementation with no behaviour of its own.
 */
public final class EventListenerStub implements EventBus.EventListener {}
