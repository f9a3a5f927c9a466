/*
 * Shows a vertically scrolling month-by-month date picker on a RecyclerView with a 7-column grid.
 * init builds one flat list of Items (for each month a header, leading blank, one cell per day and
 * trailing blank, then two full-row blanks), then installs the adapter and the layout manager,
 * which both read that list. The selected date is held in mDateTimeMillis and is shared by
 * binding, refreshDateStates, the drag touch listener and findDateView. A tap or a drag that
 * starts on the selected date changes the selection and reports it to Listener. After every scroll
 * computation and layout, DateViewListener is given the selected date and its on-screen cell.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.Logger;

public class CalendarDateRecyclerView extends RecyclerView {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_DATE = 2;
    private static final int VIEW_TYPE_BLANK = 3;

    /**
     * Static, so every instance shares it. init writes it before createItemDataList runs, because
     * the static item builders can read only static fields.
     */
    private static HolidayJudge mHolidayJudge;
    /**
     * Static and shared like mHolidayJudge, and read by createOneMonthData when the date items are
     * built.
     */
    private static boolean mDisabledWeekendHolidayColor;

    /**
     * Flat adapter data: an adapter position is an index into this list. It is null until init
     * runs, which onAttachedToWindow uses as its signal that init has happened.
     */
    private List<Item> mItems;
    /**
     * Selected date, or -1 for none. It is compared by exact equality with
     * DataHolder.dateTimeMillis, so it must be the same midnight value that createOneMonthData
     * produces from the calendar returned by CalendarUtil.getJstCalendar.
     */
    private long mDateTimeMillis = -1;
    private Listener mListener;
    private DateViewListener mDateViewListener;

    /**
     * -1 means not computed yet. getCellHeight computes it once and caches it, so later width
     * changes do not update it.
     */
    private int mCellHeight = -1;
    /**
     * When false, the cell holding the current selection is disabled so it cannot be tapped again.
     */
    private boolean mIsSameDateSelectable = true;

    /** Reports the date view after every layout. Kept in a field so a repeated init and a detach can take it off. */
    private final ViewTreeObserver.OnGlobalLayoutListener mNotifyOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            notifyOnComputeScrollListener();
        }
    };


//==============================================================================
//  Constructor
//==============================================================================

    public CalendarDateRecyclerView(Context context) {
        super(context);
    }

    public CalendarDateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


