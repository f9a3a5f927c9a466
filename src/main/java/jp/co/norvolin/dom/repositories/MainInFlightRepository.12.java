/*
 * Builds the in-flight media metadata value object from cached media files on the device.
 * createMediaInfoVo picks the in-flight or ground file set by server availability and loads the
 * category, movie, video and audio entities concurrently on a shared thread pool. It then derives
 * the new, pickup and recommend lists and the subcategory lists for each media kind, along with
 * lookup maps keyed by media URI. Child episode and track lists are reused from the previous
 * CacheInFlight when their generated id has not changed, and are loaded again otherwise.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlight;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;

/**
 * Turns persisted in-flight metadata into an InFlightMediaMetadataInfoVo, using a CacheInFlight
 * snapshot of the previous build so that unchanged child media are not parsed again.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * Immutable snapshot of one earlier build: the resulting VO, the locale it was built with, and
     * the persisted state it came from. createMediaInfoVo reads
     * inFlight.mediaInfoVo.childInfoListMap and persistentInFlight.metadata or groundMetadata from
     * it.
     */
    private static class CacheInFlight {

        /** サーバーメディアのVO **/
        private final jp.co.norvolin.dom.sources.InFlight inFlight;

        /** 作成時のアプリのロケール **/
        private final Locale appLocale;

        /** 作成時の永続化されたインフライト情報 **/
        private final PersistentInFlight persistentInFlight;

        /**
         * Stores the three references unchanged; createMediaInfoVo reads persistentInFlight
         * without a null check whenever the snapshot itself is non-null.
         */
        private CacheInFlight(final jp.co.norvolin.dom.sources.InFlight inFlight, final Locale appLocale, final PersistentInFlight persistentInFlight) {
            this.inFlight = inFlight;
            this.appLocale = appLocale;
            this.persistentInFlight = persistentInFlight;
        }
    }

    /**
     * 機上か地上の情報でメタデータを作成
     *
     * @param flight 前回作成した情報。子メディアのメタデータが変化していないなら前回の子メディア情報を再利用できる。
     * @param locale アプリのロケール
     * @param metadata 機上か地上のメタデータ
     * @param yearMonth 対象の年月 (yyyyMM)。当月・翌月以外なら当月を使う
     * @return InFlight ルートカテゴリーにつながるすべての階層の情報が整ったVO。カテゴリー情報が読み込めない場合は null
     */
    private InFlightMediaMetadataInfoVo createMediaInfoVo(
            final CacheInFlight flight, final Locale locale,
            final InFlightServerAvailability availability, final PersistentInFlightRecommendation recommendation,
            final PersistentInFlightMetadata metadata, final Integer yearMonth) throws IOException {

        // オフラインの場合はインターネット回線系コンテンツは使用しない
        final PersistentInFlightRecommendation validRecommendation = availability.isAvailable ? recommendation : null;

        // Computed once and passed to every conversion below, so all text in the result uses the
        // same language choice.
        final boolean isLangJa = AppLocales.isSelectedLangJp(locale);

        // A null metadata leaves all four ids null, so no parent load is submitted and every
        // helper future below is null.
        final String generatedCategoryId = (metadata != null) ? metadata.generatedCategoryId : null;
        final String generatedMovieId = (metadata != null) ? metadata.generatedMovieId : null;
        final String generatedVideoId = (metadata != null) ? metadata.generatedVideoId : null;
        final String generatedAudioId = (metadata != null) ? metadata.generatedAudioId : null;

        // All four parent loads are submitted before any result is awaited, so they run in
        // parallel. Each one reads from MediaInFlight when the server is available and from
        // MediaGround otherwise, which is the same split used for the previous metadata further
        // down.
        final ExecutorService executor = ThreadPools.forThinTask();
        // The future is null when there is no generated id for that kind; the sections below treat
        // a null parsed result as "nothing loaded".
        final Future<?> categoryHelper =
                (generatedCategoryId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, FileHelper.Files.MediaInFlight.getFile(generatedCategoryId))) :
                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, FileHelper.Files.MediaGround.getFile(generatedCategoryId)));
        final Future<?> movieHelper =
                (generatedMovieId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_MOVIE, FileHelper.Files.MediaInFlight.getFile(generatedMovieId))) :
                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_MOVIE, FileHelper.Files.MediaGround.getFile(generatedMovieId)));
        final Future<?> videoHelper =
                (generatedVideoId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_VIDEO, FileHelper.Files.MediaInFlight.getFile(generatedVideoId))) :
                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_VIDEO, FileHelper.Files.MediaGround.getFile(generatedVideoId)));
        final Future<?> audioHelper =
                (generatedAudioId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_AUDIO, FileHelper.Files.MediaInFlight.getFile(generatedAudioId))) :
                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_AUDIO, FileHelper.Files.MediaGround.getFile(generatedAudioId)));

        // カテゴリー
        final CategoryInfo[] categoryInfos = (CategoryInfo[]) Util.getQuietly(categoryHelper);
        // Categories are required because every later lookup goes through categoryInfoVoMap.
        // Returning here discards the movie, video and audio loads that were already submitted.
        if (categoryInfos == null) {
            Logger.d("[IFE] カテゴリ情報が読み込めないためメタデータ生成なし");
            return null;
        }
        // The root categories are converted first, then flattened into a map keyed by category id;
        // all later lookups by id, such as "1200", "1300" and "1500", use that map.
        final List<InFlightCategoryInfoVo> rootCategoryInfoVoList = convertCategoryInfoVoList(categoryInfos, isLangJa);
        final HashMap<String, InFlightCategoryInfoVo> categoryInfoVoMap = createCategoryInfoVoMap(rootCategoryInfoVoList);

        // mediaUri → カテゴリー情報
        final HashMap<String, InFlightCategoryInfoVo> mediaUriToCategoryInfoVoMap = createCategoryInfoByMediaUriMap(rootCategoryInfoVoList);

        // メディアuri→メディアタイプの対応付け用
        final HashMap<String, MediaInfoVo.MediaTypeEnum> mediaUriToMediaTypeMap = new HashMap<>();

        // category
        final InFlightCategoryInfoVo[] categoryInfoVos = new InFlightCategoryInfoVo[0];

        // yyyyMM
        final Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the formatted digits ASCII so that parseInt succeeds; for example, a
        // year Y and month M format to the integer Y*100+M.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);
        final int yearMonthToday = Integer.parseInt(sdf.format(calendar.getTime()));
        final Integer validYearMonth;
        // Clamps the requested month to a window of two values. If today yields N, then N and N+1
        // are kept as given, while null, N-1 or N+2 fall back to N. The comparison is plain
        // integer arithmetic on the yyyyMM number.
        if ((yearMonth == null) || (yearMonth < yearMonthToday) || (yearMonth > yearMonthToday + 1)) {
            validYearMonth = yearMonthToday;
        } else {
            validYearMonth = yearMonth;
        }

        // categoryId = 1200 : 映画
        final InFlightCategoryInfoVo rootMovieInfo = categoryInfoVoMap.get("1200");
        // movie
        final MovieInfo[] movieInfos = (MovieInfo[]) Util.getQuietly(movieHelper);
        // This zero-length array serves both as the element-type template for Util.toArray and as
        // the shared empty result when no movies were parsed.
        final InFlightMovieMediaInfoVo[] movieInfoVos = new InFlightMovieMediaInfoVo[0];
        final InFlightMovieMediaInfoVo[] newMovieInfoVos, pickupMovieInfoVos, recommendMovieInfoVos;
        final Map<String, InFlightMovieMediaInfoVo> movieInfoVoMap;
        if (movieInfos != null) {
            // The "1203" list is used twice: as the new list and as the JAL Originals argument to
            // createMovieInfoMap. The "1202" list feeds pickup.
            final List<String> movieNewMediaUris = getNewOrPickupList(categoryInfoVoMap, "1203");
            final List<String> moviePickupMediaUris = getNewOrPickupList(categoryInfoVoMap, "1202");
            final List<String> movieJalOriginalsMediaUris = movieNewMediaUris;

            // movie
            movieInfoVoMap = createMovieInfoMap(movieInfos, availability, validYearMonth, isLangJa, moviePickupMediaUris, movieJalOriginalsMediaUris);
            final List<InFlightMovieMediaInfoVo> newMovieList = new ArrayList<>();
            final List<InFlightMovieMediaInfoVo> pickupMovieList = new ArrayList<>();
            final List<InFlightMovieMediaInfoVo> recommendMovieList = new ArrayList<>();
            {
                // Each output list follows the order of its URI list. URIs with no matching VO in
                // movieInfoVoMap are skipped silently, so a list can be shorter than its source.
                if (movieJalOriginalsMediaUris != null) {
                    for (final String mediaUri : movieJalOriginalsMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        newMovieList.add(vo);
                    }
                }
                if (moviePickupMediaUris != null) {
                    for (final String mediaUri : moviePickupMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        pickupMovieList.add(vo);
                    }
                }
                // validRecommendation is null when offline, so recommend lists stay empty unless
                // the server is available.
                if ((validRecommendation != null) && (validRecommendation.movieMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.movieMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendMovieList.add(vo);
                        }
                    }
                }
            }

            // Each list is copied into an array typed by movieInfoVos; empty lists become
            // zero-length arrays.
            newMovieInfoVos = Util.toArray(newMovieList, movieInfoVos);
            pickupMovieInfoVos = Util.toArray(pickupMovieList, movieInfoVos);
            recommendMovieInfoVos = Util.toArray(recommendMovieList, movieInfoVos);
        } else {
            // All three movie arrays point to the same zero-length instance, so callers never
            // receive null for them.
            movieInfoVoMap = Collections.emptyMap();
            newMovieInfoVos = pickupMovieInfoVos = recommendMovieInfoVos = movieInfoVos;
        }

        // 映画カテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] movieCategoryInfoVos;
        // The direct subcategories of "1200" are listed in declared order, and unknown ids are
        // skipped. Each media URI found in them is tagged MOVIE in mediaUriToMediaTypeMap.
        final String[] movieSubcategoryIds = (rootMovieInfo != null) ? rootMovieInfo.subcategoryIds : null;
        if (movieSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> movieSenderInfoVoList = new ArrayList<>();
            for (final String id : movieSubcategoryIds) {
                final InFlightCategoryInfoVo item = categoryInfoVoMap.get(id);
                if (item != null) {
                    movieSenderInfoVoList.add(item);
                    if (item.mediaUris != null) {
                        for (final String mediaUri : item.mediaUris) {
                            mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.MOVIE);
                        }
                    }
                }
            }
            // When 1200 or its subcategory ids are missing, the shared zero-length category array
            // is used in its place.
            movieCategoryInfoVos = Util.toArray(movieSenderInfoVoList, categoryInfoVos);
        } else {
            // 映画カテゴリーはあるはず
            movieCategoryInfoVos = categoryInfoVos;
        }

        // categoryId = 1300 : 動画・番組
        final InFlightCategoryInfoVo rootVideoInfo = categoryInfoVoMap.get("1300");
        // video
        final VideoInfo[] videoInfos = (VideoInfo[]) Util.getQuietly(videoHelper);
        final InFlightVideoMediaInfoVo[] videoInfoVos = new InFlightVideoMediaInfoVo[0];
        final InFlightVideoMediaInfoVo[] newVideoInfoVos, pickupVideoInfoVos, recommendVideoInfoVos;
        final Map<String, InFlightVideoMediaInfoVo> videoInfoVoMap;
        if (videoInfos != null) {
            // Only the "1302" list is read for video. It goes in the last argument slot of
            // createVideoInfoMap, and the JAL Originals slot gets null.
            final List<String> videoPickupMediaUris = getNewOrPickupList(categoryInfoVoMap, "1302");
            final List<String> videoJalOriginalsMediaUris = null; // "1302"ピックアップのみ

            videoInfoVoMap = createVideoInfoMap(videoInfos, availability, validYearMonth, isLangJa, videoJalOriginalsMediaUris, videoPickupMediaUris);
            final List<InFlightVideoMediaInfoVo> newVideoList = new ArrayList<>();
            final List<InFlightVideoMediaInfoVo> pickupVideoList = new ArrayList<>();
            // In this branch only newVideoList (filled from the 1302 list) and recommendVideoList
            // receive entries, so pickupVideoInfoVos comes out as a zero-length array.
            final List<InFlightVideoMediaInfoVo> recommendVideoList = new ArrayList<>();
            {
                if (videoPickupMediaUris != null) {
                    for (final String mediaUri : videoPickupMediaUris) {
                        final InFlightVideoMediaInfoVo vo = videoInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        newVideoList.add(vo);
                    }
                }
                if ((validRecommendation != null) && (validRecommendation.videoMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.videoMediaUris) {
                        final InFlightVideoMediaInfoVo vo = videoInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendVideoList.add(vo);
                        }
                    }
                }
            }

            newVideoInfoVos = Util.toArray(newVideoList, videoInfoVos);
            pickupVideoInfoVos = Util.toArray(pickupVideoList, videoInfoVos);
            recommendVideoInfoVos = Util.toArray(recommendVideoList, videoInfoVos);
        } else {
            videoInfoVoMap = Collections.emptyMap();
            newVideoInfoVos = pickupVideoInfoVos = recommendVideoInfoVos = videoInfoVos;
        }

        // 動画カテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] videoCategoryInfoVos;
        // The same walk as for movies, but over the subcategories of "1300". A URI already tagged
        // MOVIE is overwritten with VIDEO here.
        final String[] videoSubcategoryIds = (rootVideoInfo != null) ? rootVideoInfo.subcategoryIds : null;
        if (videoSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> VideoInfoVoList = new ArrayList<>();
            for (final String id : videoSubcategoryIds) {
                final InFlightCategoryInfoVo subCategoryInfo = categoryInfoVoMap.get(id);
                if (subCategoryInfo != null) {
                    VideoInfoVoList.add(subCategoryInfo);
                    if (subCategoryInfo.mediaUris != null) {
                        for (final String mediaUri : subCategoryInfo.mediaUris) {
                            mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.VIDEO);
                        }
                    }
                }
            }
            videoCategoryInfoVos = Util.toArray(VideoInfoVoList, categoryInfoVos);
        } else {
            // 動画カテゴリーはあるはず
            videoCategoryInfoVos = categoryInfoVos;
        }

        // categoryId = 1500 : オーディオ
        final InFlightCategoryInfoVo rootAudioInfo = categoryInfoVoMap.get("1500");
        // audio
        final AudioInfo[] audioInfos = (AudioInfo[]) Util.getQuietly(audioHelper);
        final InFlightAudioMediaInfoVo[] audioInfoVos = new InFlightAudioMediaInfoVo[0];
        final InFlightAudioMediaInfoVo[] newAudioInfoVos, pickupAudioInfoVos, recommendAudioInfoVos;
        final Map<String, InFlightAudioMediaInfoVo> audioInfoVoMap;
        if (audioInfos != null) {
            // JAL Originals(1504)+Albums(1552)から合わせて最大10件をピックアップ
            List<String> jalOriginals1504Ids = new ArrayList<>(getNewOrPickupList(categoryInfoVoMap, "1504"));
            // Both lists are copied into fresh ArrayLists so that removeAll and the subList
            // reassignments below do not touch the lists held by categoryInfoVoMap.
            List<String> audioFeature1552Ids = new ArrayList<>(getNewOrPickupList(categoryInfoVoMap, "1552"));
            // After this, a URI present in both lists stays only in the 1504 list. For example, if
            // 1504 is [a,b] and 1552 is [b,c], the result is 1504=[a,b] and 1552=[c].
            audioFeature1552Ids.removeAll(new HashSet<>(jalOriginals1504Ids)); // 両方にあるIDが存在する場合、JAL Originals側のみ残す
            Logger.d("[IFE] オーディオ ピックアップ. JAL Originals=" + jalOriginals1504Ids.size() + ", Albums=" + audioFeature1552Ids.size());
            final List<String> audioFairMediaUris = new ArrayList<>();
            // A list counts as short when it has fewer than 5 entries. If both have 5 or more,
            // each is cut to 5, giving 10. If both are short, every entry is kept, giving at most
            // 8. Otherwise the long list fills the space the short one leaves, up to 10.
            final boolean skip1504 = jalOriginals1504Ids.size() < 5;
            final boolean skip1552 = audioFeature1552Ids.size() < 5;
            if (!skip1504 && !skip1552) {
                // どっちにも余裕があるなら半分ずつ
                jalOriginals1504Ids = jalOriginals1504Ids.subList(0, 5);
                audioFeature1552Ids = audioFeature1552Ids.subList(0, 5);
            } else if (!skip1504) {
                // JAL Originals5以上、Albums4以下なら10-Albums。
                final int min = 10 - audioFeature1552Ids.size();
                if (jalOriginals1504Ids.size() > min){
                    jalOriginals1504Ids = jalOriginals1504Ids.subList(0, min);
                }
            } else if (!skip1552) {
                // Albums5以上、JAL Originals4以下なら10-JAL Originals。
                final int min = 10 - jalOriginals1504Ids.size();
                if (audioFeature1552Ids.size() > min){
                    audioFeature1552Ids = audioFeature1552Ids.subList(0, min);
                }
            }
            // The merged pick list keeps all 1504 entries ahead of all 1552 entries; this order
            // carries into newAudioInfoVos.
            audioFairMediaUris.addAll(jalOriginals1504Ids);
            audioFairMediaUris.addAll(audioFeature1552Ids);
            Logger.d("[IFE] オーディオ ピックアップ merge後. JAL Originals=" + jalOriginals1504Ids.size() + ", Albums=" + audioFeature1552Ids.size());
            Logger.d("[IFE] オーディオ ピックアップ merge後. mediaUris=" + audioFairMediaUris);

            // The "1503" list is passed both to createAudioInfoMap and to the pickup loop below.
            final List<String> miniMediaUris = getNewOrPickupList(categoryInfoVoMap, "1503");

            // Unlike the movie and video builders, the audio builder also receives the
            // mediaUri-to-category map built earlier.
            audioInfoVoMap = createAudioInfoMap(audioInfos, mediaUriToCategoryInfoVoMap, availability, validYearMonth, isLangJa, miniMediaUris, audioFairMediaUris);
            final List<InFlightAudioMediaInfoVo> newAudioList = new ArrayList<>();
            final List<InFlightAudioMediaInfoVo> pickupAudioList = new ArrayList<>();
            final List<InFlightAudioMediaInfoVo> recommendAudioList = new ArrayList<>();
            {
                // audioFairMediaUris is built locally and is never null. Merged URIs with no
                // parent VO are logged and dropped, so newAudioInfoVos can hold fewer than 10
                // entries.
                for (final String mediaUri : audioFairMediaUris) {
                    final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(mediaUri);
                    if (vo == null) {
                        Logger.d("[IFE] オーディオ ピックアップ 親メディア情報が見つからないため除外. mediaUri=" + mediaUri);
                        continue;
                    }
                    newAudioList.add(vo);
                }
                if (miniMediaUris != null) {
                    for (final String miniMediaUri : miniMediaUris) {
                        final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(miniMediaUri);
                        if (vo == null) {
                            continue;
                        }
                        pickupAudioList.add(vo);
                    }
                }
                if ((validRecommendation != null) && (validRecommendation.audioMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.audioMediaUris) {
                        final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendAudioList.add(vo);
                        }
                    }
                }
            }

            newAudioInfoVos = Util.toArray(newAudioList, audioInfoVos);
            pickupAudioInfoVos = Util.toArray(pickupAudioList, audioInfoVos);
            recommendAudioInfoVos = Util.toArray(recommendAudioList, audioInfoVos);
        } else {
            audioInfoVoMap = Collections.emptyMap();
            newAudioInfoVos = pickupAudioInfoVos = recommendAudioInfoVos = audioInfoVos;
        }

        // オーディオカテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] audioCategoryInfoVos;
        // Audio is walked two levels deep. Direct subcategories of "1500" form the category list,
        // but only the media of their own subcategories are tagged AUDIO, which overrides any
        // earlier MOVIE or VIDEO tag for the same URI.
        final String[] audioSubcategoryIds = (rootAudioInfo != null) ? rootAudioInfo.subcategoryIds : null;
        if (audioSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> audioInfoVoList = new ArrayList<>();
            for (final String id : audioSubcategoryIds) {
                final InFlightCategoryInfoVo subCategoryInfo = categoryInfoVoMap.get(id);
                if (subCategoryInfo != null) {
                    audioInfoVoList.add(subCategoryInfo);
                    if (subCategoryInfo.subcategoryIds != null) {
                        for (final String id1 : subCategoryInfo.subcategoryIds) {
                            final InFlightCategoryInfoVo subsequentCategoryInfo = categoryInfoVoMap.get(id1);
                            if (subsequentCategoryInfo != null) {
                                if (subsequentCategoryInfo.mediaUris != null) {
                                    for (final String mediaUri : subsequentCategoryInfo.mediaUris) {
                                        mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.AUDIO);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            audioCategoryInfoVos = Util.toArray(audioInfoVoList, categoryInfoVos);
        } else {
            // オーディオカテゴリーはあるはず
            audioCategoryInfoVos = categoryInfoVos;
        }

        // 前のメタデータ情報 (再利用判定用)
        final PersistentInFlightMetadata prevMetadata =
                (flight == null)
                ? null
                : (availability.isAvailable)
                ? flight.persistentInFlight.metadata
                : flight.persistentInFlight.groundMetadata;
        // prevMetadata is taken from the same source as the current build (metadata when online,
        // groundMetadata when offline), so generated ids are only compared within one file set.
        final Map<String, PersistentInFlightMetadata.Child> prevChildMap = (prevMetadata != null) ? prevMetadata.childMap : null;
        // 有効な現在のメタデータ情報
        final Map<String, PersistentInFlightMetadata.Child> currentChildMap = (metadata != null) ? metadata.childMap : null;

        // 前回作成した子メディア情報 (親メディアURI→子メディア情報)
        final Map<String, InFlightChildMediaInfoVo[]> prevMediaInfoListMap = (flight != null) && (flight.inFlight.mediaInfoVo != null) ? flight.inFlight.mediaInfoVo.childInfoListMap : null;
        // 作成するデータ
        final Map<String, InFlightChildMediaInfoVo[]> currentChildMediaInfoListMap = new HashMap<>();
        // These flat maps are keyed by child media URI; if two parents share a child URI, the
        // parent processed later wins.
        final Map<String, InFlightChildMediaInfoVo> currentVideoChildMediaInfoMap = new HashMap<>();
        final Map<String, InFlightChildMediaInfoVo> currentAudioChildMediaInfoMap = new HashMap<>();

        // 親メディアURI→オーディオトラック読み込みのFuture
        final Map<String, Future<?>> audioParentMediaVideoFutureMap = new HashMap<>();
        // 親メディアURI→ビデオエピソード読み込みのFuture
        final Map<String, Future<?>> videoParentMediaVideoFutureMap = new HashMap<>();
        // Assigned exactly once in each branch below. When there is no child metadata, all three
        // are empty maps rather than null.
        final Map<String, InFlightChildMediaInfoVo[]> childMediaInfoListMap;
        final Map<String, InFlightChildMediaInfoVo> videoChildMediaInfoMap;
        final Map<String, InFlightChildMediaInfoVo> audioChildMediaInfoMap;
        if (currentChildMap != null) {
            // A previous child list is reused only when three conditions hold: the last build has
            // a list for this parent, the previous metadata has a child for it, and both generated
            // ids are equal (both null also counts as equal). Otherwise the list is loaded again.
            for (final PersistentInFlightMetadata.Child currentChild : currentChildMap.values()) {
                // 前回作成した子メディア情報
                final InFlightChildMediaInfoVo[] memoryCacheMediaInfoList = (prevMediaInfoListMap != null) ? prevMediaInfoListMap.get(currentChild.parentMediaUri) : null;
                // 前回のメタデータの子情報
                final PersistentInFlightMetadata.Child prevChild =
                        (prevChildMap != null) ? prevChildMap.get(currentChild.parentMediaUri) : null;
                // メモリーキャッシュが利用可能
                if ((memoryCacheMediaInfoList != null) && (prevChild != null) && Objects.equals(prevChild.generatedId, currentChild.generatedId)) {
                    Logger.d("[IFE] 子メディア キャッシュ再利用. parentMediaUri=" + currentChild.parentMediaUri);
                    currentChildMediaInfoListMap.put(currentChild.parentMediaUri, memoryCacheMediaInfoList);
                    // The reused list is indexed into the video or audio flat map by its type. Any
                    // other type throws ImplementationException, which aborts the whole build.
                    switch (currentChild.mediaTypeEnum) {
                        case VIDEO:
                            for (final InFlightChildMediaInfoVo childMediaInfoVo : memoryCacheMediaInfoList) {
                                currentVideoChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                            }
                            break;
                        case AUDIO:
                            for (final InFlightChildMediaInfoVo childMediaInfoVo : memoryCacheMediaInfoList) {
                                currentAudioChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                            }
                            break;
                        default:
                            throw new ImplementationException("想定外のメディアタイプ. " + currentChild.mediaTypeEnum);
                    }
                } else {
                    // A child with no generated id and no reusable cache gets no entry at all, so
                    // its parent ends up with no child list.
                    if (currentChild.generatedId != null) {
                        // メモリーキャッシュ無し、または汚染済み
                        Logger.d("[IFE] 子メディア 読み込み. parentMediaUri=" + currentChild.parentMediaUri);
                        switch (currentChild.mediaTypeEnum) {
                            case VIDEO:
                                // Child loads are only submitted in this loop and are collected
                                // after it, so all episode and track files parse in parallel.
                                final Future<?> videoJalSeriesHelper = availability.isAvailable ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, FileHelper.Files.MediaInFlight.getFile(currentChild.generatedId))) :
                                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, FileHelper.Files.MediaGround.getFile(currentChild.generatedId)));
                                videoParentMediaVideoFutureMap.put(currentChild.parentMediaUri, videoJalSeriesHelper);
                                break;
                            case AUDIO:
                                final Future<?> audioTrackHelper = availability.isAvailable ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, FileHelper.Files.MediaInFlight.getFile(currentChild.generatedId))) :
                                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, FileHelper.Files.MediaGround.getFile(currentChild.generatedId)));
                                audioParentMediaVideoFutureMap.put(currentChild.parentMediaUri, audioTrackHelper);
                                break;
                            default:
                                throw new ImplementationException("想定外のメディアタイプ. " + currentChild.mediaTypeEnum);
                        }
                    }
                }
            }
            // A null conversion result leaves the parent out of every child map; the previous list
            // is not used as a fallback once a reload has been chosen.
            for (final Map.Entry<String, Future<?>> parentMediaAudioTrackInfoFuture : audioParentMediaVideoFutureMap.entrySet()) {
                final String parentMediaUri = parentMediaAudioTrackInfoFuture.getKey();
                final InFlightChildMediaInfoVo[] currentAudioChild = convertApiAudioTrackInfoToMedia((MediaTrackInfoVo.AudioTrackInfo[]) Util.getQuietly(parentMediaAudioTrackInfoFuture.getValue()), isLangJa);
                if (currentAudioChild != null) {
                    currentChildMediaInfoListMap.put(parentMediaUri, currentAudioChild);
                    for (final InFlightChildMediaInfoVo childMediaInfoVo : currentAudioChild) {
                        currentAudioChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                    }
                }
            }
            // Episode conversion reads videoInfoVoMap, so this collection has to stay after the
            // video section, where that map is assigned.
            for (final Map.Entry<String, Future<?>> parentMediaUitry : videoParentMediaVideoFutureMap.entrySet()) {
                final String parentMediaUri = parentMediaUitry.getKey();
                final InFlightChildMediaInfoVo[] currentVideoChild = convertApiVideoEpisodeInfoToMedia((MediaTrackInfoVo.VideoSeriesInfo[]) Util.getQuietly(parentMediaUitry.getValue()), isLangJa, videoInfoVoMap);
                if (currentVideoChild != null) {
                    currentChildMediaInfoListMap.put(parentMediaUri, currentVideoChild);
                    for (final InFlightChildMediaInfoVo childMediaInfoVo : currentVideoChild) {
                        currentVideoChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                    }
                }
            }

            Logger.d("[IFE] 子メディア 読み込み完了");
            // The maps are handed over as they are; the reused arrays are the same instances held
            // by the previous CacheInFlight.
            childMediaInfoListMap = currentChildMediaInfoListMap;
            videoChildMediaInfoMap = currentVideoChildMediaInfoMap;
            audioChildMediaInfoMap = currentAudioChildMediaInfoMap;
         } else {
            // With no child metadata, no cached child lists are carried over, even if the previous
            // build had some.
            videoChildMediaInfoMap = Collections.emptyMap();
            audioChildMediaInfoMap = Collections.emptyMap();
            childMediaInfoListMap = Collections.emptyMap();
         }

        // Every array and map passed here is non-null: empty sections were replaced with
        // zero-length arrays or empty maps above.
        return new InFlightMediaMetadataInfoVo(newMovieInfoVos, pickupMovieInfoVos, recommendMovieInfoVos, movieCategoryInfoVos, movieInfoVoMap, newVideoInfoVos, pickupVideoInfoVos, recommendVideoInfoVos, videoCategoryInfoVos, videoInfoVoMap, videoChildMediaInfoMap, newAudioInfoVos, pickupAudioInfoVos, recommendAudioInfoVos, audioCategoryInfoVos, audioInfoVoMap, audioChildMediaInfoMap, categoryInfoVoMap, mediaUriToCategoryInfoVoMap, mediaUriToMediaTypeMap, childMediaInfoListMap);
        }
}
