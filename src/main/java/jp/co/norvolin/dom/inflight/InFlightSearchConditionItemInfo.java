/*
 * Describes one row in a search-condition list: an ID together with either a category, language
 * data or neither. The overloaded factories guarantee that categoryInfo and languageData are never
 * both set.
 */
package jp.co.norvolin.dom.inflight;

import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightSearchConditionViewController;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;

public class InFlightSearchConditionItemInfo {

    public final String id;
    public final InFlightCategoryInfoVo categoryInfo;
    public final RecyclerInFlightSearchConditionViewController.LanguageData languageData;

    /**
     * Private so that only the three factories can create rows, each of which fills at most one of
     * the two payloads.
     */
    private InFlightSearchConditionItemInfo(final String id, final InFlightCategoryInfoVo info, final RecyclerInFlightSearchConditionViewController.LanguageData languageData) {
        this.id = id;
        this.categoryInfo = info;
        this.languageData = languageData;
    }

    /**
     * A row known only by its ID; both payloads are null.
     */
    public static InFlightSearchConditionItemInfo create(String id) {
        return new InFlightSearchConditionItemInfo(id,null,null);
    }

    public static InFlightSearchConditionItemInfo create(String id, InFlightCategoryInfoVo categoryInfo) {
        return new InFlightSearchConditionItemInfo(id, categoryInfo, null);
    }

    public static InFlightSearchConditionItemInfo create(String id, RecyclerInFlightSearchConditionViewController.LanguageData languageData) {
        return new InFlightSearchConditionItemInfo(id, null, languageData);
    }
}
