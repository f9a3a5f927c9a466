/*
 * Builds a search-by-flight-number form: an airline selector with a flight number field, a
 * departure/arrival tab with five day tabs, a search button, and two link buttons. Each input
 * change goes to the ViewModel, and the ViewModel's LiveData pushes the values back into the
 * controllers, including enabling search only for numbers longer than two characters. Search
 * results arrive as one-shot UiActions, either opening the web screen or showing a message. Each
 * action is acknowledged through an onXxxActionDone call after it is handled. The day labels are
 * computed from the current JST date on view creation and again on every resume.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.utils.AirlineInt;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.ArrDepViewController;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusJpIntAirlineSelectViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpIntByFlightNumberViewModel;

public class FlightStatusJpIntByFlightNumberFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpIntByFlightNumberViewModel> {

    /**
     * Set in onViewCreated. tabsDaysTextSet checks it for null because onResume also calls that
     * method.
     */
    private ArrDepViewController mArrDepViewController;

    //
    // ■ViewModel
    //
    private FlightStatusJpIntByFlightNumberViewModel mViewModel;

    //
    // ■Controllers
    //
    private FlightStatusJpIntAirlineSelectViewController mAirlineSelect;
    private PrimaryButtonViewController mSearch;

    //==============================================================================================
    //region ■BaseFragment override
    //==============================================================================================

    public static FlightStatusJpIntByFlightNumberFragment newInstance() {
        // No arguments bundle is attached; nothing in this fragment reads or writes arguments.
        return new FlightStatusJpIntByFlightNumberFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // ■ViewModel
        //
        mViewModel = (FlightStatusJpIntByFlightNumberViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate and find view.
        return inflater.inflate(R.layout.fragment_flightstatus_jp_int_byflightnumber, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //
        // ■FlightStatusJpIntAirlineSelectViewController setup
        //
        mAirlineSelect = FlightStatusJpIntAirlineSelectViewController.setup(view.findViewById(R.id.airline_select),
                new FlightStatusJpIntAirlineSelectViewController.Listener() {
                    @Override
                    public void onAirlineClick(AirlineInt airline) {
                        // An airline tap only calls beginUiBlockingAction; the chosen airline is
                        // not forwarded to the ViewModel from here.
                        FlightStatusJpIntByFlightNumberFragment.this.beginUiBlockingAction();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every text edit is forwarded as a string. flightNumberLiveData then
                        // feeds the value back into the field and the search button state.
                        mViewModel.onFlightNumberChange(s.toString());
                    }
                });

        //
        // ■ArrDepViewController setup
        //
        mArrDepViewController = ArrDepViewController.setup(view.findViewById(R.id.tab_dep_arr),
                ArrDepViewController.Type.NUMBER,
                new ArrDepViewController.Listener() {
                    @Override
                    public void onTabChange(InputFlightStatusJpIntByFlightNumber inputFlightStatusJpIntByFlightNumber) {
                        // The departure/arrival choice travels as the useDep Val of the input
                        // object, passed through unchanged.
                        Val<Boolean> value = inputFlightStatusJpIntByFlightNumber.useDep;
                        mViewModel.onUseDepsetSelect(value);
                    }

                    @Override
                    public void onDaysTabChange(int tabPosition) {
                        // The raw day tab index is passed as the boarding date offset, without
                        // conversion.
                        mViewModel.onBoardingDateOffsetSelect(tabPosition);
                    }

                    // Left empty: this controller is set up with Type.NUMBER, and this screen
                    // handles only the flight number input.
                    @Override
                    public void onTabChange(InputFlightStatusJpIntByRoute inputFlightStatusJpIntByRoute) {

                    }
                });

        //
        // ■PrimaryButtonViewController setup
        //
        mSearch = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search), R.string.button_search, 0,
                new View.OnClickListener() {
                    // The search request carries the language code of the app's locale, taken from
                    // the current resources at tap time.
                    @Override
                    public void onClick(View v) {
                        //
                        // ■運航状況_国際線_便名検索ボタン
                        // アクション名 ＝number_search
                        //
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .numberSearchAction("number_search", null, null, "運航状況_国際線");

                        // 便名での運航状況検索
                        mViewModel.onSearchButtonClick(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
                    }
                });

        // 運航予想Linkボタン
        ListButtonViewController.setup(view.findViewById(R.id.button_link),
                R.string.flightstatus_jp_dom_link,
                0, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //
                        // ■運航状況_国際線_運航予想ボタン
                        // アクション名 ＝forecast
                        //
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .forecastAction("forecast", null, null, "運航状況_国際線");

                        // If the ViewModel has not published data yet, the tap is ignored;
                        // otherwise the outlook URL from that data is opened.
                        FlightStatusJpIntByFlightNumberViewModel.ViewModelData uiModel = mViewModel.liveData.getValue();
                        if (uiModel == null) return;

                        String interServiceOutlookUrl = uiModel.interServiceOutlookUrl;

                        openUrl_Service_Info_Link_Int(interServiceOutlookUrl);
                    }
                });

        // コードシェア便情報Linkボタン
        ListButtonViewController.setup(view.findViewById(R.id.button_link_2),
                R.string.flightstatus_jp_dom_link_2,
                0, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //
                        // ■運航状況_国際線_コードシェア便情報ボタン
                        // アクション名 ＝forecast
                        //
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .forecastAction("forecast", null, null, "運航状況_国際線");

                        // Same guard as the outlook link, but the code-share URL is read and
                        // opened instead.
                        FlightStatusJpIntByFlightNumberViewModel.ViewModelData uiModel = mViewModel.liveData.getValue();
                        if (uiModel == null) return;

                        String interServiceCodeShareUrl = uiModel.interServiceCodeShareUrl;

                        openUrl_CodeShare_Info_Link(interServiceCodeShareUrl);
                    }
                });

        //
        // ■表示する日付のセット
        //
        tabsDaysTextSet();


        //
        // ■LiveData→UI
        //
        mViewModel.flightNumberLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String str) {
                // The field is set from the ViewModel's value, so what is shown follows ViewModel
                // state and not raw keystrokes.
                mAirlineSelect.setText_flightNum(str);

                // 便名が3文字以上の場合のみ検索ボタンを有効化
                if (str != null) {
                    // The button is enabled only for more than two characters: "12" leaves it
                    // disabled and "123" enables it. Null also disables it.
                    mSearch.setEnabled(str.length() > 2);
                } else {
                    mSearch.setEnabled(false);
                }
            }
        });

        mViewModel.useDepArrSetLiveData.observe(getViewLifecycleOwner(), new Observer<InputFlightStatusJpIntByFlightNumber>() {
            @Override
            public void onChanged(InputFlightStatusJpIntByFlightNumber value) {
                // The tab view is set from the ViewModel's current value, so the selection is
                // rebuilt whenever the view is recreated.
                mArrDepViewController.setValue(value);
            }
        });

        mViewModel.boardingDateOffsetLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The stored offset is applied back as the selected day tab index, the same number
                // that onDaysTabChange sends.
                mArrDepViewController.setSelected(integer);
            }
        });


        //
        // ■UiAction
        //
        // Web表示をリクエストする UiAction ウォッチ
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, FlightStatusJpIntByFlightNumberViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, FlightStatusJpIntByFlightNumberViewModel.ViewModelData> action) {
                // Null means no pending action, for example after it has been acknowledged, so
                // nothing is opened.
                if (action == null) return;

                // Connectivity is checked when the action is delivered. Offline, a message dialog
                // is shown instead of the web screen, and the action is marked done in both cases.
                if (AppHelper.isNetworkConnected()) {
                    // 「web」画面へ変更
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                } else {
                    // Networkに接続されていない場合は　アラートを出す
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                }

                // この UiAction をすでに実施したことをライブデータに反映させる
                mViewModel.onSearchButtonActionDone();
            }
        });

        // Message表示をリクエストする UiAction ウォッチ
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                // Null means no message is pending; otherwise the dialog is shown in the child
                // manager and acknowledged.
                if (param == null) return;

                MessageDialogFragment.show(getChildFragmentManager(), param);

                // この UiAction をすでに実施したことをライブデータに反映させる
                mViewModel.onShowMessageActionDone();
            }
        });
    }

    private void tabsDaysTextSet() {
        // Returns early if the view controllers have not been set up yet, since onResume also
        // calls this method.
        if (mArrDepViewController == null) return;

        // Five labels are built from today's JST value in fixed 86,400,000 ms steps: two days
        // back, one day back, today, tomorrow and two days ahead. If today is the 10th, the labels
        // run from the 8th to the 12th.
        long currentJstTimeMillis = LocalTime.getJstToday().utcTimeMillis;
        mArrDepViewController.setText(
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(currentJstTimeMillis - 86400000L * 2)), //2日前
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(currentJstTimeMillis - 86400000L)), //1日前
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(currentJstTimeMillis)), //今日
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(currentJstTimeMillis + 86400000L)), // 明日
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(currentJstTimeMillis + 86400000L * 2))); // 明後日
    }

    @Override
    public void onResume() {
        // The labels are recomputed on each resume, so they follow the date if it changed while
        // the screen was in the background.
        super.onResume();

        //
        // ■表示する日付のセット
        //
        tabsDaysTextSet();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Only logs through Logger.d() and defers to super; this fragment restores no state
        // itself.
        Logger.d();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs through Logger.d() and defers to super; hiding or showing the fragment changes
        // no state here.
        Logger.d();
        super.onHiddenChanged(hidden);
    }

    //
    // ■PresentationHelper interface implements method
    //

    // Fragmentのオーナーとなるviewmodelクラスを定義するメソッド
    @Override
    public Class<FlightStatusJpIntByFlightNumberViewModel> getOwnedViewModelClass() {
        // onCreate casts getViewModel() to this class, so both must name the same type.
        return FlightStatusJpIntByFlightNumberViewModel.class;
    }
    //endregion ----------------------------------------------------------------------------------------

}
