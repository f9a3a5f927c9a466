/*
 * Wraps an included airline-company row, made of an icon and a label, and keeps it in step with
 * the last values passed in. setup inflates a ViewStub first when given one, and the constructor
 * then looks up both child views. setValue stores the icon resource and the text and redraws. The
 * whole row is hidden when there is neither an icon nor a text; otherwise each child is shown only
 * when its own value is present.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class AirlineCompanyViewController {

    // Views
    private final View mView;
    private final ImageView mImageView;
    private final TextView mTextView;

    // ViewObjects
    private int mAirlineCompanyIconIdRes;
    private String mAirlineCompanyText;

    private AirlineCompanyViewController(View viewOrStub) {
        mView = viewOrStub;  // インフレート済みのView
        mImageView = mView.findViewById(R.id.airline_company_icon);
        mTextView = mView.findViewById(R.id.airline_company_text);

        mAirlineCompanyIconIdRes = 0;
        mAirlineCompanyText = null;
    }

    // ViewStub ~ include 中のView を setup する場合は、インフレートする
    private static View inflateViewStub(ViewStub stub) {
        stub.setLayoutResource(R.layout.include_airline_company);
        // Giving the inflated layout the stub's own id keeps lookups by that id working after the
        // stub has replaced itself.
        stub.setInflatedId(stub.getId());
        return stub.inflate();
    }

    public static AirlineCompanyViewController setup(View viewOrStub) {
        final View view = viewOrStub instanceof ViewStub
                ? inflateViewStub((ViewStub) viewOrStub) : viewOrStub;
        return new AirlineCompanyViewController(view);
    }

    private void refreshViews() {

        final boolean isIconVisible;
        final boolean isTextVisible;
        // Zero means no icon and null means no text; setValue(0, null) hides the row and returns
        // before touching the children, so they keep their previous visibility and content.
        if (mAirlineCompanyIconIdRes == 0 && mAirlineCompanyText == null) {
            mView.setVisibility(View.GONE);
            return;
        } else {
            isIconVisible = mAirlineCompanyIconIdRes != 0;
            isTextVisible = mAirlineCompanyText != null;
            mView.setVisibility(View.VISIBLE);
        }

        if (!isIconVisible) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(mAirlineCompanyIconIdRes);
        }

        if (!isTextVisible) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(mAirlineCompanyText);
        }
    }

    public void setValue(int airlineCompanyIconIdRes, String airlineCompanyText) {
        mAirlineCompanyIconIdRes = airlineCompanyIconIdRes;
        mAirlineCompanyText = airlineCompanyText;

        refreshViews();
    }

    /**
     * Sets the row's visibility directly, and the next setValue recomputes it from the stored
     * values.
     */
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
