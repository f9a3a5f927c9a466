/*
 * Shows the Japan reservation screen, where a tab bar switches a child container between DOM and
 * INT content. Tab taps go to the view model as mode changes. The mode live data then drives both
 * the child fragment swap and the tab highlight, so the view model is the single source of the
 * current mode. The selected tab name is written into the fragment's arguments on pause and
 * reapplied when the view is recreated. Creating the view also records "RESERVATION" as the open
 * accordion in app preferences.
 */
package jp.co.norvolin.dom.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewController;
import jp.co.norvolin.dom.viewmodels.ReservationJpIntViewModel;

public class ReservationJpFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ReservationJpIntViewModel> {
    /**
     * Arguments key under which onPause stores the selected tab name and onViewCreated reads it
     * back.
     */
    private static final String KEY_RESERVATION_JP_TABS_VALUE = "KEY_RESERVATION_JP_TABS_VALUE";

    public static ReservationJpFragment newInstance() {
        // An empty bundle is attached here because onPause writes into getArguments() without a
        // null check.
        Bundle args = new Bundle();

        ReservationJpFragment fragment = new ReservationJpFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Class<ReservationJpIntViewModel> getOwnedViewModelClass() {
        return ReservationJpIntViewModel.class;
    }

    private PresentationHelper.FragmentReplacer<JpModeEnum> mFragmentReplacer;
    private ReservationJpIntViewModel mViewModel;
    private ItemTabsViewController mTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, ReservationJpIntViewModel.class);

        // Built once per fragment instance in onCreate, not per view, against the child fragment
        // manager's R.id.container.
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forJpModeContent(getChildFragmentManager(),
                R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<JpModeEnum>() {
                    @Override
                    public String onGetTag(JpModeEnum jpMode) {
                        return jpMode.identifier;
                    }

                    @Override
                    public Fragment onReplace(JpModeEnum jpMode) {
                        switch (jpMode) {
                            case DOM:
                                return ReservationJpDomFragment.newInstance();
                            case INT:
                                return ReservationJpIntFragment.newInstance();
                            default:
                                throw new ImplementationException();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_jp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this screen re-marks the reservation
        // accordion as open.
        updateAccordionData();

        mTabs = ItemTabsViewController.setup(view.findViewById(R.id.tabs), ItemTabsViewController.Type.RESERVATION_JP,
                new ItemTabsViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewController.Tab tab) {
                        // When beginUiBlockingAction() returns true, the tap is dropped and the
                        // mode is left unchanged.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // VACANCY_DOM maps to mode DOM and VACANCY_INT to mode INT. Any other tab
                        // throws.
                        switch (tab) {
                            case VACANCY_DOM:
                                mViewModel.onJpModeChange(JpModeEnum.DOM);
                                break;
                            case VACANCY_INT:
                                mViewModel.onJpModeChange(JpModeEnum.INT);
                                break;
                            default:
                                throw new ImplementationException();
                        }
                    }
                });

        mViewModel.jpModeLiveData.observe(getViewLifecycleOwner(), new Observer<JpModeEnum>() {
            @Override
            public void onChanged(JpModeEnum jpMode) {
                // A null mode is ignored, leaving the current child and tab as they are.
                if (jpMode == null) {
                    return;
                }

                mFragmentReplacer.replaceFragment(getActivity(), jpMode);

                // The tab is synced from the mode, so a mode change that did not start from a tap
                // still highlights the matching tab.
                mTabs.setTab(jpMode == JpModeEnum.DOM ? ItemTabsViewController.Tab.VACANCY_DOM : ItemTabsViewController.Tab.VACANCY_INT,
                        true);
            }
        });

        mViewModel.getIsOverseasMarketLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOverseasMarket) {
                // True switches the tab bar to the RESERVATION_WORLD type. Otherwise it uses
                // RESERVATION_JP.
                if (isOverseasMarket == true) {
                    mTabs.setType(ItemTabsViewController.Type.RESERVATION_WORLD);
                }
                else {
                    mTabs.setType(ItemTabsViewController.Type.RESERVATION_JP);
                }
            }
        });

        // Restores the tab saved by onPause. On first creation the key is absent, so null is
        // passed.
        Bundle args = getArguments();
        if (args != null) {
            mTabs.setTab(args.getString(KEY_RESERVATION_JP_TABS_VALUE, null), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Bundle args = getArguments();
        // Saves the current tab name into the arguments, which outlive the view, so the next
        // onViewCreated can restore it.
        args.putString(KEY_RESERVATION_JP_TABS_VALUE, mTabs.getSelectedTabName());
    }

    private void updateAccordionData() {
        // Stores "RESERVATION" as the open accordion through the preference editor. apply() writes
        // asynchronously.
        SharedPreferences.Editor editor = AppPref.edit();
        AppPref.Common.putIsOpenAccordion(editor, "RESERVATION");
        editor.apply();
    }
}
