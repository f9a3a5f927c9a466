/*
 * Builds and fills the notification rows that use the unread-item template, and turns taps on a
 * row into calls to a Listener. The constructor wraps the listener in one click handler that every
 * created row shares. bindViewHolder writes the title, formatted date and button text, marks the
 * row activated when unread, and stores the view object as the clickable layer's tag. The click
 * handler reads that tag back to find the tapped notification.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.NotificationItemViewObject;
import jp.co.norvolin.dom.vos.NotificationVo;

public class NotificationItemVhFactory implements RecyclerXVhFactory<NotificationItemVhFactory.Vh, NotificationItemViewObject> {

    // ここからはOnItemClickListener設定用のソースになります
    public interface Listener {

        void onItemClick(NotificationVo notificationVo);

    } // Listener

    /**
     * Pairs the factory with the callback that is given the notification of a tapped row.
     */
    public static NotificationItemVhFactory create(InformationEnum informationEnum, Listener listener) {

        return new NotificationItemVhFactory(informationEnum, listener);

    } // NotificationItemVhFactory

    private final InformationEnum informationEnum;
    /**
     * One handler is shared by every row this factory creates; it identifies the row only through
     * the clicked view's tag.
     */
    private final View.OnClickListener onItemClickListener;

    private NotificationItemVhFactory(InformationEnum informationEnum, final Listener listener) {

        this.informationEnum = informationEnum;
        onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag is replaced on each bind, so a recycled row reports the item currently
                // shown in it, not the one it was created for.
                final NotificationItemViewObject viewObject = (NotificationItemViewObject) v.getTag();
                // Only rows that carry a notification reach the listener; the bind step sets the
                // tag only in that case.
                if (viewObject.notificationVo != null) {

                    listener.onItemClick(viewObject.notificationVo);

                }

            } // onClick

        }; // onItemClickListener

    } // NotificationItemVhFactory

    @Override
    public NotificationItemVhFactory.Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.template_notification_item, parent, false);
        // Applied once per created row with the 1dp stroke dimension, before the holder looks up
        // its children.
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        Vh vh = new Vh(view, onItemClickListener);
        return vh;

    } // createViewHolder

    @Override
    public void bindViewHolder(Vh vh, final NotificationItemViewObject viewObject) {

        // When there is no view object or no notification the row is left untouched, so a recycled
        // row keeps whatever it showed before.
        if (viewObject != null && viewObject.notificationVo != null) {

            final Resources resources = vh.itemView.getResources();
            // テキスト
            vh.text.setText(viewObject.notificationVo.title);

            // テキスト表示
            // JalNotificationReceiveDateUtc → notificationSendDate
            String notificationSendDate = TextFormatter.format_notificationSendDate(resources, viewObject.notificationVo.receiveDateUtc);
            vh.dateText.setText(notificationSendDate);

            // ボタン
            vh.details.setText(R.string.home_notice_detail_button);

            // 未読の場合は背景色を変える
            final View v = vh.itemView;
            // Activated is true exactly when the notification is unread, e.g. isRead false gives
            // true; setting it on every bind also clears the state on reused rows.
            v.setActivated(!viewObject.notificationVo.isRead);

            // クリックイベント
            vh.clickableView.setTag(viewObject);
            // The foreground layer's background is set from a color resource on each bind,
            // overwriting whatever a reused row had.
            final int backgroudColor = resources.getColor(R.color.HEX);
            vh.clickableView.setBackgroundColor(backgroudColor);

        }

    } // bindViewHolder

    public static class Vh extends RecyclerView.ViewHolder {

        final View strokeView;
        final View clickableView;
        final TextView details;
        final TextView text;
        final TextView dateText;

        public Vh(View itemView, View.OnClickListener onItemClickListener) {
            super(itemView);

            strokeView = itemView.findViewById(R.id.layer_stroke);
            clickableView = itemView.findViewById(R.id.layer_foreground);
            // The shared handler is attached once per holder here, so binding only has to refresh
            // the tag.
            clickableView.setOnClickListener(onItemClickListener);

            details = itemView.findViewById(R.id.details);
            text = itemView.findViewById(R.id.text);
            dateText = itemView.findViewById(R.id.date_text);

        }

    } // class Vh

} // NotificationItemVhFactory
