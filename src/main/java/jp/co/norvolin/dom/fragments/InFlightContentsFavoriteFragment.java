/*
 * Hosts a three-page favourites screen (movie, video and audio) in a ViewPager and keeps it in
 * step with a tab strip controller. The tab to open starts as a Tab enum name in the fragment
 * arguments and is handed to the view model in onViewCreated. It comes back through the view
 * model's tab-name LiveData, whose observer selects the tab and moves the pager. Tab taps move the
 * pager and pager swipes move the tabs, so the two stay in sync in both directions. The argument
 * key is cleared while the fragment is resumed and rewritten with the current tab on pause, so a
 * recreated view reopens on the last tab.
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

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.SelectionInFlightEntertainmentTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsFavoriteViewModel;

public class InFlightContentsFavoriteFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsFavoriteViewModel>{

    /**
     * Argument key holding the name of an ItemTabsViewPagerViewController.Tab constant. It is
     * present from newInstance until the first onResume, and again after each onPause.
     */
    private static final String KEY_SELECTED_TAB_NAME = "KEY_SELECTED_TAB_NAME";

    /**
     * Created in onViewCreated and read by the pager listeners, the tab-name observer and onPause,
     * so onPause relies on a view having been created first.
     */
    private ItemTabsViewPagerViewController mTabs;

    /**
     * Always stores a tab name, because getTab falls back to the movie tab; for example
     * FAVORITE_TV stores the name of INFLIGHT_CONTENTS_FAVORITE_VIDEO.
     */
    public static InFlightContentsFavoriteFragment newInstance(@Nullable SelectionInFlightEntertainmentTabEnum tabEnum) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_SELECTED_TAB_NAME, getTab(tabEnum).name());
        InFlightContentsFavoriteFragment result = new InFlightContentsFavoriteFragment();
        result.setArguments(arguments);
        return result;
    }

    private InFlightContentsFavoriteViewModel mViewModel;

    @Override
    public Class<InFlightContentsFavoriteViewModel> getOwnedViewModelClass() {
        return InFlightContentsFavoriteViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inflight_contents_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when onResume removed the key and onPause has not yet rewritten it; that null is
        // still passed to the view model below.
        String tab = requireArguments().getString(KEY_SELECTED_TAB_NAME, null);
        Logger.d("tab=" + tab);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        Adapter adapter = new Adapter(getChildFragmentManager());

        // The tab controller must exist before the pager listener is added, since onPageScrolled
        // and onPageSelected call mTabs directly.
        mTabs = ItemTabsViewPagerViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewPagerViewController.Type.INFLIGHT_CONTENTS_FAVORITE,
                new ItemTabsViewPagerViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                        Logger.d("[IFE] tab=" + tab + ", position=" + position);
                        // A tab tap only moves the pager. When the page changes, the pager then
                        // fires onPageSelected, whose setPosition call points mTabs at the same
                        // position.
                        viewPager.setCurrentItem(position);
                    }
                });

        // Hands the requested tab name to the view model. The pager is switched only when the name
        // comes back through getTabNameChangeLiveData, after the adapter has been attached.
        mViewModel.onTabNameChange(tab);

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page fragment alive once it has been created,
        // so swiping never destroys a page's view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Passes the page and the fraction scrolled past it; for example, halfway between
                // the movie and video pages gives (0, 0.5).
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("[IFE] position=" + position);
                mTabs.setPosition(position, false);
                // Closes any keyboard left open when the user moves to another page.
                PresentationHelper.SoftInputManager.hideSoftInputIfFocusFound(getView());

                super.onPageSelected(position);

                Adapter.PageType type = adapter.pageSetting.pages[position];
                switch (type) {
                    case MOVIE:
                        break;
                    case VIDEO:
                        break;
                    case AUDIO:
                        break;
                }
            }
        });

        // Bound to the view lifecycle, so the observer is removed when this view is destroyed and
        // a recreated view does not add a second one.
        mViewModel.getTabNameChangeLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String tabName) {
                // A null name means no tab change is pending, so nothing moves.
                if (tabName == null) {
                    return;
                }
                mTabs.setTab(tabName, true);
                // Reads the position back from mTabs after setTab, so the pager follows whatever
                // position the controller chose for that name.
                viewPager.setCurrentItem(mTabs.getPosition());
                // Reports the change as handled only after both the tabs and the pager have moved.
                mViewModel.onTabNameChangeDone();
            }
        });
    }

    /**
     * Builds the pages listed in pageSetting. FragmentPagerAdapter keeps created fragments in the
     * child fragment manager and calls getItem only for a page it has not created yet.
     */
    private static class Adapter extends FragmentPagerAdapter {

        private PageSetting pageSetting = PageSetting.COMMON;

        Adapter(FragmentManager fm) {
            // Only the current page fragment reaches onResume, while the others stop at started.
            // As a result, each child's onResume refresh runs when its page becomes current.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The position indexes pageSetting.pages, so it must be below getCount.
            PageType pageType = pageSetting.pages[position];
            Logger.d("position=" + position + " pageType=" + pageType);
            switch (pageType) {
                case MOVIE:
                    return InFlightContentsFavoriteMovieFragment.newInstance();

                case VIDEO:
                    return InFlightContentsFavoriteVideoFragment.newInstance();

                case AUDIO:
                    return InFlightContentsFavoriteAudioFragment.newInstance();

                default:
                    // Reached only if a PageType is added without a matching case here.
                    throw new ImplementationException();
            }
        }

        @Override
        public long getItemId(int i) {
            // Returns the PageType id rather than the position. FragmentPagerAdapter uses this id
            // in each fragment's tag, so existing page fragments are found again after recreation
            // even if the page order changes.
            return pageSetting.pages[i].itemId;
        }

        @Override
        public int getCount() {
            return pageSetting.pages.length;
        }

        /**
         * Finds a page fragment's current position by its class; for example, a video fragment
         * gives 1 under COMMON. Any other object gives POSITION_NONE, which lets the pager drop it
         * after a data set change.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < pageSetting.pages.length; i++) {
                PageType pageType = pageSetting.pages[i];
                if (pageType.fragmentClass.isInstance(object)) {
                    Logger.d("pageSetting=" + pageSetting + " pageType=" + pageType + " i=" + i);
                    return i;
                }
            }
            Logger.d("pageSetting=" + pageSetting + " POSITION_NONE");
            return POSITION_NONE;
        }

        /**
         * Ties each page to its fragment class, which getItemPosition uses, and to a fixed item
         * id, which getItemId uses. The ids must stay unique.
         */
        enum PageType {

            MOVIE(InFlightContentsFavoriteMovieFragment.class, 0),
            VIDEO(InFlightContentsFavoriteVideoFragment.class, 1),
            AUDIO(InFlightContentsFavoriteAudioFragment.class, 2),
            ;

            final Class<? extends Fragment> fragmentClass;
            final long itemId;

            PageType(final Class<? extends Fragment> fragmentClass, final long itemId) {
                this.fragmentClass = fragmentClass;
                this.itemId = itemId;
            }
        }

        /**
         * Lists the pages in display order, so under COMMON the movie page is at position 0, video
         * at 1 and audio at 2.
         */
        enum PageSetting {
            COMMON(new PageType[]{
                    PageType.MOVIE,
                    PageType.VIDEO,
                    PageType.AUDIO,
            }),;

            final PageType[] pages;

            PageSetting(PageType[] pages) {
                this.pages = pages;
            }

        }
    }

    /**
     * Maps the requested section to a tab. A null input, or any constant not listed, falls back to
     * the movie tab, so the result is never null.
     */
    private static ItemTabsViewPagerViewController.Tab getTab(@Nullable SelectionInFlightEntertainmentTabEnum tab) {
        ItemTabsViewPagerViewController.Tab result = null;
        if (tab != null) {
            switch (tab) {
                case FAVORITE_MOVIE:
                    result = ItemTabsViewPagerViewController.Tab.INFLIGHT_CONTENTS_FAVORITE_MOVIE;
                    break;
                case FAVORITE_TV:
                    result = ItemTabsViewPagerViewController.Tab.INFLIGHT_CONTENTS_FAVORITE_VIDEO;
                    break;
                case FAVORITE_AUDIO:
                    result = ItemTabsViewPagerViewController.Tab.INFLIGHT_CONTENTS_FAVORITE_AUDIO;
                    break;
            }
        }

        if (result == null) {
            result = ItemTabsViewPagerViewController.Tab.INFLIGHT_CONTENTS_FAVORITE_MOVIE;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is resumed the key stays absent, and the live selection is held only
        // by mTabs.
        requireArguments().remove(KEY_SELECTED_TAB_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current tab name, so a view created later from these arguments opens on the
        // same tab.
        requireArguments().putString(KEY_SELECTED_TAB_NAME, mTabs.getSelectedTabName());
    }
}
