/*
 * Holds a snapshot of search conditions and applies it to in-flight media metadata to build movie,
 * audio and video result lists. The conditions are a keyword, selected and expanded category ids,
 * voice and caption language codes, and selected item ids. An instance comes from an editor copy,
 * from one category's info, or from a Parcel. createSearchConditionEditor copies the sets back
 * out, so later editing never changes this snapshot. filter walks movie categories, then audio
 * categories and their subcategories, then video categories, applying exclusion, duplicate,
 * language and keyword checks in that order. needRefreshMediaTypes reuses the same category
 * selection to report which media types it touches.
 */
package jp.co.norvolin.dom.inflight;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightSearchConditionViewController;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultItemViewObject;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * Editorから生成するインスタンス。検索結果を表示する<br>
 */
public class InFlightSearchConditionByEditor implements InFlightSearchCondition {

    /**
     * 映画・オーディオ・動画の何を検索対象にするか
     */
    public enum MediaType {
        /**
         * Read only by fromCategoryInfo to choose how selected item ids are built; filter does not
         * use this type.
         */
        MOVIE,
        AUDIO,
        VIDEO
    }

    // 検索キーワード
    public final String keyword;
    // 選択しているCategoryID集合
    public final HashSet<String> selectedCategoryIdSet;
    // 展開しているCategoryID集合
    public final HashSet<String> expandedCategoryIdSet;
    /**
     * Soundtrack language codes picked by the user; may contain "other", which checkLanguage
     * treats as any code outside the known voice code set. When non-empty, every audio and video
     * item is left out of the results.
     */
    public final HashSet<String> selectedVoiceLangCodeSet;
    /**
     * Subtitle language codes, with the same "other" handling and the same effect of leaving out
     * all audio and video items when non-empty.
     */
    public final HashSet<String> selectedCaptionLangCodeSet;
    /**
     * Ids shaped as a media prefix plus a category id, filled by fromCategoryInfo; filter and
     * needRefreshMediaTypes never read it, so it only travels through copies and the Parcel.
     */
    public final HashSet<String> selectedItemIdSet;

    /**
     * Stores the given sets as they are without copying, so every caller passes sets that nothing
     * else holds.
     */
    private InFlightSearchConditionByEditor(final String keyword,
            final HashSet<String> selectedCategoryIdSet,
            final HashSet<String> expandedCategoryIdSet,
            final HashSet<String> selectedVoiceLangCodeSet,
            final HashSet<String> selectedCaptionLangCodeSet,
            final HashSet<String> selectedItemIdSet) {
        this.keyword = keyword;
        this.selectedCategoryIdSet = selectedCategoryIdSet;
        this.expandedCategoryIdSet = expandedCategoryIdSet;
        this.selectedVoiceLangCodeSet = selectedVoiceLangCodeSet;
        this.selectedCaptionLangCodeSet = selectedCaptionLangCodeSet;
        this.selectedItemIdSet = selectedItemIdSet;
    }

    /**
     * Editorの内容をコピーして生成する<br>
     * スナップショットのイメージ
     */
    @NonNull
    public static InFlightSearchConditionByEditor from(final InFlightSearchConditionEditor editor) {
        // Each set is copied, so later changes in the editor leave this condition untouched; the
        // keyword String is shared, which is fine because Strings cannot change.
        return new InFlightSearchConditionByEditor(
                editor.keyword,
                new HashSet<>(editor.selectedCategoryIdSet),
                new HashSet<>(editor.expandedCategoryIdSet),
                new HashSet<>(editor.selectedVoiceLangCodeSet),
                new HashSet<>(editor.selectedCaptionLangCodeSet),
                new HashSet<>(editor.selectedItemIdSet)
        );
    }

