/*
 * Exposes an AIDL binder through which client apps drive media players, flight maps and many event
 * subscriptions, once the calling package passes a privilege check. When an IfeEventManager
 * exists, which onBind creates only on a seatback, most calls are handed to it. Otherwise they
 * become Message objects posted to the media player, system event or flight map worker threads,
 * and callbacks go into static callback lists. onBind starts those shared threads and lists on
 * first use, and onCreate supplies the package manager and privilege checker that every call
 * needs. onDestroy stops the threads and kills and nulls the shared state.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.IfeEventManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfePssDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeSettingsDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeSystemDataSourceManager;
import aero.panasonic.inflight.services.dynamiclogging.DynamicLoggingService;
import aero.panasonic.inflight.services.ifeservice.aidl.ICatalogStatusUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ILiveTextNewsUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IOrderStatusChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import mapimage.MultiMapThreadCallback;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.List;

/**
 * All working state is public, and the callback lists are static. Every IfeService instance in the
 * process therefore shares them, and they outlive a single binding until onDestroy nulls them.
 */
public class IfeService extends Service {

	public enum IfeServiceEvent {
		RECONNECTION,
		DISCONNECTION,
	}
	
    //================================================================================
    // Fields
	public static final String REMOTE_SERVICE_ACTION = "aero.panasonic.inflight.remote.service";
	/**
	 * Each thread reference is copied from the thread class's shared singleton in onBind.
	 * onDestroy nulls both the reference and the singleton, so the next bind starts a new thread.
	 */
	public MediaPlayerThread mediaPlayerThread = null;
	public IfeServiceSocketThread systemEventThread = null;
	public MultiMapListManagerThread multiMapListThread = null;
	/**
	 * Handed to MultiMapListManagerThread.initInstance only when onBind finds no existing map-list
	 * instance. A later bind that reuses the instance does not pass it again.
	 */
	public final MultiMapThreadCallback multiMapThreadCallback = new MultiMapThreadCallback(1);
	/**
	 * Cached in onBind straight after the media player thread is started, so it can still be null
	 * there. Each player call re-reads it from mediaPlayerThread.handler before sending, and a
	 * message is dropped if the handler is still null.
	 */
	public	MediaPlayerMessageHandler multiPlayerThreadHandler = null;
	/**
	 * onBind replaces this with a fresh IfeEventHandler on every bind. Every fallback subscribe or
	 * unsubscribe path posts to it and silently skips the post when it is null.
	 */
	public IfeEventHandler systemEventHandler = null;
	/**
	 * Set in onBind and re-read from the map-list thread on each activateMap fallback call, so a
	 * null value from onBind is not kept.
	 */
	public MultiMapListManagerHandler flightMapImageHandler = null;
	/**
	 * Incremented on every onBind and only written to the log in this class. Nothing here
	 * decrements it.
	 */
	public int bindCount = 0;
	
	/**
	 * onBind creates each list only while it is null, and onDestroy kills it and sets it back to
	 * null. Registrations therefore survive rebinding, but not a destroy. The static getters below
	 * return null outside that window.
	 */
	public static FlightEventCallbackList playerCallbackList; 
	public static FlightEventCallbackList flightDataEventList;
	public static FlightEventCallbackList	flightMapImageEventList;
	public static FlightEventCallbackList ixreZoEventList;
	public static SystemServiceCallbackList systemServiceEventList;
	public static PacInternalEventCallbackList pacInternalEventList;
	public static IfeServiceCallbackList ifeServiceEventCallbackList;
	public static InventoryAdjustCallbackList inventoryAdjstEventList;
	public static ServiceDiscoveryCallbackList serviceDiscoveryEventList;
	public static ComponentActivationCallbackList componentActivationList;
	public static StationListingCallbackList stationListingList;
	public static ConnectingGateCallbackList connectingGateEventList;
	public static SurveyCallbackList surveyEventList;
	public static GenericCallbackList liveTextNewsUpdateEventList;
	public static GenericCallbackList shoppingUpdateEventList;
	public static GenericCallbackList crewOrderEventList;
	public static GenericCallbackList exConnectEventList;
	public static GenericCallbackList epgEventList;
    
	/**
	 * Assigned in onCreate. Every binder method uses it, directly or through LogHelper, to turn
	 * Binder.getCallingUid into a package name for the access check.
	 */
	public PackageManager packageManager;
	/**
	 * Also built in onCreate from this service. Its checkIfeServiceAccessibility result decides
	 * whether a call runs or is refused.
	 */
	public PrivilegeChecker privilegeChecker;
	/**
	 * Non-null only after a bind that ran with runningInSeatback true. While it is set, most
	 * binder methods delegate to it and return early, skipping the Message and callback-list path
	 * entirely.
	 */
	public IfeEventManager eventManager;
	/**
	 * Recomputed from ServiceUtil.isOnSeatback on every onBind, not in onCreate.
	 */
	public boolean runningInSeatback;

    /**
     * Created lazily by getPaStatus, getWeightOnWheelsStatus and getDecompressionStatus on their
     * first event-manager call, then reused by all three.
     */
    public IfeSystemDataSourceManager systemDataSourceManager;

    public IfeService()
    {
        // Looks up the current thread's looper; the result is not kept.
        Looper.myLooper();
    }
    
