/*
 * Keeps the seat's favorites in an in-memory list, reports every change through a request thread,
 * and applies changes that arrive as remote sync bundles. The constructor starts that thread,
 * binds a Handler to the creating thread and subscribes to the notification manager. Each mutating
 * method ends by sending the whole list, serialized to JSON, through sendEventUpdate. Incoming
 * remote bundles are applied with the same add and remove methods and then reported to the seat
 * listener on the Handler thread. The list can be saved to and restored from a private JSON file;
 * onStop stops the thread and drops the context.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncNotificationManager;
import aero.panasonic.inflight.services.utils.FileUtil;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class keeps Favorites list data in memory and communicates
 * the synchronization process to seat level. This may also be referred to as the *local* Controller
 * (i.e. On the Seat Device).
 */
public final class LocalFavoritesSyncController extends FavoritesSyncController {

    /**
     * Set to null by onStop; every mutating method checks it, so changes made after onStop update
     * only the local list.
     */
    public FavoritesRemoteSyncController.RequestHandlerThread requestThread;
    /**
     * Handler on the thread that built this controller; FavoritesUpdateNotifier is posted here so
     * the seat listener runs on that thread.
     */
    public Handler handler2;

    public ArrayList items;

    public Context context2;

    public static final int RESULT_OK = 0;

    public FavoritesListV1.SeatFavoritesListUpdateListener seatListener;

    public LocalFavoritesSyncController(Context context) {
        // The application context is kept rather than the caller's context; saveToDisk and
        // restoreFromDisk use it until onStop clears it.
        this.context2 = context.getApplicationContext();
        int hash = this.hashCode();
        items = new ArrayList();
        if (Thread.currentThread().getId() != -1) {
            // new Handler() binds to the current thread's Looper, so the constructor has to run on
            // a thread that has one.
            handler2 = new Handler();
            long threadId = Thread.currentThread().getId();
        }
        requestThread = new FavoritesRemoteSyncController.RequestHandlerThread(context2);
        requestThread.start();
        // The hash code is the key this controller subscribes under.
        FavoritesSyncNotificationManager.getInstance().subscribe(hash, this);

    }

    @Override
    public final void onRemoteMessageReceived(Bundle b) {
        Log.v("c", "onRemoteMessageReceived : "+ b);
        try {
            // A bundle without an operation makes the switch throw NullPointerException, which the
            // final catch logs.
            RemoteSyncIntentExtras operation = (RemoteSyncIntentExtras) b.getSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName());
            String jsonListString = b.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName());
            JSONArray itemList = new JSONArray(jsonListString);
            ArrayList fItems = jsonToList(itemList);
            Log.v("c", "onRemoteMessageReceived : "+operation);
            switch (operation) {
                case REQUEST_ADD_ALL:
                case REQUEST_ADD:
                    Log.v("c", "addItems : "+fItems);
                    // add and removeItems each send their own list updates to the request thread,
                    // so a remote remove of three items sends three updates.
                    add(fItems);
                    break;

                case REQUEST_REMOVE_ALL:
                case REQUEST_REMOVE:
                    removeItems(fItems);
                    break;
            }

            // Without a Handler the list is still updated, but the seat listener is not told.
            if (handler2 == null) {
                return;
            }

