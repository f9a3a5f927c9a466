/*
 * Hosts the secondary screens of the main area as a stack of child fragments in R.id.container,
 * with an offline-mode message bar above them. A screen request arrives as a MainScreenEnum.
 * toNode narrows it to this host's ScreenNode, and getTag names it. instantiateFragmentIfNeeded
 * then reuses the fragment handed in for that node or builds a new one through
 * instantiateFragmentImpl. The other stack callbacks return fixed answers: every node uses the
 * same container and animation and asks to be added to the back stack. The view model is fetched
 * in onCreate and must exist before onViewCreated wires the message bar to it.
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
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.viewcontrollers.OfflinemodeMessageViewController;
import jp.co.norvolin.dom.viewmodels.MainExtraViewModel;

public class MainExtraFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MainExtraViewModel>
        , PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<MainExtraFragment.ScreenNode> {

    /**
     * Set in onCreate. The close-button listener and the message observer created in onViewCreated
     * both call into it, so onCreate must have run first.
     */
    private MainExtraViewModel mViewModel;

    public static MainExtraFragment newInstance() {
       return new MainExtraFragment();
    }

    @Override
    public ScreenNode toNode(MainScreenEnum screenEnum, Bundle args) {
        // Only the EXTRA_* screens are accepted, each mapped to the ScreenNode of the same name.
        // Any other MainScreenEnum value, such as NAVI_HOME, leaves the switch and reaches the
        // throw below.
        switch (screenEnum) {
            case EXTRA_JALINFORMATION      : return ScreenNode.EXTRA_JALINFORMATION      ;
            case EXTRA_SAKITOKU            : return ScreenNode.EXTRA_SAKITOKU            ;
            case EXTRA_SAKITOKU_MEMBER     : return ScreenNode.EXTRA_SAKITOKU_MEMBER     ;
            case EXTRA_TIMELINE            : return ScreenNode.EXTRA_TIMELINE            ;
            case EXTRA_ARRIVED_LIST        : return ScreenNode.EXTRA_ARRIVED_LIST        ;
            case EXTRA_MORE_JALOALOCARD    : return ScreenNode.EXTRA_MORE_JALOALOCARD    ;
            case EXTRA_MORE_NOTIFICATION   : return ScreenNode.EXTRA_MORE_NOTIFICATION   ;
            case EXTRA_MORE_REGIONSETTING  : return ScreenNode.EXTRA_MORE_REGIONSETTING  ;
            case EXTRA_MORE_WIFI           : return ScreenNode.EXTRA_MORE_WIFI           ;
            case EXTRA_MORE_AGREEMENT      : return ScreenNode.EXTRA_MORE_AGREEMENT      ;
            case EXTRA_MORE_LICENSE        : return ScreenNode.EXTRA_MORE_LICENSE        ;
            case EXTRA_MORE_MASTERCODE     : return ScreenNode.EXTRA_MORE_MASTERCODE     ;
            case EXTRA_MORE_AIRPORT_MAP_LIST: return ScreenNode.EXTRA_MORE_AIRPORT_MAP_LIST;
            case EXTRA_MORE_AIRPORT_MAP    : return ScreenNode.EXTRA_MORE_AIRPORT_MAP    ;
            case EXTRA_MORE_CONTACT_LIST   : return ScreenNode.EXTRA_MORE_CONTACT_LIST   ;
            case EXTRA_MORE_SETTINGS       : return ScreenNode.EXTRA_MORE_SETTINGS       ;
            case EXTRA_INFLIGHT_PAIRING    : return ScreenNode.EXTRA_INFLIGHT_PAIRING    ;
            case EXTRA_INFLIGHT_SETTING    : return ScreenNode.EXTRA_INFLIGHT_SETTING    ;
        }
        throw new ImplementationException();
    }

    @Override
    public String getTag(ScreenNode node, Bundle args) {
        // The tag is the constant name, e.g. "EXTRA_TIMELINE", whatever the args are. Two
        // timelines with different args therefore share a tag, so instantiateFragmentIfNeeded has
        // to compare args itself for that node.
        return node.name();
    }

    @Override
    public Fragment instantiateFragmentIfNeeded(ScreenNode node, Bundle args, @Nullable Fragment existing) {
        // For every node except EXTRA_TIMELINE, an existing fragment is returned as is. A timeline
        // is kept only if it is an ExtraTimelineFragment whose equalArgs accepts the new args.
        // Otherwise control falls through and a fresh fragment is built below.
        if (existing != null) {
            if (node == ScreenNode.EXTRA_TIMELINE) {
                if (existing instanceof ExtraTimelineFragment) {
                    ExtraTimelineFragment fragment = (ExtraTimelineFragment) existing;
                    // If equalArgs is false, for example because the existing timeline was opened
                    // with different args, the log below is written and a new
                    // ExtraTimelineFragment replaces it.
                    if (fragment.equalArgs(args)) {
                        Logger.d("タイムライン: 同じ予約便を表示するためフラグメントを再利用する");
                        return existing;
                    }
                }
                Logger.d("タイムライン: 別の予約便を表示するためフラグメントを再利用しない");
            } else {
                return existing;
            }
        }
        return instantiateFragmentImpl(node, args);
    }
    /**
     * Builds a new fragment for the node. Only the first four screens and the airport map receive
     * args, and the first four pass them on even when null. The rest take no arguments.
     */
    private Fragment instantiateFragmentImpl(ScreenNode node, Bundle args) {
        switch (node) {
            case EXTRA_JALINFORMATION      : return InformationFragment               .newInstance(args  );
            case EXTRA_SAKITOKU            : return ExtraSakitokuFragment             .newInstance(args  );
            case EXTRA_SAKITOKU_MEMBER     : return ExtraSakitokuMemberFragment       .newInstance(args  );
            case EXTRA_TIMELINE            : return ExtraTimelineFragment             .newInstance(args  );
            case EXTRA_ARRIVED_LIST        : return ReservationJpIntArrivedListFragment.newInstance(      );
            case EXTRA_MORE_JALOALOCARD    : return ExtraMoreJaloaloCardFragment      .newInstance(      );
            case EXTRA_MORE_NOTIFICATION   : return ExtraMoreNotificationFragment     .newInstance(      );
            case EXTRA_MORE_REGIONSETTING  : return ExtraMoreRegionSettingFragment    .getInstance(      );
            case EXTRA_MORE_WIFI           : return ExtraMoreWifiFragment             .newInstance(      );
            case EXTRA_MORE_AGREEMENT      : return ExtraMoreAgreementFragment        .newInstance(      );
            case EXTRA_MORE_LICENSE        : return ExtraMoreLicenseFragment          .newInstance(      );
            case EXTRA_MORE_MASTERCODE     : return ExtraMoreMasterCodeFragment       .newInstance(      );
            case EXTRA_MORE_AIRPORT_MAP_LIST: return ExtraMoreAirportMapListFragment  .newInstance(      );
            // The airport map needs args. A null Bundle throws NullPointerException here instead
            // of reaching the fragment.
            case EXTRA_MORE_AIRPORT_MAP    : return ExtraMoreAirportMapFragment  .newInstance(Objects.requireNonNull(args));
            case EXTRA_MORE_CONTACT_LIST   : return ExtraMoreContactFragment          .newInstance(      );
            case EXTRA_MORE_SETTINGS       : return ExtraMoreSettingsFragment         .newInstance(      );
            case EXTRA_INFLIGHT_PAIRING    : return ExtraInFlightPairingFragment      .newInstance(      );
            case EXTRA_INFLIGHT_SETTING    : return InFlightSettingFragment           .newInstance(      );
        }
        // Reached by any node that has no case above.
        throw new ImplementationException();
    }

    @Override
    public PresentationHelper.FragmentStackHierarchyManager.CustomAnimation getCustomAnimation(ScreenNode node, Bundle args) {
        // Every screen in this host opens with the same animation, whatever the node or args.
        return PresentationHelper.FragmentStackHierarchyManager.CustomAnimation.BOTTOM_IMPACT;
    }

    /**
     * The child screens this host can stack, named like the MainScreenEnum values that toNode maps
     * onto them.
     */
    enum ScreenNode {
        EXTRA_JALINFORMATION,
        EXTRA_SAKITOKU,
        EXTRA_SAKITOKU_MEMBER,
        EXTRA_TIMELINE,
        EXTRA_ARRIVED_LIST,
        EXTRA_WEB,
        EXTRA_MORE_JALOALOCARD,
        EXTRA_MORE_NOTIFICATION,
        EXTRA_MORE_REGIONSETTING,
        EXTRA_MORE_WIFI,
        EXTRA_MORE_AGREEMENT,
        EXTRA_MORE_LICENSE,
        EXTRA_MORE_MASTERCODE,
        EXTRA_MORE_AIRPORT_MAP_LIST,
        EXTRA_MORE_AIRPORT_MAP,
        EXTRA_MORE_CONTACT_LIST,
        EXTRA_MORE_SETTINGS,
        EXTRA_INFLIGHT_PAIRING,
        EXTRA_INFLIGHT_SETTING,
    }

    @Override
    public int getContainerViewId(ScreenNode node, Bundle args) {
        // All child fragments share the one container view of this fragment's layout, so each push
        // replaces what is visible there.
        return R.id.container;
    }

    @Override
    public String getPopBackStackName(ScreenNode node, Bundle args) {
        // Null here and in getPopBackStackNames means no named back-stack entry is given to pop
        // before a new screen is shown.
        return null;
    }

    @Override
    public String[] getPopBackStackNames(ScreenNode node, Bundle args) {
        return null;
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode node, Bundle args) {
        // Answers true for every node, unlike the navigation host, so each extra screen is pushed
        // as a back-stack entry.
        return true;
    }

    @Override
    public void onChildHierarchyUpdated(ScreenNode node, Bundle args) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The view model is fetched here, not in onViewCreated, so that it already exists before
        // the view-level listeners that use it are wired.
        super.onCreate(savedInstanceState);
        //ViewModelから情報取得する
        mViewModel = getViewModel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_extra, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wires the offline-mode message view. A tap on its close button is passed to the view
        // model with the item the view was showing.
        OfflinemodeMessageViewController offlinemodeMessageViewController = OfflinemodeMessageViewController.setup(
                view.findViewById(R.id.offlinemodeMessage),
                new OfflinemodeMessageViewController.Listener() {
                    @Override
                    public void onCloseButtonClick(OfflinemodeMessageEnum selfItem) {
                        mViewModel.onOfflinemodeMessageCloseButtonClick(selfItem);
                    }
                });

        // The observer is bound to the view lifecycle, not the fragment. It is dropped when the
        // view is destroyed and registered again with the new controller when the view is rebuilt,
        // so it never updates a detached view.
        mViewModel.offlinemodeMessageLiveData.observe(getViewLifecycleOwner(), new Observer<OfflinemodeMessageParam>() {
            @Override
            public void onChanged(OfflinemodeMessageParam offlinemodeMessageParam) {
                offlinemodeMessageViewController.set(offlinemodeMessageParam);
            }
        });

    }

    @Override
    public Class<MainExtraViewModel> getOwnedViewModelClass() {
        return MainExtraViewModel.class;
    }
}
