/*
 * Turns a text body into an ApiIntAuthEntity by picking out quoted values that follow known field
 * names. parse hands the text to findValues, which walks each occurrence of the word "name" and
 * reads the quoted string after it. Nothing is recorded until one of those quoted strings is
 * exactly "form"; after that, each name listed in KEYS has its next quoted string stored as its
 * value. parse then insists on member_no, value and value2 and lets the other five stay null. The
 * shared INSTANCE has no fields, so one parser serves every call.
 */
package jp.co.norvolin.dom.apis;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.utils.Util;

public class ApiIntAuthParser implements Parser<String, ApiIntAuthEntity> {
    private static final String KEY_MEMBER_NO = "member_no";
    private static final String KEY_VALUE = "value";
    private static final String KEY_VALUE2 = "value2";
    private static final String KEY_BV_IDS = "BV_IDS";
    private static final String KEY_MEM_IND = "mem_ind";
    private static final String KEY_JSESSIONID = "JSESSIONID";
    private static final String KEY_PRM_BIRTHDAY = "PRM_BIRTHDAY";
    private static final String KEY_JMBSTATUS = "JMBSTATUS";
    private static final ApiIntAuthParser INSTANCE = new ApiIntAuthParser();
    private static final String[] KEYS = {
            KEY_MEMBER_NO,
            KEY_VALUE,
            KEY_VALUE2,
            KEY_BV_IDS,
            KEY_MEM_IND,
            KEY_JSESSIONID,
            KEY_PRM_BIRTHDAY,
            KEY_JMBSTATUS
    };

    public static ApiIntAuthParser getInstance() {
        return INSTANCE;
    }

    private ApiIntAuthParser() {
    }

    @Override
    public ApiIntAuthEntity parse(String text) throws Exception {
        // member_no, value or value2 missing from the map makes requireNonNull throw
        // NullPointerException; the other five keys simply pass null to the entity.
        Map<String, String> values = findValues(text);
        return new ApiIntAuthEntity(
                Objects.requireNonNull(values.get(KEY_MEMBER_NO)),
                Objects.requireNonNull(values.get(KEY_VALUE)),
                Objects.requireNonNull(values.get(KEY_VALUE2)),
                values.get(KEY_BV_IDS),
                values.get(KEY_MEM_IND),
                values.get(KEY_JSESSIONID),
                values.get(KEY_PRM_BIRTHDAY),
                values.get(KEY_JMBSTATUS)
        );
    }

    // Scans the quoted names; once the "form" name has been seen, each known key's
    // following quoted string is taken as its value.
    private static Map<String, String> findValues(String body) {
        HashMap<String, String> values = new HashMap<>();
        int index = 0;
        int nameIndex;
        int nameLastIndex;
        String name;
        int elementIndex;
        int elementLastIndex;
        String element;
        int state = 0;
        int searchIndex = 0;
        // Each pass looks for the next "name" at or after searchIndex, which is moved forward
        // below so the loop does not find the same occurrence again.
        while (0 <= (nameIndex = body.indexOf("name", searchIndex))) {
            index = body.indexOf("\"", nameIndex);
            if (index < 0) {
                break;
            }
            // With no closing quote, nameLastIndex is -1 and the substring call throws instead of
            // returning.
            nameLastIndex = body.indexOf("\"", index + 1);
            name = body.substring(index + 1, nameLastIndex);
            searchIndex = index;
            switch (state) {
                case 0:
                    // The state moves from 0 to 1 once and never goes back, so every later known
                    // name is captured, and names seen before "form" are ignored.
                    if (name.compareTo("form") == 0) {
                        state = 1;
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(name) && Util.containsEqual(KEYS, name)) {
                        // Only quote characters are searched, so for name="member_no" value="123"
                        // the attribute word value= is skipped and element becomes 123; a repeated
                        // key overwrites the earlier entry through put.
                        elementIndex = body.indexOf("\"", nameLastIndex + 1);
                        elementLastIndex = body.indexOf("\"", elementIndex + 1);
                        element = body.substring(elementIndex + 1, elementLastIndex);
                        values.put(name, element);
                        // The next search starts at the value's opening quote.
                        searchIndex = elementIndex;
                    }
                    break;
                default:
            }
        }
        return values;
    }
}
