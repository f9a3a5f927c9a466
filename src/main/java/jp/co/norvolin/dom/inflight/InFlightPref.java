/*
 * Persists in-flight entertainment state in one SharedPreferences file. That state covers watch
 * history, favorites, per-type recommendations, generated catalog IDs for the in-flight and ground
 * catalogs, a pending favorite edit, the unpairing flag, sound and subtitle settings, and seat
 * bookmarks. Each nested class owns a key namespace built from the shared version prefix and
 * stages its writes on an Editor the caller passes in, so nothing reaches the file until the
 * caller applies or commits that editor, and several groups can be changed in one write. Reads go
 * straight to the file through sp(). Lists of records are stored as parallel per-field arrays,
 * with JSON strings for the map fields, and rebuilt index by index on read, using helpers
 * inherited from BasePref.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import aero.panasonic.inflight.services.user.v2.playlist.Playlist;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistItem;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import jp.co.norvolin.dom.enums.InFlightUnPairingManuallyEnum;
import jp.co.norvolin.dom.notifications.BasePref;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput.MediaItem;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata.Child;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.persistences.PersistentUnPairingManuallyInput;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.InputInFlightSettings;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo.MediaTypeEnum;

import org.apache.commons.lang3.NotImplementedException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflight専用SharedPreference
 */
class InFlightPref extends BasePref {
    /**
     * NOTE: Prefの保存ファイル名を変更すると、ユーザーのPrefはすべて消えてしまう。
     */
    private static final String PREF_NAME = "InFlightPref";

    /**
     * SHared Prefereceに二重登録がないように接頭辞を付ける。
     * これは将来データ構造が変わるときのユーザーデータの初期化を意味する。
     */
    private static final String PREFIX = "V100";

    /**
     * 共通のSharedPreference取得メソッド
     */
    private static SharedPreferences sp() {
        // Every group in this class reads and writes this single file, so all keys below share one
        // namespace and must stay distinct; that is what the per-group prefixes provide.
        return sp(PREF_NAME);
    }

    /**
     * 共通のEdit取得メソッド
     */
    static SharedPreferences.Editor edit() {
        // Returns a new editor on each call. The put and clear methods below only stage changes on
        // the editor they receive, and reads through sp() do not see those staged values until the
        // caller applies or commits it.
        return sp().edit();
    }

    /**
     * Rebuilds MediaItem records from the parallel arrays written by putHistory or putFavorite,
     * where index i of every array and of both decoded map lists belongs to the same item. Any gap
     * makes the whole result null rather than a partial array: a failed size check, an
     * unresolvable media type name, or a missing mediaUri at any index. Example: three stored
     * items whose second type name no longer resolves give null, not two items.
     */
    private static MediaItem[] getMediaItems(@Nullable String[] mediaTypes,
                                             @Nullable String[] contentTypes,
                                             @Nullable String[] mediaUris,
                                             @Nullable String[] parentMediaUris,
                                             @Nullable String titleMapListJson,
                                             @Nullable String subtextMapListJson,
                                             @Nullable String[] groundImageUris,
                                             @Nullable String[] inFlightImageUris,
                                             @Nullable Long[] durations,
                                             @Nullable Long[] lastUpdateds) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type List<Map<String, String>>
        // at runtime, so Gson builds string-to-string maps for each element rather than guessing
        // the element type.
        Type type = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        // Gson returns null for a null JSON string, so a missing title or subtext key arrives here
        // as a null list and is left for the size checks below to reject.
        List<Map<String, String>> titleMapList = gson.fromJson(titleMapListJson, type);
        List<Map<String, String>> subtextMapList = gson.fromJson(subtextMapListJson, type);
        // Only the eight plain arrays take part in this check; the two JSON-decoded lists are
        // checked separately below because they are lists, not arrays.
        int size = checkSameArraySizes(mediaTypes,
                contentTypes,
                mediaUris,
                parentMediaUris,
                groundImageUris,
                inFlightImageUris,
                durations,
                lastUpdateds);
        // A result of zero or less ends the read with null, so this method never returns an empty
        // array: it gives either at least one item or null.
        if (size <= 0) {
            return null;
        }
        // The decoded map lists go through their own check, which also receives the array size; a
        // result of zero or less again ends the read with null.
        if (Util.checkSameListSizesQuietly(size, titleMapList, subtextMapList) <= 0) {
            return null;
        }

