/*
 * Shows a month-by-month date grid between two bounds and keeps a selected range, picked by
 * tapping cells or by dragging one end of the range. init builds a flat item list for every month
 * (full-width header, leading blank, one cell per day, trailing blank) and hands it to an adapter
 * and a seven-column grid whose span sizes come from the items. The selection is two millisecond
 * fields, with -1 meaning unset; the adapter's binding, the click listener, the touch listener and
 * refreshDateStates all read or write them. Changes go to Listener.onDateClick, and the endpoint
 * views go to DateViewListener on each scroll and layout.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 特定範囲内の日あるいは月日範囲を選択できるカレンダー表示する。
 */
public class CalendarScheduleRecyclerView extends RecyclerView {

	/**
	 * Item view types: header items carry a CalendarCellHeader.DataHolder, date items a
	 * CalendarCellDate.DataHolder, and blank items null data.
	 */
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_DATE = 2;
	private static final int VIEW_TYPE_BLANK = 3;

	/**
	 * Static, so every instance shares these two values, and the last init to run decides them;
	 * init must set them before createItemDataList, whose static helpers read them while building
	 * date cells.
	 */
	private static HolidayJudge mHolidayJudge;
	private static boolean mDisabledWeekendHolidayColor;
	/**
	 * One entry per adapter position; the adapter, span lookup, touch handling and endpoint
	 * lookups all index this list with adapter or layout positions.
	 */
	private List<Item> mItems;

	/**
	 * The selected range ends, compared by exact equality with each cell's dateTimeMillis; -1
	 * means unset, and the end is only set once a start exists when selection comes from taps.
	 */
	private long mStartDateTimeMillis = -1;
	private long mEndDateTimeMillis = -1;

	/**
	 * Computed once from the measured width by getCellHeight and kept from then on.
	 */
	private int mCellHeight = -1;

	private DateViewListener mDateViewListener;
	private Listener mListener;

	/**
	 * When false, a start date chosen on its own is disabled, so the same day cannot be tapped
	 * again as the end.
	 */
	private boolean mIsSameDateSelectable = true;

