/*
 * Holds a message, a URL and an array of departure airport codes; createOrNull returns null
 * instead when Util.isAllNull holds for all three.
 */
package jp.co.norvolin.dom.utils;

public class Int23Hour {
	public final String message;
	public final String url;
	public final String[] depAirportList;

	public Int23Hour(
			String message, String url,
			String[] depAirportList) {
		this.message = message;
		this.url = url;
		this.depAirportList = depAirportList;
	}

	public static Int23Hour createOrNull(
			String message, String url,
			String[] depAirportList) {
		return	Util.isAllNull(message, url, depAirportList) ?
				null :
				new Int23Hour(message, url, depAirportList);
	}
}
