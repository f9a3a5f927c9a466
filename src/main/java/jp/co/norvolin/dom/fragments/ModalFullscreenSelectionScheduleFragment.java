/*
 * Lets the user pick a start and end date inside a min/max range on a full-screen modal calendar,
 * then hands the pair to the host listener. onCreate reads the range and first selection from the
 * arguments or saved state, and turns an out-of-range selection into -1 (unset). onViewCreated
 * wires the app bar, footer, balloon and CalendarScheduleRecyclerView, and sets the list up again
 * on each holiday-data change. Date clicks go to setDateTimeValues, which updates the shared
 * selection fields and calls refresh to redraw the balloon and footer. A separate scroll listener
 * places the balloon on the date view that changed.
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
import jp.co.norvolin.dom.views.CalendarScheduleRecyclerView;

/**
 * モーダル用カレンダースケジュールページ
 */
public class ModalFullscreenSelectionScheduleFragment extends BaseModalFullscreenFragment<ModalFullscreenSelectionScheduleFragment.Listener>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenSelectionBoardingDatesViewModel> {

    /**
     * The creation arguments and the saved state share these keys, so onCreate reads either bundle
     * the same way.
     */
    private static final String ARG_MIN_DATE_TIME_MILLIS = "arg_min_date_time_millis";
    private static final String ARG_MAX_DATE_TIME_MILLIS = "arg_max_date_time_millis";
    private static final String ARG_START_DATE_TIME_MILLIS = "arg_start_date_time_millis";
    private static final String ARG_END_DATE_TIME_MILLIS = "arg_end_date_time_millis";

    private ModalFullscreenSelectionBoardingDatesViewModel mViewModel;

    /**
     * Selectable range bounds. onCreate also uses them to validate the first selection, and every
     * list init receives them.
     */
    private long mMinDateTimeMillis;
    private long mMaxDateTimeMillis;

    /**
     * The current selection, where -1 means that date is not chosen. refresh reads it,
     * onSaveInstanceState saves it and the decide button sends it.
     */
    private long mStartDateTimeMillis;
    private long mEndDateTimeMillis;
    /**
     * Date shown as the balloon text. setDateTimeValues sets it to the start when the start was
     * the side moved, and to the end otherwise.
     */
    private long mLastEndDateTimeMillis;

    /**
     * Today in JST, taken once in onCreate. It is both the lower bound for the first selection and
     * the today value passed to the list.
     */
    private long mTodayTimeMillis;

    private CalendarBalloonViewController vcBalloon;
    private SelectionFooterViewController vcFooter;

    /**
     * Copy of the ViewModel flag, so the next list init reads its latest value.
     */
    private boolean mDisabledWeekendHolidayColor = false;

