/*
 * App bar for web-content screens. It reuses the same app bar layout, always hides the logo, and
 * wires a close button on the left and a dot button on the right to the caller's Listener. A
 * title, given as text or as a string resource, is shown if present and hidden when null. Callers
 * can get the dot button's view and attach a touch listener to it.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ResourcesHelper;

public class AppbarWebViewController {

    private TextView mTitle;
    /**
     * Only setTitle writes this field. The constructor leaves it null even when it shows a title,
     * so a first setTitle call with that same text still runs.
     */
    private String title;
    private SubIconButtonViewController mButton_left;
    private SubIconButtonViewController mButton_right;

    private AppbarWebViewController(View view, String titleView, Listener listener) {
        mTitle = view.findViewById(R.id.title);
        view.findViewById(R.id.icn_logo).setVisibility(View.GONE);
        // The close icon always replaces any left icon; there is no Type here.
        mButton_left = SubIconButtonViewController.setup(view.findViewById(R.id.button_left), R.drawable.common_24px_btn_close, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseButtonClick();
            }
        });
        mButton_right = SubIconButtonViewController.setup(view.findViewById(R.id.button_right), R.drawable.common_24px_icon_dot, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDotButtonClick();
            }
        });
        // A null title hides the title view. setTitle shows it again along with the new text.
        if (titleView != null) {
            mTitle.setText(titleView);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The stub is inflated with the standard app bar layout and given the stub's id.
     */
    private static View inflateViewStub(ViewStub view) {
        view.setLayoutResource(R.layout.include_appbar);
        view.setInflatedId(view.getId());
        return view.inflate();
    }

    public static AppbarWebViewController setup(View view, String titleView, Listener listener) {
        return new AppbarWebViewController(view instanceof ViewStub ? inflateViewStub((ViewStub) view) : view, titleView, listener);
    }

    public static AppbarWebViewController setup(View view, int titleViewResId, Listener listener) {
        View _view = view instanceof ViewStub ? inflateViewStub((ViewStub) view) : view;
        String titleView = ResourcesHelper.getResourceString(_view.getResources(), titleViewResId);
        return new AppbarWebViewController(_view, titleView, listener);
    }

    public void setTitle(String titleView) {
        // A null argument that differs from the stored title clears the text but still makes the
        // title view visible.
        if (Objects.equals(this.title, titleView)) return;
        mTitle.setText(titleView);
        mTitle.setVisibility(View.VISIBLE);
        this.title = titleView;
    }

    public View getDotButtonView() {
        return mButton_right.getView();
    }

    /**
     * Attaches a touch listener to the right dot button, which is also wired to onDotButtonClick
     * in the constructor.
     */
    public void setDotButtonTouchListener(View.OnTouchListener listener) {
        mButton_right.setOnTouchListener(listener);
    }

    public interface Listener {
        void onCloseButtonClick();
        void onDotButtonClick();
    }

}
