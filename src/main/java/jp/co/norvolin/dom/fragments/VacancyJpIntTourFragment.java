/*
 * Tour page of the international booking tabs, with six controls. Each control logs its own
 * analytics event, then opens its destination: dynamic-package search, dynamic-package booking
 * history, tour search, tour booking history, tour FAQ, or the tour portal. Each handler first
 * calls beginUiBlockingAction and returns without logging or opening anything when it reports
 * true. None of the view model's live data is observed here, so the page's content comes only from
 * the layout and these fixed handlers.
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
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpIntTourViewModel;

/***
 * 国際線 ツアー.
 *
 */
public class VacancyJpIntTourFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpIntTourViewModel> {

    /**
     * Assigned in onCreate from getViewModel().
     */
    private VacancyJpIntTourViewModel mViewModel;

    /**
     * 本 Fragment のインスタンスを返します。
     */
    public static VacancyJpIntTourFragment newInstance() {
        // No arguments bundle is set.
        return new VacancyJpIntTourFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (VacancyJpIntTourViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_jp_int_tour, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
         * Views
         */
        // ダイナミックパッケージの[検索]ボタンのイベントハンドリング
        PrimaryButtonViewController.setup(view.findViewById(R.id.button_search1), R.string.button_search, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).dpBookingAction("dp_booking", null, null, "空席照会・予約_国際線");
                // The dynamic-package search opens in a web view.
                openWebView_Intltour_Do_Link();
            }
        });


        // ダイナミックパッケージの予約履歴リンクのイベントハンドリング
        ListButtonViewController.setup(view.findViewById(R.id.button_link1), R.string.vacancy_int_tour_link1, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard-log-open order holds in each handler below, so a blocked click
                // produces neither an analytics event nor navigation.
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).dpMyBookingAction("dp_my booking", null, null, "空席照会・予約_国際線");
                openWebView_Inter_Dp_History();
            }
        });


        // [ツアー]ボタンのイベントハンドリング
        PrimaryButtonViewController.setup(view.findViewById(R.id.button_search2), R.string.button_search, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).tourBookingAction("tour_booking", null, null, "空席照会・予約_国際線");
                // Both search buttons use the same button_search label but open different web
                // views: package search here, dynamic package search above.
                openWebView_Intltour_Package_Link();
            }
        });


        // ツアーの予約履歴リンクのイベントハンドリング
        ListButtonViewController.setup(view.findViewById(R.id.button_link2), R.string.vacancy_int_tour_link2, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).tourMyBookingAction("tour_my booking", null, null, "空席照会・予約_国際線");
                openWebView_Inter_Tour_History();
            }
        });


        // FAQリンクのイベントハンドリング
        ListButtonViewController.setup(view.findViewById(R.id.button_link3), R.string.vacancy_int_tour_link3, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).tourFaqAction("tour_faq", null, null, "空席照会・予約_国際線");
                // Unlike the other links here, the FAQ goes through openUrl rather than
                // openWebView.
                openUrl_Inter_FAQ_Link();
            }
        });


        // [ツアーポータルサイト]ボタンのイベントハンドリング
        SecondaryButtonViewController.setup(view.findViewById(R.id.button_search3), R.string.tour_portal_link, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).tourPortalLinkAction("tour_portal", null, null, "空席照会・予約_国際線");
                openWebView_Tour_Portal();
            }
        });

        // Sets up the floating loading view; the returned controller is not kept.
        LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);
    }

    @Override
    public Class<VacancyJpIntTourViewModel> getOwnedViewModelClass() {
        return VacancyJpIntTourViewModel.class;
    }
}
