/*
 * Central list of in-flight category ids and the rules built on them. Three public sets name the
 * ids to skip in different flows: requesting parent media, showing content lists, and search
 * conditions and results. Each set is built once from a private array when the class loads.
 * getCategoryType turns a category id and its parent id into an
 * InFlightCategoryInfoVo.CategoryType, giving the id's own value priority over the parent's. The
 * class has no instances; everything is static.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CategoryIdConstants {

    // ルートのカテゴリID
    public static final String ROOT_CATEGORY_ID_AUDIO = "1500"; // glance_audio
    public static final String ROOT_CATEGORY_ID_MOVIE = "1200"; // glance_movie
    public static final String ROOT_CATEGORY_ID_VIDEO = "1300"; // glance_tv

    // 1200 映画
    public static final String CATEGORY_ID_MOVIE_ALL = "1201"; // すべての映画
    public static final String CATEGORY_ID_MOVIE_NEW_RELEASES = "1202"; // 新着映画
    public static final String CATEGORY_ID_MOVIE_RECOMMEND = "1203"; // おすすめの映画
    /**
     * Featured movies and the resume codes below carry no label comment, but they are listed in
     * every exclusion set.
     */
    public static final String CATEGORY_ID_MOVIE_FEATURED_MOVIES = "1218";
    public static final String CATEGORY_ID_MOVIE_RESUME_CODE = "1219";

    // 1300 テレビ
    public static final String CATEGORY_ID_TV_ALL = "1301"; // すべてのTV
    public static final String CATEGORY_ID_TV_RECOMMEND = "1302"; // おすすめのTV
    public static final String CATEGORY_ID_TV_RESUME_CODE = "1316";

    // JALオリジナル
    public static final String CATEGORY_ID_JAL_ORIGINALS = "1501"; // JALオリジナル
    public static final String CATEGORY_ID_JAL_ORIGINALS_ALL = "1502"; // すべてのJALオリジナル
    public static final String CATEGORY_ID_JAL_ORIGINALS_NEW = "1503"; // JALオリジナルニュース
    public static final String CATEGORY_ID_JAL_ORIGINALS_RECOMMEND = "1504"; // おすすめのJALオリジナル

    // 1550 アルバム
    public static final String CATEGORY_ID_ALBUMS = "1550"; // アルバム
    public static final String CATEGORY_ID_ALBUMS_ALL = "1551"; // すべてのアルバム
    public static final String CATEGORY_ID_ALBUMS_RECOMMEND = "1552"; // おすすめのアルバム

    // 1600 AudioBooks
    public static final String CATEGORY_ID_AUDIO_BOOKS = "1600"; // オーディオブック
    public static final String CATEGORY_ID_AUDIO_BOOKS_ALL = "1601"; // すべてのオーディオブック

    /**
     * <pre>
     * parent_mediaに指定があった場合、以下を除外する
     * 1200 映画
     * 1300 テレビ
     * 1500 オーディオ
     * 1201 すべての映画
     * 1202 新着映画
     * 1203 おすすめの映画
     * 1218
     * 1219
     * 1301 すべてのTV
     * 1302 おすすめのTV
     * 1316
     * 1502 すべてのJALオリジナル
     * 1503 JALオリジナルニュース
     * 1504 おすすめのJALオリジナル
     * 1551 すべてのアルバム
     * 1552 おすすめのアルバム
     * 1601 すべてのオーディオブック
     * </pre>
     */
    private static final String[] EXCLUDE_CATEGORY_IDS_GET_PARENT_MEDIA = {
            ROOT_CATEGORY_ID_MOVIE, ROOT_CATEGORY_ID_VIDEO, ROOT_CATEGORY_ID_AUDIO,
            CATEGORY_ID_MOVIE_ALL, CATEGORY_ID_MOVIE_NEW_RELEASES, CATEGORY_ID_MOVIE_RECOMMEND, CATEGORY_ID_MOVIE_FEATURED_MOVIES, CATEGORY_ID_MOVIE_RESUME_CODE,
            CATEGORY_ID_TV_ALL, CATEGORY_ID_TV_RECOMMEND, CATEGORY_ID_TV_RESUME_CODE,
            CATEGORY_ID_JAL_ORIGINALS_ALL, CATEGORY_ID_JAL_ORIGINALS_NEW, CATEGORY_ID_JAL_ORIGINALS_RECOMMEND,
            CATEGORY_ID_ALBUMS_ALL, CATEGORY_ID_ALBUMS_RECOMMEND, CATEGORY_ID_AUDIO_BOOKS_ALL
    };
    /**
     * Copied into a HashSet so callers test membership with contains; the array stays private and
     * this set is its public view.
     */
    public static final Set<String> EXCLUDE_CATEGORY_ID_SET_GET_PARENT_MEDIA = new HashSet<>(Arrays.asList(EXCLUDE_CATEGORY_IDS_GET_PARENT_MEDIA));

    // コンテンツ一覧表示から除外するカテゴリID
    private static final String[] EXCLUDE_CATEGORY_IDS_SHOW_CONTENTS_LIST = {
            CATEGORY_ID_MOVIE_ALL, CATEGORY_ID_MOVIE_RECOMMEND, CATEGORY_ID_MOVIE_FEATURED_MOVIES, CATEGORY_ID_MOVIE_RESUME_CODE,
            CATEGORY_ID_TV_ALL, CATEGORY_ID_TV_RECOMMEND, CATEGORY_ID_TV_RESUME_CODE,
            CATEGORY_ID_JAL_ORIGINALS_ALL, CATEGORY_ID_JAL_ORIGINALS_NEW, CATEGORY_ID_JAL_ORIGINALS_RECOMMEND,
            CATEGORY_ID_ALBUMS_ALL, CATEGORY_ID_ALBUMS_RECOMMEND, CATEGORY_ID_AUDIO_BOOKS_ALL
    };
    /**
     * Unlike the parent-media set, this one omits the three root ids and 1202 new releases, so
     * those still appear in content lists.
     */
    public static final Set<String> EXCLUDE_CATEGORY_ID_SET_SHOW_CONTENTS_LIST = new HashSet<>(Arrays.asList(EXCLUDE_CATEGORY_IDS_SHOW_CONTENTS_LIST));

    /**
     * Same as the content-list array plus 1202; the root ids are still absent, unlike in the
     * parent-media set.
     */
    private static final String[] EXCLUDE_CATEGORY_IDS_SEARCH_CONDITION_AND_RESULT = {
            CATEGORY_ID_MOVIE_ALL, CATEGORY_ID_MOVIE_NEW_RELEASES, CATEGORY_ID_MOVIE_RECOMMEND, CATEGORY_ID_MOVIE_FEATURED_MOVIES, CATEGORY_ID_MOVIE_RESUME_CODE,
            CATEGORY_ID_TV_ALL, CATEGORY_ID_TV_RECOMMEND, CATEGORY_ID_TV_RESUME_CODE,
            CATEGORY_ID_JAL_ORIGINALS_ALL, CATEGORY_ID_JAL_ORIGINALS_NEW, CATEGORY_ID_JAL_ORIGINALS_RECOMMEND,
            CATEGORY_ID_ALBUMS_ALL, CATEGORY_ID_ALBUMS_RECOMMEND, CATEGORY_ID_AUDIO_BOOKS_ALL
    };
    public static final Set<String> EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT = new HashSet<>(Arrays.asList(EXCLUDE_CATEGORY_IDS_SEARCH_CONDITION_AND_RESULT));

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private CategoryIdConstants() { }

    // タイプの判定は省略系カテゴリーID（1501など）が最優先
    @NonNull
    public static InFlightCategoryInfoVo.CategoryType getCategoryType(@Nullable String id, @Nullable String parentId) {
        // A Java switch on a null String throws NullPointerException, which is why id and parentId
        // are each checked before their switch; a null in either place yields OTHER.
        if (id == null) {
            return InFlightCategoryInfoVo.CategoryType.OTHER;
        }
        // Example: id 1551 with parent 1550 misses the first switch and returns ALBUMS from the
        // parent; id 1501 returns JAL_ORIGINALS whatever its parent is.
        switch(id) {
            case CATEGORY_ID_JAL_ORIGINALS: return InFlightCategoryInfoVo.CategoryType.JAL_ORIGINALS;
            case CATEGORY_ID_ALBUMS: return InFlightCategoryInfoVo.CategoryType.ALBUMS;
            case CATEGORY_ID_AUDIO_BOOKS: return InFlightCategoryInfoVo.CategoryType.AUDIOBOOKS;
            default:
                if (parentId == null) {
                    return InFlightCategoryInfoVo.CategoryType.OTHER;
                }
                // Only the direct parent is checked, so a category whose parent is, say, 1502, two
                // levels below 1501, comes back as OTHER.
                switch(parentId) {
                    case CATEGORY_ID_JAL_ORIGINALS: return InFlightCategoryInfoVo.CategoryType.JAL_ORIGINALS;
                    case CATEGORY_ID_ALBUMS: return InFlightCategoryInfoVo.CategoryType.ALBUMS;
                    case CATEGORY_ID_AUDIO_BOOKS: return InFlightCategoryInfoVo.CategoryType.AUDIOBOOKS;
                }
                return InFlightCategoryInfoVo.CategoryType.OTHER;
        }
    }
}
