/*
 * Shows domestic and international vacancy content as child fragments swapped under one tab bar. A
 * tab tap only reports the new mode to VacancyJpViewModel. The jpModeLiveData observer then
 * replaces the child fragment and highlights the matching tab, so the shown mode always comes from
 * the view model. A second observer changes the tab bar's type depending on the overseas-market
 * flag, and each view creation records the accordion state in app preferences.
 */
package jp.co.norvolin.dom.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpViewModel;

public class VacancyJpFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpViewModel> {

    /**
     * Swaps the child fragment inside R.id.container, tagging each child with its mode's
     * identifier through onGetTag.
     */
    private PresentationHelper.FragmentReplacer<JpModeEnum> mFragmentReplacer;
    private ItemTabsViewController mTabs;

    private VacancyJpViewModel mViewModel;

    public static VacancyJpFragment newInstance() {
        Bundle args = new Bundle();

        VacancyJpFragment fragment = new VacancyJpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (VacancyJpViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vacancy_jp, container, false);

        // Runs on every onCreateView, before the child container, tabs and observers are set up.
        updateAccordionData();

        mFragmentReplacer = PresentationHelper.FragmentReplacer.forJpModeContent(this.getChildFragmentManager(), R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<JpModeEnum>() {

            @Override
            public String onGetTag(@NonNull JpModeEnum jpModeEnum) {
                return jpModeEnum.identifier;
            }

            @Override
            public Fragment onReplace(@NonNull JpModeEnum jpModeEnum) {
                // Builds a new child fragment for the requested mode; a mode with no case throws
                // ImplementationException.
                switch (jpModeEnum) {
                    case DOM:
                        return VacancyJpDomFragment.newInstance();
                    case INT:
                        return VacancyJpIntFragment.newInstance();
                    default:
                        throw new ImplementationException();
                }
            }
        });

        mTabs = ItemTabsViewController.setup(v.findViewById(R.id.vacancy_jp_tabs), ItemTabsViewController.Type.VACANCY_JP, new ItemTabsViewController.Listener() {
            @Override
            public void onTabChange(@NonNull ItemTabsViewController.Tab tab) {
                // A tap that arrives while beginUiBlockingAction reports a blocking action in
                // progress is ignored and the mode is left unchanged.
                if (beginUiBlockingAction()) {
                    return;
                }

                switch (tab) {
                    case VACANCY_DOM: {
                        mViewModel.onJpModeChange(JpModeEnum.DOM);
                        break;
                    }
                    case VACANCY_INT: {
                        mViewModel.onJpModeChange(JpModeEnum.INT);
                        break;
                    }
                    default: {
                        throw new ImplementationException();
                    }
                }
            }
        });

        // The fragment swap and the tab highlight both happen here rather than in the tab
        // listener, so a mode restored by the view model after recreation is shown the same way as
        // one the user tapped. A null mode is skipped.
        mViewModel.jpModeLiveData.observe(getViewLifecycleOwner(), new Observer<JpModeEnum>() {
            @Override
            public void onChanged(JpModeEnum jpModeEnum) {
                if (jpModeEnum == null) {
                    return;
                }

                mFragmentReplacer.replaceFragment(getActivity(), jpModeEnum);
                // Any mode other than DOM selects the international tab.
                final ItemTabsViewController.Tab tab = jpModeEnum == JpModeEnum.DOM ? ItemTabsViewController.Tab.VACANCY_DOM : ItemTabsViewController.Tab.VACANCY_INT;
                mTabs.setTab(tab, true);
            }
        });

        // The tab bar type follows the market flag: VACANCY_WORLD for the overseas market,
        // VACANCY_JP otherwise.
        mViewModel.getIsOverseasMarketLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOverseasMarket) {
                if (isOverseasMarket) {
                    mTabs.setType(ItemTabsViewController.Type.VACANCY_WORLD);
                } else {
                    mTabs.setType(ItemTabsViewController.Type.VACANCY_JP);
                }
            }
        });

        return v;
    }

    @NonNull
    @Override
    public Class<VacancyJpViewModel> getOwnedViewModelClass() {
        return VacancyJpViewModel.class;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d();
        super.onSaveInstanceState(outState);
    }

    /**
     * アプリ共通設定を更新
     * - アコーディオンの開閉情報を保存
     */
    private void updateAccordionData() {

        // The "VACANCY" entry is written through an editor that apply() commits, so the write goes
        // to memory at once and to disk in the background.
        SharedPreferences.Editor editor = AppPref.edit();
        AppPref.Common.putIsOpenAccordion(editor, "VACANCY");
        editor.apply();
    }
}
