/*
 * Multi-city page of the international booking tabs, with an open-jaw button and a multi-city
 * button. Each button reads the latest view model data and opens its URL, passing the member flag
 * and the dispatcher URL. A floating loading view follows the view model's UI loading status.
 * Message requests from the view model are shown as dialogs and then acknowledged back to it.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpIntMultiCityViewModel;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 国際線 空席照会・予約画面です。
 *
 */
public class VacancyJpIntMultiCityFragment extends BaseFragment implements
        PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpIntMultiCityViewModel> {

    /**
     * Assigned in onCreate and read by the click handlers and observers.
     */
    private VacancyJpIntMultiCityViewModel mViewModel;

    /**
     * 本 Fragment のインスタンスを返します。
     */
    public static VacancyJpIntMultiCityFragment newInstance() {
        // No arguments bundle is set.
        return new VacancyJpIntMultiCityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (VacancyJpIntMultiCityViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_jp_int_multicity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Views
         */

        // [オープンジョー]ボタンのイベントハンドリング
        PrimaryButtonViewController.setup(view.findViewById(R.id.button_openjow), R.string.button_openjow, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When beginUiBlockingAction returns true, the click is ignored and the analytics
                // event below is not logged.
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).openJawAction("openjaw", null, null, "空席照会・予約_国際線");
                // getValue() can be null before the first value is posted. The analytics event has
                // then already been logged, but no URL is opened.
                VacancyJpIntMultiCityViewModel.ViewModelData data = mViewModel.liveData.getValue();
                if (data == null) return;
                String internationalOpenJawUrl = data.interOpenJawUrl;
                String dispatcherUrl = data.dispatcherUrl;
                // The member flag goes along with both URLs to the opener.
                openUrl_Inter_OpenJaw_Link(data.member, internationalOpenJawUrl, dispatcherUrl);
            }
        });


        // [マルチシティ]ボタンのイベントハンドリング
        PrimaryButtonViewController.setup(view.findViewById(R.id.button_multicity), R.string.button_multicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).freeAction("free", null, null, "空席照会・予約_国際線");
                VacancyJpIntMultiCityViewModel.ViewModelData data = mViewModel.liveData.getValue();
                if (data == null) return;
                String internationalMultiUrl = data.interMultiCityUrl;
                String dispatcherUrl = data.dispatcherUrl;
                // Same sequence as the open-jaw handler, using the multi-city URL instead.
                openUrl_Inter_Multi_City_Link(data.member, internationalMultiUrl, dispatcherUrl);
            }
        });

        // Kept as a local variable because the loading-status observer below captures it.
        LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpIntMultiCityViewModel.ViewModelData>() {
            @Override
            public void onChanged(VacancyJpIntMultiCityViewModel.ViewModelData data) {
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                // A null param is ignored. Otherwise the dialog is shown in the child fragment
                // manager, and onShowMessageActionDone then informs the view model.
                if (param == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), param);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // BooleanUtils.isTrue treats null as false, so a missing status hides the loading
                // view.
                loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
            }
        });
    }

    @Override
    public Class<VacancyJpIntMultiCityViewModel> getOwnedViewModelClass() {
        return VacancyJpIntMultiCityViewModel.class;
    }
}
