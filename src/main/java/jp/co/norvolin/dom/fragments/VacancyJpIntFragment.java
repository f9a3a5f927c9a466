/*
 * Hosts the international booking screen as a ViewPager of pages that the nested Adapter supplies,
 * kept in step with a tab bar controller. The view model's liveData carries the membership,
 * English and overseas-market flags. One observer turns those flags into both the adapter's page
 * set and the tab bar type, so that page positions and tab positions line up. Tab clicks move the
 * pager. Swipes move the tabs and report the selected tab name to the view model. The view model
 * can push a tab choice back through selectedTabNameLiveData. Each page selection is logged to
 * analytics by page type.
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
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpIntViewModel;

/**
 * 国際線 空席照会・予約タブです。
 *
 */
public class VacancyJpIntFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpIntViewModel> {

    /**
     * タブ
     */
    private ItemTabsViewPagerViewController mTabs;

    /**
     * Assigned in onCreate. It is read by the listeners and observers registered in onViewCreated,
     * which the fragment lifecycle always runs after onCreate.
     */
    private VacancyJpIntViewModel mViewModel;

    /**
     * 本 Fragment のインスタンスを返します。
     */
    public static VacancyJpIntFragment newInstance() {
        // The arguments bundle stays empty; nothing in this class reads arguments.
        Bundle args = new Bundle();
        VacancyJpIntFragment fragment = new VacancyJpIntFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts to the class that getOwnedViewModelClass names.
        mViewModel = (VacancyJpIntViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vacancy_jp_int, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Log
        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppBookingIntAction("空席照会・予約_国際線");
        /*
         * Views
         */
        final ViewPager viewPager = view.findViewById(R.id.view_pager);

        //Adapter
        final Adapter adapter = new Adapter(getChildFragmentManager());

        //ページ切り替えルールの設定
        mTabs = ItemTabsViewPagerViewController.setup(view.findViewById(R.id.tabs), ItemTabsViewPagerViewController.Type.EMPTY, new ItemTabsViewPagerViewController.Listener() {
            @Override
            public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                //タブ操作により選択されたページの指定
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.setAdapter(adapter);
        // A limit of 4 keeps every page of the largest setting, ALL with four pages, alive while
        // the user swipes.
        viewPager.setOffscreenPageLimit(4);

        //ViewPagerのページが切り替わった時のリスナー
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // position + positionOffset gives a continuous value. For example, halfway from
                // page 1 to page 2 it logs time=1.5.
                Logger.d("time=" + (position + positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);
                // ページめくりアニメーション中の挙動
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The tab position is updated before getSelectedTabName is read, so the view model
                // receives the name of the newly shown tab rather than the previous one.
                mTabs.setPosition(position, false);
                mViewModel.onPageSelect(mTabs.getSelectedTabName());
                super.onPageSelected(position);

                //Log
                switch (adapter.pageSetting.pages[position]) {
                    case ONE_WAY_ROUND_TRIP:
                        FirebaseAnalyticsManager.getInstance(getActivity()).returnOrOwAction("return/ow", null, null, "空席照会・予約_国際線");
                        break;
                    case MULTI_CITY:
                        FirebaseAnalyticsManager.getInstance(getActivity()).moreAction("more", null, null, "空席照会・予約_国際線");
                        break;
                    case AWARD_TICKET:
                        FirebaseAnalyticsManager.getInstance(getActivity()).awardAction("award", null, null, "空席照会・予約_国際線");
                        break;
                    case TOUR:
                        FirebaseAnalyticsManager.getInstance(getActivity()).tourAction("tour", null, null, "空席照会・予約_国際線");
                        break;
                    default:
                        break;
                }
            }
        });

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpIntViewModel.ViewModelData>() {
            @Override
            public void onChanged(VacancyJpIntViewModel.ViewModelData data) {
                // setPageSetting and the tab type below split on the same condition (not English
                // and not overseas market), so the adapter's page list and the tab bar always
                // describe the same pages.
                adapter.setPageSetting(data.isMember, isEn(), data.isOverseasMarket);
                if (!isEn() && !data.isOverseasMarket){
                    mTabs.setType(data.isMember ?
                            ItemTabsViewPagerViewController.Type.VACANCY_JP_INT_ALL_TABS :
                            ItemTabsViewPagerViewController.Type.VACANCY_JP_INT_WITHOUT_AWARD);
                }else {
                    mTabs.setType(data.isMember ?
                            ItemTabsViewPagerViewController.Type.VACANCY_JP_INT_WITHOUT_TOUR :
                            ItemTabsViewPagerViewController.Type.VACANCY_JP_INT_WITHOUT_AWARD_TOUR);
                }
            }
        });

        mViewModel.selectedTabNameLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String tabName) {
                // This check breaks the loop between the pager and the view model. onPageSelected
                // reports the tab name to the view model, and if that same name comes back here it
                // is ignored instead of moving the pager again.
                if (Objects.equals(tabName, mTabs.getSelectedTabName())) {
                    return;
                }
                mTabs.setTab(tabName, true);
                int position = mTabs.getPosition();
                // The pager is moved only when getPosition returns a non-negative index.
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Class<VacancyJpIntViewModel> getOwnedViewModelClass() {
        // Names the view model type that onCreate casts the result of getViewModel() to.
        return VacancyJpIntViewModel.class;
    }


    /**
     * ページ送りのAdapter.
     * <p/>
     * ページの情報は以下4種で設定、表示を行う。
     * <p/>
     * ・ワンウェイ or 往復
     * ・マルチシティ
     * ・特典航空券
     * ・ツアー
     */
    public static class Adapter extends FragmentPagerAdapter {

        /**
         * Each setting lists its pages in display order, so an array index is both the pager
         * position and the tab position. UNKNOWN is empty, which makes getCount return 0 until
         * membership is known.
         */
        enum PageSetting {
            UNKNOWN(
                    new PageType[]{
                    }),
            ALL(
                    new PageType[]{
                            PageType.ONE_WAY_ROUND_TRIP,
                            PageType.MULTI_CITY,
                            PageType.AWARD_TICKET,
                            PageType.TOUR
                    }
            ),
            WITHOUT_AWARD(
                    new PageType[]{
                            PageType.ONE_WAY_ROUND_TRIP,
                            PageType.MULTI_CITY,
                            PageType.TOUR
                    }
            ),
            WITHOUT_TOUR(
                    new PageType[]{
                            PageType.ONE_WAY_ROUND_TRIP,
                            PageType.MULTI_CITY,
                            PageType.AWARD_TICKET,
                    }
            ),
            WITHOUT_AWARD_TOUR(
                    new PageType[]{
                            PageType.ONE_WAY_ROUND_TRIP,
                            PageType.MULTI_CITY
                    }
            );


            final PageType[] pages;

            PageSetting(PageType[] pages) {
                this.pages = pages;
            }
        }

        /**
         * itemId is fixed per page type, not per position. FragmentPagerAdapter tags fragments by
         * getItemId, so a page keeps its id when it shifts. For example, TOUR is position 3 in ALL
         * and position 2 in WITHOUT_AWARD, but keeps id 3 in both. fragmentClass is what
         * getItemPosition matches against.
         */
        enum PageType {
            ONE_WAY_ROUND_TRIP(VacancyJpIntOneWayRoundTripFragment.class, 0),
            MULTI_CITY(VacancyJpIntMultiCityFragment.class, 1),
            AWARD_TICKET(VacancyJpIntAwardTicketFragment.class, 2),
            TOUR(VacancyJpIntTourFragment.class, 3),
            ;
            final Class<? extends Fragment> fragmentClass;
            final long itemId;

            PageType(Class<? extends Fragment> fragmentClass, long itemId) {
                this.fragmentClass = fragmentClass;
                this.itemId = itemId;
            }
        }

        /**
         * Starts as UNKNOWN, so the pager shows no pages until the first liveData value arrives.
         */
        private PageSetting pageSetting = PageSetting.UNKNOWN;

        Adapter(@NonNull FragmentManager fm) {
            //指定したviewPagerのページが現在のフレームが切り替わった時だけonResumeメソッドを呼び出す設定
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Maps the flags to a page set. With isEn=false, isOverseasMarket=false and isMember=true
         * the result is ALL (4 pages). With isEn=true and isMember=false the result is
         * WITHOUT_AWARD_TOUR (2 pages). A null isMember gives UNKNOWN in either branch.
         */
        void setPageSetting(Boolean isMember, boolean isEn, boolean isOverseasMarket) {
            PageSetting pageSetting;
            if(!isEn && !isOverseasMarket){
                if (isMember == null) {
                    pageSetting = PageSetting.UNKNOWN;
                } else if (isMember) {
                    pageSetting = PageSetting.ALL;
                } else {
                    pageSetting = PageSetting.WITHOUT_AWARD;
                }
            }else{
                if (isMember == null) {
                    pageSetting = PageSetting.UNKNOWN;
                } else if (isMember) {
                    pageSetting = PageSetting.WITHOUT_TOUR;
                } else {
                    pageSetting = PageSetting.WITHOUT_AWARD_TOUR;
                }
            }

            // Skips notifyDataSetChanged when the setting is unchanged, so repeated liveData
            // values with the same flags do not rebuild the pages.
            if (this.pageSetting == pageSetting) return;
            this.pageSetting = pageSetting;
            //pageのadapter更新のため実行
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below getCount(). Under UNKNOWN the count is 0, so no position is
            // valid.
            PageType pageType = pageSetting.pages[position];
            Logger.d("position=" + position + " pageType=" + pageType);
            switch (pageType) {
                case ONE_WAY_ROUND_TRIP:
                    return VacancyJpIntOneWayRoundTripFragment.newInstance();
                case MULTI_CITY:
                    return VacancyJpIntMultiCityFragment.newInstance();
                case AWARD_TICKET:
                    return VacancyJpIntAwardTicketFragment.newInstance();
                case TOUR:
                    return VacancyJpIntTourFragment.newInstance();
                default:
                    // Every PageType constant has a case, so this branch is reached only if a
                    // constant is added without a matching case.
                    throw new ImplementationException();
            }
        }

        @Override
        public long getItemId(int position) {
            return pageSetting.pages[position].itemId;
        }

        @Override
        public int getCount() {
            return pageSetting.pages.length;
        }

        /**
         * The pager calls this after notifyDataSetChanged to place existing fragments. It returns
         * the index of the first page whose class matches, or POSITION_NONE so the pager drops the
         * fragment. For example, switching from ALL to WITHOUT_AWARD moves a tour fragment from 3
         * to 2 and drops the award-ticket fragment.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            PageType[] pages = pageSetting.pages;
            for (int i = 0; i < pages.length; i++) {
                PageType pageType = pages[i];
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