//==============================================================================
//  Public Methods
//==============================================================================

    public void init(HolidayJudge holidayJudge, long todayTimeMillis, long enabledStartTimeMillis, long enabledEndTimeMillis, long selectedDateTimeMillis, boolean disabledWeekendHolidayColor, Listener listener) {
        // The static fields are set before createItemDataList because the builder reads them.
        mHolidayJudge = holidayJudge;
        mDisabledWeekendHolidayColor = disabledWeekendHolidayColor;
        mDateTimeMillis = selectedDateTimeMillis;
        mListener = listener;
        // The list must exist before setAdapter and setLayoutManager, since getItemCount and the
        // span lookup index into it.
        mItems = createItemDataList(todayTimeMillis, enabledStartTimeMillis, enabledEndTimeMillis);
        setAdapter(new RecyclerAdapter(getContext()));
        // Seven spans, one per weekday column. Headers and the trailing blanks take all 7.
        setLayoutManager(new LayoutManager(getContext(), 7));


        // 日付のドラッグ対応
        addOnItemTouchListener(new OnItemTouchListener() {
            private float scrollRemainder;

            // True from an ACTION_DOWN on the selected date until ACTION_UP or ACTION_CANCEL.
            // While it is true, every event is intercepted, so the RecyclerView's own scrolling
            // never sees the drag.
            boolean mIsPressed = false;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                // ACTION_UP or ACTION_CANCEL ends a drag, both here and in onTouchEvent.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    Logger.d("false");
                    mIsPressed = false;
                    return false;
                }

                // Once a drag has started, keep intercepting so each move goes to onTouchEvent
                // below.
                if (mIsPressed) {
                    Logger.d("true");
                    return true;
                }

                // A drag starts only when the press lands on the cell that is already selected. A
                // press anywhere else returns false, so normal scrolling and cell clicks proceed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Logger.d("ACTION_DOWN");
                    View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (view != null) {
                        CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(recyclerView, event);
                        if (dataHolder != null && mDateTimeMillis == dataHolder.dateTimeMillis) {
                            Logger.d("true");
                            mIsPressed = true;
                            scrollRemainder = 0f;
                            return true;
                        }
                    }
                }

                Logger.d("false");
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    Logger.d("false");
                    mIsPressed = false;
                    return;
                }
                Logger.d();

                View view = recyclerView.findChildViewUnder(event.getX(), event.getY());

                // With the finger over no child, for example in a gap or outside the list, nothing
                // happens, not even auto-scroll.
                if (view != null) {
                    // スクロールが必要か判定
                    int top = Math.max(-recyclerView.getTop(), recyclerView.getPaddingTop());
                    // One eighth of the distance past the top edge. A finger 40px above the edge
                    // gives -5, so the list scrolls up 5px on this event. Scrolling happens only
                    // when an event arrives, so holding the finger still does not keep it moving.
                    float dy = (event.getY() - (float) top) * 0.125f;
                    if (dy < 0) {
                        // The int cast truncates toward zero, so an overshoot under 8px (dy
                        // between -1 and 0) scrolls nothing.
                        int scrollY = (int) dy;
                        recyclerView.scrollBy(0, scrollY);
                        scrollRemainder = dy - scrollY;
                    }
                    // The bottom edge is the full height, with no padding. A finger 80px below it
                    // gives dy 10, which scrolls down 10px.
                    dy = (event.getY() - (float) recyclerView.getHeight()) * 0.125f;
                    if (0 < dy) {
                        int scrollY = (int) dy;
                        recyclerView.scrollBy(0, scrollY);
                        scrollRemainder = dy - scrollY;
                    }

                    // Headers and blanks yield null, and dates outside the enabled range are
                    // skipped, so the selection only moves onto selectable dates.
                    CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(recyclerView, event);
                    if (dataHolder != null && dataHolder.isSelectableDate) {
                        // Runs on every move over a selectable date, including the one already
                        // selected, so Listener is called repeatedly during a drag.
                        onDateDragSelected(dataHolder.dateTimeMillis);
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // Only logs. A child's disallow request therefore neither clears mIsPressed nor
                // stops the interception.
                Logger.d();
            }
        });


        // This reaches only cells that are already laid out. Cells bound later get the same state
        // in onBindViewHolder.
        refreshDateStates();

        // 選択中の日付（未選択なら今日）が中央付近に表示されるよう初期スクロール位置を調整する
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on its first call, so the initial scroll happens only once per
                // init.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                long targetTimeMillis = selectedDateTimeMillis >= 0 ? selectedDateTimeMillis : todayTimeMillis;
                // Inner height minus one cell minus 72dp. Example: height 1000, no padding, cell
                // 140, density 3 gives 1000-140-216=644, and half of that (322) places the target
                // row 322px down from the top.
                int heightAdjust = Math.round(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getCellHeight() - getResources().getDisplayMetrics().density * 72f);
                scrollToSelectedPositionWithOffset(targetTimeMillis, heightAdjust / 2);
            }
        });
        // This listener stays registered while attached, so the date view position is reported after
        // every layout pass. Removed first, so a repeated init keeps one.
        getViewTreeObserver().removeOnGlobalLayoutListener(mNotifyOnGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mNotifyOnGlobalLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Puts back what onDetachedFromWindow took off, once init has run. Removed first, since
        // one added by init before the first attach has already been merged into the window's.
        if (mItems != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mNotifyOnGlobalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mNotifyOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The window's observer outlives this view, so the listener is taken off while still attached.
        getViewTreeObserver().removeOnGlobalLayoutListener(mNotifyOnGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Linear search for the date item. Nothing happens if the target is negative or matches no
     * generated date, for example one outside the generated months.
     */
    private void scrollToSelectedPositionWithOffset(long targetTimeMillis, int heightAdjust) {
        if (targetTimeMillis >= 0) {
            int n = mItems.size();
            for (int i = 0; i < n; i++) {
                Item item = mItems.get(i);
                if (item.viewType == VIEW_TYPE_DATE && targetTimeMillis == ((CalendarCellDate.DataHolder) item.data).dateTimeMillis) {
                    GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, heightAdjust);
                    break;
                }
            }
        }
    }

    /**
     * Takes effect at the next bind or refreshDateStates. No refresh is triggered here.
     */
    public void setSameDateSelectable(boolean sameDateSelectable) {
        mIsSameDateSelectable = sameDateSelectable;
    }

    private void onDateSelected(long dateTimeMillis) {
        if (mDateTimeMillis < 0) {
            mDateTimeMillis = dateTimeMillis;
        } else {
            mDateTimeMillis = dateTimeMillis;
        }
        // Repaints only the visible cells. The tap path then calls notifyDataSetChanged to rebind
        // the rest.
        refreshDateStates();
    }

    /**
     * Drag path: only visible cells are refreshed, with no rebinding, and the listener is told on
     * every call.
     */
    private void onDateDragSelected(long dateTimeMillis) {
        mDateTimeMillis = dateTimeMillis;
        refreshDateStates();
        if (mListener != null) {
            Logger.d("onDateClick1");
            mListener.onDateClick(mDateTimeMillis);
        }
    }

    // 日付のSelected/Enabledを更新する
    private void refreshDateStates() {
        // Only attached children are walked. Cells that are off screen pick up the new state when
        // they are next bound.
        int n = getLayoutManager().getChildCount();
        for (int i = 0; i < n; i++) {
            View view = getLayoutManager().getChildAt(i);
            int adapterPosition = getChildLayoutPosition(view);
            // A view being removed or animated has no layout position and is skipped.
            if (adapterPosition == NO_POSITION) {
                continue;
            }
            Item item = mItems.get(adapterPosition);
            if (item.viewType == VIEW_TYPE_DATE) {
                CalendarCellDate.DataHolder dataHolder = (CalendarCellDate.DataHolder) item.data;
                setDateState(adapterPosition, view, dataHolder.dateTimeMillis);
            }
        }
    }

    private void setDateState(int position, View view, long dateTimeMillis) {
        if (view instanceof CalendarCellDate) {
            CalendarCellDate cellDate = (CalendarCellDate) view;
            // Selection is equality with mDateTimeMillis, passed with the same flags
            // onBindViewHolder uses so that refresh and bind agree.
            cellDate.setState(position, dateTimeMillis == mDateTimeMillis, dateTimeMillis == mDateTimeMillis, false, true);
            setNonClickableIfSameDateNonSelectable(cellDate, dateTimeMillis);
        }
    }

    private void setNonClickableIfSameDateNonSelectable(CalendarCellDate cellDate, long dateTimeMillis) {
        boolean selected = mDateTimeMillis >= 0;
        boolean sameDate = dateTimeMillis == mDateTimeMillis;
        // This method only ever disables a cell. A cell that is already disabled, such as one out
        // of range, is left as it is. Example: with same-date selection off and the 5th selected,
        // the 5th's cell becomes disabled.
        if (!mIsSameDateSelectable && selected && cellDate.isEnabled() && sameDate) {
            cellDate.setEnabled(false);
        }
    }

    private int getCellHeight() {
        if (mCellHeight == -1) {
            float density = getResources().getDisplayMetrics().density;
            // Width minus 1dp for each of the six gaps between 7 columns, divided by 7. Example:
            // width 1080, density 3 gives (1080-18)/7 = 151 after integer division. The first call
            // must come after measurement, because whatever it computes is cached.
            mCellHeight = (getMeasuredWidth() - Math.round(density * 1f * 6f)) / 7;
        }
        return mCellHeight;
    }

    /**
     * Returns the attached cell showing the selected date, or null when it is off screen or
     * nothing is selected.
     */
    public View findDateView() {
        int n = getLayoutManager().getChildCount();
        for (int i = 0; i < n; i++) {
            View childView = getChildAt(i);
            int adapterPosition = getChildAdapterPosition(childView);
            // A child with no adapter position is skipped, and the search goes on with later
            // children.
            if (adapterPosition == NO_POSITION) {
                continue;
            }
            if (mItems.get(adapterPosition).viewType == VIEW_TYPE_DATE) {
                if (mDateTimeMillis == ((CalendarCellDate.DataHolder) mItems.get(adapterPosition).data).dateTimeMillis) {
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the date data under the touch point, or null over a header, a blank, a gap, or a
     * child whose adapter position is in flux.
     */
    private CalendarCellDate.DataHolder findDataHolderUnder(RecyclerView view, MotionEvent event) {
        CalendarCellDate.DataHolder dataHolder = null;
        View childView = view.findChildViewUnder(event.getX(), event.getY());
        if (childView != null) {
            int adapterPosition = (view.getChildViewHolder(childView)).getAdapterPosition();
            if (adapterPosition == NO_POSITION) {
                return null;
            }
            int viewType = view.getAdapter().getItemViewType(adapterPosition);
            Logger.d("dapterPosition=" + adapterPosition + " viewType=" + viewType);
            if (viewType == VIEW_TYPE_DATE) {
                dataHolder = (CalendarCellDate.DataHolder) mItems.get(adapterPosition).data;
            }
        }
        return dataHolder;
    }

    public void setDateViewListener(DateViewListener dateViewListener) {
        mDateViewListener = dateViewListener;
    }

    @Override
    public void computeScroll() {
        // Runs as part of each draw, so DateViewListener hears about every scroll step, flings
        // included.
        super.computeScroll();
        notifyOnComputeScrollListener();
    }

    private void notifyOnComputeScrollListener() {
        if (mDateViewListener != null) {
            // The view is null whenever the selected cell is not attached.
            mDateViewListener.onComputeScroll(mDateTimeMillis, findDateView());
        }
    }


//==============================================================================
// RecyclerView 関係の Private Class
//==============================================================================

    private class LayoutManager extends GridLayoutManager {
        public LayoutManager(Context context, int spanCount) {
            super(context, spanCount);

            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mItems.get(position).spanSize;
                }
            });
        }
    }
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        public RecyclerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).viewType;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    viewHolder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_header, parent, false));
                    break;
                case VIEW_TYPE_DATE:
                    viewHolder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_date, parent, false));
                    break;
                case VIEW_TYPE_BLANK:
                    viewHolder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_blank, parent, false));
                    break;
            }
            // Every cell type, headers included, gets the same height as a day cell.
            viewHolder.itemView.getLayoutParams().height = getCellHeight();
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_HEADER:
                    CalendarCellHeader.DataHolder headerDataHolder = (CalendarCellHeader.DataHolder) mItems.get(position).data;
                    ((CalendarCellHeader) holder.itemView).setData(headerDataHolder);
                    break;
                case VIEW_TYPE_DATE:
                    CalendarCellDate.DataHolder dateDataHolder = (CalendarCellDate.DataHolder) mItems.get(position).data;
                    CalendarCellDate cellDate = ((CalendarCellDate) holder.itemView);
                    // Selection state is recomputed on each bind, so recycled cells never keep an
                    // earlier selection.
                    boolean selected = dateDataHolder.dateTimeMillis == mDateTimeMillis;
                    cellDate.setDataAndState(position, dateDataHolder, selected, selected, false, true);
                    holder.itemView.setOnClickListener(mOnDateClickListener);
                    // Applied after setDataAndState so it can override the enabled state that call
                    // sets.
                    setNonClickableIfSameDateNonSelectable(cellDate, dateDataHolder.dateTimeMillis);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * One listener shared by all date cells. It looks up the position at click time instead of
         * capturing it at bind time.
         */
        private View.OnClickListener mOnDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = getChildAdapterPosition(view);
                // Clicks during layout changes, when the position is unknown, are ignored.
                if (adapterPosition == NO_POSITION) {
                    return;
                }
                Item item = mItems.get(adapterPosition);
                CalendarCellDate.DataHolder dataHolder = (CalendarCellDate.DataHolder) item.data;
                onDateSelected(dataHolder.dateTimeMillis);
                // Rebinds every item, so cells cached off screen also drop the old selection.
                notifyDataSetChanged();
                if (mListener != null) {
                    Logger.d("onDateClick2");
                    // Reports every tap, including a repeated tap on the selected date when that
                    // is allowed.
                    mListener.onDateClick(mDateTimeMillis);
                }
            }
        };
    }


