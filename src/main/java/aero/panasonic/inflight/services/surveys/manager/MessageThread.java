package aero.panasonic.inflight.services.surveys.manager;

import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class MessageThread extends HandlerThread {
	public RequestHandler handler;
	public ArrayList pendingMessages;

	public MessageThread(String name) {
		super(name);
	}

	/** Sends the message, or parks it in pendingMessages until the looper is prepared. */
	public final synchronized void sendMessage(Message msg) {
		if ( handler == null ) {
			pendingMessages.add(msg);
		} else {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the new thread once its looper exists. The handler is created here so it binds to
	 * this looper, and queued messages are then sent in their arrival order.
	 */
	@Override
	public final synchronized void onLooperPrepared() {
		ArrayList messages = pendingMessages;				
		super.onLooperPrepared();
		handler = new RequestHandler();
	
		// Deliver messages queued before the handler existed
		while ( !messages.isEmpty() ) {
			Message msg = (Message) messages.remove(0);
			if ( handler == null ) {
				messages.add(msg);
			}
			handler.sendMessage(msg);
		}
	} 
}
