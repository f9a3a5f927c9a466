/*
 * Binds the header of selection screens: a title, a description, an attention text and an exit
 * button, with an optional link in a second variant. Each setup overload inflates the header
 * layout if it is given a ViewStub, then calls one of the two constructors. The shorter overloads
 * pass 0 for any text they omit. In both constructors, a string resource id of 0 hides the
 * matching TextView, and any other id sets its text and shows it. No state is kept after
 * construction, so the texts cannot be changed through this class later. The listener type passed
 * in, Listener or ClickListener, decides which constructor and layout parts are wired.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

/**
 * 各種選択画面用のヘッダーViewClassです.
 * タイトル、説明、リンク、注意事項の文字列をそれぞれ出し入れする（0 は非表示）。
 */
public class SelectionHeaderCompanionViewController {
    /**
     * This variant never touches the link view, so it keeps whatever visibility the layout gives
     * it.
     */
    private SelectionHeaderCompanionViewController(View headerView, int titleStringRef, int descStringRef, int attentionStringRef, final Listener listener) {

        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        TextView headerDescription = (TextView) headerView.findViewById(R.id.header_description);
        TextView headerAttention = (TextView) headerView.findViewById(R.id.header_attention);
        View headerExitButton = headerView.findViewById(R.id.header_button_exit);

        if (titleStringRef == 0) {
            headerTitle.setVisibility(View.GONE);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(titleStringRef);
        }
        if (descStringRef == 0) {
            headerDescription.setVisibility(View.GONE);
        } else {
            headerDescription.setText(descStringRef);
            headerDescription.setVisibility(View.VISIBLE);
            // Only this constructor centers the description. The link variant leaves gravity as
            // the layout defines it.
            headerDescription.setGravity(Gravity.CENTER);
        }
        if (attentionStringRef == 0) {
            headerAttention.setVisibility(View.GONE);
        } else {
            headerAttention.setText(attentionStringRef);
            headerAttention.setVisibility(View.VISIBLE);
        }

        headerExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExitButtonClick();
            }
        });
    }

    // リンク付きヘッダー
    private SelectionHeaderCompanionViewController(View headerView, int titleStringRef, int descStringRef, int linkStringRef, int attentionStringRef, final ClickListener listener) {

        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        TextView headerDescription = (TextView) headerView.findViewById(R.id.header_description);
        TextView headerLink = (TextView) headerView.findViewById(R.id.header_link);
        TextView headerAttention = (TextView) headerView.findViewById(R.id.header_attention);
        View headerExitButton = headerView.findViewById(R.id.header_button_exit);

        if (titleStringRef == 0) {
            headerTitle.setVisibility(View.GONE);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(titleStringRef);
        }
        if (descStringRef == 0) {
            headerDescription.setVisibility(View.GONE);
        } else {
            headerDescription.setText(descStringRef);
            headerDescription.setVisibility(View.VISIBLE);
        }
        if (linkStringRef == 0) {
            headerLink.setVisibility(View.GONE);
        } else {
            headerLink.setText(linkStringRef);
            headerLink.setVisibility(View.VISIBLE);
        }
        if (attentionStringRef == 0) {
            headerAttention.setVisibility(View.GONE);
        } else {
            headerAttention.setText(attentionStringRef);
            headerAttention.setVisibility(View.VISIBLE);
        }

        // The link click listener is attached even when the link id is 0 and the view is hidden.
        headerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickLink();
            }
        });

        headerExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExitButtonClick();
            }
        });
    }


    private static View inflateViewStub(ViewStub viewStub) {
        // The inflated header takes the stub's id, so later lookups by that id still resolve.
        viewStub.setLayoutResource(R.layout.include_selection_header);
        viewStub.setInflatedId(viewStub.getId());
        return viewStub.inflate();
    }

    public static SelectionHeaderCompanionViewController setup(View headerView, final Listener listener) {
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        // All text ids are 0 here, so every text view is hidden and only the exit button is
        // active.
        return new SelectionHeaderCompanionViewController(headerView, 0, 0, 0, listener);
    }

    public static SelectionHeaderCompanionViewController setup(View headerView, int titleStringRef, final Listener listener) {
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        return new SelectionHeaderCompanionViewController(headerView, titleStringRef, 0, 0, listener);
    }

    public static SelectionHeaderCompanionViewController setup(View headerView, int titleStringRef, int desStringRef, final Listener listener) {
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        return new SelectionHeaderCompanionViewController(headerView, titleStringRef, desStringRef, 0, listener);
    }

    public static SelectionHeaderCompanionViewController setup(View headerView, int titleStringRef, int desStringRef, int attentionStringRef, final Listener listener) {
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        return new SelectionHeaderCompanionViewController(headerView, titleStringRef, desStringRef, attentionStringRef, listener);
    }

    // リンク付きヘッダー
    public static SelectionHeaderCompanionViewController setup(View headerView, int titleStringRef, int desStringRef, int linkStringRef, int attentionStringRef, final ClickListener listener) {
        if (headerView instanceof ViewStub) {
            headerView = inflateViewStub((ViewStub) headerView);
        }
        return new SelectionHeaderCompanionViewController(headerView, titleStringRef, desStringRef, linkStringRef, attentionStringRef, listener);
    }

    public interface Listener {
        void onExitButtonClick();
    }

    // リンク付きヘッダー用
    public interface ClickListener {
        /**
         * Called when the link text is tapped. onExitButtonClick works as it does in Listener.
         */
        void onClickLink();
        void onExitButtonClick();
    }

}
