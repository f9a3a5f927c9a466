/*
 * Builds a gate lookup from master-file POI gate entries and finds the POI id for a flight's
 * departure gate. createOrNull converts each raw entry through DorvoMexPoiGateList.createOrNull
 * and drops incomplete entries. findPoiId scans the result in order, skips entries marked "ios",
 * and matches on the gate and its type.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileJsonDorvoMexInfoEntity;
import jp.co.norvolin.dom.enums.DorvoMexGateType;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class DorvoMexGateInfo {

    public final DorvoMexPoiGateList[] DorvoMexPoiGateLists;

    private DorvoMexGateInfo(DorvoMexPoiGateList[] DorvoMexPoiGateLists) {
        this.DorvoMexPoiGateLists = DorvoMexPoiGateLists;
    }

    public static DorvoMexGateInfo createOrNull(MasterfileJsonDorvoMexInfoEntity.GateInfo.PoiGateList[] poiGateList) {
        // Null or empty input gives null. Input whose entries are all incomplete still gives an
        // instance, with an empty array.
        if (poiGateList == null || Util.isEmpty(poiGateList)) return null;

        List<DorvoMexPoiGateList> gateInfoList = new ArrayList<>();
        for (MasterfileJsonDorvoMexInfoEntity.GateInfo.PoiGateList s : poiGateList) {
            DorvoMexPoiGateList gateInfo = DorvoMexPoiGateList.createOrNull(s.poiId, s.jalGate, s.gateType, s.os);
            if (gateInfo != null) gateInfoList.add(gateInfo);
        }

        return new DorvoMexGateInfo(gateInfoList.toArray(new DorvoMexPoiGateList[0]));
    }

    public String findPoiId(FlightInfoVo flightInfoVo) {
        String flightGate = flightInfoVo.depGate;

        for (DorvoMexPoiGateList poiGateList : DorvoMexPoiGateLists) {
            // Entries marked "ios" are never matched; every other os value is considered.
            if (poiGateList.os.equals("ios")) continue;

            // The comparison is case-sensitive. A null depGate equals no gate string, so nothing
            // matches.
            if (poiGateList.jalGate.equals(flightGate)) {
                String gateType = poiGateList.gateType;
                String poiId = poiGateList.poiId;
                // An entry without a gate type matches any flight at that gate.
                if (gateType == null) {
                    return poiId;
                } else {
                    DorvoMexGateType gt = DorvoMexGateType.find(gateType);
                    // DEPATURE matches every flight, DOMDEPATURE only flights where isDom() is
                    // true, and INTERDEPATURE only the rest. A non-matching type lets the scan
                    // continue. For example, if a gate is listed first as INTERDEPATURE and then
                    // as DOMDEPATURE, a flight with isDom() true gets the second entry's id.
                    switch (gt) {
                        case DEPATURE:
                            return poiId;
                        case DOMDEPATURE:
                            if (flightInfoVo.isDom()) {
                                return poiId;
                            }
                            break;
                        case INTERDEPATURE:
                            if (!flightInfoVo.isDom()) {
                                return poiId;
                            }
                            break;
                    }
                }
            }
        }
        // No entry matched the gate and flight.
        return null;
    }
}
