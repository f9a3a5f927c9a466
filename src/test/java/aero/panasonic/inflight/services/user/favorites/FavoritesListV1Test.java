/*
 * Round-trips one favourite through disk under Robolectric. An item with a view count and elapsed
 * time is added to a FavoritesListV1 and saved. A second instance built on the same application
 * must then read back exactly that one item with its URI and both fields intact.
 */
package aero.panasonic.inflight.services.user.favorites;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved favourite comes back with its view count and elapsed time. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesListV1Test {

    @Test
    public void aSavedFavoriteKeepsItsViewCountAndElapsedTime() {
        Application app = RuntimeEnvironment.getApplication();
        FavoriteItem item = new FavoriteItem("movie-1");
        item.viewCount = 3;
        item.elapsedTime = 1200;
        FavoritesListV1 saved = new FavoritesListV1(app);
        saved.add(item);
        saved.saveToDisk(app);

        // A fresh instance is built instead of reusing saved, so the items must come from what
        // saveToDisk wrote, not from memory.
        List<FavoriteItem> restored = new FavoritesListV1(app).getItems();
        assertEquals(1, restored.size());
        assertEquals("movie-1", restored.get(0).getMediaUri());
        assertEquals(3, restored.get(0).viewCount);
        assertEquals(1200, restored.get(0).elapsedTime);
    }
}
