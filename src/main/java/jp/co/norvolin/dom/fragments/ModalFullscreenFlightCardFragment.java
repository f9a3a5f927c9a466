/*
 * Full-screen flight card modal that shows a flight list through UpdateFlightCardViewController
 * and swaps in a ModalFullScreenFlightCardWebFragment when a web page is needed. Its view model
 * comes from the base class, cast to the class named by getOwnedViewModelClass. The view model
 * feeds list data and web-open actions through LiveData observed with the view lifecycle. A web
 * page can be opened from the domestic reservation button or from openWebViewActionLiveData.
 * Either way, the network is checked first, then fragment_flight_card is hidden,
 * fragment_container is shown, and its content is replaced through the child manager with a
 * back-stack entry.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.BrightnessUtil;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewcontrollers.UpdateFlightCardViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenFlightCardViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerModalFullScreenFlightCardViewObject;

/**
 * フライトカード画面のコンテナフラグメント<br>
 * 一覧表示(UpdateFlightCardViewController)とWebView用フラグメント(ModalFullScreenFlightCardWebFragment)を切り替えて表示する
 */
public class ModalFullscreenFlightCardFragment extends BaseModalForceFullscreenFragment<Void> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenFlightCardViewModel> {

    /**
     * Obtained in onCreate, so it already exists when any view callback below runs.
     */
    private ModalFullscreenFlightCardViewModel mViewModel;
    private UpdateFlightCardViewController mUpdateFlightCardViewController;
    /**
     * Root view kept so the listener callbacks can find the card and container views later.
     */
    private View mView;
    private NestedScrollView scrollView;

    public static ModalFullscreenFlightCardFragment newInstance() {
        Bundle args = new Bundle();
        ModalFullscreenFlightCardFragment fragment = new ModalFullscreenFlightCardFragment();
        // Empty arguments; the screen's data comes from the view model.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to the class that getOwnedViewModelClass declares.
        mViewModel = (ModalFullscreenFlightCardViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_fullscreen_flightcard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mView = view;

        scrollView = view.findViewById(R.id.scrollView);
        // スクロール時にスクロールY座標を設定し直す
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Writes the reported scroll position straight back to the view.
                scrollView.setScrollY(scrollY);
            }
        });

        // The callback is empty. Observing still keeps liveData active for the view lifecycle,
        // while the button actions read its value directly.
        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ModalFullscreenFlightCardViewModel.ViewModelData>() {
            @Override
            public void onChanged(ModalFullscreenFlightCardViewModel.ViewModelData viewModelData) {
            }
        });

        mUpdateFlightCardViewController = UpdateFlightCardViewController.setup(view, new UpdateFlightCardViewController.Listener() {
            @Override
            public void onCloseButtonClick() {
                // Closes the whole modal, list and web content alike.
                dismiss();
            }

            @Override
            public void onBrightButtonClick(boolean isBright) {
                Logger.d();

                // Toggles the state: isBright true gives false and the reverse. The controller and
                // the window receive the same value.
                boolean brightMax = !isBright;
                mUpdateFlightCardViewController.setBrightMax(brightMax);
                FragmentActivity activity = getActivity();
                // Without an activity, only the controller's state changes.
                if (activity != null) {
                    BrightnessUtil.setBrightMax(brightMax, activity);
                }
            }

            @Override
            public void onReservationIntButtonClick() {
                Logger.d();
                FirebaseAnalyticsManager.getInstance(getActivity()).flightListIntAction("flight_list_int", null, null, "スプラッシュ");
                // Language code derived through AppLocales from the resources' locale, then handed
                // to the view model for the international reservation.
                String langCodeForWeb = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                mViewModel.onIntReservationClick(langCodeForWeb);
            }

            @Override
            public void onReservationDomButtonClick() {
                Logger.d();

                // Connectivity is checked first; when offline, a message dialog is shown and
                // nothing opens.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                    return;
                }

                final ModalFullscreenFlightCardViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                // With no view model data yet, the tap is ignored.
                if (viewModelData == null) {
                    return;
                }

                FirebaseAnalyticsManager.getInstance(getActivity()).flightListDomAction("flight_list_dom", null, null, "スプラッシュ");

                final WebParam webParam;
                // Both branches call the same factory. The member is passed when present and null
                // otherwise, with the Japanese-language flag taken from the context.
                if (viewModelData.member != null) {
                    webParam = WebParams.createJpDomRmReservationWebParam(viewModelData.member, AppLocales.isSelectedLangJp(requireContext()));
                } else {
                    webParam = WebParams.createJpDomRmReservationWebParam(null, AppLocales.isSelectedLangJp(requireContext()));
                }

                View fragment_flight_card = mView.findViewById(R.id.fragment_flight_card);
                View fragment_container = mView.findViewById(R.id.fragment_container);

                // Hides the card and shows the container so the web fragment takes the list's
                // place on screen.
                fragment_flight_card.setVisibility(View.GONE);
                fragment_container.setVisibility(View.VISIBLE);

                final FragmentManager childFm = getChildFragmentManager();
                ModalFullScreenFlightCardWebFragment webFragment = ModalFullScreenFlightCardWebFragment.newInstance(
                        ModalFullScreenFlightCardWebFragment.createArgs(webParam));
                // Replacing swaps out any web fragment already in the container; the back-stack
                // entry belongs to the child manager.
                childFm.beginTransaction()
                        .replace(R.id.fragment_container, webFragment, ModalFullScreenFlightCardWebFragment.class.getName())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // 一覧にセットするデータ更新・取得
        mViewModel.getRecyclerModalFullScreenFlightCardLiveData().observe(getViewLifecycleOwner(), new Observer<RecyclerModalFullScreenFlightCardViewObject>() {
            @Override
            public void onChanged(RecyclerModalFullScreenFlightCardViewObject recyclerModalFullScreenFlightCardViewObject) {
                // Each new list object is handed to the controller as it arrives.
                mUpdateFlightCardViewController.set(recyclerModalFullScreenFlightCardViewObject);
            }
        });

        // WebView表示アクション
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ModalFullscreenFlightCardViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, ModalFullscreenFlightCardViewModel.ViewModelData> action) {
                // A null action is ignored.
                if (action == null) {
                    return;
                }

                // ネットワーク未接続時はエラーダイアログを表示
                if (!AppHelper.isNetworkConnected()) {
                    // When offline, the error dialog is shown and the list stays visible.
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                    return;
                }

                View fragment_flight_card = mView.findViewById(R.id.fragment_flight_card);
                View fragment_container = mView.findViewById(R.id.fragment_container);
                fragment_flight_card.setVisibility(View.GONE);
                fragment_container.setVisibility(View.VISIBLE);

                final FragmentManager childFm = getChildFragmentManager();
                // Uses the WebParam-only createArgs, so no PNR reference reaches the web fragment.
                ModalFullScreenFlightCardWebFragment webFragment = ModalFullScreenFlightCardWebFragment.newInstance(ModalFullScreenFlightCardWebFragment.createArgs(action.value));
                childFm.beginTransaction()
                        .replace(R.id.fragment_container, webFragment, ModalFullScreenFlightCardWebFragment.class.getName())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public Class<ModalFullscreenFlightCardViewModel> getOwnedViewModelClass() {
        // Declares the view model class that onCreate casts to.
        return ModalFullscreenFlightCardViewModel.class;
    }

    @Override
    protected Class<Void> getListenerClass() {
        // No listener type for this modal, so null is returned.
        return null;
    }

}
