/*
 * Inflates a label and value detail row from a ViewStub and sets a fixed label. The value text is
 * shown only when it is non-empty; otherwise the whole row is hidden.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

import org.apache.commons.lang3.StringUtils;

public class InFlightContentsMediaDetailTextItemViewController {

    private final View mView;
    private TextView mTextView;

    /**
     * Only a ViewStub is accepted, and it is inflated here, so setup can run only once per stub.
     */
    private InFlightContentsMediaDetailTextItemViewController(ViewStub stub, @StringRes int labelResId) {
        stub.setLayoutResource(R.layout.include_media_detail_item);
        stub.setInflatedId(stub.getId());
        mView = stub.inflate();

        final TextView labelView = (TextView) mView.findViewById(R.id.text_1);
        mTextView = (TextView) mView.findViewById(R.id.text_2);

        labelView.setText(labelResId);

        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);
    }

    public void setTextValue(String value) {
        refreshViews(value);
    }

    private void refreshViews(String value) {
        // A null or empty string hides the entire row with GONE, label included, so a row without
        // data takes no space.
        if (StringUtils.isEmpty(value)) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mTextView.setText(value);
        }
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public static InFlightContentsMediaDetailTextItemViewController setup(final ViewStub stub, @StringRes int labelResId) {
        return new InFlightContentsMediaDetailTextItemViewController(stub, labelResId);
    }
}
