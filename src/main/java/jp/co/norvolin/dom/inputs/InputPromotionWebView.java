/*
 * Immutable holder of three Val-wrapped values: a promotion-web-view flag, a URL-transition flag
 * and a last-modified time. createForSave accepts values that are already wrapped. createForLoad
 * takes raw, possibly null objects and wraps each one with Val.of. Both factories go through the
 * private constructor, which is the only way to build an instance.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputPromotionWebView {

	public final Val<Boolean> isPromotionWebView;
	public final Val<Boolean> isUrlTransition;
	public final Val<Long> lastModified;

	private InputPromotionWebView(
			Val<Boolean> isPromotionWebView,
			Val<Boolean> isUrlTransition,
			Val<Long> lastModified) {
		this.isPromotionWebView = isPromotionWebView;
		this.isUrlTransition = isUrlTransition;
		this.lastModified = lastModified;
	}

	public static InputPromotionWebView createForSave(
			Val<Boolean> isPromotionWebView,
			Val<Boolean> isUrlTransition,
			Val<Long> lastModified) {
		return new InputPromotionWebView(
				isPromotionWebView,
				isUrlTransition,
				lastModified) ;
	}

	public static InputPromotionWebView createForLoad(
			Boolean isPromotionWebView,
			Boolean isUrlTransition,
			Long lastModified) {
		return new InputPromotionWebView(
				Val.of(isPromotionWebView),
				Val.of(isUrlTransition),
				Val.of(lastModified));
	}
}
