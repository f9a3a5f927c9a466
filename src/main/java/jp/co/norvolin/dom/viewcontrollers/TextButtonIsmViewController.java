/*
 * Drives a row with one icon, a main text and a sub text, filled from a TextButtonIsmViewObject.
 * The Type constant fixes the icon, whether the icon is mirrored, resource texts and hint, and
 * which lines are locked against later updates. setup inflates include_textbutton_ism from a
 * ViewStub when needed, and the constructor applies the Type. setViewObject then writes each
 * unlocked line, bolding it when it is non-empty. Passing a null click listener leaves the row
 * without a handler and clears its background.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;

import org.apache.commons.lang3.StringUtils;

public class TextButtonIsmViewController<Value> {

    /**
     * The arguments come in this order: icon, mirror flag, sub-text resource, main-text resource,
     * sub locked, main locked, hint resource. Text resources are handed to ViewHelper's IfNotZero
     * calls. The three entries that give a sub-text resource also lock the sub line, so that label
     * stays fixed while only the main text follows the view object.
     */
    public enum Type {
        DOM_PREFECTURE_AREA(
                R.drawable.common_24px_icon_region,
                false,
                0,
                0,
                false,
                false,
                R.string.vacancy_dom_allfare_dep
        ),
        DOM_SCHEDULE(
                R.drawable.common_24px_icon_hotel,
                false,
                0,
                0,
                false,
                false,
                R.string.vacancy_dom_allfare_boardingdate_hint
        ),
        DOM_ROOM(
                R.drawable.common_24px_icon_bedroom,
                false,
                R.string.selection_item_room_header_title,
                0,
                true,
                false,
                0
        ),

        INT_DEP_CLASS(
                R.drawable.common_24px_icon_seat,
                false,
                R.string.vacancy_int_awardticket_dep_class,
                0,
                true,
                false,
                0
        ),
        INT_ARR_CLASS(
                R.drawable.common_24px_icon_seat,
                true,
                R.string.vacancy_int_awardticket_arr_class,
                0,
                true,
                false,
                0
        ),
        ;

        final int iconResId;

        final boolean iconReturn;

        final @StringRes
        int textSubResId;

        final @StringRes
        int textResId;

        final boolean textSubLocked;

        final boolean textLocked;

        final @StringRes
        int textHintResId;

        Type(@DrawableRes int iconResId,
             boolean iconReturn,
             @StringRes int textSubResId,
             @StringRes int textResId,
             boolean textSubLocked,
             boolean textLocked,
             @StringRes int textHintResId) {

            this.iconResId = iconResId;
            this.iconReturn = iconReturn;
            this.textSubResId = textSubResId;
            this.textResId = textResId;
            this.textSubLocked = textSubLocked;
            this.textLocked = textLocked;
            this.textHintResId = textHintResId;
        }
    }

    public static <Value> TextButtonIsmViewController<Value> setup(@NonNull View view,
                                                                   @NonNull Type type,
                                                                   View.OnClickListener listener) {
        // A ViewStub is replaced by the inflated row, which takes over the stub's id. Any other
        // view is used as it is.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_textbutton_ism);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextButtonIsmViewController<>(view, type, listener);
    }

    private final View mView;

    private final Type mType;

    private final ImageView mIcon;

    private final TextView mText, mTextSub;

    /**
     * These hold the texts last written by setViewObject. A locked line never updates its cache,
     * so that cache stays null.
     */
    private String mViewText, mViewTextSub;

    private TextButtonIsmViewObject<Value> mViewObject;

    private TextButtonIsmViewController(@NonNull View view, @NonNull Type type, View.OnClickListener listener) {
        mView = view;
        mType = type;
        mIcon = view.findViewById(R.id.icon);
        mText = view.findViewById(R.id.text);
        mTextSub = view.findViewById(R.id.text_sub);

        mIcon.setImageResource(type.iconResId);
        // A scale of -1 mirrors the icon horizontally. Only INT_ARR_CLASS sets this, so its seat
        // icon faces the opposite way from INT_DEP_CLASS.
        mIcon.setScaleX(type.iconReturn ? -1 : 1);

        ViewHelper.setTextIfNotZero(mText, type.textResId);
        ViewHelper.setHintIfNotZero(mText, type.textHintResId);

        ViewHelper.setTextIfNotZero(mTextSub, type.textSubResId);

        if (listener != null) {
            view.setOnClickListener(listener);
        } else {
            view.setBackground(null);
        }
    }

    /**
     * The early return happens only when both lines match their caches. Otherwise every unlocked
     * line is rewritten, even if only the other line changed. For DOM_ROOM the sub line is locked,
     * so mViewTextSub stays null. With textSub null and an unchanged textMain the call returns
     * early, but any non-null textSub makes every call fall through and rewrite the main line.
     */
    public void setViewObject(@NonNull TextButtonIsmViewObject<Value> viewObject) {
        mViewObject = viewObject;

        String text = viewObject.textMain;
        String textSub = viewObject.textSub;

        if (Objects.equals(mViewText, text) && Objects.equals(textSub, mViewTextSub)) {
            return;
        }

        if (!mType.textLocked) {
            // StringUtils.isEmpty treats null and "" alike. An absent value is shown in the
            // default face, where a type's hint can show, and any real text is shown bold.
            final Typeface typeface =
                    StringUtils.isEmpty(text) ?
                            Typeface.DEFAULT :
                            Typeface.DEFAULT_BOLD;

            mText.setText(text);
            mText.setTypeface(typeface);

            mViewText = text;
        }

        if (!mType.textSubLocked) {
            final Typeface typeface =
                    StringUtils.isEmpty(textSub) ?
                            Typeface.DEFAULT :
                            Typeface.DEFAULT_BOLD;

            mTextSub.setText(textSub);
            mTextSub.setTypeface(typeface);

            mViewTextSub = textSub;
        }
    }

    @Nullable
    public TextButtonIsmViewObject<Value> getViewObject(){
        return mViewObject;
    }

    @Nullable
    public Value getValue() {
        return mViewObject == null ?
                null :
                mViewObject.value;
    }

    /**
     * Both focus flags are set together so that keyboard focus and touch focus stay in step.
     */
    public void setFocusable(boolean isFocusable) {
        this.mView.setFocusable(isFocusable);
        this.mView.setFocusableInTouchMode(isFocusable);
    }
}
