/*
 * Runs a three-page onboarding ViewPager. A page-scroll listener fades three bullet indicators and
 * cross-fades the next and done buttons by the fractional scroll position, so done becomes visible
 * while moving toward the last page. Next advances one page; skip and done both set
 * mShouldViewPagerResetOnResume and tell OnBoardingViewModel that onboarding is finished. The view
 * model answers through goNextScreenLiveData, whose observer changes screen only when the fragment
 * state is stable and calls onNextScreenDone in both cases. The flag survives recreation through
 * the saved-state bundle.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewmodels.OnBoardingViewModel;

/**
 * <pre>
 * 名称 :{@link OnBoardingFragment}.java
 *
 * 説明 :
 *      オンボーディング画面です。
 *        * 機能：
 *             * 初期表示：
 *                 最初のチュートリアル画像が表示される。
 *      　         ＊スクロールすると継続ボタンが終了ボタンに変わる。
 *             * 継続ボタン押下：
 *                 ＊次のチュートリアル画像が表示される。
 *             * 終了ボタン押下：
 *                 ＊オンボーディング完了を通知し、画面遷移する。
 *             * スキップボタン押下：
 *                 ＊終了ボタンが押下されたみたいに画面遷移する。
 *          * viewPagerLayout：
 *              最初に一番左の画像が表示される。
 *        * インナークラス：
 *            * Adapter：
 *                ViewPagerのアダプターです。
 * </pre>
 */
public class OnBoardingFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<OnBoardingViewModel> {

    /**
     * Carries mShouldViewPagerResetOnResume across recreation; onSaveInstanceState writes it and
     * onCreate reads it.
     */
    private static final String KEY_SHOULD_VIEWPAGER_RESET_ONRESUME = "KEY_SHOULD_VIEWPAGER_RESET_ONRESUME";

    /**
     * Active-state bullet overlays whose alpha setBullet drives; they are assigned in
     * onViewCreated before the pager listener is attached.
     */
    private View bullet1_on;
    private View bullet2_on;
    private View bullet3_on;
    /**
     * The scroll listener fades next and done, and done starts at alpha 0.
     */
    private ListButtonViewController mListButtonViewController_skip;
    private ListButtonViewController mListButtonViewController_next;
    private ListButtonViewController mListButtonViewController_done;

    private OnBoardingViewModel mViewModel;


    /**
     * Empty Constructor。
     */
    public OnBoardingFragment() {
    }

