/*
 * Runs the in-flight search screen. It keeps the current search condition in its own arguments
 * bundle and, in a child container, shows either a condition-entry fragment (no condition stored
 * yet) or a result fragment. The app bar title cross-fades between two children using the same
 * check. Child fragments call back through their listener interfaces: a finished condition is
 * stored and then the app bar and child are refreshed, and result changes expand or collapse the
 * header. View-model LiveData drives the pairing button, the loading overlay and one-shot
 * messages, and dialog answers come back with request codes that open Wi-Fi settings or start
 * unpairing.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionEditor;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.CrossFadingViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightAppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.InFlightSearchViewModel;
import jp.co.norvolin.dom.views.SwitchableLayout;

import org.apache.commons.lang3.BooleanUtils;

public class InFlightSearchFragment extends BaseFragment implements
    InFlightSearchConditionFragment.Listener,
    InFlightSearchResultFragment.Listener,
    PresentationHelper.ViewModelManager.ViewModelOwner<InFlightSearchViewModel>,
    MessageDialogFragment.Listener
{
  /**
   * Request codes tell apart which dialog a positive click came from; the
   * pairing-service-unavailable dialog is built without a code, so its clicks match no case below.
   */
  private static final int REQUEST_CODE_WIFI_SETTINGS = 2;
  private static final int REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING = 3;
  /**
   * Same key is written by createArgs and later by putSearchCondition, so the arguments bundle is
   * the single store for the condition.
   */
  private static final String KEY_SEARCH_CONDITION = "KEY_SEARCH_CONDITION";

  @Override
  public Class<InFlightSearchViewModel> getOwnedViewModelClass()
  {
    return InFlightSearchViewModel.class;
  }

  /**
   * Build arguments here and pass them to newInstance; getSearchCondition and putSearchCondition
   * call requireArguments, which throws if a fragment was created without arguments.
   */
  @NonNull
  public static Bundle createArgs(@NonNull InFlightSearchCondition searchCondition)
  {
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_SEARCH_CONDITION, searchCondition);
    return bundle;
  }

  public static InFlightSearchFragment newInstance(@NonNull Bundle args)
  {
    InFlightSearchFragment fragment = new InFlightSearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private SwitchableLayout mHeaderLayout;
  private CrossFadingViewController mAppbarTextCrossFadingVc;
  private PresentationHelper.FragmentReplacer<ChildFragmentEnum> mFragmentReplacer;
  private InFlightSearchViewModel mViewModel;
  private InFlightAppbarViewController mInFlightAppbarViewController;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Fetched in onCreate so every observer registered in onViewCreated already has the view
    // model.
    mViewModel = (InFlightSearchViewModel) getViewModel();
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_inflight_search, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    // Inject view components
    mAppbarTextCrossFadingVc = CrossFadingViewController.setup(
        view.findViewById(R.id.switchable_appbar_text),
        0,
        250L);

    mInFlightAppbarViewController = InFlightAppbarViewController.setup(
        view.findViewById(R.id.include_inflight),
        "",
        InFlightAppbarViewController.Type.INFLIGHT,
        new InFlightAppbarViewController.Listener() {
          @Override
          public void onNextInFlight_BackButtonClick()
          {
            // A true result from beginUiBlockingAction drops the click, and the same guard fronts
            // every button handler here.
            if (beginUiBlockingAction()) {
              return;
            }
            requireActivity().onBackPressed();
          }

          @Override
          public void onNextInFlight_PairingButtonClick()
          {
            if (beginUiBlockingAction()) {
              return;
            }

            // Before the view model has published data the value is null and the pairing click is
            // ignored.
            InFlightSearchViewModel.ViewModelData data = mViewModel.liveData.getValue();
            if (data == null) {
              return;
            }

            // Checks run in order: paired leads to an unpair confirmation, then an unreachable
            // server to the Wi-Fi dialog, then a missing pairing service to an info message. Only
            // when all pass does it navigate, so a paired device with the server down still gets
            // the unpair prompt.
            if (data.inFlight.pairingStatus.isPaired) {
              MessageParam param = MessageParams.messageInFlightConfirmUnpairing(REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING);
              MessageDialogFragment.show(getChildFragmentManager(), param);
            }
            else if (!data.inFlight.serverAvailability.isAvailable) {
              MessageParam param = MessageParams.messageInFlightWiFiSetting(REQUEST_CODE_WIFI_SETTINGS);
              MessageDialogFragment.show(getChildFragmentManager(), param);
            }
            else if (!data.inFlight.serviceAvailabilities.isPairingServiceAvailable()) {
              MessageParam param = MessageParams.messageInFlightIxreZoServiceNotAvailable();
              MessageDialogFragment.show(getChildFragmentManager(), param);
            }
            else {
              tryChangeScreen_inFlight_pairing();
            }
          }

          @Override
          public void onNextInFlight_SearchButtonClick()
          {
            if (beginUiBlockingAction()) {
              return;
            }
            // Passes null as the argument to the search screen change.
            tryChangeScreen_inFlight_search(null);
          }

          @Override
          public void onNextInFlight_MenuButtonClick()
          {
            if (beginUiBlockingAction()) {
              return;
            }
            ModalFullscreenInFlightContentMenuFragment.newInstance()
                .show(getChildFragmentManager(), ModalFullscreenInFlightContentMenuFragment.class.getName());
          }
        });

    LoadingViewController loadingViewController =
        LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

    final SwitchableLayout headerLayout = view.findViewById(R.id.layout_header);
    headerLayout.setListener(new SwitchableLayout.Listener() {
      @Override
      public void onExpandingRateChanged(float rate)
      {
        // Alpha is rate to the sixth power, so the header stays nearly invisible until almost
        // fully expanded: rate 0.5 gives about 0.016 and 0.9 gives about 0.53.
        headerLayout.setAlpha((float) Math.pow(rate, 6));
      }
    });
    mHeaderLayout = headerLayout;

    ListButtonViewController.setup(
        view.findViewById(R.id.button_filter),
        R.string.content_search_botton_criteria_change,
        R.drawable.icon_filter,
        0,
        new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
            if (beginUiBlockingAction()) {
              return;
            }
            showModalFullscreenInFlightSearchCondition();
          }
        });

    // Bound to the view lifecycle so the observer goes away with the view; the Boolean handed to
    // refreshViews may be null.
    mViewModel.isPairedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isPaired)
      {
        mInFlightAppbarViewController.refreshViews(isPaired);
      }
    });

    // The replacer must exist before refreshChildFragment runs at the end of onViewCreated.
    mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(
        getChildFragmentManager(),
        R.id.container,
        new PresentationHelper.FragmentReplacer.ReplaceAction<ChildFragmentEnum>() {
          @Override
          public Fragment onReplace(@NonNull ChildFragmentEnum key)
          {
            Logger.d("mode=" + key.name());
            switch (key) {
            case SEARCH_CONDITION:
              // The condition screen always starts from an empty editor and does not preload any
              // stored condition.
              InFlightSearchConditionEditor editor = InFlightSearchConditionEditor.empty();
              return InFlightSearchConditionFragment.newInstance(editor);
            case SEARCH_RESULT:
              return InFlightSearchResultFragment.newInstance();
            }

            // Reached only if a ChildFragmentEnum constant gets no case above.
            throw new ImplementationException();
          }

          @Override
          public String onGetTag(@NonNull ChildFragmentEnum key)
          {
            // The enum name doubles as the fragment tag.
            return key.name();
          }
        });

    mViewModel.getShowMessageActionLiveData().observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
      @Override
      public void onChanged(@Nullable MessageParam param)
      {
        // Null means no pending message.
        if (param == null) {
          return;
        }
        MessageDialogFragment.show(getChildFragmentManager(), param);
        // After showing, the view model is told the message was handled.
        mViewModel.onShowMessageActionDone();
      }
    });

    mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isLoading)
      {
        // A null loading value counts as not loading.
        loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
      }
    });

    // Initial sync runs after all controllers and the replacer are set up, because both refresh
    // methods use them.
    refreshAppbar();
    refreshChildFragment();
  }

  @Override
  public void onInFlightSearchConditionDone(@NonNull InFlightSearchCondition searchCondition)
  {
    // Store the condition first so both refreshes read the new value. With a child other than the
    // result fragment in front, the refresh now swaps in SEARCH_RESULT.
    putSearchCondition(searchCondition);
    refreshAppbar();
    refreshChildFragment();
  }

  @Override
  public void onInFlightSearchResultChange(boolean hasResult)
  {
    // The header is expanded only when the condition can be changed and there are results.
    // requireSearchCondition throws if no condition is stored, and the result screen is only
    // chosen once one is.
    mHeaderLayout.setExpanded(requireSearchCondition().canChangeCondition() && hasResult);
  }

  @Override
  public void onSearchConditionButtonClick()
  {
    showModalFullscreenInFlightSearchCondition();
  }

  private void showModalFullscreenInFlightSearchCondition()
  {
    InFlightSearchCondition searchCondition = requireSearchCondition();
    // When the condition is locked, the filter button and child button do nothing visible.
    if (!searchCondition.canChangeCondition()) {
      return;
    }
    InFlightSearchConditionEditor searchConditionEditor = searchCondition.createSearchConditionEditor();
    ModalFullscreenInFlightSearchConditionFragment.newInstance(searchConditionEditor)
        .show(getChildFragmentManager(), ModalFullscreenInFlightSearchConditionFragment.class.getName());
  }

  private void refreshAppbar()
  {
    // Index 0 is shown while no condition is stored, and index 1 afterwards.
    int activeChildIndex = getSearchCondition() == null ? 0 : 1;
    mAppbarTextCrossFadingVc.setVisibleChildIndex(activeChildIndex);
  }

  private void refreshChildFragment()
  {
    // An existing result fragment is kept and only refreshed. Any other child is replaced by the
    // screen matching whether a condition is stored.
    Fragment fragment = getChildFragmentManager().getPrimaryNavigationFragment();
    if (fragment instanceof InFlightSearchResultFragment) {
      ((InFlightSearchResultFragment)fragment).refreshViews();
    }
    else {
      mFragmentReplacer.replaceFragment(
          getActivity(),
          (getSearchCondition() == null)
              ? ChildFragmentEnum.SEARCH_CONDITION
              : ChildFragmentEnum.SEARCH_RESULT
      );
    }
  }

  private void putSearchCondition(InFlightSearchCondition searchCondition)
  {
    // Writes into the existing arguments bundle in place instead of replacing it.
    requireArguments().putParcelable(KEY_SEARCH_CONDITION, searchCondition);
  }

  @NonNull
  InFlightSearchCondition requireSearchCondition()
  {
    // Throws NullPointerException when no condition has been stored yet.
    return Objects.requireNonNull(getSearchCondition());
  }

  @Nullable
  private InFlightSearchCondition getSearchCondition()
  {
    return requireArguments().getParcelable(KEY_SEARCH_CONDITION);
  }

  @Override
  public void onMessageDialogPositiveButtonClick(
      @NonNull MessageDialogFragment baseFragment, int requestCode, @Nullable Bundle extras)
  {
    // Other request codes, including dialogs shown without one, fall through with no action.
    switch (requestCode) {
    case REQUEST_CODE_WIFI_SETTINGS:
      AppHelper.openWifiSettings(this);
      break;
    case REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING:
      mViewModel.onRequestInFlightContentUnpairing();
      break;
    }
  }

  /**
   * Item, negative and neutral answers need no handling here, so these callbacks are empty.
   */
  @Override
  public void onMessageDialogItemButtonClick(
      @NonNull MessageDialogFragment baseFragment, int requestCode, @Nullable Bundle extras, @Nullable String itemId)
  {
  }

  @Override
  public void onMessageDialogNegativeButtonClick(
      @NonNull MessageDialogFragment baseFragment, int requestCode, @Nullable Bundle extras)
  {
  }

  @Override
  public void onMessageDialogNeutralButtonClick(
      @NonNull MessageDialogFragment baseFragment, int requestCode, @Nullable Bundle extras)
  {
  }

  /**
   * Keys for the child container, and their names are the fragment tags.
   */
  private enum ChildFragmentEnum
  {
    SEARCH_CONDITION,
    SEARCH_RESULT,
  }
}
