/*
 * Hosts the five bottom-navigation tabs of the main area, swapping the tab fragment shown in
 * R.id.container and keeping the tab bar in step with it. A tap on the bar goes through
 * onTabChange to tryChangeScreen with that tab's MainScreenEnum. When the stack manager reports a
 * change through onChildHierarchyUpdated, the bar's selection moves to the matching index. onPause
 * writes the selected index into the fragment's arguments, and onViewCreated reads it back, so the
 * bar shows the last tab when the view is rebuilt. An offline-mode message bar is driven from the
 * view model as in the extra host.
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

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.viewcontrollers.NavigationViewController;
import jp.co.norvolin.dom.viewcontrollers.OfflinemodeMessageViewController;
import jp.co.norvolin.dom.viewmodels.MainNaviViewModel;

public class MainNaviFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MainNaviViewModel>
        , PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<MainNaviFragment.ScreenNode> {

    /**
     * Key in the arguments Bundle under which onPause stores the selected tab index for
     * onViewCreated to restore.
     */
    private static final String   KEY_BOTTOM_NAVIGATION_VALUE = "KEY_BOTTOM_NAVIGATION_VALUE";

    private MainNaviViewModel mViewModel;

    /**
     * Created in onViewCreated. onChildHierarchyUpdated and onPause both dereference it, so they
     * rely on the view having been created.
     */
    private NavigationViewController bottomNavigationView;

    public static MainNaviFragment newInstance() {
        // An empty Bundle makes getArguments non-null from the start, which gives onPause a bundle
        // to write the tab index into.
        Bundle bundle = new Bundle();

        MainNaviFragment fragment = new MainNaviFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ScreenNode toNode(MainScreenEnum screenEnum, Bundle args) {
        // Only the five NAVI_* screens are accepted. Any other value throws below.
        switch (screenEnum) {
            case NAVI_HOME         : return ScreenNode.NAVI_HOME         ;
            case NAVI_RESERVATION  : return ScreenNode.NAVI_RESERVATION  ;
            case NAVI_VACANCY      : return ScreenNode.NAVI_VACANCY      ;
            case NAVI_FLIGHTSTATUS : return ScreenNode.NAVI_FLIGHTSTATUS ;
            case NAVI_MORE         : return ScreenNode.NAVI_MORE         ;
        }
        throw new ImplementationException();
    }

    @Override
    public String getTag(ScreenNode node, Bundle args) {
        return node.name();
    }

    @Override
    public Fragment instantiateFragmentIfNeeded(ScreenNode node, Bundle args, Fragment existing) {
        // A tab fragment found for the node is always reused regardless of args, so a tab keeps
        // its state when the user returns to it.
        if (existing != null) {
            return existing;
        }
        return instantiateFragmentImpl(node, args);
    }

    private Fragment instantiateFragmentImpl(ScreenNode node, Bundle args) {
        switch (node) {
            case NAVI_HOME         : return HomeFragment        .newInstance();
            case NAVI_RESERVATION  : return ReservationFragment .newInstance();
            case NAVI_VACANCY      : return VacancyFragment     .newInstance();
            case NAVI_FLIGHTSTATUS : return FlightStatusFragment.newInstance();
            case NAVI_MORE         : return MoreFragment        .newInstance();
        }
        throw new ImplementationException();
    }

    @Override
    public PresentationHelper.FragmentStackHierarchyManager.CustomAnimation getCustomAnimation(ScreenNode node, Bundle args) {
        return PresentationHelper.FragmentStackHierarchyManager.CustomAnimation.BOTTOM_IMPACT;
    }

    @Override
    public void onChildHierarchyUpdated(ScreenNode node, Bundle args) {
        // Converts the shown node to a tab index: 0 home, 1 reservation, 2 vacancy, 3 flight
        // status, 4 more. This must match the index-to-screen switch in onTabChange, or the bar
        // and the content drift apart.
        switch (node) {
            case NAVI_HOME         : bottomNavigationView.setValue(0); return;
            case NAVI_RESERVATION  : bottomNavigationView.setValue(1); return;
            case NAVI_VACANCY      : bottomNavigationView.setValue(2); return;
            case NAVI_FLIGHTSTATUS : bottomNavigationView.setValue(3); return;
            case NAVI_MORE         : bottomNavigationView.setValue(4); return;
            default: throw new ImplementationException();
        }
    }

    enum ScreenNode {
        NAVI_HOME,
        NAVI_RESERVATION,
        NAVI_VACANCY,
        NAVI_FLIGHTSTATUS,
        NAVI_MORE;

        /**
         * Linear search over the constants by exact name. It returns null for an unknown name, and
         * also for null, because equals(null) is false.
         */
        static ScreenNode findByName(String name) {
            for (ScreenNode node : ScreenNode.values()) {
                if (node.name().equals(name)) {
                    return node;
                }
            }
            return null;
        }
    }

    @Override
    public int getContainerViewId(ScreenNode node, Bundle args) {
        return R.id.container;
    }

    @Override
    public String getPopBackStackName(ScreenNode node, Bundle args) {
        return null;
    }

    @Override
    public String[] getPopBackStackNames(ScreenNode node, Bundle args) {
        return null;
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode node, Bundle args) {
        // False for every tab, so switching tabs asks for no back-stack entry, unlike the extra
        // host.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ViewModelから情報取得する
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_navi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        {
            // Every time the view is created, an input with Val.TRUE as its first value and all
            // others null is saved through the shared MainRepository before the tab bar is wired.
            InputDeepLink input = InputDeepLink.createForSave(Val.TRUE, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
            MainRepository.getInstance().saveInputs(input, true);
        }

        bottomNavigationView = NavigationViewController.setup(
                view.findViewById(R.id.navigation),
                new NavigationViewController.Listener() {
                    @Override
                    public void onTabChange(int value) {
                        // When beginUiBlockingAction returns true, the tap is dropped and no
                        // screen change is requested.
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // Inverse of onChildHierarchyUpdated. An index outside 0 to 4 matches no
                        // case and is ignored.
                        switch (value) {
                            case 0:
                                tryChangeScreen(MainScreenEnum.NAVI_HOME);
                                break;
                            case 1:
                                tryChangeScreen(MainScreenEnum.NAVI_RESERVATION);
                                break;
                            case 2:
                                tryChangeScreen(MainScreenEnum.NAVI_VACANCY);
                                break;
                            case 3:
                                tryChangeScreen(MainScreenEnum.NAVI_FLIGHTSTATUS);
                                break;
                            case 4:
                                tryChangeScreen(MainScreenEnum.NAVI_MORE);
                                break;
                        }
                    }
                });

        OfflinemodeMessageViewController offlinemodeMessageViewController = OfflinemodeMessageViewController.setup(
                view.findViewById(R.id.offlinemodeMessage),
                new OfflinemodeMessageViewController.Listener() {
                    @Override
                    public void onCloseButtonClick(OfflinemodeMessageEnum selfItem) {
                        mViewModel.onOfflinemodeMessageCloseButtonClick(selfItem);
                    }
                });
        {
            final Bundle args = getArguments();
            if (args != null) {
                // getInt returns 0 when the key is absent. On the first view creation the empty
                // bundle from newInstance therefore selects index 0, the home tab.
                final int bottomNavigationValue = args.getInt(KEY_BOTTOM_NAVIGATION_VALUE);
                bottomNavigationView.setValue(bottomNavigationValue);
            }
        }


        mViewModel.offlinemodeMessageLiveData.observe(getViewLifecycleOwner(), new Observer<OfflinemodeMessageParam>() {
            @Override
            public void onChanged(OfflinemodeMessageParam offlinemodeMessageParam) {
                offlinemodeMessageViewController.set(offlinemodeMessageParam);
            }
        });

    }

    @Override
    public Class<MainNaviViewModel> getOwnedViewModelClass() {
        return MainNaviViewModel.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved into the arguments, which outlive the view. The next onViewCreated restores this
        // tab even though bottomNavigationView is then a new controller.
        getArguments().putInt(KEY_BOTTOM_NAVIGATION_VALUE, bottomNavigationView.getValue());
    }
}
