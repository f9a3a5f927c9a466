/*
 * Builds and binds a single month link button in the in-flight media list. The label is the short
 * month name taken from the view object's yyyymm. The button becomes clickable and shows its icon
 * only when the server is unreachable. Every tap goes to the same no-argument Listener callback,
 * so the caller must work out from its own state what the button refers to.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

public class InFlightContentsYearMonthButtonVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsYearMonthButtonVhFactory.Vh, RecyclerInFlightContentsMediaListViewObject<MediaInfo>> {

    private final View.OnClickListener mListener;

    private InFlightContentsYearMonthButtonVhFactory(@NonNull InFlightContentsYearMonthButtonVhFactory.Listener listener) {
        // The clicked view is ignored, and every holder made by this factory shares this one
        // listener.
        mListener = view -> listener.onButtonClick();
    }

    public static <MediaInfo> InFlightContentsYearMonthButtonVhFactory<MediaInfo> create(
            @NonNull InFlightContentsYearMonthButtonVhFactory.Listener listener
    ) {
        return new InFlightContentsYearMonthButtonVhFactory<>(listener);
    }

    @NonNull
    @Override
    public InFlightContentsYearMonthButtonVhFactory.Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.template_media_list_selection_month_link, parent, false);
        return new InFlightContentsYearMonthButtonVhFactory.Vh(v, mListener);
    }

    @Override
    public void bindViewHolder(@NonNull InFlightContentsYearMonthButtonVhFactory.Vh vh, @Nullable RecyclerInFlightContentsMediaListViewObject<MediaInfo> viewObject) {
        if (viewObject == null) {
            return;
        }

        // % 100 keeps the last two digits, so a value ending in 07 gives month 7.
        int month = viewObject.yyyymm % 100; // viewObject.yyyymm　を月だけにする
        String text = TextFormatter.format_Month_Short(vh.itemView.getResources(), month);  // 対応する月をテキストにする
        vh.textView.setText(text); // textViewのテキストを表示する
        vh.imageView.setVisibility(viewObject.isServerReachable ? View.GONE : View.VISIBLE); // サーバーに到達できない場合のみiconを表示する
        // The icon and clickability follow the same flag. When the server is reachable, the row is
        // a plain label that ignores taps even though the listener stays attached.
        vh.itemView.setClickable(!viewObject.isServerReachable); // サーバーに到達できない場合のみクリック可能にする
    }

    public interface Listener {
        void onButtonClick();
    }

    /**
     * ViewHolder
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final TextView textView;
        final ImageView imageView;

        public Vh(
                @NonNull View itemView,
                @NonNull View.OnClickListener listener
        ) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_inflight_month);
            this.imageView = itemView.findViewById(R.id.icon_click);
            itemView.setOnClickListener(listener); // リスナーを登録する
        }
    }
}
