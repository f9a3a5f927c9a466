/*
 * Shows a speech balloon over a calendar, with main and sub text and two pointer nodes, one above
 * the body and one below it. setTop shows the balloon with its pointer at the bottom, centres the
 * nodes and body horizontally on a target view, and places the balloon above that target inside
 * the base view.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class CalendarBalloonViewController {
    private final View mView;
    private TextView mText;
    private TextView mTextSub;
    private View mBaloon;
    private ImageView mNode_top;
    private ImageView mNode_bottom;

    public static CalendarBalloonViewController setup(@NonNull View view) {
        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_calendar_balloon);
            vs.setInflatedId(vs.getId());
            view = vs.inflate();
        }

        return new CalendarBalloonViewController(view);
    }

    private CalendarBalloonViewController(@NonNull View view) {
        mView = view;

        mText = view.findViewById(R.id.balloon_text);
        mTextSub = view.findViewById(R.id.balloon_textsub);

        mBaloon = view.findViewById(R.id.balloon_layout);
        mNode_top = view.findViewById(R.id.balloon_node_top);
        mNode_bottom = view.findViewById(R.id.balloon_node_bottom);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * For a balloon above its target, the lower node shows and the upper one becomes INVISIBLE,
     * which keeps its space so the balloon height does not change.
     */
    public void setVisibleTop() {
        mView.setVisibility(View.VISIBLE);
        mNode_top.setVisibility(View.INVISIBLE);
        mNode_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setVisibleTop for a balloon below its target, where the upper node points up.
     */
    public void setVisibleBottom() {
        mView.setVisibility(View.VISIBLE);
        mNode_top.setVisibility(View.VISIBLE);
        mNode_bottom.setVisibility(View.INVISIBLE);
    }

    public void setTop(ViewGroup baseView, View targetView) {
        setVisibleTop();
        // All three views are centred on the target before the vertical placement is applied.
        ViewHelper.alignViewCenterX(baseView, targetView, true, new View[] { mNode_top, mNode_bottom, mBaloon });
        ViewHelper.setLayoutAbove(baseView,targetView,mView);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextSub(@StringRes int textResId) {
        mTextSub.setText(textResId);
    }
}
