/*
 * Sets up a header with an exit button and up to four optional text rows: title, description, a
 * tappable link and an attention note. Each setup overload inflates a ViewStub if one is passed,
 * then calls a private constructor with 0 for every row it does not take. A 0 resource id hides
 * that row, and any other id sets its text and shows it. Overloads without a link take Listener,
 * which hears only exit taps, and the overload with a link takes ClickListener, which also hears
 * link taps. The returned object keeps no fields.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class SelectionHeaderViewController {
    /**
     * Used by the Listener overloads; it never looks up the link view, so that row keeps whatever
     * visibility the inflated layout gives it.
     */
    private SelectionHeaderViewController(View header, int title, int description, int attension, final Listener listener) {
        TextView title1 = (TextView) header.findViewById(R.id.header_title);
        TextView description2 = (TextView) header.findViewById(R.id.header_description);
        TextView attension2 = (TextView) header.findViewById(R.id.header_attention);
        View exit = header.findViewById(R.id.header_button_exit);
        if (title == 0) {
            title1.setVisibility(View.GONE);
        } else {
            title1.setVisibility(View.VISIBLE);
            title1.setText(title);
        }
        // Each row is shown or hidden on its own, so a description can appear without a title.
        if (description == 0) {
            description2.setVisibility(View.GONE);
        } else {
            description2.setText(description);
            description2.setVisibility(View.VISIBLE);
        }
        if (attension == 0) {
            attension2.setVisibility(View.GONE);
        } else {
            attension2.setText(attension);
            attension2.setVisibility(View.VISIBLE);
        }
        // The exit listener is always attached; a null listener is only dereferenced when the
        // button is actually tapped.
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onExitButtonClick();
            }
        });
    }

    /**
     * Used only by the ClickListener overload; it adds the link row between description and
     * attention.
     */
    private SelectionHeaderViewController(View header, int title, int description, int descriptionLink, int attension, final ClickListener listener) {
        TextView title1 = (TextView) header.findViewById(R.id.header_title);
        TextView description2 = (TextView) header.findViewById(R.id.header_description);
        TextView descriptionLink2 = (TextView) header.findViewById(R.id.header_link);
        TextView attension2 = (TextView) header.findViewById(R.id.header_attention);
        View exit = header.findViewById(R.id.header_button_exit);
        if (title == 0) {
            title1.setVisibility(View.GONE);
        } else {
            title1.setVisibility(View.VISIBLE);
            title1.setText(title);
        }
        if (description == 0) {
            description2.setVisibility(View.GONE);
        } else {
            description2.setText(description);
            description2.setVisibility(View.VISIBLE);
        }
        if (descriptionLink == 0) {
            descriptionLink2.setVisibility(View.GONE);
        } else {
            descriptionLink2.setText(descriptionLink);
            descriptionLink2.setVisibility(View.VISIBLE);
        }
        if (attension == 0) {
            attension2.setVisibility(View.GONE);
        } else {
            attension2.setText(attension);
            attension2.setVisibility(View.VISIBLE);
        }
        // Attached even when descriptionLink is 0; the row is GONE then, so it receives no taps.
        descriptionLink2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClickLink();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onExitButtonClick();
            }
        });
    }

    /**
     * Points the stub at the header layout and keeps the stub's id on the inflated view, so the
     * header can still be found by that id.
     */
    private static View inflateViewStub(ViewStub view) {
        view.setLayoutResource(R.layout.include_selection_header);
        view.setInflatedId(view.getId());
        return view.inflate();
    }

    /**
     * Title, description and attention rows are all hidden, leaving the exit button.
     */
    public static SelectionHeaderViewController setup(View root, Listener listener) {
        View header = root instanceof ViewStub ? inflateViewStub((ViewStub) root) : root;
        return new SelectionHeaderViewController(header, 0, 0, 0, listener);
    }

    public static SelectionHeaderViewController setup(View root, int title, Listener listener) {
        View header = root instanceof ViewStub ? inflateViewStub((ViewStub) root) : root;
        return new SelectionHeaderViewController(header, title, 0, 0, listener);
    }

    /**
     * For example setup(root, titleId, 0, listener) shows the title alone, because the 0
     * description and attention hide those rows.
     */
    public static SelectionHeaderViewController setup(View root, int title, int description, Listener listener) {
        View header = root instanceof ViewStub ? inflateViewStub((ViewStub) root) : root;
        return new SelectionHeaderViewController(header, title, description, 0, listener);
    }

    public static SelectionHeaderViewController setup(View root, int title, int description, int attension, Listener listener) {
        View header = root instanceof ViewStub ? inflateViewStub((ViewStub) root) : root;
        return new SelectionHeaderViewController(header, title, description, attension, listener);
    }

    /**
     * The only overload that shows the link row; description and link are independent, so a link
     * with description 0 appears without a description above it.
     */
    public static SelectionHeaderViewController setup(View root, int title, int description, int descriptionLink, int attension, ClickListener listener) {
        View header = root instanceof ViewStub ? inflateViewStub((ViewStub) root) : root;
        return new SelectionHeaderViewController(header, title, description, descriptionLink, attension, listener);
    }


    public interface Listener {
        void onExitButtonClick();
    }

    public interface ClickListener {
        void onExitButtonClick();

        void onClickLink();
    }
}
