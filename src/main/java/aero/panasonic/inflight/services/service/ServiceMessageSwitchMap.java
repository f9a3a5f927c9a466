/*
 * Maps CacheMessageType ordinals to switch case labels; only MsgAddToCache gets label 1, and the
 * rest stay 0.
 */
package aero.panasonic.inflight.services.service;

public abstract class ServiceMessageSwitchMap {
	public static final int[] SERVICE_MESSAGE_ORDINALS = new int[CacheMessageType.values().length];

	static {
		try {
			SERVICE_MESSAGE_ORDINALS[CacheMessageType.MsgAddToCache.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
