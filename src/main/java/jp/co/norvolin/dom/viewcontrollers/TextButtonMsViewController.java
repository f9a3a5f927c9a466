/*
 * Binds a two-line text row, with a main line and a sub line, to a TextMsViewObject; the layout
 * itself is chosen by the Type. setup inflates Type.layoutResId from a ViewStub, so the type11Cnt
 * to type00Cnt entries get include_textbutton_ms_list and the rest get include_textbutton_ms. The
 * constructor passes the Type's fixed label resources to ViewHelper. setViewObject then writes
 * whichever lines the Type does not mark as fixed. The click listener is optional, and a null one
 * removes the row's background instead.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class TextButtonMsViewController<Value> {

    /**
     * The arguments come in this order: layout, main-text resource, sub-text resource, main fixed,
     * sub fixed. Every entry except DEFAULT and SUB_LOOK fixes the main line. SUB_LOOK fixes only
     * the sub line, and DEFAULT fixes neither, so for most types only the sub line follows
     * setViewObject. No entry gives a sub-text resource.
     */
    public enum Type {
        DEFAULT(
                R.layout.include_textbutton_ms,
                0,
                0,
                false,
                false
        ),
        MAIN_LOOK(
                R.layout.include_textbutton_ms,
                0,
                0,
                true,
                false
        ),
        SUB_LOOK(
                R.layout.include_textbutton_ms,
                0,
                0,
                false,
                true
        ),
        type11Cnt(
                R.layout.include_textbutton_ms_list,
                R.string.tour_childCondition_type11Cnt,
                0,
                true,
                false
        ),
        type10Cnt(
                R.layout.include_textbutton_ms_list,
                R.string.tour_childCondition_type10Cnt,
                0,
                true,
                false
        ),
        type01Cnt(
                R.layout.include_textbutton_ms_list,
                R.string.tour_childCondition_type01Cnt,
                0,
                true,
                false
        ),
        type00Cnt(
                R.layout.include_textbutton_ms_list,
                R.string.tour_childCondition_type00Cnt,
                0,
                true,
                false
        ),
        DOM_DP_ROOM_TYPE(
                R.layout.include_textbutton_ms,
                R.string.vacancy_dom_tour_detailSetting_roomtype,
                0,
                true,
                false
        ),
        DOM_DP_SMOKING_TYPE(
                R.layout.include_textbutton_ms,
                R.string.vacancy_dom_tour_detailSetting_smokingtype,
                0,
                true,
                false
        ),
        DOM_DP_MEAL_TYPE(
                R.layout.include_textbutton_ms,
                R.string.vacancy_dom_tour_detailSetting_mealtype,
                0,
                true,
                false
        ),
        VACANCY_DOM_AWARD_CLASS(
                R.layout.include_textbutton_ms,
                R.string.vacancy_dom_awardticket_awardType,
                0,
                true,
                false
        ),

        VACANCY_DOM_DISCOUNT_TYPE(
                R.layout.include_textbutton_ms,
                R.string.vacancy_dom_discountedfare_header_title,
                0,
                true,
                false
        ),

        VACANCY_INT_DEP_DEPARTURETIME(
                R.layout.include_textbutton_ms,
                R.string.vacancy_int_dep_departureTime,
                0,
                true,
                false
        ),
        VACANCY_INT_ARR_DEPARTURETIME(
                R.layout.include_textbutton_ms,
                R.string.vacancy_int_arr_departureTime,
                0,
                true,
                false
        ),
        ;
        final @LayoutRes
        int layoutResId;

        final @StringRes
        int textMainResId;

        final @StringRes
        int textSubResId;

        final boolean textLooked;

        final boolean textSubLooked;

        Type(@LayoutRes int layoutResId,
             @StringRes int textMainResId,
             @StringRes int textSubResId,
             boolean textLooked,
             boolean textSubLooked) {
            this.layoutResId = layoutResId;
            this.textMainResId = textMainResId;
            this.textSubResId = textSubResId;
            this.textLooked = textLooked;
            this.textSubLooked = textSubLooked;
        }
    }

    public static <Value> TextButtonMsViewController<Value> setup(@NonNull View view,
                                                                  @NonNull Type type,
                                                                  View.OnClickListener listener) {
        // Here the layout given to the stub comes from the Type rather than being a single fixed
        // layout. The inflated root keeps the stub's id.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(type.layoutResId);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextButtonMsViewController<>(view, type, listener);
    }

    private final View mView;

    private final Type mType;

    private final TextView mText, mTextSub;

    /**
     * These hold the texts last written to the views. They are compared through the argument's own
     * equals, and a String only equals another String, so a non-String CharSequence is never equal
     * to a String cache, even with the same characters.
     */
    private CharSequence mViewText, mViewTextSub;

    private TextMsViewObject<Value> mViewObject;

    private TextButtonMsViewController(@NonNull View view, @NonNull Type type, View.OnClickListener listener) {
        mView = view;
        mType = type;
        mText = view.findViewById(R.id.text);
        mTextSub = view.findViewById(R.id.text_sub);

        ViewHelper.setTextIfNotZero(mText, type.textMainResId);
        ViewHelper.setTextIfNotZero(mTextSub, type.textSubResId);

        if (listener != null) {
            view.setOnClickListener(listener);
        } else {
            view.setBackground(null);
        }
    }

    /**
     * The object is stored before the no-change return so that getValue reflects it. Fixed lines
     * never update their cache, so for a main-fixed type mViewText stays null. A view object with
     * textMain null and an unchanged textSub returns early. A non-null textMain makes every call
     * fall through and rewrite the sub line.
     */
    public void setViewObject(@NonNull TextMsViewObject<Value> viewObject) {
        mViewObject = viewObject;

        final CharSequence
                textMain = viewObject.textMain,
                textSub = viewObject.textSub;

        if (Objects.equals(textMain, mViewText) && Objects.equals(textSub, mViewTextSub)) {
            return;
        }

        if (!mType.textLooked) {
            mText.setText(textMain);
            mViewText = textMain;
        }

        if (!mType.textSubLooked) {
            mTextSub.setText(textSub);
            mViewTextSub = textSub;
        }
    }

    /**
     * Returns null both before any setViewObject call and when the stored object's value is null.
     */
    @Nullable
    public Value getValue() {
        return mViewObject == null ?
                null :
                mViewObject.value;
    }

    /**
     * Touch focus and keyboard focus are toggled together so that the two modes behave the same.
     */
    public void setFocusable(boolean isFocusable) {
        this.mView.setFocusable(isFocusable);
        this.mView.setFocusableInTouchMode(isFocusable);
    }
}
