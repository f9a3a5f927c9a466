/*
 * Holds a notice with an identifier, title, URL, optional open and close times in epoch millis,
 * and an upDown string. isUnread checks the identifier against read identifiers and isAvailable
 * checks a time window.
 */
package jp.co.norvolin.dom.utils;

public class JalInformationInfo {
	public final String identifier;
	public final String title;
	public final String url;
	public final Long openTimeMillis;
	public final Long closeTimeMillis;
	public final String upDown;
	
	private JalInformationInfo(
			String identifier,
			String title,
			String url,
			Long openTimeMillis,
			Long closeTimeMillis,
			String upDown) {
		this.identifier = identifier;
		this.title = title;
		this.url = url;
		this.openTimeMillis = openTimeMillis;
		this.closeTimeMillis = closeTimeMillis;
		this.upDown = upDown;
	}
	
	public static JalInformationInfo createOrNull(
			String identifier,
			String title,
			String url,
			Long openTimeMillis,
			Long closeTimeMillis,
			String upDown) {
		// identifier, title and url are required; the two times and upDown may be null.
		if (Util.isAnyNull(identifier, title, url))
			return null;
		return	new JalInformationInfo(
		        	    identifier,
		        	    title,
				        url,
				        openTimeMillis,
				        closeTimeMillis,
				        upDown);
	}
	
	public boolean isUnread(
			String[] readIdentifiers) {
		return	!Util.containsEqual(readIdentifiers, this.identifier);
	}
	
	public boolean isAvailable(
			long timeMillis) {
		// The window is half-open and a null bound is open-ended: with open 100 and close 200, 100
		// is available and 200 is not.
		return	((this.openTimeMillis == null || this.openTimeMillis <= timeMillis) &&
				((this.closeTimeMillis == null || timeMillis < this.closeTimeMillis)));
	}
}
