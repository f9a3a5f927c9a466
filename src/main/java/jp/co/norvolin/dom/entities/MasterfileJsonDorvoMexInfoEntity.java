/*
 * Gson-mapped master file entity that holds an identifier and an array of gate info groups, each
 * with venue ids and a list of poi gate entries. trimOrException checks the identifier and then
 * rebuilds the tree from the bottom up. Each PoiGateList empties its strings to null, each
 * GateInfo trims its list, and the entity trims its GateInfo array. At each level, createOrNull
 * returns null when Util.isAllNull holds for that level's fields. Instances are never changed in
 * place; trimming always builds new objects.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonDorvoMexInfoEntity extends MasterfileJsonEntity<MasterfileJsonDorvoMexInfoEntity>{


    @SerializedName("identifier")
    public final String identifier;
    @SerializedName("gate_info")
    public final GateInfo[] gateInfo;


    //private constructor for gson
    private MasterfileJsonDorvoMexInfoEntity(){
        this(null, null);
    }
    /**
     * Every instance gets this entity's MasterFileEnum constant, including the all-null one Gson
     * creates before it fills the final fields by reflection.
     */
    private MasterfileJsonDorvoMexInfoEntity(String identifier, GateInfo[] gateInfo){
        super(MasterFileEnum.DORVOMEX_INFO);
        this.identifier = identifier;
        this.gateInfo = gateInfo;
    }

    @Override
    public MasterfileJsonDorvoMexInfoEntity trimOrException() throws Exception {
        // The identifier is checked before any copy is built, so if checkIdentifer throws, no
        // trimmed entity is produced.
        checkIdentifer(identifier);
        return new MasterfileJsonDorvoMexInfoEntity(identifier,
                Trimmables.trimToNull(gateInfo));
    }


    public static class GateInfo implements Trimmable<GateInfo>{

        @SerializedName("venue_id")
        public final String[] venueId;
        @SerializedName("poi_gate_list")
        public final PoiGateList[] poiGateList;

        private GateInfo(String[] venueId, PoiGateList[] poiGateList) {
            this.venueId = venueId;
            this.poiGateList = poiGateList;
        }
        /**
         * Returns null instead of a group with nothing in it when Util.isAllNull holds for both
         * arrays.
         */
        private static GateInfo createOrNull(String[] venueId, PoiGateList[] poiGateList){
            if(Util.isAllNull(venueId, poiGateList)){
                return null;
            }
            return new GateInfo(venueId, poiGateList);
        }

        @Override
        public GateInfo trimToNull() {
            // venueId is passed on unchanged; only the poi gate list is trimmed.
            return createOrNull(venueId, Trimmables.trimToNull(poiGateList));
        }

        public static class PoiGateList implements Trimmable<PoiGateList>{

            @SerializedName("poi_id")
            public final String poiId;
            @SerializedName("jal_gate")
            public final String jalGate;
            @SerializedName("gate_type")
            public final String gateType;
            @SerializedName("os")
            public final String os;
            private PoiGateList(String poiId, String jalGate, String gateType, String os) {
                this.poiId = poiId;
                this.jalGate = jalGate;
                this.gateType = gateType;
                this.os = os;
            }

            private static PoiGateList createOrNull(String poiId, String jalGate, String gateType, String os){
                if (Util.isAllNull(poiId, jalGate, gateType, os)){
                    return null;
                }
                return new PoiGateList(poiId, jalGate, gateType, os);
            }

            @Override
            public PoiGateList trimToNull() {
                // Each string goes through Util.emptyToNull before the all-null test, so
                // createOrNull judges the converted values and not the raw ones.
                return createOrNull(Util.emptyToNull(poiId), Util.emptyToNull(jalGate), Util.emptyToNull(gateType), Util.emptyToNull(os));
            }
        }






    }






}
