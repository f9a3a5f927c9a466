/*
 * Holds a single favourite adapter and two listeners in one lazily created, process-wide manager.
 * Registering an adapter stores it and then tells the register listener. Unregistering tells the
 * listener, but only while an adapter is stored. The response listener is only stored and returned
 * here, for other code to fetch. `finalize` reports the stored adapter as unregistered and clears
 * the static instance.
 */
package aero.panasonic.inflight.services.favorite;

import aero.panasonic.inflight.services.utils.Log;

public class FavoriteAdapterManager
{
    /**
     * These fields are public, so code can replace them without going through the setters and
     * without the register listener hearing about it.
     */
    public static FavoriteAdapterManager instance       = null;
    public        IFavoriteAdapter       adapter        = null;
    public        IFavoriteAdapterRegisterListener   adapterRegisterListener   = null;
    public        IFavoriteAdapterResponseListener   adapterResponseListener   = null;

    /**
     * Synchronized on the class, so concurrent first calls create only one manager; the setters
     * and register methods are not synchronized.
     */
    public static synchronized FavoriteAdapterManager getInstance()
    {
        if(instance == null)
        {
            instance = new FavoriteAdapterManager();
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();

        // Unregister IFavoriteAdapterRegisterListener
        if ((adapterRegisterListener != null) && (adapter != null))
        {
            adapterRegisterListener.onAdapterUnregistered(adapter);
        }

        adapter = null;
        adapterRegisterListener = null;
        // After this, the next `getInstance` call creates a fresh manager with no adapter or
        // listeners.
        instance = null;
    }

    public IFavoriteAdapter getAdapter()
    {
        return adapter;
    }

    public IFavoriteAdapterResponseListener getFavoriteAdapterResponseListener()
    {
        return adapterResponseListener;
    }

    public void registerAdapter(IFavoriteAdapter adapter)
    {
        Log.d("FavoriteAdapterManager","registerAdapter");
        // The field is set before the listener runs, so `getAdapter` called from inside
        // `onAdapterRegistered` returns the new adapter. Registering again replaces the previous
        // adapter without an unregister notification.
        this.adapter = adapter;

        // Register IFavoriteAdapterRegisterListener.
        if (adapterRegisterListener != null)
        {
            adapterRegisterListener.onAdapterRegistered(adapter);
        }
    }

    /**
     * Setting the listener after an adapter is registered does not replay `onAdapterRegistered`
     * for that adapter.
     */
    public void setFavoriteAdapterRegisteredListener(IFavoriteAdapterRegisterListener adapterRegisterListener)
    {
        this.adapterRegisterListener = adapterRegisterListener;
    }

    public void setFavoriteAdapterResponseListener(IFavoriteAdapterResponseListener adapterResponseListener)
    {
        this.adapterResponseListener = adapterResponseListener;
    }

    /**
     * The listener receives the argument, not the stored adapter. The stored `adapter` field is
     * left unchanged, so `getAdapter` keeps returning it afterwards.
     */
    public void unregisterAdapter(IFavoriteAdapter adapter)
    {
        if ((this.adapter != null) && (adapterRegisterListener != null))
        {
            adapterRegisterListener.onAdapterUnregistered(adapter);
        }
    }
}