    /**
     * Builds a condition that selects one category. Its subcategories are used when it has any,
     * otherwise the category itself, with excluded ids removed. The item ids depend on the media
     * type. There is no keyword and no language filter.
     */
    @NonNull
    public static InFlightSearchConditionByEditor fromCategoryInfo(final InFlightCategoryInfoVo categoryInfo,
                                                                   final MediaType mediaType) {
        final ArrayList<String> selectedCategoryIdList;
        // A null or zero-length subcategory array falls back to the category's own id, so the list
        // always starts with at least one id before exclusion removes any.
        if (categoryInfo.subcategoryIds != null && categoryInfo.subcategoryIds.length > 0) {
            selectedCategoryIdList = new ArrayList<>(Arrays.asList(categoryInfo.subcategoryIds));
        } else {
            selectedCategoryIdList = new ArrayList<>(Collections.singletonList(categoryInfo.categoryId));
        }

        // 除外対象があったら除く
        selectedCategoryIdList.removeAll(CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT);

        // Example: categoryId "C" with subcategoryIds ["s1","s2"], none excluded. AUDIO gives
        // {audio_item_s1, audio_item_s2}, MOVIE gives {movie_item_C}, and VIDEO gives
        // {video_item_C}.
        final HashSet<String> selectedItemIdSet = new HashSet<>();
        switch (mediaType) {
            case MOVIE:
                selectedItemIdSet.add("movie_item_" + categoryInfo.categoryId);
                break;
            case AUDIO:
                // Only audio uses the filtered list, so excluded subcategories get no item id;
                // movie and video always use the parent id, even when it was itself removed from
                // the list.
                for (final String categoryId : selectedCategoryIdList) {
                    selectedItemIdSet.add("audio_item_" + categoryId);
                }
                break;
            case VIDEO:
                selectedItemIdSet.add("video_item_" + categoryInfo.categoryId);
                break;
        }
        // A null keyword and empty language sets make filter check only categories, so the result
        // lists everything under the selected categories.
        return new InFlightSearchConditionByEditor(
                null,
                new HashSet<>(selectedCategoryIdList),
                new HashSet<>(),
                new HashSet<>(),
                new HashSet<>(),
                new HashSet<>(selectedItemIdSet)
        );
    }

