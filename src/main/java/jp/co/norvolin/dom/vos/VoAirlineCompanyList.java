/*
 * Single shared lookup of airline companies by code, with separate maps for English and Japanese.
 */
package jp.co.norvolin.dom.vos;

import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.utils.AirlineCompany;

public class VoAirlineCompanyList {
	private static final VoAirlineCompanyList INSTANCE = new VoAirlineCompanyList();

	private Map<String, AirlineCompany> jaMap = new HashMap<>();
	private Map<String, AirlineCompany> enMap = new HashMap<>();

	private VoAirlineCompanyList() {
		// Do nothing.
	}

	public AirlineCompany getAirlineCompany(String code, boolean isLangEn) {
		// A null or empty code returns null before either map is read.
		if(code == null || code.isEmpty()){
			return null;
		}
		// A code missing from the chosen map also gives null, because HashMap.get returns null.
		return (isLangEn) ? enMap.get(code) : jaMap.get(code);
	}

	public static VoAirlineCompanyList getInstance() {
		return INSTANCE;
	}
}
