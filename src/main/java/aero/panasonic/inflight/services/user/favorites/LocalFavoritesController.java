/*
 * Keeps favorites in an in-memory list and saves them as a JSON array in an app-private file. Add
 * and remove calls change the items list directly. saveToDisk writes that list through
 * toSerializedData. restoreFromDisk and populateFavoritesFromJson replace the whole list through
 * jsonToList instead of merging into it. Both items and context are public fields that must be set
 * before use, and onStop, which finalize also calls, clears context.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.FileUtil;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class LocalFavoritesController extends FavoritesBaseController {
    public Context context;
    public ArrayList items;

    @Override
    public final boolean add(FavoriteItem item) {
        // contains relies on FavoriteItem equality, so a duplicate is refused and the method
        // reports false.
        if (!this.items.contains(item)) {
            this.items.add(item);
            return true;
        }
        return false;
    }

    @Override
    public final int add(final List favoriteItems) {
        // Counts only items that were really added; adding [a, b, a] to an empty list returns 2.
        int i = 0;
        Iterator iterator = favoriteItems.iterator();
        while (iterator.hasNext()) {
            if (this.add((FavoriteItem) iterator.next())) {
                i++;
            }
        }
        return i;
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final void finalize() throws Throwable {
        this.onStop();
        super.finalize();
    }

    @Override
    public final List getItems() {
        // Returns the live list rather than a copy, so a caller's changes alter this controller's
        // state.
        return this.items;
    }

    @Override
    public final ArrayList getItemsByContentType(final String s) {
        final List list = new ArrayList();
        for (Object o : this.items) {
            // Matching ignores case, so "Movie" and "movie" select the same items.
            if (((FavoriteItem) o).getContentType().equalsIgnoreCase(s)) {
                list.add(o);
            }
        }
        return (ArrayList) list;
    }

    @Override
    public final ArrayList jsonToList(final JSONArray jsonArray) {
        final ArrayList list = new ArrayList();
        // On a JSONException the entries parsed so far are kept; if entry 1 of three is not an
        // object, the result holds only entry 0.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new FavoriteItem(jsonArray.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            Log.e("j", e.getMessage());
            return list;
        }
    }

    @Override
    public final void onStop() {
        aero.panasonic.inflight.services.utils.Log.v("j", "onStop()");
        // After this, saveToDisk and restoreFromDisk cannot run until context is assigned again.
        this.context = null;
    }

    @Override
    public final void populateFavoritesFromJson(final JSONArray array) {
        this.items = this.jsonToList(array);
    }

    @Override
    public final boolean remove(final FavoriteItem item) {
        return this.items.remove(item);
    }

    @Override
    public final boolean remove(final String itemId) {
        // Builds a probe item from the id, and removal succeeds only when the probe equals a
        // stored item.
        return this.items.remove(new FavoriteItem(itemId));
    }

    @Override
    public final void remove(final int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        this.items.remove(index);
    }

    @Override
    public final boolean restoreFromDisk() {
        aero.panasonic.inflight.services.utils.Log.v("j", new StringBuilder().append("restoreFromDisk: ").append(this.context).toString());
        try {
            // jsonToList handles its own JSONException, so the catch below only sees a file whose
            // whole content does not parse as an array; on any failure items stays unchanged and
            // false is returned.
            this.items = this.jsonToList(new JSONArray(FileUtil.inputStreamToString(this.context.openFileInput("PACFavortiesList.json"))));
            return true;
        } catch (FileNotFoundException ex) {
            Log.w("j", "FileNotFoundException: Favorites List file was not found on disk.Verify the Favorites List was saved previously through a successful call to FavoritesListV1.saveToDisk(Context)");
        } catch (JSONException ex2) {
            Log.e("j", ex2.getMessage());
        }
        return false;
    }

    @Override
    public final void saveToDisk() {
        try {
            // MODE_PRIVATE replaces any earlier file content, so each save writes a full snapshot.
            final OutputStream openFileOutput = this.context.openFileOutput("PACFavortiesList.json", Context.MODE_PRIVATE);
            try {
                openFileOutput.write(this.toSerializedData().toString().getBytes());
            } finally {
                // The stream is closed even when write throws; an IOException from close reaches
                // the catch below.
                openFileOutput.close();
            }
        } catch (FileNotFoundException ex) {
            Log.e("j", ex.getMessage());
        } catch (IOException ex2) {
            Log.e("j", ex2.getMessage());
        }
    }

    /**
     * The local list has no remote or seat source, so both listener setters accept the call and
     * store nothing.
     */
    @Override
    public final void setRemoteFavoritesListUpdateListener(final FavoritesListV1.RemoteFavoritesListUpdateListener remoteFavoritesListUpdateListener) {
    }

    @Override
    public final void setSeatFavoritesListUpdateListener(final FavoritesListV1.SeatFavoritesListUpdateListener seatFavoritesListUpdateListener) {
    }

    @Override
    public final JSONArray toSerializedData() {
        final JSONArray array = new JSONArray();
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            array.put(((FavoriteItem) iterator.next()).toJson());
        }
        return array;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            // Writes one media URI per line with a trailing newline; an empty list gives "".
            sb.append(((FavoriteItem) iterator.next()).getMediaUri() + "\n");
        }
        return sb.toString();
    }

}
