/*
 * Wraps an inflated accommodation-conditions view and binds three text buttons to a caller's
 * Listener: prefecture area, schedule and room count. The static setup inflates a ViewStub first
 * when given one, and the constructor wires each button so that a click reports that button's
 * current value. Callers push values in with the setValue methods and read them back with the
 * getters. The value held by each button is what its click forwards.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;
import jp.co.norvolin.dom.vosets.ScheduleVoset;

public class VacancyAccommodationConditionsViewController {

    /**
     * Callbacks for the three buttons. Schedule and room clicks pass the value last set on that
     * button, so the receiver can open an editor prefilled with it.
     */
    public interface Listener {
        void onAccommodationConditionsPrefectureAreaClick();
        void onAccommodationConditionsScheduleClick(ScheduleVoset scheduleVoset);
        void onAccommodationConditionsRoomCntClick(int cnt);
    }

    private final View mView;

    private TextButtonIsmViewController<TextButtonIsmViewObject> mPrefectureArea;
    private TextButtonIsmViewController<ScheduleVoset> mSchedule;
    private TextButtonIsmViewController<Integer> mRoomCnt;

    private VacancyAccommodationConditionsViewController(final View view, final Listener listener) {
        mView = view;

        mPrefectureArea = TextButtonIsmViewController.setup(mView.findViewById(R.id.prefectureArea), TextButtonIsmViewController.Type.DOM_PREFECTURE_AREA, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccommodationConditionsPrefectureAreaClick();
            }
        });

        mSchedule = TextButtonIsmViewController.setup(mView.findViewById(R.id.schedule), TextButtonIsmViewController.Type.DOM_SCHEDULE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule value is read from the button when the click happens, not captured
                // at setup, so it reflects the latest setValueSchedule call.
                listener.onAccommodationConditionsScheduleClick(mSchedule.getValue());
            }
        });

        mRoomCnt = TextButtonIsmViewController.setup(mView.findViewById(R.id.room), TextButtonIsmViewController.Type.DOM_ROOM, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's Integer value is unboxed to int here before it is passed on.
                listener.onAccommodationConditionsRoomCntClick(mRoomCnt.getValue());
            }
        });

    }

    public void setValuePrefectureArea(TextButtonIsmViewObject vo) {
        mPrefectureArea.setViewObject(vo);

    }

    public void setValueSchedule(ScheduleVoset vo) {
        // vo must be non-null because vo.night is read directly. A null night count is formatted
        // as 0 nights. The second text is the check-in date as a short month, day and weekday. The
        // ScheduleVoset itself is kept as the button value, which clicks and getValueSchedule
        // return.
        mSchedule.setViewObject(TextButtonIsmViewObject.create(vo, TextFormatter.format_Night(mView.getResources(), vo.night == null?0:vo.night)
                , TextFormatter.format_Month_Day_DayOfWeek_Short_From(mView.getResources(), vo.stayCheckinLocaleTime)));
    }

    public void setValueRoom(int cnt) {
        // The count is both the stored value and the label, shown as its decimal string (2 becomes
        // "2"), with no second text.
        mRoomCnt.setViewObject(TextButtonIsmViewObject.create(cnt, String.valueOf(cnt), null));
    }

    public TextButtonIsmViewObject getValuePrefectureArea() {
        return mPrefectureArea.getValue();
    }

    public ScheduleVoset getValueSchedule() {
        return mSchedule.getValue();
    }

    public int getValueRoomCnt() {
        return mRoomCnt.getValue();
    }

    public static VacancyAccommodationConditionsViewController setup(View view, Listener listener) {
        // A ViewStub is filled with the condition template and swapped for the inflated view. Any
        // other view must already hold that layout. A stub inflates only once, so setup must not
        // be called twice on the same stub.
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.template_child_condition);
            view = stub.inflate();
        }
        return new VacancyAccommodationConditionsViewController(view, listener);
    }

    /**
     * Applies the same focusability to all three buttons together.
     */
    public void setFocusable(boolean focusable) {
        mPrefectureArea.setFocusable(focusable);
        mSchedule.setFocusable(focusable);
        mRoomCnt.setFocusable(focusable);
    }
}
