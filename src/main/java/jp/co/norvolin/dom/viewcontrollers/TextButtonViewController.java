/*
 * Controls a clickable row with optional left and right icons and one text line, whose content
 * comes from a TextButtonViewObject. The Type supplies the icons, a fixed label and a hint. setup
 * inflates include_textbutton from a ViewStub when needed, and the constructor applies the Type
 * and routes clicks to the Listener with the current value. setViewObject replaces the text.
 * setValue feeds a new value through setViewObject together with the text last shown. The text is
 * bold when non-empty and in the default face otherwise.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Color;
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
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

import org.apache.commons.lang3.StringUtils;

public class TextButtonViewController<Value> {

    /**
     * The arguments come in this order: left icon, right icon, label text, hint. A 0 icon hides
     * that ImageView, and both texts are handed to ViewHelper's IfNotZero calls. No entry gives a
     * right icon, and the two MaaS entries also have no left icon, so those rows show only text.
     */
    public enum Type {
        BOARDING_DATE(R.drawable.common_24px_icon_calender, 0, 0, R.string.vacancy_dom_allfare_boardingdate_hint),
        CLASS_DOM(R.drawable.common_24px_icon_seat, 0, 0, R.string.vacancy_dom_allfare_class_hint),
        EQUIPMENT_INFO(R.drawable.common_24px_icon_airplane02, 0, 0, 0),

        /**
         * タイムライン :: 窓口案内
         */
        TIMELINE_WAITING(R.drawable.common_24px_icn_waiting, 0, R.string.timeline_button_waiting, 0),

        /**
         * タイムライン :: 鉄道
         */
        TIMELINE_TRAIN(R.drawable.common_24px_icn_train, 0, R.string.timeline_button_train, 0),

        /**
         * タイムライン :: 地図閲覧
         */
        TIMELINE_MAP(R.drawable.common_24px_icn_map, 0, R.string.timeline_button_map, 0),

        /**
         * タイムライン :: 地図ルート表示
         */
        TIMELINE_MAP_ROUTE(R.drawable.common_24px_icn_map, 0, R.string.timeline_button_map_route, 0),

        /**
         * タイムライン :: ラウンジ
         */
        TIMELINE_LOUNGE(R.drawable.common_24px_icn_lounge, 0, R.string.timeline_button_lounge, 0),

        /**
         * タイムライン :: 手続き時間
         */
        TIMELINE_CHECKIN_TIME(R.drawable.common_24px_time, 0, R.string.timeline_button_checkin_time, 0),

        /**
         * タイムライン :: 観光情報
         */
        TIMELINE_TOURISM(R.drawable.common_24px_icon_sightseeing, 0, R.string.timeline_button_tourism, 0),

        /**
         * タイムライン :: 渡航書類情報
         */
        TIMELINE_ARRIVAL_INFO_VISA_PASSWORD(R.drawable.common_24px_pen, 0, R.string.timeline_utils_arrival_info_visa_passport_info_button, 0),

        /**
         * タイムライン :: 観光情報
         */
        TIMELINE_ARRIVAL_INFO_TOURISM(R.drawable.common_24px_book, 0, R.string.timeline_button_tourism, 0),

        /**
         * タイムライン :: 機内食/機内販売
         */
        TIMELINE_MEAL_MENU(R.drawable.common_24px_cutlery, 0, R.string.timeline_utils_inflight_meal_information_menu_button, 0),

        /**
         * タイムライン :: Uber
         */
        TIMELINE_UBER(R.drawable.uber, 0, R.string.timeline_button_uber, 0),
        
        /**
         * タイムライン :: 混雑状況
         */
        TIMELINE_CONGESTION(R.drawable.common_24px_icn_waiting, 0, R.string.timeline_button_congestion_status, 0),

        TIMELINE_MAAS_SEARCH_TO_DEP(0, 0, R.string.timeline_maas_to_dep, 0),
        TIMELINE_MAAS_SEARCH_FROM_ARR(0, 0, R.string.timeline_maas_from_arr, 0),
        ;

        final int iconLeftResId;
        final int iconRightResId;

        final @StringRes
        int textResId;

        final @StringRes
        int textHintResId;

        Type(@DrawableRes int incoLeftResId,
             @DrawableRes int incoRightResId,
             @StringRes int textStringResId,
             @StringRes int textHintResId) {
            this.iconLeftResId = incoLeftResId;
            this.iconRightResId = incoRightResId;
            this.textResId = textStringResId;
            this.textHintResId = textHintResId;
        }
    }

    public interface Listener<Value> {

        void onClick(Value value);
    }

    public static <Value> TextButtonViewController<Value> setup(@NonNull View view,
                                                                @NonNull Type type,
                                                                @NonNull Listener<Value> listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_textbutton);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextButtonViewController<>(view, type, listener);
    }

    private final View mView;

    private final Type mType;

    private final ImageView
            mIconLeft,
            mIconRight;

    private final TextView mText;

    private String mViewText;

    private TextButtonViewObject<Value> mViewObject;

    private TextButtonViewController(@NonNull View view,
                                     @NonNull Type type,
                                     @NonNull Listener<Value> listener) {
        mView = view;
        mIconLeft = view.findViewById(R.id.icon_left);

        // Uberアイコンは色フィルタを外して表示する
        if(type == Type.TIMELINE_UBER){
            mIconLeft.setColorFilter(Color.TRANSPARENT);
        }
        mIconRight = view.findViewById(R.id.icon_right);
        mText = view.findViewById(R.id.text);
        mType = type;

        if (type.iconLeftResId != 0) {
            mIconLeft.setImageResource(type.iconLeftResId);
        } else {
            mIconLeft.setVisibility(View.GONE);
        }

        if (type.iconRightResId != 0) {
            mIconRight.setImageResource(type.iconRightResId);
        } else {
            mIconRight.setVisibility(View.GONE);
        }

        ViewHelper.setTextIfNotZero(mText, type.textResId);
        ViewHelper.setHintIfNotZero(mText, type.textHintResId);
        // The starting face depends on whether the Type gives a label. TIMELINE_MAP has a label
        // and starts bold, while BOARDING_DATE has only a hint and starts in the default face.
        // setViewObject later resets the face according to the text it writes.
        mText.setTypeface(type.textResId == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        // getValue is called when the click happens, so the Listener gets the value stored by the
        // latest setViewObject or setValue.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(getValue());
            }
        });

    }

    /**
     * Only the text is compared with the cache. A new object with the same text still replaces the
     * stored value but skips the redraw. When the text differs, mText is overwritten, so a Type's
     * fixed label can be replaced. For example, "" after null counts as a change: the label is
     * cleared and the line drops to the default face, showing any hint.
     */
    public void setViewObject(@NonNull TextButtonViewObject<Value> viewObject) {
        mViewObject = viewObject;

        final String text = viewObject.text;
        if (Objects.equals(text, mViewText)) {
            return;
        }

        final Typeface typeface =
                StringUtils.isEmpty(viewObject.text) ?
                        Typeface.DEFAULT :
                        Typeface.DEFAULT_BOLD;

        mText.setText(viewObject.text);
        mText.setTypeface(typeface);
        mViewText = viewObject.text;
    }

    /**
     * Wraps the new value with mViewText, which is the text last written by setViewObject, or null
     * if none has been written. The result passes through setViewObject, which stores it so that
     * getValue returns the new value.
     */
    public void setValue(@Nullable Value value) {
        setViewObject(TextButtonViewObject.create(value, mViewText));
    }

    @Nullable
    public Value getValue() {
        return mViewObject == null ?
                null :
                mViewObject.value;
    }

    public void setVisible(boolean isVisible) {
        mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * Changes only the root view's clickable flag. The click listener set in the constructor stays
     * attached.
     */
    public void setClickable(boolean isTouchable) {
        mView.setClickable(isTouchable);
    }

    public Type getType() {
        return mType;
    }
}
