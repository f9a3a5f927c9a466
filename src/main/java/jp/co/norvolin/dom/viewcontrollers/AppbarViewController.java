/*
 * Configures a shared app bar layout. It shows either a title text or, when there is no title, a
 * logo, plus left, right and right-edge icon buttons. The images and visibility of those buttons
 * come from a Type constant. The two shortest setup overloads also accept a ViewStub and inflate
 * the app bar layout into it, and the overloads taking an int resolve a string resource as the
 * title. setTitle and setType return early when the value is unchanged; setType then reapplies the
 * icons through refreshViews.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class AppbarViewController {

    private final View mView;
    private final TextView mTitle;
    private final ImageView mLogo;
    private final SubIconButtonViewController mButton_left;
    private final SubIconButtonViewController mButton_right;
    private final SubIconButtonViewController mButton_right_edge;
    /**
     * The last title applied, or null when the logo is showing. It starts null, so a null title at
     * construction hits the early return in setTitle and leaves the layout's own title and logo
     * visibility as they are.
     */
    private String titleView;
    private Type mType;

    private AppbarViewController(View view, String titleView, Type type, View.OnClickListener onLeftIconClickListener, View.OnClickListener onRightEdgeIconClickListener, View.OnClickListener onRightIconClickListener) {
        mView = view;
        mType = type;
        mTitle = view.findViewById(R.id.title);
        mLogo = view.findViewById(R.id.icn_logo);
        mButton_left = SubIconButtonViewController.setup(view.findViewById(R.id.button_left), onLeftIconClickListener);
        mButton_right = SubIconButtonViewController.setup(view.findViewById(R.id.button_right), onRightIconClickListener);
        mButton_right_edge = SubIconButtonViewController.setup(view.findViewById(R.id.button_right_edge), onRightEdgeIconClickListener);
        setTitle(titleView);
        refreshViews();
    }

    private static View inflateViewStub(ViewStub view) {
        view.setLayoutResource(R.layout.include_appbar);
        // The inflated app bar takes over the stub's id.
        view.setInflatedId(view.getId());
        return view.inflate();
    }

    /**
     * Only the left button gets a listener here; the two right buttons are set up with null.
     */
    public static AppbarViewController setup(View view, String titleView, Type type, View.OnClickListener onLeftIconClickListener) {
        return new AppbarViewController(view instanceof ViewStub ? inflateViewStub((ViewStub) view) : view, titleView, type, onLeftIconClickListener, null, null);
    }

    public static AppbarViewController setup(View view, int titleViewResId, Type type, View.OnClickListener onLeftIconClickListener) {
        View _view = view instanceof ViewStub ? inflateViewStub((ViewStub) view) : view;
        // The title is resolved from the inflated view's resources, after any stub has been
        // replaced.
        String titleView = _view.getResources().getString(titleViewResId);
        return new AppbarViewController(_view, titleView, type, onLeftIconClickListener, null, null);
    }

    /**
     * This overload and the next pass the view through unchanged and do not inflate a ViewStub.
     */
    public static AppbarViewController setup(View view, int titleViewResId, Type type, View.OnClickListener onLeftIconClickListener, View.OnClickListener onRightEdgeIconClickListener) {
        String titleView = view.getResources().getString(titleViewResId);
        return new AppbarViewController(view, titleView, type, onLeftIconClickListener, onRightEdgeIconClickListener, null);
    }

    public static AppbarViewController setup(View view, String titleView, Type type, View.OnClickListener onLeftIconClickListener, View.OnClickListener onRightEdgeIconClickListener, View.OnClickListener onRightIconClickListener) {
        return new AppbarViewController(view, titleView, type, onLeftIconClickListener, onRightEdgeIconClickListener, onRightIconClickListener);
    }

    /**
     * A zero resource id in the Type means no icon, and that button is set GONE. For example, BACK
     * shows only the left button.
     */
    private void refreshViews() {
        if (mType.iconLeftResId != 0) {
            mButton_left.setImageResource(mType.iconLeftResId, 0);
            mButton_left.setVisibility(View.VISIBLE);
        } else {
            mButton_left.setVisibility(View.GONE);
        }
        if (mType.iconRightResId != 0) {
            mButton_right.setImageResource(mType.iconRightResId, 0);
            mButton_right.setVisibility(View.VISIBLE);
        } else {
            mButton_right.setVisibility(View.GONE);
        }
        if (mType.iconRightEdgeResId != 0) {
            mButton_right_edge.setImageResource(mType.iconRightEdgeResId, 0);
            mButton_right_edge.setVisibility(View.VISIBLE);
        } else {
            mButton_right_edge.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles clickability of the right and right-edge buttons only; the left button is never
     * affected.
     */
    public void setActivate(boolean isEnable) {
        mButton_right_edge.setClickable(isEnable);
        mButton_right.setClickable(isEnable);
    }

    public void setRightMiddleActivate(boolean isEnable) {
        mButton_right.setClickable(isEnable);
    }

    public void setTitle(String titleView) {
        if (Objects.equals(this.titleView, titleView)) return;
        // A null title swaps the title text for the logo, and a non-null title swaps it back.
        if (titleView == null) {
            mTitle.setVisibility(View.GONE);
            mLogo.setVisibility(View.VISIBLE);
            this.titleView = null;
        } else {
            mTitle.setText(titleView);
            this.titleView = titleView;
            mTitle.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
        }
    }

    public void setType(Type type) {
        // The Type constants are enum values, so this is an identity check.
        if (Objects.equals(this.mType, type)) return;
        mType = type;
        refreshViews();
    }

    /**
     * Each constant gives, in order, the left, right and right-edge icon resource. For example,
     * BACK_INFO_BLUE shows back on the left and info at the right edge, and hides the middle right
     * button.
     */
    public enum Type {

        DEFAULT(0, 0, 0),
        BACK(R.drawable.common_24px_btn_back, 0, 0),
        CLOSE(R.drawable.common_24px_btn_close, 0, 0),
        BACK_INFO_BLUE(R.drawable.common_24px_btn_back, 0, R.drawable.common_16px_btn_info_blue),
        BACK_READ_DELETE(R.drawable.common_24px_btn_back, R.drawable.icon_read_b, R.drawable.icon_delete_b),
        ;

        final int iconLeftResId;
        final int iconRightResId;
        final int iconRightEdgeResId;

        Type(int iconLeftResId, int iconRightResId, int iconRightEdgeResId) {
            this.iconLeftResId = iconLeftResId;
            this.iconRightResId = iconRightResId;
            this.iconRightEdgeResId = iconRightEdgeResId;
        }
    }

}
