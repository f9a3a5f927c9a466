/*
 * Footer for selection screens that holds a single decide button. setup inflates the footer layout
 * when it is given a ViewStub. It then wraps the view's button in a PrimaryButtonViewController
 * whose clicks are forwarded to Listener.onDecideButtonClick. setEnabled and setVisibility only
 * forward to that button controller.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;

/**
 * 各種選択画面用のフッターViewClassです.
 */
public class SelectionCompanionFooterViewController {
    private PrimaryButtonViewController decideButton;

    private SelectionCompanionFooterViewController(View headerView, final Listener listener) {
        decideButton = PrimaryButtonViewController.setup(
                headerView.findViewById(R.id.button),
                R.string.button_decide,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDecideButtonClick();
                    }
                });
    }

    public static View inflateViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.include_selection_companion_footer);
        // The inflated footer takes the stub's id, so the same id still finds it after the stub is
        // replaced.
        viewStub.setInflatedId(viewStub.getId());
        return viewStub.inflate();
    }

    public static SelectionCompanionFooterViewController setup(View headerView, final Listener listener) {
        // A view that is already inflated is used as it is. The button must then already be
        // present under R.id.button.
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        return new SelectionCompanionFooterViewController(headerView, listener);
    }

    public void setEnabled(boolean enabled) {
        decideButton.setEnabled(enabled);
    }

    public void setVisibility(int visibility) {
        // Only the decide button's visibility changes; the footer root view keeps its own.
        decideButton.setVisibility(visibility);
    }

    public interface Listener {
        void onDecideButtonClick();
    }
}
