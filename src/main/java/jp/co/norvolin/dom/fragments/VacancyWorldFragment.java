/*
 * Container screen that inflates fragment_vacancy_world. Unlike the fragments above, it obtains
 * its view model through PresentationHelper.ViewModelManager.getRelatedViewModel rather than by
 * casting getViewModel().
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewmodels.VacancyWorldViewModel;

/**
 * 空席照会・予約画面です。
 *
 */
public class VacancyWorldFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyWorldViewModel> {

    private VacancyWorldViewModel mViewModel;

    /**
     * 本 Fragment のインスタンスを返します。
     */
    public static VacancyWorldFragment newInstance() {
        return new VacancyWorldFragment();
    }

    /**
     * A public no-argument constructor is required for Android to recreate the fragment after
     * process death or a configuration change.
     */
    public VacancyWorldFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is already typed as VacancyWorldViewModel, so no cast is needed here.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, VacancyWorldViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_world, container, false);
    }

    @Override
    public Class<VacancyWorldViewModel> getOwnedViewModelClass() {
        return VacancyWorldViewModel.class;
    }
}
