package jp.co.norvolin.dom.constants;

import jp.co.norvolin.dom.enums.StoreFlavorType;

/**
 * Store種別定数です。
 */
public class StoreFlavorConstants {

    /**
     * Google
     */
    public static final StoreFlavorType STORE_FLAVOR_TYPE = StoreFlavorType.GOOGLE;

}
