/*
 * Base for the fare XML handlers: names the element and attribute tags they match and fills DTO
 * fields by reflection; getDTO returns null until a subclass overrides it.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.util.Locale;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractFareDataHandler extends Handler {

	public static final String ST_AIRPORT_TAG = "stAirport";

	public static final String EN_AIRPORT_TAG = "enAirport";

	public static final String FARE_LIST_TAG = "fareList";

	public static final String FARE_LIST_BLOCK_TAG = "fareListBlock";

	public static final String FARE_DATA_LIST_TAG = "fareDataList";

	public static final String ATT_Y_NUM = "yNum";

	public static final String ATT_M_NUM = "mNum";

	@Override
	public IDTO getDTO() {
		return null;
	}

	protected void setField(Class clazz, Object obj, String name, String value){
		try {
			// Builds the setter name from the first character, so stAirport gives head s and
			// setStAirport, then calls it with one String; any failure is only logged.
			String head = new String(new char[] {name.charAt(0)});
			clazz.getMethod(StringUtils.replaceOnce(name, head, "set" + head.toUpperCase(Locale.getDefault())),
					String.class).invoke(obj, value);
		} catch (Exception e) {
			Logger.d(e);
		}
	}

}
