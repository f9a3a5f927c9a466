package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 * Forwards seat events and resets to the binding's listener, which must be a SeatEventHandler or
 * the cast throws.
 */
class SeatEventController$IfeServiceConnection$1 extends ISeatEventCallback.Stub {

        final IxreZoServiceConnection connectionOwner;

        public SeatEventController$IfeServiceConnection$1(IxreZoServiceConnection connection) {
            this.connectionOwner = connection;
        }

        @Override
        public void onSeatEvent(int eventId, String jsonObj) throws RemoteException {
            Log.v("m", "Message received for IxreZo");
            ((SeatEventHandler) this.connectionOwner.binding.listener)
                    .onSeatEventUpdate(eventId, jsonObj);
        }

        @Override
        public void unSubscribeDone() throws RemoteException {
        }

        @Override
        public void onConnectionReset() throws RemoteException {
            ((SeatEventHandler) this.connectionOwner.binding.listener)
                    .onConnectionReset();
        }
    }
