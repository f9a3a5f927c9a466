/*
 * Hosts a two-page ViewPager, route search at index 0 and flight-number search at index 1, under a
 * tab strip kept in sync both ways. A tab tap moves the pager and logs an analytics event. Page
 * scrolling and selection move the tab indicator and hide the soft keyboard. The selected tab name
 * is written into the fragment arguments in onPause and read back in onCreateView, so the tab
 * survives the view being rebuilt.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpIntViewModel;

public class FlightStatusJpIntFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpIntViewModel>{
    private ItemTabsViewPagerViewController mTabs;
    private FlightStatusJpIntViewModel mViewModel;
    /**
     * Argument key holding the selected tab name between onPause and the next onCreateView.
     */
    private static final String KEY_FLIGHTSTATUS_TABS_VALUE          = "KEY_FLIGHTSTATUS_TABS_VALUE";


    public static FlightStatusJpIntFragment newInstance () {
        Bundle args = new Bundle ();
        FlightStatusJpIntFragment fragment = new FlightStatusJpIntFragment ();
        // An empty Bundle is attached so that getArguments is non-null when onPause writes to it.
        fragment.setArguments (args);
        return fragment;
    }

    @Override public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        mViewModel = (FlightStatusJpIntViewModel) getViewModel();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getActivity());
        firebaseAnalyticsManager.screenNameSvJalAppFlightStatusDomAction("運航状況_国際線") ;


        View rootView = inflater.inflate (R.layout.fragment_flightstatus_jp_int, container, false) ;

        ViewPager viewPager = (ViewPager) rootView.findViewById (R.id.view_pager) ;
        final Adapter adapter = new Adapter (getChildFragmentManager()) ;

        // The listener captures viewPager, so a tab tap switches to the page with the same index.
        mTabs = ItemTabsViewPagerViewController.setup (rootView.findViewById (R.id.tabs),
                ItemTabsViewPagerViewController.Type.FLIGHT_STATUS_JP_INT, new ItemTabsViewPagerViewController.Listener () {
                    @Override public void onTabChange (ItemTabsViewPagerViewController.Tab tab, int index) {
                        viewPager.setCurrentItem (index) ;
                        switch (index) {

                            case POSITION_ROUTE:
                                FirebaseAnalyticsManager munalyticsyourRouteAction = FirebaseAnalyticsManager.getInstance(getActivity());
                                munalyticsyourRouteAction.routeAction("route", null, null, "運航状況_国際線");
                                break;

                            case POSITION_NUMBER:
                                FirebaseAnalyticsManager firebaseAnalyticsManagerNumber = FirebaseAnalyticsManager.getInstance(getActivity());
                                firebaseAnalyticsManagerNumber.numberAction("number", null, null, "運航状況_国際線") ;
                                break;
                        }
                    }
                }) ;

        viewPager.setAdapter (adapter) ;
        // With only two pages, both stay attached, so switching tabs never rebuilds a page.
        viewPager.setOffscreenPageLimit (2) ;
        viewPager.addOnPageChangeListener (new ViewPager.SimpleOnPageChangeListener () {
            @Override public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled (position, positionOffset, positionOffsetPixels) ;
                // Passes the scroll fraction so the tab indicator tracks a swipe between pages.
                mTabs.setTime (position, positionOffset) ;
            }

            @Override public void onPageSelected (int position) {
                // Passes false, presumably so updating the tab here does not raise onTabChange
                // again.
                mTabs.setPosition (position, false) ;
                PresentationHelper.SoftInputManager.hideSoftInputIfFocusFound (getView()) ;
                super.onPageSelected (position);
            }
        });



        Bundle arg = getArguments();
        if( null != arg ){
            String tabName = arg.getString (KEY_FLIGHTSTATUS_TABS_VALUE, null);
            // Restores the tab saved by onPause. On the first creation no name is stored, so null
            // is passed.
            mTabs.setTab(tabName,true);
        }
        return rootView ;
    }
    @Override public void onPause (){
        super.onPause ();
        // Stored in the arguments rather than outState, so the choice survives when only the view
        // is destroyed.
        getArguments().putString(KEY_FLIGHTSTATUS_TABS_VALUE, mTabs.getSelectedTabName());
    }
    @Override public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState) ;
    }
// --------------------------------------------------------------------------------------------

    /**
     * 切替可能なタブ領域です。
     */

    public static class Adapter extends FragmentPagerAdapter {
        public Adapter (FragmentManager fm) {
            // Only the visible page reaches the resumed state, so the route page's onResume runs
            // when that page becomes current.
            super (fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) ;
        }

        @Override public Fragment getItem (int position) {
            switch(position) {
                case POSITION_ROUTE:
                    return FlightStatusJpIntByRouteFragment.newInstance();
                case POSITION_NUMBER:
                    return FlightStatusJpIntByFlightNumberFragment.newInstance();
                default:
                    // Any position outside 0 and 1 throws ImplementationException.
                    throw new ImplementationException();
            }
        }

        @Override public int getCount () {
            return NUM_PAGES ;
        }
    }
    /**
     * Must equal the number of cases in getItem, or paging past them throws.
     */
    private static final int NUM_PAGES = 2 ;

    /**
     * 各タブの定義です。
     */
    private static final int POSITION_ROUTE = 0 ;
    private static final int POSITION_NUMBER = 1 ;


    @Override
    public Class<FlightStatusJpIntViewModel> getOwnedViewModelClass() {
        return FlightStatusJpIntViewModel.class ;
    }
}
