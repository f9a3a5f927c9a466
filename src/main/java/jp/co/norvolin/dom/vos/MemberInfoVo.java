/*
 * Builds the member summary shown to the user from whichever account response is present. The
 * profile response wins over the auth response, and with neither only the JMB top URL is filled
 * in. The market master's top URL is set in every branch, so it is the one field present for
 * members and non-members alike. The display name is chosen per locale: a formatted kanji name
 * when allowed and non-empty, otherwise a name built from nbName.
 */
package jp.co.norvolin.dom.vos;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.AppLocales;

/**
 * memberのVo。「会員情報取得」APIのentityから生成。
 */
@SuppressWarnings("ConstantConditions")
public class MemberInfoVo {

	/**
	 * JMB会員ステータス区分。
	 */
	@Nullable
	public final JmbStatusEnum jmbStatus;

	/**
	 * 会員名。
	 */
	@Nullable
	public final String name;

	/**
	 * マイル数。
	 */
	@Nullable
	public final Long mile;

	/**
	 * fly on(プラス)ポイント当年獲得値。
	 */
	@Nullable
	public final Long flyonPoint;

	/**
	 * 当年提携社便搭乗回数。
	 */
	@Nullable
	public final Long flyonCount;

	/**
	 * JMB会員番号。
	 */
	@Nullable
	public final String jmb;

	/**
	 * JMB TOPページURL。(これはjmb会員・非jmb会員ともに設定される)。
	 */
	@Nullable
	public final String jmbTopUrl;

	private MemberInfoVo(@Nullable JmbStatusEnum jmbStatus, @Nullable String name, @Nullable Long mile, @Nullable Long flyonPoint
			, @Nullable Long flyonCount, @Nullable String jmb, @Nullable String jmbTopUrl) {
		this.jmbStatus = jmbStatus;
		this.name = name;
		this.mile = mile;
		this.flyonPoint = flyonPoint;
		this.flyonCount = flyonCount;
		this.jmb = jmb;
		this.jmbTopUrl = jmbTopUrl;
	}

	/**
	 * masters must be non-null, because every branch reads masters.marketData.jmbTop. The locale
	 * decides both the name source and the resources used to format it.
	 */
	public static MemberInfoVo create(@Nullable ApiJmbAuthEntity authEntity, @Nullable ApiProfileEntity profileEntity, @NonNull Locale locale, @NonNull Masters masters) {
		if (profileEntity != null) {
			// requestMemberInfoAPIが200:OK　内容あり
			ApiProfileEntity.CustomerInfo customerInfoEntity = profileEntity.customerInfo;
			ApiProfileEntity.AuthInfo authInfoEntity = profileEntity.authInfo;
			// requestMemberInfoAPIが200:OK だが内容なし
			if(customerInfoEntity==null) {
				return new MemberInfoVo(null, null, null, null, null
						, (authInfoEntity != null) ? authInfoEntity.jmb : null, masters.marketData.jmbTop);
			}
			// 名前フォーマット(注: トラックポイント残高については除外)。
			String jmbNameTrackNumber = null;
			String langCode = AppLocales.getLanguageCodeByAppLocale(locale);
			// In the profile path, kanji is possible only when the app language code is exactly
			// "ja".
			boolean isPossibleKanjiName = "ja".equals(langCode);
			Resources localizedResources = App.getLocalizedResources(locale);
			// An empty or null kanji name falls through to nbName, which may itself give null.
			if (isPossibleKanjiName && !StringUtils.isEmpty(customerInfoEntity.kanjiName)) {
				jmbNameTrackNumber = TextFormatter.format_MemberName(localizedResources, customerInfoEntity.kanjiName);
			} else {
				jmbNameTrackNumber = JalHelper.getDisplayNameFromNbNameOrNull(localizedResources, customerInfoEntity.nbName);
			}
			// create vo
			return new MemberInfoVo( customerInfoEntity.jmbStatus, jmbNameTrackNumber
					, customerInfoEntity.mile, customerInfoEntity.currYearFlyonPoint
					, customerInfoEntity.currYearFlyonCount
					, (authInfoEntity != null) ? authInfoEntity.jmb : null, masters.marketData.jmbTop
			);
		} else if (authEntity != null) {
			// requestMemberInfoAPIが200:OK
			ApiJmbAuthEntity.CustomerInfo customerInfoEntity = authEntity.customerInfo;
			ApiJmbAuthEntity.AuthInfo authInfoEntity = authEntity.authInfo;
			// requestMemberInfoAPIが200:OK だが内容なし
			if(customerInfoEntity==null) {
				return new MemberInfoVo(null, null, null, null, null
						, (authInfoEntity != null) ? authInfoEntity.jmb : null, masters.marketData.jmbTop);
			}
			// 名前フォーマット(注: トラックポイント残高については除外)。
			boolean isNameFormatEn = AppLocales.isEn(locale);
			String jmbNameTrackNumber = null;
			Resources localizedResources = App.getLocalizedResources(locale);
			if (!isNameFormatEn && !StringUtils.isEmpty(customerInfoEntity.kanjiName)) {
				jmbNameTrackNumber = TextFormatter.format_MemberName(localizedResources, customerInfoEntity.kanjiName);
			} else {
				jmbNameTrackNumber = JalHelper.getDisplayNameFromNbNameOrNull(localizedResources, customerInfoEntity.nbName);
			}
			// create vo
			return new MemberInfoVo( customerInfoEntity.jmbStatus, jmbNameTrackNumber
					, customerInfoEntity.mile, customerInfoEntity.currYearFlyonPoint
					, customerInfoEntity.currYearFlyonCount
					, (authInfoEntity != null) ? authInfoEntity.jmb : null, masters.marketData.jmbTop
			);
		} else {
			// ProfileEntity = null AND AuthEntity = null
			return new MemberInfoVo(null, null, null, null, null, null, masters.marketData.jmbTop);
		}
	}
}
