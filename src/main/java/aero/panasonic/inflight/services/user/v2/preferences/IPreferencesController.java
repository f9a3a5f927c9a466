/*
 * Declares what a preferences controller offers: reading the local and remote preference items,
 * synchronizing through a listener and a conflict strategy, resolving conflicts, reading the genre
 * reference lists, and setting single preference values. Preferences forwards its public calls to
 * a PreferencesController under these same method names.
 */
package aero.panasonic.inflight.services.user.v2.preferences;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.List;
import java.util.Map;

interface IPreferencesController {

    public PreferenceItem getPreferences();

    /**
     * Takes a conflict's raw JSON string and returns the remote side's preferences for it;
     * PreferencesConflictItem passes the whole conflict JSON it stored.
     */
    public PreferenceItem getRemotePreferences(String conflictJsonItem);

    public void synchronize();

    public void setSyncListener(Sync.SyncListener syncListener);

    public void setConflictStrategy(ConflictStrategy strategy);

    public void resolveConflict(ConflictItem conflictItem, ConflictResolution confictResolution);

    public List<String> getAlbumGenreReferenceList();

    public List<String> getMovieGenreReferenceList();

    public List<String> getTvSeriesGenreReferenceList();

    public void setInteractiveTheme(String theme);

    public void setInteractiveBrightness(Integer brightness);

    public void setLanguage(String language);

    public void setSubtitleLanguage(String subtitle);

    public void setSoundtrackLanguage(String soundtrack);

    public void setGenres(Map<String, List<String>> genreList);

    public void setParentalControlRating(String rating);

    /**
     * Stores an arbitrary key and value; Preferences rejects a null key before the call gets here.
     */
    public void setField(String keyname, Object object);

}