//==============================================================================
//  Listener Interface
//==============================================================================

    public interface Listener {
        void onDateClick(long dateTimeMillis);
    }

    /**
     * Given the selected date and its attached cell, or null, after each draw-time scroll
     * computation and each layout.
     */
    public interface DateViewListener {
        void onComputeScroll(long dateTimeMillis, View foundDateView);
    }


//==============================================================================
//  Utility Methods
//==============================================================================

    // AdapterItemデータ生成（最初に1セット）
    private static List<Item> createItemDataList(long currentTimeMillis, long enabledStartTimeMillis, long enabledEndTimeMillis) {
        Calendar calendar = CalendarUtil.getJstCalendar();
        // The month count spans from the earlier of today and the enabled start up to the enabled
        // end. The months themselves are generated starting from that same earlier month.
        long startTimeMillis = currentTimeMillis < enabledStartTimeMillis ? currentTimeMillis : enabledStartTimeMillis;
        // Year and month are read here before calcCalendarMonthCount reuses the same calendar.
        calendar.setTimeInMillis(startTimeMillis);
        int initialYear = calendar.get(Calendar.YEAR);
        int initialMonth = calendar.get(Calendar.MONTH);
        // If the end lies in an earlier month than the start, the count is 0 or less, the loop is
        // skipped, and only the two trailing blanks remain.
        int monthCount = calcCalendarMonthCount(calendar, startTimeMillis, enabledEndTimeMillis);
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < monthCount; i++) {
            // Each month is rebuilt from initialYear and initialMonth plus i, so whatever state
            // the shared calendar was left in does not matter.
            items.addAll(createOneMonthData(calendar, initialYear, initialMonth, i, enabledStartTimeMillis, enabledEndTimeMillis, currentTimeMillis, true));
        }
        items.add(new Item(VIEW_TYPE_BLANK, 7, null)); // 末尾の余白
        items.add(new Item(VIEW_TYPE_BLANK, 7, null)); // 末尾の余白
        return items;
    }

    // AdapterItemデータ生成（指定した月分）
    private static List<Item> createOneMonthData(Calendar calendar, int initialYear, int initialMonth, int calendarMonthOffset, long enabledStartTimeMillis, long enabledEndTimeMillis, long currentTimeMillis, boolean withHeader) {
        // clear() zeroes the time fields, so each day value is midnight. add() rolls years over:
        // 0-based month 10 plus offset 3 gives month 1 of the next year.
        calendar.clear();
        calendar.set(initialYear, initialMonth, 1);
        calendar.add(Calendar.MONTH, calendarMonthOffset);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        List<Item> items = new ArrayList<>();
        if (withHeader) {
            CalendarCellHeader.DataHolder headerDataHolder = new CalendarCellHeader.DataHolder(year, month);
            items.add(new Item(VIEW_TYPE_HEADER, 7, headerDataHolder));
        }
        // This call resets the shared calendar, which is why the calendar is set to the 1st again
        // before the day loop.
        int dayCount = calcBlankDayCountOfMonthBegin(calendar, year, month);
        // A month starting on Sunday needs 0 blanks and gets no blank item.
        if (dayCount > 0) {
            // 月初の曜日位置までの空白
            items.add(new Item(VIEW_TYPE_BLANK, dayCount, null));
        }

        // 祝日リストを月ごとにキャッシュする
        SparseArray<Set<Long>> holidayListCache = new SparseArray<>();

        calendar.clear();
        calendar.set(year, month, 1);
        // The loop ends when adding a day rolls into the next month.
        while (month == calendar.get(Calendar.MONTH)) {
            long dateTimeMillis = calendar.getTimeInMillis();
            int iYear = calendar.get(Calendar.YEAR);
            int iMonth = calendar.get(Calendar.MONTH);
            int iMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
            int iWeekday = calendar.get(Calendar.DAY_OF_WEEK);
            boolean holiday = isHoliday(mHolidayJudge, holidayListCache, calendar);
            // True only when currentTimeMillis is exactly this day's midnight value.
            boolean today = dateTimeMillis == currentTimeMillis;
            // Inclusive at both ends: with the start at the 10th's midnight and the end at the
            // 20th's, the 10th through the 20th are selectable.
            boolean selectableToday = enabledStartTimeMillis <= dateTimeMillis && dateTimeMillis <= enabledEndTimeMillis;

            CalendarCellDate.DataHolder dateDataHolder = new CalendarCellDate.DataHolder(dateTimeMillis,
                    iYear, iMonth, iMonthDay, iWeekday, holiday, today, selectableToday, mDisabledWeekendHolidayColor);
            items.add(new Item(VIEW_TYPE_DATE, 1, dateDataHolder));

            // 32日以上の日付はまだ存在しないため、1日ずつ足しても基本的に問題はない
            // （もし32日以上に対応する場合は、日付を遷移するたびに存在チェックをするようにすれば対応可能）
            calendar.add(Calendar.DATE, 1);
        }
        // Example: a 31-day month starting on Wednesday has 3 leading blanks and ends on Friday
        // with 1 trailing blank, so 3+31+1=35 cells fill 5 rows.
        dayCount = calcBlankDayCountOfMonthEnd(calendar, year, month);
        if (dayCount > 0) {
            items.add(new Item(VIEW_TYPE_BLANK, dayCount, null));
        }
        return items;
    }

    private static boolean isHoliday(HolidayJudge holidayJudge, SparseArray<Set<Long>> holidayListCache, Calendar calendar) {
        // With no judge, no date is ever marked as a holiday.
        if (holidayJudge == null) {
            // HolidayJudge が無いとき
            return false;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Year y with 0-based month 11 gives the key y*1000+11, which is unique because the month
        // is always under 1000.
        int cacheKey = year * 1000 + month;
        Set<Long> holidaySet = holidayListCache.get(cacheKey);
        if (holidaySet == null) {
            // Calendar months are 0-based, so the judge is called with month+1.
            holidaySet = holidayJudge.getHolidayInMillisSet(year, month + 1);
            holidayListCache.put(cacheKey, holidaySet);
        }

        // Matches by exact millis, so the set's entries must be the same midnight values that this
        // calendar produces.
        return holidaySet.contains(calendar.getTimeInMillis());
    }

    // 2つの時間の間のカレンダー上の月数を返す（例：7月～9月は3）
    private static int calcCalendarMonthCount(Calendar calendar, long startMillis, long endMillis) {
        calendar.setTimeInMillis(startMillis);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(endMillis);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        // Across a year boundary, 0-based month 10 to month 1 of the next year gives 1*12 + (1-10)
        // + 1 = 4.
        return (endYear - startYear) * 12 + (endMonth - startMonth) + 1;
    }

    // 指定した月において、先頭に足りない日数を算出（何も調整なしで表示した場合の、1日の曜日位置を計算）
    private static int calcBlankDayCountOfMonthBegin(Calendar calendar, int year, int month) {
        int blankDayCountOfMonthBegin = 0;
        calendar.clear();
        calendar.set(year, month, 1);
        // The grid starts on Sunday. Sunday falls through to 0, and each later weekday adds one
        // blank.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                blankDayCountOfMonthBegin = 1;
                break;
            case Calendar.TUESDAY:
                blankDayCountOfMonthBegin = 2;
                break;
            case Calendar.WEDNESDAY:
                blankDayCountOfMonthBegin = 3;
                break;
            case Calendar.THURSDAY:
                blankDayCountOfMonthBegin = 4;
                break;
            case Calendar.FRIDAY:
                blankDayCountOfMonthBegin = 5;
                break;
            case Calendar.SATURDAY:
                blankDayCountOfMonthBegin = 6;
                break;
        }
        return blankDayCountOfMonthBegin;
    }

    // 指定した月において、末尾に足りない日数を算出（月末の曜日から週末までの日数を計算）
    private static int calcBlankDayCountOfMonthEnd(Calendar calendar, int year, int month) {
        int blankDayCountOfMonthEnd = 0;
        calendar.clear();
        calendar.set(year, month, 1);
        // First of the next month minus one day gives the month's last day.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        // Saturday falls through to 0. Sunday needs 6 blanks to reach the end of the row.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                blankDayCountOfMonthEnd = 6;
                break;
            case Calendar.MONDAY:
                blankDayCountOfMonthEnd = 5;
                break;
            case Calendar.TUESDAY:
                blankDayCountOfMonthEnd = 4;
                break;
            case Calendar.WEDNESDAY:
                blankDayCountOfMonthEnd = 3;
                break;
            case Calendar.THURSDAY:
                blankDayCountOfMonthEnd = 2;
                break;
            case Calendar.FRIDAY:
                blankDayCountOfMonthEnd = 1;
                break;
        }
        return blankDayCountOfMonthEnd;
    }


//==============================================================================
//  Data : Item（RecyclerView の Adapter 向けのデータクラス）
//==============================================================================

    private static class Item {
        final int viewType;
        final int spanSize;
        final Object data;

        public Item(int viewType, int spanSize, Object data) {
            this.viewType = viewType;
            this.spanSize = spanSize;
            this.data = data;
        }
    }

}