    /**
     * Returns null lists for media types with no metadata or no qualifying category. A list that
     * is present may still be empty when a category qualified but none of its items passed. Relies
     * on inFlight.inputInfoVo for favorite flags on every added item.
     */
    @Nullable
    @Override
    public InFlightSearchResult filter(@NonNull final InFlight inFlight) {
        final InFlightInputInfoVo inputInfoVo = inFlight.inputInfoVo;
        final InFlightMediaMetadataInfoVo inFlightMediaInfoVo = inFlight.mediaInfoVo;
        if (inFlightMediaInfoVo == null) {
            // A non-null result with all three lists null, so callers always get an object when
            // metadata is absent.
            return new InFlightSearchResult(null, null, null);
        }

        Logger.d("[IFE] 選択したcategoryId=" + selectedCategoryIdSet);
        Logger.d("[IFE] 選択したsoundtrackLangCode=" + selectedVoiceLangCodeSet);
        Logger.d("[IFE] 選択したsubtitleLangCode=" + selectedCaptionLangCodeSet);

        // Locale.ENGLISH keeps case mapping independent of the device locale; checkKeyword
        // lowercases fields the same way so both sides match.
        final String lowerCaseKeyword;
        if (keyword != null) {
            lowerCaseKeyword = keyword.toLowerCase(Locale.ENGLISH);
        } else {
            lowerCaseKeyword = null;
        }

        // Shared by all three media passes, so a mediaUri appears once in the whole result: movies
        // claim it first, then audio, then video.
        final HashSet<String> addedMediaIdSet = new HashSet<>();

        // 映画
        ArrayList<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> movieItemList = null;
        // Both the category list and the uri lookup map are required; if either is null,
        // movieItemList stays null.
        if (inFlightMediaInfoVo.movieCategoryInfos != null &&
                inFlightMediaInfoVo.movieInfoMap != null) {
            for (final InFlightCategoryInfoVo categoryInfo : inFlightMediaInfoVo.movieCategoryInfos) {
                // Categories with null mediaUris are skipped. An empty selection matches every
                // category, otherwise only listed category ids pass.
                if (categoryInfo.mediaUris != null &&
                        // 空の場合は条件指定していない状態なので、処理を進める。
                        (selectedCategoryIdSet.isEmpty() ||
                                selectedCategoryIdSet.contains(categoryInfo.categoryId))) {
                    // 除外対象は検索結果に表示しない
                    if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT
                            .contains(categoryInfo.categoryId)) {
                        Logger.d("[IFE] 映画　検索結果画面　表示除外対象categoryIdのため表示しない. " +
                                "categoryId=" + categoryInfo.categoryId + ", title=" + categoryInfo.title);
                        continue;
                    }

                    // Created as soon as one selected, non-excluded category is reached, before
                    // any item is checked, so an empty list tells the caller a category matched
                    // but no item passed.
                    if (movieItemList == null) {
                        movieItemList = new ArrayList<>();
                    }
                    for (final String mediaUri : categoryInfo.mediaUris) {
                        // A uri listed in a category but absent from the map is silently dropped.
                        final InFlightMovieMediaInfoVo movieMediaInfo = inFlightMediaInfoVo.movieInfoMap.get(mediaUri);
                        if (movieMediaInfo == null) {
                            continue;
                        }
                        // Checked before the language and keyword tests so a duplicate is logged
                        // even if it would also fail them.
                        if (addedMediaIdSet.contains(mediaUri)) {
                            Logger.d("[IFE] 映画　検索結果画面　重複したメディアのため表示しない. " +
                                    "mediaUri=" + mediaUri + ", title=" + movieMediaInfo.title);
                            continue;
                        }
                        // 言語で絞り込み
                        if (!selectedVoiceLangCodeSet.isEmpty()) {
                            // Only movies are filtered by language; a movie passes when
                            // checkLanguage finds a match for the voice codes, and then separately
                            // for the caption codes.
                            if (!checkLanguage(selectedVoiceLangCodeSet, movieMediaInfo.soundTrackIsoSet, RecyclerInFlightSearchConditionViewController.VOICE_LANGUAGE_CODE_SET)) {
                                continue;
                            }
                        }
                        if (!selectedCaptionLangCodeSet.isEmpty()) {
                            if (!checkLanguage(selectedCaptionLangCodeSet, movieMediaInfo.subtitleIsoSet, RecyclerInFlightSearchConditionViewController.SUBTITLE_LANGUAGE_CODE_SET)) {
                                continue;
                            }
                        }
                        // Null or empty keyword means no keyword filtering.
                        if (!StringUtils.isEmpty(lowerCaseKeyword)) {
                            // 映画用のキーワード検索
                            if (!checkKeyword(lowerCaseKeyword,
                                    movieMediaInfo.title,
                                    movieMediaInfo.description,
                                    movieMediaInfo.director,
                                    movieMediaInfo.cast,
                                    movieMediaInfo.shortTitle,
                                    movieMediaInfo.artist)) {
                                continue;
                            }
                        }

                        final InFlightSearchResultItemViewObject.ImageInfo imageInfo = InFlightSearchResultItemViewObject.ImageInfo.MOVIE;
                        // The media-type prefix keeps stable ids distinct between movie, audio and
                        // video items.
                        final String stableId = "movie_item_" + movieMediaInfo.mediaUri;
                        final String imageUrl = movieMediaInfo.posterImageUrl;
                        final String title = movieMediaInfo.title;
                        // Read from inputInfoVo and passed both into the item info and the view
                        // object so the two agree.
                        final boolean isFavorite = inputInfoVo.isFavorite(movieMediaInfo.mediaUri);
                        // Only the first slot carries the movie; the others stay null for this
                        // item type.
                        final InFlightSearchResultItemInfo itemInfo = InFlightSearchResultItemInfo.create(
                                movieMediaInfo,
                                null,
                                null,
                                null,
                                null,
                                null,
                                isFavorite
                        );
                        movieItemList.add(InFlightSearchResultItemViewObject.create(itemInfo, stableId, imageUrl, imageInfo, title, isFavorite));
                        // Recorded only after the item is added, so a uri that failed a filter may
                        // still be added by a later category or media type.
                        addedMediaIdSet.add(mediaUri);
                    }
                }
            }
        }

