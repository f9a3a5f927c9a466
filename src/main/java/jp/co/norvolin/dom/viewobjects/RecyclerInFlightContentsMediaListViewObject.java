/*
 * Screen state for the in-flight content list. It holds YYYYMM month values that bound the
 * selectable month list and mark the shown month, plus connectivity, pairing and annotation flags.
 * Its Contents group the fixed pickup, history, new and recommend rows together with the ordinary
 * category rows. Each Category carries a CategoryType, whose identifier and title resource label
 * the fixed rows, and a list of thumbnail view objects. Everything is set once through the
 * constructor; newList has no matching CategoryType constant.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;

/**
 * MediaInfo reaches the thumbnail view objects' value type only through Contents and Category; no
 * field here uses it directly.
 */
public class RecyclerInFlightContentsMediaListViewObject<MediaInfo> {

    /** 現在日時の YYYYMM */
    public final int nowYyyymm;

    /** 表示年月リスト先頭に表示するYYYYMM */
    public final int startYyyymm;

    /** 表示年月リスト末尾に表示するYYYYMM */
    public final int endYyyymm;

    /** 表示しているコンテンツのYYYYMM */
    public final int yyyymm;

    /** サーバー接続可否 */
    public final boolean isServerReachable;

    /** ペアリング状態フラグ */
    public final boolean isPairing;

    /** アノテーション表示フラグ */
    public final boolean isVisibleAnnotation;

    /** カテゴリ情報 */
    @Deprecated
    public final Contents<MediaInfo> groundMediaContents;

    /** カテゴリ情報 */
    public final Contents<MediaInfo> inFlightMediaContents;

    /**
     * The constructor checks nothing, so any named row may be null, and categoryList keeps the
     * caller's list and order.
     */
    public static class Contents<Value> {
        public final Category<Value> pickupList;
        public final Category<Value> historyList;
        public final Category<Value> newList;
        public final Category<Value> recommendList;
        public final List<Category<Value>> categoryList;

        public Contents(Category<Value> pickupList, Category<Value> historyList, Category<Value> newList, Category<Value> recommendList, List<Category<Value>> categoryList) {
            this.pickupList = pickupList;
            this.historyList = historyList;
            this.newList = newList;
            this.recommendList = recommendList;
            this.categoryList = categoryList;
        }
    }

    /**
     * identifier is kept apart from type because every CATEGORIES row shares the empty type
     * identifier, so each ordinary row needs its own.
     */
    public static class Category<Value> {
        public final String identifier;

        public final CategoryType type;

        public final InFlightCategoryInfoVo categoryInfo;

        public final List<InFlightContentsThumbnailInfoViewObject<Value>> mediaList;

        public final boolean visibleMore;

        public Category(String identifier, CategoryType type, InFlightCategoryInfoVo categoryInfo,
                        List<InFlightContentsThumbnailInfoViewObject<Value>> mediaList, boolean visibleMore) {
            this.identifier = identifier;
            this.type = type;
            this.categoryInfo = categoryInfo;
            this.mediaList = mediaList;
            this.visibleMore = visibleMore;
        }
    }

    /**
     * Maps each fixed row to an identifier string and a string resource for its title. CATEGORIES
     * uses 0 as titleRes, so a caller must check for 0 before resolving it as a resource.
     */
    public enum CategoryType {
        PICKUP("pickup", R.string.content_list_category_title_pickup),
        HISTORY("history", R.string.content_list_category_title_history),
        RECOMMEND("recommend", R.string.content_list_category_title_recommend),
        // individual categories: no fixed identifier and no title resource
        CATEGORIES("", 0),
        ;
        /**
         * empty for CATEGORIES, which has no fixed identifier
         */
        public final String identifier;
        public final int titleRes;
        CategoryType(String identifier, int titleRes) {
            this.identifier = identifier;
            this.titleRes = titleRes;
        }
    }

    /**
     * Like Category but without identifier or categoryInfo, which leaves CategoryType as its only
     * label.
     */
    public static class SpecialCategory<Value> {
        public final CategoryType type;
        public final List<InFlightContentsThumbnailInfoViewObject<Value>> mediaList;
        public final boolean visibleMore;
        public SpecialCategory(CategoryType type,
                               List<InFlightContentsThumbnailInfoViewObject<Value>> mediaList, boolean visibleMore) {
            this.type = type;
            this.mediaList = mediaList;
            this.visibleMore = visibleMore;
        }
    }

    /**
     * All nine values are stored as given, with no range or null checks. Either Contents may be
     * null, and the month ints are not checked against each other.
     */
    public RecyclerInFlightContentsMediaListViewObject(int nowYyyymm, int startYyyymm, int endYyyymm, int yyyymm,
                               boolean isServerReachable, boolean isPairing, boolean isVisibleAnnotation,
                               Contents<MediaInfo> groundMediaContents,
                               Contents<MediaInfo> inFlightMediaContents) {
        this.nowYyyymm = nowYyyymm;
        this.startYyyymm = startYyyymm;
        this.endYyyymm = endYyyymm;
        this.yyyymm = yyyymm;
        this.isServerReachable = isServerReachable;
        this.isPairing = isPairing;
        this.isVisibleAnnotation = isVisibleAnnotation;
        this.groundMediaContents = groundMediaContents;
        this.inFlightMediaContents = inFlightMediaContents;
    }
}
