/*
 * Hosts the media player screen as one swappable content fragment: it starts with the splash
 * fragment, and when the splash reports completion through its listener callback, the player
 * fragment replaces it. Before any fragment is shown, onCreate compares the installed version name
 * with the one stored in preferences and clears the stored agreement when they differ, so every
 * update leaves the agreement unset. The content fragment is always kept under one tag, so it can
 * be saved and restored across recreation.
 */
package jp.co.norvolin.dom.mediaplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.mediaplayer.common.SharedPreference;
import jp.co.norvolin.dom.mediaplayer.dialog.MediaPlayerToastDialogFragment;
import jp.co.norvolin.dom.mediaplayer.fragments.MediaPlayerPlayerFragment;
import jp.co.norvolin.dom.mediaplayer.fragments.MediaPlayerSplashFragment;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;

public class MediaPlayerActivity extends AppCompatActivity implements
		MediaPlayerSplashFragment.Listener {
	
	private static final String SAVE_KEY_CONTENT_FRAGMENT = "SAVE_KEY_CONTENT_FRAGMENT";
	
	private static final String TAG_CONTENT_FRAGMENT = "TAG_CONTENT_FRAGMENT";

	@Override
	protected void attachBaseContext(Context newBase) {
		// OSのロケール(Locale.getDefault())をセットしたConfigurationのContextを使う
		Logger.d("Ph1.1 issue No.306 : Locale.getDefault()=" + Locale.getDefault());
		Logger.d("Ph1.1 issue No.306 : newBase.getResources().getConfiguration().locale=" + newBase.getResources().getConfiguration().locale);
		// A fresh Configuration carrying only the locale is overlaid on the base context's
		// configuration, so only the locale used for resources changes.
		Configuration configuration = new Configuration();
		configuration.setLocale(Locale.getDefault());
		super.attachBaseContext(
						newBase.createConfigurationContext(configuration)
		);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mediaplayer_activity_media_player);
		
		//アプリ更新時に未同意状態にする
		checkAppVersion();
		
		//ナビゲーションバーの色を変える
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.media_player_navigation_bar_color));
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		// Content is laid out as if the status and navigation bars were hidden, so it draws behind
		// them while they stay visible.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		// On first launch the splash fragment is shown; after recreation the fragment stored in
		// onSaveInstanceState is taken back from the bundle and placed in the container again.
		setContentFragment((savedInstanceState == null) ?
				MediaPlayerSplashFragment.newInstance() :
				getSupportFragmentManager().getFragment(savedInstanceState, SAVE_KEY_CONTENT_FRAGMENT));
		
	}
	
	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		MediaPlayerToastDialogFragment.onActivityAttachedToWindow(this);
	}
	
	/**
	 * アプリが更新されていたらAgreement.AGREEDの同意状態をクリアする
	 */
	private void checkAppVersion(){
		// Example: stored "1.0" and installed "1.1" differ, so "1.1" is saved and the agreement
		// flag is cleared; on a first install the stored value is null, so it also differs and the
		// clear simply finds nothing set.
		String appVersion = getAppVersion(this);
		String lastAppVersion = SharedPreference.MediaPlayer.App.LAST_VERSION.get();
		Logger.d("appVersion=" + appVersion + " lastAppVersion=" + lastAppVersion);
		if(StringUtils.equals(appVersion, lastAppVersion)){//null == nullなら下記の処理スルー
			return;
		}
		
		SharedPreference.MediaPlayer.App.LAST_VERSION.save(appVersion);
		Logger.d("save App.LAST_VERSION:" + appVersion);
		SharedPreference.MediaPlayer.Agreement.AGREED.clear();
		Logger.d("clear Agreement.AGREED");
	}
	/**
	* 新しいintentを保持する
	*/
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d();
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newer intent instead of the one that
		// first started the activity.
		setIntent(intent);
		
		if (intent == null) {
			Logger.d("intent=null");
		}else{
			Logger.d("intent="+intent.toString());
		}
		
	}
	
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves whatever fragment is found under the content tag; this relies on
		// setContentFragment having committed synchronously with that same tag.
		getSupportFragmentManager().putFragment(outState, SAVE_KEY_CONTENT_FRAGMENT,
				getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_FRAGMENT));
	}
	
	@Override public void onSplashFragmentDone(MediaPlayerSplashFragment fragment) {
		// Called by the splash fragment when it finishes; the player fragment replaces it without
		// animation.
		setContentFragment(MediaPlayerPlayerFragment.newInstance());
	}
	
	private void setContentFragment(Fragment fragment) {
		setContentFragment(fragment, 0, 0);
	}
	
	/**
	 * enter and exit are animation resource ids, where 0 means no animation; commitNow performs
	 * the replace before returning, so the new fragment can be found by TAG_CONTENT_FRAGMENT at
	 * once.
	 */
	private void setContentFragment(Fragment fragment, int enter, int exit) {
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(enter, exit)
				.replace(R.id.container, fragment, TAG_CONTENT_FRAGMENT)
				.commitNow(); // 同期トランザクション(commitNow)にする
	}
	
	/**
	 *
	 * @param context context
	 * @return アプリバージョン
	 */
	public static String getAppVersion(Context context) {
		try {
			// Reads versionName for this package; when the package info cannot be found, null is
			// returned and checkAppVersion compares it as a plain value.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
			return null;
		}
	}
}
