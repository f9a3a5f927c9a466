/*
 * Builds a spacer row for the top of the home foreground list. Its height is derived from the
 * list's measured height, and touches on it are forwarded to a caller-supplied OnTouchListener.
 * The model is Void and binding does nothing.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class HomeForegroundTopMarginVhFactory implements RecyclerXVhFactory<HomeForegroundTopMarginVhFactory.Vh, Void> {

    private final View.OnTouchListener onTouchListener;

    private HomeForegroundTopMarginVhFactory(final View.OnTouchListener onClickListener) {
        this.onTouchListener = onClickListener;
    }

    public static HomeForegroundTopMarginVhFactory create(final View.OnTouchListener onTouchListener) {
        return new HomeForegroundTopMarginVhFactory(onTouchListener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_home_topmargin, parent, false);

        // The height is computed once per holder from the parent's measured height at creation, so
        // a recycled spacer keeps that height even if the list is later resized. Before the parent
        // is measured, this reads 0.
        final int parentHeight = parent.getMeasuredHeight();
        final Resources res = view.getResources();
        // These layout params come from inflating against the parent with attachToRoot false,
        // which is why they can be edited and reapplied here.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = HomeBackgroundMemberUserInfoVhFactory.getLayoutHeightWithoutBottomPadding(res, parentHeight);
        view.setLayoutParams(params);

        return new Vh(view, onTouchListener);
    }

    @Override
    public void bindViewHolder(Vh holder, Void model) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View itemView, final View.OnTouchListener onTouchListener) {
            super(itemView);
            // The touch listener goes on the whole spacer view, so any touch in that area reaches
            // the caller.
            itemView.setOnTouchListener(onTouchListener);
        }
    }
}
