package aero.panasonic.inflight.services.service;

public abstract class ServiceMessageSwitchMap {
	public static final int[] $SwitchMap$aero$panasonic$inflight$services$service$ServiceMessage = new int[CacheMessageType.values().length];

	static {
		try {
			$SwitchMap$aero$panasonic$inflight$services$service$ServiceMessage[CacheMessageType.MsgAddToCache.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
