/*
 * Builds and fills a timeline row that shows either a web check-in button or a gray message with
 * the done text, depending on the view object's type. The button's click handler is built once in
 * the constructor. It reads the voset that bindViewHolder tagged on the button and passes it to
 * the caller's Listener. shouldShow accepts the same view objects that bindViewHolder acts on:
 * non-null with a non-null type.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.MessageBoxGrayMViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineWebCheckInViewObject;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineWebCheckInVhFactory implements RecyclerXVhFactory<TimelineWebCheckInVhFactory.Vh, TimelineWebCheckInViewObject> {
    public interface Listener {
        void onWebCheckInNowButtonClickListener(@NonNull TimelineVoset value);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        @NonNull
        private SecondaryButtonViewController vcWebCheckInNow;
        @NonNull
        private MessageBoxGrayMViewController vcWebCheckInDone;

        public Vh(@NonNull View view, @NonNull View.OnClickListener onWebCheckInNowButtonClickListener) {
            super(view);

            vcWebCheckInNow = SecondaryButtonViewController.setup(
                    view.findViewById(R.id.webCheckInNowButton),
                    R.string.web_checkin_now_button,
                    0,
                    onWebCheckInNowButtonClickListener);

            vcWebCheckInDone = MessageBoxGrayMViewController.setup(
                    view.findViewById(R.id.webCheckInDoneMessage));
            // The done message text never changes, so it is set once here rather than on each
            // bind.
            vcWebCheckInDone.setText(R.string.web_checkin_done_message);
        }
    }

    @NonNull
    private final View.OnClickListener onWebCheckInNowButtonClickListener;

    private TimelineWebCheckInVhFactory(@NonNull Listener listener) {
        // The tag is cast to TimelineVoset and passed on as is, so the Listener's @NonNull
        // parameter depends on bindViewHolder having tagged the button first.
        onWebCheckInNowButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                TimelineVoset value = (TimelineVoset) view.getTag();
                listener.onWebCheckInNowButtonClickListener(value);
            }
        };
    }

    public static TimelineWebCheckInVhFactory create(@NonNull Listener listener) {
        return new TimelineWebCheckInVhFactory(listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_timeline_list_item_web_checkin, parent, false);
        return new Vh(itemView, onWebCheckInNowButtonClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @Nullable TimelineWebCheckInViewObject viewObject) {
        if (viewObject == null) return;
        // A null type returns before tagging, matching shouldShow, so such a holder keeps its
        // previous state.
        if (viewObject.type == null) return;
        // Tagged before the switch, so the button carries the current voset whatever the type,
        // including DONE where it is hidden.
        holder.vcWebCheckInNow.setTag(viewObject.value);
        // Both cases set both visibilities, so a recycled holder switching between DEFAULT and
        // DONE shows exactly one of the two.
        switch (viewObject.type) {
            case DEFAULT:
                holder.vcWebCheckInNow.setVisibility(View.VISIBLE);
                holder.vcWebCheckInDone.setVisibility(View.GONE);
                break;
            case DONE:
                holder.vcWebCheckInNow.setVisibility(View.GONE);
                holder.vcWebCheckInDone.setVisibility(View.VISIBLE);
                break;
        }
    }

    public boolean shouldShow(@Nullable TimelineWebCheckInViewObject viewObject) {
        return viewObject != null && viewObject.type != null;
    }
}
