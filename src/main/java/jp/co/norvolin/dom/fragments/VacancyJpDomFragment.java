/*
 * Hosts the domestic vacancy search as a ViewPager of pages, kept in step with a tab strip. The
 * nested Adapter picks the page list from membership, English mode and the RmDate status. Tab
 * changes move the pager. Page scrolls and selections move the tab strip, report the tab name to
 * the view model, hide the keyboard and log a per-page analytics event. The membership and RmDate
 * observers each rebuild the adapter and tab type. The fields mIsMember and rmDateStatus hold the
 * latest value of each, so whichever observer fires can reuse the other's last value. The
 * selected-tab observer moves both tabs and pager when the view model asks for a different tab.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomViewModel;

public class VacancyJpDomFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomViewModel> {

    private VacancyJpDomViewModel mViewModel;
    private ItemTabsViewPagerViewController mTabs;
    /**
     * Defaults to false, so if the RmDate status arrives before membership, the guest page list
     * and guest tab type are chosen.
     */
    private boolean mIsMember;
    /**
     * Starts null. Until the RmDate observer fires, setPageSetting receives null, which is not
     * BEFORE_TRANSITIONAL. An English member therefore gets FOR_MEMBER_EN_RM rather than
     * FOR_MEMBER_EN.
     */
    private RmDateEnum rmDateStatus;

    public static VacancyJpDomFragment newInstance() {
        Bundle args = new Bundle();
        VacancyJpDomFragment fragment = new VacancyJpDomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (VacancyJpDomViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_jp_dom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged on each view creation, so returning to this screen with a new view logs it again.
        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppBookingDomAction("空席照会・予約_国内線");

        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager, so the page fragments belong to this fragment and are
        // restored with it.
        final Adapter adapter = new Adapter(getChildFragmentManager());

        mTabs = ItemTabsViewPagerViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewPagerViewController.Type.EMPTY,
                new ItemTabsViewPagerViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                        // Only the pager is moved here; the tab strip's position is then set from
                        // the pager's onPageSelected callback.
                        viewPager.setCurrentItem(position);
                    }
                }
        );

        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive. The largest page list has four entries, so
        // all of its pages stay created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Logger.d("time=" + (position + positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);
                // Passes the fractional scroll state to the tab strip. For example, halfway from
                // page 1 to page 2 gives position 1 and offset 0.5 (logged above as time=1.5).
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setPosition(position, false);
                // The view model receives the tab name rather than the index, since the same index
                // means different pages under different settings.
                mViewModel.onPageSelect(mTabs.getSelectedTabName());
                PresentationHelper.SoftInputManager.hideSoftInputIfFocusFound(getView());
                super.onPageSelected(position);
                // The index is looked up in the adapter's current setting. ALL_FARE and
                // ALL_FARE_EN log the same return/ow event.
                switch (adapter.pageSetting.pages[position]) {
                    case ALL_FARE:
                        FirebaseAnalyticsManager.getInstance(getActivity()).returnOrOwAction("return/ow", null, null, "空席照会・予約_国内線");
                        break;
                    case ALL_FARE_EN:
                        FirebaseAnalyticsManager.getInstance(getActivity()).returnOrOwAction("return/ow", null, null, "空席照会・予約_国内線");
                        break;
                    case SAKITOKU:
                        FirebaseAnalyticsManager.getInstance(getActivity()).sakitokuAction("sakitoku", null, null, "空席照会・予約_国内線");
                        break;
                    case AWARD_TICKET:
                        FirebaseAnalyticsManager.getInstance(getActivity()).awardAction("award", null, null, "空席照会・予約_国内線");
                        break;
                    case TOUR:
                        FirebaseAnalyticsManager.getInstance(getActivity()).tourAction("tour", null, null, "空席照会・予約_国内線");
                        break;
                }
            }
        });

        mViewModel.isMemberLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isMember) {
                // Read once per change, so the page list and the tab type are chosen from the same
                // language value.
                boolean isEn = isEn();
                mIsMember = isMember;
                // The adapter and tab type are rebuilt together, so tab labels and pages follow
                // the same member and English flags.
                adapter.setPageSetting(isMember, isEn, rmDateStatus);
                if (isEn) {
                    mTabs.setType(isMember ? ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_MEMBER_EN : ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_GUEST_EN);
                } else {
                    mTabs.setType(isMember ? ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_MEMBER : ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_GUEST);
                }
            }
        });
        mViewModel.selectedTabNameLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String tabName) {
                // A name equal to the current tab returns early, so a repeated or echoed name
                // causes no tab or page change.
                if (Objects.equals(tabName, mTabs.getSelectedTabName())) {
                    return;
                }
                mTabs.setTab(tabName, true);

                int position = mTabs.getPosition();
                // A negative position is never passed to the pager.
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
            }
        });

        mViewModel.rmDateStatusLiveData.observe(getViewLifecycleOwner(), new Observer<RmDateEnum>() {
            @Override
            public void onChanged(RmDateEnum rmDateEnum) {
                // A null status is stored as BEFORE_TRANSITIONAL, but in this branch the adapter
                // and tabs are not rebuilt. The stored value only takes effect on the next
                // membership change.
                if (rmDateEnum == null) {
                    rmDateStatus = RmDateEnum.BEFORE_TRANSITIONAL;
                } else {
                    rmDateStatus = rmDateEnum;
                    // Rebuilds with the cached membership, which is still false if membership has
                    // not arrived yet.
                    adapter.setPageSetting(mIsMember, isEn(), rmDateStatus);
                    if (isEn()) {
                        mTabs.setType(mIsMember ? ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_MEMBER_EN : ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_GUEST_EN);
                    } else {
                        mTabs.setType(mIsMember ? ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_MEMBER : ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_GUEST);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Class<VacancyJpDomViewModel> getOwnedViewModelClass() {
        return VacancyJpDomViewModel.class;
    }

    /**
     * Maps the current PageSetting to page fragments. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets
     * only the visible page reach resumed, while the other pages stop at started.
     */
    private static class Adapter extends FragmentPagerAdapter {

        /**
         * itemId gives each page type a stable id. FragmentPagerAdapter tags and reuses fragments
         * by that id, so ALL_FARE and ALL_FARE_EN never share a fragment.
         */
        enum PageType {
            ALL_FARE(VacancyJpDomAllFareFragment.class, 0),
            SAKITOKU(VacancyJpDomSakitokuFragment.class, 1),
            AWARD_TICKET(VacancyJpDomAwardTicketFragment.class, 2),
            TOUR(VacancyJpDomTourFragment.class, 3),

            ALL_FARE_EN(VacancyJpDomAllFareEnFragment.class, 4),
            ;

            final Class<? extends Fragment> fragmentClass;
            final long itemId;

            PageType(Class<? extends Fragment> fragmentClass, long itemId) {
                this.fragmentClass = fragmentClass;
                this.itemId = itemId;
            }
        }

        /**
         * Each setting is an ordered page list. UNKNOWN is empty, which makes getCount zero.
         */
        enum PageSetting {
            UNKNOWN(),
            FOR_MEMBER(PageType.ALL_FARE, PageType.SAKITOKU, PageType.AWARD_TICKET, PageType.TOUR),
            FOR_GUEST(PageType.ALL_FARE, PageType.SAKITOKU, PageType.TOUR),

            FOR_MEMBER_EN(PageType.ALL_FARE_EN, PageType.AWARD_TICKET),
            FOR_MEMBER_EN_RM(PageType.ALL_FARE, PageType.AWARD_TICKET),

            FOR_GUEST_EN(PageType.ALL_FARE_EN, PageType.AWARD_TICKET),
            FOR_GUEST_EN_RM(PageType.ALL_FARE, PageType.AWARD_TICKET);

            final PageType[] pages;

            PageSetting(PageType... pages) {
                this.pages = pages;
            }
        }

        Adapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Starts as UNKNOWN, so the pager shows no pages until the first setPageSetting call.
         */
        private PageSetting pageSetting = PageSetting.UNKNOWN;

        /**
         * Worked through: when isEn is false, rmDateEnum is ignored. For an English guest,
         * BEFORE_TRANSITIONAL gives FOR_GUEST_EN (ALL_FARE_EN, AWARD_TICKET). Any other value,
         * null included, gives FOR_GUEST_EN_RM (ALL_FARE, AWARD_TICKET). A null isLogin gives
         * UNKNOWN in every branch.
         */
        void setPageSetting(Boolean isLogin, boolean isEn, RmDateEnum rmDateEnum) {
            PageSetting pageSetting;
            if (isEn) {
                if (isLogin == null) {
                    pageSetting = PageSetting.UNKNOWN;
                } else if (isLogin) {
                    pageSetting = PageSetting.FOR_MEMBER_EN;
                } else {
                    pageSetting = PageSetting.FOR_GUEST_EN;
                }

                if (rmDateEnum != RmDateEnum.BEFORE_TRANSITIONAL) {
                    if (isLogin == null) {
                        pageSetting = PageSetting.UNKNOWN;
                    } else if (isLogin) {
                        pageSetting = PageSetting.FOR_MEMBER_EN_RM;
                    } else {
                        pageSetting = PageSetting.FOR_GUEST_EN_RM;
                    }
                }
            } else {
                if (isLogin == null) {
                    pageSetting = PageSetting.UNKNOWN;
                } else if (isLogin) {
                    pageSetting = PageSetting.FOR_MEMBER;
                } else {
                    pageSetting = PageSetting.FOR_GUEST;
                }
            }

            // Repeated LiveData values that yield the same setting are skipped here, so existing
            // pages are not rebuilt.
            if (this.pageSetting == pageSetting) {
                return;
            }
            this.pageSetting = pageSetting;
            // The pager then calls getItemPosition for each existing page fragment to keep it,
            // move it or drop it.
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so the index stays inside the
            // current page list.
            final PageType pageType = pageSetting.pages[position];
            Logger.d("position=" + position + " pageType=" + pageType);
            switch (pageType) {
                case ALL_FARE:
                    return VacancyJpDomAllFareFragment.newInstance();
                case SAKITOKU:
                    return VacancyJpDomSakitokuFragment.newInstance();
                case AWARD_TICKET:
                    return VacancyJpDomAwardTicketFragment.newInstance();
                case TOUR:
                    return VacancyJpDomTourFragment.newInstance();
                case ALL_FARE_EN:
                    return VacancyJpDomAllFareEnFragment.newInstance();
            }
            // Each of the five page types has a case above, so this line is reached only if a type
            // is added without one.
            throw new ImplementationException();
        }

        @Override
        public long getItemId(int position) {
            // The id depends on the page type, not on the index. AWARD_TICKET is 2 both at index 1
            // in the English lists and at index 2 for members.
            return pageSetting.pages[position].itemId;
        }

        @Override
        public int getCount() {
            return pageSetting.pages.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Matching is by fragment class. Going from FOR_MEMBER to FOR_GUEST, TOUR moves from
            // index 3 to 2, and the AWARD_TICKET fragment gets POSITION_NONE, so the pager removes
            // it.
            PageType[] pages = pageSetting.pages;
            for (int i = 0, size = pages.length; i < size; i++) {
                PageType pageType = pages[i];
                // Each page list holds distinct types, so the first match is the only match.
                if (pageType.fragmentClass.isInstance(object)) {
                    Logger.d("pageSetting=" + pageSetting + " pageType=" + pageType + " i=" + i);
                    return i;
                }
            }
            Logger.d("pageSetting=" + pageSetting + " POSITION_NONE");
            return POSITION_NONE;
        }
    }
}
