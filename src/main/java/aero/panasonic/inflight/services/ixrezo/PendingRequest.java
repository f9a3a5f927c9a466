/*
 * Groups one request's adapter, its input Bundle and the queue that collects its replies.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.os.Bundle;

import java.util.concurrent.ArrayBlockingQueue;

public final class PendingRequest {
	public SeatRemoteAdapter seatAdapter;

	public Bundle data;
	public ArrayBlockingQueue<String> responses;
}