            if (seatListener != null) {
                Log.v("c","Posting Remote FavoritesList Update event: operation: "+operation+" , "+fItems);
                // The notifier receives the parsed items, not the whole list, so the listener sees
                // only what changed.
                FavoritesUpdateNotifier runnable = new FavoritesUpdateNotifier();
                runnable.controller = this;
                runnable.operation=operation;
                runnable.items =fItems;
                handler2.post(runnable);
            }

        } catch (JSONException e) {
            try {
                Log.e("c", "Exception occurred while adding items: " + e.getMessage());
            }catch (Exception e3) {
                Log.e("c", e3.getMessage());
            }
        }catch (Exception e2) {
            Log.e("c", e2.getMessage());
        }
    }


    /**
     * Items already in the list are skipped; one update is sent for the whole batch, and the
     * result is always RESULT_OK.
     */
    @Override
    public final int add(List items) {
        for(FavoriteItem favItem: (List<FavoriteItem>) items) {
            if(!this.items.contains(favItem)) {
                this.items.add(favItem);
            }
        }
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }

        return RESULT_OK;
    }

    @Override
    public final boolean add(FavoriteItem item) {
        // A duplicate returns false before any update is sent, so no-op adds cause no traffic.
        if(!items.contains(item)) {
            items.add(item);
        }else {
            return false;
        }
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
        return true;
    }


    /**
     * Keeps the caller's list object itself as the backing list; later changes through either
     * reference affect both.
     */
    @Override
    public final void populateFavorites(ArrayList items) {
        this.items = items;
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
    }

    /**
     * Calls remove once per item, so each removal sends its own update, even for items that are
     * not present.
     */
    public final void removeItems(ArrayList items) {
        Log.v("c", "removeItems : "+items);
        for(FavoriteItem item : (List<FavoriteItem>) items) {
            remove(item);
        }
    }

    @Override
    public final boolean remove(FavoriteItem item) {
        // Matching uses FavoriteItem.equals; the update is sent whether or not anything was
        // removed.
        boolean removed = this.items.remove(item);
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
        return removed;
    }

    @Override
    public final void remove(int index) {
        // An index out of range throws IndexOutOfBoundsException before any update is sent.
        items.remove(index);
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
    }


    @Override
    public final String toSerializedData(List items) {
        // Serializes the given list, not this.items, into a JSON array string.
        JSONArray aList = new JSONArray();
        for(FavoriteItem eItem: (List<FavoriteItem>) items) {
            aList.put(eItem.toJson());
        }
        return aList.toString();
    }

    @Override
    public final JSONArray toSerializedData() {
        JSONArray json = new JSONArray();
        for(FavoriteItem item : (List<FavoriteItem>) items) {
            json.put(item.toJson());
        }
        return json;
    }

    @Override
    public final String toSerializedData(FavoriteItem item) {
        JSONArray json = new JSONArray();
        json.put(item.toJson());
        return json.toString();
    }

    @Override
    public final boolean remove(String mediaUri) {
        // Builds a throwaway item from the URI so that removal relies on FavoriteItem.equals
        // matching by URI.
        FavoriteItem item = new FavoriteItem(mediaUri);
        boolean removed = this.items.remove(item);
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
        return removed;
    }

    @Override
    public final void clear() {
        this.items.clear();
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }

    }

    /**
     * Stops the request thread if onStop was never called.
     */
    @Override
    public final void finalize() throws Throwable {
        this.onStop();
        super.finalize();
    }

    @Override
    public final void onStop() {
        Log.v("c", "onStop()");
        // The thread is quit, cleaned up and then set to null, so the mutators' null checks skip
        // it from now on.
        if(requestThread!=null) {
            requestThread.quit();
            requestThread.cleanup();
            requestThread = null;
        }
        // After this, saveToDisk and restoreFromDisk would fail on the null context, so call them
        // before onStop.
        context2 = null;
    }

    @Override
    public final void setRemoteFavoritesListUpdateListener(FavoritesListV1.RemoteFavoritesListUpdateListener listener) {
        // do nothing for local sync controller.
    }

    @Override
    public final List getItems() { return this.items; }

    @Override
    public final ArrayList getItemsByContentType(String contentType){
        ArrayList toBeReturned = new ArrayList();

        for(FavoriteItem item : (List<FavoriteItem>) items) {
            // Matching ignores case; a null content type on an item would throw here.
            if(item.getContentType().equalsIgnoreCase(contentType)) {
                toBeReturned.add(item);
            }
        }
        return toBeReturned;
    }

    @Override
    public final void populateFavoritesFromJson(JSONArray jsonArray) {
        // Replaces the list with the decoded items, dropping earlier entries, then sends the new
        // list.
        items = jsonToList(jsonArray);
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
    }

    @Override
    public final void setSeatFavoritesListUpdateListener(FavoritesListV1.SeatFavoritesListUpdateListener listener) {
        this.seatListener = listener;
    }

    @Override
    public final String toString() {
        String str = "";
        for(FavoriteItem item: (List<FavoriteItem>) items) {
            str = str + item.getMediaUri()+"\n";
        }

        return str;
    }


    @Override
    public final void saveToDisk() {
        OutputStream fo = null;
        try {
            // MODE_PRIVATE overwrites any earlier file; the same name is read back by
            // restoreFromDisk.
            fo = context2.openFileOutput("PACFavortiesList.json", Context.MODE_PRIVATE);
            String jo2 = this.toSerializedData().toString();
            try {
                fo.write(jo2.getBytes());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            // Write errors are only logged; the caller gets no sign that the save failed.
            android.util.Log.e( "c",e.getMessage());
        } catch (IOException e) {
            android.util.Log.e( "c",e.getMessage());
        }


    }

    @Override
    public final boolean restoreFromDisk() {
        FileInputStream in;
        JSONArray itemList;
        Log.v("c", "restoreFromDisk: "+ context2);
        try {
            in = context2.openFileInput("PACFavortiesList.json");
            // The whole file is read as one JSON array and replaces the in-memory list.
            itemList = new JSONArray(FileUtil.inputStreamToString(in));
            items = jsonToList(itemList);
            if(requestThread!=null) {
                requestThread.sendEventUpdate(this.toSerializedData().toString());
            }
        } catch (FileNotFoundException e) {
            android.util.Log.w( "c","FileNotFoundException: Favorites List file was not found on disk." +
                            "Verify the Favorites List was saved previously" +
                            " through a successful call to FavoritesListV1.saveToDisk(Context)");
            // A missing file still sends the current list, so the request thread gets a state, and
            // the method returns false.
            if(requestThread!=null) {
                requestThread.sendEventUpdate(this.toSerializedData().toString());
            }
            return false;
        } catch (JSONException e) {
            // Bad JSON leaves the list unchanged, sends no update and returns false.
            android.util.Log.e( "c", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public final void restoreFromDisk(ArrayList items) {
        this.items = items;
        if(requestThread!=null) {
            requestThread.sendEventUpdate(this.toSerializedData().toString());
        }
    }

}
