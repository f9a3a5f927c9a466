/*
 * A full-screen modal with two pages, airports by name and airports by region, held in a ViewPager
 * that stays in step with a tab strip under an app bar with a close button. newInstance stores the
 * starting tab, the Type id, two flags and two airport codes; onCreate copies these into fields
 * that Adapter.getItem passes to each page's newInstance. This fragment implements both page
 * listener interfaces, so a page result comes back here. The result is forwarded to this
 * fragment's own listener with the Type and the tab it came from, and then the modal is dismissed.
 * Closing reports only which tab was showing.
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

public class ModalFullscreenSelectionIntAirportFragment
        extends BaseModalFullscreenFragment<ModalFullscreenSelectionIntAirportFragment.Listener>
        implements ModalFullscreenSelectionIntAirportByNameFragment.Listener,
        ModalFullscreenSelectionIntAirportByRegionFragment.Listener {
    /**
     * Argument keys shared by newInstance, onCreate and onViewCreated; the starting tab is read
     * only in onViewCreated, and the rest are copied into fields in onCreate.
     */
    private static final String ARG_KEY_SELECT_TAB = "ARG_KEY_SELECT_TAB";
    private static final String ARG_KEY_TYPE_ID = "ARG_KEY_TYPE_ID";
    private static final String ARG_KEY_IS_AWARD_TICKET = "ARG_KEY_IS_AWARD_TICKET";
    private static final String ARG_KEY_IS_FLIGHT_STATUS = "ARG_KEY_IS_FLIGHT_STATUS";
    private static final String ARG_KEY_DEP_AIRPORT_CODE = "ARG_KEY_DEP_AIRPORT_CODE";
    private static final String ARG_KEY_ARR_AIRPORT_CODE = "ARG_KEY_ARR_AIRPORT_CODE";
    /**
     * Per instance, read by the inner Adapter in getItem. onCreate sets them from this fragment's
     * arguments.
     */
    private Type mType;
    private boolean isAwardTicket;
    private boolean isFlightStatus;
    private String mDepAirportCode;
    private String mArrAirportCode;

    /**
     * Assigned in onViewCreated and read by the close handler and the page change listener, both
     * of which can fire only after the view exists.
     */
    private ItemTabsViewPagerViewController mTabs;

    public static ModalFullscreenSelectionIntAirportFragment newInstance(String selectTab, Type type, boolean isAwardTicket, boolean isFlightStatus, String depAirportCode, String arrAirportCode) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_SELECT_TAB, selectTab);
        // Only the int id is stored; Type.getType maps it back in onCreate, so ids must stay
        // unique and match the switch in getType.
        args.putInt(ARG_KEY_TYPE_ID, type.id);
        args.putBoolean(ARG_KEY_IS_AWARD_TICKET, isAwardTicket);
        args.putBoolean(ARG_KEY_IS_FLIGHT_STATUS, isFlightStatus);
        args.putString(ARG_KEY_DEP_AIRPORT_CODE, depAirportCode);
        args.putString(ARG_KEY_ARR_AIRPORT_CODE, arrAirportCode);
        ModalFullscreenSelectionIntAirportFragment fragment = new ModalFullscreenSelectionIntAirportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // getType returns null for an id outside 1 to 4; ids produced by newInstance always come
        // from a Type, so they map back.
        mType = Type.getType(arg.getInt(ARG_KEY_TYPE_ID));
        isAwardTicket = arg.getBoolean(ARG_KEY_IS_AWARD_TICKET);
        isFlightStatus = arg.getBoolean(ARG_KEY_IS_FLIGHT_STATUS);
        mDepAirportCode = arg.getString(ARG_KEY_DEP_AIRPORT_CODE);
        mArrAirportCode = arg.getString(ARG_KEY_ARR_AIRPORT_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_modal_selection_airport, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String selectTab = getArguments().getString(ARG_KEY_SELECT_TAB);
        // The title comes from the Type: DEP and DEP_RETURN share one string, and ARR and
        // ARR_RETURN share another.
        AppbarViewController.setup(view.findViewById(R.id.appbar), mType.titleResId, AppbarViewController.Type.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Listener listener = findListener();
                if (listener == null) {
                    return;
                }
                // The listener check comes before the blocking guard, so a close with no listener
                // does not start a blocking action.
                if (beginUiBlockingAction()) {
                    return;
                }
                // Any tab other than the by-name tab is reported as BY_REGION.
                listener.onModalFullscreenSelectionAirportFragmentClose(mTabs.getSelectedTab() == ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME ? SelectionAirportTabEnum.BY_NAME : SelectionAirportTabEnum.BY_REGION);
                dismiss();

            }
        });
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Child fragment manager, so both pages belong to this modal; Adapter is an inner class
        // and reads this instance's fields.
        ModalFullscreenSelectionIntAirportFragment.Adapter airportAdapter = new ModalFullscreenSelectionIntAirportFragment.Adapter(getChildFragmentManager());
        // Tab taps move the pager here, and the page listener below moves the tabs back, which
        // keeps the two in sync in both directions.
        mTabs = ItemTabsViewPagerViewController.setup(view.findViewById(R.id.tabs), ItemTabsViewPagerViewController.Type.SELECTION_AIRPORT, new ItemTabsViewPagerViewController.Listener() {
            @Override
            public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(airportAdapter);
        // With only two pages, a limit of 2 keeps both pages alive once they are created, so
        // swiping does not rebuild a page or lose its list state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Logger.d("time=" + (position + positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);
                // The tab strip gets the fractional position; halfway from page 0 to page 1 gives
                // position 0 and offset 0.5, logged as time=0.5.
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setPosition(position, false);
                super.onPageSelected(position);
            }
        });
        // The starting tab comes from the stored identifier; anything that does not resolve to
        // BY_NAME, including an unknown identifier, opens the route tab. The pager then follows
        // the tab's position, so the two start in agreement.
        mTabs.setTab(SelectionAirportTabEnum.findByIdentifier(selectTab) == SelectionAirportTabEnum.BY_NAME ? ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME : ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_ROUTE, true);
        viewPager.setCurrentItem(mTabs.getPosition());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Class<ModalFullscreenSelectionIntAirportFragment.Listener> getListenerClass() {
        return ModalFullscreenSelectionIntAirportFragment.Listener.class;
    }

    @Override
    public void onModalFullscreenSelectionIntAirportByNameFragmentDone(String selectedCode) {
        // Result of the by-name page: forwarded with BY_NAME and this modal's Type, then this
        // modal and its child pages are dismissed together.
        findListener().onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_NAME, selectedCode);
        dismiss();
    }

    @Override
    public void onModalFullscreenSelectionAirportByRegionFragmentDone(String selectedCode) {
        // The same path as the by-name result, but tagged BY_REGION.
        findListener().onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_REGION, selectedCode);
        dismiss();
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, while the other stays
     * at most started.
     */
    public class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order must match the tab positions: 0 is by name and 1 is by region. getCount
            // returns 2, which keeps positions in range, so the exception is reached only if the
            // two disagree.
            switch (position) {
                case 0:
                    return ModalFullscreenSelectionIntAirportByNameFragment.newInstance(mType.isDep, isAwardTicket, isFlightStatus, mType.isReturn, mDepAirportCode, mArrAirportCode);
                case 1:
                    return ModalFullscreenSelectionIntAirportByRegionFragment.newInstance(mType.isDep, isAwardTicket, isFlightStatus, mType.isReturn, mDepAirportCode, mArrAirportCode);
            }
            throw new ImplementationException();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * id is the form stored in the arguments; isDep and isReturn are not stored separately and
     * reach both pages only through the Type.
     */
    public enum Type {
        DEP(1, R.string.vacancy_dom_allfare_dep, true, false),
        ARR(2, R.string.vacancy_dom_allfare_arr, false, false),
        DEP_RETURN(3, R.string.vacancy_dom_allfare_dep, true, true),
        ARR_RETURN(4, R.string.vacancy_dom_allfare_arr, false, true),
        ;

        final int id;
        final int titleResId;
        final boolean isDep;
        final boolean isReturn;

        Type(int id, int titleResId, boolean isDep, boolean isReturn) {
            this.id = id;
            this.titleResId = titleResId;
            this.isDep = isDep;
            this.isReturn = isReturn;
        }

        public static Type getType(int typeId) {
            switch (typeId) {
                case 1:
                    return DEP;
                case 2:
                    return ARR;
                case 3:
                    return DEP_RETURN;
                case 4:
                    return ARR_RETURN;
            }
            return null;
        }

    }

    /**
     * onModalFullscreenSelectionAirportFragmentDone carries the Type, the tab that produced the
     * code and the code itself, while onModalFullscreenSelectionAirportFragmentClose carries only
     * the tab that was showing.
     */
    public interface Listener {
        void onModalFullscreenSelectionAirportFragmentDone(Type type, SelectionAirportTabEnum selectionTab, String airportCode);

        void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum selectionTab);
    }
}
