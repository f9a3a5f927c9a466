/*
 * Shows a bottom-sheet dialog that lists companions as FlightInfoVo rows, lets the user select one
 * row, and then opens a mobile ticket built from that companion's barcode data. The rows come from
 * the static array given to newInstance. onViewCreated first fills qrCodeMap from the stored QR
 * string, then wires the header, the RecyclerView adapter, the footer's decide button and the view
 * model observers. A row click records the chosen item in static state. The decide button passes
 * that item and qrCodeMap to the view model, whose decide event comes back here to pick the
 * barcode and show ModalCompanionMobileTicketFragment. Most state is static, so newInstance must
 * run before each showing, and setLoadingViewController must run after it.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionCompanionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderCompanionViewController;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCompanionViewModel;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 同行者選択画面 DIALOG UI part.
 */
public class ModalSelectionWithCompanionFragment extends BaseModalSelectionFragment<Void> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalSelectionCompanionViewModel> {
    /**
     * Maps a traveler ID, or an infant's associated ID, to barcode data. It is filled from the
     * stored QR string in onViewCreated and extended in the decide handler when a barcode is found
     * that has no entry yet.
     */
    private final Map<String, String> qrCodeMap = new HashMap<>();

    /**
     * The infant name built on the first bind of each infant item, before its fields are replaced.
     */
    private final Map<FlightInfoVo, String> mInfantNameMap = new IdentityHashMap<>();

    private ModalSelectionCompanionViewModel mViewModel;
    /**
     * The row view that was last selected, kept so the previous row can be deselected and only one
     * row stays selected. It is static, so it outlives a single fragment instance.
     */
    private static View mOldView = null;
    /**
     * The FlightInfoVo taken from the tag of the last clicked row. It stays null until a row is
     * clicked; the footer's decide button stays disabled until then.
     */
    private static FlightInfoVo mFlightInfoVo;
    private SelectionCompanionFooterViewController mSelectionCompanionFooterViewController;
    private static FlightInfoVo[] mFlightInfoListVo;
    /**
     * Set to true while any infant row is bound. It tells each later bind to show the infant
     * description block. newInstance resets it.
     */
    private static boolean isInfantTravelerFlg = false;
    /**
     * When true, the footer is hidden and tapping outside still cancels the dialog. When false,
     * the footer shows and outside taps are ignored.
     */
    private static boolean isMemberInfOnlyFlg = false;
    /**
     * A non-null value changes the analytics screen label. It also makes onDestroyView show this
     * loader and trigger a refresh. newInstance clears it, so setLoadingViewController must be
     * called after newInstance.
     */
    private static LoadingViewController mLoadingViewController = null;

