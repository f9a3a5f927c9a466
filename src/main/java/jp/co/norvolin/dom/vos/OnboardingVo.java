/*
 * Decides whether onboarding must be shown by comparing the last version the user completed with
 * CURRENT_VERSION.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.Nullable;

/**
 * Onboardingに関するVoクラス。
 */
public class OnboardingVo {

	/**
	 * 現在のバージョン。
	 * 1 -> 2などバージョンを更新していくことで、onboardingを再表示する。
	 */
	public static final int CURRENT_VERSION = 1;

	/**
	 * 未表示を表す初期バージョン情報。
	 */
	private static final int DEFAULT_VERSION = -1;

	private final int lastOnboardedVersion;

	private OnboardingVo(int lastOnboardedVersion) {
		this.lastOnboardedVersion = lastOnboardedVersion;
	}

	public static OnboardingVo create(@Nullable Integer lastOnboardedVersion) {
		// A null stored version becomes -1. Since -1 < 1, a user who never completed onboarding
		// sees it, while a stored 1 does not.
		return new OnboardingVo(lastOnboardedVersion != null ? lastOnboardedVersion : DEFAULT_VERSION);
	}

	public boolean shouldShowOnboarding() {
		return (lastOnboardedVersion < CURRENT_VERSION);
	}
}
