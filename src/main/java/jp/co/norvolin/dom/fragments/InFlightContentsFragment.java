/*
 * Hosts an in-flight entertainment screen whose four content pages (favorites, movies, TV, audio)
 * sit in a ViewPager driven by a tab strip, with an app bar offering back, pairing, search and
 * menu actions. The fragment arguments carry the starting tab and a one-shot cache-delete flag.
 * createArgs builds them, updateBundle changes them, onResume clears the tab keys and onPause
 * writes the current tab back. The view model drives the pairing state, message dialogs, a loading
 * overlay and tab switches through LiveData observed in onViewCreated. A popup dialog is shown on
 * the first resume, tracked by an int in the default SharedPreferences.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.InFlightAppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class InFlightContentsFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsViewModel>, MessageDialogFragment.Listener {
    /**
     * Request codes passed into message dialogs; onMessageDialogPositiveButtonClick switches on
     * them to decide what a positive answer does.
     */
    private static final int REQUEST_CODE_WIFI_SETTINGS = 2;
    private static final int REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING = 3;
    private static final String KEY_POSITION = "KEY_POSITION";
    private static final String KEY_TABS_VALUE = "KEY_TABS_VALUE";
    private static final String KEY_CASHE_DELETE = "KEY_CASHE_DELETE";

    /**
     * KEY_POSITION is written only for a non-null tabEnum, while KEY_TABS_VALUE is always written,
     * because getTab maps null to the movie tab.
     */
    public static Bundle createArgs(SelectionInFlightEntertainmentTabEnum tabEnum, boolean casheDeleteFlg) {
        Bundle args = new Bundle();
        if (tabEnum != null) {
            args.putInt(KEY_POSITION, tabEnum.identifier);
        }
        final ItemTabsViewPagerViewController.Tab tab = getTab(tabEnum);
        args.putString(KEY_TABS_VALUE, tab.name());
        args.putBoolean(KEY_CASHE_DELETE,casheDeleteFlg);

        return args;
    }

    /**
     * Before onCreate has set mViewModel, the tab name is stored in the arguments for
     * onViewCreated to read; afterwards it goes straight to the view model, whose tab-name
     * LiveData moves the pager. A null bundle is ignored, and requireArguments throws if the
     * fragment has no arguments.
     */
    public void updateBundle(Bundle b) {
        if (b == null) return;

        String tabVal = b.getString(KEY_TABS_VALUE);
        if (mViewModel != null) {
            mViewModel.onTabNameChange(tabVal);
        } else {
            Bundle args = requireArguments();
            args.putString(KEY_TABS_VALUE, tabVal);
            setArguments(args);
        }
    }

    public static InFlightContentsFragment newInstance(Bundle args) {
        InFlightContentsFragment fragment = new InFlightContentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private InFlightContentsViewModel mViewModel;
    private InFlightAppbarViewController mInFlightAppbarViewController;
    private ItemTabsViewPagerViewController mTabs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so that updateBundle and every listener set up in onViewCreated can
        // use it.
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_section_inflight_entertainment, container, false);
    }

    /**
     * 0:未起動
     * 1:起動済
     */
    public static final int PREFERENCE_INIT = 0;
    public static final int PREFERENCE_BOOTED = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = requireArguments();
        // When KEY_POSITION is absent (null tabEnum in createArgs, or removed in onResume), getInt
        // yields 0 and that is what findByIdentifier receives.
        SelectionInFlightEntertainmentTabEnum tabEnum = SelectionInFlightEntertainmentTabEnum.findByIdentifier(args.getInt(KEY_POSITION));
        String tab = args.getString(KEY_TABS_VALUE,null);
        Logger.d("tabEnum=" + tabEnum +", tab=" + tab);

        mInFlightAppbarViewController = InFlightAppbarViewController.setup(view.findViewById(R.id.include_inflight), R.string.content_list_title, InFlightAppbarViewController.Type.INFLIGHT, new InFlightAppbarViewController.Listener() {
            @Override
            public void onNextInFlight_BackButtonClick() {
                // Each app bar handler returns at once when beginUiBlockingAction returns true, so
                // the click is dropped.
                if (beginUiBlockingAction()) return;
                getActivity().onBackPressed();
            }

            @Override
            public void onNextInFlight_PairingButtonClick() {
                if (beginUiBlockingAction()) return;

                InFlightContentsViewModel.ViewModelData vm = mViewModel.liveData.getValue();
                if (vm == null) return;

                // The checks run in order: a paired device is offered unpairing (code 3), else an
                // unavailable server leads to the Wi-Fi settings prompt (code 2), else a missing
                // pairing service only shows a notice, and only when all pass does pairing start.
                if (vm.inFlight.pairingStatus.isPaired) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightConfirmUnpairing(REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING));
                } else if (!vm.inFlight.serverAvailability.isAvailable) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightWiFiSetting(REQUEST_CODE_WIFI_SETTINGS));

                } else if (!vm.inFlight.serviceAvailabilities.isPairingServiceAvailable()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightIxreZoServiceNotAvailable());

                } else {
                    tryChangeScreen_inFlight_pairing();
                }
            }

            @Override
            public void onNextInFlight_SearchButtonClick() {
                if (beginUiBlockingAction()) return;
                tryChangeScreen_inFlight_search(null);
            }

            @Override
            public void onNextInFlight_MenuButtonClick() {
                if (beginUiBlockingAction()) return;
                ModalFullscreenInFlightContentMenuFragment f = ModalFullscreenInFlightContentMenuFragment.newInstance();
                f.show(getChildFragmentManager(), ModalFullscreenInFlightContentMenuFragment.class.getName());
            }

        });

        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The cache-delete flag is handed to the adapter once and then cleared in the arguments,
        // so a later recreation of the view builds an adapter with false.
        Adapter adapter = new Adapter(getChildFragmentManager(), tabEnum, getArguments().getBoolean(KEY_CASHE_DELETE));
        getArguments().putBoolean(KEY_CASHE_DELETE,false);

        mTabs = ItemTabsViewPagerViewController.setup(view.findViewById(R.id.inflight_media_tabs), ItemTabsViewPagerViewController.Type.CONTENT_LIST_BOTTON, new ItemTabsViewPagerViewController.Listener() {
            @Override
            public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                // The tab position is used directly as the page index, so the tab strip order must
                // match PageSetting.INFLIGHT_ENTERTAINMENT.pages.
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(adapter);
        // With four pages a limit of 4 exceeds the three neighbours any page can have, so every
        // page fragment stays attached once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Logger.d("time=" + (position + positionOffset) + " / position=" + position + " / positionOffset=" + positionOffset + " / positionOffsetPixels=" + positionOffsetPixels);
                // Passes a fractional position so the tab strip can follow the swipe; for example
                // position 1 with offset 0.25 is 1.25, a quarter of the way from page 1 to page 2.
                mTabs.setTime(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with a swipe without animating it, then logs an
                // analytics screen for the new tab, using server availability to pick the variant.
                mTabs.setPosition(position, false);
                super.onPageSelected(position);

                //ページ選択検知
                InFlightContentsViewModel.ViewModelData vm = mViewModel.liveData.getValue();
                if(vm != null){
                    firebaseInflightContents(mTabs.getSelectedTab(), vm.inFlight.serverAvailability.isAvailable);
                }
            }
        });

        // Pushes the starting tab name through the view model so it reaches the pager through the
        // same observer as later changes from updateBundle.
        mViewModel.onTabNameChange(tab);

        mViewModel.isPairedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPaired) {
                mInFlightAppbarViewController.refreshViews(isPaired);
            }
        });

        mViewModel.getShowMessageActionLiveData().observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam message) {
                if (message == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), message);
                // Reports the message as handled after showing it, so the view model can clear the
                // pending event.
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isBlocking) {
                // isTrue treats a null value as false, so the overlay stays hidden until the view
                // model reports true.
                loadingViewController.setVisible(BooleanUtils.isTrue(isBlocking));
            }
        });

        mViewModel.getTabNameChangeLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String tabName) {
                // A null name means nothing is pending; otherwise the strip selects the tab first,
                // then the pager follows the strip's position and the request is marked done.
                if (tabName == null) return;
                mTabs.setTab(tabName, true);
                viewPager.setCurrentItem(mTabs.getPosition());
                mViewModel.onTabNameChangeDone();
            }
        });
    }

    /**
     * Maps the entry tab to a strip tab. Every favorite variant shares the single favorites tab,
     * and null or any unlisted value falls back to the movie tab.
     */
    private static ItemTabsViewPagerViewController.Tab getTab(SelectionInFlightEntertainmentTabEnum tabEnum) {

        if (tabEnum != null) {
            switch (tabEnum){
                case MOVIE:
                    return ItemTabsViewPagerViewController.Tab.CONTENT_LIST_BOTTON_MOVIE;

                case TV:
                    return ItemTabsViewPagerViewController.Tab.CONTENT_LIST_BOTTON_TV;

                case AUDIO:
                    return ItemTabsViewPagerViewController.Tab.CONTENT_LIST_BOTTON_AUDIO;

                case FAVORITE:
                case FAVORITE_MOVIE:
                case FAVORITE_TV:
                case FAVORITE_AUDIO:
                    return ItemTabsViewPagerViewController.Tab.CONTENT_LIST_BOTTON_FAVORITE;
            }
        }

        return ItemTabsViewPagerViewController.Tab.CONTENT_LIST_BOTTON_MOVIE;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 初回起動時のみポップアップを表示する
        if (getState() == PREFERENCE_INIT) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Offsets are fractions of the screen width; at 1080 px the circle moves 691 px and
            // the bubble 680 px, while above 1450 px, say 1600, the window is also shifted by lp.x
            // = 1280 and the offsets become 896 and 880.
            int nowWidth = dm.widthPixels;
            int width_right = (int) (nowWidth * 0.8);
            int Width_circle = (int) (nowWidth * 0.64);
            int bubbleWidth = (int) (nowWidth * 0.63);
            dialog.setContentView(R.layout.inflight_popup_layout);
            View view_circle = dialog.findViewById(R.id.circle);
            View view_bubble = dialog.findViewById(R.id.bubble);
            if (nowWidth > 1450) {
                lp.x = width_right;
                Width_circle = (int) (nowWidth * 0.56);
                bubbleWidth = (int) (nowWidth * 0.55);
            }
            view_circle.setTranslationX(Width_circle);
            view_bubble.setTranslationX(bubbleWidth);
            // The layout parameters are applied after gravity and, on wide screens, the x offset
            // have been set on lp.
            window.setAttributes(lp);//レイアウトを適用
            dialog.create();

            //---------------------------------------------------------
            // カスタマイズしたdialogを表示
            //---------------------------------------------------------
            dialog.show();
            setState(PREFERENCE_BOOTED);
        }

        // Removing the initial tab keys after the first resume means a rebuilt view no longer
        // reapplies the entry tab; onPause writes back whichever tab was selected instead.
        Bundle args = requireArguments();
        args.remove(KEY_POSITION);
        args.remove(KEY_TABS_VALUE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d();

        // Saves the selected tab name so that onViewCreated restores it when the view is rebuilt
        // after this fragment leaves the screen.
        Bundle args = requireArguments();
        args.putString(KEY_TABS_VALUE, mTabs.getSelectedTabName());
        setArguments(args);
    }
    //--------------------------------------------------
    // 処理 起動状態管理
    //--------------------------------------------------

    /**
     * preferenceにて起動状態管理
     */
    private void setState(int state) {
        // State状態を保存
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(getContext());
        // commit writes synchronously, so the stored state is already in place before the popup
        // check runs again on a later resume.
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("InitState", state);
        editor.commit();
        output(String.valueOf(state));
    }

    /**
     * preferenceにて起動状態管理
     */
    private int getState() {
        // 保存済みのStateを取得
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Any value other than PREFERENCE_INIT is treated by onResume as already booted.
        int state = data.getInt("InitState", PREFERENCE_INIT);
        output(String.valueOf(state));
        return state;
    }

    /**
     * 新たにinflateしたポップアップレイアウトのテキストに起動状態を設定する
     */
    private void output(String val_c) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inflight_popup_layout, null);
        TextView ch_menu = (TextView) view.findViewById(R.id.main_menu);
        ch_menu.setText("Preference: InitState is " + val_c);
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle dialogArgs) {
        switch (requestCode) {
            case REQUEST_CODE_WIFI_SETTINGS:
                // Only positive answers act: code 2 opens the Wi-Fi settings and code 3 asks the
                // view model to unpair; other request codes are ignored.
                AppHelper.openWifiSettings(this);
                break;
            case REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING:
                mViewModel.onRequestInFlightContentUnpairing();
                break;
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle dialogArgs) {

    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle dialogArgs) {

    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle dialogArgs, String item) {

    }

    @Override
    public Class<InFlightContentsViewModel> getOwnedViewModelClass() {
        // Names the view model class this fragment owns, which the ViewModelOwner contract reports
        // for getViewModel.
        return InFlightContentsViewModel.class;
    }

    /**
     * Builds one page fragment per PageType in INFLIGHT_ENTERTAINMENT order, with only the current
     * page resumed. The entry tab and the cache-delete flag are each handed over once and then
     * cleared.
     */
    private static class Adapter extends FragmentPagerAdapter {
        private PageSetting pageSetting = PageSetting.INFLIGHT_ENTERTAINMENT;
        private SelectionInFlightEntertainmentTabEnum tabEnum;
        boolean casheDelFlg;

        Adapter(FragmentManager fragmentManager, SelectionInFlightEntertainmentTabEnum tabEnum, boolean casheDelFlg) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabEnum = tabEnum;
            this.casheDelFlg = casheDelFlg;
        }

        @Override
        public Fragment getItem(int position) {
            PageType pageType = pageSetting.pages[position];
            Logger.d("position=" + position + " pageType=" + pageType);

            SelectionInFlightEntertainmentTabEnum tabEnum = this.tabEnum;
            // Only the first getItem call sees the entry tab; only the favorites page uses it, so
            // if another page is built first the favorites page later receives null.
            this.tabEnum = null;

            switch (pageType) {
                case ENTERTAINMENT_MOVIE:
                    boolean mFlg = this.casheDelFlg;
                    // The flag is consumed by the first movie page built, so a movie fragment
                    // recreated by the pager receives false.
                    this.casheDelFlg=false;
                    return InFlightContentsMovieFragment.newInstance(mFlg);

                case ENTERTAINMENT_TV:
                    return InFlightContentsVideoFragment.newInstance();

                case ENTERTAINMENT_AUDIO:
                    return InFlightContentsAudioFragment.newInstance();

                case ENTERTAINMENT_FAVORITE:
                    return InFlightContentsFavoriteFragment.newInstance(tabEnum);

                default:
                    // Reached only for a PageType added to a page list without a case here.
                    throw new ImplementationException();
            }
        }

        @Override
        public long getItemId(int position) {
            // Stable ids from PageType keep each page matched to its fragment whatever its index
            // in the list.
            return pageSetting.pages[position].itemId;
        }

        @Override
        public int getCount() {
            return pageSetting.pages.length;
        }

        /**
         * Finds an existing fragment's page by its class; a fragment whose class is in no page
         * gets POSITION_NONE, which tells the ViewPager to drop it.
         */
        @Override
        public int getItemPosition(Object object) {
            final PageType[] pages = pageSetting.pages;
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

        /**
         * Pairs each page with its fragment class, used by getItemPosition, and with a fixed item
         * id, used by getItemId; both must be unique per page.
         */
        enum PageType {
            ENTERTAINMENT_FAVORITE(InFlightContentsFavoriteFragment.class, 0),
            ENTERTAINMENT_MOVIE(InFlightContentsMovieFragment.class, 1),
            ENTERTAINMENT_TV(InFlightContentsVideoFragment.class, 2),
            ENTERTAINMENT_AUDIO(InFlightContentsAudioFragment.class, 3),
            ;
            final Class<? extends Fragment> fragmentClass;
            final long itemId;

            PageType(Class<? extends Fragment> fragmentClass, long itemId) {
                this.fragmentClass = fragmentClass;
                this.itemId = itemId;
            }
        }

        enum PageSetting {
            /**
             * An empty page list would give getCount zero; the adapter always uses
             * INFLIGHT_ENTERTAINMENT, whose order defines the page indices 0 to 3.
             */
            UNKNOWN(new PageType[0]),
            INFLIGHT_ENTERTAINMENT(new PageType[]{PageType.ENTERTAINMENT_FAVORITE, PageType.ENTERTAINMENT_MOVIE, PageType.ENTERTAINMENT_TV, PageType.ENTERTAINMENT_AUDIO}),
            ;
            final PageType[] pages;

            PageSetting(PageType[] pages) {
                this.pages = pages;
            }
        }
    }


    /**
     * Sends one analytics screen name per tab, choosing the onboard or ground variant from
     * isFlying (server availability at the caller). A null tab, or a tab without a case here, logs
     * nothing.
     */
    private void firebaseInflightContents(ItemTabsViewPagerViewController.Tab selectedTab, boolean isFlying) {
        if (selectedTab == null) return;

        switch (selectedTab) {
            case CONTENT_LIST_BOTTON_FAVORITE:
                if (isFlying) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtOnboardFavoriteAction("機内エンターテインメント_機内_お気に入り一覧");
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtGroundFavoriteAction("機内エンターテインメント_地上_お気に入り一覧");
                }
                break;
            case CONTENT_LIST_BOTTON_TV:
                if (isFlying) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtOnboardTvAction("機内エンターテインメント_機内_TV一覧");
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtGroundTvAction("機内エンターテインメント_地上_TV一覧");
                }
                break;
            case CONTENT_LIST_BOTTON_MOVIE:
                if (isFlying) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtOnboardMovieAction("機内エンターテインメント_機内_映画一覧");
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtGroundMovieAction("機内エンターテインメント_地上_映画一覧");
                }
                break;
            case CONTENT_LIST_BOTTON_AUDIO:
                if (isFlying) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtOnboardAudioAction("機内エンターテインメント_機内_オーディオ一覧");
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtGroundAudioAction("機内エンターテインメント_地上_オーディオ一覧");
                }
                break;
        }
    }
}
