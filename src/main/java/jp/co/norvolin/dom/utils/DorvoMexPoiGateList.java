/*
 * Holds one gate entry (POI id, gate, optional gate type and os) as read by
 * DorvoMexGateInfo.findPoiId.
 */
package jp.co.norvolin.dom.utils;

public class DorvoMexPoiGateList {

    public final String poiId;
    public final String jalGate;
    public final String gateType;
    public final String os;

    private DorvoMexPoiGateList(String poiId, String jalGate, String gateType, String os) {
        this.poiId = poiId;
        this.jalGate = jalGate;
        this.gateType = gateType;
        this.os = os;
    }

    public static DorvoMexPoiGateList createOrNull(String poiId, String jalGate, String gateType, String os) {
        // poiId, jalGate and os are required because findPoiId calls equals on os and jalGate and
        // returns poiId; gateType may be null.
        if (Util.isAnyNull(poiId, jalGate, os)) return null;
        return new DorvoMexPoiGateList(poiId, jalGate, gateType, os);
    }
}
