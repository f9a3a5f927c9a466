/*
 * Drains the source's message queue on whichever thread runs it. Each JeroMessage is parsed as
 * JSON into an InFlightMessage and handed, with its channel, to the source's single listener
 * according to which listener interface that listener implements. The loop sets source.running
 * itself and ends only when something else clears it. source must be assigned before run is
 * called.
 */
package aero.panasonic.inflight.services.data.ifemessage;

import aero.panasonic.inflight.services.data.jeromq.JeroMessage;
import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a helper used to process the messages into messages like
 * {@link MessageRequest}, {@link MessagePropertySync} and
 * {@link MessageEvent}
 *
 */
public final class MessageDispatcher implements Runnable {

    /**
     * Its running flag, messageQueue and listener are read again on every pass of the loop.
     */
    public InFlightMessageSource source;



    @Override
    public final void run() {

        // Because run sets the flag here, clearing running before run starts has no effect, and a
        // thread blocked in take() still waits for a message or an interrupt before it sees the
        // flag.
        source.running = true;

        while (source.running) {

            try {

                // Blocks until a message is queued.
                JeroMessage jm = source.messageQueue.take();
                InFlightMessage m = InFlightMessage.toInFlightMessage(new JSONObject(
                        jm.getMessage()));

                if (source.listener != null) {
                    // The first matching interface wins, so a listener that implements several of
                    // them gets only the earliest branch, and the message is cast to that branch's
                    // subtype.
                    if (source.listener instanceof InFlightMessageSource.OnRequestMessageReceiveListener) {
                        ((InFlightMessageSource.OnRequestMessageReceiveListener) source.listener)
                                .onRequestMessageReceived(jm.getChannel(),(MessageRequest)m);
                    } else if (source.listener instanceof InFlightMessageSource.OnPropertySyncMessageReceiveListener) {
                        ((InFlightMessageSource.OnPropertySyncMessageReceiveListener) source.listener)
                                .onPropertySyncMessageReceived(jm.getChannel(),
                                        (MessagePropertySync) m);
                    } else if (source.listener instanceof InFlightMessageSource.OnEventMessageReceiveListener) {
                        ((InFlightMessageSource.OnEventMessageReceiveListener) source.listener)
                                .onEventMessageReceived(jm.getChannel(),(MessageEvent)m);
                    } else if (source.listener instanceof InFlightMessageSource.OnInFlightMessageReceiveListener) {
                        (((InFlightMessageSource.OnInFlightMessageReceiveListener) source.listener))
                                .onInFlightMessageReceived(jm.getChannel(),m);
                    }

                }

            } catch (InterruptedException e) {
                // An interrupt is logged and the loop checks running again, so it carries on
                // unless running was cleared.
                Log.exception(e);
            } catch (JSONException exception) {
                Log.exception(exception);

                // A payload that is not valid JSON is reported as ERROR_PAYLOAD_JSON_FORMAT, and
                // the loop moves on to the next message.
                if (source.listener != null) {
                    source.listener
                            .onInFlightSourceError(InFlightMessageSource.InFlightMessageSourceError.ERROR_PAYLOAD_JSON_FORMAT);
                }
            }
        }
    }

}
