/*
 * Drives a row of up to four tab slots plus a sliding indicator that underlines the selected tab.
 * The Type given at setup, or later through setType, decides which Tabs fill the slots, in which
 * order, and which indicator style is shown. Public setters resolve a requested tab against the
 * current Type and pass it to setTabInternal, which stores mSelectedTab and optionally notifies
 * the Listener. It then calls refreshViews, which relays out the slots and starts
 * IndicatorRunnableAnimator. The animator and a layout listener both place the indicator under the
 * slot found by getFinalCenterXInAncestor.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

/**
 * 選択タブのView制御を受け持つ。
 */
public class ItemTabsViewController {

    /**
     * タブの状態が変化したことを通知する。
     */
    public interface Listener {
        /**
         * Called from setTabInternal before the views are refreshed, only on a tab click or a
         * setType call, never from the public setTab or setPosition methods.
         */
        void onTabChange(Tab tab);
    }

    /**
     * タブとタイトルテキストの読み替え。
     */
    public enum Tab {
        //国内空席状況
        VACANCY_DOM(R.string.vacancy_dom),
        // 国際空席状況
        VACANCY_INT(R.string.vacancy_int),
        // 全路線、航空券タブ、往復
        VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP(R.string.vacancy_dom_allfare_tab_roundTrip),
        // 全路線、航空券タブ、片道
        VACANCY_DOM_ALLFARE_TAB_ONEWAY(R.string.vacancy_dom_allfare_tab_oneWay),
        // 出発
        FLIGHT_STATUS_INT_DEP(R.string.vacancy_Int_Dep_tab),
        // 到着
        FLIGHT_STATUS_INT_ARR(R.string.vacancy_Int_Arr_tab),
        //お知らせ
        NOTIFICATION_NAVIGATION(R.string.home_navigation_notice),
        // 重要なお知らせ
        IMPORTANT_NOTICE(R.string.home_important_notice),
        //キャンペーン
        PROMOTION(R.string.home_promotion_notice);


        /**
         * String resource used as the slot's label, passed to ItemTabViewController when the slot
         * is first shown and on later reuse.
         */
        final int textResId;

        Tab(int textResId) {
            this.textResId = textResId;
        }

    }


    /**
     * Each Type fixes the tabs shown and their left-to-right order; slot i shows tabs[i], and
     * refreshViews sets the border layout's weight sum to match this count for the bordered types.
     */
    public enum Type {
        // 国際空席状況 - 国際便予約
        RESERVATION_JP(new Tab[]{Tab.VACANCY_DOM, Tab.VACANCY_INT}),
        // 国際空席状況 - 国際便空席状況
        VACANCY_JP(new Tab[]{Tab.VACANCY_DOM, Tab.VACANCY_INT}),
        // 国際便発着情報
        FLIGHTSTATUS_JP(new Tab[]{Tab.VACANCY_DOM, Tab.VACANCY_INT}),
        // 国際便発着情報 国際便発着情報-出発/到着
        FLIGHTSTATUS_ARR_DEP(new Tab[]{Tab.FLIGHT_STATUS_INT_DEP, Tab.FLIGHT_STATUS_INT_ARR}),
        // 全路線空席状況-航空券選択　搭乗日付選択画面
        FOR_BOARDING_DATES(new Tab[]{Tab.VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP, Tab.VACANCY_DOM_ALLFARE_TAB_ONEWAY}),
        // 国際空席状況 - 全世界タブ 空港選択時　国際便予約
        RESERVATION_WORLD(new Tab[]{Tab.VACANCY_INT}),
        // 国際空席状況 - 全世界タブ	空港選択時　空席状況
        VACANCY_WORLD(new Tab[]{Tab.VACANCY_INT}),
        // 国際空席状況 - 全世界タブ	空港選択時　発着情報
        FLIGHTSTATUS_WORLD(new Tab[]{Tab.VACANCY_INT}),
        //お知らせ
        INFORMATION(new Tab[]{Tab.NOTIFICATION_NAVIGATION, Tab.IMPORTANT_NOTICE, Tab.PROMOTION });

        // タブの並び順と選択範囲。
        final Tab[] tabs;

        Type(Tab[] tabs) {
            this.tabs = tabs;
        }
    }


