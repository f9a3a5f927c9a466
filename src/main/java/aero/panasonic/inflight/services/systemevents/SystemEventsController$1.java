package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Iterator;
import java.util.List;

/**
 * Binder callback from the IFE service. It forwards PA and decompression changes and system events
 * to the controller's listeners.
 */
class SystemEventsController$1 extends ISystemEventCallback.Stub {
   final SystemEventsController this$0;

   public SystemEventsController$1(SystemEventsController controller) {
      this.this$0 = controller;
   }

   @Override
   public void onDecompressionStatusChanged(boolean decompressed) throws RemoteException {
      // Decompression is broadcast as an int: true becomes 1 and false becomes 0.
      this.this$0.broadcastSystemEvent2(SystemV1Events.DECOMPRESSION, decompressed?1:0);
   }

   @Override
   public void onPaStatusChanged(int paStatus) throws RemoteException {
      this.this$0.broadcastSystemEvent2(SystemV1Events.PA, paStatus);
   }

   @Override
   public void onSubscribeDone() throws RemoteException {
   }

   @Override
   public void onSystemEvent(List<EventDetail> events) throws RemoteException {
      // With no listener list, incoming events are dropped. Null entries in the event list are
      // skipped.
      if(this.this$0.listeners != null) {
         StringBuilder builder = new StringBuilder("onSystemEvent: ");
         Log.v("b", builder.append(events.size()).toString());
         Iterator listenerIterator = this.this$0.listeners.iterator();

         // Listeners form the outer loop, so each listener receives the whole batch before the
         // next listener starts.
         while(listenerIterator.hasNext()) {
            ISystemEventListener listener = (ISystemEventListener)listenerIterator.next();

            for(Iterator<EventDetail> eventIterator = events.iterator(); eventIterator.hasNext(); ) {
               EventDetail detail = eventIterator.next();
               if(detail != null) {
                  String eventName = SystemV1Events.getSystemV1EventName(detail.myEventId);
                  Log.v("b", "onSystemEvent: event = " + eventName);
                  // only events that are currently subscribed are forwarded
                  if(this.this$0.pendingEvents.contains(Integer.valueOf(detail.myEventId.ordinal()))) {
                     listener.onSystemEventUpdate(eventName, detail);
                  }
               }
            }
         }
      }

   }

   @Override
   public void onUnsubscribeDone() throws RemoteException {
      Log.v("b", "unSubscribeDone: " + this.this$0.pendingEvents.size());
      // The service is released only once no subscribed event ids remain. A partial unsubscribe
      // keeps the binding.
      if(this.this$0.pendingEvents.size() == 0) {
         Log.v("b", "calling remove()");
         SystemEventsController controller = this.this$0;
         if(controller.context != null) {
            if(controller.connection != null) {
               Log.d("b", "SystemEventsController calling unbindService");
               // bound is cleared before unbindService, and unbind runs only while bound, so a
               // second teardown does not unbind twice.
               if(controller.bound) {
                  controller.bound = false;
                  controller.context.unbindService(controller.connection);
               }
               // Clearing these makes the fetch methods return their failure values until a new
               // binding exists.
               controller.connection = null;
               controller.apiService = null;
            }
            controller.context = null;
         }
      }

   }
}
