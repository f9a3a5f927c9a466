/*
 * Shows a full-screen modal for picking an airport, with a by-name page and a by-region page in a
 * ViewPager and a tab bar kept in step with it. newInstance stores the starting tab identifier and
 * the Type's id in the arguments. onCreate turns the id back into mType, and onViewCreated builds
 * the app bar, the pager and the tabs. Each child page reports its chosen code through a Listener
 * this class implements. This class then forwards the code with mType and the source tab to its
 * own Listener and dismisses. Closing from the app bar reports only the tab currently shown.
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
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;

/**
 * Implements both page listeners so the child pages can hand their chosen airport code up to this
 * modal.
 */
public class ModalFullscreenSelectionDomTourAirportFragment
        extends BaseModalFullscreenFragment<ModalFullscreenSelectionDomTourAirportFragment.Listener>
        implements ModalFullscreenSelectionDomTourAirportByNameFragment.Listener
        , ModalFullscreenSelectionDomTourAirportByRegionFragment.Listener
{
    // region Adapter

    public class Adapter extends FragmentPagerAdapter {

        /**
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while
         * the other page is held at STARTED; the class is non-static so getItem can read mType.
         */
        public Adapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Both pages read this fragment's mType, so onCreate must have set it before the pager
            // asks for items.
            switch (position) {
                case 0:
                    // Position 0 is the by-name page and 1 the by-region page, and positions pass
                    // unchanged between the tab controller and the pager, so this order has to
                    // match the tab order.
                    return ModalFullscreenSelectionDomTourAirportByNameFragment.newInstance(mType.isDep);
                case 1:
                    return ModalFullscreenSelectionDomTourAirportByRegionFragment.newInstance(mType.isDep);
                default:
                    // While getCount returns 2, the pager never asks for any position beyond 1.
                    throw new ImplementationException();
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem.
            return 2;
        }
    }

    // endregion

    // region enum Type

    public enum Type {
        /**
         * The id is what travels in the arguments, titleResId sets the app bar title, and isDep is
         * what both pages receive. On return legs isDep is inverted, so DEP_RETURN pages get false
         * and ARR_RETURN pages get true, while each keeps its departure or arrival title.
         */
        DEP(1, R.string.vacancy_dom_allfare_dep, true, false),
        ARR(2, R.string.vacancy_dom_allfare_arr, false, false),
        DEP_RETURN(3, R.string.vacancy_dom_allfare_dep, false, true),
        ARR_RETURN(4, R.string.vacancy_dom_allfare_arr, true, true);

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

        /**
         * Reverses the id mapping. Any other id, including the 0 that Bundle.getInt gives for a
         * missing key, yields null.
         */
        public static Type getType(int id) {
            switch (id) {
                case 1: return DEP;
                case 2: return ARR;
                case 3: return DEP_RETURN;
                case 4: return ARR_RETURN;
                default: return null;
            }
        }
    }

    // endregion

    private static final String ARG_KEY_TYPE_ID = "ARG_KEY_TYPE_ID";
    private static final String ARG_KEY_SELECT_TAB = "ARG_KEY_SELECT_TAB";

    // Per instance, read by the inner Adapter when building its pages
    private Type mType;

    /**
     * Only the Type's id is stored; selectTab is an identifier that onViewCreated resolves through
     * SelectionAirportTabEnum.findByIdentifier.
     */
    public static ModalFullscreenSelectionDomTourAirportFragment newInstance(String selectTab, @NonNull Type type) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_SELECT_TAB, selectTab);
        args.putInt(ARG_KEY_TYPE_ID, type.id);

        ModalFullscreenSelectionDomTourAirportFragment fragment = new ModalFullscreenSelectionDomTourAirportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilt from the arguments on every create, since the field itself is never saved.
        mType = Type.getType(getArguments().getInt(ARG_KEY_TYPE_ID));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection_airport, container, false);
    }

    /**
     * Assigned in onViewCreated; the close handler and the page listener read it, and both run
     * only after that assignment.
     */
    private ItemTabsViewPagerViewController mTabs;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String selectTab = getArguments().getString(ARG_KEY_SELECT_TAB);

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                mType.titleResId,
                AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Listener listener;

                        // The listener is checked before beginUiBlockingAction, so with no
                        // listener the click returns without starting a blocking action.
                        if ((listener = findListener()) == null) return;    // GUARD

                        if (beginUiBlockingAction()) return;    // GUARD

                        // Reports the tab in view when closing: the by-name tab maps to BY_NAME,
                        // and any other tab maps to BY_REGION.
                        listener.onModalFullscreenSelectionAirportFragmentClose(
                                mTabs.getSelectedTab() == ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME
                                        ? SelectionAirportTabEnum.BY_NAME
                                        : SelectionAirportTabEnum.BY_REGION
                        );

                        dismiss();
                    }
                }
        );

        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = new Adapter(getChildFragmentManager());

        // Tab changes move the pager here, and onPageSelected below moves the tabs back, so both
        // stay in step whichever one the user touches.
        mTabs = ItemTabsViewPagerViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewPagerViewController.Type.SELECTION_AIRPORT,
                new ItemTabsViewPagerViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                        viewPager.setCurrentItem(position);
                    }
                }
        );
        viewPager.setAdapter(adapter);
        // There are only two pages, so a limit of 2 keeps both page fragments alive and switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // position + positionOffset is the continuous scroll position; halfway from page 0
                // to page 1 gives 0.5.
                Logger.d("time=" + (position+positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);

                // Passes the fractional scroll to the tab controller on every scroll callback, so
                // the tabs follow the drag instead of only the settled page.
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the tab controller once the pager settles on a page.
                mTabs.setPosition(position, false);

                super.onPageSelected(position);
            }
        });

        // Any identifier other than BY_NAME, including null or an unknown one, starts on the route
        // tab. The pager then copies mTabs' position, which only takes effect because the adapter
        // was set above.
        mTabs.setTab(SelectionAirportTabEnum.findByIdentifier(selectTab) == SelectionAirportTabEnum.BY_NAME ? ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_NAME : ItemTabsViewPagerViewController.Tab.SELECTION_AIRPORT_BY_ROUTE, true);
        viewPager.setCurrentItem(mTabs.getPosition());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d();

        super.onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener {
        void onModalFullscreenSelectionAirportFragmentDone(Type type, SelectionAirportTabEnum tab, String airportCode);
        void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum tab);
    }

    @Override
    public void onModalFullscreenSelectionDomAirportByNameFragmentDone(String airportCode) {
        // Forwards the code with this modal's Type and the tab it came from, then closes this
        // modal.
        findListener().onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_NAME, airportCode);

        dismiss();
    }

    @Override
    public void onModalFullscreenSelectionAirportByRegionFragmentDone(String airportCode) {
        findListener().onModalFullscreenSelectionAirportFragmentDone(mType, SelectionAirportTabEnum.BY_REGION, airportCode);

        dismiss();
    }
}