        // These calls rely on positive results from both size checks meaning every source is
        // present; if that ever did not hold they would throw NullPointerException instead of
        // returning null.
        Objects.requireNonNull(mediaTypes);
        Objects.requireNonNull(contentTypes);
        Objects.requireNonNull(mediaUris);
        Objects.requireNonNull(parentMediaUris);
        Objects.requireNonNull(titleMapList);
        Objects.requireNonNull(subtextMapList);
        Objects.requireNonNull(groundImageUris);
        Objects.requireNonNull(inFlightImageUris);
        Objects.requireNonNull(durations);
        Objects.requireNonNull(lastUpdateds);
        List<MediaItem> mediaItems = new ArrayList<>(size);
        // Indexes all ten sources in step. The size checks above are what keep i in bounds for
        // every array and list.
        for (int i = 0; i < size; i++) {
            // An unresolvable type name discards the whole stored set, not just this entry.
            MediaTypeEnum mediaType = MediaTypeEnum.findByName(mediaTypes[i]);
            if (mediaType == null) {
                return null;
            }
            // mediaUri is the one per-item field required here. The other fields, including
            // contentType, images, durations and timestamps, pass to MediaItem.create as stored,
            // possibly null.
            if (mediaUris[i] == null) {
                return null;
            }
            MediaItem item = MediaItem.create(mediaType,
                    contentTypes[i],
                    mediaUris[i],
                    parentMediaUris[i],
                    titleMapList.get(i),
                    subtextMapList.get(i),
                    groundImageUris[i],
                    inFlightImageUris[i],
                    durations[i],
                    lastUpdateds[i]);
            mediaItems.add(item);
        }
        // Reached only after all size items were built, so the returned array always has exactly
        // size elements.
        return mediaItems.toArray(new MediaItem[]{});
    }

    /**
     * Stores the watch history as MediaItem records spread over one key per field, so index i
     * across all keys describes one item. putHistory and getHistory form the round trip for that
     * record form. A separate pair of mediaUri and elapsed-time arrays is written by the put
     * overloads under their own keys.
     */
    public static class WatchHistory {
        /**
         * Shadows the outer PREFIX, so every key here starts with the version prefix plus
         * .WatchHistory and cannot collide with the same field names used by MediaFavorite.
         */
        private static final String PREFIX = InFlightPref.PREFIX + ".WatchHistory";
        /**
         * Holds each item's MediaTypeEnum name, which getMediaItems turns back into the enum with
         * findByName.
         */
        private static final String KEY_MEDIA_TYPE_ARRAY = PREFIX + ".mediaTypeArray";
        /**
         * 再生中のコンテンツのcontentType。
         */
        private static final String KEY_CONTENT_TYPE_ARRAY = PREFIX + ".contentTypeArray";
        /**
         * 再生中のコンテンツのmediaUri。
         */
        private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
        /**
         * 再生中のコンテンツの親のmediaUri。
         */
        private static final String KEY_PARENT_MEDIA_URI_ARRAY = PREFIX + ".parentMediaUriArray";
        /**
         * titleMapのリストをJSON化した文字列。
         */
        private static final String KEY_TITLE_MAP_LIST_JSON = PREFIX + ".titleMapListJson";
        /**
         * subtextMapのリストをJSON化した文字列。
         */
        private static final String KEY_SUBTEXT_MAP_LIST_JSON = PREFIX + ".subtextMapListJson";
        /**
         * groundImageUriの配列。
         */
        private static final String KEY_GROUND_IMAGE_URI_ARRAY = PREFIX + ".groundImageUriArray";
        /**
         * inFlightImageUriの配列。
         */
        private static final String KEY_INFLIGHT_IMAGE_URI_ARRAY = PREFIX + ".inFlightImageUriArray";
        /**
         * コンテンツの再生時間の配列。
         */
        private static final String KEY_DURATION_ARRAY = PREFIX + ".durationArray";
        /**
         * コンテンツの最終更新時刻の配列。
         */
        private static final String KEY_LASTUPDATED_ARRAY = PREFIX + ".lastUpdated";

        /**
         * Removes every per-field key of the record form together, so no array from an older,
         * longer history is left to misalign with a later write. The older mediaUri and
         * elapsed-time keys are not touched.
         */
        public static void clearHistory(SharedPreferences.Editor editor) {
            remove(editor,
                    KEY_MEDIA_TYPE_ARRAY,
                    KEY_CONTENT_TYPE_ARRAY,
                    KEY_MEDIA_URI_ARRAY,
                    KEY_PARENT_MEDIA_URI_ARRAY,
                    KEY_TITLE_MAP_LIST_JSON,
                    KEY_SUBTEXT_MAP_LIST_JSON,
                    KEY_GROUND_IMAGE_URI_ARRAY,
                    KEY_INFLIGHT_IMAGE_URI_ARRAY,
                    KEY_DURATION_ARRAY,
                    KEY_LASTUPDATED_ARRAY);
        }

        /**
         * Splits the items into one list per field in a single pass, so index i in every stored
         * array refers to the same item; title and subtext maps are serialized to JSON because
         * they are not flat values. Passing null clears the history instead. Example: two items
         * give eight two-element arrays and two JSON arrays of two objects each. An item with a
         * null mediaType throws NullPointerException inside the loop, before anything is staged.
         */
        public static void putHistory(SharedPreferences.Editor editor,
                                      @Nullable MediaItem[] mediaItems) {
            if (mediaItems != null) {
                // The zero-length arrays only fix the element type for toArray, which then
                // allocates an array of the list's actual size.
                final String[] EMPTY_STRING_ARRAY = new String[]{};
                final Long[] EMPTY_LONG_ARRAY = new Long[]{};
                Gson gson = new Gson();

                List<String> mediaTypeList = new ArrayList<>();
                List<String> contentTypeList = new ArrayList<>();
                List<String> mediaUriList = new ArrayList<>();
                List<String> parentMediaUriList = new ArrayList<>();
                List<Map<String, String>> titleMapList = new ArrayList<>();
                List<Map<String, String>> subtextMapList = new ArrayList<>();
                List<String> groundImageUriList = new ArrayList<>();
                List<String> inFlightImageUriList = new ArrayList<>();
                List<Long> durationList = new ArrayList<>();
                List<Long> lastUpdatedList = new ArrayList<>();
                for (MediaItem mediaItem : mediaItems) {
                    mediaTypeList.add(mediaItem.mediaType.name);
                    contentTypeList.add(mediaItem.contentType);
                    mediaUriList.add(mediaItem.mediaUri);
                    parentMediaUriList.add(mediaItem.parentMediaUri);
                    titleMapList.add(mediaItem.titleMap);
                    subtextMapList.add(mediaItem.subtextMap);
                    groundImageUriList.add(mediaItem.groundImageUri);
                    inFlightImageUriList.add(mediaItem.inFlightImageUri);
                    durationList.add(mediaItem.duration);
                    lastUpdatedList.add(mediaItem.lastUpdated);
                }

                // An empty input array also reaches this call and stores empty arrays and empty
                // JSON lists. getHistory cannot return an empty array, so such a history reads
                // back as null.
                putHistory(editor,
                        mediaTypeList.toArray(EMPTY_STRING_ARRAY),
                        contentTypeList.toArray(EMPTY_STRING_ARRAY),
                        mediaUriList.toArray(EMPTY_STRING_ARRAY),
                        parentMediaUriList.toArray(EMPTY_STRING_ARRAY),
                        gson.toJson(titleMapList),
                        gson.toJson(subtextMapList),
                        groundImageUriList.toArray(EMPTY_STRING_ARRAY),
                        inFlightImageUriList.toArray(EMPTY_STRING_ARRAY),
                        durationList.toArray(EMPTY_LONG_ARRAY),
                        lastUpdatedList.toArray(EMPTY_LONG_ARRAY));
            } else {
                clearHistory(editor);
            }
        }

        /**
         * Stages each field under its own key and never compares lengths, so only the public
         * overload, which fills every list from the same items, guarantees arrays that getHistory
         * can read back.
         */
        private static void putHistory(SharedPreferences.Editor editor,
                                       @Nullable String[] mediaTypes,
                                       @Nullable String[] contentTypes,
                                       @Nullable String[] mediaUris,
                                       @Nullable String[] parentMediaUris,
                                       @Nullable String titleMapListJson,
                                       @Nullable String subtextMapListJson,
                                       @Nullable String[] groundImageUris,
                                       @Nullable String[] inFlightImageUris,
                                       @Nullable Long[] durations,
                                       @Nullable Long[] lastUpdateds) {
            putOrRemove(editor, KEY_MEDIA_TYPE_ARRAY, mediaTypes);
            putOrRemove(editor, KEY_CONTENT_TYPE_ARRAY, contentTypes);
            putOrRemove(editor, KEY_MEDIA_URI_ARRAY, mediaUris);
            putOrRemove(editor, KEY_PARENT_MEDIA_URI_ARRAY, parentMediaUris);
            putOrRemove(editor, KEY_TITLE_MAP_LIST_JSON, titleMapListJson);
            putOrRemove(editor, KEY_SUBTEXT_MAP_LIST_JSON, subtextMapListJson);
            putOrRemove(editor, KEY_GROUND_IMAGE_URI_ARRAY, groundImageUris);
            putOrRemove(editor, KEY_INFLIGHT_IMAGE_URI_ARRAY, inFlightImageUris);
            putOrRemove(editor, KEY_DURATION_ARRAY, durations);
            putOrRemove(editor, KEY_LASTUPDATED_ARRAY, lastUpdateds);
        }

        /**
         * Re-reads all ten keys from the file on every call, so the result reflects only changes
         * that have been applied or committed, not ones still pending on an editor.
         */
        public static @Nullable
        MediaItem[] getHistory() {
            return getMediaItems(getStringArray(sp(), KEY_MEDIA_TYPE_ARRAY),
                    getStringArray(sp(), KEY_CONTENT_TYPE_ARRAY),
                    getStringArray(sp(), KEY_MEDIA_URI_ARRAY),
                    getStringArray(sp(), KEY_PARENT_MEDIA_URI_ARRAY),
                    getString(sp(), KEY_TITLE_MAP_LIST_JSON),
                    getString(sp(), KEY_SUBTEXT_MAP_LIST_JSON),
                    getStringArray(sp(), KEY_GROUND_IMAGE_URI_ARRAY),
                    getStringArray(sp(), KEY_INFLIGHT_IMAGE_URI_ARRAY),
                    getLongArray(sp(), KEY_DURATION_ARRAY),
                    getLongArray(sp(), KEY_LASTUPDATED_ARRAY));
        }

        /**
         * Reduces a playlist to its items' mediaUris and elapsed times, in playlist order, and
         * stores them under the older key pair. A null playlist returns at once and leaves storage
         * unchanged rather than clearing it.
         */
        @Deprecated
        public static void put(SharedPreferences.Editor editor,
                               @Nullable final Playlist playlist) {
            if (playlist == null) {
                return;
            }
            List<String> mediaUriList = new ArrayList<>();
            List<Long> elapsedTimeList = new ArrayList<>();
            for (PlaylistItem item : playlist.getItems()) {
                mediaUriList.add(item.getMediaUri());
                // Cast to long so the value can be boxed into the Long list that becomes the
                // stored array.
                elapsedTimeList.add((long) item.getElapsedTime());
            }
            String[] EMPTY_STRING_ARRAY = new String[]{};
            Long[] EMPTY_LONG_ARRAY = new Long[]{};
            put(editor, mediaUriList.toArray(EMPTY_STRING_ARRAY), elapsedTimeList.toArray(EMPTY_LONG_ARRAY));
        }

        /**
         * Stages the two arrays independently under the older keys; their lengths are not compared
         * here.
         */
        public static void put(SharedPreferences.Editor editor,
                               @Nullable String[] mediaUris,
                               @Nullable Long[] elapsedTimes) {
            putOrRemove(editor, KEY_MEDIA_URI, mediaUris);
            putOrRemove(editor, KEY_ELAPSED_TIME, elapsedTimes);
        }

        /**
         * These keys are separate from the record-form keys, so clearHistory leaves whatever is
         * stored under them in place.
         */
        private static final String KEY_MEDIA_URI = PREFIX + ".mediaUri";
        private static final String KEY_ELAPSED_TIME = PREFIX + ".elapsedTime";

        public static List<MediaHistoryVo> get() {
            // NOTE: NOT IMPLEMENTED YET.
            throw new NotImplementedException("");
        }
    }

    /**
     * Keeps one latched value recording how the last unpairing happened, stored as the enum's
     * integer identifier.
     */
    public static class UnPairingAction {
        private static final String PREFIX = InFlightPref.PREFIX + ".PendingAction";
        /**
         * 手動操作か否かラッチする。
         * ユーザーのアクションで手動に切断したか否かの動作。
         */
        private static final String KEY_UNPAIRING_MANUALLY = PREFIX + "unPairingManually";

        public static void clear(SharedPreferences.Editor editor) {
            InFlightPref.remove(editor, KEY_UNPAIRING_MANUALLY);
        }

        /**
         * Stores the identifier rather than the enum itself, so identifiers must stay stable
         * across releases for stored values to be read back. A null argument throws
         * NullPointerException.
         */
        public static void putUnPairingManually(SharedPreferences.Editor editor,
                                                InFlightUnPairingManuallyEnum unPairingManually) {
            editor.putInt(KEY_UNPAIRING_MANUALLY, unPairingManually.identifier);
        }

        public static @Nullable
        PersistentUnPairingManuallyInput get() {
            // The stored identifier, or whatever getInteger yields when the key is absent, goes
            // straight to createForLoad, which produces the nullable result.
            return PersistentUnPairingManuallyInput.createForLoad(getInteger(sp(), KEY_UNPAIRING_MANUALLY));
        }
    }

    /**
     * Holds a single pending favorite edit: the media URIs it applies to, the favorite flag for
     * them, and the time the edit was saved.
     */
    public static class TempFavorite {
        private static final String PREFIX = InFlightPref.PREFIX + ".TempFavorite";
        /**
         * お気に入りのID。
         */
        private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
        /**
         * お気に入り登録の編集済みフラグ。
         */
        private static final String KEY_IS_FAVORITE = PREFIX + ".isFavorite";
        /**
         * お気に入り一時保存したときの日時。
         */
        private static final String KEY_LAST_UPDATE_TIME_MILLIS = PREFIX + ".lastUpdateTime";

        /**
         * Removes all three keys on one editor, so the URIs, flag and time disappear in the same
         * apply.
         */
        public static void clear(SharedPreferences.Editor editor) {
            InFlightPref.remove(editor,
                    KEY_MEDIA_URI_ARRAY,
                    KEY_IS_FAVORITE,
                    KEY_LAST_UPDATE_TIME_MILLIS);
        }

        /**
         * The URI array and the flag may be null and are passed to putOrRemove as given. The time
         * is a primitive and cannot be passed as null, so dropping it needs clear.
         */
        public static void putTempFavorite(SharedPreferences.Editor editor,
                                           @Nullable final String[] operationMediaUriArray,
                                           @Nullable final Boolean isFavorite,
                                           long lastUpdateTime) {
            putOrRemove(editor, KEY_MEDIA_URI_ARRAY, operationMediaUriArray);
            putOrRemove(editor, KEY_IS_FAVORITE, isFavorite);
            putOrRemove(editor, KEY_LAST_UPDATE_TIME_MILLIS, lastUpdateTime);
        }

        /**
         * Builds a snapshot even when nothing is stored. A missing flag reads as false and a
         * missing time as 0, so only the URI array can be null in the result. Example: right after
         * clear(), the result holds a null array, false and 0.
         */
        public static @Nullable
        PersistentInFlightInput.TempFavorite getTempFavorite() {
            String[] mediaUriArray = getStringArray(sp(), KEY_MEDIA_URI_ARRAY);

            // NOTE: not need null check
            boolean isFavorite = getBoolean(sp(), KEY_IS_FAVORITE, false);
            Long lastUpdateTime = getLong(sp(), KEY_LAST_UPDATE_TIME_MILLIS);
            return new PersistentInFlightInput.TempFavorite(mediaUriArray,
                    isFavorite,
                    lastUpdateTime != null ? lastUpdateTime : 0L);
        }
    }

    /**
     * Keeps recommended media URIs for each catalog type, each with its own last-modified time.
     * The three sibling groups share one structure and differ only in key namespace, and get
     * gathers all six values into one object.
     */
    public static class MediaRecommendation {
        private static final String PREFIX = InFlightPref.PREFIX + ".MediaRecommendation";

        /**
         * Clears the three types on the same editor, so a single apply removes all six keys.
         */
        public static void clear(SharedPreferences.Editor editor) {
            Movie.clear(editor);
            Video.clear(editor);
            Audio.clear(editor);
        }

        public static PersistentInFlightRecommendation get() {
            // Each getter reads the file separately, and missing values pass through as null to
            // the PersistentInFlightRecommendation constructor.
            return new PersistentInFlightRecommendation(Movie.getMediaUris(), Movie.getLastModified(),
                    Video.getMediaUris(), Video.getLastModified(),
                    Audio.getMediaUris(), Audio.getLastModified());
        }

        /**
         * Movie recommendations live under .MediaRecommendation.Movie, so they never collide with
         * the Video and Audio keys that use the same field names.
         */
        public static class Movie {
            private static final String PREFIX = MediaRecommendation.PREFIX + ".Movie";
            private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";

            public static void clear(SharedPreferences.Editor editor) {
                remove(editor, KEY_MEDIA_URI_ARRAY, KEY_LAST_MODIFIED);
            }

            /**
             * lastModified is a primitive and cannot be passed as null, so clear is the way to
             * drop it along with the URIs.
             */
            public static void put(SharedPreferences.Editor editor,
                                   @Nullable String[] mediaUris,
                                   long lastModified) {
                putOrRemove(editor, KEY_MEDIA_URI_ARRAY, mediaUris);
                putOrRemove(editor, KEY_LAST_MODIFIED, lastModified);
            }

            public static @Nullable
            String[] getMediaUris() {
                return getStringArray(sp(), KEY_MEDIA_URI_ARRAY);
            }

            public static @Nullable
            Long getLastModified() {
                return getLong(sp(), KEY_LAST_MODIFIED);
            }
        }

        /**
         * Same layout as Movie under the .Video namespace.
         */
        public static class Video {
            private static final String PREFIX = MediaRecommendation.PREFIX + ".Video";
            private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";

            public static void clear(SharedPreferences.Editor editor) {
                remove(editor, KEY_MEDIA_URI_ARRAY, KEY_LAST_MODIFIED);
            }

            public static void put(SharedPreferences.Editor editor,
                                   @Nullable String[] mediaUris,
                                   long lastModified) {
                putOrRemove(editor, KEY_MEDIA_URI_ARRAY, mediaUris);
                putOrRemove(editor, KEY_LAST_MODIFIED, lastModified);
            }

            public static @Nullable
            String[] getMediaUris() {
                return getStringArray(sp(), KEY_MEDIA_URI_ARRAY);
            }

            public static @Nullable
            Long getLastModified() {
                return getLong(sp(), KEY_LAST_MODIFIED);
            }
        }

        /**
         * Same layout as Movie under the .Audio namespace.
         */
        public static class Audio {
            private static final String PREFIX = MediaRecommendation.PREFIX + ".Audio";
            private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";

            public static void clear(SharedPreferences.Editor editor) {
                remove(editor, KEY_MEDIA_URI_ARRAY, KEY_LAST_MODIFIED);
            }

            public static void put(SharedPreferences.Editor editor,
                                   @Nullable String[] mediaUris,
                                   long lastModified) {
                putOrRemove(editor, KEY_MEDIA_URI_ARRAY, mediaUris);
                putOrRemove(editor, KEY_LAST_MODIFIED, lastModified);
            }

            public static @Nullable
            String[] getMediaUris() {
                return getStringArray(sp(), KEY_MEDIA_URI_ARRAY);
            }

            public static @Nullable
            Long getLastModified() {
                return getLong(sp(), KEY_LAST_MODIFIED);
            }
        }
    }

    /**
     * Caches generated IDs, each with its last-modified time, for the category, movie, video and
     * audio catalogs of the in-flight service, plus a map of child entries keyed by parent
     * mediaUri. getMetadata combines all of them through createOrNull into one
     * PersistentInFlightMetadata, and clear drops them together.
     */
    public static class MediaInFlight {
        private static final String PREFIX = InFlightPref.PREFIX + ".MediaInFlight";
        /**
         * カテゴリーから派生するID。
         */
        private static final String KEY_GENERATED_CATEGORY_ID = PREFIX + ".generatedCategoryId";
        /**
         * {@link #KEY_GENERATED_CATEGORY_ID}の最終更新日時。
         */
        private static final String KEY_CATEGORY_LAST_MODIFIED = PREFIX + ".categoryLastModified";
        /**
         * 映画マスターから派生するID。
         */
        private static final String KEY_GENERATED_MOVIE_ID = PREFIX + ".generatedMovieId";
        /**
         * {@link #KEY_GENERATED_MOVIE_ID}の最終更新日時。
         */
        private static final String KEY_MOVIE_LAST_MODIFIED = PREFIX + ".movieLastModified";
        /**
         * ビデオマスターから派生するID。
         */
        private static final String KEY_GENERATED_VIDEO_ID = PREFIX + ".generatedVideoId";
        /**
         * {@link #KEY_GENERATED_VIDEO_ID}の最終更新日時。
         */
        private static final String KEY_VIDEO_LAST_MODIFIED = PREFIX + ".videoLastModified";
        /**
         * オーディオマスターから派生するID。
         */
        private static final String KEY_GENERATED_AUDIO_ID = PREFIX + ".generatedAudioId";
        /**
         * {@link #KEY_GENERATED_AUDIO_ID}の最終更新日時。
         */
        private static final String KEY_AUDIO_LAST_MODIFIED = PREFIX + ".audioLastModified";

        /**
         * 子の親mediaUriの配列。
         */
        private static final String KEY_CHILD_PARENT_MEDIA_URI_ARRAY = PREFIX + ".childParentMediaUriArray";
        /**
         * 子のmediaTypeの配列。
         */
        private static final String KEY_CHILD_MEDIA_TYPE_ARRAY = PREFIX + ".childMediaTypeArray";
        /**
         * 子のgeneratedIdの配列。
         */
        private static final String KEY_CHILD_GENERATED_ID_ARRAY = PREFIX + ".childGeneratedIdArray";
        /**
         * 子のlastModifiedの配列。
         */
        private static final String KEY_CHILD_LAST_MODIFIED_ARRAY = PREFIX + ".childLastModifiedArray";

        public static void clear(SharedPreferences.Editor editor) {
            remove(editor,
                    KEY_GENERATED_CATEGORY_ID,
                    KEY_CATEGORY_LAST_MODIFIED,
                    KEY_GENERATED_MOVIE_ID,
                    KEY_MOVIE_LAST_MODIFIED,
                    KEY_GENERATED_VIDEO_ID,
                    KEY_VIDEO_LAST_MODIFIED,
                    KEY_GENERATED_AUDIO_ID,
                    KEY_AUDIO_LAST_MODIFIED,
                    KEY_CHILD_PARENT_MEDIA_URI_ARRAY,
                    KEY_CHILD_MEDIA_TYPE_ARRAY,
                    KEY_CHILD_GENERATED_ID_ARRAY,
                    KEY_CHILD_LAST_MODIFIED_ARRAY);
        }

        /**
         * Missing IDs and times are passed as null, so createOrNull alone decides whether a
         * partial set still yields metadata. The child map is read in the same call through
         * getChild.
         */
        public static @Nullable PersistentInFlightMetadata getMetadata() {
            SharedPreferences sp = sp();
            // NOTE: not need null check
            String categoryId = getString(sp, KEY_GENERATED_CATEGORY_ID);
            Long categoryLastModifiedMillis = getLong(sp, KEY_CATEGORY_LAST_MODIFIED);
            // NOTE: not need null check
            String movieId = getString(sp, KEY_GENERATED_MOVIE_ID);
            Long movieLastModifiedMillis = getLong(sp, KEY_MOVIE_LAST_MODIFIED);
            // NOTE: not need null check
            String videoId = getString(sp, KEY_GENERATED_VIDEO_ID);
            Long videoLastModifiedMillis = getLong(sp, KEY_VIDEO_LAST_MODIFIED);
            // NOTE: not need null check
            String audioId = getString(sp, KEY_GENERATED_AUDIO_ID);
            Long audioLastModifiedMillis = getLong(sp, KEY_AUDIO_LAST_MODIFIED);
            return PersistentInFlightMetadata.createOrNull(categoryId,
                    categoryLastModifiedMillis,
                    movieId,
                    movieLastModifiedMillis,
                    videoId,
                    videoLastModifiedMillis,
                    audioId,
                    audioLastModifiedMillis,
                    getChild());
        }

        /**
         * Rebuilds the child map from four parallel arrays. An entry that createOrNull rejects is
         * skipped while the rest are kept, unlike getMediaItems, which drops everything on one bad
         * entry. A repeated parent URI keeps the later entry, because HashMap.put replaces.
         * Example: three stored entries where the middle one is rejected give a map of two.
         */
        public static @Nullable
        Map<String, Child> getChild() {
            SharedPreferences sp = sp();
            String[] parentMediaUris = getStringArray(sp, KEY_CHILD_PARENT_MEDIA_URI_ARRAY);
            String[] mediaTypes = getStringArray(sp, KEY_CHILD_MEDIA_TYPE_ARRAY);
            String[] generatedIds = getStringArray(sp, KEY_CHILD_GENERATED_ID_ARRAY);
            Long[] lastModifedList = getLongArray(sp, KEY_CHILD_LAST_MODIFIED_ARRAY);
            // Only a positive size continues; otherwise null is returned. A map can still come
            // back empty when every entry is rejected.
            int size = checkSameArraySizes(parentMediaUris, mediaTypes, generatedIds, lastModifedList);
            if (size <= 0) {
                return null;
            }

            Objects.requireNonNull(parentMediaUris);
            Objects.requireNonNull(mediaTypes);
            Objects.requireNonNull(generatedIds);
            Objects.requireNonNull(lastModifedList);
            Map<String, Child> result = new HashMap<>();
            for (int i = 0; i < size; i++) {
                Child item = Child.createOrNull(parentMediaUris[i],
                        MediaTypeEnum.findByName(mediaTypes[i]),
                        generatedIds[i],
                        lastModifedList[i]);
                if (item != null) {
                    result.put(parentMediaUris[i], item);
                }
            }
            return result;
        }

        /**
         * Keeps the time in step with the ID: a null ID also removes the time, so no category time
         * remains without an ID. putMovie and putVideo follow the same rule.
         */
        public static void putCategory(SharedPreferences.Editor editor,
                                       @Nullable String categoryId,
                                       long categoryLastModified) {
            putOrRemove(editor, KEY_GENERATED_CATEGORY_ID, categoryId);
            if (categoryId != null) {
                putOrRemove(editor, KEY_CATEGORY_LAST_MODIFIED, categoryLastModified);
            } else {
                remove(editor, KEY_CATEGORY_LAST_MODIFIED);
            }
        }

        public static void putMovie(SharedPreferences.Editor editor,
                                    @Nullable String movieId,
                                    long movieLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_MOVIE_ID, movieId);
            if (movieId != null) {
                putOrRemove(editor, KEY_MOVIE_LAST_MODIFIED, movieLastModifiedMillis);
            } else {
                remove(editor, KEY_MOVIE_LAST_MODIFIED);
            }
        }

        public static void putVideo(SharedPreferences.Editor editor,
                                    @Nullable String videoId,
                                    long videoLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_VIDEO_ID, videoId);
            if (videoId != null) {
                putOrRemove(editor, KEY_VIDEO_LAST_MODIFIED, videoLastModifiedMillis);
            } else {
                remove(editor, KEY_VIDEO_LAST_MODIFIED);
            }
        }

        public static void putAudio(SharedPreferences.Editor editor,
                                    @Nullable String audioId,
                                    long audioLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_AUDIO_ID, audioId);
            if (audioId != null) {
                putOrRemove(editor, KEY_AUDIO_LAST_MODIFIED, audioLastModifiedMillis);
            } else {
                remove(editor, KEY_AUDIO_LAST_MODIFIED);
            }
        }

        /**
         * Flattens the map into four parallel arrays in one pass over entrySet, so index i of each
         * array describes the same entry. The order follows the map's iteration order, which
         * getChild does not depend on because it rebuilds a map. A null map, or a value with a
         * null mediaTypeEnum, throws NullPointerException before anything is staged.
         */
        public static void putChild(SharedPreferences.Editor editor,
                                    Map<String, Child> child) {
            List<String> childParentMediaUris = new ArrayList<>();
            List<String> childMediaTypes = new ArrayList<>();
            List<String> childGeneratedIds = new ArrayList<>();
            List<Long> childLastModifedMillis = new ArrayList<>();
            for (Entry<String, Child> entry : child.entrySet()) {
                childParentMediaUris.add(entry.getKey());
                childMediaTypes.add(entry.getValue().mediaTypeEnum.name);
                childGeneratedIds.add(entry.getValue().generatedId);
                childLastModifedMillis.add(entry.getValue().lastModified);
            }

            // These empty arrays only type the toArray calls. An empty map passes four empty
            // arrays to putOrRemove.
            final String[] EMPTY_STRING_ARRAY = {};
            final Long[] EMPTY_LONG_ARRAY = {};
            putOrRemove(editor,
                    KEY_CHILD_PARENT_MEDIA_URI_ARRAY,
                    childParentMediaUris.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_MEDIA_TYPE_ARRAY,
                    childMediaTypes.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_GENERATED_ID_ARRAY,
                    childGeneratedIds.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_LAST_MODIFIED_ARRAY,
                    childLastModifedMillis.toArray(EMPTY_LONG_ARRAY));
        }
    }

    /**
     * Mirrors MediaInFlight for the ground catalog under its own namespace and adds a month gate.
     * putYYYYMM stores one month value, putCategory records the month its data was loaded for, and
     * getMetadata returns nothing unless the two match. clearContents drops the cached data but
     * keeps the month from putYYYYMM.
     */
    public static class MediaGround {
        private static final String PREFIX = InFlightPref.PREFIX + ".MediaGround";
        private static final String KEY_YYYY_MM = PREFIX + "yyyyMM";
        private static final String KEY_LAST_BROWSED_MONTH_YYYY_MM = PREFIX + ".lastBrowsedMonthYyyyMM";
        private static final String KEY_GENERATED_CATEGORY_ID = PREFIX + ".generatedCategoryId";
        private static final String KEY_CATEGORY_LAST_MODIFIED = PREFIX + ".categoryLastModified";
        private static final String KEY_GENERATED_MOVIE_ID = PREFIX + ".generatedMovieId";
        private static final String KEY_MOVIE_LAST_MODIFIED = PREFIX + ".movieLastModified";
        private static final String KEY_GENERATED_VIDEO_ID = PREFIX + ".generatedVideoId";
        private static final String KEY_VIDEO_LAST_MODIFIED = PREFIX + ".videoLastModified";
        private static final String KEY_GENERATED_AUDIO_ID = PREFIX + ".generatedAudioId";
        private static final String KEY_AUDIO_LAST_MODIFIED = PREFIX + ".audioLastModified";
        private static final String KEY_CHILD_PARENT_MEDIA_URI_ARRAY = PREFIX + ".childParentMediaUriArray";
        private static final String KEY_CHILD_MEDIA_TYPE_ARRAY = PREFIX + ".childMediaTypeArray";
        private static final String KEY_CHILD_GENERATED_ID_ARRAY = PREFIX + ".childGeneratedIdArray";
        private static final String KEY_CHILD_LAST_MODIFIED_ARRAY = PREFIX + ".childLastModifiedArray";
        /**
         * Holds a single generated ground ID, read only by the deprecated getGeneratedMediaId;
         * neither clear nor clearContents removes it.
         */
        private static final String KEY_GENERATED_GROUND_ID = PREFIX + ".mediaGroundId";


        /**
         * putInt takes an int, so the Integer is unboxed and null throws NullPointerException. A
         * stored month can only be dropped through clear.
         */
        public static void putYYYYMM(SharedPreferences.Editor editor,
                                     Integer yyyymm) {
            editor.putInt(KEY_YYYY_MM, yyyymm);
        }

        public static @Nullable
        Integer getYYYYMM() {
            return getInteger(sp(), KEY_YYYY_MM);
        }

       /**
        * This value is written only by putCategory in this class.
        */
       public static @Nullable
        Integer getLastBrowsedMonthYyyyMM() {
            return getInteger(sp(), KEY_LAST_BROWSED_MONTH_YYYY_MM);
        }

        public static void clear(SharedPreferences.Editor editor) {
            remove(editor,
                    KEY_YYYY_MM,
                    KEY_LAST_BROWSED_MONTH_YYYY_MM,
                    KEY_GENERATED_CATEGORY_ID,
                    KEY_CATEGORY_LAST_MODIFIED,
                    KEY_GENERATED_MOVIE_ID,
                    KEY_MOVIE_LAST_MODIFIED,
                    KEY_GENERATED_VIDEO_ID,
                    KEY_VIDEO_LAST_MODIFIED,
                    KEY_GENERATED_AUDIO_ID,
                    KEY_AUDIO_LAST_MODIFIED,
                    KEY_CHILD_PARENT_MEDIA_URI_ARRAY,
                    KEY_CHILD_MEDIA_TYPE_ARRAY,
                    KEY_CHILD_GENERATED_ID_ARRAY,
                    KEY_CHILD_LAST_MODIFIED_ARRAY);
        }

        /**
         * Everything except the month from putYYYYMM is removed, including the last browsed month,
         * so getMetadata returns null until putCategory records a month again.
         */
        public static void clearContents(SharedPreferences.Editor editor) {
            // NOTE: remove all but KEY_YYYY_MM
            remove(editor,
                    KEY_LAST_BROWSED_MONTH_YYYY_MM,
                    KEY_GENERATED_CATEGORY_ID,
                    KEY_CATEGORY_LAST_MODIFIED,
                    KEY_GENERATED_MOVIE_ID,
                    KEY_MOVIE_LAST_MODIFIED,
                    KEY_GENERATED_VIDEO_ID,
                    KEY_VIDEO_LAST_MODIFIED,
                    KEY_GENERATED_AUDIO_ID,
                    KEY_AUDIO_LAST_MODIFIED,
                    KEY_CHILD_PARENT_MEDIA_URI_ARRAY,
                    KEY_CHILD_MEDIA_TYPE_ARRAY,
                    KEY_CHILD_GENERATED_ID_ARRAY,
                    KEY_CHILD_LAST_MODIFIED_ARRAY);
        }

        public static @Nullable
        PersistentInFlightMetadata getMetadata() {
            Integer yyyyMM = getYYYYMM();
            Integer lastBrowsedMonthYyyyMM = getLastBrowsedMonthYyyyMM();
            // Objects.equals treats two nulls as equal, so with neither month stored the gate
            // passes and reading continues; one stored and one missing fails. Example: if
            // putYYYYMM stored one value and putCategory last recorded a different one, the result
            // is null however complete the cached IDs are.
            if (!Objects.equals(yyyyMM, lastBrowsedMonthYyyyMM)) {
                // NOTE: 保持している月と最後に閲覧した月が異なる場合はメタデータを返さない
                return null;
            }

            SharedPreferences sp = sp();
            // NOTE: not need null check
            String categoryId = getString(sp, KEY_GENERATED_CATEGORY_ID);
            Long categoryLastModifiedMillis = getLong(sp, KEY_CATEGORY_LAST_MODIFIED);
            // NOTE: not need null check
            String movieId = getString(sp, KEY_GENERATED_MOVIE_ID);
            Long movieLastModifiedMillis = getLong(sp, KEY_MOVIE_LAST_MODIFIED);
            // NOTE: not need null check
            String videoId = getString(sp, KEY_GENERATED_VIDEO_ID);
            Long videoLastModifiedMillis = getLong(sp, KEY_VIDEO_LAST_MODIFIED);
            // NOTE: not need null check
            String audioId = getString(sp, KEY_GENERATED_AUDIO_ID);
            Long audioLastModifiedMillis = getLong(sp, KEY_AUDIO_LAST_MODIFIED);
            // Past the gate this works like MediaInFlight.getMetadata, with absent values passed
            // as null and createOrNull deciding the result.
            return PersistentInFlightMetadata.createOrNull(categoryId,
                    categoryLastModifiedMillis,
                    movieId,
                    movieLastModifiedMillis,
                    videoId,
                    videoLastModifiedMillis,
                    audioId,
                    audioLastModifiedMillis,
                    getChild());
        }

        /**
         * Same reconstruction as MediaInFlight.getChild over this group's keys. The month gate is
         * not applied here, so direct callers can get children even when getMetadata would return
         * null.
         */
        public static @Nullable
        Map<String, Child> getChild() {
            SharedPreferences sp = sp();
            String[] parentMediaUris = getStringArray(sp, KEY_CHILD_PARENT_MEDIA_URI_ARRAY);
            String[] mediaTypes = getStringArray(sp, KEY_CHILD_MEDIA_TYPE_ARRAY);
            String[] generatedIds = getStringArray(sp, KEY_CHILD_GENERATED_ID_ARRAY);
            Long[] lastModifedList = getLongArray(sp, KEY_CHILD_LAST_MODIFIED_ARRAY);
            int size = checkSameArraySizes(parentMediaUris, mediaTypes, generatedIds, lastModifedList);
            if (size <= 0) {
                return null;
            }

            Objects.requireNonNull(parentMediaUris);
            Objects.requireNonNull(mediaTypes);
            Objects.requireNonNull(generatedIds);
            Objects.requireNonNull(lastModifedList);
            Map<String, Child> result = new HashMap<>();
            for (int i = 0; i < size; i++) {
                Child item = Child.createOrNull(parentMediaUris[i],
                        MediaTypeEnum.findByName(mediaTypes[i]),
                        generatedIds[i],
                        lastModifedList[i]);
                if (item != null) {
                    result.put(parentMediaUris[i], item);
                }
            }
            return result;
        }

        /**
         * Besides pairing the ID with its time, this records yyyyMM as the last browsed month. For
         * getMetadata to return data, the value passed here must equal the one stored by
         * putYYYYMM, and it is written even when categoryId is null.
         */
        public static void putCategory(SharedPreferences.Editor editor,
                                       @Nullable String categoryId,
                                       long categoryLastModified,
                                       int yyyyMM) {
            putOrRemove(editor, KEY_GENERATED_CATEGORY_ID, categoryId);
            if (categoryId != null) {
                putOrRemove(editor, KEY_CATEGORY_LAST_MODIFIED, categoryLastModified);
            } else {
                remove(editor, KEY_CATEGORY_LAST_MODIFIED);
            }

            // NOTE: 最後に閲覧した月を保持する
            putOrRemove(editor, KEY_LAST_BROWSED_MONTH_YYYY_MM, yyyyMM);
        }

        /**
         * Same ID and time pairing as putCategory, without touching the month.
         */
        public static void putMovie(SharedPreferences.Editor editor,
                                    @Nullable String movieId,
                                    long movieLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_MOVIE_ID, movieId);
            if (movieId != null) {
                putOrRemove(editor, KEY_MOVIE_LAST_MODIFIED, movieLastModifiedMillis);
            } else {
                remove(editor, KEY_MOVIE_LAST_MODIFIED);
            }
        }

        public static void putVideo(SharedPreferences.Editor editor,
                                    @Nullable String videoId,
                                    long videoLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_VIDEO_ID, videoId);
            if (videoId != null) {
                putOrRemove(editor, KEY_VIDEO_LAST_MODIFIED, videoLastModifiedMillis);
            } else {
                remove(editor, KEY_VIDEO_LAST_MODIFIED);
            }
        }

        public static void putAudio(SharedPreferences.Editor editor,
                                    @Nullable String audioId,
                                    long audioLastModifiedMillis) {
            putOrRemove(editor, KEY_GENERATED_AUDIO_ID, audioId);
            if (audioId != null) {
                putOrRemove(editor, KEY_AUDIO_LAST_MODIFIED, audioLastModifiedMillis);
            } else {
                remove(editor, KEY_AUDIO_LAST_MODIFIED);
            }
        }

        /**
         * Same flattening as MediaInFlight.putChild, writing to this group's keys; a null map or a
         * null mediaTypeEnum throws before anything is staged.
         */
        public static void putChild(SharedPreferences.Editor editor,
                                    Map<String, Child> child) {
            List<String> childParentMediaUris = new ArrayList<>();
            List<String> childMediaTypes = new ArrayList<>();
            List<String> childGeneratedIds = new ArrayList<>();
            List<Long> childLastModifedMillis = new ArrayList<>();
            for (Entry<String, Child> entry : child.entrySet()) {
                childParentMediaUris.add(entry.getKey());
                childMediaTypes.add(entry.getValue().mediaTypeEnum.name);
                childGeneratedIds.add(entry.getValue().generatedId);
                childLastModifedMillis.add(entry.getValue().lastModified);
            }

            final String[] EMPTY_STRING_ARRAY = {};
            final Long[] EMPTY_LONG_ARRAY = {};
            putOrRemove(editor,
                    KEY_CHILD_PARENT_MEDIA_URI_ARRAY,
                    childParentMediaUris.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_MEDIA_TYPE_ARRAY,
                    childMediaTypes.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_GENERATED_ID_ARRAY,
                    childGeneratedIds.toArray(EMPTY_STRING_ARRAY));
            putOrRemove(editor,
                    KEY_CHILD_LAST_MODIFIED_ARRAY,
                    childLastModifedMillis.toArray(EMPTY_LONG_ARRAY));
        }

        /**
         * Stores the single ground ID under its own key, which the month gate and the clear
         * methods do not cover.
         */
        public static void put(SharedPreferences.Editor editor,
                               @Nullable String mediaGroundId) {
            putOrRemove(editor, KEY_GENERATED_GROUND_ID, mediaGroundId);
        }

        @Deprecated
        public static @Nullable
        String getGeneratedMediaId() {
            return getString(sp(), KEY_GENERATED_GROUND_ID);
        }
    }

    /**
     * Stores favorites in the same parallel-array record form as WatchHistory under the
     * .MediaFavorite namespace. The older mediaUri and elapsed-time pair is written and read only
     * by the deprecated methods.
     */
    public static class MediaFavorite {
        private static final String PREFIX = InFlightPref.PREFIX + ".MediaFavorite";
        /**
         * Iconをオン・オフに保持したときのメディアタイプ
         */
        private static final String KEY_MEDIA_TYPE_ARRAY = PREFIX + ".mediaTypeArray";
        /**
         * Iconをオン・オフに保持したときのcontentType。
         */
        private static final String KEY_CONTENT_TYPE_ARRAY = PREFIX + ".contentTypeArray";
        /**
         * お気に入りのID。
         */
        private static final String KEY_MEDIA_URI_ARRAY = PREFIX + ".mediaUriArray";
        /**
         * お気に入りの親のmediaUri
         */
        private static final String KEY_PARENT_MEDIA_URI_ARRAY = PREFIX + ".parentMediaUriArray";
        /**
         * titleMapのリストをJSON化した文字列。
         */
        private static final String KEY_TITLE_MAP_LIST_JSON = PREFIX + ".titleMapListJson";
        /**
         * subtextMapのリストをJSON化した文字列。
         */
        private static final String KEY_SUBTEXT_MAP_LIST_JSON = PREFIX + ".subtextMapListJson";
        /**
         * groundImageUriの配列。
         */
        private static final String KEY_GROUND_IMAGE_URI_ARRAY = PREFIX + ".groundImageUriArray";
        /**
         * inFlightImageUriの配列。
         */
        private static final String KEY_INFLIGHT_IMAGE_URI_ARRAY = PREFIX + ".inFlightImageUriArray";
        /**
         * コンテンツの再生時間の配列。
         */
        private static final String KEY_DURATION_ARRAY = PREFIX + ".durationArray";
        /**
         * コンテンツの最終更新時刻の配列。
         */
        private static final String KEY_LASTUPDATED_ARRAY = PREFIX + ".lastUpdatedArray";
        /**
         * Older key, separate from the record form, so clearFavorite leaves it in place.
         */
        private static final String KEY_MEDIA_URI = PREFIX + ".mediaUri";
        /**
         * {@link #KEY_MEDIA_URI}と対応した経過時間。
         */
        private static final String KEY_ELAPSED_TIME = PREFIX + ".elapsedTime";

        /**
         * Called by putFavorite when it receives null, and usable directly to drop the stored
         * favorites.
         */
        public static void clearFavorite(SharedPreferences.Editor editor) {
            remove(editor,
                    KEY_MEDIA_TYPE_ARRAY,
                    KEY_CONTENT_TYPE_ARRAY,
                    KEY_MEDIA_URI_ARRAY,
                    KEY_PARENT_MEDIA_URI_ARRAY,
                    KEY_TITLE_MAP_LIST_JSON,
                    KEY_SUBTEXT_MAP_LIST_JSON,
                    KEY_GROUND_IMAGE_URI_ARRAY,
                    KEY_INFLIGHT_IMAGE_URI_ARRAY,
                    KEY_DURATION_ARRAY,
                    KEY_LASTUPDATED_ARRAY);
        }

        /**
         * Same round trip as WatchHistory.putHistory: one pass fills ten per-field lists so
         * indices align, the two map lists go to JSON, and null clears instead. Example: favorites
         * A and B are stored as a mediaUri array [A, B] and a title JSON array of two objects in
         * the same order. A null mediaType throws before anything is staged.
         */
        public static void putFavorite(SharedPreferences.Editor editor,
                                       @Nullable MediaItem[] mediaItems) {
            if (mediaItems != null) {
                final String[] EMPTY_STRING_ARRAY = new String[]{};
                final Long[] EMPTY_LONG_ARRAY = new Long[]{};
                Gson gson = new Gson();

                List<String> mediaTypeList = new ArrayList<>();
                List<String> contentTypeList = new ArrayList<>();
                List<String> mediaUriList = new ArrayList<>();
                List<String> parentMediaUriList = new ArrayList<>();
                List<Map<String, String>> titleMapList = new ArrayList<>();
                List<Map<String, String>> subtextMapList = new ArrayList<>();
                List<String> groundImageUriList = new ArrayList<>();
                List<String> inFlightImageUriList = new ArrayList<>();
                List<Long> durationList = new ArrayList<>();
                List<Long> lastUpdatedList = new ArrayList<>();
                for (MediaItem mediaItem : mediaItems) {
                    mediaTypeList.add(mediaItem.mediaType.name);
                    contentTypeList.add(mediaItem.contentType);
                    mediaUriList.add(mediaItem.mediaUri);
                    parentMediaUriList.add(mediaItem.parentMediaUri);
                    titleMapList.add(mediaItem.titleMap);
                    subtextMapList.add(mediaItem.subtextMap);
                    groundImageUriList.add(mediaItem.groundImageUri);
                    inFlightImageUriList.add(mediaItem.inFlightImageUri);
                    durationList.add(mediaItem.duration);
                    lastUpdatedList.add(mediaItem.lastUpdated);
                }

                putFavorite(editor,
                        mediaTypeList.toArray(EMPTY_STRING_ARRAY),
                        contentTypeList.toArray(EMPTY_STRING_ARRAY),
                        mediaUriList.toArray(EMPTY_STRING_ARRAY),
                        parentMediaUriList.toArray(EMPTY_STRING_ARRAY),
                        gson.toJson(titleMapList),
                        gson.toJson(subtextMapList),
                        groundImageUriList.toArray(EMPTY_STRING_ARRAY),
                        inFlightImageUriList.toArray(EMPTY_STRING_ARRAY),
                        durationList.toArray(EMPTY_LONG_ARRAY),
                        lastUpdatedList.toArray(EMPTY_LONG_ARRAY));
            } else {
                clearFavorite(editor);
            }
        }

        /**
         * Stages each field under its own key with no length check, so only the public overload,
         * which fills all lists from the same items, guarantees aligned arrays.
         */
        private static void putFavorite(SharedPreferences.Editor editor,
                                        @Nullable String[] mediaTypes,
                                        @Nullable String[] contentTypes,
                                        @Nullable String[] mediaUris,
                                        @Nullable String[] parentMediaUris,
                                        @Nullable String titleMapListJson,
                                        @Nullable String subtextMapListJson,
                                        @Nullable String[] groundImageUris,
                                        @Nullable String[] inFlightImageUris,
                                        @Nullable Long[] durations,
                                        @Nullable Long[] lastUpdateds) {
            putOrRemove(editor, KEY_MEDIA_TYPE_ARRAY, mediaTypes);
            putOrRemove(editor, KEY_CONTENT_TYPE_ARRAY, contentTypes);
            putOrRemove(editor, KEY_MEDIA_URI_ARRAY, mediaUris);
            putOrRemove(editor, KEY_PARENT_MEDIA_URI_ARRAY, parentMediaUris);
            putOrRemove(editor, KEY_TITLE_MAP_LIST_JSON, titleMapListJson);
            putOrRemove(editor, KEY_SUBTEXT_MAP_LIST_JSON, subtextMapListJson);
            putOrRemove(editor, KEY_GROUND_IMAGE_URI_ARRAY, groundImageUris);
            putOrRemove(editor, KEY_INFLIGHT_IMAGE_URI_ARRAY, inFlightImageUris);
            putOrRemove(editor, KEY_DURATION_ARRAY, durations);
            putOrRemove(editor, KEY_LASTUPDATED_ARRAY, lastUpdateds);
        }

        /**
         * Same reconstruction as getHistory through getMediaItems. It returns null when anything
         * is missing, misaligned, or has a bad type name or mediaUri, and it never returns an
         * empty array.
         */
        public static @Nullable
        MediaItem[] getFavorite() {
            return getMediaItems(getStringArray(sp(), KEY_MEDIA_TYPE_ARRAY),
                    getStringArray(sp(), KEY_CONTENT_TYPE_ARRAY),
                    getStringArray(sp(), KEY_MEDIA_URI_ARRAY),
                    getStringArray(sp(), KEY_PARENT_MEDIA_URI_ARRAY),
                    getString(sp(), KEY_TITLE_MAP_LIST_JSON),
                    getString(sp(), KEY_SUBTEXT_MAP_LIST_JSON),
                    getStringArray(sp(), KEY_GROUND_IMAGE_URI_ARRAY),
                    getStringArray(sp(), KEY_INFLIGHT_IMAGE_URI_ARRAY),
                    getLongArray(sp(), KEY_DURATION_ARRAY),
                    getLongArray(sp(), KEY_LASTUPDATED_ARRAY));
        }

        /**
         * Same conversion as the WatchHistory Playlist overload, stored under this group's older
         * keys; a null playlist changes nothing.
         */
        @Deprecated
        public static void put(SharedPreferences.Editor editor,
                               @Nullable final Playlist playlist) {
            if (playlist == null) {
                return;
            }
            List<String> mediaUriList = new ArrayList<>();
            List<Long> elapsedTimeList = new ArrayList<>();
            for (PlaylistItem item : playlist.getItems()) {
                mediaUriList.add(item.getMediaUri());
                elapsedTimeList.add((long) item.getElapsedTime());
            }
            String[] EMPTY_STRING_ARRAY = new String[]{};
            Long[] EMPTY_LONG_ARRAY = new Long[]{};
            put(editor, mediaUriList.toArray(EMPTY_STRING_ARRAY), elapsedTimeList.toArray(EMPTY_LONG_ARRAY));
        }

        /**
         * Stages the two arrays independently; their lengths are not compared here.
         */
        @Deprecated
        public static void put(SharedPreferences.Editor editor,
                               @Nullable String[] mediaUris,
                               @Nullable Long[] elapsedTimes) {
            putOrRemove(editor, KEY_MEDIA_URI, mediaUris);
            putOrRemove(editor, KEY_ELAPSED_TIME, elapsedTimes);
        }

        /**
         * Builds placeholder favorites that carry only the mediaUri. The elapsed times are read
         * and passed to the size check but not used otherwise. When the size is 0 the loop adds
         * nothing, and the isEmpty check turns that into null.
         */
        @Deprecated
        public static List<MediaFavoriteVo> get() {
            SharedPreferences sp = sp();
            String[] mediaUris = getStringArray(sp, KEY_MEDIA_URI);
            Long[] elapsedTimes = getLongArray(sp, KEY_ELAPSED_TIME);
            int size = checkSameArraySizes(mediaUris, elapsedTimes);
            if (size < 0) {
                return null;
            } else {
                List<MediaFavoriteVo> result = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Every field except mediaUri is null, and the final argument is 0.
                    result.add(MediaFavoriteVo.create(null, null, mediaUris[i], null, null, null, null, 0));
                }
                /* NOTE: １つも持っていない場合NULLを返す*/
                return result.isEmpty() ? null : result;
            }
        }
    }

    /**
     * IFE用の各種設定を保持する。
     *
     * @see #put(SharedPreferences.Editor, String, String)
     * @see #get()
     */
    public static class InputInFlightSetting {
        private static final String PREFIX = InFlightPref.PREFIX + ".InputInFlightSetting";

        /**
         * stringで保持する音声レイヤー。
         */
        private static final String KEY_SOUND = PREFIX + ".sound";
        /**
         * stringで保持する字幕レイヤー。
         */
        private static final String KEY_SUBTITLE = PREFIX + ".subtitle";

        public static void clear(SharedPreferences.Editor editor) {
            remove(editor, KEY_SOUND, KEY_SUBTITLE);
        }

        /**
         * 各種設定をstringで保持する。
         *
         * @param editor   editor
         * @param sound    select sound layer
         * @param subtitle select subtitle layer
         */
        public static void put(SharedPreferences.Editor editor,
                               @Nullable String sound,
                               @Nullable String subtitle) {
            // Each setting is staged under its own key, so sound and subtitle are handled
            // independently of each other.
            putOrRemove(editor, KEY_SOUND, sound);
            putOrRemove(editor, KEY_SUBTITLE, subtitle);
        }

        /**
         * 保持した各種設定を取得する。
         *
         * @return 各種設定
         */
        public static @Nullable
        InputInFlightSettings get() {
            SharedPreferences sp = sp();
            // Missing settings reach InputInFlightSettings.create as null, and create decides
            // whether that yields a settings object.
            return InputInFlightSettings.create(getString(sp, KEY_SOUND),
                    getString(sp, KEY_SUBTITLE));
        }
    }

    /**
     * Keeps seat bookmarks as one JSON array string. Each element comes from the bookmark's own
     * toJson and is rebuilt through its JSONObject constructor.
     */
    public static class Bookmark {
        private static final String PREFIX = InFlightPref.PREFIX + ".Bookmark";
        private static final String KEY_BOOKMARK = PREFIX + ".bookmark";

        public static void clear(SharedPreferences.Editor editor) {
            remove(editor, KEY_BOOKMARK);
        }

        public static void put(SharedPreferences.Editor editor,
                               @Nullable SeatBookmarkV1.Bookmark[] bookmark) {
            // A null or zero-length array removes the key instead of storing a JSON array. Null
            // elements are skipped, so an array holding only nulls still stores an empty JSON
            // array.
            if (bookmark != null && bookmark.length != 0) {
                JSONArray jsonArray = new JSONArray();
                for (SeatBookmarkV1.Bookmark item : bookmark) {
                    if (item != null) {
                        jsonArray.put(item.toJson());
                    }
                }
                putOrRemove(editor, KEY_BOOKMARK, jsonArray.toString());
            } else {
                remove(editor, KEY_BOOKMARK);
            }
        }

        public static @Nullable
        SeatBookmarkV1.Bookmark[] get() {
            // A missing key gives null, while a stored empty JSON array gives an empty result
            // array, so callers can tell "never saved" from "saved with none".
            String json = getString(sp(), KEY_BOOKMARK);
            if (json == null) {
                return null;
            } else {
                List<SeatBookmarkV1.Bookmark> result = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject returns null for elements that are not objects, so such
                        // elements are skipped rather than failing the read. Example: an array
                        // holding an object, a number and another object yields two bookmarks.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            result.add(new SeatBookmarkV1.Bookmark(jsonObject));
                        }
                    }
                    return result.toArray(new SeatBookmarkV1.Bookmark[]{});
                } catch (JSONException e) {
                    Logger.d("[IFE] JSONのパース失敗. json=" + json, e);
                    return null;
                }
            }
        }
    }
}
