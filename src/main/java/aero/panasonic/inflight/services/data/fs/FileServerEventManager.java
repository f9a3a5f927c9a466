/*
 * Connects to the file server's event feed and passes each received event to one of four
 * listeners, chosen by its event name. The constructor posts start tasks to a Handler for the
 * event source, the UDP communicator and the TCP communicator. Stop callbacks post those tasks
 * again at once while running is true. Error callbacks post them again after 15 s, at most 30
 * times per channel. stop() clears the handler and the running flag before it shuts the three
 * components down, so no callback can post a new start task after that.
 */
package aero.panasonic.inflight.services.data.fs;

import aero.panasonic.inflight.services.data.callbackmanager.ConnectingGateCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ExConnectCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.FlightDataCallbackManager;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.data.fs.net.TcpCommunicator;
import aero.panasonic.inflight.services.data.fs.net.UdpCommunicator;
import aero.panasonic.inflight.services.data.listener.EventListener;
import aero.panasonic.inflight.services.ifeservice.EventType;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import tasks.EventSourceStartRunnable;
import tasks.TcpInitRunnable;
import tasks.UdpInitRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileServerEventManager implements EventSource.EventListener,
										TcpCommunicator.TcpListener, UdpCommunicator.UdpListener {

	private static final String TAG = "FileServerEventManager";

	public final Context context;
	public EventSource eventSource;
	public EventListener story2Listener;
	public EventListener exConnectListener;
	public EventListener systemEventListener;
	public EventListener pacInternalListener;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the constructor must run on
	 * a thread that has a Looper; stop() sets this to null, which turns every later post into a
	 * no-op.
	 */
	public Handler handler;
	public final ExecutorService executor;

	public TcpCommunicator tcpCommunicator;
	public UdpCommunicator udpCommunicator;
	
	/**
	 * Only true between construction and stop(); each restart path checks it before it posts a
	 * start task.
	 */
	public boolean running;
	/**
	 * The post-increment allows retries at counts 0 through 29, which is 30 in all; nothing in
	 * this class resets the count, so the cap holds for the object's whole life.
	 */
	public int tcpErrorCount = 0;
	public int udpErrorCount = 0;


	public FileServerEventManager(Context context) {
		this.context = context;
		this.handler = new Handler();
		this.executor = Executors.newFixedThreadPool(3);

		if (handler != null) {
			// Even with a delay of 0 the task runs after the constructor returns, so running is
			// already true when the source starts.
			handler.postDelayed(new EventSourceStartRunnable(this), 0);
		}

		initUdpCommunicator(0);

		Log.v(TAG, "initTcpCommunicator()");
		if (handler != null) {
			TcpInitRunnable tcpInit = new TcpInitRunnable();
			tcpInit.manager = this;
			handler.postDelayed(tcpInit, 0);
		}

		running = true;
	}

	@Override
	public void onEventReceived(Event event) {
		String eventName = event.getEventName();

		// The tests run in order and the first match wins, so a name that appears in both the
		// flight-data map and the connecting-gate set is classed as FLIGHT_DATA.
		EventType eventType;
		if (FlightDataCallbackManager.FLIGHT_DATA_EVENTS_MAP.containsKey(eventName)) {
			eventType = EventType.FLIGHT_DATA;
		} else if (ConnectingGateCallbackManager.CONNECTING_GATE_EVENTS.contains(eventName)) {
			eventType = EventType.CG_UPDATE;
		} else if (ExConnectCallbackManager.EX_CONNECT_EVENTS.containsKey(eventName)) {
			eventType = EventType.EX_CONNECT;
		} else if (TextUtils.equals("core.service_control.service_change", eventName)) {
			eventType = EventType.SYSTEM_SERVICE;
		} else if (TextUtils.equals("core.logging.set", eventName)) {
			eventType = EventType.PAC_INTERNAL;
		} else {
			eventType = EventType.UNKNOWN;
		}

		// FLIGHT_DATA and UNKNOWN events reach default and are dropped here without reaching any
		// listener.
		switch (eventType) {
			case CG_UPDATE:
				if (story2Listener != null) {
					story2Listener.onEventUpdate(event);
				}
				break;
			case EX_CONNECT:
				if (exConnectListener != null) {
					exConnectListener.onEventUpdate(event);
				}
				break;
			case PAC_INTERNAL:
				triggerPacInternalEvent(event);
				break;
			case SYSTEM_SERVICE:
				triggerSystemServiceEvent(event);
				break;
			default:
				break;
		}
	}

	/**
	 * Errors from the source are ignored; the source restarts only when EventQueueLoop ends and
	 * calls onEventSourceStop.
	 */
	@Override
	public void onEventSourceError(EventSource.EventSourceError error) {
	}

	@Override
	public void onEventSourceStop() {
		if (running) {
			if (handler != null) {
				handler.postDelayed(new EventSourceStartRunnable(FileServerEventManager.this), 0);
			}
		}
	}

	@Override
	public void onTcpError() {
		if (tcpCommunicator != null) {
			tcpCommunicator.stop();
		}

		// For example, on the 31st error tcpErrorCount is 30, the test fails, and TCP stays
		// stopped.
		if (running && tcpErrorCount++ < 30) {
			Log.v(TAG, "initTcpCommunicator()");
			if (handler != null) {
				TcpInitRunnable tcpInit = new TcpInitRunnable();
				tcpInit.manager = this;
				handler.postDelayed(tcpInit, 15000);
			}
		}
	}

	@Override
	public void onTcpStop() {
		// A stop is not counted against the error limit, so the restart is immediate and has no
		// cap.
		if (tcpCommunicator != null) {
			tcpCommunicator.stop();
		}

		if (running) {
			Log.v(TAG, "initTcpCommunicator()");
			if (handler != null) {
				TcpInitRunnable tcpInit = new TcpInitRunnable();
				tcpInit.manager = this;
				handler.postDelayed(tcpInit, 0);
			}
		}
	}

	@Override
	public void onUdpError() {
		if (udpCommunicator != null) {
			udpCommunicator.stop();
		}

		if (running && udpErrorCount++ < 30) {
			initUdpCommunicator(15000);
		}
	}

	@Override
	public void onUdpStopped() {
		if (udpCommunicator != null) {
			udpCommunicator.stop();
		}

		if (running) {
			initUdpCommunicator(0);
		}
	}

	public void setConnectingGateCallbackManager(EventListener story2Listener) {
		this.story2Listener = story2Listener;
	}

	public void setExConnectListener(EventListener exConnectListener) {
		this.exConnectListener = exConnectListener;
	}

	public void setPacInternalListener(EventListener pacInternalListener) {
		this.pacInternalListener = pacInternalListener;
	}

	public void setSystemEventListener(EventListener systemEventListener) {
		this.systemEventListener = systemEventListener;
	}

	/**
	 * The handler is cleared and running is set false first, so stop callbacks raised while the
	 * components shut down cannot post new start tasks.
	 */
	public void stop() {
		this.handler = null;

		running = false;
		if (eventSource != null) {
			eventSource.stop();
		}

		if (udpCommunicator != null) {
			udpCommunicator.stop();
		}

		if (tcpCommunicator != null) {
			tcpCommunicator.stop();
		}

		eventSource = null;
		udpCommunicator = null;
		tcpCommunicator = null;
	}

	/**
	 * delay is in milliseconds, 0 for a stop and 15000 after an error; does nothing once stop()
	 * has run.
	 */
	public final void initUdpCommunicator(int delay) {
		Log.v(TAG, "initUdpCommunicator()");
		if (handler != null) {
			UdpInitRunnable udpInit = new UdpInitRunnable();
			udpInit.manager = this;
			handler.postDelayed(udpInit, delay);
		}
	}

	public void triggerPacInternalEvent(final Event event) {
		if (pacInternalListener != null) {
			pacInternalListener.onEventUpdate(event);
		}
	}

    public void triggerSystemServiceEvent(final Event event) {
        if (systemEventListener != null) {
			systemEventListener.onEventUpdate(event);
        }
    }
}
