package event;

/**
 * Stand-in for the Alipay SDK's event types.
 */
public enum EventType {
	EVENT_SUCC, INPUT_COMPLETE
}
