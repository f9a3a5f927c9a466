/*
 * A full-screen modal in which the user picks one boarding date on a calendar and hands it to a
 * listener. newInstance packs the type flags, the initial date and the selectable range into the
 * arguments. onCreate reads them back, or reads saved state, and drops any date earlier than
 * today. onViewCreated wires up the app bar, footer, balloon and calendar list; each date click
 * goes through setDateTimeValues into refresh, which redraws the balloon and footer. The footer's
 * decide button passes the current selection to the listener and then dismisses the modal.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.CalendarBalloonViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenSelectionBoardingDatesViewModel;
import jp.co.norvolin.dom.views.CalendarDateRecyclerView;

public class ModalFullscreenSelectionBoardingDateFragment extends BaseModalFullscreenFragment<ModalFullscreenSelectionBoardingDateFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionBoardingDatesViewModel> {

    public interface Listener {
        /**
         * Receives mDateTimeMillis as it stands when the decide button is pressed.
         */
        void onModalFullscreenSelectionBoardingDateFragmentDone(long dateTimeMillis);
    }

    /**
     * Each constant is split into three booleans in the arguments; the enum itself is not stored,
     * so only the flags survive recreation.
     */
    public enum Type {
        DOM(true, false, false),
        DOM_TOUR(true, false, true),
        DOM_AWARDTICKET(true, true, false),
        INT(false, false, false),
        INT_AWARDTICKET(false, true, false);

        final boolean isDom;
        final boolean isAwardTicket;
        final boolean isTour;

        Type(final boolean isDom, final boolean isAwardTicket, final boolean isTour) {
            this.isDom = isDom;
            this.isAwardTicket = isAwardTicket;
            this.isTour = isTour;
        }
    }

    private static final String ARG_IS_DOM = "ARG_IS_DOM";
    private static final String ARG_IS_AWARDTICKET = "ARG_IS_AWARDTICKET";
    private static final String ARG_IS_TOUR = "ARG_IS_TOUR";
    /**
     * onSaveInstanceState reuses this key to overwrite the initial date with the current
     * selection.
     */
    private static final String ARG_DATE_TIME_MILLIS = "arg_date_time_millis";
    private static final String ARG_RANGE_START_MILLIS = "arg_range_start_millis";
    private static final String ARG_RANGE_END_MILLIS = "arg_range_end_millis";

    /**
     * All millis values are stored unchanged; the range bounds later become the calendar's minimum
     * and maximum selectable dates.
     */
    public static ModalFullscreenSelectionBoardingDateFragment newInstance(final Type type, final long dateTimeMillis, final long rangeStartMillis, final long rangeEndMillis) {
        final ModalFullscreenSelectionBoardingDateFragment fragment = new ModalFullscreenSelectionBoardingDateFragment();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DOM, type.isDom);
        args.putBoolean(ARG_IS_AWARDTICKET, type.isAwardTicket);
        args.putBoolean(ARG_IS_TOUR, type.isTour);
        args.putLong(ARG_DATE_TIME_MILLIS, dateTimeMillis);
        args.putLong(ARG_RANGE_START_MILLIS, rangeStartMillis);
        args.putLong(ARG_RANGE_END_MILLIS, rangeEndMillis);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean mIsDom;
    private boolean mIsAwardTicket;
    private boolean mIsTour;

    private long mTodayTimeMillis;

    private long mRangeStartDateTimeMillis;
    private long mRangeEndDateTimeMillis;
    /**
     * A value of -1 means nothing is selected; refresh then shows the prompt text and disables the
     * decide button.
     */
    private long mDateTimeMillis;
    private boolean mDisabledWeekendHolidayColor;

    private CalendarBalloonViewController vcBalloon;
    private SelectionFooterViewController vcFooter;

    /**
     * 最後に選択された日時
     */
    private long mLastDateTimeMillis;

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalFullscreenSelectionBoardingDatesViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionBoardingDatesViewModel.class;
    }

    private ModalFullscreenSelectionBoardingDatesViewModel mViewModel;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model has to be fetched here, because onViewCreated observes its LiveData.
        mViewModel = (ModalFullscreenSelectionBoardingDatesViewModel) getViewModel();

        // Today is computed once per onCreate. It serves both as the cutoff for resetting past
        // dates and as the today value given to the calendar.
        mTodayTimeMillis = LocalTime.getJstToday().utcTimeMillis;
        // Saved state holds a copy of the arguments plus the latest selection, so one Bundle
        // serves both the first creation and recreation.
        final Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        mIsDom = args.getBoolean(ARG_IS_DOM);
        mIsAwardTicket = args.getBoolean(ARG_IS_AWARDTICKET);
        mIsTour = args.getBoolean(ARG_IS_TOUR);

        long dateTimeMillis = args.getLong(ARG_DATE_TIME_MILLIS);
        mRangeStartDateTimeMillis = args.getLong(ARG_RANGE_START_MILLIS);
        mRangeEndDateTimeMillis = args.getLong(ARG_RANGE_END_MILLIS);
        // For example, a stored date one day before today gives mDateTimeMillis = -1 and leaves
        // mLastDateTimeMillis unchanged. A date equal to today or later is kept as both the
        // selection and the balloon date.
        if (dateTimeMillis < mTodayTimeMillis) {
            // 過去日の場合はリセット
            mDateTimeMillis = -1;
        } else {
            mDateTimeMillis = dateTimeMillis;
            mLastDateTimeMillis = dateTimeMillis;
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_fullscreen_selection_boardingdate, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Adds 200 dp of extra vertical spacing to the calendar list.
        final float v = 200;
        ViewHelper.addViewExtraVerticalSpacingDp(recyclerView, v);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = view.getContext();

        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.calender_title, AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // When beginUiBlockingAction returns true the click is ignored and the
                        // modal is not dismissed.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                    }
                }
        );

        vcFooter = SelectionFooterViewController.setup(
                view.findViewById(R.id.footer),
                "",
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onDecideButtonClick() {
                        final Listener listener = findListener();
                        // With no listener found, pressing decide does nothing and the modal stays
                        // open.
                        if (listener == null) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        listener.onModalFullscreenSelectionBoardingDateFragmentDone(mDateTimeMillis);
                        dismissIfStable();
                    }

                    @Override
                    public void onLickClick() {
                    }
                }
        );

        final ViewGroup layoutCalendar = view.findViewById(R.id.layout_calendar);
        vcBalloon = CalendarBalloonViewController.setup(view.findViewById(R.id.balloon));
        // The balloon starts invisible. The scroll callback below hides it again whenever it is
        // given no date view.
        vcBalloon.setVisibility(View.INVISIBLE);

        final TextView sundayTextView = view.findViewById(R.id.calendar_days_header_sunday);
        final TextView saturdayTextView = view.findViewById(R.id.calendar_days_header_saturday);

        mViewModel.disabledWeekendHolidayColor.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The flag is stored as well as applied to the headers, because the calendar init
                // in the holiday observer reads this field at the moment that observer runs. When
                // the flag is false, Sunday and Saturday headers get red and blue; when it is
                // true, both are black.
                mDisabledWeekendHolidayColor = aBoolean;
                if (mDisabledWeekendHolidayColor) {
                    sundayTextView.setTextColor(context.getResources().getColor(R.color.black));
                    saturdayTextView.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    sundayTextView.setTextColor(context.getResources().getColor(R.color.jalRed));
                    saturdayTextView.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }
        });
        final CalendarDateRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final long minSelectableDateTimeMillis = mRangeStartDateTimeMillis;
        final long maxSelectableDateTimeMillis = mRangeEndDateTimeMillis;
        mViewModel.holidayJudgeLiveData.observe(getViewLifecycleOwner(), new Observer<HolidayJudge>() {
            @Override
            public void onChanged(HolidayJudge holidayJudge) {
                // Every holiday-judge update re-initialises the calendar with the current
                // selection and a fresh click listener, which resets that listener's own
                // last-click memory to -1.
                recyclerView.init(mViewModel.holidayJudgeLiveData.getValue(), mTodayTimeMillis, minSelectableDateTimeMillis, maxSelectableDateTimeMillis, mDateTimeMillis, mDisabledWeekendHolidayColor, new CalendarDateRecyclerView.Listener() {

                    private long lastDateTimeMillis = -1;

                    @Override
                    public void onDateClick(final long dateTimeMillis) {
                        // A repeated click on the same date is dropped, so tapping one day twice
                        // calls setDateTimeValues only once per init.
                        if (lastDateTimeMillis == dateTimeMillis) {
                            return;
                        }
                        lastDateTimeMillis = dateTimeMillis;

                        setDateTimeValues(dateTimeMillis);
                    }
                });
            }
        });
        recyclerView.setDateViewListener(new CalendarDateRecyclerView.DateViewListener() {
            private long lastDateTimeMillis = -1;

            @Override
            public void onComputeScroll(final long dateTimeMillis, final View dateView) {
                // A null date view hides the balloon. Otherwise the balloon is positioned against
                // layoutCalendar using the date view.
                if (dateView == null) {
                    vcBalloon.setVisibility(View.INVISIBLE);
                    return;
                }
                vcBalloon.setTop(layoutCalendar, dateView);
                lastDateTimeMillis = dateTimeMillis;
            }
        });


        // One refresh here makes the footer and balloon show the initial selection before any
        // click. It must run after vcBalloon and vcFooter are assigned above.
        refresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        final Bundle args = getArguments();
        if (args != null) {
            // The arguments are copied first so that the flags and range survive; the date key is
            // then overwritten with the current selection, which may be -1.
            outState.putAll(args);
        }
        outState.putLong(ARG_DATE_TIME_MILLIS, mDateTimeMillis);
    }

    private void setDateTimeValues(final long dateTimeMillis) {
        // The selection and the balloon date change together, and refresh redraws both from them.
        mDateTimeMillis = dateTimeMillis;
        mLastDateTimeMillis = dateTimeMillis;
        refresh();
    }


    /**
     * The balloon always formats mLastDateTimeMillis, while the footer shows either the prompt
     * string or the selected date with its weekday. The button is enabled only for a non-negative
     * selection. This dereferences vcBalloon and vcFooter, so it is safe to call only after
     * onViewCreated has set them.
     */
    private void refresh() {

        vcBalloon.setText(TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(mLastDateTimeMillis)));
        vcBalloon.setTextSub(R.string.boardingDates_balloon_subText2);

        if (mDateTimeMillis == -1) {
            vcFooter.setDescriotion(R.string.boardingDates_text2);
        } else {
            vcFooter.setDescriotion(TextFormatter.format_Month_Day_DayOfWeek_Short(getResources(), LocalTime.createJst(mDateTimeMillis)));
        }
        vcFooter.setButtonEnabled(mDateTimeMillis >= 0);
    }

}
