package event;

/**
 * Stand-in for the Alipay SDK's event listener.
 */
public interface EventListener {
	void onEvent(Object data, EventType type);
}
