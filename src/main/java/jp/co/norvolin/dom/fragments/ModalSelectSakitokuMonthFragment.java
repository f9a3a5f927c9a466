/*
 * Lets the user pick a boarding month from a list of year-month codes in yyyymm form, such as
 * 202501. newInstance stores the preselected code and the inclusive start and end codes.
 * onViewCreated sets up the header's guarded close, runs initData to build one SakitokuYearMonthVo
 * per month of the range, then binds that list to a vertical RecyclerView. The adapter gives the
 * first and last rows their own layouts and marks the row whose code equals selectedValue. On a
 * tap it reports the code to the Listener and dismisses.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.vos.SakitokuYearMonthVo;

public class ModalSelectSakitokuMonthFragment
    extends BaseModalSelectionFragment<ModalSelectSakitokuMonthFragment.Listener> {

    private static final String ARG_KEY_START_YYYYMM = "ARG_KEY_START_YYYYMM";
    private static final String ARG_KEY_END_YYYYMM = "ARG_KEY_END_YYYYMM";
    private static final String ARG_KEY_SELECTED_VALUE = "ARG_KEY_SELECTED_VALUE";

    /**
     * Row kinds returned by getItemViewType; each maps to its own item layout in
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_COMMON = 2;
    private static final int VIEW_TYPE_LAST = 3;

    /**
     * Filled by initData and handed by reference to the adapter, so it must be complete before the
     * adapter is created.
     */
    private List<SakitokuYearMonthVo> lists;
    private int startYyyymm;
    private int lastYyyymm;
    /**
     * Code of the row marked selected; a value outside the range marks none.
     */
    private int selectedValue;

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public static ModalSelectSakitokuMonthFragment newInstance(final int selectedValue,
                                                               final int startYyyymm,
                                                               final int endYyyymm) {
        final ModalSelectSakitokuMonthFragment instance = new ModalSelectSakitokuMonthFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_KEY_SELECTED_VALUE, selectedValue);
        args.putInt(ARG_KEY_START_YYYYMM, startYyyymm);
        args.putInt(ARG_KEY_END_YYYYMM, endYyyymm);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_sakitoku_month_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SelectionHeaderViewController.setup(view.findViewById(R.id.selection_header),
                                            R.string.vacancy_dom_sakitoku_boarding_month,
                                            new SelectionHeaderViewController.Listener() {
                                                @Override
                                                public void onExitButtonClick() {
                                                    if (beginUiBlockingAction()) {
                                                        return;
                                                    }
                                                    dismissIfStable();
                                                }
                                            });

        // initData must run before the adapter below is created, since the adapter takes the list
        // it builds.
        initData();

        final RecyclerViewAdapter adapter = new RecyclerViewAdapter(lists);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        lists = new ArrayList<>();

        selectedValue = getArguments().getInt(ARG_KEY_SELECTED_VALUE);
        startYyyymm = getArguments().getInt(ARG_KEY_START_YYYYMM);
        lastYyyymm = getArguments().getInt(ARG_KEY_END_YYYYMM);

        // A missing key reads as 0, so missing, non-positive or reversed bounds leave the list
        // empty and the view shows no rows. For example, start 202405 with end 202403 gives zero
        // months.
        if (startYyyymm <= 0 || lastYyyymm <= 0 || startYyyymm > lastYyyymm) {
            return;
        }

        // Splits the start code, e.g. 202411 into year 2024 and month 11.
        final int startYyyy = startYyyymm / 100;
        final int startMm = startYyyymm % 100;
        final Calendar calendar = CalendarUtil.getJstCalendar();
        // clear() zeroes every field first, so only year, month and day 1 are set. Calendar months
        // count from 0, hence startMm - 1.
        calendar.clear();
        calendar.set(startYyyy, startMm - 1, 1);
        // Walks one month at a time while the current code is at most lastYyyymm, so both bounds
        // are included. add rolls December into January of the next year: start 202411 and end
        // 202502 give 202411, 202412, 202501, 202502 and never 202413.
        while (calendar.get(Calendar.YEAR) * 100 + (calendar.get(Calendar.MONTH) + 1) <= lastYyyymm) {
            final int yyyymm = calendar.get(Calendar.YEAR) * 100 + (calendar.get(Calendar.MONTH) + 1);
            // getDateText returns HTML-styled text, but toString keeps only its characters.
            final SakitokuYearMonthVo sakitokuMonthCodeVo = new SakitokuYearMonthVo(yyyymm, getDateText(yyyymm).toString());
            lists.add(sakitokuMonthCodeVo);
            calendar.add(Calendar.MONTH, 1);
        }
    }


    /**
     * Turns a yyyymm code back into year and month, e.g. 202501 into 2025 and 1. It fills
     * template_year_month_html with them and parses the result as HTML.
     */
    private CharSequence getDateText(int code) {
        final int displayMonth = code % 100;
        final int displayYear = code / 100;

        final String format = getContext().getString(R.string.template_year_month_html, displayYear, displayMonth);
        final CharSequence textHtml = Html.fromHtml(format);
        return textHtml;
    }

    private class RecyclerViewAdapter
        extends RecyclerView.Adapter<VH> {
        private List<SakitokuYearMonthVo> dateList;

        public RecyclerViewAdapter(List<SakitokuYearMonthVo> dateList) {
            this.dateList = dateList;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a one-item list uses the first layout. With two
            // items the rows are first and last; only lists of three or more have common rows.
            if (position == 0) {
                return VIEW_TYPE_FIRST;
            } else if (position == dateList.size() - 1) {
                return VIEW_TYPE_LAST;
            } else {
                return VIEW_TYPE_COMMON;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_TYPE_FIRST:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_modal_selection_common_item_first, parent, false);
                    break;
                case VIEW_TYPE_LAST:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_modal_selection_common_item_last, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_modal_selection_common_item, parent, false);
                    break;
            }
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.dateTextView.setText(dateList.get(position).getMonthName());
            // Recycled holders must drop a selection from their previous position
            holder.itemView.setSelected(dateList.get(position).getMonthCode() == selectedValue);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the modal stays open.
                    final Listener listener = findListener();
                    if (listener == null) {
                        return;
                    }
                    // The value reported is the tapped row's yyyymm code.
                    listener.onSelectSakitokuMonthDialogDone(dateList.get(position).getMonthCode());
                    dismissIfStable();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }
    }

    /**
     * Finds the text view once per holder, so binding only sets its text.
     */
    private class VH
        extends RecyclerView.ViewHolder {
        private TextView dateTextView;

        public VH(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.text);
        }
    }


    /**
     * Receives the chosen month as a yyyymm int, called before the modal is dismissed.
     */
    public interface Listener {
        void onSelectSakitokuMonthDialogDone(int value);
    }
}
