/*
 * Builds the settings screen under the more menu: an app bar with a back button and three rows for
 * notification settings, region and language, and the master code. Each click handler first calls
 * beginUiBlockingAction and drops the tap if it returns true. The region row's value text follows
 * the view model's regionInfoLiveData and joins the region name for the current app language with
 * a language label. On Android O and later the notification row opens the system notification
 * settings and sets a flag. On the next onResume that flag makes the fragment read each channel's
 * importance and send it to analytics.
 */
package jp.co.norvolin.dom.fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreItemViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpViewModel;

public class ExtraMoreSettingsFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpViewModel>,
		MessageDialogFragment.Listener {
	/**
	 * Taken from getViewModel in onCreate; the helper picks the class from getOwnedViewModelClass.
	 * It must be set before onViewCreated, because the region observer reads it there.
	 */
	private MoreJpViewModel mViewModel;

	/**
	 * Set only when the user leaves for the system notification settings, and read and cleared in
	 * onResume. It is not written to the saved Bundle, so it starts as false again if the fragment
	 * is recreated.
	 */
	boolean isNotificationSettingTransition = false;

	public static ExtraMoreSettingsFragment newInstance() {
		return new ExtraMoreSettingsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds because getOwnedViewModelClass returns MoreJpViewModel.class.
		mViewModel = (MoreJpViewModel) getViewModel();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more_settings, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// アプリバー
		AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.button_setting, AppbarViewController.Type.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true result means a blocking action is already running, so a second tap does
				// nothing.
				if (beginUiBlockingAction()) return;

				tryScreenBack();
			}
		});

		Resources r = view.getContext().getResources();

		// 通知設定
		MoreItemViewController.setup(view.findViewById(R.id.cell_notification_settings), MoreItemViewController.Type.TEXT, R.string.more_cell_notification_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beginUiBlockingAction()) return;

				FirebaseAnalyticsManager.getInstance(getActivity()).notificationSettingAction("notification_setting", null, null,"もっと見る");

				// Notification channels only exist from API 26, so older devices go to the app's
				// own notification screen instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					openAppNotificationSettings();
					// The flag is set after leaving, so the next onResume, when the user comes
					// back, logs the channel states.
					isNotificationSettingTransition = true;
				} else {
					tryChangeScreenSelect_MORE_NOTIFICATION();
				}
			}
		});

		// 地域言語選択
		final MoreItemViewController buttonRegion = MoreItemViewController.setup(view.findViewById(R.id.cell_language_selection), MoreItemViewController.Type.TEXT_VALUE, R.string.more_cell_language_selection, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beginUiBlockingAction()) return;

				FirebaseAnalyticsManager.getInstance(getActivity()).cityLanguageAction("citylanguage", null, null,"もっと見る");

				tryChangeScreen(MainScreenEnum.EXTRA_MORE_REGIONSETTING);
			}
		});
		// Tied to the view lifecycle, so updates stop once the view and buttonRegion are
		// destroyed.
		mViewModel.regionInfoLiveData.observe(getViewLifecycleOwner(), new Observer<RegionInfo>() {
			@Override
			public void onChanged(RegionInfo info) {

				// The app locale is turned into a short code such as "en" or "zhtw", which picks
				// both the map key and the label below.
				final String languageCustom = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));

				boolean isRegionName = false;
				// isRegionName is true only when info is non-null and its displayCountryName map
				// has at least one entry. Otherwise the row shows the language label alone.
				if(info != null) {
					if(info.displayCountryName != null && info.displayCountryName.size() != 0){
						isRegionName = true;
					}
				}

				String currentSetLanguage = null;
				// For example, the code "th" with a map entry for "th" of X gives "X・" followed by
				// the Thai language label. With a null info it gives the Thai label alone.
				switch (languageCustom) {
					case "en":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("en") + "・") + r.getString(R.string.setting_city_language_en_txt)) : r.getString(R.string.setting_city_language_en_txt);
						break;
					case "id":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("id") + "・") + r.getString(R.string.setting_city_language_id_txt)) : r.getString(R.string.setting_city_language_id_txt);
						break;
					case "th":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("th") + "・") + r.getString(R.string.setting_city_language_th_txt)) : r.getString(R.string.setting_city_language_th_txt);
						break;
					case "ko":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("ko") + "・") + r.getString(R.string.setting_city_language_ko_txt)) : r.getString(R.string.setting_city_language_ko_txt);
						break;
					case "zhcn":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("zhcn") + "・") + r.getString(R.string.setting_city_language_zhcn_txt)) : r.getString(R.string.setting_city_language_zhcn_txt);
						break;
					case "zhtw":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("zhtw") + "・") + r.getString(R.string.setting_city_language_zhtw_txt)) : r.getString(R.string.setting_city_language_zhtw_txt);
						break;
					case "zhhk":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("zhhk") + "・") + r.getString(R.string.setting_city_language_zhhk_txt)) : r.getString(R.string.setting_city_language_zhhk_txt);
						break;
					case "vn":
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("vn") + "・") + r.getString(R.string.setting_city_language_vn_txt)) : r.getString(R.string.setting_city_language_vn_txt);
						break;
					// Any code not listed above, Japanese included, reads the "ja" key and uses
					// the Japanese label.
					default:
						currentSetLanguage = isRegionName ? ((info.displayCountryName.get("ja") + "・") + r.getString(R.string.setting_city_language_jp_txt)) : r.getString(R.string.setting_city_language_jp_txt);
						break;
				}
				// Runs on every emission, so the row text follows any change to the region or
				// language.
				buttonRegion.setValueText(currentSetLanguage);
			}
		});

		// マスターコードの確認
		MoreItemViewController.setup(view.findViewById(R.id.cell_master_code), MoreItemViewController.Type.TEXT, R.string.more_cell_master_code, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beginUiBlockingAction()) return;

				tryChangeScreenSelect_MORE_MASTERCODE();
			}
		});
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}

	// ========================================
	// region ViewModelOwner

	@Override
	public Class<MoreJpViewModel> getOwnedViewModelClass() {
		// Tells the presentation helper which view model to create or reuse for this owner, which
		// makes the cast in onCreate hold.
		return MoreJpViewModel.class;
	}

	// endregion

	// ========================================
	// region メッセージダイアログ操作

	@Override
	public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int id, Bundle params, String key) {}

	/**
	 * The dialog callbacks take no action on this screen.
	 */
	@Override
	public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int id, Bundle params) {

	}

	@Override
	public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int id, Bundle params) {
	}

	@Override
	public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int id, Bundle params) {
	}

	// endregion

	// ========================================
	// region
	@Override
	public void onResume() {
		super.onResume();

		// Ordinary resumes, such as coming back from the region or master code screens, skip
		// logging because the flag is false.
		if (isNotificationSettingTransition) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				sendNotificationSettingFirebase();
			}
			// Cleared so that later resumes do not log the same state again.
			isNotificationSettingTransition = false;
		}
	}

	/**
	 * Requires API 26 because it reads NotificationChannel importance.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void sendNotificationSettingFirebase() {
		// 送信ログ
		boolean sendableNotificationIrregular = false;
		// All three stay false when notifications are turned off for the whole app, so the logs
		// then report every category as off.
		boolean sendableNotificationBoardingGuide = false;
		boolean sendableNotificationPromotion = false;

		// With no context (fragment detached) nothing is logged at all.
		if (getContext() == null) {
			return;
		}

		NotificationManager notificationManager =
				(NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Channels are read only when notifications are enabled for the app.
		if (notificationManager.areNotificationsEnabled()) {
			String idIrregular = getContext().getString(R.string.channel_id_flight_info_1); // channel_id_flight_info_1
			String idBoardingGuide = getContext().getString(R.string.channel_id_boarding_info_1); // channel_id_boarding_info_1
			String idPromotion = getContext().getString(R.string.channel_id_promotion_info_2); // channel_id_promotion_info_2

			NotificationChannel channelIrregular = notificationManager.getNotificationChannel(idIrregular);
			NotificationChannel channelBoardingGuide = notificationManager.getNotificationChannel(idBoardingGuide);
			NotificationChannel channelPromotion = notificationManager.getNotificationChannel(idPromotion);

			// A channel counts as sendable unless the user set it to IMPORTANCE_NONE, which means
			// blocked.
			sendableNotificationIrregular = channelIrregular.getImportance() != NotificationManager.IMPORTANCE_NONE; // channel_id_flight_info_1
			sendableNotificationBoardingGuide = channelBoardingGuide.getImportance() != NotificationManager.IMPORTANCE_NONE; // channel_id_boarding_info_1
			sendableNotificationPromotion = channelPromotion.getImportance() != NotificationManager.IMPORTANCE_NONE; // channel_id_promotion_info_2
		}

		// Each of the three categories is sent twice: once as an action event and once as a user
		// property. The same booleans feed both.
		final FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getActivity());

		// ログ送信
		firebaseAnalyticsManager.notificationIrregularAction("sendable_notification_irregular", sendableNotificationIrregular, null,"もっと見る");
		firebaseAnalyticsManager.notificationBoardingGuideAction("sendable_notification_boarding_guide", sendableNotificationBoardingGuide, null,"もっと見る");
		firebaseAnalyticsManager.notificationPromotionAction("sendable_notification_promotion", sendableNotificationPromotion, null,"もっと見る");

		// ユーザープロパティの設定
		firebaseAnalyticsManager.setUserPropertyNotification("notification_irregular", sendableNotificationIrregular);
		// Firebase user properties are attached to the events that come later, so these record the
		// latest choice for each category.
		firebaseAnalyticsManager.setUserPropertyNotification("notification_boarding", sendableNotificationBoardingGuide);
		firebaseAnalyticsManager.setUserPropertyNotification("notification_promotion", sendableNotificationPromotion);
	}
	// endregion
}
