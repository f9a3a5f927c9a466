/*
 * Presents a full-screen calendar where the user picks a start date and an end date, and reports
 * the pair to the host's Listener when the footer's decide button is tapped. newInstance packs a
 * Type's flags, the initial dates, the selectable range and the openjaw flag into the arguments.
 * onCreate reads them back, from the saved state when there is one. onViewCreated then wires the
 * app bar, footer, balloon and calendar list before calling refresh. Every date change from the
 * calendar goes through setDateTimeValues, which updates the selection fields and calls refresh to
 * redraw the balloon text, the footer description and the decide button's enabled state; -1 marks
 * a date as not chosen.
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
import jp.co.norvolin.dom.views.CalendarDatesRecyclerView;

public class ModalFullscreenSelectionBoardingDatesFragment extends BaseModalFullscreenFragment<ModalFullscreenSelectionBoardingDatesFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionBoardingDatesViewModel> {
    /**
     * Argument keys; onSaveInstanceState copies the arguments into the saved bundle, so the same
     * keys are read back on restore.
     */
    private static final String ARG_IS_DOM = "ARG_IS_DOM";
    private static final String ARG_IS_AWARD_TICKET = "ARG_IS_AWARDTICKET";
    private static final String ARG_USE_OPENJAW = "ARG_USE_OPENJAW";
    private static final String ARG_IS_TOUR = "ARG_IS_TOUR";
    private static final String ARG_START_DATE_TIME_MILLIS = "arg_start_date_time_millis";
    private static final String ARG_END_DATE_TIME_MILLIS = "arg_end_date_time_millis";
    private static final String ARG_RANGE_START_MILLIS = "arg_range_start_millis";
    private static final String ARG_RANGE_END_MILLIS = "arg_range_end_millis";

    /**
     * Type supplies the three type flags; the openjaw flag is passed separately and is consulted
     * by refresh only for award-ticket types.
     */
    public static ModalFullscreenSelectionBoardingDatesFragment newInstance(Type type, long startDateTimeMillis, long endDateTimeMillis, long rangeStartDateTimeMillis, long rangeEndDateTimeMillis, boolean isOpenjaw) {
        ModalFullscreenSelectionBoardingDatesFragment fragment = new ModalFullscreenSelectionBoardingDatesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DOM, type.isDom);
        args.putBoolean(ARG_IS_AWARD_TICKET, type.isAwardTicket);
        args.putBoolean(ARG_IS_TOUR, type.isTour);
        args.putLong(ARG_START_DATE_TIME_MILLIS, startDateTimeMillis);
        args.putLong(ARG_END_DATE_TIME_MILLIS, endDateTimeMillis);
        args.putLong(ARG_RANGE_START_MILLIS, rangeStartDateTimeMillis);
        args.putLong(ARG_RANGE_END_MILLIS, rangeEndDateTimeMillis);
        args.putBoolean(ARG_USE_OPENJAW, isOpenjaw);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Current selection in millis, -1 for an unset date; these are the values the decide button
     * reports.
     */
    private long mStartDateTimeMillis;
    private long mEndDateTimeMillis;
    /**
     * Bounds of the selectable range, handed to the calendar as its minimum and maximum.
     */
    private long mRangeStartDateTimeMillis;
    private long mRangeEndDateTimeMillis;
    private boolean mIsDom;
    private boolean mIsAwardTicket;
    private boolean mIsTour;
    private boolean mUseOpenjaw;
    /**
     * Last value delivered by the view model's weekend/holiday colour flag; it is passed to the
     * calendar each time the holiday data arrives.
     */
    private boolean mDisabledWeekendHolidayColor;
    /**
     * Exclusive upper bound for the day count LocalTime.calcDay yields for a domestic tour; see
     * isCalcDomTour.
     */
    private final int DOM_TOUR_MAX_DAYS = 14;
    private ModalFullscreenSelectionBoardingDatesViewModel mViewModel;
    /**
     * Date shown in the balloon: set to the end date in onCreate, then to whichever side the user
     * last moved, per setDateTimeValues.
     */
    private long mLastEndDateTimeMillis;
    /**
     * Today in JST as UTC millis; initial start dates before it are discarded, and it is handed to
     * the calendar.
     */
    private long mTodayTimeMillis;
    private SelectionFooterViewController vcFooter;
    private CalendarBalloonViewController vcBalloon;

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalFullscreenSelectionBoardingDatesViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionBoardingDatesViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = (ModalFullscreenSelectionBoardingDatesViewModel) getViewModel();

        mTodayTimeMillis = LocalTime.getJstToday().utcTimeMillis;

        // onSaveInstanceState writes the arguments plus the current selection into the saved
        // bundle, so on recreation every key below can be read from it and the user's latest
        // selection replaces the initial one.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();

        mIsDom = args.getBoolean(ARG_IS_DOM);
        mIsAwardTicket = args.getBoolean(ARG_IS_AWARD_TICKET);
        mUseOpenjaw = args.getBoolean(ARG_USE_OPENJAW);
        mIsTour = args.getBoolean(ARG_IS_TOUR);

        long startDateTimeMillis = args.getLong(ARG_START_DATE_TIME_MILLIS);
        long endDateTimeMillis = args.getLong(ARG_END_DATE_TIME_MILLIS);
        mRangeStartDateTimeMillis = args.getLong(ARG_RANGE_START_MILLIS);
        mRangeEndDateTimeMillis = args.getLong(ARG_RANGE_END_MILLIS);
        // 日付の補正 昔の時間が格納されていた場合に、Startとendを示さないようにする
        if (startDateTimeMillis < mTodayTimeMillis) {
            mStartDateTimeMillis = -1;
            mEndDateTimeMillis = -1;
        } else {
            mStartDateTimeMillis = startDateTimeMillis;
            mEndDateTimeMillis = endDateTimeMillis;
            mLastEndDateTimeMillis = endDateTimeMillis;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_modal_fullscreen_selection_boardingdates, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ViewHelper.addViewExtraVerticalSpacingDp(recyclerView, 200);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = view.getContext();
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.calender_title, AppbarViewController.Type.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When beginUiBlockingAction returns true the tap is ignored.
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });

        vcFooter = SelectionFooterViewController.setup(view.findViewById(R.id.footer), "", new SelectionFooterViewController.Listener() {
            @Override
            public void onLickClick() {
            }

            @Override
            public void onDecideButtonClick() {
                // With no host listener the tap does nothing and the modal stays open; this check
                // runs before beginUiBlockingAction.
                Listener listener = findListener();
                if (listener == null) {
                    return;
                }

                if (beginUiBlockingAction()) {
                    return;
                }

                // refresh enables the button only when both dates are zero or more, so this is
                // where the chosen pair leaves the fragment.
                listener.onModalFullscreenSelectionBoardingDatesFragmentDone(mStartDateTimeMillis, mEndDateTimeMillis);
                dismissIfStable();
            }
        });

        ViewGroup layoutCalendar = view.findViewById(R.id.layout_calendar);
        vcBalloon = CalendarBalloonViewController.setup(view.findViewById(R.id.balloon));
        // The balloon starts hidden; onComputeScroll later moves it onto a selected date cell or
        // hides it when neither cell is available.
        vcBalloon.setVisibility(View.INVISIBLE);

        TextView sundayTextView = view.findViewById(R.id.calendar_days_header_sunday);
        TextView saturdayTextView = view.findViewById(R.id.calendar_days_header_saturday);
        // Switches the Sunday and Saturday header colours between black and the red/blue pair; the
        // flag is also kept for the next calendar init.
        mViewModel.disabledWeekendHolidayColor.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean disabledWeekendHolidayColor) {
                mDisabledWeekendHolidayColor = disabledWeekendHolidayColor;
                if (mDisabledWeekendHolidayColor) {
                    sundayTextView.setTextColor(context.getResources().getColor(R.color.black));
                    saturdayTextView.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    sundayTextView.setTextColor(context.getResources().getColor(R.color.jalRed));
                    saturdayTextView.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }
        });


        final CalendarDatesRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Range bounds are copied to finals for capture by the anonymous observer below.
        final long minSelectableDateTimeMillis = mRangeStartDateTimeMillis;
        final long maxSelectableDateTimeMillis = mRangeEndDateTimeMillis;
        // The calendar is built only once holiday data arrives, and rebuilt on each later change,
        // each time from the current selection and a fresh click listener whose tracking starts at
        // -1.
        mViewModel.holidayJudgeLiveData.observe(getViewLifecycleOwner(), new Observer<HolidayJudge>() {
            @Override
            public void onChanged(HolidayJudge judge) {
                recyclerView.init(mViewModel.holidayJudgeLiveData.getValue(), mTodayTimeMillis, minSelectableDateTimeMillis, maxSelectableDateTimeMillis, mStartDateTimeMillis, mEndDateTimeMillis, mDisabledWeekendHolidayColor, new CalendarDatesRecyclerView.Listener() {
                    // Previous start/end pair from the calendar and whether the start side moved
                    // last; these decide which date the balloon text follows.
                    long lastStartDateTimeMillis = -1;
                    long lastEndDateTimeMillis = -1;
                    boolean lastMoveStart = true;

                    @Override
                    public void onDateClick(long startDateTimeMillis, long endDateTimeMillis) {
                        // An unchanged pair is ignored entirely, so neither setDateTimeValues nor
                        // refresh runs.
                        if (lastStartDateTimeMillis == startDateTimeMillis && lastEndDateTimeMillis == endDateTimeMillis) {
                            return;
                        } else {
                            // A new start that is neither the old start nor the old end means the
                            // start side moved; a new end passing the same test below means the
                            // end side moved, and wins if both changed. Example: from (-1,-1) a
                            // click giving (D,-1) sets true, then (D,E) sets false; a pair with
                            // equal dates always sets true.
                            if (
                                    startDateTimeMillis != -1
                                            && lastStartDateTimeMillis != startDateTimeMillis
                                            && lastEndDateTimeMillis != startDateTimeMillis
                            ) {
                                lastMoveStart = true;
                            }
                            if (
                                    endDateTimeMillis != -1
                                            && lastEndDateTimeMillis != endDateTimeMillis
                                            && lastStartDateTimeMillis != endDateTimeMillis
                            ) {
                                lastMoveStart = false;
                            }
                            if (startDateTimeMillis == endDateTimeMillis) {
                                lastMoveStart = true;
                            }
                            lastStartDateTimeMillis = startDateTimeMillis;
                            lastEndDateTimeMillis = endDateTimeMillis;
                        }
                        setDateTimeValues(startDateTimeMillis, endDateTimeMillis, lastMoveStart);
                    }
                });
            }
        });

        // 同日発の選択可否（ツアーはダメ）
        recyclerView.setSameDateSelectable(!(mIsDom && mIsTour));

        // Tracking state separate from the click listener's, updated on each scroll computation;
        // it picks which selected cell the balloon sits over.
        recyclerView.setDateViewListener(new CalendarDatesRecyclerView.DateViewListener() {
            long lastStartDateTimeMillis = -1;
            long lastEndDateTimeMillis = -1;
            boolean lastMoveStart = true;
            @Override
            public void onComputeScroll(long startDateTimeMillis, long endDateTimeMillis, View startSelectedView, View endSelectedView) {
                // With neither selected cell available, the balloon is hidden and the tracking
                // values are left as they were.
                if (startSelectedView == null && endSelectedView == null) {
                    vcBalloon.setVisibility(View.INVISIBLE);
                    return;
                }

                View toView = null;
                // The start cell is chosen when its date changed or the start side was shown last,
                // unless it equals the previous end; the end cell is tested the same way next and
                // overrides. Example: previous (D,E) shown on the end, new (D,F): start is
                // unchanged and lastMoveStart is false, so the end cell for F is chosen.
                if (startSelectedView != null && (lastStartDateTimeMillis != startDateTimeMillis || lastMoveStart == true) && lastEndDateTimeMillis != startDateTimeMillis) {
                    toView = startSelectedView;
                    lastMoveStart = true;
                }
                if (endSelectedView != null && (lastEndDateTimeMillis != endDateTimeMillis || lastMoveStart == false) && lastStartDateTimeMillis != endDateTimeMillis) {
                    toView = endSelectedView;
                    lastMoveStart = false;
                }
                // 同じ日付の場合は出発日を表示
                if (startSelectedView != null && startDateTimeMillis == endDateTimeMillis) {
                    toView = startSelectedView;
                    lastMoveStart = true;
                }

                // When no rule picked a cell, the balloon keeps its last position.
                if (toView != null) {
                    vcBalloon.setTop(layoutCalendar, toView);
                }


                lastStartDateTimeMillis = startDateTimeMillis;
                lastEndDateTimeMillis = endDateTimeMillis;
            }
        });

        // Fills the balloon text, footer and button state from the values loaded in onCreate; it
        // uses vcFooter and vcBalloon, so it has to run after both are set up.
        refresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // keep the type flags and the selectable range when restored
        if (getArguments() != null) {
            // The current selection is written after putAll so it replaces the initial dates
            // copied from the arguments.
            outState.putAll(getArguments());
        }
        outState.putLong(ARG_START_DATE_TIME_MILLIS, mStartDateTimeMillis);
        outState.putLong(ARG_END_DATE_TIME_MILLIS, mEndDateTimeMillis);
    }

    /**
     * moveDepDate picks which date the balloon shows: the start when true, otherwise the end.
     */
    private void setDateTimeValues(long startDateTimeMillis, long endDateTimeMillis, boolean moveDepDate) {
        mStartDateTimeMillis = startDateTimeMillis;
        mEndDateTimeMillis = endDateTimeMillis;
        mLastEndDateTimeMillis = moveDepDate == true ? startDateTimeMillis : endDateTimeMillis;
        refresh();
    }

    private void refresh() {
        // Balloon
        vcBalloon.setText(TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(mLastEndDateTimeMillis)));
        // The sub text switches between two strings depending on whether an end date is set yet.
        vcBalloon.setTextSub(mEndDateTimeMillis == -1 ? R.string.boardingDates_balloon_subText1 : R.string.boardingDates_balloon_subText2);

        // footer
        if (mStartDateTimeMillis == -1 && mEndDateTimeMillis == -1) {
            vcFooter.setDescriotion(R.string.boardingDates_text1);
        } else if (mIsDom && mIsTour && isCalcDomTour() == false) {
            vcFooter.setDescriotion(R.string.dom_tour_boardingdata_range);
        } else {
            vcFooter.setDescriotion(TextFormatter.format_FromTo_Month_Day_DayOfWeek_Short(getResources(), LocalTime.createJst(mStartDateTimeMillis), mEndDateTimeMillis == -1 ? null : LocalTime.createJst(mEndDateTimeMillis)));
        }

        // Both dates must be set in every case; award tickets with openjaw also need two different
        // dates, and domestic tours also need isCalcDomTour. Example: an award ticket with openjaw
        // and start equal to end gives false, while without openjaw the same pair gives true.
        boolean enabled;
        if (mIsAwardTicket) {
            if (mUseOpenjaw) {
                if (mStartDateTimeMillis < 0 || mEndDateTimeMillis < 0 || mStartDateTimeMillis == mEndDateTimeMillis) {
                    enabled = false;
                } else {
                    enabled = true;
                }
            } else {
                if (mStartDateTimeMillis >= 0 && mEndDateTimeMillis >= 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
        } else {
            if (mIsDom && mIsTour) {
                if (mStartDateTimeMillis >= 0 && mEndDateTimeMillis >= 0 && isCalcDomTour()) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            } else {
                if (mStartDateTimeMillis >= 0 && mEndDateTimeMillis >= 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
        }
        vcFooter.setButtonEnabled(enabled);

    }

    /**
     * True when the day count from LocalTime.calcDay between start and end is under 14, so a
     * result of 13 passes and 14 fails.
     */
    private boolean isCalcDomTour() {
        return LocalTime.calcDay(mStartDateTimeMillis, mEndDateTimeMillis) < DOM_TOUR_MAX_DAYS;
    }

    /**
     * Implemented by the host to receive the chosen start and end millis when the decide button is
     * tapped.
     */
    public interface Listener {
        void onModalFullscreenSelectionBoardingDatesFragmentDone(long startDateTimeMillis, long endDateTimeMillis);
    }

    /**
     * Fixed combinations of the domestic, award-ticket and tour flags, in that constructor order;
     * only DOM_TOUR has isTour set.
     */
    public enum Type {
        DOM(
            true,
            false,
            false
        ),
        DOM_TOUR(
            true,
            false,
            true
        ),
        DOM_AWARDTICKET(
            true,
            true,
            false
        ),
        INT(
            false,
            false,
            false
        ),
        INT_AWARDTICKET(
            false,
            true,
            false
        );
        final boolean isDom;
        final boolean isAwardTicket;
        final boolean isTour;

        Type(boolean isDom, boolean isAwardTicket, boolean isTour) {
            this.isDom = isDom;
            this.isAwardTicket = isAwardTicket;
            this.isTour = isTour;
        }
    }
}