    private final ViewGroup mView;
    /**
     * Always exactly four slots, backed by the tab0 to tab3 stubs; slots beyond the Type's tab
     * count are hidden.
     */
    private final TabView[] mTabViews;
    private final Listener mListener;
    private Type mType;
    private View mIndicator;
    private IndicatorRunnableAnimator mIndicatorRunnableAnimator;
    /**
     * Can hold a Tab outside the current Type after postTab; getSelectedTab filters it, while
     * findPage callers fall back to the first tab.
     */
    private Tab mSelectedTab;


    /**
     * While false, setTabInternal refreshes the views even when the tab is unchanged or null, so
     * the first call and the first call after setType always redraw.
     */
    private boolean isInitialized;



    /**
     * A ViewStub is inflated with the tabs layout and keeps its own id, so later lookups by that
     * id find the inflated view; any other view is used as is.
     */
    public static ItemTabsViewController setup(View root, Type type, Listener listener) {
        final View view;
        if (root instanceof ViewStub) {
            ViewStub vs = ((ViewStub) root);
            vs.setLayoutResource(R.layout.include_item_tabs);
            vs.setInflatedId(vs.getId());
            view = vs.inflate();
        } else {
            view = root;
        }

        return new ItemTabsViewController(view, type, listener);
    }

    /**
     * Switching Type keeps the current tab only if the new Type contains it; otherwise the ignore
     * flag makes setTabInternal pick the new first tab, and the listener is notified.
     */
    public void setType(Type type) {
        if (mType == type) {
           return;
        }

        mType = type;
        isInitialized = false;
        setTabInternal(getSelectedTab(), true, true);
    }


    /**
     * タブ表示のためのアニメーション実装。インジケーターの位置変化を取り扱う。 ViewHelper#RunnableAnimator を継承する。
     */
    class IndicatorRunnableAnimator extends ViewHelper.RunnableAnimator {

        private float mStartedIndicatorCenterXAncestor;
        private boolean mShouldInit;

        public IndicatorRunnableAnimator(View targetView) {
            super(targetView);
        }

        /**
         * The start position is captured on the first frame, not here, so it reflects where the
         * indicator is when the animation actually begins running.
         */
        @Override
        public void start(long delay) {
            super.start(delay);

            mShouldInit = true;
        }

        @Override
        protected void onAnimationFrame(float rate) {
            if (mShouldInit) {
                mStartedIndicatorCenterXAncestor = ViewHelper.getViewCenterXInAncestor(mView, mIndicator);
                mShouldInit = false;
            }

            // The destination is recomputed every frame, so the indicator still lands under the
            // right slot if the layout shifts during the animation.
            final float finalDestinationCenterXInAncestor = getFinalCenterXInAncestor();
            final float curve = ViewHelper.STANDARD_CURVE_INTERPOLATOR.getInterpolation(rate);
            final float position = ViewHelper.calcFromTo(mStartedIndicatorCenterXAncestor, finalDestinationCenterXInAncestor, curve);

            ViewHelper.setViewCenterXInAncestor(mView, mIndicator, position);
        }
    }

    /**
     * Finds the selected slot, or slot 0 when nothing valid is selected, and returns its centre X
     * relative to mView.
     */
    private float getFinalCenterXInAncestor() {
        final int page = findPage(mSelectedTab, mType.tabs.length==0 ? null : mType.tabs[0]);
        return ViewHelper.getViewCenterXInAncestor(mView, mTabViews[page].viewController.getView());
    }


