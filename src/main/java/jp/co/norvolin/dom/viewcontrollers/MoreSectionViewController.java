/*
 * Inflates a More screen section header from a ViewStub and shows its title only when a text
 * resource is given; the one-argument setup passes 0 for a header with no title.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class MoreSectionViewController {
    public static MoreSectionViewController setup(ViewStub stubView, int textResId) {
        return new MoreSectionViewController(stubView, textResId);
    }

    public static MoreSectionViewController setup(ViewStub stubView) {
        return new MoreSectionViewController(stubView, 0);
    }

    private final View mView;

    private MoreSectionViewController(ViewStub stubView, int textResId) {
        stubView.setLayoutResource(R.layout.include_more_section);
        stubView.setInflatedId(stubView.getId());
        mView = stubView.inflate();

        TextView textView = (TextView) mView.findViewById(R.id.text);
        // A resource id of 0 hides the title view instead of calling setText with an invalid id.
        if (textResId == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textResId);
        }
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
