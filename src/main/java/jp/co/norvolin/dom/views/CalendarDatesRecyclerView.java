/*
 * Shows a scrollable month-by-month calendar as a seven-column grid and lets the user pick a date
 * range in it. init builds a flat list of items (a month header, leading blanks, one cell per day,
 * trailing blanks), and the adapter and grid span lookup both read it by position. A tap moves the
 * selection through start, end and restart. Pressing on the start or end cell and dragging moves
 * that endpoint while the other stays fixed, scrolling the list when the finger passes the top or
 * bottom edge. Selection changes go to Listener, and DateViewListener gets the on-screen start and
 * end cells on every scroll computation and layout.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.Logger;

public class CalendarDatesRecyclerView extends RecyclerView {
    /**
     * View type ids kept in Item.viewType and returned by getItemViewType; onCreateViewHolder
     * picks a layout from them.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_DATE = 2;
    private static final int VIEW_TYPE_BLANK = 3;

    /**
     * Static so that the static list builders can read it. As a result, every instance shares
     * whatever the latest init passed in.
     */
    private static HolidayJudge mHolidayJudge;
    private static boolean mDisabledWeekendHolidayColor;

    /**
     * Gets the range after each tap and each drag step.
     */
    private Listener mListener;
    private DateViewListener mDateViewListener;
    /**
     * A value of -1 means the date is unset. The in-range test start <= d <= end can only hold
     * when both ends are set to real dates.
     */
    private long mStartDateTimeMillis = -1;
    private long mEndDateTimeMillis = -1;
    /**
     * Cached by getCellHeight; -1 means it has not been computed yet.
     */
    private int mCellHeight = -1;
    /**
     * One Item per adapter position, so an adapter or layout position indexes straight into this
     * list.
     */
    private List<Item> mItems;

    // When false, the start date cannot also be picked as the end date
    private boolean mIsSameDateSelectable = true;

    public CalendarDatesRecyclerView(Context context) {
        super(context);
    }

    public CalendarDatesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDatesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Notifies the date view listener on every layout. Kept in a field so that a repeated init and
     * a detach from the window can take it off the window's observer.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mNotifyOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            notifyOnComputeScrollListener();
        }
    };

    /**
     * Must run before the view is used, since the adapter and the span lookup read mItems. Each
     * call adds another touch listener and a one-shot scroll listener; the per-layout listener is
     * registered only once.
     */
    public void init(
            @Nullable HolidayJudge holidayJudge,
            long todayTimeMillis,
            long selectableStartTimeMillis,
            long selectableEndTimeMillis,
            long selectedStartDateTimeMillis,
            long selectedEndDateTimeMillis,
            boolean disabledWeekendHolidayColor,
            @NonNull Listener listener) {

        // These statics must be set before createItemDataList below, which reads them while
        // building the date cells.
        mHolidayJudge = holidayJudge;
        mDisabledWeekendHolidayColor = disabledWeekendHolidayColor;
        mStartDateTimeMillis = selectedStartDateTimeMillis;
        mEndDateTimeMillis = selectedEndDateTimeMillis;
        mListener = listener;
        mItems = createItemDataList(todayTimeMillis, selectableStartTimeMillis, selectableEndTimeMillis);

        // Each init replaces the adapter and the layout manager with ones built over the new
        // mItems.
        setAdapter(new RecyclerAdapter(getContext()));
        setLayoutManager(new LayoutManager(getContext(), 7));
        addOnItemTouchListener(new OnItemTouchListener() {
            private float scrollRemainder;
            ItemTouchHelper itemTouchHelper;

            // mIsPressed is true while a drag of an endpoint is in progress. mNonMovableDate is
            // the endpoint that stays fixed during that drag.
            boolean mIsPressed = false;
            long mNonMovableDate = -1;
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,
                                                 @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    Logger.d("false");
                    mIsPressed = false;
                    return false;
                }

                // Once a drag has begun, every event until ACTION_UP or ACTION_CANCEL is intercepted, so the list
                // neither scrolls nor clicks under the finger.
                if (mIsPressed) {
                    Logger.d("true");
                    return true;
                }

                // A drag starts only on ACTION_DOWN over the start or end cell. Any other touch
                // falls through, so the list scrolls or the cell gets its click as usual.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Logger.d("ACTION_DOWN");
                    if (rv.findChildViewUnder(e.getX(), e.getY()) != null) {
                        CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(rv, e);
                        if (dataHolder != null && (mEndDateTimeMillis == dataHolder.dateTimeMillis || mStartDateTimeMillis == dataHolder.dateTimeMillis)) {
                            // The fixed end is the other endpoint. With start D1 and end D5,
                            // pressing D5 fixes D1 and pressing D1 fixes D5.
                            mNonMovableDate = mStartDateTimeMillis == dataHolder.dateTimeMillis
                                    ? mEndDateTimeMillis
                                    : mStartDateTimeMillis;
                            // When only a start D3 is set, the other endpoint is -1, so pressing
                            // D3 makes D3 itself the fixed end.
                            mNonMovableDate = mNonMovableDate >= 0 ? mNonMovableDate : dataHolder.dateTimeMillis;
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
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Lifting the finger or a cancel ends the drag.
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    Logger.d("false");
                    mIsPressed = false;
                    return;
                }
                Logger.d();

                if (rv.findChildViewUnder(e.getX(), e.getY()) != null) {
                    // topBound is the larger of the list's top padding and the distance its top
                    // sits above its parent. A finger 40px above that line gives topDy -5,
                    // scrolling up 5px. The int cast truncates toward zero, so -5.6 scrolls by -5.
                    final int topBound = Math.max(-rv.getTop(), rv.getPaddingTop());
                    final float topDy = (e.getY() - topBound) * 0.125f;
                    if (topDy < 0) {
                        int dy = (int) topDy;
                        rv.scrollBy(0, dy);
                        scrollRemainder = topDy - dy; // Keep the fractional part
                    }

                    // The same one-eighth rule applies past the bottom edge. 24px beyond gives
                    // bottomDy 3 and scrolls down 3px.
                    final float bottomDy = (e.getY() - rv.getHeight()) * 0.125f;
                    if (0 < bottomDy) {
                        int dy = (int) bottomDy;
                        rv.scrollBy(0, dy);
                        scrollRemainder = bottomDy - dy; // Keep the fractional part
                    }

                    // The cell is looked up after the scroll, so the date under the finger
                    // reflects the new scroll position. Headers, blanks and unselectable dates
                    // leave the range unchanged.
                    CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(rv, e);
                    if (dataHolder != null && dataHolder.isSelectableDate) {
                        // With same-date selection off, moving back onto the fixed date would give
                        // start equal to end, so that step is ignored.
                        if (!mIsSameDateSelectable && mNonMovableDate == dataHolder.dateTimeMillis) {
                            return; }
                        onDateDragSelected(dataHolder.dateTimeMillis, mNonMovableDate);
                    }
                }
            }

            // Only logs; it does not react to a child asking the parent not to intercept.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                Logger.d();
            }

        });
        // This reaches only children already laid out. Cells bound later get their state in
        // onBindViewHolder.
        refreshDateStates();

        // scroll to the selected start date, or today if none is selected
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the scroll to the selected date happens once per
                // init.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // This is the space left after padding, one cell and 72dp. Half of it becomes the
                // offset from the top. For example, a 1000px height, no padding, 140px cells and
                // density 2 give 716, placing the target row 358px down.
                int height = Math.round(getMeasuredHeight()
                        - getPaddingTop()
                        - getPaddingBottom()
                        - getCellHeight()
                        - getResources().getDisplayMetrics().density * 72);

                // If today is also negative, the scroll method returns without scrolling.
                scrollToSelectedPositionWithOffset(
                        selectedStartDateTimeMillis < 0 ? todayTimeMillis : selectedStartDateTimeMillis,
                        height/2);
            }
        });

        // Notify the date view listener on every layout (removed first, so a repeated init keeps one)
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
     * The search matches item millis exactly. A value that is not the start of a day, as the item
     * list builds it, finds no item and leaves the scroll where it is.
     */
    private void scrollToSelectedPositionWithOffset(long dateTimeMillis, int offset) {
        if (dateTimeMillis < 0) { return; }

        final int size = mItems.size();
        for (int i=0; i<size; ++i) {
            Item item = mItems.get(i);
            if (item.viewType == VIEW_TYPE_DATE && dateTimeMillis == ((CalendarCellDate.DataHolder)item.data).dateTimeMillis) {
                ((GridLayoutManager)getLayoutManager()).scrollToPositionWithOffset(i, offset);
                return;
            }
        }
    }

    /**
     * The new value is applied at the next drag step, refresh or bind. This method triggers none
     * of them.
     */
    public void setSameDateSelectable(final boolean value) {
        mIsSameDateSelectable = value;
    }

    /**
     * Moves through the tap cycle. With nothing set, the tap sets the start. With only a start
     * set, an earlier tap moves the start and a same or later tap sets the end. With both set, the
     * tap restarts with a new start and no end. Tapping the lone start again makes a one-day
     * range, unless its cell was disabled.
     */
    private void onDateSelected(long dateTimeMillis) {
        if (mStartDateTimeMillis < 0) {
            mStartDateTimeMillis = dateTimeMillis;
            mEndDateTimeMillis = -1;

        } else if (mEndDateTimeMillis < 0) {
            if (dateTimeMillis < mStartDateTimeMillis) {
                mStartDateTimeMillis = dateTimeMillis;
            } else {
                mEndDateTimeMillis = dateTimeMillis;
            }
        } else {
            mStartDateTimeMillis = dateTimeMillis;
            mEndDateTimeMillis = -1;
        }
        refreshDateStates();
    }

    /**
     * Orders the finger date and the fixed date so that start <= end. When they are equal, the
     * else branch makes both the fixed date.
     */
    private void onDateDragSelected(long dateTimeMillis, long nonMovableDate) {
        if (dateTimeMillis < nonMovableDate) {
            mStartDateTimeMillis = dateTimeMillis;
            mEndDateTimeMillis = nonMovableDate;
            testIsStartDateDrugging = true;
        } else {
            mStartDateTimeMillis = nonMovableDate;
            mEndDateTimeMillis = dateTimeMillis;
            testIsStartDateDrugging = false;
        }
        refreshDateStates();

        // Called on every move event over a selectable date, even when the range did not change.
        if (mListener != null) {
            Logger.d("onDateClick1");
            mListener.onDateClick(mStartDateTimeMillis, mEndDateTimeMillis);
        }
    }

    /**
     * Set by onDateDragSelected: true when the finger holds the start and false when it holds the
     * end or both ends meet.
     */
    boolean testIsStartDateDrugging;


    /**
     * Walks only the attached children. A child with no layout position (-1) is skipped, since it
     * cannot index mItems.
     */
    private void refreshDateStates() {
        final int childCount = getLayoutManager().getChildCount();
        for (int i=0; i<childCount; ++i) {
            View child = getLayoutManager().getChildAt(i);

            int pos = getChildLayoutPosition(child);
            if (pos == -1) { continue; }

            Item item = mItems.get(pos);
            if (item.viewType == VIEW_TYPE_DATE) {
                setDateState(pos, child, ((CalendarCellDate.DataHolder)item.data).dateTimeMillis);
            }
        }
    }

    private void setDateState(int pos, View v, long dateTimeMillis) {
        if (v instanceof CalendarCellDate) {
            CalendarCellDate date = (CalendarCellDate) v;
            date.setState(pos,
                    dateTimeMillis == mStartDateTimeMillis,
                    dateTimeMillis == mEndDateTimeMillis,
                    mStartDateTimeMillis <= dateTimeMillis && dateTimeMillis <= mEndDateTimeMillis,
                    false);
            setNonClickableIfSameDateNonSelectable(date, dateTimeMillis);
        }
    }

    /**
     * While only a start is chosen and same-date selection is off, the start cell is disabled, so
     * tapping it cannot turn it into the end as well.
     */
    private void setNonClickableIfSameDateNonSelectable(CalendarCellDate date, long dateTimeMillis) {
        final boolean isStartDateOnly = mStartDateTimeMillis >= 0 && mEndDateTimeMillis < 0;
        final boolean isSameDate = dateTimeMillis == mStartDateTimeMillis;
        if (!mIsSameDateSelectable && isStartDateOnly && date.isEnabled() && isSameDate) {
            date.setEnabled(false);
        }
    }

    /**
     * Computed once from the measured width and then reused for every new cell. Width 1080 at
     * density 3 gives (1080 - 18) / 7 = 151.
     */
    private int getCellHeight() {
        if (mCellHeight == -1) {
            float density = getResources().getDisplayMetrics().density;
            int itemDecorationWidth = Math.round(1 * density * 6);
            mCellHeight = (getMeasuredWidth() - itemDecorationWidth) / 7;
        }
        return mCellHeight;
    }

    /**
     * Returns null when no start is set or when the start cell is not among the attached children.
     */
    @Nullable
    public View findStartDateView() {
        final int childCount = getLayoutManager().getChildCount();
        for (int i=0; i<childCount; ++i) {
            View child = getChildAt(i);
            int pos = getChildAdapterPosition(child);
            // A child with no adapter position is skipped.
            if (pos == -1) { continue; }

            if (mItems.get(pos).viewType == VIEW_TYPE_DATE && mStartDateTimeMillis == ((CalendarCellDate.DataHolder)mItems.get(pos).data).dateTimeMillis) {
                return child;
            }
        }
        return null;
    }

    @Nullable
    public View findEndDateView() {
        final int childCount = getLayoutManager().getChildCount();
        for (int i=0; i<childCount; ++i) {
            View child = getChildAt(i);
            int pos = getChildAdapterPosition(child);
            if (pos == -1) { continue; }

            if (mItems.get(pos).viewType == VIEW_TYPE_DATE && mEndDateTimeMillis == ((CalendarCellDate.DataHolder)mItems.get(pos).data).dateTimeMillis) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns null when no child is under the point, when the child has no adapter position, or
     * when it is a header or blank cell.
     */
    private CalendarCellDate.DataHolder findDataHolderUnder(@NonNull RecyclerView rv, @NonNull MotionEvent e){
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            int adapterPosition = rv.getChildViewHolder(child).getAdapterPosition();

            if (adapterPosition == -1) { return null; }

            int viewType = rv.getAdapter().getItemViewType(adapterPosition);
            Logger.d("dapterPosition=" + adapterPosition + " viewType=" + viewType);
            if (viewType == VIEW_TYPE_DATE) {
                return (CalendarCellDate.DataHolder)(mItems.get(adapterPosition).data);
            }
        }
        return null;
    }

    public void setDateViewListener(DateViewListener l) {
        mDateViewListener = l;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        notifyOnComputeScrollListener();
    }

    /**
     * Each call scans the attached children twice, once for the start view and once for the end
     * view.
     */
    private void notifyOnComputeScrollListener() {
        if (mDateViewListener != null) {
            mDateViewListener.onComputeScroll(mStartDateTimeMillis, mEndDateTimeMillis, findStartDateView(), findEndDateView());
        }
    }

    /**
     * Each Item's spanSize is its width in columns. Every month's header, blanks and days add up
     * to whole rows of 7.
     */
    private class LayoutManager extends GridLayoutManager {
        public LayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
            final int viewType = mItems.get(position).viewType;
            return viewType;
        }

        /**
         * Every view type gets the same height, so headers and blank rows are as tall as a date
         * row.
         */
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder vh = null;
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    vh = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_header, parent, false));
                    break;
                case VIEW_TYPE_DATE:
                    vh = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_date, parent, false));
                    break;
                case VIEW_TYPE_BLANK:
                    vh = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_blank, parent, false));
                    break;
            }
            ViewGroup.LayoutParams p = vh.itemView.getLayoutParams();
            p.height = getCellHeight();
            return vh;
        }

        /**
         * Date cells get their data, their selection flags and the shared click listener on every
         * bind. Blank cells need nothing.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    CalendarCellHeader.DataHolder dataHolderCCH = (CalendarCellHeader.DataHolder) mItems.get(position).data;
                    CalendarCellHeader header = (CalendarCellHeader)holder.itemView;
                    header.setData(dataHolderCCH);
                    break;
                case VIEW_TYPE_DATE:
                    CalendarCellDate.DataHolder dataHolderCCD = (CalendarCellDate.DataHolder) mItems.get(position).data;
                    CalendarCellDate date = (CalendarCellDate)holder.itemView;

                    long dateTimeMillis = dataHolderCCD.dateTimeMillis;
                    date.setDataAndState(position, dataHolderCCD,
                            dateTimeMillis == mStartDateTimeMillis,
                            dateTimeMillis == mEndDateTimeMillis,
                            mStartDateTimeMillis <= dateTimeMillis && dateTimeMillis <= mEndDateTimeMillis,
                            false);
                    holder.itemView.setOnClickListener(mOnDateClickListener);

                    setNonClickableIfSameDateNonSelectable(date, dateTimeMillis);
                    break;
                case VIEW_TYPE_BLANK:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }
        }

        /**
         * onDateSelected refreshes only attached children. notifyDataSetChanged then rebinds all
         * cells, so cells scrolled in later also show the new range. The listener hears the range
         * after both steps.
         */
        private OnClickListener mOnDateClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPos = getChildAdapterPosition(v);
                if (adapterPos == -1) { return; }

                CalendarCellDate.DataHolder dataHolder = (CalendarCellDate.DataHolder) mItems.get(adapterPos).data;
                onDateSelected(dataHolder.dateTimeMillis);
                notifyDataSetChanged();

                if (mListener != null) {
                    Logger.d("onDateClick2");
                    mListener.onDateClick(mStartDateTimeMillis, mEndDateTimeMillis);
                }
            }
        };
    }

    /**
     * Months run from the earlier of today and the selectable start through the selectable end,
     * with both end months included. If the end falls before that first month, the count is zero
     * or less and only the two bottom rows are built.
     */
    private static List<Item> createItemDataList(long todayTimeMillis, long selectableStartTimeMillis, long selectableEndTimeMillis) {
        final Calendar calendar = CalendarUtil.getJstCalendar();
        // One Calendar is shared across the helper calls, and each helper resets it before use.
        calendar.setTimeInMillis(todayTimeMillis < selectableStartTimeMillis ? todayTimeMillis : selectableStartTimeMillis);
        final int todayYear = calendar.get(Calendar.YEAR);
        final int todayMonth = calendar.get(Calendar.MONTH);
        // The month count spans from the earlier of today and the selectable start to the
        // selectable end. The months themselves are laid out from that earlier month at offset 0.
        final long oneMonthAgoMillis = todayTimeMillis < selectableStartTimeMillis ? todayTimeMillis : selectableStartTimeMillis;

        final int monthCount = calcCalendarMonthCount(calendar, oneMonthAgoMillis, selectableEndTimeMillis);
        List<Item> items = new ArrayList<>();
        for (int i=0; i<monthCount; ++i) {
            items.addAll(createOneMonthData(
                    calendar, todayYear, todayMonth, i,
                    selectableStartTimeMillis, selectableEndTimeMillis, todayTimeMillis, true));
        }

        // for space at the bottom
        items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_BLANK, 7, null));
        items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_BLANK, 7, null));

        return items;
    }

    private static List<CalendarDatesRecyclerView.Item> createOneMonthData(
            Calendar calendar, int todayYear, int todayMonth, int monthOffset,
            long selectableStartTimeMillis, long selectableEndTimeMillis, long todayTimeMillis, boolean addHeader) {

        // clear() zeroes the time fields, so the day millis below are midnight in the calendar's
        // zone. The month offset is applied with add(), so it rolls over into later years.
        calendar.clear();
        calendar.set(todayYear, todayMonth, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        final int todayYearGOffsetMonth = calendar.get(Calendar.YEAR);
        final int todayMonthOffsetMonth = calendar.get(Calendar.MONTH);

        final List<CalendarDatesRecyclerView.Item> items = new ArrayList<>();
        if (addHeader) {
            CalendarCellHeader.DataHolder dataHolder = new CalendarCellHeader.DataHolder(todayYearGOffsetMonth, todayMonthOffsetMonth);
            items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_HEADER, 7, dataHolder));
        }

        // Blank cell
        final int blankDayCountBegin = calcBlankDayCountOfMonthBegin(calendar, todayYearGOffsetMonth, todayMonthOffsetMonth);
        if (blankDayCountBegin > 0) {
            items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_BLANK, blankDayCountBegin, null));
        }

        // Holidays of the month
        final SparseArray<Set<Long>> holidaysArray = new SparseArray<>();

        calendar.clear();
        calendar.set(todayYearGOffsetMonth, todayMonthOffsetMonth, 1);
        // Adds one cell per day until the day count rolls into the next month.
        while (todayMonthOffsetMonth == calendar.get(Calendar.MONTH)) {
            final long dateTimeMillis = calendar.getTimeInMillis();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int date = calendar.get(Calendar.DATE);
            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            boolean isHoliday = isHoliday(mHolidayJudge, holidaysArray, calendar);
            // Both isToday and the range test compare start-of-day millis, so todayTimeMillis and
            // the range bounds must share that convention to match exactly. The range is inclusive
            // at both ends.
            boolean isToday = dateTimeMillis == todayTimeMillis;
            boolean isSelectableRange = selectableStartTimeMillis <= dateTimeMillis && dateTimeMillis <= selectableEndTimeMillis;
            CalendarCellDate.DataHolder dataHolder = new CalendarCellDate.DataHolder(
                    dateTimeMillis, year, month, date, dayOfWeek,
                    isHoliday, isToday, isSelectableRange, mDisabledWeekendHolidayColor);
            items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_DATE, 1, dataHolder));

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Blank cell
        final int blankDayCountEnd = calcBlankDayCountOfMonthEnd(calendar, todayYearGOffsetMonth, todayMonthOffsetMonth);
        if (blankDayCountEnd > 0) {
            items.add(new CalendarDatesRecyclerView.Item(VIEW_TYPE_BLANK, blankDayCountEnd, null));
        }

        return items;
    }

    /**
     * With no judge, no day is a holiday.
     */
    private static boolean isHoliday(@Nullable HolidayJudge judge, @NonNull SparseArray<Set<Long>> holidaysArray, @NonNull Calendar cal) {
        if (judge == null) { return false; }

        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        // The key packs year and zero-based month into one int. Year y with month 4 gives
        // y*1000+4, and the judge is asked for month 5, since it takes one-based months.
        final int yearMonth = year * 1000 + month;

        // キャッシュが無ければ追加
        Set<Long> holidays = holidaysArray.get(yearMonth);
        if (holidays == null) {
            holidays = judge.getHolidayInMillisSet(year, month + 1);
            holidaysArray.put(yearMonth, holidays);
        }

        // The holiday set must hold start-of-day millis in the same zone for contains to match.
        return holidays.contains(cal.getTimeInMillis());
    }

    private static int calcCalendarMonthCount(Calendar calendar, long startTimeMillis, long endTimeMillis) {
        calendar.setTimeInMillis(startTimeMillis);
        final int startYear = calendar.get(Calendar.YEAR);
        final int startMonth = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(endTimeMillis);
        final int endYear = calendar.get(Calendar.YEAR);
        final int endMonth = calendar.get(Calendar.MONTH);

        // Counts months with both ends included. For example, November of year y through February
        // of y+1 gives 1*12 + (1 - 10) + 1 = 4.
        return (endYear - startYear) * 12 + (endMonth - startMonth) + 1;
    }

    /**
     * Returns the number of blanks before day 1 so that Sunday is the first column. A month
     * starting on Wednesday gets 3.
     */
    private static int calcBlankDayCountOfMonthBegin(Calendar calendar, int year, int month) {
        calendar.clear();
        calendar.set(year, month, 1);

        final int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (firstDayOfWeek) {
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
            case Calendar.SUNDAY:
            default: return 0;
        }
    }

    /**
     * Steps to the last day of the month and returns the blanks that fill out its row through
     * Saturday. A month ending on Thursday gets 2.
     */
    private static int calcBlankDayCountOfMonthEnd(Calendar calendar, int year, int month) {
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        final int lastDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (lastDayOfWeek) {
            case Calendar.SUNDAY: return 6;
            case Calendar.MONDAY: return 5;
            case Calendar.TUESDAY: return 4;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 2;
            case Calendar.FRIDAY: return 1;
            case Calendar.SATURDAY:
            default: return 0;
        }
    }

    /**
     * One grid entry. data is a CalendarCellHeader.DataHolder for headers, a
     * CalendarCellDate.DataHolder for dates, and null for blanks.
     */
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

    /**
     * Either view is null when that endpoint is unset or its cell is not attached.
     */
    public interface DateViewListener {
        void onComputeScroll(long startDateTimeMillis, long endDateTimeMillis, @Nullable View startDateView, @Nullable View endDateView);
    }

    /**
     * endDateTimeMillis is -1 while only a start is chosen.
     */
    public interface Listener {
        void onDateClick(long startDateTimeMillis, long endDateTimeMillis);
    }
}
