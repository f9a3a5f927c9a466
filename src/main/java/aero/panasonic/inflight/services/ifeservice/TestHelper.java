/*
 * Keeps a registry of isUiRunningTest entries, one per refId, and reports which media type strings
 * are active among them. addListener creates or refreshes an entry and removeListener drops one.
 * updatePlayerState and updateBandwidth push new values into the entries that match a refId.
 * getMediaTypes reads InFlight() and checkCompatibility() from each entry to build its result.
 * Every method synchronizes on the TestHelper instance, so calls from different threads are
 * handled one at a time around the shared list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

class TestHelper {
    /**
     * The Constant TAG.
     */
    private static final String TAG = TestHelper.class.getName();
    // List of media players playing
    private ArrayList<isUiRunningTest> listeners = new ArrayList<>();

    protected TestHelper() {
    }

    /**
     * Adds at most one entry per refId. The scan stops at the first entry whose Constants() equals
     * refId and calls setPartNumber(1) on it; in that case the given callback and
     * getBandwidthStatus are not stored.
     */
    protected final synchronized void addListener(int refId, int getBandwidthStatus, IMediaPlayerCallback playerCallback) {
        if (listeners != null) {
            Log.v(TAG, "Listener details size: " + listeners.size());
            boolean flag = false;
            for (isUiRunningTest mediaPlayer : listeners) {
                if (mediaPlayer == null) {
                    Log.v(TAG, "Create new entry");
                    isUiRunningTest obj = new isUiRunningTest(refId, playerCallback, getBandwidthStatus);
                    if (null != listeners) {
                        listeners.add(obj);
                    }
                    flag = true;
                } else if (mediaPlayer.Constants() == refId) {
                    Log.v(TAG, "MediaPlayer Already exists");
                    mediaPlayer.setPartNumber(1);
                    flag = true;
                    break;
                }
            }
            // Reached when no entry matched, which includes an empty list, so a new entry with the
            // given refId, callback and status is appended.
            if (!flag) {
                Log.v(TAG, "Create new entry 1");
                isUiRunningTest obj = new isUiRunningTest(refId, playerCallback, getBandwidthStatus);
                if (null != listeners) {
                    listeners.add(obj);
                }
            }
            Log.v(TAG, "Listener details size: " + listeners.size());
        }
    }

    /**
     * Only the first entry whose Constants() equals refId is removed; an unknown refId leaves the
     * list unchanged.
     */
    protected final synchronized void removeListener(int refId) {
        if (listeners != null) {
            int i = 0;
            Iterator<isUiRunningTest> detailsIterator = listeners.iterator();
            // i holds the position of the element just read, so after the break it is the index to
            // remove. For refIds 5, 7, 9 and refId 7: 5 does not match and i becomes 1, then 7
            // matches and remove(1) drops it.
            while (true) {
                if (!detailsIterator.hasNext()) {
                    // No match found
                    i = -1;
                    break;
                }
                if (detailsIterator.next().Constants() == refId) {
                    // MediaPlayer found.
                    Log.v(TAG, "Remove mediaPlayer details");
                    break;
                }
                i++;
            }
            if (i >= 0) {
                // If match was found for the refId, remove the item
                listeners.remove(i);
            }
        }
    }

    protected final synchronized void updatePlayerState(int refId, int compatibilityId) {
        if (listeners != null) {
            // Every entry whose Constants() equals refId gets compatibilityId through getFileSize,
            // not only the first; the log shows the earlier value from getCrewEventsId().
            for (isUiRunningTest mediaPlayer : listeners) {
                if (mediaPlayer.Constants() == refId) {
                    Log.v(TAG, "Updating player state from: " + mediaPlayer.getCrewEventsId() + "to: " + compatibilityId);
                    mediaPlayer.getFileSize(compatibilityId);
                }
            }
        }
    }

    protected final synchronized void updateBandwidth(int refId, int getBandwidthStatus) {
        if (listeners != null) {
            // All matching entries are updated through setPartNumber; the log reads the earlier
            // value from InFlight().
            for (isUiRunningTest mediaPlayer : listeners) {
                if (mediaPlayer.Constants() == refId) {
                    Log.v(TAG, "Updating bandwidth state from: " + mediaPlayer.InFlight() + "to: " + getBandwidthStatus);
                    mediaPlayer.setPartNumber(getBandwidthStatus);
                }
            }
        }
    }

    /**
     * Returns the same list object the other methods work on, not a copy.
     */
    protected final synchronized ArrayList<isUiRunningTest> getListeners() {
        return listeners;
    }

    /**
     * An entry counts only when InFlight() is 1, and an entry whose Constants() equals refId
     * counts only when z is true. checkCompatibility() values 1 to 4 give aod, vod, tv and radio;
     * other values add nothing, and repeats are kept. Take two entries, both with InFlight() 1:
     * (refId 1, check 2) and (refId 2, check 1). With refId 2 the result is [vod] when z is false
     * and [vod, aod] when z is true.
     */
    protected final synchronized ArrayList<String> getMediaTypes(int refId, boolean z) {
        ArrayList<String> mediaTypes = new ArrayList<>();
        if (listeners != null) {
            for (isUiRunningTest mediaPlayer : listeners) {
                if (mediaPlayer != null) {
                    Log.v(TAG, "mediaplayer.getRefId(): " + mediaPlayer.Constants());
                    Log.v(TAG, "refId: " + refId);
                    Log.v(TAG, "WGC: mediaplayer.getBandwidthStatus() " + mediaPlayer.InFlight());
                    if (mediaPlayer.Constants() != refId) {
                        if (mediaPlayer.InFlight() == 1) {
                            Log.v(TAG, "Added: " + mediaPlayer.checkCompatibility());
                            if (mediaPlayer.checkCompatibility() == 1) {
                                mediaTypes.add("aod");
                            } else if (mediaPlayer.checkCompatibility() == 2) {
                                mediaTypes.add("vod");
                            } else if (mediaPlayer.checkCompatibility() == 3) {
                                mediaTypes.add("tv");
                            } else if (mediaPlayer.checkCompatibility() == 4) {
                                mediaTypes.add("radio");
                            }
                        }
                    } else if (mediaPlayer.Constants() == refId && z && mediaPlayer.InFlight() == 1) {
                        Log.v(TAG, "Added: " + mediaPlayer.checkCompatibility());
                        if (mediaPlayer.checkCompatibility() == 1) {
                            mediaTypes.add("aod");
                        } else if (mediaPlayer.checkCompatibility() == 2) {
                            mediaTypes.add("vod");
                        } else if (mediaPlayer.checkCompatibility() == 3) {
                            mediaTypes.add("tv");
                        } else if (mediaPlayer.checkCompatibility() == 4) {
                            mediaTypes.add("radio");
                        }
                    }
                }
            }
        }
        // An empty list, never null, is returned when nothing qualifies.
        return mediaTypes;
    }

}
