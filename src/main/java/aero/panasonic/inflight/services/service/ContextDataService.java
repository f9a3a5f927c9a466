/*
 * Gives a RequestQueueManager built from an Android Context, adding nothing of its own.
 */
package aero.panasonic.inflight.services.service;

import android.content.Context;

public final class ContextDataService  extends RequestQueueManager{

	public ContextDataService(Context context) {
		super(context);
	}
}