    /**
     * Only stores the four values. onCreate does the range checks.
     */
    public static ModalFullscreenSelectionScheduleFragment newInstance (
            final long minDateTimeMillis,
            final long maxDateTimeMillis,
            final long startDateTimeMillis,
            final long endDateTimeMillis
    ) {

        final ModalFullscreenSelectionScheduleFragment f = new ModalFullscreenSelectionScheduleFragment();

        final Bundle a = new Bundle();
        a.putLong(ARG_MIN_DATE_TIME_MILLIS, minDateTimeMillis);
        a.putLong(ARG_MAX_DATE_TIME_MILLIS, maxDateTimeMillis);
        a.putLong(ARG_START_DATE_TIME_MILLIS, startDateTimeMillis);
        a.putLong(ARG_END_DATE_TIME_MILLIS, endDateTimeMillis);
        f.setArguments(a);

        return f;
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalFullscreenSelectionBoardingDatesViewModel> getOwnedViewModelClass() {
        return ModalFullscreenSelectionBoardingDatesViewModel.class;
    }

    @Override
    public void onCreate (@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = getViewModel();

        /* 今日時間 */
        mTodayTimeMillis = LocalTime.getJstToday().utcTimeMillis;

        /* パラメータ */
        final Bundle a = (savedInstanceState == null)
                ? (getArguments())
                : (savedInstanceState);

        // When restoring, the saved bundle replaces the arguments. With no saved state the
        // arguments must be set, as newInstance does, or these reads fail on null.
        mMinDateTimeMillis = a.getLong(ARG_MIN_DATE_TIME_MILLIS);
        mMaxDateTimeMillis = a.getLong(ARG_MAX_DATE_TIME_MILLIS);

        final long paramStart = a.getLong(ARG_START_DATE_TIME_MILLIS);
        final long paramEnd = a.getLong(ARG_END_DATE_TIME_MILLIS);

        // Drops the first pair when start is before today or the minimum, or end is after the
        // maximum. An end of -1 passes the max test. Example: a start of -1 is below today's
        // millis, so both fields become -1. A restored selection is checked again, so one saved
        // before today comes back unset.
        if (paramStart < mTodayTimeMillis || paramStart < mMinDateTimeMillis || mMaxDateTimeMillis < paramEnd) {
            /* チェックイン・アウトともに指定なし */
            mStartDateTimeMillis = -1L;
            mEndDateTimeMillis = -1L;

        } else {
            /* OK */
            mStartDateTimeMillis = paramStart;
            mEndDateTimeMillis = paramEnd;
            // Only the valid branch seeds the balloon date, using the end.
            mLastEndDateTimeMillis = paramEnd;
        }
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull final LayoutInflater i, @Nullable final ViewGroup group, @Nullable final Bundle savedInstanceState) {
        final View v = i.inflate(R.layout.fragment_modal_fullscreen_selection_schedule, group, false);

        // Gives the calendar list extra vertical spacing through ViewHelper. The value is in dp.
        ViewHelper.addViewExtraVerticalSpacingDp(
                v.findViewById(R.id.recyclerView),
                200f
        );
        return v;
    }

    @Override
    public void onViewCreated (@NonNull final View v, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        final Context context = v.getContext();

        /* App Bar */

        AppbarViewController.setup(
                v.findViewById(R.id.appbar),
                R.string.schedule,
                AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick (final View view) {

                        // Close dismisses without calling the listener, so the host receives no
                        // selection.
                        dismissIfStable();
                    }
                }
        );

        ((TextView)v.findViewById(R.id.header_text)).setText(R.string.schedule_header_text);

        /* Footer */

        vcFooter = SelectionFooterViewController.setup(
                v.findViewById(R.id.footer),
                "",
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onLickClick () {
                        /* nop */
                    }

                    @Override
                    public void onDecideButtonClick () {
                        // Returns early when beginUiBlockingAction reports true. Nothing is sent
                        // and nothing is dismissed then.
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }
                        // Sends the current fields. refresh enables this button only when both are
                        // at least 0.
                        l.onModalFullscreenSelectionScheduleFragmentDone(
                                mStartDateTimeMillis,
                                mEndDateTimeMillis
                        );
                        dismissIfStable();
                    }
                }
        );

        //*******

        final ViewGroup layoutCalendar = v.findViewById(R.id.layout_calendar);

        // The balloon starts hidden. onComputeScroll hides it again when no selected date view is
        // present, and positions it otherwise.
        vcBalloon = CalendarBalloonViewController.setup(v.findViewById(R.id.balloon));
        vcBalloon.setVisibility(View.INVISIBLE);

        final TextView sundayTextView = v.findViewById(R.id.calendar_days_header_sunday);
        final TextView saturdayTextView = v.findViewById(R.id.calendar_days_header_saturday);
        // Only the two header colors change here. The calendar grid gets the flag only when init
        // runs again on the next holiday-data change.
        mViewModel.disabledWeekendHolidayColor.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged (Boolean disabledWeekendHolidayColor) {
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

        //*******

        final CalendarScheduleRecyclerView recyclerView = v.findViewById(R.id.recyclerView);

        // Range copies taken when the view is created, used by every init call below.
        final long minSelectableDateTimeMillis = mMinDateTimeMillis;
        final long maxSelectableDateTimeMillis = mMaxDateTimeMillis;

        // Each holiday-data emission sets up the list again with the current selection and a new
        // click listener, whose last-click state starts at -1.
        mViewModel.holidayJudgeLiveData.observe(getViewLifecycleOwner(), new Observer<HolidayJudge>() {
            @Override
            public void onChanged (final HolidayJudge holidayJudge) {

                recyclerView.init(
                        mViewModel.holidayJudgeLiveData.getValue(),
                        mTodayTimeMillis,
                        minSelectableDateTimeMillis,
                        maxSelectableDateTimeMillis,
                        mStartDateTimeMillis,
                        mEndDateTimeMillis,
                        mDisabledWeekendHolidayColor,
                        new CalendarScheduleRecyclerView.Listener() {
                            // The last pair the list reported and which side moved last. Together
                            // they decide which date the balloon text follows.
                            long lastStartDateTimeMillis = -1L;
                            long lastEndDateTimeMillis = -1L;
                            boolean lastMoveStart = true;

                            @Override
                            public void onDateClick (final long startDateTimeMillis, final long endDateTimeMillis) {
                                if (lastStartDateTimeMillis == startDateTimeMillis && lastEndDateTimeMillis == endDateTimeMillis) {
                                    return;             // 両方がタッチしたところと前回と同じ なにもしない
                                }

                                // A side counts as moved when its new value matches neither
                                // previous date. If both sides qualify, the end check runs second
                                // and wins.
                                if (startDateTimeMillis != -1L) {
                                    // 開始日が存在する
                                    if (lastStartDateTimeMillis != startDateTimeMillis && lastEndDateTimeMillis != startDateTimeMillis) {
                                        // 開始日移動のタッチ 開始日を廻す 終了日は前回のまま
                                        lastMoveStart = true;
                                    }
                                }
                                // Example: the previous pair is (S, -1) and the new one is (S, E).
                                // The start branch did nothing because S matches. Here -1 differs
                                // from E and S differs from E, so lastMoveStart becomes false and
                                // the balloon shows E.
                                if (endDateTimeMillis != -1L) {
                                    // 終了日が存在する
                                    if (lastEndDateTimeMillis != endDateTimeMillis && lastStartDateTimeMillis != endDateTimeMillis) {
                                        // 終了日移動のタッチ 終了日を廻す 開始日は前回のまま
                                        lastMoveStart = false;
                                    }
                                }
                                if (startDateTimeMillis == endDateTimeMillis) {
                                    // 開始日と終了日がタッチされた日時と同じ つまり、どちらを移動しても同じなのでどちらでもいい
                                    lastMoveStart = true;   // 開始日
                                }

                                // Reached only when the pair differs from the last one. It stores
                                // the pair and redraws through refresh.
                                setDateTimeValues(
                                        startDateTimeMillis,
                                        endDateTimeMillis,
                                        lastMoveStart
                                );

                                lastStartDateTimeMillis = startDateTimeMillis;
                                lastEndDateTimeMillis = endDateTimeMillis;
                            }
                        }
                );
            }
        });
        // This scroll listener keeps its own last pair and moved-side flag, separate from the
        // click listener's, to choose which date view the balloon sits on.
        recyclerView.setDateViewListener(new CalendarScheduleRecyclerView.DateViewListener() {
            long lastStartDateTimeMillis = -1L;
            long lastEndDateTimeMillis = -1L;
            boolean lastMoveStart = true;

            @Override
            public void onComputeScroll (final long startDateTimeMillis, final long endDateTimeMillis, final @Nullable View startDateView, final @Nullable View endDateView) {
                // Neither selected date has a view (for example, both are scrolled away), so the
                // balloon hides.
                if (startDateView == null && endDateView == null) {
                    vcBalloon.setVisibility(View.INVISIBLE);
                    return;
                }

                @Nullable View targetView = null;
                // The start view is chosen when the start changed or was the last side moved,
                // unless the new start equals the previous end. The end check runs next and
                // overrides it under the mirrored rule.
                if (startDateView != null) {
                    // 開始日が存在する
                    if (lastStartDateTimeMillis != startDateTimeMillis || lastMoveStart) {
                        // 開始日移動のタッチ 開始日を廻す 終了日は前回のまま
                        if (lastEndDateTimeMillis != startDateTimeMillis) {
                            lastMoveStart = true;
                            targetView = startDateView;
                        }
                    }
                }
                if (endDateView != null) {
                    // 終了日が存在する
                    if (lastEndDateTimeMillis != endDateTimeMillis || !lastMoveStart) {
                        // 終了日移動のタッチ 終了日を廻す 開始日は前回のまま
                        if (lastStartDateTimeMillis != endDateTimeMillis) {
                            lastMoveStart = false;
                            targetView = endDateView;
                        }
                    }
                }
                if (startDateView != null) {
                    if (startDateTimeMillis == endDateTimeMillis) {
                        // 開始日と終了日がタッチされた日時と同じ つまり、どちらを移動しても同じなのでどちらでもいい
                        lastMoveStart = true;   // 開始日
                        targetView = startDateView;
                    }
                }

                // When no rule picks a view, the balloon keeps its last position.
                if (targetView != null) {
                    vcBalloon.setTop(layoutCalendar, targetView);
                }

                lastStartDateTimeMillis = startDateTimeMillis;
                lastEndDateTimeMillis = endDateTimeMillis;
            }
        });

        refresh();
    }

    @Override
    public void onSaveInstanceState (@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the argument keys, so onCreate reads a restored bundle like the original
        // arguments and validates it again.
        outState.putLong(ARG_MIN_DATE_TIME_MILLIS, mMinDateTimeMillis);
        outState.putLong(ARG_MAX_DATE_TIME_MILLIS, mMaxDateTimeMillis);
        outState.putLong(ARG_START_DATE_TIME_MILLIS, mStartDateTimeMillis);
        outState.putLong(ARG_END_DATE_TIME_MILLIS, mEndDateTimeMillis);
    }

    /**
     * moveStartDate chooses the balloon date: true gives the start, false gives the end.
     */
    private void setDateTimeValues (final long startDateTimeMillis, final long endDateTimeMillis, final boolean moveStartDate) {
        mStartDateTimeMillis = startDateTimeMillis;
        mEndDateTimeMillis = endDateTimeMillis;
        mLastEndDateTimeMillis = moveStartDate
                ? (mStartDateTimeMillis)
                : (mEndDateTimeMillis);

        refresh();
    }

    /**
     * Redraws the balloon and footer from the selection fields. It uses vcBalloon and vcFooter, so
     * it can only run after onViewCreated has set them.
     */
    private void refresh () {

        /* Balloon */
        vcBalloon.setText(TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(mLastEndDateTimeMillis)));

        // While the end is -1, the subtext asks for the end date.
        vcBalloon.setTextSub(
                (mEndDateTimeMillis == -1L)
                        ? (R.string.schedule_checkout_select)
                        : (R.string.boardingDates_balloon_subText2)
        );

        /* Footer */
        if (mStartDateTimeMillis == -1L && mEndDateTimeMillis == -1L) {    /* 両方とも未指定 */
            // With both dates unset, the footer prompts for the start date.
            vcFooter.setDescriotion(R.string.schedule_checkin_select);

        } else {
            // An unset end is passed as null, so only the start is formatted.
            vcFooter.setDescriotion(
                    TextFormatter.format_FromTo_Month_Day_DayOfWeek_Short(
                            getResources(),
                            LocalTime.createJst(mStartDateTimeMillis),
                            (mEndDateTimeMillis == -1L)
                                    ? (null)
                                    : (LocalTime.createJst(mEndDateTimeMillis))
                    )
            );
        }

        // The button text includes the LocalTime.calcDay value for the two dates only when both
        // are set.
        if (mStartDateTimeMillis == -1L || mEndDateTimeMillis == -1L) {
            vcFooter.setButtonText(R.string.button_done);
        } else {
            vcFooter.setButtonText(getResources().getString(
                            R.string.schedule_done,
                            LocalTime.calcDay(mStartDateTimeMillis, mEndDateTimeMillis)
                    )
            );
        }
        // Decide is enabled only when both dates are set, because -1 fails the at-least-0 test.
        vcFooter.setButtonEnabled(mStartDateTimeMillis >= 0L && mEndDateTimeMillis >= 0L);
    }

    //**********************************************************************************************

    /**
     * 通知用リスナ。Activityなどは、これを実装して通知を自身で処理する。
     */
    public interface Listener {
        /**
         * Receives the final pair. Both values are at least 0, because the button is disabled
         * otherwise.
         */
        void onModalFullscreenSelectionScheduleFragmentDone (
                long startDateTimeMillis,
                long endDateTimeMillis
        );
    }
}
