/*
 * Receives IFE service connection events on behalf of the IfeServiceConnection it is built with. A
 * reconnection marks the connection up and refetches carts for every registered package. A
 * disconnection marks it down and empties the cart cache, so reads return empty results and writes
 * return SERVICE_ERROR. After every connection-state event, each registered client is told whether
 * carts are available.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Iterator;
import java.util.Map;

class IfeServiceConnectionEventCallback extends IIfeServiceEventCallback.Stub {
    final IfeServiceConnection connection;

    public IfeServiceConnectionEventCallback(IfeServiceConnection connection){
        this.connection = connection;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onConnectionStateChange(int connectionState, String msg) throws RemoteException {
        Log.v(GlobalCartService.TAG, "IfeServiceConnection.onIfeServiceEvent: status = " + connectionState + ", msg = " + msg);

        // The int is used as an ordinal of IfeService.IfeServiceEvent; a value outside its range
        // throws ArrayIndexOutOfBoundsException.
        switch (IfeService.IfeServiceEvent.values()[connectionState]) {
            case RECONNECTION:
                // The flag is set before fetching so that writes made while the fetch runs are
                // accepted.
                connection.connected = true;
                connection.service.fetchAllItems();
                break;
            case DISCONNECTION:
                connection.connected = false;
                // Clearing removes every package's map, so the next successful fetch notifies
                // clients again.
                connection.service.shoppingCarts.clear();
                break;
            // Other events leave the state unchanged, but clients still get the availability
            // broadcast below.
            default:
                break;
        }

        // Reports the current connected flag to every client; callbacks that throw RemoteException
        // are removed.
        Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = connection.service.callbakcs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
            try {
                entry.getValue().onShoppingCartAvailabilityChanged(connection.connected);
            } catch (RemoteException e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    @Override
    public void onIfeServiceEvent(int id, String msg) throws RemoteException {
        // Other IFE events are only logged and change no state.
        Log.v(GlobalCartService.TAG, "IfeServiceConnection.onIfeServiceEvent: eventId = " + id + ", msg = " + msg);
    }
}