    private ItemTabsViewController(View view, Type type, Listener listener) {
        mView = (ViewGroup) view;
        mType = type;

        final View.OnClickListener onTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each visible slot carries its Tab as a tag, set in TabView.visible; an untagged
                // view is ignored.
                final Tab tab = (Tab) v.getTag();
                if (tab == null) {
                    return;
                }

                // fire is true so a user click notifies the listener; ignore is false so an
                // unknown tab changes nothing.
                setTabInternal(tab, true, false);
            }
        };

        mTabViews = new TabView[] {
                new TabView(((ViewStub) view.findViewById(R.id.tab0)), onTabClickListener),
                new TabView(((ViewStub) view.findViewById(R.id.tab1)), onTabClickListener),
                new TabView(((ViewStub) view.findViewById(R.id.tab2)), onTabClickListener),
                new TabView(((ViewStub) view.findViewById(R.id.tab3)), onTabClickListener)
        };
        View mIndicatorId = mView.findViewById(R.id.indicator);
        View mTabBorderId = mView.findViewById(R.id.tab_border);
        LinearLayout mBorderIndicatorId = (LinearLayout) mView.findViewById(R.id.border_indicator_layout);

        // Picks the indicator per Type with the same mapping refreshViews uses; these three Types
        // also drop the container's elevation.
        switch (type){
            case RESERVATION_JP:
              //国際便予約
                mIndicator = mView.findViewById(R.id.border_indicator);
                break;
            case RESERVATION_WORLD:
              //空港選択 国際便予約
            case VACANCY_WORLD:
              //国際便空席状況 空港選択
            case FLIGHTSTATUS_WORLD:
              //国際便発着情報 空港選択
                mIndicator = mView.findViewById(R.id.border_indicator);
                break;
            case VACANCY_JP:
                //国際便空席状況
            case FLIGHTSTATUS_JP:
              //国際便発着情報
            case INFORMATION:
                //お知らせ
                mIndicator = mView.findViewById(R.id.border_indicator);
                mView.setElevation(0);
                break;
            // FLIGHTSTATUS_ARR_DEP and FOR_BOARDING_DATES reach here and use the plain indicator.
            default:
                mIndicator = mIndicatorId;
                break;
        }

        mIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Skips a layout whose previous left and right sum to zero, such as the
                // indicator's first layout from zero bounds, where no correction is needed.
                if ((oldLeft + oldRight) == 0) return;

                // Snaps the indicator under the selected slot without animation after its bounds
                // change.
                ViewHelper.setViewCenterXInAncestor(mView, mIndicator, getFinalCenterXInAncestor());
            }
        });

        // Animates against mView, while each frame moves mIndicator inside it.
        mIndicatorRunnableAnimator = new IndicatorRunnableAnimator(mView);

        mListener = listener;
        mSelectedTab = null;
    }

    /**
     * タブの切替
     * @param page 選択タブの位置
     * @param fire 該当タブが存在しない場合に先頭のタブを選択する場合はtrue
     */
    public void setPosition(int page, boolean fire) {
        // Out-of-range pages give a tab that findPage cannot locate; the fire argument is
        // forwarded as ignore, so true falls back to the first tab and false leaves the selection
        // alone.
        setTabInternal(Util.getQuietly(mType.tabs, page), false, fire);
    }

    /**
     * タブ切替実装
     * @param targetTabName 文字列でのタブ指定
     * @param fire 該当タブが存在しない場合に先頭のタブを選択する場合はtrue
     */
    public void setTab(String targetTabName, boolean fire) {
        // With fire true the name lookup already falls back to the first tab, so an unknown name
        // still selects tabs[0]; with false it yields null and setTabInternal returns early once
        // initialized.
        final Tab targetTab = findTabByTabName(targetTabName, fire);
        setTabInternal(targetTab, false, fire);
    }


    /**
     * Only records the tab by enum name, searching every Tab regardless of Type, without
     * refreshing views or notifying; null or an unknown name clears the selection.
     */
    public void postTab(String tabName){
        if (tabName != null) {
            for (Tab tab : Tab.values()) {
                if (tab.name().equals(tabName)) {
                    mSelectedTab = tab;
                    return;
                }
            }
        }
        mSelectedTab = null;
    }

    /**
     * タブ切替実装
     * @param targetTab タブ指定
     * @param fire 該当タブが存在しない場合に先頭のタブを選択する場合はtrue
     */
    public void setTab(Tab targetTab, boolean fire) {
        setTabInternal(targetTab, false, fire);
    }

    /**
     * Shows or hides the extra image on the slot holding targetTab; a tab outside the current Type
     * is only logged.
     */
    public void setTabImage(Tab targetTab,boolean isVisibility) {
        setTabImageInternal(targetTab, isVisibility);
    }

    public Tab getSelectedTab() {
        return findTabInternal(mType.tabs, mSelectedTab);
    }

    public String getSelectedTabName() {
        final Tab selectedTab = getSelectedTab();
        return selectedTab == null ? null : selectedTab.name();
    }

    /**
     * Returns -1 when nothing is selected or the selection is not in the current Type, with no
     * fallback to slot 0.
     */
    public int getPosition() {
        return findPage(mSelectedTab, null);
    }

    /**
     * タブ名からタブを検索する。
     * @param targetTab タブ名指定
     * @param fallback true の場合、該当タブが存在しない場合は先頭の要素を返す。
     * @return タブ、もしくはnull を返す。
     */
    public Tab findTabByTabName(String targetTab, boolean fallback) {
        Tab[] tabs = mType.tabs;

        for (Tab tab : tabs) {
            if (Objects.equals(tab.name(), targetTab)) {
                return tab;
            }
        }

        // For example, with INFORMATION and an unknown name, fallback true returns
        // NOTIFICATION_NAVIGATION and false returns null.
        if (fallback && tabs.length != 0) return tabs[0];

        return null;
    }

    /**
     * Returns targetTab only when it is one of tabs, otherwise null.
     */
    private static Tab findTabInternal(Tab[] tabs, Tab targetTab) {
        if (targetTab == null) return null;

        if (tabs.length == 0) {
            return null;
        }

        for (Tab tab : tabs) {
            if (tab == targetTab) return tab;
        }

        return null;
    }

    /**
     * fire means notify the listener; ignore means fall back to the first tab when targetTab is
     * not in the current Type instead of returning.
     */
    private void setTabInternal(Tab targetTab, boolean fire, boolean ignore) {
        Tab[] tabs = mType.tabs;
        final int page = findPage(targetTab, null);

        if (page < 0) {
            if (!ignore) {
                return;
            }

            targetTab = tabs.length == 0 ? null : tabs[0];

        } else {
            // Re-reads the tab from the array; it is the same constant findPage matched.
            targetTab = tabs[page];
        }

        // && binds tighter than ||, so this reads as a real change to a non-null tab, or not yet
        // initialized.
        if (targetTab != null && targetTab != mSelectedTab || !isInitialized) {
            mSelectedTab = targetTab;
            if (fire) {
                mListener.onTabChange(targetTab);
            }

            if (!isInitialized) {
                isInitialized = true;
            }

            refreshViews();
        }
    }

    /**
     * Returns targetTab's index, else fallbackTab's index, else -1; for example, with
     * [FLIGHT_STATUS_INT_DEP, FLIGHT_STATUS_INT_ARR], target null and fallback DEP give 0. A null
     * argument never matches an array entry.
     */
    private int findPage(Tab targetTab, Tab fallbackTab) {
        Tab[] tabs = mType.tabs;
        int targetIndex = -1;
        for (int i = 0; i < tabs.length; i++) {
            final Tab tab = tabs[i];

            if (tab == targetTab) {
                return i;
            }

            if (tab == fallbackTab) {
                targetIndex = i;
            }
        }

        return targetIndex;
    }

    /**
     * Resolves the slot by position in the current Type, so the image targets whichever slot
     * currently holds that tab.
     */
    private void setTabImageInternal(Tab targetTab,boolean isVisibility) {
        final int page = findPage(targetTab, null);

        if (page < 0) {
            Logger.d("タブ赤ポチ付与処理。一致するタブが存在しない。");
        } else {
            mTabViews[page].imageSetOrGone(isVisibility);
        }
    }


    private void refreshViews() {
        Logger.d("refreshViews");

        // All three views are made visible first, so each case only hides what its Type does not
        // use.
        View mIndicatorId = mView.findViewById(R.id.indicator);
        View mTabBorderId = mView.findViewById(R.id.tab_border);
        LinearLayout mBorderIndicatorId = (LinearLayout) mView.findViewById(R.id.border_indicator_layout);
        mIndicatorId.setVisibility(View.VISIBLE);
        mTabBorderId.setVisibility(View.VISIBLE);
        mBorderIndicatorId.setVisibility(View.VISIBLE);

        switch (mType){
            case RESERVATION_JP:
                //国際便予約
                mIndicatorId.setVisibility(View.GONE);

                // Weight sum equals the Type's tab count, for example 2 here, so the border
                // indicator spans one slot's width.
                mBorderIndicatorId.setWeightSum(2);
                mIndicator = mView.findViewById(R.id.border_indicator);
                break;
            case RESERVATION_WORLD:
                //空港選択 国際便予約
            case VACANCY_WORLD:
                //国際便空席状況 空港選択
            case FLIGHTSTATUS_WORLD:
                //国際便発着情報 空港選択
                mIndicatorId.setVisibility(View.GONE);
                mBorderIndicatorId.setWeightSum(1);
                mIndicator = mView.findViewById(R.id.border_indicator);
                break;
            case VACANCY_JP:
                //国際便空席状況
            case FLIGHTSTATUS_JP:
                //国際便発着情報
                mIndicatorId.setVisibility(View.GONE);
                mBorderIndicatorId.setWeightSum(2);
                mIndicator = mView.findViewById(R.id.border_indicator);
                mView.setElevation(0);
                break;
            case INFORMATION:
                //お知らせ
                mIndicatorId.setVisibility(View.GONE);
                mBorderIndicatorId.setWeightSum(3);
                mIndicator = mView.findViewById(R.id.border_indicator);
                mView.setElevation(0);
                break;
            // The plain-indicator Types hide the border line and bordered indicator and use the
            // standalone indicator view.
            default:
                mTabBorderId.setVisibility(View.GONE);
                mBorderIndicatorId.setVisibility(View.GONE);
                mIndicator = mIndicatorId;
                mView.setElevation(0);
                break;
        }

        // Falls back to slot 0 when mSelectedTab is null or outside this Type, matching
        // getFinalCenterXInAncestor.
        final int page = findPage(mSelectedTab, mType.tabs.length==0 ? null : mType.tabs[0]);
        for (int i = 0; i < mTabViews.length; i++) {
            // Every slot is passed either its tab or whatever Util.getQuietly returns for an index
            // past the end; setOrGone hides a slot given null.
            mTabViews[i].setOrGone(Util.getQuietly(mType.tabs, i), i == page);
        }

        // A 250 delay once the view has been laid out, none before, so the first placement happens
        // at once.
        mIndicatorRunnableAnimator.start(mView.isLaidOut() ? 250 : 0);
    }

    /**
     * 各タブ用View
     */
    private static class TabView {
        /**
         * Null until the slot is first shown; until then the stub stays uninflated.
         */
        private ItemTabViewController viewController;
        private ViewStub viewStub;
        private View.OnClickListener onTabClickListener;
        /**
         * Image visibility requested before inflation, applied once in visible and then cleared;
         * null means no pending request.
         */
        private Boolean pendingImageVisibility;

        private TabView(ViewStub viewStub, View.OnClickListener onTabClickListener) {
            this.viewStub = viewStub;
            this.onTabClickListener = onTabClickListener;
        }

        public void setOrGone(Tab item, boolean selected) {
            if (item == null) {
                gone();
            } else {
                visible(item, selected);
            }
        }

        public void imageSetOrGone(boolean isVisibility) {
            if (viewController == null) {
                pendingImageVisibility = isVisibility;
                return;
            }
            viewController.setImageVisibility(isVisibility?View.VISIBLE:View.GONE);
        }

        /**
         * A never-inflated slot has nothing to hide, so it stays an uninflated stub.
         */
        private void gone() {
            if (viewController == null) return;

            viewController.setVisibility(View.GONE);
        }

        private void visible(Tab item, boolean selected) {
            int textResId = item.textResId;

            boolean setup = false;
            if (viewController == null) {
                viewController = ItemTabViewController.setup(viewStub, textResId , onTabClickListener);
                // The stub and listener are only needed for the one-time setup, so the references
                // are dropped once inflated.
                viewStub = null;
                onTabClickListener = null;
                setup = true;
                if (pendingImageVisibility != null) {
                    viewController.setImageVisibility(pendingImageVisibility ? View.VISIBLE : View.GONE);
                    pendingImageVisibility = null;
                }
            }

            // Setup already applied the label, so setText runs only when an existing slot is
            // reused, possibly for a different tab.
            if (!setup) {
                viewController.setText(textResId);
            }
            // The tag is refreshed on every call because a slot can show a different Tab after
            // setType, and the click handler reads it back.
            viewController.getListenerView().setTag(item);
            viewController.setSelected(selected);
            viewController.setVisibility(View.VISIBLE);
        }
    }
}
