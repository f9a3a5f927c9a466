/*
 * Shows, replaces or removes a single non-cancelable app-update dialog, keyed by the class-name
 * tag, based on an AppUpdateInfo and the current time. showOrHide compares the arguments of the
 * dialog already on screen with the info, and commits a transaction only when the content differs
 * or the dialog must go away. The positive button opens the app's store page for the build's store
 * flavor, and the negative button reports to the view model. Both handlers are set in onShow,
 * which replaces the default button handling that would dismiss the dialog. The view model is
 * obtained in onCreate and kept in a static field, which the store helpers use to show failure
 * toasts.
 */
package jp.co.norvolin.dom.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.StoreFlavorConstants;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppUpdateInfo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewmodels.AppUpdateViewModel;

/**
 * アプリアップデートに関する Modal の表示を制御します。
 */
public class ModalAppUpdateFragment extends BaseDialogFragment<Void>
		implements PresentationHelper.ViewModelManager.ViewModelOwner<AppUpdateViewModel> {

	// TAG

	private static final String TAG = ModalAppUpdateFragment.class.getName();


	// Fragment 引数キー

	private static final String ARG_TITLE = "ARG_TITLE";
	/**
	 * Together with ARG_TITLE, these keys are read back by showOrHide to tell whether the dialog
	 * on screen already shows the same info.
	 */
	private static final String ARG_MESSAGE = "ARG_MESSAGE";
	private static final String ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON";
	private static final String ARG_NEGATIVE_BUTTON = "ARG_NEGATIVE_BUTTON";
	private static final String ARG_FORCE = "ARG_FORCE";


	// View Model

	private static AppUpdateViewModel mViewModel;


	

	/**
	 * Returns whether the dialog should be visible after the call. If the info should show and an
	 * identical dialog is present, it is kept. Different content is removed and re-added in one
	 * transaction. If no dialog is present, one is added. If nothing should show, any live dialog
	 * is removed.
	 */
	public static boolean showOrHide(FragmentManager fm, AppUpdateInfo info) {
		fm.executePendingTransactions();

		final String tag = TAG;
		ModalAppUpdateFragment currentFragment = (ModalAppUpdateFragment) fm.findFragmentByTag(tag);
		ModalAppUpdateFragment newFragment = null;

		boolean shouldBeShowing;
		boolean shouldRemoveCurrent;
		boolean shouldAddNewInstance;

		final long currentUnixTime = System.currentTimeMillis();

		// A null info counts as nothing to show.
		if (info != null && info.shouldShowNow(currentUnixTime)) {
			if(currentFragment != null && !currentFragment.isRemoving()){
				Bundle args = currentFragment.getArguments();
				Objects.requireNonNull(args);
				// force is compared as well, so the same texts with a changed force flag still
				// recreate the dialog.
				if(Objects.equals(args.getString(ARG_TITLE), info.title) &&
						Objects.equals(args.getString(ARG_MESSAGE), info.message) &&
						Objects.equals(args.getString(ARG_POSITIVE_BUTTON), info.positiveButton) &&
						Objects.equals(args.getString(ARG_NEGATIVE_BUTTON), info.negativeButton) &&
						args.getBoolean(ARG_FORCE)== info.force){
					// 同じ内容を表示中のためそのまま
					shouldBeShowing = true;
					shouldRemoveCurrent = false;
					shouldAddNewInstance = false;
				}
				else{
					shouldBeShowing = true;
					shouldRemoveCurrent = true;
					shouldAddNewInstance = true;
				}
			}
			else{

				shouldBeShowing = true;
				shouldRemoveCurrent = false;
				shouldAddNewInstance = true;

			}
		}
		else{
			if(currentFragment == null || currentFragment.isRemoving()){

				shouldBeShowing = false;
				shouldRemoveCurrent = false;
				shouldAddNewInstance = false;
			}
			else{

				shouldBeShowing = false;
				shouldRemoveCurrent = true;
				shouldAddNewInstance = false;

			}
		}
		Logger.d("shouldRemoveCurrent=" + shouldRemoveCurrent);
		Logger.d("shouldAddNewInstance=" + shouldAddNewInstance);

		// The remove and the add share one transaction, which is executed at once so the next call
		// finds the new fragment under the same tag.
		if (shouldRemoveCurrent || shouldAddNewInstance){
			FragmentTransaction ft = fm.beginTransaction();
			if(shouldRemoveCurrent){
				ft.remove(currentFragment);
			}
			if(shouldAddNewInstance){
				newFragment = newInstance(info);
				newFragment.setCancelable(false);
				ft.add(newFragment, tag);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		return shouldBeShowing;
	}

	private static ModalAppUpdateFragment newInstance(AppUpdateInfo info) {
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, info.title);
		args.putString(ARG_MESSAGE, info.message);
		args.putString(ARG_POSITIVE_BUTTON, info.positiveButton);
		args.putString(ARG_NEGATIVE_BUTTON, info.negativeButton);
		args.putBoolean(ARG_FORCE, info.force);

		ModalAppUpdateFragment fragment = new ModalAppUpdateFragment();
		fragment.setArguments(args);
		return fragment;

	}

	private static void openGooglePlayStoreJalAppDetails(Context context) {
		final Intent intent = AppHelper.createGooglePlayStoreIntent("jp.co.norvolin.dom");
		// When no activity resolves the intent, a toast is shown through the view model instead.
		if (!AppHelper.startActivityIfResolved(context, intent)) {

			mViewModel.showToast(context.getText(R.string.toast_googlePlayStore_app_not_found));
		}
	}


	private static void openHuaweiAppGalleryJalAppDetails(Context context) {
		final Intent intent = AppHelper.createHuaweiAppGalleryIntent("jp.co.norvolin.dom");
		if (!AppHelper.startActivityIfResolved(context, intent)) {

			mViewModel.showToast(context.getText(R.string.toast_huaweiAppGallery_app_not_found));
		}
	}


	//
	// ViewModel Owner
	//


	@Override
	public Class<AppUpdateViewModel> getOwnedViewModelClass() {
		return AppUpdateViewModel.class;
	}


	@Override
	protected Class<Void> getListenerClass() {
		// There is no listener type, because this dialog reports through the view model.
		return null;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance overwrites the static view model that the store helpers use.
		mViewModel = (AppUpdateViewModel) getViewModel();
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		Objects.requireNonNull(args);

		final String title = args.getString(ARG_TITLE);
		final String message = args.getString(ARG_MESSAGE);
		final String positiveButton = args.getString(ARG_POSITIVE_BUTTON);
		final String negativeButton = args.getString(ARG_NEGATIVE_BUTTON);

		// Create a dialog
		Context context = requireContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MessageDialogTheme);

		if (title != null) {
			builder.setTitle(title);
		}

		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveButton != null) {
			// Both buttons get null handlers here; onShow replaces them with the real click
			// handlers.
			builder.setPositiveButton(positiveButton, null);
		}

		if (negativeButton != null) {
			builder.setNegativeButton(negativeButton, null);
		}

		// The back key is forwarded to the activity's superDispatchKeyEvent rather than closing
		// the dialog, and other keys go to getWindow()'s superDispatchKeyEvent. When the activity
		// or window is null, the key is reported as consumed.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Logger.d();

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					FragmentActivity activity = getActivity();
					return (activity == null) || activity.superDispatchKeyEvent(event);
				}

				else {
					Window window = getWindow();
					return (window == null) || window.superDispatchKeyEvent(event);
				}
			}
		});

		AlertDialog alertDialog = builder.create();

		// Setup event listeners
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface eventDialog) {
				AlertDialog dialog = (AlertDialog) eventDialog;

				Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A tap proceeds only when isStateStabled is true and
						// beginUiBlockingAction returns false.
						if (!isStateStabled())  return;
						if (beginUiBlockingAction())  return;

						// Only the GOOGLE and HUAWEI flavors open a store; any other flavor value
						// does nothing after the blocking action has begun.
						switch (StoreFlavorConstants.STORE_FLAVOR_TYPE) {
							case GOOGLE:
								openGooglePlayStoreJalAppDetails(requireContext());
								break;

							case HUAWEI:
								openHuaweiAppGalleryJalAppDetails(requireContext());
								break;
						}
					}
				});

				Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!isStateStabled())  return;
						if (beginUiBlockingAction())  return;

						// The dialog is not dismissed here; what happens after "later" is left to
						// the view model.
						mViewModel.onLaterButtonClick();
					}
				});
			}
		});

		final Window window = alertDialog.getWindow();
		if (window != null) {
			window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		}

		return alertDialog;
	}
}
