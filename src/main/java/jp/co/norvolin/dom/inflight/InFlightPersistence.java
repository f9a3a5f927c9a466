/*
 * Keeps the app's in-flight entertainment state in SharedPreferences through the sections of
 * InFlightPref: ground and in-flight media metadata, recommendations, favorites, watch history,
 * bookmarks, settings, manual-unpairing state and temporary favorites. Each public method locks
 * the InFlightPersistence class object, stages its changes on one editor and calls apply once, so
 * a read-modify-write such as adding a favorite cannot interleave with another call on this class.
 * The static and instance methods use the same class lock, so both kinds are serialized with each
 * other. Getters return what InFlightPref hands back. getInFlight and getPersistentInFlightInput
 * build composite snapshots from several sections. The reset methods differ only in which sections
 * they clear.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.apis.ApiMediaGroundEntity;
import jp.co.norvolin.dom.enums.InFlightUnPairingManuallyEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.persistences.PersistentInFlight;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.persistences.PersistentUnPairingManuallyInput;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.InputInFlightSettings;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * IFEデータ系内部保存・SharedPreferences関連クラス
 */
public class InFlightPersistence {
    /** 閲覧履歴の上限. 超えた分は古いものから切り捨てる */
    public static final int WATCH_HISTORY_MAX_COUNT = 30;
    /**
     * Created on first use by getInstance and then reused for the life of the process; the class
     * holds no other state, since all data lives in SharedPreferences.
     */
    private static InFlightPersistence sInstance;

    private InFlightPersistence() {}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static InFlightPersistence getInstance() {
        if (sInstance == null) {
            synchronized (InFlightPersistence.class) {
                if (sInstance == null) {
                    sInstance = new InFlightPersistence();
                }
            }
        }
        return sInstance;
    }

