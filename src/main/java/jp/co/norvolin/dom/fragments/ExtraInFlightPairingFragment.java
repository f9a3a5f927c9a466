/*
 * Runs the in-flight entertainment pairing screen, where the user enters a four-field passcode.
 * The passcode controller enables the pair button only once the input is complete. Tapping the
 * button logs an analytics event and sends the passcode to
 * ExtraInFlightPairingViewModel.onRequestPairing. After that, the view model's LiveData drives the
 * screen: the pairing status cross-fades between the entry view and the completed view, errors
 * appear on the passcode input, a sync failure opens a dialog, and the loading state shows a
 * floating indicator. The view model is fetched in onCreate, before any view observes it.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.CrossFadingViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightInputPasscodeViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.ExtraInFlightPairingViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class ExtraInFlightPairingFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ExtraInFlightPairingViewModel>
{
	private ExtraInFlightPairingViewModel mViewModel;
	/**
	 * Both controllers are kept as fields so that onViewStateRestored can re-sync the button with
	 * the passcode input.
	 */
	private InFlightInputPasscodeViewController mInputPasscodeVc;
	private PrimaryButtonViewController mPairButtonVc;

	public static ExtraInFlightPairingFragment newInstance()
	{
		return new ExtraInFlightPairingFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mViewModel = getViewModel();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_extra_inflight_pairing, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The app bar text and the content are switched with the same child index, so the title
		// always matches the visible content.
		CrossFadingViewController appbarTextCrossFadingVc = CrossFadingViewController.setup(view.findViewById(R.id.switchable_appbar_text), 0, 250L);
		CrossFadingViewController contentCrossFadingVc = CrossFadingViewController.setup(view.findViewById(R.id.switchable_content), 0, 250L);

		FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtPairingAction("機内エンターテイメント_機内_ペアリング");

		AppbarViewController.setup(
				view.findViewById(R.id.appbar),
				"",
				AppbarViewController.Type.BACK,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (beginUiBlockingAction())
						{
							return;
						}
						requireActivity().onBackPressed();
					}
				}
		);

		// This listener reads mPairButtonVc, which is assigned just below, so input changes must
		// not be reported before that assignment.
		final InFlightInputPasscodeViewController inputPasscodeVc = InFlightInputPasscodeViewController.setup(
				view.findViewById(R.id.input_passcode),
				view.findViewById(R.id.button_pair),
				null,
				new InFlightInputPasscodeViewController.Listener()
				{
					@Override
					public void onInputChanged(boolean isInputDone)
					{
						mPairButtonVc.setEnabled(isInputDone);
					}
				}
		);
		mInputPasscodeVc = inputPasscodeVc;

		mPairButtonVc = PrimaryButtonViewController.setup(
				view.findViewById(R.id.button_pair),
				R.string.content_pairing_botton_pairing,
				R.drawable.icon_pairing_on,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The result is null while the passcode is incomplete, and the tap then
						// does nothing, not even logging.
						String passcode = inputPasscodeVc.getInputValueIfInputDone();

						if (passcode == null)
						{
							return;
						}

						FirebaseAnalyticsManager.getInstance(getActivity()).inflightPairingAction(
								"inflight_pairing",
								null,
								null,
								"機内エンターテイメント_機内_ペアリング"
						);

						mViewModel.onRequestPairing(passcode);
					}
				}
		);

		ListButtonViewController.setup(
				view.findViewById(R.id.button_how_to_use),
				R.string.content_pairing_botton_howto,
				0,
				R.drawable.common_16px_btn_arrow_right,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (beginUiBlockingAction())
						{
							return;
						}
						openUrl_inFlightContent_howToUse();
					}
				}
		);

		PrimaryButtonViewController.setup(
				view.findViewById(R.id.button_go_inflight_entertainment_top),
				R.string.content_pairing_complete_botton_top,
				0,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (beginUiBlockingAction())
						{
							return;
						}
						tryChangeScreenSelect_INFLIGHT_ENTERTAINMENT_MOVIE(false);
					}
				}
		);

		final LoadingViewController loadingViewController = LoadingViewController.setup(
				view.findViewById(R.id.loading),
				LoadingViewController.Type.FLOATING
		);

		// ソフトウエアキーボードのセットアップ
		PresentationHelper.SoftInputManager.setup(
				view,
				inputPasscodeVc.getEditText1(),
				inputPasscodeVc.getEditText2(),
				inputPasscodeVc.getEditText3(),
				inputPasscodeVc.getEditText4()
		);

		LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
		mViewModel.inFlightLiveData.observe(
				lifecycleOwner,
				new Observer<InFlight>()
				{
					@Override
					public void onChanged(InFlight inFlight)
					{
						// Child 1 shows the paired content and child 0 shows passcode entry; this
						// line reads inFlight without a null check.
						int visibleChildIndex = inFlight.pairingStatus.isPaired ? 1 : 0;
						appbarTextCrossFadingVc.setVisibleChildIndex(visibleChildIndex);
						contentCrossFadingVc.setVisibleChildIndex(visibleChildIndex);
					}
				}
		);

		mViewModel.getShowMessageActionLiveData().observe(
				lifecycleOwner,
				new Observer<MessageParam>()
				{
					@Override
					public void onChanged(MessageParam messageParam)
					{
						// Every message emitted here goes to the passcode controller, which shows
						// it as an error beside the entry fields.
						inputPasscodeVc.setError(messageParam);
					}
				}
		);

		mViewModel.getIsSynchronizedUserDataFailedLiveData().observe(
				lifecycleOwner,
				new Observer<MessageParam>()
				{
					@Override
					public void onChanged(MessageParam messageParam)
					{
						// A null value is ignored. After the dialog is shown, the view model is
						// told the message was handled, through
						// onSynchronizedShowMessageActionDone.
						if (messageParam == null)
						{
							return;
						}

						MessageDialogFragment.show(getChildFragmentManager(), messageParam);
						mViewModel.onSynchronizedShowMessageActionDone();
					}
				}
		);

		mViewModel.getUiLoadingStatusLiveData().observe(
				lifecycleOwner,
				new Observer<Boolean>()
				{
					@Override
					public void onChanged(Boolean isUiLoading)
					{
						// BooleanUtils.isTrue treats null as false, so the loading indicator stays
						// hidden until the view model emits true.
						loadingViewController.setVisible(BooleanUtils.isTrue(isUiLoading));
					}
				}
		);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		// Restored field text does not go through onInputChanged, so the button's enabled state is
		// worked out again from the current passcode input.
		mPairButtonVc.setEnabled(mInputPasscodeVc.isInputDone());
	}

	@Override
	public Class<ExtraInFlightPairingViewModel> getOwnedViewModelClass()
	{
		return ExtraInFlightPairingViewModel.class;
	}
}