	/** Reports the endpoint views after every layout. Kept in a field so a repeated init and a detach can take it off. */
	private final ViewTreeObserver.OnGlobalLayoutListener mNotifyOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			notifyOnComputeScrollListener();
		}
	};

    /**
     * Set by onDateDragSelected: true when the dragged date lies before the fixed endpoint, false
     * otherwise.
     */
    boolean testIsStartDateDrugging;

	public CalendarScheduleRecyclerView(final Context context) {
		super(context);
	}

	public CalendarScheduleRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarScheduleRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Must run before the view is used, since it creates the items, adapter and layout manager.
	 * startDateTimeMillis and endDateTimeMillis bound the months shown and the selectable days;
	 * the two selected values seed the range, with -1 for none. After the first layout it scrolls
	 * once to the selected start, or to today when there is none.
	 */
	public void init(final HolidayJudge judge, final long calendarTodayTimeMillis, final long startDateTimeMillis,
					 final long endDateTimeMillis, final long selectedStartDateTimeMillis, final long selectedEndDateTimeMillis,
					 final boolean disabledWeekendHolidayColor, final Listener listener) {
		mHolidayJudge = judge;
		mDisabledWeekendHolidayColor = disabledWeekendHolidayColor;
		mStartDateTimeMillis = selectedStartDateTimeMillis;
		mEndDateTimeMillis = selectedEndDateTimeMillis;
		mListener = listener;

		mItems = createItemDataList(calendarTodayTimeMillis, startDateTimeMillis, endDateTimeMillis);
		setAdapter(new RecyclerAdapter(getContext()));
		setLayoutManager(new LayoutManager(getContext(), 7));

		addOnItemTouchListener(new OnItemTouchListener() {

            // True from an ACTION_DOWN on a current endpoint until ACTION_UP or ACTION_CANCEL;
            // while set, every event is intercepted.
            boolean mIsPressed = false;
            ItemTouchHelper x;
            // The endpoint that stays put during a drag; the dragged finger moves only the other
            // one.
            long mNonMovableDate = -1;
            // Holds the fractional part of the last edge-scroll step; cleared when a new drag
            // starts.
            private float scrollRemainder;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // Lifting the finger or a cancel ends any drag. Returning false lets a plain tap reach the
                // date cell's click listener.
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mIsPressed = false;
                    Logger.d("false");
                    return false;
                }

                // Once a drag has started on an endpoint, every later event is intercepted so the
                // list does not scroll by itself, and onTouchEvent handles the drag until
                // ACTION_UP or ACTION_CANCEL.
                if (mIsPressed) {
                    Logger.d("true");
                    return true;
                }
                // A drag only starts when the press lands on a date cell equal to the current
                // start or end; a press anywhere else returns false, so the list scrolls and taps
                // as usual.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Logger.d("ACTION_DOWN");
                    if (recyclerView.findChildViewUnder(e.getX(), e.getY()) != null) {

                        CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(recyclerView, e);
                            if (dataHolder != null && (mEndDateTimeMillis == dataHolder.dateTimeMillis ||
                                    mStartDateTimeMillis == dataHolder.dateTimeMillis)) {
                                Logger.d("mStartDateTimeMillis = " + TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(mStartDateTimeMillis))
                                        + " / dateTimeMillis = " + TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(dataHolder.dateTimeMillis))
                                        + " / mEndDateTimeMillis = " + TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(mEndDateTimeMillis)));
                                // Example: with the range 10th to 15th, pressing the 10th fixes
                                // the 15th and pressing the 15th fixes the 10th. With only a start
                                // set, the end is -1, so the pressed start itself becomes the
                                // fixed point and the drag grows a range out of it.
                                mNonMovableDate = mStartDateTimeMillis == dataHolder.dateTimeMillis ? mEndDateTimeMillis : mStartDateTimeMillis;
                                if(mNonMovableDate < 0) {
                                    mNonMovableDate = dataHolder.dateTimeMillis;
                                }

                                Logger.d("true");
                                mIsPressed = true;
                                // A new drag starts its edge scrolling with no carried fraction.
                                scrollRemainder = 0f;

                                return true;
                            }
                    }
                }

                Logger.d("false");
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mIsPressed = false;
                    Logger.d("false");
                    return;
                }
                Logger.d();

                // Events only take effect while the finger is over a child view; between children
                // or outside them nothing scrolls and the selection does not change.
                if (recyclerView.findChildViewUnder(e.getX(), e.getY()) != null) {
                    // 上端・下端を越えてドラッグした場合はその分スクロールする
                    int top = Math.max(-recyclerView.getTop(), recyclerView.getPaddingTop());
                    // Example: top at 40 and finger at y 20 gives (20 - 40) * 0.125 = -2.5, so the
                    // list scrolls up 2 pixels and -0.5 is kept as the remainder.
                    float f = (e.getY() - top) * 0.125F;
                    if (f < 0.0F) {
                        int i = (int)f;
                        recyclerView.scrollBy(0, i);
                        scrollRemainder = (f - i);
                    }
                    // Dragging past the bottom edge scrolls down by an eighth of the overshoot in the
                    // same way.
                    f = (e.getY() - recyclerView.getHeight()) * 0.125F;
                    // Example: height 1000 and finger at y 1080 gives 10, so the list scrolls down
                    // 10 pixels.
                    if (0.0f < f) {
                        int i = (int) f;
                        recyclerView.scrollBy(0, i);
                        scrollRemainder = (f - i);
                    }

                        CalendarCellDate.DataHolder dataHolder = findDataHolderUnder(recyclerView, e);
                        // Only days inside the range given to init can become an endpoint, and
                        // landing on the fixed date itself leaves the last range unchanged, so
                        // start and end never collapse by dragging back.
                        if (dataHolder != null && dataHolder.isSelectableDate && mNonMovableDate != dataHolder.dateTimeMillis) {
                            onDateDragSelected(dataHolder.dateTimeMillis, mNonMovableDate);
                        }

                }


            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                Logger.d();
            }
        });

		// Only restyles date cells that are attached at this point; cells bound later take their
		// state from onBindViewHolder.
		refreshDateStates();

		// スクロール状態をc設定する。
		// 描画後を検知して処理を行う。
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 設定した月の範囲をスクロールする。
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// The offset puts the target row roughly mid-screen. Example: measured height
				// 1920, no padding, cell height 151 and density 3 give round(1920 - 151 - 216) / 2
				// = 776. The listener removes itself first, so this runs after the first layout
				// only.
				scrollToSelectedPositionWithOffset(
                        selectedStartDateTimeMillis < 0 ? calendarTodayTimeMillis : selectedStartDateTimeMillis,
						Math.round(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getCellHeight()
								- 72 * getResources().getDisplayMetrics().density) / 2);
			}
		});

		// This listener stays registered while attached, so endpoint views are reported after every
		// layout as well as on each scroll. Removed first, so a repeated init keeps one.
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

	private void scrollToSelectedPositionWithOffset(final long selectedDateTimeMillis, final int offset) {

		// A negative date means nothing to scroll to.
		if (selectedDateTimeMillis < 0) {
			return;
		}

		final int count = mItems.size();
		// Linear search for the date item with exactly this value; if the date is outside every
		// month shown, no scroll happens.
		for (int i = 0; i < count; i++) {
			Item item = mItems.get(i);
			if (item.viewType != VIEW_TYPE_DATE) {
				continue;
			}
			final long dateTime = ((CalendarCellDate.DataHolder)item.data).dateTimeMillis;
			if (selectedDateTimeMillis != dateTime) {
				continue;
			}
			((GridLayoutManager)getLayoutManager()).scrollToPositionWithOffset(i, offset);
			return;
		}
	}

	/**
	 * 日付のクリック可能動作設定。
	 *
	 * @param isClickable trueならば、日付はクリック可能にする。
	 */
	public void setSameDateSelectable(final boolean isClickable) {
		// Only stores the flag; it takes effect when cells are next bound or refreshed.
		mIsSameDateSelectable = isClickable;
	}

	/**
	 * 日付が選択された時のイベントを処理する。
	 * 選択された状態を更新する。
	 * @param dateTimeMillis 選択された日
	 */
	private void onDateSelected(final long dateTimeMillis) {
		// 二択-(2)選択する日付の選択状態を更新する。
		if (mStartDateTimeMillis < 0) {
			// No start yet: the tapped day becomes the start.
			mStartDateTimeMillis = dateTimeMillis;
			mEndDateTimeMillis = -1;
		} else if (mEndDateTimeMillis < 0) {
			// Start set, end unset. Example: with start on the 10th, tapping the 5th moves the
			// start to the 5th and leaves the end unset, while tapping the 12th, or the 10th
			// itself, sets the end.
			if (dateTimeMillis < mStartDateTimeMillis) {
                mStartDateTimeMillis = dateTimeMillis;
            } else {
                mEndDateTimeMillis = dateTimeMillis;
            }
		} else {
			// A full range already exists, so the tap starts a new one from this day.
			mStartDateTimeMillis = dateTimeMillis;
			mEndDateTimeMillis = -1;
		}
		// Restyles attached cells; the click listener then calls notifyDataSetChanged and reports
		// to the listener, so no report is made here.
		refreshDateStates();

	}

    /**
     * スライドで選択された日付のイベントを処理する。
     * 選択された状態を更新する。
     * @param dateTimeMillis 選択された日
     */
    private void onDateDragSelected(final long dateTimeMillis, final long startDateTimeMills) {

        // Orders the pair so that start is never after end. Example: fixed on the 15th, dragging
        // to the 12th gives 12th to 15th, and dragging to the 18th gives 15th to 18th.
        if (dateTimeMillis < startDateTimeMills) {
            mStartDateTimeMillis = dateTimeMillis;
            mEndDateTimeMillis = startDateTimeMills;
            testIsStartDateDrugging = true;
        } else {
            mStartDateTimeMillis = startDateTimeMills;
            mEndDateTimeMillis = dateTimeMillis;
            testIsStartDateDrugging = false;
        }
        // Only attached children are restyled here; no notifyDataSetChanged is made while
        // dragging, and the listener is told straight away.
        refreshDateStates();

        if (mListener != null) {
            Logger.d("onDateClick1");
            mListener.onDateClick(mStartDateTimeMillis, mEndDateTimeMillis);
        }
    }

	/**
	 * 選択された状態を更新する。
	 */
	private void refreshDateStates() {
		// Walks the attached children only, mapping each to its item through the layout position;
		// children without a position are skipped.
		final int count = getLayoutManager().getChildCount();
		for(int i = 0; i < count; i++) {
			View item = getLayoutManager().getChildAt(i);
			int adapterPosition = getChildLayoutPosition(item);
			if(adapterPosition == -1) {
				continue;
			}
			Item dataItem = mItems.get(adapterPosition);
			if (dataItem.viewType != VIEW_TYPE_DATE) {
				continue;
			}

			long itemDateTimeMillis = ((CalendarCellDate.DataHolder)dataItem.data).dateTimeMillis;
			setDateState(adapterPosition, item, itemDateTimeMillis);
		}
	}

	private void setDateState(final int index, final View item, final long itemDateTimeMillis) {
		if (!(item instanceof CalendarCellDate)) {
			return;
		}
		CalendarCellDate date = (CalendarCellDate)item;
		// When the end is -1, the in-range test needs itemDateTimeMillis <= -1, so no cell with a
		// non-negative date is marked in range while only a start is chosen.
		date.setState(
				index,
				itemDateTimeMillis == mStartDateTimeMillis,
				itemDateTimeMillis == mEndDateTimeMillis,
				mStartDateTimeMillis <= itemDateTimeMillis && itemDateTimeMillis <= mEndDateTimeMillis,
				true);
		setNonClickableIfSameDateNonSelectable(date, itemDateTimeMillis);
	}

	// 同日選択不可の場合、開始日のみ選択中はその日付を無効にする
	private void setNonClickableIfSameDateNonSelectable(final CalendarCellDate item, final long itemDateTimeMillis) {
		// Example: with start set, end -1 and same-day selection off, the start cell is disabled
		// and tapping it does nothing until another date changes the state.
		boolean isSelectedOneDay = mStartDateTimeMillis >= 0 && mEndDateTimeMillis < 0;
		boolean isStartDate = itemDateTimeMillis == mStartDateTimeMillis;
		// This only ever turns enabled off; it never turns a cell back on.
		if (!mIsSameDateSelectable && isSelectedOneDay && item.isEnabled() && isStartDate) {
			item.setEnabled(false);
		}
	}


	private int getCellHeight() {
		if(mCellHeight == -1) {
			// Relies on being called after measure, since the first result is cached.
			int mWidth = getMeasuredWidth();
			// Takes six one-dp widths from the width and splits the rest among seven columns.
			// Example: width 1080 at density 3 gives (1080 - 18) / 7 = 151.
			mCellHeight = (mWidth - Math.round(1.0f * getResources().getDisplayMetrics().density * 6)) / 7;
		}
		return mCellHeight;
	}

	/**
	 * Binds the list items to cells; it reads the selection fields of the outer view directly.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

		private LayoutInflater mInflater;

		/**
		 * Attached only to date cells in onBindViewHolder, so the item at the clicked position
		 * always carries a date DataHolder.
		 */
		private View.OnClickListener mOnDateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				int adapterPosition = getChildAdapterPosition(v);
				if (adapterPosition == -1) {
					return;
				}
				onDateSelected(((CalendarCellDate.DataHolder)mItems.get(adapterPosition).data).dateTimeMillis);

				// Rebinds every cell, so start, end, in-range and disabled states match the new
				// selection even on cells that are not attached now.
				notifyDataSetChanged();

				if (mListener != null) {
					Logger.d("onDateClick2");
					mListener.onDateClick(mStartDateTimeMillis, mEndDateTimeMillis);
				}
			}
		};

		public RecyclerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.get(position).viewType;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolder holder = null;
			switch(viewType) {
			case VIEW_TYPE_HEADER:
				holder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_header, parent, false));
				break;
			case VIEW_TYPE_DATE:
				holder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_date, parent, false));
				break;
			case VIEW_TYPE_BLANK:
				holder = new ViewHolder(mInflater.inflate(R.layout.template_calendar_cell_blank, parent, false));
				break;
			}
			// Every cell, headers and blanks included, is given the same height, so every row of
			// the grid, header rows too, is one cell tall.
			holder.itemView.getLayoutParams().height = getCellHeight();
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Blank items need no binding; only headers and dates are filled.
			switch(getItemViewType(position)) {
			case VIEW_TYPE_HEADER:{
				CalendarCellHeader.DataHolder dataHolder = (CalendarCellHeader.DataHolder)mItems.get(position).data;
				((CalendarCellHeader)holder.itemView).setData(dataHolder);
				break;
			}
			case VIEW_TYPE_DATE:{
				CalendarCellDate.DataHolder dataHolder = (CalendarCellDate.DataHolder)mItems.get(position).data;
				CalendarCellDate date = (CalendarCellDate)holder.itemView;
				long itemDateTimeMillis = dataHolder.dateTimeMillis;
				date.setDataAndState(
						position,
						dataHolder,
						itemDateTimeMillis == mStartDateTimeMillis,
						itemDateTimeMillis == mEndDateTimeMillis,
						mStartDateTimeMillis <= itemDateTimeMillis && itemDateTimeMillis <= mEndDateTimeMillis,
						true);
				// Set on each bind, since a recycled date view keeps or needs the shared click
				// listener.
				holder.itemView.setOnClickListener(mOnDateClickListener);

				setNonClickableIfSameDateNonSelectable(date, itemDateTimeMillis);

				break;
			}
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
	}

	/**
	 * Seven columns; each item takes as many columns as its spanSize.
	 */
	private class LayoutManager extends GridLayoutManager {
		public LayoutManager(Context context, int spanCount) {
			super(context, spanCount);
			// A month's spans always sum to a multiple of seven. Example: a 30-day month starting
			// on a Wednesday has a header of 7, a leading blank of 3, 30 days and a trailing blank
			// of 2, for 42 spans, or six rows.
			setSpanSizeLookup(new SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// 項目ごとの列幅を返す
					return mItems.get(position).spanSize;
				}
			});
		}
	}


	/**
	 * タッチ位置にある日付項目のデータを取得する。
	 *
	 * @param recyclerView 対象のRecyclerView
	 * @param e タッチイベント
	 * @return 日付項目のデータ。日付項目でなければ null
	 */
	private CalendarCellDate.DataHolder findDataHolderUnder(final RecyclerView recyclerView, final MotionEvent e) {
		View mView = recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (mView != null) {
			// Returns -1 while the adapter has changes not yet laid out, as right after
			// notifyDataSetChanged; such touches are ignored.
			int adapterPosition = recyclerView.getChildViewHolder(mView).getAdapterPosition();
			if (adapterPosition == -1) {
				return null;
			}
			int type = recyclerView.getAdapter().getItemViewType(adapterPosition);
			Logger.d("dapterPosition=" + adapterPosition + " viewType=" + type);
			if (type == VIEW_TYPE_DATE) {
				return (CalendarCellDate.DataHolder) mItems.get(adapterPosition).data;
			}
		}
		return null;
	}

	/**
	 * カレンダーに表示する項目を作成する。
	 *
	 *
	 * @param todayTimeMillis 今日の日付の1日 0時のタイムミリ秒
	 * @param startDateTimeMillis カレンダーに表示する初めの日付の1日
	 * @param finalDateTimeMillis カレンダーに表示する最後の日付
	 * @return 作成された項目リスト
	 */
	private static List<Item> createItemDataList(
			final long todayTimeMillis, final long startDateTimeMillis, final long finalDateTimeMillis) {

		/*
		 * (3)引数の日付範囲の項目を作成する。
		 */
		final Calendar calendar = CalendarUtil.getJstCalendar();

		// 年月をそろえるための範囲設定の年月ミリ秒
		calendar.setTimeInMillis(startDateTimeMillis);
		// The months are counted from the month of startDateTimeMillis, whatever day it falls on.
		int startYear = calendar.get(Calendar.YEAR);
		int startMonth = calendar.get(Calendar.MONTH);

		// 範囲の年月数を取得する。
		int countMonth = calcCalendarMonthCount(calendar, startDateTimeMillis, finalDateTimeMillis);

		// Items for every month from the start month to the final month, inclusive; if the final
		// date is in an earlier month the count is zero or less and only the two blank rows are
		// added.
		List<Item> itemList = new ArrayList<>();
		// １ヶ月ずつ設定する。
		for(int i = 0; i < countMonth; i++) {
			itemList.addAll(createOneMonthData(
					calendar, startYear, startMonth, i, startDateTimeMillis, finalDateTimeMillis, todayTimeMillis, true));
		}
		// (3)ブランク項目を追加する
		int spanSize = 7;
		// Two full-width blank rows give the grid two extra cell-high rows below the last month.
		itemList.add(new Item(VIEW_TYPE_BLANK, spanSize, null));
		itemList.add(new Item(VIEW_TYPE_BLANK, spanSize, null));

		return itemList;
	}

	private static List<Item> createOneMonthData(
			final Calendar calendar, final int year, final int month, final int offsetCount,
			final long startDateTimeMillis, final long finalDateTimeMillis, final long todayTimeMillis, final boolean includeHeaderItem) {

		// clear() zeroes the time fields, and adding months from day 1 rolls into the next year.
		// Example: month 10 with offset 3 gives month 1 of the following year.
		calendar.clear();
		calendar.set(year, month, 1);
		// 現在の月から offsetCount 飛ばした日付を表す。
		calendar.add(Calendar.MONTH, offsetCount);

		// ヘッダ項目の作成する。
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);

		List<Item> itemList = new ArrayList<>();

		if(includeHeaderItem) {
			CalendarCellHeader.DataHolder header = new CalendarCellHeader.DataHolder(currentYear, currentMonth);
			// (3)年月の項目を被せる
			itemList.add(new Item(VIEW_TYPE_HEADER, 7, header));
		}

		/*
		 * (4)一月の始めの日付に合わせるための位置調整する。
		 */
		int countBlank = calcBlankDayCountOfMonthBegin(calendar, currentYear, currentMonth);
		if(countBlank > 0) {
			// (4)ブランク項目を追加する
			itemList.add(new Item(VIEW_TYPE_BLANK, countBlank, null));
		}

		// 祝日の設定を年月単位で保存するための変数
		SparseArray<Set<Long>> holidaySetArray = new SparseArray<>();

		/*
		 * (5)日付分だけ項目を作る。
		 */
		calendar.clear();
		// 月の最初にする。
		calendar.set(currentYear, currentMonth, 1);
		// Stops when adding a day moves the calendar into the next month, so each day of the month
		// is added once.
		while(currentMonth == calendar.get(Calendar.MONTH)) {

			// 日付項目の項目に必要な情報を取得する。
			long dateTimeMillis = calendar.getTimeInMillis();
			int calYear = calendar.get(Calendar.YEAR);
			int calMonth = calendar.get(Calendar.MONTH);
			int calDate = calendar.get(Calendar.DATE);
			int calDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// The holiday set is fetched once per month and cached in holidaySetArray for the rest
			// of this month's days.
			boolean isHoliday = isHoliday(mHolidayJudge, holidaySetArray, calendar);
			// 今日を判定
			boolean isToday = dateTimeMillis == todayTimeMillis;
			// Inclusive on both ends; a start value later than midnight leaves its own day
			// unselectable.
			boolean isSelectableDate = startDateTimeMillis <= dateTimeMillis && dateTimeMillis <= finalDateTimeMillis;

			// (5)日付項目を被せる
			CalendarCellDate.DataHolder date = new CalendarCellDate.DataHolder(
					dateTimeMillis,
					calYear, calMonth, calDate, calDayOfWeek,
					isHoliday,
					isToday,
					isSelectableDate,
                    mDisabledWeekendHolidayColor);
			// Each day fills one column.
			itemList.add(new Item(VIEW_TYPE_DATE, 1, date));

			// 次の日にする。
			calendar.add(Calendar.DATE, 1);
		}

		/*
		 * (6)一月の最後をななめにするための位置調整する。
		 */
		countBlank = calcBlankDayCountOfMonthEnd(calendar, currentYear, currentMonth);
		// Fills the last row of the month out to seven columns.
		if(countBlank > 0) {
			// (6)ブランク項目を追加する
			itemList.add(new Item(VIEW_TYPE_BLANK, countBlank, null));
		}

		return itemList;
	}

	/**
	 * @param calendar 設定範囲の年月の種になるカレンダー
	 * @param startDateTimeMillis 設定範囲の始まる時間
	 * @param finalDateTimeMillis 設定範囲の終わる時間
	 * @return startDateTimeMillis と finalDateTimeMillis の範囲の月数
	 */
	private static int calcCalendarMonthCount(final Calendar calendar, final long startDateTimeMillis, final long finalDateTimeMillis) {
		calendar.setTimeInMillis(startDateTimeMillis);
		int startYear = calendar.get(Calendar.YEAR);
		int startMonth = calendar.get(Calendar.MONTH);
		calendar.setTimeInMillis(finalDateTimeMillis);
		// Example: start in month 10 and final in month 2 of the next year gives 12 + (2 - 10) + 1
		// = 5 months.
		return (calendar.get(Calendar.YEAR) - startYear) * 12 + (calendar.get(Calendar.MONTH) - startMonth) + 1;
	}

	/**
	 * 一月の始めの数え分の日数を取得する。
	 * 週は日曜始まりとする。
	 *
	 * @param calendar 計算に使うカレンダー
	 * @param year 年
	 * @param month 月
	 * @return ずらす日数
	 */
	private static int calcBlankDayCountOfMonthBegin(final Calendar calendar, final int year, final int month) {
		// Sunday-first week: the count equals DAY_OF_WEEK - 1, so a month starting on a Wednesday
		// gets 3 blank columns.
		calendar.clear();
		calendar.set(year, month, 1);
		switch(calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			return 1;
		case Calendar.TUESDAY:
			return 2;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 4;
		case Calendar.FRIDAY:
			return 5;
		case Calendar.SATURDAY:
			return 6;
		case Calendar.SUNDAY:
			return 0;
		}
		return 0;
	}

	/**
	 * 一月の最後のななめにする日数を取得する。
	 * 週は土曜終わりとする。
	 *
	 * @param calendar 計算に使うカレンダー
	 * @param year 年
	 * @param month 月
	 * @return ずらす日数
	 */
	private static int calcBlankDayCountOfMonthEnd(final Calendar calendar, final int year, final int month) {
		// Clears and resets the calendar, so any state left by the caller's loop does not matter.
		calendar.clear();
		calendar.set(year, month, 1);
		calendar.add(Calendar.MONTH, 1);
		// 一月経った日付の最初の日の１日前 = 月の最後の日
		calendar.add(Calendar.DATE, -1);
		// 上で取得した日付以降の残り日数を取得する。
		switch(calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			return 6;
		case Calendar.MONDAY:
			return 5;
		case Calendar.TUESDAY:
			return 4;
		case Calendar.WEDNESDAY:
			return 3;
		case Calendar.THURSDAY:
			return 2;
		case Calendar.FRIDAY:
			return 1;
		case Calendar.SATURDAY:
			return 0;
		}
		return 0;
	}

	/**
	 * 引数で取得した calendar の日付は祝日か判定する。
	 *
	 * @param judge 祝日判定
	 * @param calendar 判定したい日付
	 * @return true：祝日
	 */
	private static boolean isHoliday(final HolidayJudge judge, final SparseArray<Set<Long>> holidaySetArray, final Calendar calendar) {
		// Without a judge, no day is marked as a holiday.
		if (judge == null) {
			return false;
		}
		final int calYear = calendar.get(Calendar.YEAR);
		final int calMonth = calendar.get(Calendar.MONTH);

		// Months run 0 to 11, so year * 1000 + month gives each year and month its own key.
		final int arrayKey = calYear * 1000 + calMonth;
		Set<Long> holidaySet = holidaySetArray.get(arrayKey);
		if (holidaySet == null) {
			// The judge is called with a 1-based month, and its set is compared with each day's
			// midnight value.
			holidaySet = judge.getHolidayInMillisSet(calYear, calMonth + 1);
			holidaySetArray.put(arrayKey, holidaySet);
		}
		return holidaySet.contains(calendar.getTimeInMillis());
	}

	/**
	 * One grid entry: its view type, how many of the seven columns it spans, and its data holder.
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
	 * Receives the range after each tap or drag step; endDateTimeMillis is -1 while only a start
	 * is chosen by tapping.
	 */
	public interface Listener {
		void onDateClick(final long startDateTimeMillis, final long endDateTimeMillis);
	}

	public void setDateViewListener(final DateViewListener dateViewListener) {
		mDateViewListener = dateViewListener;
	}

	/**
	 * Either view is null when that endpoint is unset or its cell is not attached at the moment.
	 */
	public interface DateViewListener {
		void onComputeScroll(
				final long calendarStartDateTimeMillis,
                final long calendarEndDateTimeMillis,
                final View calendarStartDateView,
                final View calendarEndDateView);
	}

	/**
	 * Runs during each draw pass, so the listener hears about every scroll frame as well as every
	 * layout.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		notifyOnComputeScrollListener();
	}

	private void notifyOnComputeScrollListener() {
		if (mDateViewListener != null) {
			mDateViewListener.onComputeScroll(mStartDateTimeMillis, mEndDateTimeMillis, findStartDateView(), findEndDateView());
		}
	}

	/**
	 * 表示中の開始日付のViewを取得する。
	 *
	 * @return 開始日付のView。見つからなければ null
	 */
	public View findStartDateView() {

		// Returns the first attached date cell whose date equals the start; with no match, or with
		// no start set, the result is null.
		final int childCount = getLayoutManager().getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final int position = getChildAdapterPosition(child);
			// ChildViewはRecyclerAdapterによって保持されている区分のはず。
			if (position == -1) {
				continue;
			}

			// 開始位置の日付区分のViewをつかむ。
			if (mItems.get(position).viewType != VIEW_TYPE_DATE) {
				continue;
			}
			// 開始日付と一致?（時間単位は 0:00 fixのはず）
			if (mStartDateTimeMillis == ((CalendarCellDate.DataHolder) mItems.get(position).data).dateTimeMillis) {
				return child;
			}
		}

		return null;
	}

	/**
	 * 表示中の終了日付のViewを取得する。
	 *
	 * @return 終了日付のView。見つからなければ null
	 */
	public View findEndDateView() {

		// Same scan as findStartDateView, but matched against the end; with the end unset, this
		// finds nothing.
		final int childCount = getLayoutManager().getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final int position = getChildAdapterPosition(child);
			// ChildViewはRecyclerAdapterによって保持されている区分のはず。
			if (position == -1) {
				continue;
			}

			// 終了位置の日付区分のViewをつかむ。
			if (mItems.get(position).viewType != VIEW_TYPE_DATE) {
				continue;
			}
			// 終了日付と一致?（時間単位は 0:00 fixのはず）
			if (mEndDateTimeMillis == ((CalendarCellDate.DataHolder) mItems.get(position).data).dateTimeMillis) {
				return child;
			}
		}

		return null;
	}

}
