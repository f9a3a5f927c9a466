/*
 * Shows two pages in a ViewPager, FlightStatusJpDomByRouteFragment at position 0 and
 * FlightStatusJpDomByFlightNumberFragment at position 1, with a tab strip kept in step with the
 * pager in both directions. A tab tap moves the pager and logs an analytics action. Pager
 * scrolling drives the tab indicator, and each page selection sets the tab position. The selected
 * tab name is written into the arguments bundle in onPause and read back in the next onCreateView,
 * so the choice survives the view being destroyed while the fragment instance is kept.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpDomViewModel;

public class FlightStatusJpDomFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpDomViewModel> {

    //
    // ■シリアライズ可能な定数
    //
    private static final String KEY_FLIGHTSTATUS_TABS_VALUE = "KEY_FLIGHTSTATUS_TABS_VALUE";

    //
    // ■ViewModel
    //
    private FlightStatusJpDomViewModel mViewModel;

    //
    // ■properties which easy to restore
    private ItemTabsViewPagerViewController mTabs;

    //==============================================================================================
    //region ■BaseFragment override
    //==============================================================================================

    /**
     * 引数つきでインスタンスを生成します。
     *
     * @return FlightStatusJpDomFragment
     */
    public static FlightStatusJpDomFragment newInstance() {
        // An empty bundle is attached even though nothing is passed in, because onPause writes
        // into getArguments() without a null check and needs this bundle to exist.
        Bundle args = new Bundle();
        FlightStatusJpDomFragment fragment = new FlightStatusJpDomFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // ■ViewModel
        //
        mViewModel = (FlightStatusJpDomViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This runs on every view creation, so the screen event is logged again each time the
        // fragment returns from the back stack, not only the first time.
        FirebaseAnalyticsManager.getInstance(getActivity())
                .screenNameSvJalAppFlightStatusDomAction("運航状況_国内線");

        // inflate and find view.
        View view = inflater.inflate(R.layout.fragment_flightstatus_jp_dom, container, false);
        // The variable is final so the anonymous tab listener below can capture it and call
        // setCurrentItem.
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // The child fragment manager is used because the pages are nested inside this fragment and
        // should follow its lifecycle.
        Adapter adapter = new Adapter(getChildFragmentManager());

        //
        // ■ItemTabsViewPagerViewController setup
        //
        mTabs = ItemTabsViewPagerViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewPagerViewController.Type.FLIGHTSTATUS_JP_DOM,
                new ItemTabsViewPagerViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                        // Tab positions are used directly as pager indexes, so the tab order must
                        // match the adapter order: 0 is route and 1 is flight number.
                        viewPager.setCurrentItem(position);

                        // 運航状況_国内線_タブのアクションをfirebaseでキャッチする。
                        switch (position) {
                            // Only positions 0 and 1 are logged, matching the adapter's two pages;
                            // any other position moves the pager but logs nothing.
                            case 0:
                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .routeAction("route", null, null, "運航状況_国内線");
                                break;
                            case 1:
                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .numberAction("number", null, null, "運航状況_国内線");
                                break;
                        }
                    }
                });

        //
        // ■ViewPager setup
        //
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // recreate the other page or lose its input.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The indicator follows the drag; halfway from page 0 to page 1 arrives here as
                // position 0 with offset 0.5.
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden on every page change, so a field focused on the previous
                // page does not leave it open over the new one.
                mTabs.setPosition(position, false);
                PresentationHelper.SoftInputManager.hideSoftInputIfFocusFound(getView());

                super.onPageSelected(position);
            }
        });

        //
        // ■values restore
        //
        Bundle args = getArguments();
        // On first creation the key is absent, so tabName is null. After a return from the back
        // stack it holds the name saved in onPause.
        if (args != null) {
            String tabName = args.getString(KEY_FLIGHTSTATUS_TABS_VALUE, null);
            mTabs.setTab(tabName, true);
        }

        return view;
    }

    /**
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        // super runs first, then the current tab name is stored in the arguments that onCreateView
        // reads on the next view creation.
        super.onPause();

        // save to arguments
        getArguments().putString(KEY_FLIGHTSTATUS_TABS_VALUE, mTabs.getSelectedTabName());
    }

    /**
     * @see Fragment#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only defers to super; the tab selection is kept in the arguments bundle instead of
        // outState.
        super.onSaveInstanceState(outState);
    }

    //
    // ■PresentationHelper interface implements method
    //

    // Fragmentのオーナーとなるviewmodelクラスを定義するメソッド
    @Override
    public Class<FlightStatusJpDomViewModel> getOwnedViewModelClass() {
        // onCreate casts getViewModel() to this same class, so the two must stay in agreement.
        return FlightStatusJpDomViewModel.class;
    }

    //endregion ----------------------------------------------------------------------------------------


    //==============================================================================================
    //region ■Classes
    //==============================================================================================

    public static class Adapter extends FragmentPagerAdapter {
        /**
         * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED; the
         * other page stays at most STARTED.
         */
        public Adapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // This count must equal the number of cases in getItem and the number of tabs.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FlightStatusJpDomByRouteFragment.newInstance();
                case 1:
                    return FlightStatusJpDomByFlightNumberFragment.newInstance();
                default:
                    // Any position other than 0 or 1 throws, which keeps getItem and getCount in
                    // agreement.
                    throw new ImplementationException();
            }
        }
    }

    //endregion ----------------------------------------------------------------------------------------

}
