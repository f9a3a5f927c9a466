/*
 * Immutable pair of a language code and its display name.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

public class LanguageVo {

	@NonNull
	public final String languageCode;
	@NonNull
	public final String languageName;

	/**
	 * The display name is filled with the code itself, so the name shows the raw code. Use create
	 * for a real display name.
	 */
	@Deprecated
	public LanguageVo(@NonNull String languageCode) {
		this.languageCode = languageCode;
		this.languageName = languageCode;
	}

	private LanguageVo(@NonNull String languageCode, @NonNull String languageName) {
		this.languageCode = languageCode;
		this.languageName = languageName;
	}

	public static LanguageVo create(@NonNull String languageCode, @NonNull String languageName) {
		return new LanguageVo(languageCode, languageName);
	}
}
