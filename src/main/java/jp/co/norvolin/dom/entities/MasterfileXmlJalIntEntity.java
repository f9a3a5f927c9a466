/*
 * Models one JAL_INT master file as an immutable tree: a root entity holding an identifier, an
 * array of DomainData bookings, a Round and an Award, where Round and Award each hold Class, Root
 * and GroupSet arrays. Every nested type follows the same pattern: a static createOrNull factory,
 * a trimToNull that trims the fields and rebuilds through that factory, and a validate that checks
 * required fields. trimOrException drives the pipeline from the top. It checks the identifier,
 * builds a new trimmed tree, then validates that new tree, so callers should use the returned
 * instance rather than the receiver.
 */
package jp.co.norvolin.dom.entities;

import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class MasterfileXmlJalIntEntity
        extends MasterfileXmlEntity<MasterfileXmlJalIntEntity>
        implements Validatable {

    /**
     * All fields are public and final, and the arrays are stored as given, so trimming always
     * produces new objects instead of changing these.
     */
    public final String identifier;
    public final DomainData[] myBooking;
    public final Round round;
    public final Award award;

    public MasterfileXmlJalIntEntity(
            String identifier,
            DomainData[] myBooking,
            Round round,
            Award award) {

        // Tags the entity with its master file kind for the MasterfileXmlEntity base class.
        super(MasterFileEnum.JAL_INT);

        this.identifier = identifier;
        this.myBooking = myBooking;
        this.round = round;
        this.award = award;
    }

    @Override
    public MasterfileXmlJalIntEntity trimOrException() throws Exception {
        // The identifier is checked here but is not trimmed; it is copied unchanged into the new
        // entity below.
        checkIdentifer(identifier);
        // Each nested part goes through Trimmables.trimToNull, so parts whose fields all end up
        // null can be dropped and stored as null.
        MasterfileXmlJalIntEntity master = new MasterfileXmlJalIntEntity(
                identifier,
                Trimmables.trimToNull(myBooking),
                Trimmables.trimToNull(round),
                Trimmables.trimToNull(award));
        // Validation runs on the trimmed copy, so the required-field checks see values after
        // whitespace has been removed.
        Validatables.validate(master);
        return master;
    }

    @Override
    public void validate() throws Exception {
        // Only the identifier is required at this level; the three parts are delegated to
        // Validatables.validate even when trimming has turned them into null.
        ValidationHelper.checkNonNull(identifier);
        Validatables.validate(myBooking);
        Validatables.validate(round);
        Validatables.validate(award);
    }

    public static class DomainData
            implements Trimmable<DomainData>, Validatable {

        public final String countryCode;
        public final String marketCode;

        public DomainData(
                String countryCode,
                String marketCode) {
            this.countryCode = countryCode;
            this.marketCode = marketCode;
        }

        /**
         * Returns null instead of an empty object when both inputs are null, which lets the parent
         * trim step drop a booking that has no data.
         */
        public static DomainData createOrNull(
                String countryCode,
                String marketCode) {
            if (Util.isAllNull(
                    countryCode,
                    marketCode)) {
                return null;
            }
            return new DomainData(
                    countryCode,
                    marketCode);
        }

        @Override
        public DomainData trimToNull() {
            // countryCode uses StringUtils.trim, so a blank value such as "  " becomes "" rather
            // than null and still passes validate; marketCode goes through trimToNull, so a blank
            // market code becomes null.
            return DomainData.createOrNull(
                    StringUtils.trim(countryCode),
                    StringUtils.trimToNull(Util.emptyToNull(marketCode)));
        }

        @Override
        public void validate() {
            // Only countryCode is required, and an empty string satisfies this check.
            Objects.requireNonNull(countryCode);
            // marketCode is nullable
        }
    }

    /**
     * A container of the Class, Root and GroupSet lists; Award below has exactly the same shape
     * and logic.
     */
    public static class Round
            implements Trimmable<Round>, Validatable {

        public final Class[] classList;
        public final Root[] rootList;
        public final GroupSet[] groupSetList;

        public Round(
                Class[] classList,
                Root[] rootList,
                GroupSet[] groupSetList) {
            this.classList = classList;
            this.rootList = rootList;
            this.groupSetList = groupSetList;
        }

        /**
         * Yields null when all three lists are null, so a round with nothing in it disappears from
         * the trimmed tree.
         */
        public static Round createOrNull(
                Class[] classList,
                Root[] rootList,
                GroupSet[] groupSetList) {
            if (Util.isAllNull(
                    classList,
                    rootList,
                    groupSetList)) {
                return null;
            }
            return new Round(
                    classList,
                    rootList,
                    groupSetList);
        }

        @Override
        public Round trimToNull() {
            // Each list is trimmed element by element first, and only then is the all-null check
            // applied.
            return Round.createOrNull(
                    Trimmables.trimToNull(classList),
                    Trimmables.trimToNull(rootList),
                    Trimmables.trimToNull(groupSetList));
        }

        @Override
        public void validate() throws Exception {
            Validatables.validate(classList);
            Validatables.validate(rootList);
            Validatables.validate(groupSetList);
        }
    }

    /**
     * Same structure and rules as Round, with its own type so the two sections stay distinct in
     * the tree.
     */
    public static class Award
            implements Trimmable<Award>, Validatable {

        public final Class[] classList;
        public final Root[] rootList;
        public final GroupSet[] groupSetList;

        public Award(
                Class[] classList,
                Root[] rootList,
                GroupSet[] groupSetList) {
            this.classList = classList;
            this.rootList = rootList;
            this.groupSetList = groupSetList;
        }

        public static Award createOrNull(
                Class[] classList,
                Root[] rootList,
                GroupSet[] groupSetList) {
            if (Util.isAllNull(
                    classList,
                    rootList,
                    groupSetList)) {
                return null;
            }
            return new Award(
                    classList,
                    rootList,
                    groupSetList);
        }

        @Override
        public Award trimToNull() {
            // Lists that trim down to null make the whole Award null through createOrNull.
            return Award.createOrNull(
                    Trimmables.trimToNull(classList),
                    Trimmables.trimToNull(rootList),
                    Trimmables.trimToNull(groupSetList));
        }

        @Override
        public void validate() throws Exception {
            Validatables.validate(classList);
            Validatables.validate(rootList);
            Validatables.validate(groupSetList);
        }
    }

    /**
     * One class entry: key, code, a flag string and a list of multilingual names, where key, code
     * and the flag are required.
     */
    public static class Class
            implements Trimmable<Class>, Validatable {

        public final String key;
        public final String code;
        public final String upFlg;
        public final Multilingual[] nameList;

        public Class(
                String key,
                String code,
                String upFlg,
                Multilingual[] nameList) {
            this.key = key;
            this.code = code;
            this.upFlg = upFlg;
            this.nameList = nameList;
        }

        public static Class createOrNull(
                String key,
                String code,
                String upFlg,
                Multilingual[] nameList) {
            if (Util.isAllNull(
                    key,
                    code,
                    upFlg,
                    nameList)) {
                return null;
            }
            return new Class(
                    key,
                    code,
                    upFlg,
                    nameList);
        }

        @Override
        public Class trimToNull() {
            // StringUtils.trim only strips whitespace, so " F1 " becomes "F1" but a blank field
            // becomes "" and is not treated as missing; nameList may still become null.
            return Class.createOrNull(
                    StringUtils.trim(key),
                    StringUtils.trim(code),
                    StringUtils.trim(upFlg),
                    Trimmables.trimToNull(nameList));
        }

        @Override
        public void validate() {
            // nameList is not checked, so a class without names is accepted.
            Objects.requireNonNull(key);
            Objects.requireNonNull(code);
            Objects.requireNonNull(upFlg);
        }
    }

    /**
     * Links a group set key to optional market, departure-area and arrival-area code lists.
     */
    public static class Root
            implements Trimmable<Root>, Validatable {

        public final String groupSetKey;
        public final String[] marketCode;
        public final String[] depAreaCode;
        public final String[] arrAreaCode;

        public Root(
                String groupSetKey,
                String[] marketCode,
                String[] depAreaCode,
                String[] arrAreaCode) {
            this.groupSetKey = groupSetKey;
            this.marketCode = marketCode;
            this.depAreaCode = depAreaCode;
            this.arrAreaCode = arrAreaCode;
        }

        public static Root createOrNull(
                String groupSetKey,
                String[] marketCode,
                String[] depAreaCode,
                String[] arrAreaCode) {
            if (Util.isAllNull(
                    groupSetKey,
                    marketCode,
                    depAreaCode,
                    arrAreaCode)) {
                return null;
            }
            return new Root(
                    groupSetKey,
                    marketCode,
                    depAreaCode,
                    arrAreaCode);
        }

        @Override
        public Root trimToNull() {
            // The three code arrays go through Util.trimToNull while groupSetKey is only trimmed,
            // so the key stays non-null whenever it was non-null.
            return Root.createOrNull(
                    StringUtils.trim(groupSetKey),
                    Util.trimToNull(marketCode),
                    Util.trimToNull(depAreaCode),
                    Util.trimToNull(arrAreaCode));
        }

        @Override
        public void validate() {
            // The only requirement is the key; each code list may be absent.
            Objects.requireNonNull(groupSetKey);
            // marketCode is nullable
            // depAreaCode is nullable
            // arrAreaCode is nullable
        }
    }

    /**
     * A keyed set of fare keys with a default key, where all three fields are required.
     */
    public static class GroupSet
            implements Trimmable<GroupSet>, Validatable {

        public final String key;
        public final String defaultKey;
        public final String[] fareKey;

        public GroupSet(
                String key,
                String defaultKey,
                String[] fareKey) {
            this.key = key;
            this.defaultKey = defaultKey;
            this.fareKey = fareKey;
        }

        public static GroupSet createOrNull(
                String key,
                String defaultKey,
                String[] fareKey) {
            if (Util.isAllNull(
                    key,
                    defaultKey,
                    fareKey)) {
                return null;
            }
            return new GroupSet(
                    key,
                    defaultKey,
                    fareKey);
        }

        @Override
        public GroupSet trimToNull() {
            // fareKey goes through Util.trimToNull, so validate below rejects a group set whose
            // fare key array was trimmed to null.
            return GroupSet.createOrNull(
                    StringUtils.trim(key),
                    StringUtils.trim(defaultKey),
                    Util.trimToNull(fareKey));
        }

        @Override
        public void validate() {
            // Unlike the other types, an array field is required here as well as the strings.
            Objects.requireNonNull(key);
            Objects.requireNonNull(defaultKey);
            Objects.requireNonNull(fareKey);
        }
    }
}
