/*
 * Builds and drives a row of up to four tabs with an optional sliding indicator above a view
 * pager. A Type fixes which Tab values appear, in page order, and whether a triangle, a line or no
 * indicator is shown. Selection requests from clicks, setType, setPosition and setTab all go
 * through setTabInternal, which resolves the tab to a page, updates mSelectedTab, notifies the
 * Listener only for user-driven changes and then calls refreshViews to show, hide and highlight
 * the tab views. Separately, setTime feeds a fractional page position to a motion helper whose
 * callback slides the indicator between the first and last tab views.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

public class ItemTabsViewPagerViewController
{
    private final ViewGroup mView;
    /**
     * One slot per ViewStub tab0 to tab3, so at most four tabs can be shown; slots beyond the
     * current type's tab count are hidden in refreshViews.
     */
    private final TabView[] mTabViews;
    private final View mIndicatorTriangle;
    private final View mIndicatorLineBackground;
    private final LinearLayout mIndicatorLineLayout;
    private final View mIndicatorLine;
    private final Listener mListener;
    private Type mType;
    /**
     * May hold a tab that is not in the current type (after postTab or setType); getSelectedTab
     * and findPage treat such a tab as no selection.
     */
    private Tab mSelectedTab;
    /**
     * Null until refreshViews has run and for the NONE indicator type; the motion callback does
     * nothing while it is null.
     */
    private View mMotionIndicator;
    /**
     * Makes the very first setTabInternal call refresh the views even when it resolves to no tab,
     * for example for the EMPTY type.
     */
    private boolean isInitialized;
    private ViewHelper.MotionHelper motionHelper;

    /**
     * Accepts either an already inflated view or a ViewStub; a stub is inflated with the tab-row
     * layout and the inflated view keeps the stub's id, so later lookups by that id still work.
     */
    public static ItemTabsViewPagerViewController setup(View viewOrViewStub, Type type, Listener listener)
    {
        View view = viewOrViewStub;

        if (view instanceof ViewStub)
        {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_item_tabs_viewpager);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new ItemTabsViewPagerViewController(view, type, listener);
    }

    /**
     * Switching type keeps the current tab if the new type contains it, otherwise falls back to
     * the new type's first tab; either way the listener is notified because fromUser is passed as
     * true.
     */
    public void setType(Type type)
    {
        if (mType == type)
        {
            return;
        }

        Tab oldTab = mSelectedTab;
        mType = type;
        // getSelectedTab is evaluated after mType changes, so a tab missing from the new type
        // comes back null and force then picks tabs[0], or no tab when the new type is EMPTY.
        setTabInternal(getSelectedTab(), /*fromUser=*/true, /*force=*/true);

        // setTabInternal refreshes only when the tab changes, but the new type may still differ in
        // indicator style or tab count, so the views are refreshed here for the unchanged tab.
        if (mSelectedTab == oldTab)
        {
            refreshViews();
        }
    }

    /**
     * Resolves tab to its page in the current type; with force false an unknown tab is ignored,
     * with force true it falls back to the first tab. Example: type with tabs [A, B, C] and tab X:
     * force false returns at once, force true selects A at page 0.
     */
    private void setTabInternal(Tab tab, boolean fromUser, boolean force)
    {
        int newPage = findPage(tab, null);
        Tab newTab = null;
        Tab[] tabs = mType.tabs;

        if (newPage < 0)
        {
            if (!force)
            {
                return;
            }
            else if (tabs.length != 0)
            {
                newPage = 0;
                newTab = tabs[0];
            }
            else
            {
                // Empty type with force: no tab can be selected, so newTab stays null and page -1
                // is reported if the first-call branch below runs.
                newPage = -1;
            }
        }
        else
        {
            newTab = tabs[newPage];
        }

        // Re-selecting the current tab is a no-op after initialisation; a null newTab only gets
        // through on the first call.
        if ((newTab != null && mSelectedTab != newTab) || !isInitialized)
        {
            mSelectedTab = newTab;

            if (fromUser)
            {
                // Only clicks and setType pass fromUser true; the programmatic setPosition and
                // setTab calls update the views silently.
                mListener.onTabChange(mSelectedTab, newPage);
            }

            if (!isInitialized)
            {
                isInitialized = true;
            }

            refreshViews();
        }
    }

    /**
     * Returns the page of tab, or, when tab is absent, the page of defaultTab, or -1. Example:
     * tabs [A, B, C], tab C and default A gives 2 (the match on A is overwritten and the loop
     * breaks on C); tab X and default A gives 0.
     */
    private int findPage(Tab tab, Tab defaultTab)
    {
        int result = -1;

        for (int page = 0; page < mType.tabs.length; page++)
        {
            Tab other = mType.tabs[page];

            if (other == tab)
            {
                result = page;
                break;
            }
            else if (other == defaultTab)
            {
                result = page;
            }
        }

        return result;
    }

    /**
     * If the lookup yields null or a tab outside this type, findPage returns -1, so force decides
     * between ignoring the call and selecting the first tab.
     */
    public void setPosition(int position, boolean force)
    {
        Tab[] tabs = mType.tabs;
        Tab tab = Util.getQuietly(tabs, position);

        setTabInternal(tab, /*fromUser=*/false, force);
    }

    public void setTab(String name, boolean force)
    {
        // With force true an unknown name already resolves to the first tab here, which
        // setTabInternal then selects.
        Tab tab = findTabByTabName(name, force);

        setTabInternal(tab, /*fromUser=*/false, force);
    }

    /**
     * Stores a tab by enum name without checking it against the current type and without
     * refreshing or notifying; an unknown or null name clears the selection, and a later setType
     * or refresh will see this value.
     */
    public void postTab(String name)
    {
        Tab tab = null;

        if (name != null)
        {
            // Searches every Tab constant, not only those of the current type.
            for (Tab aTab : Tab.values())
            {
                if (aTab.name().equals(name))
                {
                    tab = aTab;
                    break;
                }
            }
        }

        mSelectedTab = tab;
    }

    public void setTab(Tab tab, boolean force)
    {
        setTabInternal(tab, /*fromUser=*/false, force);
    }

    /**
     * Returns null when nothing is selected or the stored tab does not belong to the current type.
     */
    public Tab getSelectedTab()
    {
        Tab[] tabs = mType.tabs;
        return findTabInternal(tabs, mSelectedTab);
    }

    public String getSelectedTabName()
    {
        Tab tab = getSelectedTab();
        return tab == null ? null : tab.name();
    }

    /**
     * -1 when no tab of the current type is selected, since no default is passed to findPage.
     */
    public int getPosition()
    {
        return findPage(mSelectedTab, null);
    }

    /**
     * Matches the enum constant name exactly, for example "VACANCY_JP_DOM_TOUR"; when nothing
     * matches, force returns the first tab of the type, or null for an empty type.
     */
    public Tab findTabByTabName(String name, boolean force)
    {
        for (Tab tab : mType.tabs)
        {
            String other = tab.name();

            if (Objects.equals(other, name))
            {
                return tab;
            }
        }

        return force && mType.tabs.length != 0 ? mType.tabs[0] : null;
    }

    /**
     * Yields tab itself only if it occurs in tabs, otherwise null; a null tab or empty array
     * short-circuits to null.
     */
    private static Tab findTabInternal(Tab[] tabs, Tab tab)
    {
        Tab result = null;

        if (tab != null && tabs.length != 0)
        {
            for (Tab other : tabs)
            {
                if (other == tab)
                {
                    result = other;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * index is the current page and f the scroll fraction within it. Example: page 1 scrolled 40%
     * towards page 2 gives time 1.4.
     */
    public void setTime(int index, float f)
    {
        motionHelper.setTime(index + f);
    }

    /**
     * Applies the indicator style of the current type, records which view the motion callback
     * moves, then shows, labels and highlights the tab views.
     */
    private void refreshViews()
    {
        Logger.d("refreshViews");

        switch (mType.indicatorType)
        {
            case NONE:
                mIndicatorTriangle.setVisibility(View.GONE);
                mIndicatorLineBackground.setVisibility(View.GONE);
                mIndicatorLineLayout.setVisibility(View.GONE);
                mIndicatorLine.setVisibility(View.GONE);
                mMotionIndicator = null;
                break;

            case TRIANGLE:
                mIndicatorTriangle.setVisibility(View.VISIBLE);
                mIndicatorLineBackground.setVisibility(View.GONE);
                mIndicatorLineLayout.setVisibility(View.GONE);
                mIndicatorLine.setVisibility(View.GONE);
                mMotionIndicator = mIndicatorTriangle;
                break;

            case LINE:
                mIndicatorTriangle.setVisibility(View.GONE);
                mIndicatorLineBackground.setVisibility(View.VISIBLE);
                mIndicatorLineLayout.setVisibility(View.VISIBLE);
                mIndicatorLine.setVisibility(View.VISIBLE);
                // Keeps the line layout's weight sum equal to the tab count, requesting layout
                // only when the count actually changes.
                if (mIndicatorLineLayout.getWeightSum() != mType.tabs.length) {
                    mIndicatorLineLayout.setWeightSum(mType.tabs.length);
                    mIndicatorLineLayout.requestLayout();
                }
                mMotionIndicator = mIndicatorLine;
                break;

            default:
                throw new ImplementationException();
        }

        // A selection outside the current type is highlighted as the first tab; for an empty type
        // no position matches.
        Tab defaultTab = null;

        if (0 != mType.tabs.length) {
            defaultTab = mType.tabs[0];
        }

        // Example: tabs [A, B] with mSelectedTab null gives 0, so tab A is highlighted even though
        // getSelectedTab still returns null.
        int denySelectPosition = findPage(mSelectedTab, defaultTab);

        for (int position = 0; position < mTabViews.length; position++)
        {
            // Positions past the type's tab count yield no tab, which hides that slot; each shown
            // slot is marked selected only at the resolved position.
            mTabViews[position].setOrGone(Util.getQuietly(mType.tabs, position), position == denySelectPosition);
        }
    }

    /**
     * The view must be a ViewGroup holding the four tab stubs and the indicator views. No refresh
     * happens here, so nothing is selected or drawn until the first setType, setTab or setPosition
     * call.
     */
    private ItemTabsViewPagerViewController(View view, Type type, Listener listener)
    {
        mView = (ViewGroup) view;
        mType = type;

        View.OnClickListener onTabClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The tag is the Tab written by TabView.visible; a slot that has never been shown
                // carries no tag and its click is ignored.
                Tab tab = (Tab)view.getTag();

                if (null == tab)
                {
                    return;
                }

                // force is false, so a clicked tab that is not in the current type changes
                // nothing.
                setTabInternal(tab, /*fromUser=*/true, /*force=*/false);
            }
        };

        mTabViews = new TabView[]{new TabView((ViewStub) view.findViewById(R.id.tab0), onTabClickListener), new TabView((ViewStub) view.findViewById(R.id.tab1), onTabClickListener), new TabView((ViewStub) view.findViewById(R.id.tab2), onTabClickListener), new TabView((ViewStub) view.findViewById(R.id.tab3), onTabClickListener),};
        mIndicatorTriangle = mView.findViewById(R.id.indicator);
        mIndicatorLineBackground = mView.findViewById(R.id.tab_border);
        mIndicatorLineLayout = (LinearLayout) mView.findViewById(R.id.border_indicator_layout);
        mIndicatorLine = mView.findViewById(R.id.border_indicator);
        mListener = listener;
        mSelectedTab = null;
        // The inner MotionHelper receives the time callbacks; starting at time 0 corresponds to
        // the first page.
        motionHelper = new ViewHelper.MotionHelper(view, new MotionHelper());
        motionHelper.setTime(0);
    }

    public interface Listener
    {
        void onTabChange(Tab tab, int position);
    }

    /**
     * Converts a fractional page position into the indicator's horizontal centre, linearly between
     * the centres of the first and last inflated tab views.
     */
    class MotionHelper implements ViewHelper.MotionHelper.Listener
    {
        @Override
        public void onTime(float time)
        {
            if (mMotionIndicator == null)
            {
                return;
            }

            // Returns early with no tabs, no indicator or no inflated tab view, since there is no
            // span to position the indicator in.
            int numberOfTabs = mType.tabs.length;

            if (numberOfTabs == 0)
            {
                return;
            }

            View firstTabView = findFirstTabView(mTabViews);

            if (firstTabView == null)
            {
                return;
            }

            View lastTabView = findLastTabView(mTabViews);

            if (lastTabView == null)
            {
                return;
            }

            float firstCenterX = ViewHelper.getViewCenterXInAncestor(mView, firstTabView);
            float lastCenterX = ViewHelper.getViewCenterXInAncestor(mView, lastTabView);
            // Maps page time onto the first-to-last span. Example: 4 tabs and time 1.5 gives f =
            // 1.5 / 3 = 0.5; with one tab f is 0 to avoid dividing by zero.
            float f = numberOfTabs == 1 ? 0.0f : time / (numberOfTabs - 1);

            float centerX = ViewHelper.calcFromTo(firstCenterX, lastCenterX, f);
            ViewHelper.setViewCenterXInAncestor(mView, mMotionIndicator, centerX);
        }

        /**
         * A slot counts only once its stub has been inflated, which happens the first time it is
         * shown.
         */
        private View findFirstTabView(TabView[] tabViews)
        {
            for (int i = 0; i < tabViews.length; i++)
            {
                ItemTabViewController viewController = mTabViews[i].viewController;

                if (viewController != null)
                {
                    return viewController.getView();
                }
            }

            return null;
        }

        private View findLastTabView(TabView[] tabViews)
        {
            for (int i = tabViews.length - 1; i >= 0; i--)
            {
                ItemTabViewController viewController = mTabViews[i].viewController;

                if (viewController != null)
                {
                    return viewController.getView();
                }
            }

            return null;
        }
    }

    public enum IndicatorType
    {
        NONE,
        TRIANGLE,
        LINE
    }

    public enum Type
    {
        /**
         * Each tabs array gives the page order; its length must not exceed the four tab slots, and
         * the first entry is the fallback used for forced selection and highlighting.
         */
        EMPTY(IndicatorType.NONE, new Tab[] {}),
        VACANCY_JP_DOM_MEMBER(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_DOM_ALL_FARE, Tab.VACANCY_JP_DOM_SAKITOKU, Tab.VACANCY_JP_DOM_AWARD_TICKET, Tab.VACANCY_JP_DOM_TOUR,}),
        VACANCY_JP_DOM_GUEST(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_DOM_ALL_FARE, Tab.VACANCY_JP_DOM_SAKITOKU, Tab.VACANCY_JP_DOM_TOUR,}),
        VACANCY_JP_DOM_MEMBER_EN(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_DOM_ALL_FARE, Tab.VACANCY_JP_DOM_AWARD_TICKET,}),
        VACANCY_JP_DOM_GUEST_EN(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_DOM_ALL_FARE,}),
        VACANCY_JP_DOM_SAKITOKU(IndicatorType.LINE, new Tab[] {Tab.VACANCY_JP_DOM_SAKITOKU_CALENDAR_LIST, Tab.VACANCY_JP_DOM_SAKITOKU_CALENDAR_DETAILS,}),
        VACANCY_JP_INT_ALL_TABS(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_INT_ONE_WAY_ROUND_TRIP, Tab.VACANCY_JP_INT_MULTI_CITY, Tab.VACANCY_JP_INT_AWARD_TICKET, Tab.VACANCY_JP_INT_TOUR,}),
        VACANCY_JP_INT_WITHOUT_AWARD(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_INT_ONE_WAY_ROUND_TRIP, Tab.VACANCY_JP_INT_MULTI_CITY, Tab.VACANCY_JP_INT_TOUR,}),
        VACANCY_JP_INT_WITHOUT_TOUR(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_INT_ONE_WAY_ROUND_TRIP, Tab.VACANCY_JP_INT_MULTI_CITY, Tab.VACANCY_JP_INT_AWARD_TICKET,}),
        VACANCY_JP_INT_WITHOUT_AWARD_TOUR(IndicatorType.TRIANGLE, new Tab[] {Tab.VACANCY_JP_INT_ONE_WAY_ROUND_TRIP, Tab.VACANCY_JP_INT_MULTI_CITY}),
        FLIGHTSTATUS_JP_DOM(IndicatorType.TRIANGLE, new Tab[] {Tab.FLIGHTSTATUS_JP_DOM_BY_FLIGHT_ROUTE, Tab.FLIGHTSTATUS_JP_DOM_BY_FLIGHT_NUMBER,}),
        FLIGHT_STATUS_JP_INT(IndicatorType.TRIANGLE, new Tab[] {Tab.FLIGHTSTATUS_JP_DOM_BY_FLIGHT_ROUTE, Tab.FLIGHTSTATUS_JP_DOM_BY_FLIGHT_NUMBER}),
        SELECTION_AIRPORT(IndicatorType.LINE, new Tab[]{Tab.SELECTION_AIRPORT_BY_NAME, Tab.SELECTION_AIRPORT_BY_ROUTE,}),
        // Same order as the pages of InFlightContentsFragment and InFlightContentsFavoriteFragment.
        CONTENT_LIST_BOTTON(IndicatorType.TRIANGLE, new Tab[]{Tab.CONTENT_LIST_BOTTON_FAVORITE, Tab.CONTENT_LIST_BOTTON_MOVIE, Tab.CONTENT_LIST_BOTTON_TV, Tab.CONTENT_LIST_BOTTON_AUDIO,}),
        INFLIGHT_CONTENTS_FAVORITE(IndicatorType.LINE, new Tab[]{Tab.INFLIGHT_CONTENTS_FAVORITE_MOVIE, Tab.INFLIGHT_CONTENTS_FAVORITE_VIDEO, Tab.INFLIGHT_CONTENTS_FAVORITE_AUDIO,});

        final IndicatorType indicatorType;
        final Tab[] tabs;

        Type(IndicatorType indicatorType, Tab[] tabs)
        {
            this.indicatorType = indicatorType;
            this.tabs = tabs;
        }
    }

    public enum Tab
    {
        /* DOM */
        VACANCY_JP_DOM_ALL_FARE(R.string.vacancy_dom_allfare),
        VACANCY_JP_DOM_SAKITOKU(R.string.vacancy_dom_sakitoku),
        VACANCY_JP_DOM_AWARD_TICKET(R.string.vacancy_dom_awardticket),
        VACANCY_JP_DOM_TOUR(R.string.vacancy_dom_tour),
        VACANCY_JP_DOM_SAKITOKU_CALENDAR_LIST(R.string.vacancy_dom_sakitoku_calendar_list),
        VACANCY_JP_DOM_SAKITOKU_CALENDAR_DETAILS(R.string.vacancy_dom_sakitoku_calendar_details),

        /* INT */
        VACANCY_JP_INT_ONE_WAY_ROUND_TRIP(R.string.vacancy_int_onewayroundtrip),
        VACANCY_JP_INT_MULTI_CITY(R.string.vacancy_int_multicity),
        VACANCY_JP_INT_AWARD_TICKET(R.string.vacancy_int_awardticket),
        VACANCY_JP_INT_TOUR(R.string.vacancy_int_tour),

        /* FlightStatus */
        FLIGHTSTATUS_JP_DOM_BY_FLIGHT_NUMBER(R.string.flightstatus_jp_dom_byflightnumber),
        FLIGHTSTATUS_JP_DOM_BY_FLIGHT_ROUTE(R.string.flightstatus_jp_dom_byroute),

        /* Selection Airport */
        SELECTION_AIRPORT_BY_NAME(R.string.airport_tab_name),
        SELECTION_AIRPORT_BY_ROUTE(R.string.airport_tab_region),

        /* InFlight */
        CONTENT_LIST_BOTTON_FAVORITE(R.string.content_menu_favorite),
        CONTENT_LIST_BOTTON_MOVIE(R.string.content_menu_movie),
        CONTENT_LIST_BOTTON_TV(R.string.content_menu_video),
        CONTENT_LIST_BOTTON_AUDIO(R.string.content_menu_audio),
        INFLIGHT_CONTENTS_FAVORITE_MOVIE(R.string.content_search_result_category_movie),
        INFLIGHT_CONTENTS_FAVORITE_VIDEO(R.string.content_search_result_category_video),
        INFLIGHT_CONTENTS_FAVORITE_AUDIO(R.string.content_search_result_category_audio),
        ;

        /**
         * String resource shown as the tab label.
         */
        final int textResId;

        Tab(int textResId)
        {
            this.textResId = textResId;
        }
    }

    /**
     * Wraps one tab slot: the stub is inflated lazily the first time the slot is shown, and the
     * stub and click listener are then released because only the controller is used afterwards.
     */
    private static class TabView
    {
        private ViewStub viewStub;
        private View.OnClickListener onTabClickListener;
        private ItemTabViewController viewController;

        private TabView(ViewStub viewStub, View.OnClickListener onTabClickListener)
        {
            this.viewStub = viewStub;
            this.onTabClickListener = onTabClickListener;
        }

        public void setOrGone(Tab tab, boolean isSelected)
        {
            if (tab == null)
            {
                gone();
            }
            else
            {
                visible(tab, isSelected);
            }
        }

        /**
         * A slot that has never been shown has no controller and stays as an uninflated stub.
         */
        private void gone()
        {
            if (viewController == null)
            {
                return;
            }

            viewController.setVisibility(View.GONE);
        }

        private void visible(Tab tab, boolean isSelected)
        {
            int textResId = tab.textResId;

            if (viewController == null)
            {
                // A ViewStub can be inflated only once, so the references are cleared and later
                // calls take the setText path.
                viewController = ItemTabViewController.setup(viewStub, textResId, onTabClickListener);
                viewStub = null;
                onTabClickListener = null;
            }
            else
            {
                viewController.setText(textResId);
            }

            // The tag on the clickable view is what the click handler uses to find out which tab
            // was pressed.
            viewController.getListenerView().setTag(tab);
            viewController.setSelected(isSelected);
            viewController.setVisibility(View.VISIBLE);
        }

    }

}
