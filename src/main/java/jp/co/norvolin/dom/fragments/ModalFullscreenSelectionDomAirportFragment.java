/*
 * Hosts a two-page full-screen modal for picking an airport, one page by name and one by region,
 * switched by a tab bar kept in step with a ViewPager. The Type argument, resolved in onCreate,
 * sets the appbar title, tells the pages whether they list departure airports, and is returned
 * with every result. The inner Adapter builds the child pages from the per-instance fields. Each
 * child reports its pick through one of the Listener interfaces this class implements, and this
 * fragment forwards the code with its Type and source tab, then dismisses. Closing without a pick
 * reports only which tab was showing.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;

public class ModalFullscreenSelectionDomAirportFragment extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomAirportFragment.Listener> implements ModalFullscreenSelectionDomAirportByNameFragment.Listener, ModalFullscreenSelectionDomAirportByRegionFragment.Listener {
    public interface Listener {
        void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum selectedTab);
        void onModalFullscreenSelectionAirportFragmentDone(Type type, SelectionAirportTabEnum selectedTab, String airportCode);
    }

    private static final String ARG_KEY_SELECT_TAB = "ARG_KEY_SELECT_TAB";
    private static final String ARG_KEY_TYPE_ID = "ARG_KEY_TYPE_ID";
    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";
    private static final String ARG_KEY_MULTI_AIRPORT = "ARG_KEY_MULTI_AIRPORT";

    /**
     * Type is stored as its int id and mapped back in onCreate with Type.getType. selectTab is an
     * identifier for SelectionAirportTabEnum.findByIdentifier and is used once to choose the first
     * tab.
     */
    public static ModalFullscreenSelectionDomAirportFragment newInstance(String selectTab, Type type, boolean isMultiAirportFlag, boolean isAwardTicket) {
        Bundle args = new Bundle();
        final ModalFullscreenSelectionDomAirportFragment fragment = new ModalFullscreenSelectionDomAirportFragment();
        args.putString(ARG_KEY_SELECT_TAB, selectTab);
        args.putInt(ARG_KEY_TYPE_ID, type.id);
        args.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        args.putBoolean(ARG_KEY_MULTI_AIRPORT, isMultiAirportFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onViewCreated before the ViewPager gets its adapter and page listener, because
     * those callbacks and the close button all read it.
     */
    private ItemTabsViewPagerViewController mTabs;
    /**
     * Per instance, read by the inner Adapter when it builds pages. mType and isAwardTicket are
     * set in onCreate and shouldShowMultiAirport in onViewCreated, all before the adapter is
     * attached.
     */
    private Type mType;
    private boolean shouldShowMultiAirport;
    private boolean isAwardTicket;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = Type.getType(getArguments().getInt(ARG_KEY_TYPE_ID));
        isAwardTicket = getArguments().getBoolean(ARG_KEY_IS_AWARD_TICKET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_selection_airport, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String selectTab = getArguments().getString(ARG_KEY_SELECT_TAB);
        shouldShowMultiAirport = getArguments().getBoolean(ARG_KEY_MULTI_AIRPORT);

        // ヘッダー
        {
            // The title comes from mType, so onCreate must already have resolved a Type.
            AppbarViewController.setup(view.findViewById(R.id.appbar), mType.titleResId, AppbarViewController.Type.CLOSE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the click returns before beginUiBlockingAction and the
                    // modal stays open. Any tab other than the by-name one is reported as
                    // BY_REGION.
                    final Listener listener = findListener();
                    if (listener == null) {
                        return;
                    }
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    listener.onModalFullscreenSelectionAirportFragmentClose(
                            mTabs.getSelectedTab() == ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME ?
                                    SelectionAirportTabEnum.BY_NAME :
                                    SelectionAirportTabEnum.BY_REGION
                    );
                    dismiss();
                }
            });
        }

        // コンテンツ
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Using the child fragment manager nests the page fragments inside this one, so they go
        // away with it.
        final Adapter adapter = new Adapter(getChildFragmentManager());
        {
            // タブ
            {
                mTabs = ItemTabsViewPagerViewController.setup(
                        view.findViewById(R.id.tabs) ,
                        ItemTabsViewPagerViewController.Type.SELECTION_AIRPORT ,
                        new ItemTabsViewPagerViewController.Listener() {
                            @Override
                            public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int pos) {
                                // Tab taps move the pager here, and swipes move the tabs through
                                // the page listener below, so each side drives the other.
                                viewPager.setCurrentItem(pos);
                            }
                        });
            }

            // タブコンテンツ（ViewPager）
            {
                viewPager.setAdapter(adapter);
                // With only two pages, a limit of two keeps both pages' views in place, so swiping
                // back does not rebuild a list.
                viewPager.setOffscreenPageLimit(2);
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        // position + positionOffset is a continuous progress value. For example,
                        // halfway from page 0 to page 1 gives position 0 and offset 0.5, logged as
                        // time=0.5. setTime receives the same two values.
                        Logger.d("time=" + (position + positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);
                        mTabs.setTime(position, positionOffset);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTabs.setPosition(position, false);
                        super.onPageSelected(position);
                    }
                });
            }
        }

        // Action
        {
            // 表示
            mTabs.setTab(SelectionAirportTabEnum.findByIdentifier(selectTab) == SelectionAirportTabEnum.BY_NAME ? ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME : ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_ROUTE, true);
            // The setTab call just above picks the by-name tab only when selectTab resolves to
            // BY_NAME; a null or unknown identifier falls to the route tab. The pager then moves
            // to the tab controller's position, so both start on the same page.
            viewPager.setCurrentItem(mTabs.getPosition());
        }
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Forwards the by-name page's code unchanged, tagged with mType and BY_NAME, then dismisses
     * this parent modal, which also removes the nested page.
     */
    @Override
    public void onModalFullscreenSelectionDomAirportByNameFragmentDone(String selectedAirCode) {
        final Listener listener = findListener();
        listener.onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_NAME, selectedAirCode);
        dismiss();
    }

    /**
     * The region page's string is forwarded as the airport code and tagged BY_REGION.
     */
    @Override
    public void onModalFullscreenSelectionAirportByRegionFragmentDone(String selectedAirCode) {
        final Listener listener = findListener();
        listener.onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_REGION, selectedAirCode);
        dismiss();
    }


    /**
     * Page order fixes the tab mapping: 0 is by name and 1 is by region.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while the
     * other stays at most STARTED.
     */
    public class Adapter extends FragmentPagerAdapter {
        public Adapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0 :
                    return ModalFullscreenSelectionDomAirportByNameFragment.newInstance(mType.isDep, shouldShowMultiAirport, isAwardTicket);
                case 1 :
                    return ModalFullscreenSelectionDomAirportByRegionFragment.newInstance(mType.isDep, shouldShowMultiAirport, isAwardTicket);
            }
            throw new ImplementationException();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * The id is the value stored in the arguments. DEP and DEP_RETURN share a title and isDep and
     * differ only in isReturn; ARR and ARR_RETURN pair the same way.
     */
    public enum Type {
        DEP(1, R.string.vacancy_dom_allfare_dep, true, false),
        ARR(2, R.string.vacancy_dom_allfare_arr, false, false),
        DEP_RETURN(3, R.string.vacancy_dom_allfare_dep, true, true),
        ARR_RETURN(4, R.string.vacancy_dom_allfare_arr, false, true);

        Type(int id, int titleResId, boolean isDep, boolean isReturn) {
            this.id = id;
            this.titleResId = titleResId;
            this.isDep = isDep;
            this.isReturn = isReturn;
        }

        final int id;
        final int titleResId;
        final boolean isDep;
        final boolean isReturn;

        /**
         * This is the inverse of id. For example, getType(4) gives ARR_RETURN, and any id outside
         * 1..4 gives null.
         */
        public static Type getType(int id) {
            switch (id) {
                case 1: return DEP;
                case 2: return ARR;
                case 3: return DEP_RETURN;
                case 4: return ARR_RETURN;
            }
            return null;
        }
    }
}
