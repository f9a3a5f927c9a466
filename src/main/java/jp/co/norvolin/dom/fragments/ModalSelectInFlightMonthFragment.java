/*
 * Presents a modal list of months between a start month and an end month, so the user can pick
 * one. The bounds arrive as yyyymm integers in the arguments. initData expands that range into one
 * InFlightMonthVo per month, and the inner adapter shows these rows with separate first, middle
 * and last layouts. Tapping a row sends that month's yyyymm code to the Listener and then
 * dismisses the modal. The fields read from the arguments are filled only by initData, which must
 * run before the adapter is built.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.vos.InFlightMonthVo;

public class ModalSelectInFlightMonthFragment
        extends BaseModalSelectionFragment<ModalSelectInFlightMonthFragment.Listener> {


    /** ---------------------------------------------------------------------------------------------
     * Const.
     */
    private static final String ARG_KEY_SELECTED_VALUE = "ARG_KEY_SELECTED_VALUE";

    private static final String ARG_KEY_NOW_YYYYMM = "ARG_KEY_NOW_YYYYMM";
    private static final String ARG_KEY_START_YYYYMM = "ARG_KEY_START_YYYYMM";
    private static final String ARG_KEY_END_YYYYMM = "ARG_KEY_END_YYYYMM";

    /**
     * Filled by initData in ascending order, with one entry per month from startYyyymm to
     * lastYyyymm inclusive. The adapter holds this same list object.
     */
    private List<InFlightMonthVo> lists;
    /**
     * The yyyymm code of the month to show as selected. It is compared with each row's month code
     * when rows are bound.
     */
    private int selectedValue;
    private int nowYyyymm;
    private int startYyyymm;
    private int lastYyyymm;

    /**
     * Row view types chosen by position in getItemViewType; each maps to its own item layout in
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_COMMON = 2;
    private static final int VIEW_TYPE_LAST = 3;


    /** ---------------------------------------------------------------------------------------------
     * Listener.
     */
    public interface Listener {
        /**
         * Receives the tapped month as a yyyymm integer, for example 202401 for January 2024.
         */
        void onSelectInFlightMonthDialogDone(int selectedMonth);
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /** ---------------------------------------------------------------------------------------------
     * Constructor.
     */
    public static ModalSelectInFlightMonthFragment newInstance(
            final int selectedValue,
            final int nowYyyymm,
            final int startYyyymm,
            final int lastYyyymm) {
        // All four values are yyyymm integers. lastYyyymm is stored under the END key and read
        // back from that key in initData.
        final ModalSelectInFlightMonthFragment f = new ModalSelectInFlightMonthFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_KEY_SELECTED_VALUE, selectedValue);
        args.putInt(ARG_KEY_NOW_YYYYMM, nowYyyymm);
        args.putInt(ARG_KEY_START_YYYYMM, startYyyymm);
        args.putInt(ARG_KEY_END_YYYYMM, lastYyyymm);
        f.setArguments(args);
        return f;
    }

    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_inflight_month_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* SelectionHeaderViewController @@ */
        final View selectionHeaderView = view.findViewById(R.id.selection_header);
        SelectionHeaderViewController.setup(selectionHeaderView, R.string.content_month_selection_title,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                    }
                });

        // initData must run before the adapter is built, so that lists is non-null and already
        // populated.
        initData();

        final ModalSelectInFlightMonthFragment.RecyclerViewAdapter adapter = new ModalSelectInFlightMonthFragment.RecyclerViewAdapter(lists);


        /* recyclerView @@ */
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        lists = new ArrayList<>();
        // getArguments is dereferenced directly, which relies on the fragment having been created
        // through newInstance.
        selectedValue = getArguments().getInt(ARG_KEY_SELECTED_VALUE);
        nowYyyymm = getArguments().getInt(ARG_KEY_NOW_YYYYMM);
        startYyyymm = getArguments().getInt(ARG_KEY_START_YYYYMM);
        lastYyyymm = getArguments().getInt(ARG_KEY_END_YYYYMM);

        Logger.d("[IFE] selectedValue " + selectedValue + " / nowYyyymm " + nowYyyymm
                + " / startYyyymm " + startYyyymm + " / lastYyyymm " + lastYyyymm);

        // The list stays empty when either bound is zero or negative or when the start is after
        // the end; the adapter then shows no rows.
        if (startYyyymm <= 0 || lastYyyymm <= 0 || startYyyymm > lastYyyymm) return;

        // Splits the yyyymm value: 202311 gives year 2023 and month 11. Calendar months are
        // zero-based, hence month - 1.
        int year = startYyyymm / 100;
        int month = startYyyymm % 100;
        Calendar calendar = CalendarUtil.getJstCalendar();
        // clear resets every field, so only year, month and day 1 are set. Fixing the day at 1
        // means each add moves to the first of the next month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // With start 202311 and end 202402, the loop adds 202311, 202312, 202401 and 202402, then
        // stops at 202403. The Calendar carries the year over when the month goes from 12 to 1.
        while (true) {
            int newMonth = calendar.get(Calendar.MONTH) + 1;
            int newYear = calendar.get(Calendar.YEAR);
            int newYyyymm = newYear * 100 + newMonth;
            if (lastYyyymm < newYyyymm) {
                // Done
                break;
            }

            // The label is built from the month number alone, so the year does not appear in the
            // row text.
            InFlightMonthVo vo = new InFlightMonthVo(newYyyymm, getDateText(newYyyymm));
            lists.add(vo);

            calendar.add(Calendar.MONTH, 1);
        }
    }

    private String getDateText(final int lastYyyyMm) {
        // Despite the parameter name, any yyyymm value is passed here; % 100 keeps only the month,
        // so 202401 gives 1.
        final int month = (lastYyyyMm % 100);
        return TextFormatter.format_Month(getResources(), month);
    }

    /** ---------------------------------------------------------------------------------------------
     * View Holder
     */
    private class VH extends RecyclerView.ViewHolder {
        private TextView dateTextView;

        public VH(View v) {
            super(v);
            dateTextView = v.findViewById(R.id.text);
        }
    }

    /**
     * 月一覧の Adapter
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<VH> {
        private final List<InFlightMonthVo> dateList;

        public RecyclerViewAdapter(@NonNull List<InFlightMonthVo> dateList) {
            this.dateList = dateList;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so with a single month the only row gets the first-row
            // layout, not the last-row one.
            if (position == 0) {
                return VIEW_TYPE_FIRST;
            } else if (position == dateList.size() - 1) {
                return VIEW_TYPE_LAST;
            } else {
                return VIEW_TYPE_COMMON;
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup p, int viewType) {
            View v;

            switch (viewType) {
                case VIEW_TYPE_FIRST:
                    v = LayoutInflater.from(p.getContext()).inflate(R.layout.template_modal_selection_common_item_first, p, false);
                    break;
                case VIEW_TYPE_LAST:
                    v = LayoutInflater.from(p.getContext()).inflate(R.layout.template_modal_selection_common_item_last, p, false);
                    break;
                case VIEW_TYPE_COMMON:
                // Any unexpected view type falls back to the common item layout.
                default:
                    v = LayoutInflater.from(p.getContext()).inflate(R.layout.template_modal_selection_common_item, p, false);
            }
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH h, int pos) {
            final InFlightMonthVo monthVo = dateList.get(pos);
            h.dateTextView.setText(monthVo.getMonthName());
            final int monthCode = monthVo.getMonthCode();
            // The row whose month code equals selectedValue is shown as selected.
            h.itemView.setSelected(monthCode == selectedValue);
            // monthCode is captured at bind time, so a click reports the month of the data last
            // bound to that row.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is ignored and the modal stays open. Otherwise
                    // the month is reported first and the modal is dismissed afterwards.
                    final Listener l = findListener();
                    if (l == null) {
                        return;
                    }
                    l.onSelectInFlightMonthDialogDone(monthCode);
                    dismissIfStable();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }
    }
}