        // オーディオ
        ArrayList<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> audioItemList = null;
        // Audio also needs categoryInfoMap, because top-level audio categories hold only
        // subcategory ids that must be resolved into categories with media uris.
        if (inFlightMediaInfoVo.audioCategoryInfos != null &&
                inFlightMediaInfoVo.audioInfoMap != null &&
                inFlightMediaInfoVo.categoryInfoMap != null) {
            for (final InFlightCategoryInfoVo categoryInfo : inFlightMediaInfoVo.audioCategoryInfos) {
                // A top-level audio category without subcategory ids is skipped; its own mediaUris
                // are never read here.
                if (categoryInfo.subcategoryIds != null) {

                    // 除外対象は検索結果に表示しない
                    if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT
                            .contains(categoryInfo.categoryId)) {
                        Logger.d("[IFE] オーディオ　検索結果画面　表示除外対象categoryIdのため表示しない. " +
                                "categoryId=" + categoryInfo.categoryId + ", title=" + categoryInfo.title);
                        continue;
                    }

                    // For audio the selection is matched against subcategory ids, not the parent
                    // id, which fits fromCategoryInfo selecting subcategories.
                    for (final String subcategoryId : categoryInfo.subcategoryIds) {
                        final InFlightCategoryInfoVo subcategoryInfo = inFlightMediaInfoVo.categoryInfoMap.get(subcategoryId);
                        // A subcategory id missing from categoryInfoMap, or one without media
                        // uris, is skipped.
                        if (subcategoryInfo != null &&
                                subcategoryInfo.mediaUris != null &&
                                // 空の場合は条件指定していない状態なので、処理を進める。
                                (selectedCategoryIdSet.isEmpty() ||
                                        selectedCategoryIdSet.contains(subcategoryId))) {

                            // 除外対象は検索結果に表示しない
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT
                                    .contains(subcategoryId)) {
                                Logger.d("[IFE] オーディオ　検索結果画面　表示除外対象categoryIdのため表示しない. " +
                                        "subcategoryId=" + subcategoryId + ", title=" + subcategoryInfo.title);
                                continue;
                            }

                            // Created before the language check below, so with a language
                            // condition set this ends as an empty, non-null list whenever a
                            // subcategory qualified.
                            if (audioItemList == null) {
                                audioItemList = new ArrayList<>();
                            }
                            // Any voice or caption language condition skips audio entirely, since
                            // audio items get no language check of their own.
                            if (!selectedVoiceLangCodeSet.isEmpty() ||
                                    !selectedCaptionLangCodeSet.isEmpty()) {
                                // 言語条件が指定されている場合、オーディオは対象外
                                continue;
                            }
                            for (final String mediaUri : subcategoryInfo.mediaUris) {
                                final InFlightAudioMediaInfoVo audioMediaInfo = inFlightMediaInfoVo.audioInfoMap.get(mediaUri);
                                if (audioMediaInfo == null) {
                                    continue;
                                }
                                if (addedMediaIdSet.contains(mediaUri)) {
                                    Logger.d("[IFE] オーディオ　検索結果画面　重複したメディアのため表示しない. " +
                                            "mediaUri=" + mediaUri + ", title=" + audioMediaInfo.title);
                                    continue;
                                }
                                // Audio passes null for the short title, so only title,
                                // description, director, cast and artist are searched.
                                if (!StringUtils.isEmpty(lowerCaseKeyword)) {
                                    // オーディオ用のキーワード検索
                                    if (!checkKeyword(lowerCaseKeyword,
                                            audioMediaInfo.title,
                                            audioMediaInfo.description,
                                            audioMediaInfo.director,
                                            audioMediaInfo.cast,
                                            null,
                                            audioMediaInfo.artist)) {
                                        continue;
                                    }
                                }

                                final InFlightSearchResultItemViewObject.ImageInfo imageInfo = InFlightSearchResultItemViewObject.ImageInfo.AUDIO;
                                // Prefix plus mediaUri, parallel to the movie and video stable
                                // ids.
                                final String stableId = "audio_item_" + audioMediaInfo.mediaUri;
                                final String imageUrl = audioMediaInfo.jacketImageUrl;
                                final String title = audioMediaInfo.title;
                                final boolean isFavorite = inputInfoVo.isFavorite(audioMediaInfo.mediaUri);
                                // The audio object goes in the second slot of the item info.
                                final InFlightSearchResultItemInfo itemInfo = InFlightSearchResultItemInfo.create(
                                        null,
                                        audioMediaInfo,
                                        null,
                                        null,
                                        null,
                                        null,
                                        isFavorite
                                );
                                audioItemList.add(InFlightSearchResultItemViewObject.create(itemInfo, stableId, imageUrl, imageInfo, title, isFavorite));
                                addedMediaIdSet.add(mediaUri);
                            }
                        }
                    }
                }
            }
        }

        // 動画
        ArrayList<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> videoItemList = null;
        // Same shape as the movie pass: category ids are matched directly and uris are resolved
        // through videoInfoMap.
        if (inFlightMediaInfoVo.videoCategoryInfos != null &&
                inFlightMediaInfoVo.videoInfoMap != null) {
            for (final InFlightCategoryInfoVo categoryInfo : inFlightMediaInfoVo.videoCategoryInfos) {
                if (categoryInfo.mediaUris != null &&
                        // 空の場合は条件指定していない状態なので、処理を進める。
                        (selectedCategoryIdSet.isEmpty() ||
                                selectedCategoryIdSet.contains(categoryInfo.categoryId))) {
                    // 除外対象は検索結果に表示しない
                    if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT
                            .contains(categoryInfo.categoryId)) {
                        Logger.d("[IFE] TV　検索結果画面　表示除外対象categoryIdのため表示しない. " +
                                "categoryId=" + categoryInfo.categoryId + ", title=" + categoryInfo.title);
                        continue;
                    }

                    // As with audio, the list is created before the language check, so it can be
                    // returned empty.
                    if (videoItemList == null) {
                        videoItemList = new ArrayList<>();
                    }
                    // Any language condition drops all video items.
                    if (!selectedVoiceLangCodeSet.isEmpty() ||
                            !selectedCaptionLangCodeSet.isEmpty()) {
                        // 言語条件が指定されている場合、TVは対象外
                        continue;
                    }
                    for (final String mediaUri : categoryInfo.mediaUris) {
                        final InFlightVideoMediaInfoVo videoMediaInfo = inFlightMediaInfoVo.videoInfoMap.get(mediaUri);
                        if (videoMediaInfo == null) {
                            continue;
                        }
                        if (addedMediaIdSet.contains(mediaUri)) {
                            Logger.d("[IFE] TV　検索結果画面　重複したメディアのため表示しない. " +
                                    "mediaUri=" + mediaUri + ", title=" + videoMediaInfo.title);
                            continue;
                        }
                        // Video passes null for artist, so only title, description, director, cast
                        // and short title are searched.
                        if (!StringUtils.isEmpty(lowerCaseKeyword)) {
                            // TV用のキーワード検索
                            if (!checkKeyword(lowerCaseKeyword,
                                    videoMediaInfo.title,
                                    videoMediaInfo.description,
                                    videoMediaInfo.director,
                                    videoMediaInfo.cast,
                                    videoMediaInfo.shortTitle,
                                    null)) {
                                continue;
                            }
                        }

                        final InFlightSearchResultItemViewObject.ImageInfo imageInfo = InFlightSearchResultItemViewObject.ImageInfo.VIDEO;
                        final String stableId = "video_item_" + videoMediaInfo.mediaUri;
                        final String imageUrl = videoMediaInfo.posterImageUrl;
                        final String title = videoMediaInfo.title;
                        final boolean isFavorite = inputInfoVo.isFavorite(videoMediaInfo.mediaUri);
                        // The video object goes in the fourth slot of the item info.
                        final InFlightSearchResultItemInfo itemInfo = InFlightSearchResultItemInfo.create(
                                null,
                                null,
                                null,
                                videoMediaInfo,
                                null,
                                null,
                                isFavorite
                        );
                        videoItemList.add(InFlightSearchResultItemViewObject.create(itemInfo, stableId, imageUrl, imageInfo, title, isFavorite));
                        addedMediaIdSet.add(mediaUri);
                    }
                }
            }
        }

        // Arguments are ordered movie, video, audio, which differs from the order the lists were
        // built.
        return new InFlightSearchResult(movieItemList, videoItemList, audioItemList);
    }

    /**
     * キーワードがいずれかの項目に含まれるかチェック<br>
     * 各項目は小文字に変換して部分一致で比較する
     *
     * @param lowerCaseKeyword 小文字に変換された検索キーワード
     * @param titleString      媒体のタイトル
     * @param descString       媒体の説明文
     * @param directorString   媒体の作成者もしくは監督
     * @param castString       媒体の出演者
     * @param shortTitleString 媒体の短縮タイトル
     * @param artistString     アーティスト（音楽の場合）
     * @return キーワードが対象に含む場合はtrue
     */
    private boolean checkKeyword(@NonNull final String lowerCaseKeyword, @Nullable final String titleString, @Nullable final String descString, @Nullable final String directorString, @Nullable final String castString, @Nullable final String shortTitleString, @Nullable final String artistString) {
        // Lowercases each non-null field and checks for the keyword as a substring; evaluation
        // stops at the first hit. Example: keyword "star" matches the title "Star Trip", and also
        // a cast string containing "Rockstar".
        return ((titleString != null && titleString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword))
                || (descString != null && descString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword))
                || (directorString != null && directorString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword))
                || (castString != null && castString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword))
                || (shortTitleString != null && shortTitleString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword))
                || (artistString != null && artistString.toLowerCase(Locale.ENGLISH).contains(lowerCaseKeyword)));
    }

    /**
     * Returns true when the item's language set matches the selection. Null or empty item sets
     * never match, so such media is dropped whenever this language condition is active.
     */
    private boolean checkLanguage(final HashSet<String> selectedLangSet, final Set<String> languageSet, final Set<String> languageCodeSetForOther) {
        if (languageSet != null && !languageSet.isEmpty()) {
            // With "other" selected, any item code outside languageCodeSetForOther counts as a
            // match. Example: item codes {x, z} and listed codes {x, y} leave {z}, so true.
            if (selectedLangSet.contains("other")) {
                // Works on a copy so the item's own language set is not modified by removeAll.
                final HashSet<String> otherLangSet = new HashSet<>(languageSet);
                otherLangSet.removeAll(languageCodeSetForOther);
                if (!otherLangSet.isEmpty()) {
                    // その他の言語
                    return true;
                }
            }
            // Otherwise a match needs at least one code common to the item and the selection; the
            // literal "other" in the selection never matches here unless an item code is also
            // "other".
            final HashSet<String> intersectionLangSet = new HashSet<>(languageSet);
            intersectionLangSet.retainAll(selectedLangSet);
            if (!intersectionLangSet.isEmpty()) {
                // 積集合あり
                return true;
            }
        }
        return false;
    }

    /**
     * Always true, so the user may edit conditions built by either factory.
     */
    @Override
    public boolean canChangeCondition() {
        return true;
    }

    @NonNull
    @Override
    public InFlightSearchConditionEditor createSearchConditionEditor() {
        // Each set is copied again, so changes made through the editor cannot reach this snapshot;
        // a new snapshot comes back through from.
        return new InFlightSearchConditionEditor(
                keyword,
                new HashSet<>(selectedCategoryIdSet),
                new HashSet<>(expandedCategoryIdSet),
                new HashSet<>(selectedVoiceLangCodeSet),
                new HashSet<>(selectedCaptionLangCodeSet),
                new HashSet<>(selectedItemIdSet)
        );
    }

    /**
     * Reports which media types the category selection touches, as movie, video and audio in that
     * order. Returns null when there is no metadata or when no selected id matches any category.
     */
    @Override
    @Nullable
    public MediaInfoVo.MediaTypeEnum[] needRefreshMediaTypes(@NonNull final InFlight inFlight) {
        final InFlightMediaMetadataInfoVo inFlightMediaInfoVo = inFlight.mediaInfoVo;
        if (inFlightMediaInfoVo == null) {
            return null;
        }

        if (selectedCategoryIdSet.isEmpty()) {
            // An empty selection means all categories in filter, so all three types are reported.
            return new MediaInfoVo.MediaTypeEnum[]{MediaInfoVo.MediaTypeEnum.MOVIE, MediaInfoVo.MediaTypeEnum.VIDEO, MediaInfoVo.MediaTypeEnum.AUDIO};
        }

        final ArrayList<MediaInfoVo.MediaTypeEnum> mediaTypeListList = new ArrayList<>();

        // 映画
        if (inFlightMediaInfoVo.movieCategoryInfos != null) {
            boolean isSelectedInMovie = false;
            for (final InFlightCategoryInfoVo movieCategoryInfo : inFlightMediaInfoVo.movieCategoryInfos) {
                // Movie and video compare top-level category ids, matching how filter selects
                // them.
                if (selectedCategoryIdSet.contains(movieCategoryInfo.categoryId)) {
                    isSelectedInMovie = true;
                    break;
                }
            }
            if (isSelectedInMovie) {
                mediaTypeListList.add(MediaInfoVo.MediaTypeEnum.MOVIE);
            }
        }

        // 動画
        if (inFlightMediaInfoVo.videoCategoryInfos != null) {
            boolean isSelectedInVideo = false;
            for (final InFlightCategoryInfoVo videoCategoryInfo : inFlightMediaInfoVo.videoCategoryInfos) {
                if (selectedCategoryIdSet.contains(videoCategoryInfo.categoryId)) {
                    isSelectedInVideo = true;
                    break;
                }
            }
            if (isSelectedInVideo) {
                mediaTypeListList.add(MediaInfoVo.MediaTypeEnum.VIDEO);
            }
        }

        // オーディオ
        if (inFlightMediaInfoVo.audioCategoryInfos != null) {
            boolean isSelectedInAudio = false;
            for (final InFlightCategoryInfoVo audioCategoryInfo : inFlightMediaInfoVo.audioCategoryInfos) {
                // The inner break only leaves the subcategory loop, so this check ends the outer
                // loop once a match is found.
                if (isSelectedInAudio) {
                    break;
                }
                final String[] subcategoryIds = audioCategoryInfo.subcategoryIds;
                if (subcategoryIds != null) {
                    for (final String subcategoryId : subcategoryIds) {
                        // Audio compares subcategory ids, mirroring filter's audio pass.
                        if (selectedCategoryIdSet.contains(subcategoryId)) {
                            isSelectedInAudio = true;
                            break;
                        }
                    }
                }
            }
            if (isSelectedInAudio) {
                mediaTypeListList.add(MediaInfoVo.MediaTypeEnum.AUDIO);
            }
        }

        if (!mediaTypeListList.isEmpty()) {
            // Converts to an array sized to the matches; an empty list returns null below instead
            // of a zero-length array.
            return mediaTypeListList.toArray(new MediaInfoVo.MediaTypeEnum[0]);
        } else {
            return null;
        }
    }



    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misassigns the sets.
     */
    protected InFlightSearchConditionByEditor(Parcel in) {
        this.keyword = in.readString();
        // writeToParcel always writes an array, possibly empty, so a null here means the Parcel
        // does not hold this type, and requireNonNull throws.
        this.selectedCategoryIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.expandedCategoryIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedVoiceLangCodeSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedCaptionLangCodeSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedItemIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null keyword is written as a null string and read back as null, keeping the no-keyword
        // state.
        dest.writeString(this.keyword);
        // Set order is not kept through the array round trip, which is harmless because only
        // membership is used.
        dest.writeStringArray(this.selectedCategoryIdSet.toArray(new String[0]));
        dest.writeStringArray(this.expandedCategoryIdSet.toArray(new String[0]));
        dest.writeStringArray(this.selectedVoiceLangCodeSet.toArray(new String[0]));
        dest.writeStringArray(this.selectedCaptionLangCodeSet.toArray(new String[0]));
        dest.writeStringArray(this.selectedItemIdSet.toArray(new String[0]));
    }

    /**
     * Required by Android's Parcelable contract; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<InFlightSearchConditionByEditor> CREATOR = new Parcelable.Creator<InFlightSearchConditionByEditor>() {
        @Override
        public InFlightSearchConditionByEditor createFromParcel(Parcel source) {
            return new InFlightSearchConditionByEditor(source);
        }

        @Override
        public InFlightSearchConditionByEditor[] newArray(int size) {
            return new InFlightSearchConditionByEditor[size];
        }
    };
}
