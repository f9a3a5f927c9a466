/*
 * Links SystemEventsController to the remote IIfeServiceApi service and reads PA and decompression
 * status through it. On connection it stores the interface in controller.apiService. It then sends
 * any subscription that SystemV1.subscribe had deferred while unbound. Finally it broadcasts the
 * current PA and decompression status as events. On disconnection it unbinds and clears apiService
 * and bound. The controller field must be set before the system invokes either callback.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class SystemEventsServiceConnection implements ServiceConnection {
   public SystemEventsController controller;

   /**
    * Returns false both when no service is bound and when the remote call fails, so callers cannot
    * tell those cases apart from a real false status.
    */
   public final boolean fetchDecompressionStatus() {
      IIfeServiceApi apiService = this.controller.apiService;
      if(apiService != null) {
         try {
            return apiService.getDecompressionStatus();
         } catch (RemoteException e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder("calling remote method getDecompressionStatus() error: ");
            Log.e("b", builder.append(e.getLocalizedMessage()).toString());
            return false;
         }
      }

      return false;
   }

   /**
    * Returns -1 when unbound or when the remote call fails. SystemV1.PaStatus and ZonalPaStatus
    * turn any negative value into PA_STATUS_UNKNOWN.
    */
   public final int fetchPaStatus() {
      Log.v("b", "getPaStatus()");
      StringBuilder builder = new StringBuilder("mService != null ? ");
      Log.v("b", builder.append(this.controller.apiService != null).toString());
      IIfeServiceApi apiService = this.controller.apiService;
      if(apiService != null) {
         try {
            return apiService.getPaStatus();
         } catch (RemoteException e) {
            e.printStackTrace();
            StringBuilder errorBuilder = new StringBuilder("calling remote method getPaStatus() error: ");
            Log.e("b", errorBuilder.append(e.getLocalizedMessage()).toString());
            return -1;
         }
      } else {
         return -1;
      }
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // bound is set before the interface is obtained, so it stays true even if asInterface yields
      // null.
      this.controller.bound = true;
      Log.d("b", "Service connected");
      this.controller.apiService = IIfeServiceApi.Stub.asInterface(binder);
      if(this.controller.apiService != null) {
         Log.v("b", "initialize IfeServiceApi succeed!");
         // a subscription was requested before the service got bound
         if(this.controller.connected) {
            StringBuilder builder = new StringBuilder("Subscribing to the server after service is bound. ");
            Log.v("b", builder.append(this.controller.connected).toString());

            try {
               if(this.controller.apiService != null && this.controller.bound) {
                  // Sends every event id queued in pendingEvents, using this instance's hash and
                  // callback.
                  this.controller.apiService.subscribe(this.controller.pendingEvents, this.controller.instanceHash, this.controller.callback);
               } else {
                  this.controller.connected = true;
               }
            } catch (RemoteException e) {
               Log.exception(e);
            }
         }

         // The initial statuses are broadcast on every connection. PA is sent as the raw value, or
         // -1 on failure. Decompression is sent as 1 for true and 0 for false.
         int paStatus = this.fetchPaStatus();
         this.controller.broadcastSystemEvent(SystemV1Events.PA, paStatus);
         int decompressionStatus = this.fetchDecompressionStatus()?1:0;
         this.controller.broadcastSystemEvent(SystemV1Events.DECOMPRESSION, decompressionStatus);
      } else {
         Log.e("b", "initialize IfeServiceApi error!");
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      Log.i("b", "IFEService stopped unexpectedly");
      Log.v("b", "SystemEventsController calling unbindService");
      // Unbinding uses the controller's own stored connection. The call is skipped when either the
      // context or that connection is null.
      if(this.controller.context != null && this.controller.connection != null) {
         this.controller.context.unbindService(this.controller.connection);
      }

      // With apiService null, the fetch methods return their fallbacks. SystemV1.subscribe queues
      // events again until the next connection.
      this.controller.apiService = null;
      this.controller.bound = false;
   }
}
