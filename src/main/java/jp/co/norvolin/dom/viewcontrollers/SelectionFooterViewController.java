/*
 * Controls a footer holding a decide button, an optional description line and an optional link,
 * inflating the footer layout first when handed a ViewStub. Each setup overload turns the
 * description into a String, either from a resource id or as given, and passes 0 when there is no
 * link. The private constructor then hides the absent parts and forwards button and link taps to
 * the Listener. descriptionView caches the last String shown, so setDescriotion(String) can skip
 * redundant writes.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SelectionFooterViewController {
    private PrimaryButtonViewController decideButton;
    private final TextView description;
    /**
     * Last String written to the description TextView, compared with Objects.equals before each
     * write; null means the shown text is not known as a String.
     */
    private String descriptionView;

    private SelectionFooterViewController(final View view, String description, int link, final Listener listener) {
        this.description = (TextView) view.findViewById(R.id.description);
        final TextView link1 = (TextView) view.findViewById(R.id.link);
        // Every tap on the primary button is forwarded to onDecideButtonClick; the button label
        // comes from R.string.button_decide.
        this.decideButton = PrimaryButtonViewController.setup(view.findViewById(R.id.button), R.string.button_decide, 0, new View.OnClickListener() {
            public void onClick(View v) {
                listener.onDecideButtonClick();
            }
        });
        // descriptionView is left null when the description is hidden.
        if (description == null) {
            this.description.setVisibility(View.GONE);
        } else {
            this.description.setText(description);
            this.description.setVisibility(View.VISIBLE);
            this.descriptionView = description;
        }
        // A link of 0 means no link: the view is hidden and the early return skips attaching its
        // click listener.
        if (link == 0) {
            link1.setVisibility(View.GONE);
            return;
        }
        link1.setText(link);
        link1.setVisibility(View.VISIBLE);
        link1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLickClick();
            }
        });
    }

    public static SelectionFooterViewController setup(View root, Listener listener) {
        if (root instanceof ViewStub) {
            root = inflateViewStub((ViewStub) root);
        }
        return new SelectionFooterViewController(root, null, 0, listener);
    }

    public static SelectionFooterViewController setup(View root, int descriptionResId, Listener listener) {
        if (root instanceof ViewStub) {
            root = inflateViewStub((ViewStub) root);
        }
        // The resource is resolved after any inflation, because the constructor and the check in
        // setDescriotion compare Strings.
        String description = root.getResources().getString(descriptionResId);
        return new SelectionFooterViewController(root, description, 0, listener);
    }

    public static SelectionFooterViewController setup(View root, String description, Listener listener) {
        if (root instanceof ViewStub) {
            root = inflateViewStub((ViewStub) root);
        }
        return new SelectionFooterViewController(root, description, 0, listener);
    }

    public static SelectionFooterViewController setup(View root, int descriptionResId, int link, Listener listener) {
        if (root instanceof ViewStub) {
            root = inflateViewStub((ViewStub) root);
        }
        String description = root.getResources().getString(descriptionResId);
        return new SelectionFooterViewController(root, description, link, listener);
    }

    public static SelectionFooterViewController setup(View root, String description, int link, Listener listener) {
        if (root instanceof ViewStub) {
            root = inflateViewStub((ViewStub) root);
        }
        return new SelectionFooterViewController(root, description, link, listener);
    }

    public void setDescriotion(String description) {
        // Objects.equals accepts null on either side, so repeating the same text, or null after
        // null, does nothing. Visibility is not touched, so a description hidden at setup stays
        // hidden.
        if (!Objects.equals(this.descriptionView, description)) {
            this.description.setText(description);
            this.descriptionView = description;
        }
    }

    public void setDescriotion(int description) {
        this.description.setText(description);
        // Resource text is not kept as a String, so the cache is reset to null; the next
        // setDescriotion(String) with any non-null text will then always write.
        this.descriptionView = null;
    }

    public void setButtonEnabled(boolean enabled) {
        this.decideButton.setEnabled(enabled);
    }

    public void setButtonText(String text) {
        this.decideButton.setText(text);
    }

    public void setButtonText(int text) {
        this.decideButton.setText(text);
    }

    public void setButtonRequestFocus() {
        this.decideButton.requestFocus();
    }

    /**
     * Points the stub at the footer layout and gives the inflated view the stub's own id, so
     * lookups by that id find the footer. It works once per stub, because inflation removes the
     * stub from its parent.
     */
    public static View inflateViewStub(ViewStub view) {
        view.setLayoutResource(R.layout.include_selection_footer);
        view.setInflatedId(view.getId());
        return view.inflate();
    }

    public interface Listener {
        void onDecideButtonClick();

        void onLickClick();
    }
}