    /**
     * Create new fragment instance.
     *
     * @return new instance
     */
    public static ModalSelectionWithCompanionFragment newInstance(FlightInfoVo[] flightInfoListVo, boolean memberInfOnlyFlg) {
        // Resets every static field that a previous showing may have left behind, before the new
        // instance is created.
        mLoadingViewController = null;
        mFlightInfoVo = null;
        mFlightInfoListVo = flightInfoListVo;
        isInfantTravelerFlg = false;
        isMemberInfOnlyFlg = memberInfOnlyFlg;
        return new ModalSelectionWithCompanionFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses BottomSheetDialog so that every touch and key event passes through
        // shouldBlockUiAction before the normal dispatch.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.ModalSelectionDialog) {
            // Cancel touches while UI actions are blocked.
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (shouldBlockUiAction()) {
                    // The event is turned into ACTION_CANCEL instead of being dropped. Views then
                    // still receive an event and can end any gesture they are tracking, but no
                    // click completes.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(ev);
            }

            // Swallow key events while UI actions are blocked.
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (shouldBlockUiAction()) {
                    // Returning true consumes the key, so keys such as Back have no effect while
                    // actions are blocked.
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // Only the member-info-only mode keeps the default behavior where an outside tap cancels
        // the dialog. The selection mode requires the exit button.
        if (!isMemberInfOnlyFlg) {
            dialog.setCanceledOnTouchOutside(false);
        }
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard appears, instead of letting
        // the keyboard cover the sheet.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast works because getOwnedViewModelClass declares ModalSelectionCompanionViewModel
        // as the owned view model class.
        mViewModel = (ModalSelectionCompanionViewModel) getViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection_with_companion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final LoadingViewController loadingViewController;

        Context context = getContext();
        // The stored string holds entries separated by "/", each made of fields separated by ",".
        // Field 0 is the traveler or associated ID, and fields 1 to 3 go to getTargetBarcodeData.
        // So each entry needs at least four fields.
        String qrMap = AppPref.Traveler.getQrData();
        if (qrMap != null) {
            String[] areaList = qrMap.split("/");
            for (int i = 0; i < areaList.length; i++) {
                String[] list = areaList[i].split(",");
                // The barcode is looked up for each entry before any match is checked, so a lookup
                // also runs for entries that no listed traveler uses.
                String targetData = MainRepository.getInstance().getTargetBarcodeData(list[1], list[2], list[3]);
                if (mFlightInfoListVo != null) {
                    for (FlightInfoVo flightVo : mFlightInfoListVo) {
                        // An infant row is matched by its associated traveler's ID, and any other
                        // row by its own ID. Either way the map key is field 0. For example, the
                        // entry "A1,x,y,z" maps A1 to the lookup result when a non-infant row has
                        // ID A1.
                        if (flightVo.travelerVo.isInfantTravelerFlg()) {
                            if (flightVo.travelerVo.getAssociatedTraveler() != null && flightVo.travelerVo.getAssociatedTraveler().getAssociatedId() != null && list[0] != null) {
                                if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedId().equals(list[0])) {
                                    qrCodeMap.put(list[0], targetData);
                                }
                            }
                        } else {
                            if (flightVo.travelerVo.getId() != null && list[0] != null) {
                                if (flightVo.travelerVo.getId().equals(list[0])) {
                                    qrCodeMap.put(list[0], targetData);
                                }
                            }
                        }
                    }
                }
            }
        }

        // FLOATING loader for this sheet. Its visibility follows the view model's loading status
        // observed below.
        loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        SelectionHeaderCompanionViewController.setup(view.findViewById(R.id.header),
                R.string.companions_title, R.string.companions_text,
                new SelectionHeaderCompanionViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        // When beginUiBlockingAction returns true the click is ignored. Otherwise
                        // dismissIfStable decides whether the sheet closes.
                        if (beginUiBlockingAction()) return;
                        dismissIfStable();
                    }
                });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerAdapter<ViewHolder, FlightInfoVo> adapter = new RecyclerAdapter<ViewHolder, FlightInfoVo>() {
            @Override
            protected ViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.template_modal_selection_companion_item, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, FlightInfoVo flightVo) {
                if (flightVo != null) {
                    holder.itemView.setSelected(flightVo == mFlightInfoVo);
                    if (holder.itemView.isSelected()) {
                        mOldView = holder.itemView;
                    }
                    if (flightVo.travelerVo.isInfantTravelerFlg()) { //　乳児（同行者）
                        isInfantTravelerFlg = true;
                        // An infant row without an associated traveler keeps whatever the recycled
                        // holder showed before, and it also skips the click listener set below.
                        // A recycled holder's listener is removed, so the row selects nothing.
                        if (flightVo.travelerVo.getAssociatedTraveler() == null) {
                            holder.itemView.setOnClickListener(null);
                            return;
                        }
                        holder.infantMessageBox.setVisibility(View.VISIBLE);
                        String parentName = null;
                        String infantName = null;
                        // A parent who is a member is shown grayed out with no radio button, and
                        // the click listener below ignores that row.
                        if (flightVo.travelerVo.getAssociatedTraveler().isMemberTravelerFlg()) {
                            holder.radioButton.setVisibility(View.GONE);
                            holder.textView.setTextColor(Color.GRAY);
                        } else {
                            holder.radioButton.setVisibility(View.VISIBLE);
                            holder.textView.setTextColor(Color.BLACK);
                        }

                        // For the "ja" app language, katakana "Last First" is preferred and
                        // uppercase list names are the fallback. For other languages, only the
                        // uppercase list names are used. For example, the list names Yamada and
                        // Taro become "YAMADA TARO".
                        if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                            if ((flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaLastName() != null) && (flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaFirstName() != null)) {
                                parentName = flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaLastName() + " " + flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaFirstName();
                            } else if ((flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName() != null) && (flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName() != null)) {
                                parentName = flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName().toUpperCase() + " " + flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName().toUpperCase();
                            }
                        } else {
                            if ((flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName() != null) && (flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName() != null)) {
                                parentName = flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName().toUpperCase() + " " + flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName().toUpperCase();
                            }
                        }

                        // The infant's name is read from the traveler's own fields on the first
                        // bind and kept, because the copies below overwrite those fields with the
                        // parent's values.
                        if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                            if ((flightVo.travelerVo.getTravelerKatakanaLastName() != null) && (flightVo.travelerVo.getTravelerKatakanaFirstName() != null)) {
                                infantName = flightVo.travelerVo.getTravelerKatakanaLastName() + " " + flightVo.travelerVo.getTravelerKatakanaFirstName();
                            } else if ((flightVo.travelerVo.getTravelerListLastName() != null) && (flightVo.travelerVo.getTravelerListFirstName() != null)) {
                                infantName = flightVo.travelerVo.getTravelerListLastName().toUpperCase() + " " + flightVo.travelerVo.getTravelerListFirstName().toUpperCase();
                            }
                        } else {
                            if ((flightVo.travelerVo.getTravelerListLastName() != null) && (flightVo.travelerVo.getTravelerListFirstName() != null)) {
                                infantName = flightVo.travelerVo.getTravelerListLastName().toUpperCase() + " " + flightVo.travelerVo.getTravelerListFirstName().toUpperCase();
                            }
                        }

                        if (mInfantNameMap.containsKey(flightVo)) {
                            infantName = mInfantNameMap.get(flightVo);
                        } else {
                            mInfantNameMap.put(flightVo, infantName);
                        }
                        // Text is set only when both names were built, so a row missing either
                        // name keeps the text from its recycled holder.
                        if (parentName != null && infantName != null) {
                            // 親名
                            holder.textView.setText(parentName);
                            // 乳児名
                            String name = getResources().getString(R.string.companions_infant_text);
                            holder.infantNameTitleView.setText(name + "：");
                            holder.infantNameView.setText(infantName);
                        }
                        // Copies the parent's names and title into the infant's traveler object.
                        // This changes the list item itself, so the decide handler later titles
                        // the ticket with these values. The katakana fields are cleared when the
                        // parent has none, while the list names are kept.
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedFirstName() != null) {
                            flightVo.travelerVo.setTravelerFirstName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedFirstName());
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedLastName() != null) {
                            flightVo.travelerVo.setTravelerLastName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedLastName());
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedTitle() != null) {
                            flightVo.travelerVo.setTravelerTitle(flightVo.travelerVo.getAssociatedTraveler().getAssociatedTitle());
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaFirstName() != null) {
                            flightVo.travelerVo.setTravelerKatakanaFirstName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaFirstName());
                        } else {
                            flightVo.travelerVo.setTravelerKatakanaFirstName(null);
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaLastName() != null) {
                            flightVo.travelerVo.setTravelerKatakanaLastName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedKatakanaLastName());
                        } else {
                            flightVo.travelerVo.setTravelerKatakanaLastName(null);
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName() != null) {
                            flightVo.travelerVo.setTravelerListFirstName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedListFirstName());
                        }
                        if (flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName() != null) {
                            flightVo.travelerVo.setTravelerListLastName(flightVo.travelerVo.getAssociatedTraveler().getAssociatedListLastName());
                        }

                    } else { // 乳児以外（同行者）のレイアウトを設定する
                        // Rows whose traveler is not marked for display keep the recycled holder's
                        // radio visibility, colors and text.
                        if (flightVo.travelerVo.isDisplay()) {
                            holder.radioButton.setVisibility(View.VISIBLE);
                            holder.infantMessageBox.setVisibility(View.GONE);
                            holder.textView.setTextColor(Color.BLACK);

                            String title = null;
                            if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                                if ((flightVo.travelerVo.getTravelerKatakanaLastName() != null) && (flightVo.travelerVo.getTravelerKatakanaFirstName() != null)) {
                                    title = flightVo.travelerVo.getTravelerKatakanaLastName() + " " + flightVo.travelerVo.getTravelerKatakanaFirstName();
                                } else if ((flightVo.travelerVo.getTravelerListLastName() != null) && (flightVo.travelerVo.getTravelerListFirstName() != null)) {
                                    title = flightVo.travelerVo.getTravelerListLastName().toUpperCase() + " " + flightVo.travelerVo.getTravelerListFirstName().toUpperCase();
                                }
                            } else {
                                if ((flightVo.travelerVo.getTravelerListLastName() != null) && (flightVo.travelerVo.getTravelerListFirstName() != null)) {
                                    title = flightVo.travelerVo.getTravelerListLastName().toUpperCase() + " " + flightVo.travelerVo.getTravelerListFirstName().toUpperCase();
                                }
                            }
                            if (title != null) {
                                holder.textView.setText(title);
                            }
                        }
                    }
                    // The tag carries the bound item to the click listener. Because it is reset on
                    // every bind, a recycled view always reports its current item.
                    holder.itemView.setTag(flightVo);
                }
                // Uses the view passed to onViewCreated, not the row. The layout hidden at setup
                // is shown once any infant row has been bound.
                if (isInfantTravelerFlg) {
                    view.findViewById(R.id.infant_description_layout).setVisibility(View.VISIBLE);
                    TextView infantDescriptionTitle = view.findViewById(R.id.infant_description_title);
                    TextView infantDescriptionContents = view.findViewById(R.id.infant_description_contents);
                    String title = getResources().getString(R.string.companions_infant_title);
                    infantDescriptionTitle.setText(title);
                    String contents = getResources().getString(R.string.companions_infant_description);
                    infantDescriptionContents.setText(contents);
                }
                holder.itemView.setOnClickListener(v -> {
                    FlightInfoVo flightInfoVo = (FlightInfoVo) v.getTag();
                    // Rows whose associated traveler is a member do nothing on click, so they can
                    // never become the selection or enable the decide button.
                    if (flightInfoVo.travelerVo != null && flightInfoVo.travelerVo.getAssociatedTraveler() != null) {
                        // 乳児の親が会員の場合非アクティブ
                        if (flightInfoVo.travelerVo != null && flightInfoVo.travelerVo.getAssociatedTraveler() != null && flightInfoVo.travelerVo.getAssociatedTraveler().isMemberTravelerFlg()) {
                            return;
                        }
                    }
                    mSelectionCompanionFooterViewController.setEnabled(true);
                    // Deselects the previous row only when it is a different view, so clicking the
                    // same row twice leaves it selected.
                    if (mOldView != null && mOldView != v) {
                        mOldView.setSelected(false);
                    }
                    v.setSelected(true);
                    mFlightInfoVo = (FlightInfoVo) v.getTag();
                    mOldView = v;
                });
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The array is stored without notifyDataSetChanged. Here it is set before the first layout
        // pass, so the initial bind sees it.
        adapter.setItems(mFlightInfoListVo);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Starts hidden. onBindViewHolder shows it again when an infant row is bound, which
        // happens during layout after this line.
        view.findViewById(R.id.infant_description_layout).setVisibility(View.GONE);
        mSelectionCompanionFooterViewController = SelectionCompanionFooterViewController.setup(
                view.findViewById(R.id.footer), new SelectionCompanionFooterViewController.Listener() {
                    @Override
                    public void onDecideButtonClick() {
                        if (beginUiBlockingAction()) return;
                        //LOG
                        FirebaseAnalyticsManager.getInstance(getActivity()).companionMobileTicketDisplayAction("companion_mobile_ticket_display", null, null, mLoadingViewController != null ? "ホーム_ログイン後" : "タイムライン_国内線_出発");
                        // Passes the current selection and the whole qrCodeMap. The result comes
                        // back through decideButtonActionLiveData below.
                        mViewModel.onDecideButtonClick(getChildFragmentManager(), mFlightInfoVo, qrCodeMap);
                    }
                });

        if (isMemberInfOnlyFlg) {
            mSelectionCompanionFooterViewController.setVisibility(View.GONE);
        } else {
            mSelectionCompanionFooterViewController.setVisibility(View.VISIBLE);
            // Disabled until a row click enables it, so the decide action always has a selection.
            mSelectionCompanionFooterViewController.setEnabled(false);
        }

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ModalSelectionCompanionViewModel.ViewModelData>() {
            @Override
            public void onChanged(ModalSelectionCompanionViewModel.ViewModelData welcomeViewModelData) {
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // BooleanUtils.isTrue treats null as false, so a null status hides the loader.
                loadingViewController.setVisible(BooleanUtils.isTrue(value));
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                // A null message is ignored. After showing a message, onShowMessageActionDone
                // reports back so that this message is not shown again.
                if (param == null) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).companionMobileTicketDisplayErrorAction("companion_mobile_ticket_display_error", null, null, mLoadingViewController != null ? "ホーム_ログイン後" : "タイムライン_国内線_出発");
                MessageDialogFragment.show(getChildFragmentManager(), param);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.decideButtonActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isInfantFlg) {
                String barcodeData = null;
                // When the view model signals an infant, the barcode comes from the repository's
                // current data. Otherwise it is looked up in qrCodeMap, by associated ID for an
                // infant row and by traveler ID for any other row.
                if (isInfantFlg) {
                    barcodeData = MainRepository.getInstance().getBarcodeData();
                } else {
                    // Scans every key. Because keys are unique, at most one matches the selected
                    // traveler's ID.
                    for (String key : qrCodeMap.keySet()) {
                        if (mFlightInfoVo.travelerVo.isInfantTravelerFlg()) {
                            if (mFlightInfoVo.travelerVo.getAssociatedTraveler() != null && mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId() != null && key != null) {
                                if (mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId().equals(key)) {
                                    barcodeData = qrCodeMap.get(key);
                                }
                            }
                        } else {
                            if (mFlightInfoVo.travelerVo.getId() != null && key != null) {
                                if (mFlightInfoVo.travelerVo.getId().equals(key)) {
                                    barcodeData = qrCodeMap.get(key);
                                }
                            }
                        }
                    }
                }
                String titleStr = null;
                // The ticket opens only when the selection has both list names and a non-empty
                // barcode. Otherwise nothing is shown.
                if (mFlightInfoVo != null && mFlightInfoVo.travelerVo.getTravelerListLastName() != null && mFlightInfoVo.travelerVo.getTravelerListFirstName() != null) {
                    if (!StringUtils.isEmpty(barcodeData)) {
                        if (mFlightInfoVo.travelerVo.isInfantTravelerFlg()) {
                            if (mFlightInfoVo.travelerVo.getAssociatedTraveler() != null && mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId() != null) {
                                // Caches the barcode in qrCodeMap under the same ID rule only when
                                // that key has no non-empty value yet, so existing entries are
                                // never replaced.
                                String tmpBarcode = qrCodeMap.get(mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId()) != null ? qrCodeMap.get(mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId()) : null;
                                if (StringUtils.isEmpty(tmpBarcode)) {
                                    qrCodeMap.put(mFlightInfoVo.travelerVo.getAssociatedTraveler().getAssociatedId(), barcodeData);
                                }
                            }
                        } else {
                            if (mFlightInfoVo.travelerVo.getId() != null) {
                                String tmpBarcode = qrCodeMap.get(mFlightInfoVo.travelerVo.getId()) != null ? qrCodeMap.get(mFlightInfoVo.travelerVo.getId()) : null;
                                if (StringUtils.isEmpty(tmpBarcode)) {
                                    qrCodeMap.put(mFlightInfoVo.travelerVo.getId(), barcodeData);
                                }
                            }
                        }

                        // The title follows the same language rule as the rows, formatted through
                        // format_diaplay_name. With "ja", katakana is used when both parts exist;
                        // otherwise the uppercase list names are used.
                        if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                            if ((mFlightInfoVo.travelerVo.getTravelerKatakanaLastName() != null) && (mFlightInfoVo.travelerVo.getTravelerKatakanaFirstName() != null)) {
                                titleStr = getResources().getString(R.string.format_diaplay_name, mFlightInfoVo.travelerVo.getTravelerKatakanaLastName(), mFlightInfoVo.travelerVo.getTravelerKatakanaFirstName());
                            } else {
                                titleStr = getResources().getString(R.string.format_diaplay_name, mFlightInfoVo.travelerVo.getTravelerListLastName().toUpperCase(), mFlightInfoVo.travelerVo.getTravelerListFirstName().toUpperCase());
                            }
                        } else {
                            titleStr = getResources().getString(R.string.format_diaplay_name, mFlightInfoVo.travelerVo.getTravelerListLastName().toUpperCase(), mFlightInfoVo.travelerVo.getTravelerListFirstName().toUpperCase());
                        }
                        if (titleStr != null && barcodeData != null) {
                            ModalCompanionMobileTicketFragment.show(getChildFragmentManager(), titleStr, barcodeData, mFlightInfoVo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be called after newInstance, which resets this field to null.
     */
    public static void setLoadingViewController(LoadingViewController lvc) {
        mLoadingViewController = lvc;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mOldView = null;
        // When a loading controller was supplied, closing the view shows that loader, clears the
        // stored blurred-barcode flag and asks the view model for a refresh.
        if (mLoadingViewController != null) {
            mLoadingViewController.setVisible(true);
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Barcode.clearBlurred(editor);
            editor.apply();
            mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_AUTH_PNRFIDS);
        }
    }

    @Nullable
    @Override
    public Class<ModalSelectionCompanionViewModel> getOwnedViewModelClass() {
        return ModalSelectionCompanionViewModel.class;
    }

    @Nullable
    @Override
    protected Class getListenerClass() {
        // No listener class is declared for this fragment.
        return null;
    }

    /**
     * Minimal adapter over an array. Subclasses bind by item instead of by position.
     */
    protected static abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder, V>
            extends RecyclerView.Adapter<VH> {
        /**
         * The array passed to setItems, held by reference. A null array counts as an empty list.
         */
        private V[] items;

        public void setItems(V[] items) {
            this.items = items;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            return onCreateViewHolder(context, LayoutInflater.from(context), parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Indexes the array directly, so items must not shrink after the adapter has reported
            // its count.
            onBindViewHolder(holder, items[position]);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        protected abstract VH onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, V item);
    }

    /**
     * Caches the row's child views, looked up once when the row view is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        /**
         * Note box that non-infant rows hide when bound.
         */
        View infantMessageBox;
        TextView infantNameTitleView;  // 子供名のタイトル
        TextView infantNameView;  // 子供名
        /**
         * Radio indicator. It is hidden for inactive member-parent infant rows and for nothing
         * else.
         */
        ImageView radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            infantNameTitleView = itemView.findViewById(R.id.infant_name_title);
            infantNameView = itemView.findViewById(R.id.infant_name);
            radioButton = itemView.findViewById(R.id.radio);
            infantMessageBox = itemView.findViewById(R.id.infant_messageBox);
        }
    }
}
