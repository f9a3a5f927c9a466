/*
 * Decides whether the region setting screen must be shown, from the last completed version or from
 * a flag that forces it.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.Nullable;

/**
 * 地域設定を初め多言語化対応に関するVoクラス。
 */
public class RegionSettingVo {

	/**
	 * 現在のバージョン。
	 * 1 -> 2などバージョンを更新していくことで、再表示様にする。
	 */
	public static final int CURRENT_VERSION = 1;

	/**
	 * 未表示を表す初期バージョン情報。
	 */
	private static final int DEFAULT_VERSION = -1;

	private final int lastRegionSettingVersion;

	private RegionSettingVo(int lastOnboardedVersion) {
		this.lastRegionSettingVersion = lastOnboardedVersion;
	}

	public static RegionSettingVo create(@Nullable Integer lastOnboardedVersion) {
		return new RegionSettingVo(lastOnboardedVersion != null ? lastOnboardedVersion : DEFAULT_VERSION);
	}

	/**
	 * @param shouldShowAnyway 強制表示フラグ。
	 * @return 地域設定を再表示すべきか。
	 */
	public boolean shouldShowRegionSetting(boolean shouldShowAnyway) {
		// The force flag wins over the stored version. This shows the screen even to users who are
		// up to date.
		if (shouldShowAnyway) {
			return true;
		}
		// A missing stored version becomes -1 and gives true. A stored 1 equals CURRENT_VERSION
		// and gives false.
		return (lastRegionSettingVersion < CURRENT_VERSION);
	}

}
