/*
 * Holds a master file read from XML made of six named lists. Each list is a Data with an id and
 * Param entries, and each Param pairs a code with Multilingual names. trimOrException checks the
 * identifier and passes each of the six Data values separately to Trimmables.trimToNull. Data and
 * Param clean their own fields the same way and become null through createOrNull when
 * Util.isAllNull holds for what is left.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileXmlJalDomEntity extends MasterfileXmlEntity<MasterfileXmlJalDomEntity> {

    public final String identifier;

    public final Data fareKindListData;

    public final Data airlineListData;

    public final Data awardClassListData;

    public final Data rmClassListData;

    public final Data discountTypeListData;

    public final Data discountTypeTodayOnlyData;

    public MasterfileXmlJalDomEntity(
            String identifier,
            Data fareKindListData,
            Data airlineListData,
            Data awardClassListData,
            Data rmClassListData,
            Data discountTypeListData,
            Data discountTypeTodayOnlyData
    ) {
        super(MasterFileEnum.JAL_DOM);
        this.identifier = identifier;
        this.fareKindListData = fareKindListData;
        this.airlineListData = airlineListData;
        this.awardClassListData = awardClassListData;
        this.rmClassListData = rmClassListData;
        this.discountTypeListData = discountTypeListData;
        this.discountTypeTodayOnlyData = discountTypeTodayOnlyData;
    }

    /**
     * Returns a new entity even if every Data comes back null; the identifier is copied as is once
     * checkIdentifer accepts it.
     */
    @Override
    public MasterfileXmlJalDomEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileXmlJalDomEntity(
                identifier,
                Trimmables.trimToNull(fareKindListData),
                Trimmables.trimToNull(airlineListData),
                Trimmables.trimToNull(awardClassListData),
                Trimmables.trimToNull(rmClassListData),
                Trimmables.trimToNull(discountTypeListData),
                Trimmables.trimToNull(discountTypeTodayOnlyData)
        );
    }

    public static class Data implements Trimmable<Data> {

        public final String id;

        public final Param[] param;

        public Data(String id, Param[] param) {
            this.id = id;
            this.param = param;
        }

        /**
         * Returns null when Util.isAllNull holds for id and param, so a Data with nothing left
         * after trimToNull comes back as null in the rebuilt entity.
         */
        public static Data createOrNull(String id, Param[] param) {
            if (Util.isAllNull(id, param)) {
                return null;
            }
            return new Data(id, param);
        }

        @Override
        public Data trimToNull() {
            return createOrNull(Util.emptyToNull(this.id), Trimmables.trimToNull(this.param));
        }
    }

    public static class Param implements Trimmable<Param> {

        public final String code;

        public final Multilingual[] name;

        public Param(String code, Multilingual[] name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Same collapse rule as Data: null when Util.isAllNull holds for code and name, which
         * trimToNull supplies with the cleaned values.
         */
        public static Param createOrNull(String code, Multilingual[] name) {
            if (Util.isAllNull(code, name)) {
                return null;
            }
            return new Param(code, name);
        }

        @Override
        public Param trimToNull() {
            return createOrNull(Util.emptyToNull(this.code), Trimmables.trimToNull(this.name));
        }
    }
}
