/*
 * Holds a notice's title, URL and referer URL; the title is required, and read state is judged by
 * whether the title appears in a given list of seen titles.
 */
package jp.co.norvolin.dom.utils;

public class JalImportantInformationInfo {
	public final String title;
	public final String url;
	public final String refererUrl;
	
	private JalImportantInformationInfo(
			String title,
			String url,
			String refererUrl) {
		this.title = title;
		this.url = url;
		this.refererUrl = refererUrl;
	}
	
	public static JalImportantInformationInfo createOrNull(
			String title,
			String url,
			String refererUrl) {
		// Only a null title gives null; url and refererUrl may be null.
		if (title == null)
			return null;
		return	new JalImportantInformationInfo(title, url, refererUrl);
	}
	
	public boolean isUnread(
			String[] seetInfoTitleList) {
		return	!Util.containsEqual(seetInfoTitleList, this.title);
	}
}