    /**
     * Wipes storage through InFlightPref.clear on a single editor instead of clearing section by
     * section as the methods below do.
     */
    public void recover() {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.clear(editor);
            editor.apply();
        }
    }

    /**
     * アプリ起動時のデータ削除.
     */
    public void resetForAppStarting() {
        // Favorites, watch history, bookmarks and settings are not cleared here, so they survive a
        // restart. All five clears share one editor and are applied together.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.clear(editor);
            InFlightPref.MediaRecommendation.clear(editor);
            InFlightPref.MediaGround.clear(editor);
            InFlightPref.UnPairingAction.clear(editor);
            InFlightPref.TempFavorite.clear(editor);
            editor.apply();
        }
    }

    /**
     * 会員ログアウト時にIFE内部データ保存領域のデータ削除(一括).
     */
    public void applyMemberLogout() {
        // Differs from resetForAppStarting only in keeping the unpairing section. As there,
        // favorites, history, bookmarks and settings are left in place.
        synchronized (InFlightPersistence.class) {
            Logger.d("内部保存データ_会員IFE削除実施");

            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.clear(editor);
            InFlightPref.MediaRecommendation.clear(editor);
            InFlightPref.MediaGround.clear(editor);
            // 非ペアリング(施錠)アクションは削除しない
            InFlightPref.TempFavorite.clear(editor);

            Logger.d("内部保存データ_会員IFE削除完了");

            editor.apply();
        }
    }

    // 参照取得系

    /**
     * 保存済みのIFE関連データをまとめて取得.
     */
    public PersistentInFlight getInFlight() {
        // Each of the four getters takes the lock on its own, so a write can land between two
        // reads and the composite is not read under one lock.
        return PersistentInFlight.create(getInFlightMetadata(),
                getGroundMetadata(),
                getRecommendation(),
                getPersistentInFlightInput());
    }

    /**
     * メディアグランドのメタデータを取得
     */
    public PersistentInFlightMetadata getGroundMetadata() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.MediaGround.getMetadata();
        }
    }

    // メディアグランド系の取得・更新系

    /**
     * メディアグランドカテゴリーを更新
     */
    public void putGroundCategory(String key, long time, int yyyyMM) {
        // The month check and the category write use one editor, so the removal of old contents
        // and the new category are applied together. When the incoming month differs from the
        // stored last-browsed month, contents are cleared first; when it matches, earlier contents
        // stay.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            // 前回と違う年月の場合、コンテンツを削除
            if (!Objects.equals(yyyyMM, InFlightPref.MediaGround.getLastBrowsedMonthYyyyMM())) {
                InFlightPref.MediaGround.clearContents(editor);
            }
            InFlightPref.MediaGround.putCategory(editor, key, time, yyyyMM);
            editor.apply();
        }
    }

    /**
     * メディアグランドムービーを更新
     */
    public void putGroundMovie(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.putMovie(editor, key, time);
            editor.apply();
        }
    }

    /**
     * メディアグランドビデオを更新
     */
    public void putGroundVideo(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.putVideo(editor, key, time);
            editor.apply();
        }
    }

    /**
     * メディアグランドオーディオを更新
     */
    public void putGroundAudio(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.putAudio(editor, key, time);
            editor.apply();
        }
    }

    /**
     * メディアグランドの子コンテンツ情報を保持.
     */
    public void putGroundMetadataChild(final PersistentInFlightMetadata.Child child) {
        // Wraps the single child in a one-element array so both overloads share the merge logic.
        putGroundMetadataChild(new PersistentInFlightMetadata.Child[]{child});
    }

    /**
     * メディアグランドの子コンテンツ情報を親のmediaUriをキーにして保持.
     */
    public void putGroundMetadataChild(final PersistentInFlightMetadata.Child[] childs) {
        // An empty array returns before locking and writes nothing. A null array throws
        // NullPointerException when its length is read.
        if (childs.length == 0) { return; }
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            // Reads the stored map, merges into it and writes the whole map back. A null result
            // means nothing is stored yet, so merging starts from an empty map.
            Map<String, PersistentInFlightMetadata.Child> child = InFlightPref.MediaGround.getChild();
            if (child == null) { child = new HashMap<>(); }

            // Entries are keyed by parentMediaUri, so a child replaces any stored child with the
            // same parent. If two children in the array share a parent, only the later one is
            // kept.
            for (PersistentInFlightMetadata.Child childItem : childs) {
                child.put(childItem.parentMediaUri, childItem);
            }

            InFlightPref.MediaGround.putChild(editor, child);
            editor.apply();
        }
    }

    // 機内区間系の取得・更新系

    public PersistentInFlightMetadata getInFlightMetadata() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.MediaInFlight.getMetadata();
        }
    }

    /**
     * 機内区間カテゴリーを更新
     */
    public void putInFlightCategory(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.putCategory(editor, key, time);
            editor.apply();
        }
    }

    /**
     * 機内区間ムービーを更新
     */
    public void putInFlightMovie(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.putMovie(editor, key, time);
            editor.apply();
        }
    }

    /**
     * 機内区間ビデオを更新
     */
    public void putInFlightVideo(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.putVideo(editor, key, time);
            editor.apply();
        }
    }

    /**
     * 機内区間オーディオを更新
     */
    public void putInFlightAudio(String key, long time) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaInFlight.putAudio(editor, key, time);
            editor.apply();
        }
    }

    /**
     * 機内区間の子コンテンツ情報を保持.
     */
    public void putInFlightMetadataChild(final PersistentInFlightMetadata.Child child) {
        putInFlightMetadataChild(new PersistentInFlightMetadata.Child[]{child});
    }

    /**
     * 機内区間の子コンテンツ情報を親のmediaUriをキーにして保持.
     */
    public void putInFlightMetadataChild(final PersistentInFlightMetadata.Child[] childs) {
        // Same merge as the ground overload, but against the in-flight section: an empty array
        // writes nothing, and later children overwrite earlier ones with the same parentMediaUri.
        if (childs.length == 0) { return; }
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            Map<String, PersistentInFlightMetadata.Child> child = InFlightPref.MediaInFlight.getChild();
            if (child == null) { child = new HashMap<>(); }

            for (PersistentInFlightMetadata.Child childItem : childs) {
                child.put(childItem.parentMediaUri, childItem);
            }

            InFlightPref.MediaInFlight.putChild(editor, child);
            editor.apply();
        }
    }

    // 先行レコメンド系の取得・更新系

    public PersistentInFlightRecommendation getRecommendation() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.MediaRecommendation.get();
        }
    }

    /**
     * 先行レコメンド情報を更新.
     */
    public void putRecommendation(MediaInfoVo.MediaTypeEnum mediaType, String[] mediaUris, long time) {
        // A null mediaType throws NullPointerException in the switch. Any enum value other than
        // the three handled ones reaches the default branch and throws. The lock is taken only
        // inside the matching case.
        switch (mediaType) {
            case MOVIE:
                synchronized (InFlightPersistence.class) {
                    final SharedPreferences.Editor editor = InFlightPref.edit();
                    InFlightPref.MediaRecommendation.Movie.put(editor, mediaUris, time);
                    editor.apply();
                }
                break;

            case VIDEO:
                synchronized (InFlightPersistence.class) {
                    final SharedPreferences.Editor editor = InFlightPref.edit();
                    InFlightPref.MediaRecommendation.Video.put(editor, mediaUris, time);
                    editor.apply();
                }
                break;

            case AUDIO:
                synchronized (InFlightPersistence.class) {
                    final SharedPreferences.Editor editor = InFlightPref.edit();
                    InFlightPref.MediaRecommendation.Audio.put(editor, mediaUris, time);
                    editor.apply();
                }
                break;

            default: throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + mediaType);
        }
    }

    /**
     * 年月を保存
     */
    public void saveYYYYMM(Integer yyyyMM) {
        // Stores the month without the content clearing that putGroundCategory does on a change of
        // month.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.putYYYYMM(editor, yyyyMM);
            editor.apply();
        }
    }

    /**
     * SharedPreferencesからメディアグランドのコンテンツ、機内区間情報及び先行レコメンド情報を削除.
     */
    public void clearMetadataAndRecommend() {
        // The ground section is trimmed with clearContents, the same call putGroundCategory uses,
        // while the in-flight and recommendation sections are cleared whole.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.clearContents(editor);
            InFlightPref.MediaInFlight.clear(editor);
            InFlightPref.MediaRecommendation.clear(editor);
            editor.apply();
        }
    }

    /**
     * 手動ペアリング解除の状態を保存.
     * @see InFlightUnPairingManuallyEnum
     */
    public void saveUnpairingManually(InFlightUnPairingManuallyEnum unPairing) {
        // Stores the given enum value in the unpairing section, which applyMemberLogout leaves in
        // place.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.UnPairingAction.putUnPairingManually(editor, unPairing);
            editor.apply();
        }
    }

    /**
     * お気に入りを取得. 未保存の場合はnull
     */
    public PersistentInFlightInput.MediaItem[] getFavorite() {
        // Java locks are reentrant, so methods below that already hold the class lock can call
        // this getter without deadlock.
        synchronized (InFlightPersistence.class) {
            return InFlightPref.MediaFavorite.getFavorite();
        }
    }

    /**
     * 保存済みのお気に入りの後ろに追加.
     */
    public void addFavorite(PersistentInFlightInput.MediaItem[] toAdds) {
        // An empty array returns without locking or writing. Stored items come first and the new
        // ones follow in array order; for example, stored [A, B] plus [C] gives [A, B, C].
        if (toAdds.length == 0) { return; }

        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();

            PersistentInFlightInput.MediaItem[] favorite = getFavorite();

            if (favorite != null) {
                final List<PersistentInFlightInput.MediaItem> temp = new ArrayList<>();

                temp.addAll(Arrays.asList(favorite));
                temp.addAll(Arrays.asList(toAdds));

                favorite = temp.toArray(new PersistentInFlightInput.MediaItem[0]);

            } else {
                // With nothing stored, the caller's array itself is what gets written.
                favorite = toAdds;
            }

            InFlightPref.MediaFavorite.putFavorite(editor, favorite);
            editor.apply();
        }
    }

    /**
     * 指定したmediaUriのお気に入りを削除.
     */
    public void removeFavorite(String[] mediaUris) {
        // More than one URI is matched through a HashSet, so each item costs one lookup. A single
        // URI is compared with Objects.equals, which also matches an item whose mediaUri is null
        // against a null URI. For example, stored [A, B, C] with [B] leaves [A, C]. If every item
        // is removed, an empty array is written.
        if (mediaUris.length == 0) { return; }
        synchronized (InFlightPersistence.class) {
            final List<PersistentInFlightInput.MediaItem> remains;
            final PersistentInFlightInput.MediaItem[] favorite;

            favorite = getFavorite();

            if (favorite != null) {
                final SharedPreferences.Editor editor = InFlightPref.edit();

                remains = new ArrayList<>();

                if (mediaUris.length > 1) {
                    final Set<String> containedSet = new HashSet<>(Arrays.asList(mediaUris));
                    for (PersistentInFlightInput.MediaItem item : favorite) {
                        if (!containedSet.contains(item.mediaUri)) {
                            remains.add(item);
                        }
                    }

                } else {
                    final String mediaUri = mediaUris[0];
                    for (PersistentInFlightInput.MediaItem item : favorite) {
                        if (!Objects.equals(mediaUri, item.mediaUri)) {
                            remains.add(item);
                        }
                    }
                }

                InFlightPref.MediaFavorite.putFavorite(editor, remains.toArray(new PersistentInFlightInput.MediaItem[0]));
                editor.apply();

            } else {
                Logger.d("[IFE] お気に入り削除. お気に入り0件なため何もしない.");
            }
        }
    }


    /**
     * お気に入りを上書き (完全置換).
     */
    public void putFavorite(PersistentInFlightInput.MediaItem[] favorite) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();

            InFlightPref.MediaFavorite.putFavorite(editor, favorite);

            editor.apply();
        }
    }

    /**
     * お気に入り項目を更新.
     * 保存済みのお気に入りのうち、mediaUriがマップに含まれるものだけを置換する.
     * @param untypedItemsMap mediaUriをキーにした更新後の項目
     */
    public void updateFavorite(Map<String, PersistentInFlightInput.MediaItem> untypedItemsMap) {
        // Replaces matching items in place, so order and count stay the same. URIs in the map that
        // are not already favorites are ignored, not appended. The list is written back even when
        // nothing matched. With a stored list, a null map throws NullPointerException at the first
        // get.
        synchronized (InFlightPersistence.class) {
            final PersistentInFlightInput.MediaItem[] favorites = getFavorite();
            if (favorites != null) {
                for (int i = 0; i < favorites.length; i++) {
                    final PersistentInFlightInput.MediaItem updated = untypedItemsMap.get(favorites[i].mediaUri);
                    if (updated == null) { continue; }
                    Logger.d("[IFE] お気に入り更新. mediaUri=" + updated.mediaUri);
                    favorites[i] = updated;
                }
                final SharedPreferences.Editor editor = InFlightPref.edit();
                InFlightPref.MediaFavorite.putFavorite(editor, favorites);
                editor.apply();
            } else {
                Logger.d("[IFE] お気に入り更新. お気に入り0件なため何もしない.");
            }
        }
    }

    /**
     * お気に入りを入れ替え.
     * @return 入れ替え後の結果. 入れ替え異常の場合はnull
     */
    public PersistentInFlightInput.MediaItem[] moveFavorite(String from, String to) {
        // Moves the item at from's position to to's position with a remove followed by an insert.
        // Both indices are taken before the removal. For [A, B, C, D], moving A to C gives [B, C,
        // A, D], and moving D to B gives [A, D, B, C]. In either direction the moved item ends at
        // to's old index. When from and to are the same item the order is unchanged but the list
        // is still written. Each null return leaves storage untouched. URIs match with
        // StringUtils.equals, so the first item with that mediaUri is the one used.
        synchronized (InFlightPersistence.class) {
            final PersistentInFlightInput.MediaItem[] favorite = getFavorite();
            if (favorite == null) {
                Logger.d("[IFE] お気に入りが保存されていない");
                return null;
            }
            final List<PersistentInFlightInput.MediaItem> favoriteList = new ArrayList<>(Arrays.asList(favorite));

            final int fromIndex = indexMediaItemOf(favoriteList, from);
            if (fromIndex < 0) {
                Logger.d("[IFE] fromが保存されていない. from=" + from + ", to=" + to);
                return null;
            }
            final int toIndex = indexMediaItemOf(favoriteList, to);
            if (toIndex < 0) {
                Logger.d("[IFE] toが保存されていない. from=" + from + ", to=" + to);
                return null;
            }

            Logger.d("[IFE] お気に入り入れ替え. " + fromIndex + "→" + toIndex);
            favoriteList.add(toIndex, favoriteList.remove(fromIndex));

            final SharedPreferences.Editor editor = InFlightPref.edit();
            PersistentInFlightInput.MediaItem[] ret = favoriteList.toArray(new PersistentInFlightInput.MediaItem[0]);
            InFlightPref.MediaFavorite.putFavorite(editor, ret);
            editor.apply();
            return ret;
        }
    }

    /**
     * 年月、お気に入り、閲覧履歴、ブックマーク、設定、一時保存お気に入りをまとめて取得.
     */
    public PersistentInFlightInput getPersistentInFlightInput() {
        // Unlike getInFlight, all six sections are read under a single lock, so they form one
        // consistent snapshot.
        synchronized (InFlightPersistence.class) {
            return new PersistentInFlightInput(InFlightPref.MediaGround.getYYYYMM(),
                    InFlightPref.MediaFavorite.getFavorite(),
                    InFlightPref.WatchHistory.getHistory(),
                    InFlightPref.Bookmark.get(),
                    InFlightPref.InputInFlightSetting.get(),
                    InFlightPref.TempFavorite.getTempFavorite()
                    );
        }
    }

    /**
     * 手動ペアリング解除の保存内容を取得.
     */
    public PersistentUnPairingManuallyInput getPersistentUnPairingInput() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.UnPairingAction.get();
        }
    }

    public PersistentInFlightInput.MediaItem[] getMediaHistoryItems() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.WatchHistory.getHistory();
        }
    }

    /**
     * 閲覧履歴とブックマークへ追加. 上限件数を超えた場合は古いものから切り捨てる
     */
    public void addMediaHistoryItemsAndBookmarks(PersistentInFlightInput.MediaItem toAdd, SeatBookmarkV1.Bookmark bookmarkToAdd) {
        // History and bookmarks are deduplicated and capped on their own, then written in one
        // editor so both change together. An entry with the same mediaUri is dropped and the new
        // one goes to the end, so re-viewing an item moves it to the newest slot. For example, 30
        // stored items plus a new URI gives 31, and the oldest one at index 0 is dropped. A URI
        // that is already stored gives 29 plus 1, so nothing is trimmed. When history exists, a
        // null toAdd throws on toAdd.mediaUri.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            // 閲覧履歴
            PersistentInFlightInput.MediaItem[] history = getMediaHistoryItems();
            // アップデート結果
            PersistentInFlightInput.MediaItem[] newHistory;

            if (history != null) {
                // 同じmediaUriの既存データを除いてから末尾に追加
                final List<PersistentInFlightInput.MediaItem> temp = new ArrayList<>();
                for (PersistentInFlightInput.MediaItem it : history) {
                    if (!StringUtils.equals(it.mediaUri, toAdd.mediaUri)) {
                        temp.add(it);
                    }
                }
                temp.add(toAdd);
                if (temp.size() > WATCH_HISTORY_MAX_COUNT) {
                    // subList keeps the newest WATCH_HISTORY_MAX_COUNT from the tail; with 31
                    // items this is subList(1, 31).
                    newHistory = temp.subList(temp.size() - WATCH_HISTORY_MAX_COUNT, temp.size()).toArray(new PersistentInFlightInput.MediaItem[0]);
                } else {
                    newHistory = temp.toArray(new PersistentInFlightInput.MediaItem[0]);
                }

            } else {
                // 0件: MediaItem単独のみ
                newHistory = new PersistentInFlightInput.MediaItem[]{ toAdd };
            }

            // Read from InFlightPref directly. This is the same data getBookmark returns, and the
            // lock is already held.
            SeatBookmarkV1.Bookmark[] bookmarks = InFlightPref.Bookmark.get();
            List<SeatBookmarkV1.Bookmark> currentBookmarks = new ArrayList<>();
            if (bookmarks != null) {
                // 同じmediaUriの既存データを除いてから末尾に追加
                for (SeatBookmarkV1.Bookmark it : bookmarks) {
                    if (!Objects.equals(it.getMediaUri(), bookmarkToAdd.getMediaUri())) {
                        currentBookmarks.add(it);
                    }
                }

                currentBookmarks.add(bookmarkToAdd);

                // 多すぎる場合は古いもの(先頭)から削除
                if (currentBookmarks.size() > WATCH_HISTORY_MAX_COUNT) {
                    // Same tail trim as for history: the oldest bookmarks at the front go first.
                    bookmarks = currentBookmarks.subList(currentBookmarks.size() - WATCH_HISTORY_MAX_COUNT, currentBookmarks.size()).toArray(new SeatBookmarkV1.Bookmark[0]);
                } else {
                    bookmarks = currentBookmarks.toArray(new SeatBookmarkV1.Bookmark[0]);
                }

            } else {
                // 0件: Bookmark単独のみ
                bookmarks = new SeatBookmarkV1.Bookmark[]{ bookmarkToAdd };
            }

            InFlightPref.WatchHistory.putHistory(editor, newHistory);
            InFlightPref.Bookmark.put(editor, bookmarks);
            editor.apply();
        }
    }

    /**
     * 閲覧履歴とブックマークから消去
     */
    public void removeMediaHistoryItemsAndBookmarks(String[] mediaUris) {
        // An empty array returns without locking. Both sections are always written back, even when
        // neither had stored data.
        if (mediaUris.length == 0) { return; }
        synchronized (InFlightPersistence.class) {
            final List<PersistentInFlightInput.MediaItem> remains;
            final PersistentInFlightInput.MediaItem[] inArray;
            final PersistentInFlightInput.MediaItem[] history;
            SeatBookmarkV1.Bookmark[] bookmarks;

            history = getMediaHistoryItems();

            if (history != null) {

                remains = new ArrayList<>();

                // As in removeFavorite, several URIs go through a HashSet and a single URI through
                // Objects.equals, which is null-safe.
                if (mediaUris.length > 1) {
                    // 複数件はSetで判定
                    final Set<String> containedSet = new HashSet<>(Arrays.asList(mediaUris));
                    for (PersistentInFlightInput.MediaItem item : history) {
                        if (!containedSet.contains(item.mediaUri)) {
                            remains.add(item);
                        }
                    }

                } else {
                    final String mediaUri = mediaUris[0];
                    for (PersistentInFlightInput.MediaItem item : history) {
                        if (!Objects.equals(mediaUri, item.mediaUri)) {
                            remains.add(item);
                        }
                    }
                }

                inArray = Util.listToArrayOrNull(remains, PersistentInFlightInput.MediaItem[].class);

            } else {
                inArray = null;
                Logger.d("[IFE] 閲覧履歴削除. 履歴0件なため何もしない.");
            }

            bookmarks = getBookmark();

            if (bookmarks != null) {

                final List<SeatBookmarkV1.Bookmark> remainsBookmarks = new ArrayList<>();

                // Bookmarks always use the set, even for one URI, and are matched by getMediaUri.
                final Set<String> containedSet = new HashSet<>(Arrays.asList(mediaUris));
                for (SeatBookmarkV1.Bookmark item : bookmarks) {
                    if (!containedSet.contains(item.getMediaUri())) {
                        remainsBookmarks.add(item);
                    }
                }

                bookmarks = Util.listToArrayOrNull(remainsBookmarks, SeatBookmarkV1.Bookmark[].class);

            } else {
                bookmarks = null;
                Logger.d("[IFE] 閲覧履歴削除. 履歴0件なため何もしない.");
            }

            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.WatchHistory.putHistory(editor, inArray);
            InFlightPref.Bookmark.put(editor, bookmarks);
            editor.apply();
        }
    }

    /**
     * 閲覧履歴の項目を更新・追加.
     * - 既存データと同じmediaUriのものは置換し、それ以外は追加する
     * - {@link PersistentInFlightInput.MediaItem#LAST_UPDATED_COMPARATOR} で並べ替える
     * - 上限件数を超えた分は先頭から切り捨てる
     */
    public void addAndUpdateMediaHistoryItems(Map<String, PersistentInFlightInput.MediaItem> untypedItemsMap) {
        // The map is copied so that matched keys can be removed without changing the caller's map.
        // The copy holds only the entries that are not yet in history.
        final Map<String, PersistentInFlightInput.MediaItem> additional = new HashMap<>(untypedItemsMap);

        synchronized (InFlightPersistence.class) {
            final PersistentInFlightInput.MediaItem[] history = getMediaHistoryItems();
            List<PersistentInFlightInput.MediaItem> ret;
            // Matching history entries are replaced in place and their keys removed from the copy.
            // The remaining map values are then appended in HashMap order, which does not matter
            // because the sort below fixes the final order.
            if (history != null) {
                for (int i = 0; i < history.length; i++) {
                    final PersistentInFlightInput.MediaItem source = history[i];
                    final PersistentInFlightInput.MediaItem updating = untypedItemsMap.get(source.mediaUri);
                    if (updating == null) { continue; }
                    else {
                        Logger.d("[IFE] 閲覧履歴更新. mediaUri=" + updating.mediaUri);
                        history[i] = updating;
                        additional.remove(source.mediaUri);
                    }
                }

                ret = new ArrayList<>(Arrays.asList(history));
                ret.addAll(additional.values());
            } else {
                Logger.d("[IFE] 閲覧履歴更新. 履歴0件なため何もしない.");
                ret = new ArrayList<>(additional.values());
            }

            // After sorting, items beyond the cap are cut from the front. For example, 28 stored
            // items, 2 updates and 3 new items give 31, and the first one in comparator order is
            // dropped.
            Collections.sort(ret, PersistentInFlightInput.MediaItem.LAST_UPDATED_COMPARATOR);

            if (ret.size() > WATCH_HISTORY_MAX_COUNT) {
                Logger.d("[IFE] 閲覧履歴更新. 件数=" + ret.size() + ", 最大=" + WATCH_HISTORY_MAX_COUNT + "件. 超過分切り捨て");
                // The tail view is copied into a new list, so the list that is written does not
                // depend on the longer list behind subList.
                ret = new ArrayList<>(ret.subList(ret.size() - WATCH_HISTORY_MAX_COUNT, ret.size()));
            }

            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.WatchHistory.putHistory(editor, ret.toArray(new PersistentInFlightInput.MediaItem[0]));
            editor.apply();
        }
    }

    /**
     * メディアグランドの生成済みIDを取得する.
     * 未保存の場合はnull
     */
    @Deprecated
    public String getGeneratedMediaGround() {
        // Returns the ID stored by applyInput, or null when nothing is stored.
        synchronized (InFlightPersistence.class) {
            return InFlightPref.MediaGround.getGeneratedMediaId();
        }
    }

    @Deprecated
    public static void applyInput(ApiMediaGroundEntity request, String generatedMediaId) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.MediaGround.put(editor, generatedMediaId);
            editor.apply();
        }
    }

    /**
     * 設定を保存.
     */
    public void saveSettings(String settingName, String settingVal) {
        // Writes a single name and value pair to the settings section; getMediaInputSetting reads
        // the section back as InputInFlightSettings.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.InputInFlightSetting.put(editor, settingName, settingVal);
            editor.apply();
        }
    }

    public InputInFlightSettings getMediaInputSetting() {
        synchronized (InFlightPersistence.class) {
            return InFlightPref.InputInFlightSetting.get();
        }
    }

    /**
     * 保存済みブックマーク{@link SeatBookmarkV1.Bookmark}取得
     */
    public SeatBookmarkV1.Bookmark[] getBookmark(){
        synchronized (InFlightPersistence.class) {
            return InFlightPref.Bookmark.get();
        }
    }

    /**
     * ブックマーク{@link SeatBookmarkV1.Bookmark}更新
     */
    public static void putBookmarks(SeatBookmarkV1.Bookmark[] bookmarks){
        // Replaces the stored bookmarks with the given array without merging, deduplicating or
        // capping, unlike addMediaHistoryItemsAndBookmarks.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            InFlightPref.Bookmark.put(editor,bookmarks);
            editor.apply();
        }
    }

    /**
     * 一時保存お気に入りを保存（コンテンツ保存のみ）
     *
     * @param mediaUri     メディアURI
     * @param isFavorite お気に入り区分
     *
     */
    public void putTempFavorite(String mediaUri, boolean isFavorite) {
        // The timestamp is taken at call time with System.currentTimeMillis and passed along with
        // the one-element URI array.
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            Logger.d("一時保存お気に入り追加. mediaUri = " + mediaUri + ", isFavorite = " + isFavorite);
            InFlightPref.TempFavorite.putTempFavorite(editor, new String[]{mediaUri}, isFavorite, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * 一時保存お気に入り保存（複数コンテンツ保存）
     *
     * @param array        保存するコンテンツのMediaFavoriteVo配列
     * @param isFavorite お気に入り区分
     *
     */
    public void putTempFavorite(MediaFavoriteVo[] array, boolean isFavorite) {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();

            // URIs are collected in array order. An empty array still writes an entry with no
            // URIs, and a null array throws NullPointerException in the loop.
            final List<String> temp = new ArrayList<>();
            for (MediaFavoriteVo vo: array) {
                temp.add(vo.mediaUri);
            }

            Logger.d("一時保存お気に入り追加. mediaUris = " + temp + ", isFavorite = " + isFavorite);

            InFlightPref.TempFavorite.putTempFavorite(editor, temp.toArray(new String[0]), isFavorite, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * 一時保存お気に入り情報削除
     *
     */
    public void clearTempFavorite() {
        synchronized (InFlightPersistence.class) {
            final SharedPreferences.Editor editor = InFlightPref.edit();
            Logger.d("一時保存お気に入り削除");
            // Resets by writing null URIs and a null flag with a fresh timestamp through the same
            // put, not by removing the section as the reset methods do with TempFavorite.clear.
            InFlightPref.TempFavorite.putTempFavorite(editor, null, null, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * MediaItemのIndexを取得
     * @param list list of mediaItem
     * @param mediaUri MediaUri
     * @return 0始まりのIndex. 見つからない場合は-1
     */
    private int indexMediaItemOf(List<PersistentInFlightInput.MediaItem> list, String mediaUri) {
        // Linear scan that returns the first match, so with duplicate URIs only the earliest index
        // is found. StringUtils.equals is null-safe, so a null mediaUri matches an item whose
        // mediaUri is null.
        for (int i = 0, size = list.size(); i < size; i++) {
            if (StringUtils.equals(list.get(i).mediaUri, mediaUri)) {
                return i;
            }
        }
        return -1;
    }
}
