/*
 * Builds an icon-and-label button from a Type constant that fixes its layout, icon and text, and
 * reports clicks with a value of a caller-chosen type. setup inflates a ViewStub with the Type's
 * layout when given one, then the constructor fills the icon and text and wires the click. The
 * value comes from the view object at click time, and visibility and enabled state are passed
 * straight to the root view.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.IconButtonViewObject;

/**
 * アイコン付きボタンのコントローラ
 */
public class IconButtonViewController<Value> {
    private final View mView;

    /**
     * Each constant picks one of four layouts: stroke or plain, each with a normal or emphasis
     * variant. The same icon or text may be shared across constants, e.g. HOME_WALLET and
     * TIMELINE_WALLET use the same logo and string.
     */
    public enum Type {
        HOME_WALLET(R.layout.include_iconbutton_stroke, R.drawable.common_36px_icn_logo, R.string.home_member_nextflight_wallet),
        HOME_WIFI(R.layout.include_iconbutton_stroke, R.drawable.common_36px_icn_wifi, R.string.home_member_nextflight_wifi),
        HOME_CHANGE(R.layout.include_iconbutton_stroke, R.drawable.common_36px_icn_searchdata, R.string.home_member_nextflight_reservation_change),
        HOME_DETAIL(R.layout.include_iconbutton_stroke, R.drawable.common_36px_icn_searchdata, R.string.home_member_nextflight_reservation_details),
        HOME_REFUNDS(R.layout.include_iconbutton_stroke, R.drawable.common_36px_icn_refunds, R.string.home_member_nextflight_refund),
        HOME_PURCHASED(R.layout.include_iconbutton_emphasis_stroke, R.drawable.common_36px_icn_searchdata_red, R.string.home_member_nextflight_reservation_purchased),
        HOME_CANCEL(R.layout.include_iconbutton_emphasis_stroke, R.drawable.common_36px_icn_searchdata_red, R.string.home_member_nextflight_cancel_wait),
        TIMELINE_CALENDER_ADD(R.layout.include_iconbutton, R.drawable.common_36px_icn_calender_add, R.string.timeline_utils_button_calendar_add),
        TIMELINE_QR_CODE(R.layout.include_iconbutton, R.drawable.common_36px_icn_qrcode, R.string.timeline_utils_button_qrcode),
        TIMELINE_WALLET(R.layout.include_iconbutton, R.drawable.common_36px_icn_logo, R.string.home_member_nextflight_wallet),
        TIMELINE_WIFI(R.layout.include_iconbutton, R.drawable.common_36px_icn_wifi, R.string.timeline_utils_button_wifi),
        TIMELINE_SEARCH_DATA(R.layout.include_iconbutton, R.drawable.common_36px_icn_searchdata, R.string.timeline_utils_button_searchdata),
        TIMELINE_RESERVATION_DETAILS(R.layout.include_iconbutton, R.drawable.common_36px_icn_searchdata, R.string.timeline_utils_button_reservation_details),
        TIMELINE_SEAT_SELECT(R.layout.include_iconbutton, R.drawable.common_36px_icn_sheet, R.string.timeline_utils_button_seatselect),
        TIMELINE_REFUNDS(R.layout.include_iconbutton, R.drawable.common_36px_icn_refunds, R.string.timeline_utils_button_refunds),
        TIMELINE_CONTACT(R.layout.include_iconbutton, R.drawable.common_36px_icn_contact, R.string.timeline_utils_button_contact),
        TIMELINE_SEARCH_DATA_RED(R.layout.include_iconbutton_emphasis, R.drawable.common_36px_icn_searchdata_red, R.string.timeline_utils_button_purchased),
        TIMELINE_CANCEL_CHECK(R.layout.include_iconbutton_emphasis, R.drawable.common_36px_icn_searchdata_red, R.string.timeline_utils_button_cancel_check),
        ;

        final int layoutResId;
        final int iconResId;
        final int textResId;

        Type(int layoutResId, int iconResId, int textResId) {
            this.layoutResId = layoutResId;
            this.iconResId = iconResId;
            this.textResId = textResId;
        }
    }

    /**
     * Holds the click value; null until setViewObject is called.
     */
    @Nullable
    private IconButtonViewObject<Value> viewObject;

    /**
     * イベント処理を受け取るため{@link Listener}リスナークラスを作成<BR>
     */
    public interface Listener<Value> {
        void onClick(Value value);
    }

    /**
     * The layout must contain views with the ids icon and text, since both are cast and used
     * without null checks.
     */
    private IconButtonViewController(@NonNull View view, @NonNull Type type, @NonNull final Listener<Value> listener) {
        mView = view;

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);

        icon.setImageResource(type.iconResId);
        text.setText(type.textResId);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anyView) {
                // getValue is read at click time, so a view object set after setup is what the
                // listener receives; with no view object it gets null.
                listener.onClick(getValue());
            }
        });
    }

    public static <Value> IconButtonViewController<Value> setup(@NonNull View view, @NonNull Type type, @NonNull Listener<Value> listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            // The layout depends on the type, so passing a non-stub view skips this and keeps that
            // view's own layout.
            viewStub.setLayoutResource(type.layoutResId); // Type毎のレイアウトを設定
            viewStub.setInflatedId(viewStub.getId()); // 生成後のIDを決定
            view = viewStub.inflate();
        }
        return new IconButtonViewController<>(view, type, listener);
    }

    /**
     * 表示項目設定
     * @param viewObject {@link IconButtonViewObject}情報
     */
    public void setViewObject(@Nullable IconButtonViewObject<Value> viewObject) {
        // Only stores the object; nothing on screen changes, since icon and text were fixed by
        // Type at construction.
        this.viewObject = viewObject;
    }

    /**
     *
     * @return {@link Value}インスタンス
     */
    @Nullable
    public Value getValue() {
        return viewObject == null ? null : viewObject.value;
    }

    /**
     * 表示/非表示設定
     * @param visible {@link boolean} 可視確認
     */
    public void setVisible(boolean visible) {
        // Invisible is never used here; false maps to GONE, so the button also gives up its layout
        // space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * {@link View}の表示状態を設定<BR>
     * @param visibility {@link View}パラメーター
     */
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * {@link View}の表示状態を取得<BR>
     * @return visibility {@link View}パラメーター
     */
    public int getVisibility() {
        return mView.getVisibility();
    }

    /**
     * {@link View}の有効状態<BR>
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        mView.setEnabled(enabled);
    }
}
