/*
 * Processes media player registration, unregistration, bandwidth-update, activation and
 * deactivation messages on the handler's looper thread, choosing the action by msg.what (4001 to
 * 4005). Registry changes are passed to ifeEventSource.IfeEventObserver. The two activation
 * messages fetch the registered isUiRunningTest entries and signal each one through the object
 * returned by its onInitServiceFailed(). The activePlayerId field links them: 4002 stores msg.arg1
 * there, and a later 4004 sends activation done only to the entry whose Constants() matches it.
 * Any entry whose remote call throws RemoteException is removed from the fetched list during the
 * walk.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

class ExcludeFromJacocoGeneratedReport extends Handler {

    private static final String TAG = ExcludeFromJacocoGeneratedReport.class.getName();
    //list of mediaplayers registered with the mediaplayer service
    private ArrayList<isUiRunningTest> mediaPlayerList;
    //Indicates the ID of the currently active player
    private int activePlayerId;
    //Source of the mediaplayer registry
    private buildDataBundle ifeEventSource;

    /**
     * Only the source is stored. mediaPlayerList stays null until a 4004 or 4002 message fetches
     * it.
     */
    ExcludeFromJacocoGeneratedReport(buildDataBundle ifeEventSource) {
        this.ifeEventSource = ifeEventSource;
    }

    @Override
    public void handleMessage(Message msg){
        // Set true once any other active player was sent a deactivate in 4002. While it stays
        // false, the same message sends activation done straight to the requesting player;
        // otherwise this message sends no activation done.
        boolean activateEventFlag = false;
        switch (msg.what) {
        case 4001: {
            Log.v(TAG, "Received MSG_REGISTER_MEDIAPLAYER_CLIENT");
            // msg.obj must hold an IMediaPlayerCallback or this cast throws. msg.arg1 carries the
            // player ID, and msg.arg2 is passed to registration together with it.
            IMediaPlayerCallback mCallback = (IMediaPlayerCallback) msg.obj;
            Log.v(TAG, "Callback received is: " + mCallback);
            Log.v(TAG, "Registering Mediacontroller: " + msg.arg1);
            //register mediaplayer callback
            ifeEventSource.IfeEventObserver.isSeatBack(msg.arg1, msg.arg2, mCallback);
            //Set this active instance as current active player
            ifeEventSource.IfeEventObserver.isUiRunningTest(msg.arg1, 1);
            break;
        }

        case 4003: {
            Log.v(TAG, "Received MSG_UNREGISTER_MEDIAPLAYER_CLIENT: " + msg.arg1);
            //unregister mediaplayer callback
            ifeEventSource.IfeEventObserver.setFileSize(msg.arg1);
            break;
        }

        case 4005: {
            Log.v(TAG, "Received MSG_UPDATE_MEDIAPLAYER_CLIENT_BW for: " + msg.arg1);
            //update mediaplayer's network bandwidth
            ifeEventSource.IfeEventObserver.isUiRunningTest(msg.arg1, 0);
            break;
        }

        case 4004: {
            Log.d(TAG, "Received MSG_ACTIVATE_CURRENT_MEDIAPLAYER_CLIENT");
            //get the currently registered list of mediaplayers
            mediaPlayerList = ifeEventSource.IfeEventObserver.IInFlightCallback();
            // A null list means there is nothing to walk, so the message has no effect beyond the
            // log line.
            if(mediaPlayerList != null){
              //Walk through the list of registered mediaplayers and signal the
              //active one that its activation is done
              Iterator<isUiRunningTest> iterator = mediaPlayerList.iterator();
              // Only the entry matching activePlayerId is signalled. For example, with
              // activePlayerId 7 and entries 3 and 7, entry 3 hits the continue and only entry 7
              // is told that activation is done.
              while(iterator.hasNext()){
                isUiRunningTest mediaplayer = iterator.next();
                if(mediaplayer.Constants() != activePlayerId){
                  continue;
                }
                Log.v(TAG, "Send activate player done");
                //signal mediaplayer to activate itself
                try{
                  // The two-argument isSeatBack is called with 1 on activation and with 0 before a
                  // deactivate in 4002.
                  ifeEventSource.IfeEventObserver.isSeatBack(mediaplayer.Constants(), 1);
                  Log.v(TAG,"VIEWPORT: activate done sent to: " + mediaplayer.onInitServiceFailed());
                  Log.d(TAG,"VIEWPORT: activate done sent to: " + mediaplayer.Constants());
                  Log.d(TAG,"VIEWPORT: activate done sent to: " + mediaplayer.checkCompatibility());
                  // A null callback object skips the remote call, but the isSeatBack update above
                  // has already been made for this entry.
                  if(mediaplayer.onInitServiceFailed() != null){
                      mediaplayer.onInitServiceFailed().activatePlayerDone();
                  }
                } catch (RemoteException ex){
                    Log.exception(ex);
                    Log.v(TAG,"Removing MediaPlayer "+mediaplayer.Constants());
                    // Removing through the iterator rather than the list keeps the loop valid, so
                    // it goes on to the next entry without a ConcurrentModificationException.
                    iterator.remove();
                }
              }
            }
            break;
         }

         case 4002: {
             Log.d(TAG, "Received MSG_DEACTIVATE_OTHER_MEDIAPLAYER_CLIENT");
             //get the currently registered list of mediaplayers
             mediaPlayerList = ifeEventSource.IfeEventObserver.IInFlightCallback();
             if(mediaPlayerList != null){
               //Walk through the list of registered mediaplayers and signal every
               //other active one to deactivate itself
               Iterator<isUiRunningTest> iterator = mediaPlayerList.iterator();
               while(iterator.hasNext()){
                 isUiRunningTest mediaplayer = iterator.next();
                 Log.v(TAG, "mediaplayer.getRefId(): " + mediaplayer.Constants());
                 Log.v(TAG, "msg.arg1: " + msg.arg1);
                 Log.v(TAG, "mediaplayer.getPlayerState(): " + mediaplayer.getCrewEventsId());
                 //only other mediaplayers that are currently active get deactivated
                 if((mediaplayer.Constants() != msg.arg1) && mediaplayer.getCrewEventsId() == 1){
                      Log.d(TAG, "Send deactivate player ");
                      //signal them to deactivate themselves
                      try{
                        ifeEventSource.IfeEventObserver.isSeatBack(mediaplayer.Constants(), 0);
                        Log.v(TAG, "VIEWPORT: Deactivate sent to: " + mediaplayer.onInitServiceFailed());
                        Log.d(TAG, "VIEWPORT: Deactivate sent to: " + mediaplayer.Constants());
                        Log.d(TAG, "VIEWPORT: Deactivate sent to: " + mediaplayer.checkCompatibility());
                        if(mediaplayer.onInitServiceFailed() != null){
                            mediaplayer.onInitServiceFailed().deactivatePlayer();
                        }
                        activateEventFlag = true;
                     } catch (RemoteException ex){
                         Log.exception(ex);
                         Log.v(TAG,"Removing MediaPlayer "+mediaplayer.Constants());
                         iterator.remove();
                     }
                 }else{
                     // Every entry that is not deactivated, whether it is the requester or an
                     // entry whose getCrewEventsId() is not 1, writes msg.arg1 here. A message
                     // with an empty list leaves activePlayerId unchanged.
                     activePlayerId = msg.arg1;
                 }
               }
               // When no other player needed deactivating, for example when the requester is the
               // only active one, a second pass tells the requester right away that its activation
               // is done.
               if(!activateEventFlag){
                   // A fresh iterator is needed because the first one is exhausted. Entries
                   // removed in the first pass are no longer in the list, so they are not visited
                   // again.
                   Iterator<isUiRunningTest> activateIterator = mediaPlayerList.iterator();
                   while(activateIterator.hasNext()){
                       isUiRunningTest mediaplayer = activateIterator.next();
                       Log.v(TAG, "mediaplayer.getRefId(): " + mediaplayer.Constants());
                       Log.v(TAG, "msg.arg1: " + msg.arg1);
                       if(mediaplayer.Constants() != msg.arg1){
                           continue;
                       }
                       Log.d(TAG, "Send activate player done");
                       //signal it that its activation is done
                       try{
                           ifeEventSource.IfeEventObserver.isSeatBack(mediaplayer.Constants(), 1);
                           Log.v(TAG,"VIEWPORT: activate sent to: " + mediaplayer.onInitServiceFailed());
                           Log.d(TAG,"VIEWPORT: activate sent to: " + mediaplayer.Constants());
                           Log.d(TAG,"VIEWPORT: activate sent to: " + mediaplayer.checkCompatibility());
                           if(mediaplayer.onInitServiceFailed() != null){
                               mediaplayer.onInitServiceFailed().activatePlayerDone();
                           }
                        } catch (RemoteException ex){
                            Log.v(TAG,"Removing MediaPlayer "+mediaplayer.Constants());
                            activateIterator.remove();
                            Log.exception(ex);
                        }
                    }
                }
            }
            break;
          }
          default: {
            Log.d(TAG, "Received Unknown msg");
            break;
        }
     }
    }
}
