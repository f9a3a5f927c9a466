/*
 * Builds and binds the header row of an accordion in the in-flight search conditions, whose
 * right-hand icon sits at 0 or 180 degrees. A tap reports the item's value and the opposite of its
 * bound expanded state to the Listener. The new state appears only once the row is bound again
 * with it, and bindViewHolder then rotates the icon, animating only when the row is already
 * attached. RotationAnimator carries that animation and starts from whatever rotation the icon has
 * when its first frame runs.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionAccordionViewObject;

public class InFlightSearchConditionAccordionVhFactory<Value> implements RecyclerXVhFactory<InFlightSearchConditionAccordionVhFactory.Vh, InFlightSearchConditionAccordionViewObject<Value>> {

    private final View.OnClickListener onAccordionClickListener;

    private InFlightSearchConditionAccordionVhFactory(Listener<Value> listener) {
        this.onAccordionClickListener = view -> {
            ItemTag<Value> tag = getItemTag(view);
            // Reports the requested state, the inverse of isExpanded at the last bind; nothing
            // changes on screen at this point.
            listener.onAccordionClick(tag.value, !tag.viewObject.isExpanded);
        };
    }
    public static <Value> InFlightSearchConditionAccordionVhFactory<Value> create(Listener<Value> listener) {
        return new InFlightSearchConditionAccordionVhFactory<>(listener);
    }

    @NonNull
    @Override
    public InFlightSearchConditionAccordionVhFactory.Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_accordion, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        // Raising elevation while clearing the outline provider lifts the row's drawing order
        // without casting a shadow.
        itemView.setElevation(4.0F);
        itemView.setOutlineProvider(null);
        return new InFlightSearchConditionAccordionVhFactory.Vh(itemView, onAccordionClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull InFlightSearchConditionAccordionVhFactory.Vh vh, @Nullable InFlightSearchConditionAccordionViewObject<Value> viewObject) {
        if (viewObject == null) {
            return;
        }

        // A holder that is still attached while being bound is showing a state change in place. A
        // freshly created or pooled holder is not yet attached, so it gets its final rotation at
        // once.
        boolean isJustReattached = vh.itemView.isAttachedToWindow();

        ItemTag<Value> tag = setupItemTag(vh, viewObject);
        vh.itemView.setTag(tag);

        vh.textView.setText(viewObject.text);
        boolean currentExpanded = viewObject.isExpanded;
        // Expanding animates over 400 ms and collapsing over 800 ms, toward the same 180 and 0
        // degree targets set directly in the other branch.
        if (!isJustReattached) {
            vh.rightIconView.setRotation(currentExpanded ? 180 : 0);
        }else {
            // 表示中の場合はアニメーションで回転させる
            vh.rightIconAnimator.start(currentExpanded ? 400L : 800L, currentExpanded);
        }
    }

    private static <Value> ItemTag<Value> setupItemTag(@NonNull Vh vh, @NonNull InFlightSearchConditionAccordionViewObject<Value> viewObject) {
        View itemView = vh.itemView;

        // Reuses the root's tag object across rebinds and creates one only when the root has no
        // tag yet.
        ItemTag<Value> tag = getItemTag(itemView);
        if (tag == null) {
            tag = new ItemTag<>();
            itemView.setTag(tag);
        }
        tag.set(vh, viewObject);
        return tag;
    }

    private static <Value> ItemTag<Value> getItemTag(View view) {
        //noinspection unchecked
        return (ItemTag<Value>) view.getTag();
    }

    public interface Listener<Value>{
        void onAccordionClick(@NonNull Value value, boolean isExpanded);
    }

    /**
     * ViewHolder
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final TextView textView;
        final View rightIconView;
        final RotationAnimator rightIconAnimator;
        public Vh(
                @NonNull View itemView,
                @NonNull View.OnClickListener listener
        ) {
            super(itemView);
            itemView.setOnClickListener(listener);
            rightIconView = itemView.findViewById(R.id.icon_right);
            textView = itemView.findViewById(R.id.text);
            rightIconAnimator = new RotationAnimator(rightIconView);
        }
    }

    private static class ItemTag<Value> {
        Value value;
        InFlightSearchConditionAccordionViewObject<Value> viewObject;
        RecyclerView.ViewHolder viewHolder;

        void set(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull InFlightSearchConditionAccordionViewObject<Value> viewObject){
            this.viewHolder = viewHolder;
            this.viewObject = viewObject;
            // Throws NullPointerException at bind if the value is null, so the listener never gets
            // a null value.
            this.value = Objects.requireNonNull(viewObject.value);
        }
    }

    /**
     * Animates a view's rotation toward 0 or 180 degrees, driven by the frame callbacks of
     * ViewHelper.RunnableAnimator.
     */
    static class RotationAnimator extends ViewHelper.RunnableAnimator {
        private final View targetView;
        private float fromRotation;
        private float toRotation;
        private boolean willExpanded;
        private boolean shouldInit;
        public RotationAnimator(View view) {
            super(view);
            this.targetView = view;
        }

        /**
         * The start angle is not read here. Raising shouldInit makes the first frame capture it,
         * so a restart mid-animation continues from the current angle instead of jumping.
         */
        public void start(long milliSeconds, boolean expanded) {
            super.start(milliSeconds);
            willExpanded = expanded;
            shouldInit = true;
        }

        @Override
        protected void onAnimationFrame(float time) {
            if (shouldInit) {
                fromRotation = targetView.getRotation();
                toRotation = willExpanded ? 180 : 0;
                Logger.d("fromRotation=" + fromRotation + " toRotation=" + toRotation);
                shouldInit = false;
            }
            // The interpolated time is the fraction of the way from the start angle to the target;
            // going from 0 to 180, a fraction of 0.5 gives 90.
            float rotation = ViewHelper.SHARP_DECELERATE_INTERPOLATOR.getInterpolation(time);
            float current = fromRotation + (toRotation - fromRotation) * rotation;
            // % 360 wraps any angle at or beyond a full turn back into a single turn.
            targetView.setRotation(current % 360.f);
        }
    }

}