    /**
     * @return A new instance of fragment OnBoardingFragment.
     */
    public static OnBoardingFragment newInstance() {
        return new OnBoardingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, OnBoardingViewModel.class);
        // Only a recreated fragment restores the flag; a fresh one keeps the false set by the
        // field initializer.
        if (savedInstanceState != null) {
            mShouldViewPagerResetOnResume = savedInstanceState.getBoolean(KEY_SHOULD_VIEWPAGER_RESET_ONRESUME, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bullet1_on = view.findViewById(R.id.bullet1_on);
        bullet2_on = view.findViewById(R.id.bullet2_on);
        bullet3_on = view.findViewById(R.id.bullet3_on);

        /*
         * ViewPager
         */
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new Adapter());
        // A limit of 3 covers all three pages, so each page stays built once created.
        viewPager.setOffscreenPageLimit(3);
        // The listener uses the button controllers assigned further down in this method, so they
        // must be set before the pager first lays out and scrolls.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                /*
                 *  0 =<  nearPosition <= 2
                 *  0 =<  positionOffset < 1
                 *  0 =< position <= 2
                 */
                float nearPosition = position + positionOffset;

                setBullet(position, positionOffset);

                // The values passed are 2 - nearPosition and nearPosition - 1, bounded through
                // ViewHelper.clip with 0 and 1. At nearPosition 1.5 both are 0.5, so the two
                // buttons cross-fade across the scroll from page 1 to page 2; at 2 next gets 0 and
                // done gets 1.
                mListButtonViewController_next.setAlpha(ViewHelper.clip(2 - nearPosition, 0, 1));
                mListButtonViewController_done.setAlpha(ViewHelper.clip(nearPosition - 1, 0, 1));
            }
        });

        /*
         * スキップボタン設定
         */
        mListButtonViewController_skip = ListButtonViewController.setup(view.findViewById(R.id.button_skip),
                R.string.button_skip,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        // The flag is set before onOnBoardingDone, so it is already true if the
                        // fragment is saved during the screen change that follows.
                        mShouldViewPagerResetOnResume = true;
                        mViewModel.onOnBoardingDone();
                    }
                });
        /*
         * 継続ボタン設定
         */
        mListButtonViewController_next = ListButtonViewController.setup(view.findViewById(R.id.button_next),
                R.string.button_next,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        // Moves to the following page; the resulting scroll calls onPageScrolled,
                        // which updates the bullets and button fades.
                        int currentItem = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(currentItem + 1);
                    }
                });
        /*
         * 終了ボタン設定
         */
        mListButtonViewController_done = ListButtonViewController.setup(view.findViewById(R.id.button_done),
                R.string.button_done,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        mShouldViewPagerResetOnResume = true;
                        mViewModel.onOnBoardingDone();
                    }
                });

        // Done starts invisible, the same value nearPosition - 1 gives on the first page before
        // the listener has run.
        mListButtonViewController_done.setAlpha(0);

        /*
         * 画面遷移処理
         */
        mViewModel.goNextScreenLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<MainScreenEnum, OnBoardingViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<MainScreenEnum, OnBoardingViewModel.ViewModelData> action) {
                // Null values carry no target screen and are ignored.
                if (action == null) return;
                Logger.d("次画面=" + action.value);
                // When the state is not stable the action is still marked done through
                // onNextScreenDone, but tryChangeScreen is skipped.
                if (!isStateStabled()) {
                    mViewModel.onNextScreenDone();
                    return;
                }
                tryChangeScreen(action.value);
                // Marked done after the change, so the view model knows the action has been
                // handled.
                mViewModel.onNextScreenDone();
            }
        });
    }


    //region ### ViewPagerアダプター ###
    private static class Adapter extends PagerAdapter {
        /**
         * Builds each page from template_onboarding_page and fills the image, header and
         * description for positions 0 to 2; any other position throws ImplementationException. The
         * page view is added to the container and returned as the key that isViewFromObject
         * compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Logger.d("position=" + position);

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.template_onboarding_page, container, false);

            ImageView image = view.findViewById(R.id.image);
            TextView header = view.findViewById(R.id.header);
            TextView description = view.findViewById(R.id.description);

            switch (position) {
                case 0:
                    image.setImageResource(R.drawable.tutorial01);
                    header.setText(R.string.onbording_title1);
                    description.setText(R.string.onbording_text1);
                    break;
                case 1:
                    image.setImageResource(R.drawable.tutorial02);
                    header.setText(R.string.onbording_title2);
                    description.setText(R.string.onbording_text2);
                    break;
                case 2:
                    image.setImageResource(R.drawable.tutorial03);
                    header.setText(R.string.onbording_title3);
                    description.setText(R.string.onbording_text3);
                    break;
                default:
                    throw new ImplementationException();
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.d("position=" + position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Logger.d();

            return view == object;
        }

        /**
         * Fixed at three pages, matching the three cases in instantiateItem and the three bullets.
         */
        @Override
        public int getCount() {
            return 3;
        }
    }
    //endregion

    //region ### インジゲータ等制御 ###
    private void setBullet(int position, float positionOffset) {
        /*
         *  0 =<  nearPosition <= 2
         *  0 =<  positionOffset < 1
         *  0 =< position <= 2
         */
        float nearPosition = position + positionOffset;


        //region ■バレットの透過率設定
        bullet1_on.setAlpha(nearPosition <= 1 ? 1 - nearPosition : 0);
        // The bullets cross-fade in pairs and their alphas always add up to 1: at nearPosition
        // 0.25 the values are 0.75, 0.25 and 0; at 1.5 they are 0, 0.5 and 0.5; at exactly 1 only
        // bullet2 shows.
        bullet2_on.setAlpha(nearPosition <= 1 ? nearPosition : 2 - nearPosition);
        bullet3_on.setAlpha(nearPosition >= 1 ? nearPosition - 1 : 0);
        //endregion
    }

    /**
     * Initialised to false when the fragment is constructed, so onCreate sees false unless the
     * saved state holds true.
     */
    private boolean mShouldViewPagerResetOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldViewPagerResetOnResume) {
            ViewPager viewPager = getView().findViewById(R.id.viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShouldViewPagerResetOnResume) {
            ViewPager viewPager = getView().findViewById(R.id.viewPager);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mShouldViewPagerResetOnResume) {
            ViewPager viewPager = getView().findViewById(R.id.viewPager);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save so the next onCreate can restore it.
        outState.putBoolean(KEY_SHOULD_VIEWPAGER_RESET_ONRESUME, mShouldViewPagerResetOnResume);
    }


    @Override
    public Class<OnBoardingViewModel> getOwnedViewModelClass() {
        return OnBoardingViewModel.class;
    }
    //endregion
}
