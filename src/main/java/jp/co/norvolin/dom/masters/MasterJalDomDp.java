/*
 * Holds three string-keyed maps and three arrays over DomDpRoomType, DomDpSmokingType and
 * DomDpMealType; each type appears once as a map value and once as an array element.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;

public class MasterJalDomDp {

    // JP 国内系 DP用（ID ＋ 東京など）
    public final Map<String, DomDpRoomType> jpDomTourRoomTypeMap;
    public final Map<String, DomDpSmokingType> jpDomTourSmokingTypeMap;
    public final Map<String, DomDpMealType> jpDomTourMealTypeMap;
    public final DomDpRoomType[] jpDomTourRoomType_selectionItems;
    public final DomDpSmokingType[] jpDomTourSmokingType_selectionItems;
    public final DomDpMealType[] jpDomTourMealType_selectionItems;


    /**
     * Maps come first, then arrays, each group in the order room, smoking, meal; every parameter
     * has a distinct type, so an argument in the wrong slot is a compile error.
     */
    private MasterJalDomDp(
            final Map<String, DomDpRoomType> jpDomTourRoomTypeMap,
            final Map<String, DomDpSmokingType> jpDomTourSmokingTypeMap,
            final Map<String, DomDpMealType> jpDomTourMealTypeMap,
            final DomDpRoomType[] jpDomTourRoomType_selectionItems,
            final DomDpSmokingType[] jpDomTourSmokingType_selectionItems,
            final DomDpMealType[] jpDomTourMealType_selectionItems
    ) {
        // Leaving any field unassigned here is also a compile error, because each one is final.
        this.jpDomTourRoomTypeMap = jpDomTourRoomTypeMap;
        this.jpDomTourSmokingTypeMap = jpDomTourSmokingTypeMap;
        this.jpDomTourMealTypeMap = jpDomTourMealTypeMap;
        this.jpDomTourRoomType_selectionItems = jpDomTourRoomType_selectionItems;
        this.jpDomTourSmokingType_selectionItems = jpDomTourSmokingType_selectionItems;
        this.jpDomTourMealType_selectionItems = jpDomTourMealType_selectionItems;
    }

}