	/**
	 * Runs on binder threads. The access checks read Binder.getCallingUid, which identifies the
	 * caller only inside the incoming transaction, so each check has to happen here before any
	 * work is posted to another thread.
	 */
	public final IIfeServiceApi.Stub serviceBinder = new IIfeServiceApi.Stub() {

		/**
		 * {@inheritDoc}
		 */
	    @Override
		public List getPlayerTypes(int systemLocation, int refId, boolean showOnMonitor)
		{
			// Inside the anonymous stub, this is the stub object, not the service. The block
			// therefore shares a lock with the stub's synchronized methods, not with the service.
			synchronized (this)
			{
		         // A refused caller skips the list and gets null back after refuseAccess logs its
		         // package. A null result therefore means refusal, while an allowed caller always
		         // gets a list.
		         if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() ) ))
		         {
					// Starts out empty, so an allowed caller gets an empty list rather than null
					// when the media player thread does not exist yet.
					List activePlayerTypes = new ArrayList<>();
					Log.v( "IfeService", "Received getPlayerTypes");
					Log.v( "IfeService", "Thread count: " + Thread.activeCount());
					if ( mediaPlayerThread != null )
					{
						MediaPlayerList h = mediaPlayerThread.players;
				         // The active types are filtered by the caller's systemLocation and
				         // showOnMonitor flag inside MediaPlayerList.
				         activePlayerTypes = h.getActiveMediaTypes( systemLocation, showOnMonitor );
					}
					Log.d( "IfeService", "Size of playerTypes list: " + activePlayerTypes.size());
					if( showOnMonitor )
					{
						// The extra player message goes out only when showOnMonitor is true and
						// refId is positive. For example, refId 5 posts a message with what 4003
						// and arg1 5, while refId 0 posts nothing.
						if (refId > 0 ) {
	                        sendMultiPlayerMessage(IfeService.this, refId);			
		              }
	             }
	             return activePlayerTypes;
	         }
	         refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
			}
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void register( IMediaPlayerCallback callback, int refId, int systemLocation )
		{		
			// When allowed, the call posts message 4001, carrying refId in arg1, systemLocation in
			// arg2 and the callback in obj, to the media player thread, and then records the
			// callback for refId.
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() )))
			{
				Log.v( "IfeService", "Received init call");
				Log.v( "IfeService", "Thread count: " + Thread.activeCount());
				Message m = new Message();
				m.what = 4001;
				m.arg1 = refId;
				m.arg2 = systemLocation;
				Log.v( "IfeService", "callback: " + callback );
				m.obj = callback;
				Log.v( "IfeService", "callback: " + m.obj);
				Log.v( "IfeService", "mMultiPlayerThreadHandler: " + multiPlayerThreadHandler);
				// This re-reads the handler because onBind may have cached null before the player
				// thread created it. Unlike updatePlayerBWStatus, this path does not check
				// mediaPlayerThread for null before reading it.
				if( multiPlayerThreadHandler == null )
				{
					multiPlayerThreadHandler = mediaPlayerThread.handler;
				}
				// If the handler is still null the registration message is dropped, but the
				// callback below is still recorded.
				if( multiPlayerThreadHandler != null )
				{
				      multiPlayerThreadHandler.sendMessage( m );					
				}
				// A null callback still sends the message but leaves any earlier callback for this
				// refId in place. Use unregisterPlayer to clear it.
				if( callback != null ) 
				{
					playerCallbackList.registerMediaPlayerCallback( refId, callback );
				}
			}
			else
			{
				refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
				return;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void activatePlayer( int refId )
		{
			// Posts message 4002 with only refId in arg1. No callback is involved, so the player
			// thread must already know refId from register.
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() )))
			{           
	           Log.d( "IfeService", "Received activatePlayer call for: "+ refId);
	           Log.v( "IfeService", "Thread count: " + Thread.activeCount());
	           Message m = new Message();
	           m.what = 4002;
	           m.arg1 = refId;
	           Log.v( "IfeService", "mMultiPlayerThreadHandler: " + multiPlayerThreadHandler);
	           if( multiPlayerThreadHandler == null )
	           {
	        	   multiPlayerThreadHandler = mediaPlayerThread.handler;
	           }
	           if( multiPlayerThreadHandler != null )
	           {
	  	         multiPlayerThreadHandler.sendMessage( m );
	           }
	           return;
	       }
	       refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void deactivatePlayerDone( int refId ) throws RemoteException
		{
			// The same access rule is checked through LogHelper, and a refusal is logged by
			// LogHelper.logCallerPackage instead of refuseAccess. The Message comes from
			// LogHelper.newThreadCountMessage and is then retagged with what 4004.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{           
	           Log.d( "IfeService", "Received deactivatePlayerDone for: "+ refId);
	           Message m = LogHelper.newThreadCountMessage( new StringBuilder("Thread count: "), "IfeService" );
	           m.what = 4004;
	           m.arg1 = refId;
	           Log.d( "IfeService", "mMultiPlayerThreadHandler: " + multiPlayerThreadHandler);
	           if( multiPlayerThreadHandler == null )
	           {
	        	   multiPlayerThreadHandler = mediaPlayerThread.handler;
	           }
	           if( multiPlayerThreadHandler != null )
	           {
	        	   multiPlayerThreadHandler.sendMessage( m );
	           }
	           return;
	       }
	       LogHelper.logCallerPackage( packageManager );
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void unregisterPlayer( int refId )
		{
			// Sends the 4003 player message for refId and then clears the callback by registering
			// null for it. The message is queued to the player thread before the callback entry is
			// removed.
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() )))
			{
				Log.d( "IfeService", "Received unregisterPlayer call for: "+ refId);
				Log.v( "IfeService", "Thread count: " + Thread.activeCount());
				sendMultiPlayerMessage(IfeService.this, refId);
				playerCallbackList.registerMediaPlayerCallback( refId, null );
				return;
			}
			refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void updatePlayerBWStatus(int mediaId) throws RemoteException
		{
	       // The media id travels in arg1 of message 4005. This is the one player call that checks
	       // mediaPlayerThread for null before taking its handler, so it cannot fail when the
	       // thread is missing.
	       if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
	       {
		       Message message = LogHelper.newThreadCountMessage(
		               LogHelper.logDebugAndNewBuilder( "IfeService", "Received updatePlayerBWStatus call", "Thread count: " ),
		               "IfeService" );
		       message.what = 4005;
		       message.arg1 = mediaId;
		       Log.v( "IfeService", "mMultiPlayerThreadHandler: " + multiPlayerThreadHandler);
		       if( multiPlayerThreadHandler == null )
		       {
		           if( mediaPlayerThread != null )
		        	   multiPlayerThreadHandler = mediaPlayerThread.handler;
		       }

		       if( multiPlayerThreadHandler != null )
		       {
		    	   multiPlayerThreadHandler.sendMessage( message );
		       }
		       return;
	       }
	       LogHelper.logCallerPackage( packageManager );
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void activateMap( int refId ) throws RemoteException
		{
			// A refusal returns at once. With an event manager the map is activated there, and
			// otherwise an empty-bundle message goes to the flight map thread.
			if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
			LogHelper.logConcatInt( refId, "activateMap() ", "IfeService" );
			if( eventManager != null )
			{
				eventManager.activateMap( refId );
				return;
			}
			Bundle bundle = new Bundle();
			Log.d( "IfeService", "Received activate call for FlightMapImage refId: " + refId );
			Message m = LogHelper.newThreadCountMessage( new StringBuilder("Thread count: "), "IfeService" );
			m.what = MultiMapListManagerHandler.MSG_ACTIVATE_FLIGHT_MAP_IMAGE;
			m.arg1 = refId;
			Log.v( "IfeService", "FlightMapImage thread: " + multiMapListThread );
			Log.v( "IfeService", "FlightMapImage handler: " + flightMapImageHandler );
			m.setData( bundle );
			// Takes the handler from the map-list thread on every call rather than trusting the
			// value cached at bind time. The cast requires getHandler to return a
			// MultiMapListManagerHandler or null.
			flightMapImageHandler = (MultiMapListManagerHandler) multiMapListThread.getHandler();
			if( flightMapImageHandler != null )
			{
				flightMapImageHandler.sendMessage( m );
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void subscribe( List eventIds, int systemLocation, ISystemEventCallback callback )
		{
			// Event-manager mode passes systemLocation, eventIds and callback straight through.
			// Fallback mode packs the same three values into a Message for the system event
			// handler.
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() ) ) )
			{
				if( eventManager != null )
				{
					eventManager.subscribeSystemEvent( systemLocation, eventIds, callback );
					return;
				}
		           Bundle bundle = new Bundle();
		           Log.d( "IfeService", "Received subscribe call" );
		           Log.v( "IfeService", "Thread count: " + Thread.activeCount());
		           Message m = new Message();
		           m.what = IfeEventHandler.MSG_TYPE_SUBSCRIBE;
		           m.arg1 = systemLocation;
		           m.obj = callback;
		              // The cast needs the incoming List to be an ArrayList, or a
		              // ClassCastException is thrown. Subscribe paths store the ids under
		              // "subscribedEvents" and unsubscribe paths under "unsubscribedEvents", so
		              // the two keys cannot be swapped.
		              bundle.putIntegerArrayList("subscribedEvents", (ArrayList) eventIds);
	
		           Log.v( "IfeService", "System Event thread: " + systemEventThread);
		           Log.v( "IfeService", "System Event handler: " + systemEventHandler);
		           m.setData(bundle);
		           Log.v( "IfeService", "System Event handler: " + systemEventHandler);
		           if (systemEventHandler != null)
		           {
		        	   systemEventHandler.sendMessage(m);
		           }
		           return;
			}
			refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void unsubscribe( List eventIds, int systemLocation, ISystemEventCallback callback ) throws RemoteException
		{
			// Mirrors subscribe. The callback is still sent in both modes so that the receiver can
			// tell which listener is leaving for this systemLocation.
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() ))){
				if( eventManager != null ){
					eventManager.unsubscribeSystemEvent( systemLocation, eventIds, callback );
					return;
				}
	           Bundle bundle = new Bundle();
	           Log.d( "IfeService", "Received unsubscribe call" );
	           Log.v( "IfeService", "Thread count: " + Thread.activeCount());
	           Message m = new Message();
	           m.what = IfeEventHandler.MSG_TYPE_UNSUBSCRIBE;
	           m.arg1 = systemLocation;
	           m.obj = callback;
	           bundle.putIntegerArrayList("unsubscribedEvents", (ArrayList) eventIds);
	           m.setData(bundle);
	           if (systemEventHandler != null)
	           {
	        	   systemEventHandler.sendMessage(m);
	           }
				return;
			}
			refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void subscribeFlightDataEvent( List eventIds, int systemLocation, IFlightDataEventCallback callback ) throws RemoteException
		{
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() )))
			{
				if( eventManager != null)
				{
					// This overload takes eventIds before systemLocation, the reverse of
					// subscribeSystemEvent, so argument order must be kept when editing.
					eventManager.subscribeFlightData(eventIds, systemLocation, callback);
					return;
				}
		           Bundle bundle = new Bundle();
		           Log.d( "IfeService", "Received subscribe call for FlightData" );
		           Log.v( "IfeService", "Thread count: " + Thread.activeCount());
		           Message m = new Message();
		           m.what = IfeEventHandler.MSG_TYPE_FLIGHTDATA_EVENT_SUBSCRIBE;
		           m.arg1 = systemLocation;
		           m.obj = callback;
		              bundle.putIntegerArrayList("subscribedEvents", (ArrayList) eventIds);
	
		           Log.v( "IfeService", "System Event thread: " + systemEventThread);
		           Log.v( "IfeService", "System Event handler: " + systemEventHandler);
		           m.setData(bundle);
		           Log.v( "IfeService", "System Event handler: " + systemEventHandler);
		           if (systemEventHandler != null)
		           {
		        	   systemEventHandler.sendMessage(m);
		           }
		           return;
			}
			refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void unsubscribeFlightDataEvent( List eventIds, int systemLocation, IFlightDataEventCallback callback ) throws RemoteException
		{
			if( privilegeChecker.checkIfeServiceAccessibility( packageManager.getNameForUid( Binder.getCallingUid() ))){
				if( eventManager != null){
					// The event manager is given no callback here, while the fallback message
					// still carries one in obj.
					eventManager.unsubscribeFlightData(eventIds, systemLocation);
					return;
				}
		           Bundle bundle = new Bundle();
		           Log.d( "IfeService", "Received unsubscribe call for FlightData" );
		           Log.v( "IfeService", "Thread count: " + Thread.activeCount());
		           Message m = new Message();
		           m.what = IfeEventHandler.MSG_TYPE_FLIGHTDATA_EVENT_UNSUBSCRIBE;
		           m.arg1 = systemLocation;
		           m.obj = callback;
		           bundle.putIntegerArrayList("unsubscribedEvents", (ArrayList) eventIds);
		           m.setData(bundle);
		           if (systemEventHandler != null)
		           {
		        	   systemEventHandler.sendMessage(m);
		           }
					return;
			}
			refuseAccess( packageManager.getNameForUid( Binder.getCallingUid() ));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeIxreZoEvent( List eventIds, int systemLocation ) throws RemoteException
		{
			// No eventManager branch: IxreZo subscriptions always go through the system event
			// handler as a Message.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
		           Bundle bundle = new Bundle();
		           Message m = LogHelper.newThreadCountMessage(
		                   LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for IxreZo", "Thread count: " ),
		                   "IfeService" );
		           m.what = IfeEventHandler.MSG_TYPE_SEAT_PAIRING_SUBSCRIBE;
		           m.arg1 = systemLocation;
		           // The callback is not passed in by the caller. It is looked up in
		           // ixreZoEventList.callbacksById under systemLocation, so it comes from an
		           // earlier registerIxreZoController call, and the cast needs that entry to be an
		           // ISeatEventCallback or null.
		           m.obj = (ISeatEventCallback) ixreZoEventList.callbacksById.get( systemLocation );
		              bundle.putIntegerArrayList( "subscribedEvents", (ArrayList) eventIds);
	
		           m.setData(bundle);
		           Log.v( "IfeService", "System Event handler: " + systemEventHandler);
		           if (systemEventHandler != null)
		           {
		        	   systemEventHandler.sendMessage(m);
		           }
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unsubscribeIxreZoEvent( List eventIds, int systemLocation ) throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
		           Bundle bundle = new Bundle();
		           Message m = LogHelper.newThreadCountMessage(
		                   LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for IxreZo", "Thread count: " ),
		                   "IfeService" );
		           // The unsubscribe message carries only systemLocation and the id list. No
		           // callback is attached.
		           m.what = IfeEventHandler.MSG_TYPE_SEAT_PAIRING_UNSUBSCRIBE;
		           m.arg1 = systemLocation;
		           bundle.putIntegerArrayList("unsubscribedEvents", (ArrayList) eventIds);
		           m.setData(bundle);
		           if (systemEventHandler != null)
		           {
		        	   systemEventHandler.sendMessage(m);
		           }
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeCatalogStatusUpdateEvent( int refId, ICatalogStatusUpdateCallback callback ) throws RemoteException
		{
			// The callback is stored under refId even when it is null. The shopping subscribe
			// message is then sent empty, without refId, so the receiver can learn who subscribed
			// only from the list. Nothing happens while the list is null, that is, before onBind
			// or after onDestroy.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				
				if (shoppingUpdateEventList != null)
				{
					shoppingUpdateEventList.setCallback( refId , callback);
					if (systemEventHandler != null)
					{
						systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_SUBSCRIBE_TYPE_SHOPPING_AVAILABLE);
					}
					
				}
				return;
			}
			
			LogHelper.logCallerPackage( packageManager );
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unsubscribeCatalogStatusUpdateEvent( int refId ) throws RemoteException
		{
			// Clears refId's entry and sends the empty unsubscribe message, but only while the
			// shared list exists.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				
				if (shoppingUpdateEventList != null)
				{
					shoppingUpdateEventList.setCallback( refId , null );
					if (systemEventHandler != null)
					{
						systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_SHOPPING_AVAILABLE);
					}
				}
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void registerIfeSystemEvent( int refId, IIfeServiceEventCallback ifeServiceEventCallback ) throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				Log.v( "IfeService", "registerIfeSystemEvent()");
				Log.v( "IfeService", "mIfeSystemEventCallbackList != null " + (ifeServiceEventCallbackList != null) );
				Log.v( "IfeService", "ifeServiceEventCallback != null " + (ifeServiceEventCallback != null) );
				// A null callback is ignored rather than stored, so clearing an entry requires
				// unregisterIfeSystemEvent.
				if((ifeServiceEventCallbackList != null) && ( ifeServiceEventCallback != null ) )
				{
					ifeServiceEventCallbackList.setCallback(refId, ifeServiceEventCallback);
				}
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unregisterIfeSystemEvent( int refId ) throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{         
				if (ifeServiceEventCallbackList != null)
				{ 
					ifeServiceEventCallbackList.setCallback( refId , null );
				}
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}
		
		// Event-manager mode subscribes refId with its callback. Fallback mode only records the
		// callback and sends no message to the system event thread.
		@Override
		public void registerFlightDataEventController(int refId,
				IFlightDataEventCallback callback) throws RemoteException 
		{
	        if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
	        {
               Log.d( "IfeService", "registerFlightDataEventController");
               if( eventManager != null)
               {
	               eventManager.subscribeFlightData( refId, callback );
	               return;
               }
               if ( flightDataEventList != null )
               {
                  flightDataEventList.registerDataCallback(refId,  callback);
               }
	        }
	        else
	        {
	            LogHelper.logCallerPackage( packageManager );
	        }
		}
		
		@Override
		public void unregisterFlightDataEventController( int refId ) throws RemoteException 
		{
	        if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
	        {
	            if( eventManager != null)
	            {
		            eventManager.unsubscribeFlightData(refId);
		            return;
	            }

	            // The fallback reuses the flight-data unsubscribe message code but puts refId in
	            // arg1 with an empty bundle. unsubscribeFlightDataEvent puts systemLocation in
	            // arg1 and the ids in the bundle under the same code.
	            Bundle bundle = new Bundle();
	            Log.d( "IfeService", "Received unregister call for FlightData" );
	            Message m = new Message();
	            m.what = IfeEventHandler.MSG_TYPE_FLIGHTDATA_EVENT_UNSUBSCRIBE;
	            m.arg1 = refId;
	            m.setData(bundle);
	            if (systemEventHandler != null)
	            {
		            systemEventHandler.sendMessage(m);
	            }
	            // After the message is queued, refId's entry is cleared by registering null.
	            if ( flightDataEventList != null )
	            {
	                flightDataEventList.registerDataCallback(refId,  null);
	            }
	        }
	        else
	        {
	            LogHelper.logCallerPackage( packageManager );
	        }
		}
		
		@Override
		public void subscribeFlightMapImageEvent(int refId,
				IFlightMapImageEventCallback callback) throws RemoteException 
		{
	        // A refused caller is logged and returns before any delegation or message.
	        if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
	        {
	            LogHelper.logCallerPackage( packageManager );
	            return;
	        }
	        if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
	        {
	            LogHelper.logCallerPackage( packageManager );
	            return;
	        }
	        // With an event manager the map broadcast is subscribed there and nothing is
	        // registered locally.
	        if( eventManager != null )
	        {
	            eventManager.subscribeBroadcastMapEvent(refId, callback );
	            return;
	        }
	        Bundle bundle = new Bundle();
	        Message m = LogHelper.newThreadCountMessage(
	                LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for FlightMapImage", "Thread count: " ),
	                "IfeService" );
	        m.what = IfeEventHandler.MSG_TYPE_FLIGHTMAP_IMAGE_SUBSCRIBE;
	        m.arg1 = refId;
	        m.obj = callback;
	        Log.v( "IfeService", "System Event thread: " + systemEventThread);
	        Log.v( "IfeService", "System Event handler: " + systemEventHandler);
	        m.setData(bundle);
	        Log.v( "IfeService", "System Event handler: " + systemEventHandler);
	        if (systemEventHandler != null)
	        {
	            systemEventHandler.sendMessage(m);
	        }
	        // The callback is registered even if no handler was available to receive the subscribe
	        // message.
	        flightMapImageEventList.registerMapImageCallback(refId,  callback);
		}

		@Override
		public void unsubscribeFlightMapImageEvent( int refId,
				IFlightMapImageEventCallback callback) throws RemoteException 
		{
	        // Mirrors the subscribe path. The fallback sends the unsubscribe message with the
	        // callback and then clears refId's entry by registering null.
	        if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
	          LogHelper.logCallerPackage( packageManager );
	          return;
	        }
	        if( eventManager != null ){
	          eventManager.unsubscribeBroadcastMapEvent(refId);
	          return;
	        }
	        Bundle bundle = new Bundle();
	        Message m = LogHelper.newThreadCountMessage(
	                LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for FlightMapImage", "Thread count: " ),
	                "IfeService" );
	        m.what = IfeEventHandler.MSG_TYPE_FLIGHTMAP_IMAGE_UNSUBSCRIBE;
			m.arg1 = refId;
	        m.obj = callback;
	        m.setData(bundle);
	        if ( systemEventHandler != null )
	        {
		        systemEventHandler.sendMessage(m);
	        }
	        flightMapImageEventList.registerMapImageCallback(refId,  null);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void registerIxreZoController( int refId, ISeatEventCallback callback ) throws RemoteException
		{
			// Only a non-null callback is stored, and there is no eventManager branch.
			// subscribeIxreZoEvent later looks callbacks up from this list.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				if( callback != null )
				{
					ixreZoEventList.registerSeatCallback( refId, callback );
				}
			}
			else
			{
				LogHelper.logCallerPackage( packageManager );
		        return;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unregisterIxreZoController( int refId ) throws RemoteException
		{
			// Clearing writes null for refId instead of removing the entry through a separate
			// call.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
			        if ( ixreZoEventList != null )
			        {
			            ixreZoEventList.registerSeatCallback(refId,  null);
			        }
			}    
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void registerSystemServiceController( int refId, ISystemServiceEventCallback callback ) throws RemoteException
        {
			// The event manager receives the callback even when it is null. The local list stores
			// only non-null callbacks.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
				if (eventManager != null)
				{
					eventManager.subscribeSystemServiceEvent(refId, callback);
					return;
				}
				if (callback != null)
                {
                    systemServiceEventList.setCallback( refId , callback );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unregisterSystemServiceController( int refId ) throws RemoteException
        {
            // In event-manager mode the local list is left untouched.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
				if (eventManager != null)
				{
					eventManager.unsubscribeSystemServiceEvent(refId);
					return;
				}
                if (systemServiceEventList != null)
                {
                    systemServiceEventList.setCallback( refId , null);
                }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void subscribeSystemServiceEvent( int refId) throws RemoteException
        {
            // Neither branch takes a callback from the caller. Both read
            // systemServiceEventList.callbacks under refId, so the list must exist; it is created
            // in onBind.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
				if (eventManager != null)
				{
					eventManager.subscribeSystemServiceEvent(refId, systemServiceEventList.callbacks.get(refId));
					return;
				}
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for System Service", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_SYSTEMSERVICE_SUBSCRIBE;
                m.arg1 = refId;
                m.obj = systemServiceEventList.callbacks.get(refId);
                Log.v( "IfeService", "System Event handler: " + systemEventHandler);
                if (systemEventHandler != null)
                {
                    systemEventHandler.sendMessage(m);
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unsubscribeSystemServiceEvent( int refId) throws RemoteException
        {            
			// The unsubscribe message carries only refId in arg1.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
				if (eventManager != null)
				{
					eventManager.unsubscribeSystemServiceEvent(refId);
					return;
				}
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for System Service", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_SYSTEMSERVICE_UNSUBSCRIBE;
                m.arg1 = refId;
                if (systemEventHandler != null)
                {
                    systemEventHandler.sendMessage(m);
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void registerPacInternalEvent( int refId, IPacInternalEventCallback callback ) throws RemoteException
        {
            // Event-manager mode hands over the callback as given. Fallback mode stores it only
            // when non-null.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if (eventManager != null)
               {
            	   eventManager.subscribePacInternalEvent(refId, callback);
            	   return;
               }
               Log.v( "IfeService", "registerPacInternalEvent: " + callback);
               if( callback != null )
               {
                  pacInternalEventList.setCallback( refId, callback );
               }
            }
            else
            {
               LogHelper.logCallerPackage( packageManager );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unregisterPacInternalEvent( int refId ) throws RemoteException
        {
            // No eventManager branch: only the local list entry is cleared.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                if( pacInternalEventList != null )
                {
                    pacInternalEventList.setCallback( refId, null );
                }
            }
            else
            {
                LogHelper.logCallerPackage( packageManager );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeLoggingUpdateEvent( int refId ) throws RemoteException
		{
			if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				LogHelper.logCallerPackage( packageManager );
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unsubscribeLoggingUpdateEvent( int refId ) throws RemoteException
		{
			// With an event manager, refId is released through its PAC internal event unsubscribe.
			// Without one, nothing further happens.
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				if( eventManager != null )
				{
					eventManager.unsubscribePacInternalEvent( refId );	
				}
			}
			else
			{
				LogHelper.logCallerPackage( packageManager );
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeInventoryAdjstEvent( int refId ) throws RemoteException
        {
            // No eventManager branch. The message carries whatever
            // inventoryAdjstEventList.callbacks holds for refId at this moment, normally set
            // earlier through registerCrewCatalogController.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Catalog Adjustment", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_INVTADJSTEVENT_SUBSCRIBE;
                m.arg1 = refId;
                m.obj = inventoryAdjstEventList.callbacks.get( refId);

                Log.v( "IfeService", "Inventory Adjustment Event handler: " + systemEventHandler);
                if (systemEventHandler != null)
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unsubscribeInventoryAdjstEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for Inventory Adjustment", "Thread count: " ),
                        "IfeService" );
                // Only refId is sent. The receiver has to find the subscription by that id alone.
                m.what = IfeEventHandler.MSG_TYPE_INVTADJSTEVENT_UNSUBSCRIBE;
                m.arg1 = refId;
                if ( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerCrewCatalogController( int refId, IInventoryAdjstEventCallback callback ) throws RemoteException
        {
            // A null callback is ignored. Clearing goes through unregisterCrewCatalogController,
            // which writes null.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( callback != null )
               {
                 inventoryAdjstEventList.setCallback( refId , callback );
               }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterCrewCatalogController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if ( inventoryAdjstEventList != null )
               {
                 inventoryAdjstEventList.setCallback( refId , null);
               }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerCrewOrderController( int refId, IOrderStatusChangedCallback callback ) throws RemoteException
        {
            // Crew order callbacks live in the generic list that getCrewOrderEventCallbackList
            // exposes.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( callback != null )
               {
                 crewOrderEventList.setCallback( refId , callback );
               }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterCrewOrderController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if ( crewOrderEventList != null )
               {
                 crewOrderEventList.setCallback( refId , null);
               }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeServiceDiscoveryEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                // Like the inventory path, the callback is read from serviceDiscoveryEventList
                // under refId rather than passed by the caller.
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Service Discovery", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_SERVICE_DISCOVERY_SUBSCRIBE;
                m.arg1 = refId;
                m.obj = serviceDiscoveryEventList.callbacks.get( refId );

                if (systemEventHandler != null)
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unsubscribeServiceDiscoveryEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Service Discovery", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_SERVICE_DISCOVERY_UNSUBSCRIBE;
                m.arg1 = refId;

                if( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerServiceDiscoveryController( int refId, IServiceDiscoveryEventCallback callback ) throws RemoteException
        {
            // Only non-null callbacks are stored. subscribeServiceDiscoveryEvent reads them back
            // by refId.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( callback != null )
               {
                   serviceDiscoveryEventList.setCallback( refId, callback );
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterServiceDiscoveryController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( serviceDiscoveryEventList != null )
               {
                   serviceDiscoveryEventList.setCallback( refId, null );
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerServiceLightController( int refId, IPesEventCallback callback ) throws RemoteException
        {
            // Service-light events exist only in event-manager mode. Without a manager, an allowed
            // call has no effect and stores nothing.
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                LogHelper.logCallerPackage( packageManager );
                return;
            }
            Log.v( "IfeService", "registerServiceLightController: " + eventManager );
            if( eventManager != null )
            {
                eventManager.subscribeServiceLightEvent( refId, callback );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterServiceLightController( int refId ) throws RemoteException
        {
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                LogHelper.logCallerPackage( packageManager );
                return;
            }
            if( eventManager != null )
            {
                eventManager.unsubscribeServiceLightEvent( refId );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerSettingsController( int refId, ISettingsEventCallback callback ) throws RemoteException
        {
            // Settings events, like service-light events, are handled only by the event manager.
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                LogHelper.logCallerPackage( packageManager );
                return;
            }
            Log.v( "IfeService", "registerSettingsController: " + eventManager );
            if( eventManager != null )
            {
                eventManager.subscribeSettingEvent( refId, callback );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterSettingsController( int refId ) throws RemoteException
        {
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                LogHelper.logCallerPackage( packageManager );
                return;
            }
            if( eventManager != null )
            {
                eventManager.unsubscribeSettingEvent( refId );
            }
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void subscribeComponentActivationEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Component Activation", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_COMPONENTACTIVATIONEVENT_SUBSCRIBE;
                m.arg1 = refId;
                // The component callback is read from callbacksById, the map that
                // registerComponentController fills through setComponentCallback.
                m.obj = componentActivationList.callbacksById.get(refId);

                Log.v( "IfeService", "Component Activation Event handler: " + systemEventHandler);
                if( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unsubscribeComponentActivationEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for Component Activation", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_TYPE_COMPONENTACTIVATIONEVENT_UNSUBSCRIBE;
                m.arg1 = refId;
                if( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerComponentController( int refId, IComponentActivationCallback callback ) throws RemoteException
        {
            // Only non-null callbacks are stored here. Clearing goes through
            // unregisterComponentController.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if ( callback != null )
               {
                 componentActivationList.setComponentCallback( refId, callback);
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterComponentController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( componentActivationList != null )
               {
                   componentActivationList.setComponentCallback( refId, null );
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerExtvMetadataController( int refId, IStationListingChangedCallback callback ) throws RemoteException
        {
            // These callbacks go into stationListingList. subscribeStationListingChangedEvent
            // later sends the one stored for refId.
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( callback != null )
               {
                   stationListingList.setCallback( refId, callback );
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterExtvMetadataController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
               if( stationListingList != null )
               {
                   stationListingList.setCallback( refId, null );
               }
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void subscribeStationListingChangedEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Station Listing", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_SUBSCRIBE_TYPE_STATION_LISTING_CHANGED;
                m.arg1 = refId;
                // The station-listing message carries the callback registered through
                // registerExtvMetadataController under the same refId.
                m.obj = stationListingList.callbacks.get( refId);

                Log.v( "IfeService", "Station Listing Event handler: " + systemEventHandler);
                if( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unsubscribeStationListingChangedEvent( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
                Message m = LogHelper.newThreadCountMessage(
                        LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for Station Listing", "Thread count: " ),
                        "IfeService" );
                m.what = IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_STATION_LISTING_CHANGED;
                m.arg1 = refId;

                if( systemEventHandler != null )
                {
                    systemEventHandler.sendMessage( m );
                }
            }
 			else
 			{
 				LogHelper.logCallerPackage( packageManager );
 				return;
 			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void registerConnectingGateController( int refId, IConnectingGateInfoChangedCallback callback ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
            	// The event manager takes the callback even when it is null. The local list stores
            	// only non-null callbacks.
            	if(eventManager != null){
                   eventManager.subscribeConnectingGateEvent( refId, callback );              	
            	}else{
                   if( callback != null )
                   {
                       connectingGateEventList.setCallback( refId, callback );
                   }
            	}
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
        public void unregisterConnectingGateController( int refId ) throws RemoteException
        {
            if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
            {
            	// With an event manager the local list is not touched, and vice versa.
            	if(eventManager != null){
            		eventManager.unsubscribeConnectingGateEvent(refId);
            	}else{
	               if( connectingGateEventList != null )
	               {
	                   connectingGateEventList.setCallback( refId, null );
	               }
            	}
            }
			else
			{
				LogHelper.logCallerPackage( packageManager );
				return;
			}
        }
        
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void subscribeLiveTextNewsUpdateEvent( int refId, ILiveTextNewsUpdateCallback callback ) throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				
				// Works like the shopping subscription: the callback is stored under refId, even
				// when null, and an empty message without refId tells the system event thread to
				// subscribe.
				if (liveTextNewsUpdateEventList != null)
				{
					liveTextNewsUpdateEventList.setCallback(refId , callback);
					if (systemEventHandler != null)
					{
						systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_SUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE);
					}
				}
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void unsubscribeLiveTextNewsUpdateEvent( int refId ) throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				if (liveTextNewsUpdateEventList != null)
				{
					// Clears refId's entry and sends the empty unsubscribe message. Both steps are
					// skipped while the list is null.
					liveTextNewsUpdateEventList.setCallback(refId, null );
					if (systemEventHandler != null)
					{
						systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE);
					}
				}
				return;
			}
			LogHelper.logCallerPackage( packageManager );
		}
        
		@Override
		public int getPaStatus() throws RemoteException 
		{
			// This logs before the access check, so refused callers are logged twice.
			Log.v( "IfeService", "getPaStatus()");
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				if( eventManager != null){
					// Event-manager mode reads PA status through the lazily created data source
					// manager. Fallback mode reads paState straight from the socket thread.
					if(systemDataSourceManager == null){
						systemDataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
					}
					return systemDataSourceManager.getPaStatus();
				}else{
					return systemEventThread.paState;
				}
			}
			LogHelper.logCallerPackage( packageManager );
			// A refused caller gets -1.
			return -1;
		}
		
		@Override
		public boolean getCapsenceLedState() throws RemoteException 
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				Log.v( "IfeService", "getCapsenceLedState()");
				if( eventManager != null){
					// A new settings data source manager is built on each call, unlike the cached
					// system one.
					IfeSettingsDataSourceManager settingsDataSourceManager = new IfeSettingsDataSourceManager(IfeService.this);
					int[] version = settingsDataSourceManager.getCapsenceLedStatus();
					// True only for a non-null array longer than two whose second entry is 1. For
					// example, {0,1,0} gives true, while {0,1} gives false because its length of 2
					// fails the check.
					if(version!=null && version.length>2){
						return (version[1] == 1);
					}
				}
				return false;
			}
			LogHelper.logCallerPackage( packageManager );
			return false;
		}
		
		@Override
		public boolean getWeightOnWheelsStatus() throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				// Without an event manager the answer is false, the same value a refused caller
				// gets, so callers cannot tell those cases apart.
				if( eventManager != null){
					if(systemDataSourceManager == null){
						systemDataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
					}
					return systemDataSourceManager.getWeightOnWheelsStatus();
				}
				return false;
			}
			LogHelper.logCallerPackage( packageManager );
			return false;
		}
		
		@Override
		public boolean getDecompressionStatus() throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				// Same pattern as weight on wheels: the value comes from the shared system data
				// source manager, or false otherwise.
				if( eventManager != null){
					if(systemDataSourceManager == null){
						systemDataSourceManager = new IfeSystemDataSourceManager(IfeService.this);
					}
					return systemDataSourceManager.getDecompressionStatus();
				}
				return false;
			}
			LogHelper.logCallerPackage( packageManager );
			return false;
		}
		
		@Override
		public int getAttendantCall() throws RemoteException
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				Log.v( "IfeService", "getAttendantCall()");
				if( eventManager != null){
					// A new PSS data source manager is built per call. The result is 0 both
					// without an event manager and for a refused caller.
					IfePssDataSourceManager psDataSourceManager = new IfePssDataSourceManager(IfeService.this);
					return psDataSourceManager.getAttendantCall();
				}
				return 0;
			}
			LogHelper.logCallerPackage( packageManager );
			return 0;
		}
		
		@Override
		public List getReadingLight() throws RemoteException 
		{
			if( LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
				Log.v( "IfeService", "getReadingLight(): ");
				if( eventManager != null){
					IfePssDataSourceManager psDataSourceManager = new IfePssDataSourceManager(IfeService.this);
					// Without an event manager an allowed caller gets an empty list. Only a
					// refused caller gets null.
					return psDataSourceManager.getReadingLight();
				}
				return new ArrayList<>();
			}
			LogHelper.logCallerPackage( packageManager );
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		 @Override
		 public IBinder requestService( String service ) throws RemoteException
		 {
			if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker ))
			{
				LogHelper.logCallerPackage( packageManager );
				return null;
			}
			Log.v( "IfeService", "Request service");

			// Enum.valueOf throws IllegalArgumentException for a name with no matching constant
			// and NullPointerException for null, and either propagates to the binder caller.
			InFlightServices serviceName = InFlightServices.valueOf( service );

			Log.v( "IfeService", "Request service" + serviceName );
			
			// Only SURVEYS_SERVICE and INTERNAL yield a binder. Every other service name returns
			// null.
			switch ( serviceName )
			{
			 case SURVEYS_SERVICE:
				Log.v( "IfeService", "Request service called");
				// The surveys service is handed the current system event handler, which onBind
				// replaces on each bind.
				return SurveysEventService.getInstance(IfeService.this,systemEventHandler);
			case INTERNAL:
			    Log.v( "IfeService", "Request dynamic logging service called");
				return DynamicLoggingService.getInstance(IfeService.this);	
			default:
			   return null;
			}
		}

		@Override
		public void subscribeConnectingGateChangedEvent( int refId ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            if( eventManager != null){
            	// This overload passes only refId, so the manager works from a callback it already
            	// holds from registerConnectingGateController.
            	eventManager.subscribeConnectingGateEvent( refId );
            	return;
            }

	        Message m = LogHelper.newThreadCountMessage(
	                LogHelper.logDebugAndNewBuilder( "IfeService", "Received subscribe call for Connecting Gate", "Thread count: " ),
	                "IfeService" );
	        m.what = IfeEventHandler.MSG_SUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED;
	        m.arg1 = refId;
	        // The fallback reads the callback registered for refId in connectingGateEventList. The
	        // list must exist, because it is dereferenced without a null check.
	        m.obj = connectingGateEventList.callbacks.get(refId);

	        Log.v( "IfeService", "Station Listing Event handler: " + systemEventHandler);
	        if( systemEventHandler != null )
	        {
	          systemEventHandler.sendMessage( m );
	        }
		}

		@Override
		public void unsubscribeConnectingGateChangedEvent( int refId ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            if( eventManager != null){
            	eventManager.unsubscribeConnectingGateEvent( refId );
            	return;
            }

	        Message m = LogHelper.newThreadCountMessage(
	                LogHelper.logDebugAndNewBuilder( "IfeService", "Received unsubscribe call for Station Listing", "Thread count: " ),
	                "IfeService" );
	        m.what = IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED;
	        m.arg1 = refId;

	        if( systemEventHandler != null )
	        {
	          systemEventHandler.sendMessage( m );
	        }			
		}

		@Override
		public void subscribeCrewOrderChangedEvent( int refId ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            // No eventManager branch and no callback: only refId reaches the system event thread.
            Log.d( "IfeService", "Received subscribe call for Order Status" );
            Message m = new Message();  
            m.what = IfeEventHandler.MSG_SUBSCRIBE_TYPE_CREW_EVENT;
            m.arg1 = refId;

            if( systemEventHandler != null )
            {
              systemEventHandler.sendMessage( m );
            }
		}

		@Override
		public void unsubscribeCrewOrderChangedEvent( int refId) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            Log.d( "IfeService", "Received unsubscribe call for Crew Order" );
            Message m = new Message();  
            m.what = IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_CREW_EVENT;
            m.arg1 = refId;
            if( systemEventHandler != null )
            {
              systemEventHandler.sendMessage( m );
            }
			
		}

		@Override
		public void registerExConnectUpdateEvent( int refId, IExConnectEventCallback callback ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            // Event-manager mode delegates and returns before the local list or the empty message
            // is touched.
            if( eventManager != null){
            	eventManager.subscribeExConnectEvent( refId, callback );
            	return;
            }

            // The callback is stored only when non-null, but the subscribe message below is sent
            // either way.
            if( exConnectEventList != null ){
	          if( callback != null )
	          {
	            exConnectEventList.setCallback( refId, callback);
	          }
            }
            if( systemEventHandler != null )
            {
              systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_SUBSCRIBE_TYPE_EXCONNECT_EVENT);
            }
			
		}

		@Override
		public void unregisterExConnectUpdateEvent( int refId ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            if( eventManager != null){
            	eventManager.unsubscribeExConnectEvent( refId );
            	return;
            }

            // Clears refId's entry, then sends an empty unsubscribe message that carries no refId.
            if( exConnectEventList != null)
            {
                exConnectEventList.setCallback( refId, null );            	
            }

            if( systemEventHandler != null )
            {
          	  systemEventHandler.sendEmptyMessage(IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_EXCONNECT_EVENT);
            }
			
		}
		
		@Override
		public void registerEPGController( int refId, IEPGEventCallback callback ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            if( eventManager != null){
            	eventManager.subscribeEPGEvent( refId, callback );
            	return;
            }

            // The fallback needs both a list and a callback. A null callback sends nothing and
            // stores nothing.
            if (epgEventList != null && callback != null)
            {
              epgEventList.setCallback(refId, callback);
              if (systemEventHandler != null)
              {
                 Message m = new Message();
                 m.what = IfeEventHandler.MSG_SUBSCRIBE_TYPE_EPG_EVENT;
                 m.arg1 = refId;
                 // The message carries the callback read back from the list for refId rather than
                 // the argument itself.
                 m.obj = epgEventList.callbacks.get(refId);
                 Handler handler = systemEventHandler;
                 if (handler != null)
                 {
                   handler.sendMessage(m);
                 }
              }
            }
			
		}

		@Override
		public void unregisterEPGController( int refId ) throws RemoteException
		{
            if( !LogHelper.isCallerAllowed( packageManager, privilegeChecker )){
            	LogHelper.logCallerPackage( packageManager );
            	return;
            }
            if( eventManager != null){
            	eventManager.unsubscribeEPGEvent( refId );
            	return;
            }

            if( epgEventList != null)
            {
                // The callback is read before the entry is cleared, so the unsubscribe message
                // still names the listener being removed. Reading it afterwards would return the
                // cleared entry instead.
                IInterface epgCallback = epgEventList.callbacks.get(refId);
                epgEventList.setCallback( refId, null );            	
                if( systemEventHandler != null )
                {
                   Message m = new Message();
                   m.what = IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_EPG_EVENT;
                   m.arg1 = refId;
                   m.obj = epgCallback;
                   Handler handler = systemEventHandler;
                   if (handler != null)
                   {
                      handler.sendMessage(m);
                   }
                 }
            }

		}

    };

    //================================================================================
    // Service lifecycle
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
       // Runs for each bind and rebuilds shared state only where it is missing. It reads
       // Thread.activeCount purely for logging.
       bindCount++;    
	   Log.d( "IfeService", "Service binding...: "+ bindCount );
	   Log.v( "IfeService", "Thread count: " + Thread.activeCount());
       runningInSeatback = ServiceUtil.isOnSeatback();
       Log.v( "IfeService", "running in seatback: "+ runningInSeatback );
	   IBinder result = null;
       if (REMOTE_SERVICE_ACTION.equals(intent.getAction()))
       {
           result =  serviceBinder;
       }
        // Reuses the shared MediaPlayerThread if one exists. Otherwise it creates one with an
        // empty MediaPlayerList, publishes it as the shared instance and starts it on a thread
        // named "MediaPlayer Thread".
        if ((mediaPlayerThread = MediaPlayerThread.sharedInstance) == null ){
               Log.v( "IfeService", "Thread creation");
               if (MediaPlayerThread.sharedInstance == null)
               {
                   MediaPlayerThread task = new MediaPlayerThread();
                   task.players = null;
                   task.handler = null;
                   MediaPlayerList holder = new MediaPlayerList();
                   holder.listenerEntries = new ArrayList<>();
                   task.players = holder;
                   MediaPlayerThread.sharedInstance = task;
               }
               mediaPlayerThread = MediaPlayerThread.sharedInstance;
        	   new Thread(mediaPlayerThread, "MediaPlayer Thread").start();
           }
		// Read just after the thread starts, so this may be null. The player binder calls re-read
		// it when needed.
		multiPlayerThreadHandler = mediaPlayerThread.handler;
		Log.v( "IfeService", "Thread count: " + Thread.activeCount());
		if  ((systemEventThread = IfeServiceSocketThread.instance) == null )
		{
			Log.v( "IfeService", "System Event tThread creation");
			String packageName = getPackageName();
			// The instance is re-tested under the class lock so that only one
			// IfeServiceSocketThread is constructed and given this package name in didSalt.
			synchronized (IfeServiceSocketThread.class)
			{
				if (IfeServiceSocketThread.instance == null)
				{
					IfeServiceSocketThread.instance = new IfeServiceSocketThread();
					IfeServiceSocketThread.didSalt = packageName;
				}
			}
			systemEventThread = IfeServiceSocketThread.instance;
			new Thread( systemEventThread, "System Event Thread").start();
		}
		
		// A new handler is built on every bind and pointed at the socket thread. It replaces the
		// field value that the binder's fallback paths post to.
		IfeEventHandler handler = new IfeEventHandler( );
		handler.service = systemEventThread;
		systemEventHandler = handler;
	   
		// The map-list thread is created, initialised with multiMapThreadCallback and started only
		// when no instance exists. Later binds reuse it.
		if ( (multiMapListThread = MultiMapListManagerThread.getInstance()) == null )
		{
			Log.v( "IfeService", "Multi Flight Map Image Thread creation");
			MultiMapListManagerThread.initInstance( multiMapThreadCallback );
			multiMapListThread = MultiMapListManagerThread.getInstance();
			new Thread( multiMapListThread, "Multi Flight Map Image Thread" ).start();
		}
		flightMapImageHandler = (MultiMapListManagerHandler) multiMapListThread.getHandler();
		Log.v( "IfeService", "Thread count: " + Thread.activeCount());
		
	   /*
	    * There should be only one source of truth for callbacks - Do not
	    * create multiple instances of callbacks
	    */
        if ( playerCallbackList == null )
        {
            // Each list is created once and tied to the service instance that first bound. The
            // integer passed to FlightEventCallbackList differs per list and is not interpreted
            // here.
            playerCallbackList = new FlightEventCallbackList( this, 3 );
        }     
        if ( flightDataEventList == null )
        {
           flightDataEventList = new FlightEventCallbackList( this, 1 );
        }
		if ( flightMapImageEventList == null )
		{
		   flightMapImageEventList = new FlightEventCallbackList( this, 2 );
		}
	    if ( ixreZoEventList == null )
	    {
	        ixreZoEventList = new FlightEventCallbackList( this, 0 );
	    }
	    if ( systemServiceEventList == null )
	    {
	        systemServiceEventList = new SystemServiceCallbackList( this );
	    }
	    if ( pacInternalEventList == null ) 
	    {
	       pacInternalEventList = new PacInternalEventCallbackList();
	    }
	    if ( ifeServiceEventCallbackList == null ) 
	    {
	        ifeServiceEventCallbackList = new IfeServiceCallbackList();
	    }
	    if ( inventoryAdjstEventList == null )
	    {
	       inventoryAdjstEventList = new InventoryAdjustCallbackList(this);
	    }
	    if ( serviceDiscoveryEventList == null )
	    {
	       serviceDiscoveryEventList = new ServiceDiscoveryCallbackList(this);
	    }
	    if ( componentActivationList == null )
	    {
	       componentActivationList = new ComponentActivationCallbackList(this);
	    }
	    if ( stationListingList == null )
	    {
	       stationListingList = new StationListingCallbackList(this);
	    }
	    if ( connectingGateEventList == null )
	    {
	       connectingGateEventList = new ConnectingGateCallbackList(this);
	    }
	    if ( surveyEventList == null )
	    {
	       surveyEventList = new SurveyCallbackList(this);
	    }
	    if ( liveTextNewsUpdateEventList == null )
	    {
	       liveTextNewsUpdateEventList = new GenericCallbackList();
	    }
	    if ( shoppingUpdateEventList == null )
	    {
	       shoppingUpdateEventList = new GenericCallbackList();
	    }
	    if ( crewOrderEventList == null )
	    {
	       crewOrderEventList = new GenericCallbackList();
	    }
	    if ( exConnectEventList == null )
	    {
	       exConnectEventList = new GenericCallbackList();
	    }
	    if ( epgEventList == null )
	    {
	       epgEventList = new GenericCallbackList();
	    }
	    // A new event manager replaces any earlier one on every seatback bind. Off the seatback
	    // the field keeps its previous value.
	    if( runningInSeatback )
	    {
	       eventManager = new IfeEventManager( this );
	    }
       
       // This is null when the intent action did not match REMOTE_SERVICE_ACTION.
       return result;
	}
	
    @Override
    public void onCreate()
    {
        // Android calls onCreate before onBind, so packageManager and privilegeChecker are set
        // before any binder call can arrive.
        super.onCreate();
        Log.d( "IfeService", "Service created");
		packageManager = getPackageManager();
		privilegeChecker = new PrivilegeChecker( this );
		// Host names are prepared only on a seatback, which matches the condition that gives
		// onBind an event manager.
		if(ServiceUtil.isOnSeatback()){
    	    HostNameManager.prepare(IfeService.this);
    	}
    }

    @Override
    public void onDestroy()
    {
        Log.v( "IfeService", LogHelper.logDebugAndNewBuilder( "IfeService", "Service destroy", "Thread count: " )
                .append( Thread.activeCount() ).toString());
        super.onDestroy();

        // Quits the media player thread's looper so that its message loop can end. This requires
        // the handler created by that thread to be non-null.
        mediaPlayerThread.handler.getLooper().quit();

        // Stop the system event thread
        IfeServiceSocketThread socketThread = systemEventThread;
        Log.v( "aero.panasonic.inflight.services.ifeservice.w", "Stop the system event proxy thread" );
        try
        {
            Log.v( "aero.panasonic.inflight.services.ifeservice.w", "Unsubscibing Pac Internal event: " );
            // Queues two unsubscribe names and flushes them: "core.logging.set" and the name that
            // EventNameMapper maps from NO_OP, or an empty string when the map has no entry. Any
            // exception is printed and teardown continues.
            socketThread.unsubscribeQueue.add( "core.logging.set" );
            SystemV1Events noOp = SystemV1Events.NO_OP;
            socketThread.unsubscribeQueue.add( EventNameMapper.systemEventNames.containsKey( noOp )
                    ? (String) EventNameMapper.systemEventNames.get( noOp ) : "" );
            socketThread.flushUnsubscribeQueue();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Clears the run flag first, then wakes the selector so that a thread blocked in select
        // returns and can see the flag.
        socketThread.running = Boolean.FALSE;
        Selector selector = socketThread.selector;
        if ( selector != null )
        {
            selector.wakeup();
        }
        // Each ref-count map is cleared and then nulled. Later use of this socket thread instance
        // would fail, but the next bind constructs a new one because the shared instance is also
        // cleared below.
        socketThread.systemEventRefCounts.clear();
        socketThread.systemEventRefCounts = null;
        socketThread.flightDataRefCounts.clear();
        socketThread.flightDataRefCounts = null;
        socketThread.ixreZoRefCounts.clear();
        socketThread.ixreZoRefCounts = null;
        socketThread.flightMapRefCounts.clear();
        socketThread.flightMapRefCounts = null;
        socketThread.serviceControlRefCounts.clear();
        socketThread.serviceControlRefCounts = null;
        socketThread.inventoryRefCounts.clear();
        socketThread.inventoryRefCounts = null;
        socketThread.serviceDiscoveryRefCounts.clear();
        socketThread.serviceDiscoveryRefCounts = null;

        multiMapListThread.stopLooper();
        // Clearing the three singletons makes the next onBind create and start fresh threads
        // instead of reusing stopped ones.
        MediaPlayerThread.sharedInstance = null;
        IfeServiceSocketThread.instance = null;
        MultiMapListManagerThread.deleteInstance();
        mediaPlayerThread = null;
        systemEventThread = null;
        multiMapListThread = null;
        // Each list is killed before its static reference is dropped. The null checks cover lists
        // that were never created because no bind happened.
        if ( playerCallbackList != null )
        {
            playerCallbackList.kill();
        }
        playerCallbackList = null;
        if (flightDataEventList != null )
        {
            flightDataEventList.kill();
        }
        flightDataEventList = null;
        if ( flightMapImageEventList != null )
        {
        	flightMapImageEventList.kill();
        }
        flightMapImageEventList = null;
        if ( ixreZoEventList != null )
        {
            ixreZoEventList.kill();
        }
        ixreZoEventList = null;
        if ( systemServiceEventList != null )
        {
            systemServiceEventList.kill();
        }
        systemServiceEventList = null;
        if ( pacInternalEventList != null )
        {
            pacInternalEventList.kill();
        }
        pacInternalEventList = null;
        if ( ifeServiceEventCallbackList != null )
        {
        	ifeServiceEventCallbackList.kill();
        }
        ifeServiceEventCallbackList = null;
        if ( inventoryAdjstEventList != null )
        {
            inventoryAdjstEventList.kill();
        }
        inventoryAdjstEventList = null;
        if ( serviceDiscoveryEventList != null )
        {
           serviceDiscoveryEventList.kill(); 
        }
        serviceDiscoveryEventList = null;
        if ( componentActivationList != null )
        {
           componentActivationList.kill();
        }
        componentActivationList = null;
        if ( liveTextNewsUpdateEventList != null )
        {
           liveTextNewsUpdateEventList.kill();
        }
        liveTextNewsUpdateEventList = null;
        if ( shoppingUpdateEventList != null )
        {
           shoppingUpdateEventList.kill();
        }
        shoppingUpdateEventList = null;
        if ( stationListingList != null )
        {
           stationListingList.kill();
        }
        stationListingList = null;
        if ( connectingGateEventList != null )
        {
           connectingGateEventList.kill();
        }
        connectingGateEventList = null;
        if ( exConnectEventList != null )
        {
           exConnectEventList.kill();
        }
        exConnectEventList = null;
        if ( epgEventList != null )
        {
           epgEventList.kill();
        }
        epgEventList = null;
        if ( surveyEventList != null )
        {
           surveyEventList.kill();
        }
        surveyEventList = null;
        // The event manager gets its own teardown and is dropped. Without it, the binder's
        // fallback paths would be used on a later bind off the seatback.
        if ( eventManager != null )
        {
           eventManager.onDestroy();
           eventManager = null;
        }
        Log.v( "IfeService", "Thread count: " + Thread.activeCount());
    }
    
    //================================================================================
    // Member Methods
    public static void refuseAccess( String packageName )
    {
       Log.e( "IfeService", "aidl call refused for " + packageName );
    }

    /**
     * The static accessors return the shared lists, which are null before the first onBind and
     * after onDestroy, so callers must handle null.
     */
    public static ComponentActivationCallbackList getComponentActivationCallbackList() {
        return IfeService.componentActivationList;
    }
    
    public static InventoryAdjustCallbackList getInventoryAdjstCallbackList() {
        return IfeService.inventoryAdjstEventList;
    }
    
    public static ServiceDiscoveryCallbackList getServiceDiscoveryEventCallbackList() {
        return IfeService.serviceDiscoveryEventList;
    }
    
    public static StationListingCallbackList getStationListingCallbackList() {
       return IfeService.stationListingList;
    }
    
    public static ConnectingGateCallbackList getConnectingGateEventCallbackList() {
       return IfeService.connectingGateEventList;
    }
    
    public static SystemServiceCallbackList getSystemServiceCallbackList() {
        return IfeService.systemServiceEventList;
     }
    
    public static SurveyCallbackList getSurveyEventCallbackList() {
        return IfeService.surveyEventList;
     }
    
    public static GenericCallbackList getLiveTextNewsUpdateEventCallbackList() {
        return IfeService.liveTextNewsUpdateEventList;
     }
    
    public static GenericCallbackList getShoppingUpdateEventCallbackList() {
        return IfeService.shoppingUpdateEventList;
     }

    public static GenericCallbackList getCrewOrderEventCallbackList() {
      return IfeService.crewOrderEventList;
    }

    public static GenericCallbackList getExConnectEventCallbackList() {
       return IfeService.exConnectEventList;
    }

    public static GenericCallbackList getEPGEventCallbackList() {
       return IfeService.epgEventList;
    }

    public static IfeServiceCallbackList getIfeServiceEventCallbackList()
    {
          return ifeServiceEventCallbackList;
    }

    public static PacInternalEventCallbackList getPacInternalEventCallbackList()
    {
        return pacInternalEventList;
    }


    /**
     * Static and given the service explicitly, because the binder stub calls it with
     * IfeService.this. It posts message 4003 with refId in arg1.
     */
    public static void sendMultiPlayerMessage( IfeService service, int refId )
    {
		Message m = new Message();
		m.what = 4003;
		m.arg1 = refId;
		Log.v( "IfeService", "mMultiPlayerThreadHandler: " + service.multiPlayerThreadHandler);
		// The handler is re-read only when the player thread exists. With no handler the message
		// is dropped silently.
		if( service.multiPlayerThreadHandler == null )
		{
			if( service.mediaPlayerThread != null )
				service.multiPlayerThreadHandler = service.mediaPlayerThread.handler;
		}
		if( service.multiPlayerThreadHandler != null )
		{
	      service.multiPlayerThreadHandler.sendMessage( m );
		}
    }
}
