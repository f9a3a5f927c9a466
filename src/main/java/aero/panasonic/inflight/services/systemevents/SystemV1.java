/*
 * Entry point for system events. initService checks SDK compatibility and hands a new SystemV1 to
 * the callback. Status getters read through the controller's SystemEventsServiceConnection.
 * subscribe and unSubscribe exchange SystemV1Events ordinals with the remote service, using
 * controller.pendingEvents as a queue. When the service is not yet bound, subscribe leaves the ids
 * queued and sets controller.connected, so the connection sends them once it binds. PA status is a
 * single int where a negative value means unknown; in the seatback environment its low bits
 * separate audio, video, video announcement and other PA.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

public class SystemV1 {
   public static final String SDK_VERSION = "04.37.00.0";
   public SystemEventsController controller = null;

   public SystemV1(Context context, String name) {
      new Handler(Looper.getMainLooper());
      this.controller = new SystemEventsController(context, name);
   }

   public static void initService(Context context, String name, IInFlightCallback callback, InFlight inFlight) {
      String serviceName = InFlightServices.SYSTEM_V1_SERVICE.getServiceName();
      // A null inFlight is replaced by a fresh InFlight. When the compatibility check fails, no
      // SystemV1 is created and onInitServiceComplete is not called.
      if((inFlight == null ? new InFlight() : inFlight).checkCompatibility(context, serviceName, SDK_VERSION, callback)) {
         // The application context is passed on, not the caller's context.
         SystemV1 systemV1 = new SystemV1(context.getApplicationContext(), name);
         if(callback != null) {
            callback.onInitServiceComplete(systemV1, serviceName);
         }
      }
   }

   public boolean getDecompressionStatus() {
      return this.controller.connection.fetchDecompressionStatus();
   }

   public int getPaStatus() {
      return this.controller.connection.fetchPaStatus();
   }

   public SystemV1.PaStatus getPedPaStatus() {
      // isOnSeatback decides which PA getter is allowed. Each of the two throws
      // UnsupportedOperationException in the other environment.
      if(ServiceUtil.isOnSeatback()) {
         throw new UnsupportedOperationException("Ped PA status is not supported in the seatback environment, please use getZonalPaStatus() instead");
      } else {
         // Example: a raw value of 0 gives PA_STATUS_OFF, 5 gives PA_STATUS_ON, and -1 (unbound or
         // failed call) gives PA_STATUS_UNKNOWN.
         return SystemV1.PaStatus.getPaStatus(this.getPaStatus());
      }
   }

   public SystemV1.ZonalPaStatus getZonalPaStatus() {
      if(ServiceUtil.isOnSeatback()) {
         int paStatus = this.getPaStatus();
         SystemV1.ZonalPaStatus zonalPaStatus = new SystemV1.ZonalPaStatus();
         zonalPaStatus.paStatus = paStatus;
         return zonalPaStatus;
      } else {
         throw new UnsupportedOperationException("Zonal PA status is not supported in the non-seatback environment, please use getPedPaStatus() instead");
      }
   }

   public void subscribe(List<SystemV1Events> events) {
      SystemEventsController controller = this.controller;
      ArrayList pendingEvents = controller.pendingEvents;
      ArrayList<Integer> eventIds = new ArrayList<>();
      // Events are converted to their ordinals; for example, DECOMPRESSION becomes 1. Ids already
      // queued are not added twice.
      for(int index = 0; index < events.size(); index++) {
         eventIds.add(events.get(index).ordinal());
      }
      for(Integer eventId : eventIds) {
         if(!pendingEvents.contains(eventId)) {
            pendingEvents.add(eventId);
         }
      }
      // When bound, the whole queue is sent, including ids left over from earlier unbound calls,
      // and then cleared. A RemoteException leaves the queue unchanged.
      if(pendingEvents.size() > 0) {
         Log.v("b", "Subscribing to the server from SystemEventsController" + controller.bound);
         try {
            if(controller.apiService != null && controller.bound) {
               Log.v("b", "Subscribing to the server from SystemEventsController");
               controller.apiService.subscribe(pendingEvents, controller.instanceHash, controller.callback);
               pendingEvents.clear();
               return;
            }
            // not bound yet, subscribe once the service is connected
            controller.connected = true;
         } catch (RemoteException e) {
            Log.exception(e);
         }
      }
   }

   public void unSubscribe(List<SystemV1Events> events) {
      SystemEventsController controller = this.controller;
      AbstractCollection pendingEvents = controller.pendingEvents;
      ArrayList<Integer> eventIds = new ArrayList<>();
      for(int index = 0; index < events.size(); index++) {
         eventIds.add(events.get(index).ordinal());
      }
      // Ids are removed from the local queue only if present, so events that were never queued are
      // ignored here.
      for(Integer eventId : eventIds) {
         if(pendingEvents.contains(eventId)) {
            pendingEvents.remove(eventId);
         }
      }
      // unsubscribe is sent with every given id, including ids that were only queued, but only
      // when apiService is set. While unbound, only the local queue changes.
      try {
         IIfeServiceApi apiService = controller.apiService;
         if(apiService != null) {
            apiService.unsubscribe(eventIds, controller.instanceHash, controller.callback);
         }
      } catch (RemoteException e) {
         Log.exception(e);
      }
   }

   /**
    * Each getter tests one bit of paStatus: 1 is audio, 2 is video, 4 is video announcement and 8
    * is other. Example: 5 (binary 101) gives audio ON, video OFF, video announcement ON and other
    * OFF.
    */
   public static class ZonalPaStatus {
      public int paStatus;

      public PaStatus getAudioPaStatus() {
         if(this.paStatus < 0) {
            return PaStatus.PA_STATUS_UNKNOWN;
         } else {
            return (this.paStatus & 1) != 0?PaStatus.PA_STATUS_ON:PaStatus.PA_STATUS_OFF;
         }
      }

      public PaStatus getOtherPaStatus() {
         if(this.paStatus < 0) {
            return PaStatus.PA_STATUS_UNKNOWN;
         } else {
            return (this.paStatus & 8) != 0?PaStatus.PA_STATUS_ON:PaStatus.PA_STATUS_OFF;
         }
      }

      public PaStatus getVideoAnnouncementPaStatus() {
         if(this.paStatus < 0) {
            return PaStatus.PA_STATUS_UNKNOWN;
         } else {
            return (this.paStatus & 4) != 0?PaStatus.PA_STATUS_ON:PaStatus.PA_STATUS_OFF;
         }
      }

      public PaStatus getVideoPaStatus() {
         if(this.paStatus < 0) {
            return PaStatus.PA_STATUS_UNKNOWN;
         } else {
            return (this.paStatus & 2) != 0?PaStatus.PA_STATUS_ON:PaStatus.PA_STATUS_OFF;
         }
      }
   }

   public static enum PaStatus {
      PA_STATUS_ON,
      PA_STATUS_OFF,
      PA_STATUS_UNKNOWN;

      /**
       * Any positive value counts as ON, so a nonzero zonal bit mask would also read as ON here.
       */
      public static SystemV1.PaStatus getPaStatus(int paStatus) {
         if(paStatus < 0) {
            return PA_STATUS_UNKNOWN;
         } else if(paStatus == 0) {
            return PA_STATUS_OFF;
         } else {
            return PA_STATUS_ON;
         }
      }
   }
}
