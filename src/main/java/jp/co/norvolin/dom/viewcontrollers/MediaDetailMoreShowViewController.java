/*
 * Drives a two-state "show more" toggle link. setup inflates the link layout when it is given a
 * ViewStub, and the constructor finds an idle icon/label pair and an active icon/label pair.
 * refreshViews shows exactly one pair, chosen by mIsSelected. The selection flag is the only state
 * that changes, and only setSelected changes it. Clicks are just forwarded to the caller's
 * listener, so the caller must call setSelected itself to flip the link.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;

/**
 * 「詳細詳細表示」用コントローラ。
 */
public class MediaDetailMoreShowViewController {

    //*************************************************************
    // field

    private final View mView;
    /**
     * Idle and active icon/label pairs; refreshViews always leaves one pair VISIBLE and the other
     * GONE.
     */
    private final ImageView mIconNormal;
    private final ImageView mIconActive;
    private final TextView mTextNormal;
    private final TextView mTextActive;

    private int iconNormal;
    private int iconActive;
    private int textNormal;
    private int textActive;
    /**
     * Starts false, so a fresh controller shows the idle pair.
     */
    private boolean mIsSelected;


    //*************************************************************
    // setup

    private MediaDetailMoreShowViewController(View view, int iconNormalResId, int iconActiveResId, int textNormalResId, int textActiveResId, View.OnClickListener listener) {
        mView = view;

        // All four children are looked up by fixed IDs in the link layout, so that layout must
        // contain every one of them; a missing one comes back null and the first refreshViews
        // would throw a NullPointerException.
        mIconNormal = view.findViewById(R.id.icon_click);
        mIconActive = view.findViewById(R.id.icon_click_active);
        mTextNormal = view.findViewById(R.id.detail_more_show);
        mTextActive = view.findViewById(R.id.detail_more_show_active);

        iconNormal = iconNormalResId;
        iconActive = iconActiveResId;
        textNormal = textNormalResId;
        textActive = textActiveResId;
        mIsSelected = false;

        // Renders the initial unselected state before the click listener is attached.
        refreshViews();
        // The listener is only forwarded; a click never changes mIsSelected here.
        mView.setOnClickListener(listener);
    }

    /**
     * Accepts either a placeholder ViewStub or an already inflated view, so callers can use the
     * same call for both.
     */
    public static MediaDetailMoreShowViewController setup(@NonNull View view,
                                                          @NonNull MediaDetailMoreShowViewController.Type type,
                                                          @NonNull View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_movie_detail_moreshow_link);
            // Giving the inflated root the stub's own ID keeps that ID resolvable after the stub
            // has replaced itself in the hierarchy.
            vs.setInflatedId(vs.getId());
            // inflate returns the new root, and view is reassigned to it so the constructor
            // searches the real layout rather than the stub.
            view = vs.inflate();
        }
        return new MediaDetailMoreShowViewController(view, type.iconNormalResId, type.iconActiveResId, type.textNormalResId, type.textActiveResId, listener);
    }

    public enum Type {
        MORE_SHOW(R.id.detail_more_show, R.id.detail_more_show_active, R.id.icon_click, R.id.icon_click_active),
        ;

        final int iconNormalResId;
        final int iconActiveResId;
        final int textNormalResId;
        final int textActiveResId;

        Type(int iconNormal, int iconActive, int textNormal, int textActive) {
            this.iconNormalResId = iconNormal;
            this.iconActiveResId = iconActive;
            this.textNormalResId = textNormal;
            this.textActiveResId = textActive;
        }
    }


    //*************************************************************
    // views

    private void refreshViews() {
        // The container's selected state also changes, so selector drawables or colours in the
        // layout can follow the toggle.
        mView.setSelected(mIsSelected);
        if (mIsSelected) {
            // Only the label that becomes visible gets text: the omit-display string when
            // selected, the additional-display string when not.
            mTextActive.setText(R.string.content_detail_button_omit_display);
            mIconNormal.setVisibility(View.GONE);
            mTextNormal.setVisibility(View.GONE);
            mIconActive.setVisibility(View.VISIBLE);
            mTextActive.setVisibility(View.VISIBLE);
        } else {
            mTextNormal.setText(R.string.content_detail_button_additionally_display);
            mIconNormal.setVisibility(View.VISIBLE);
            mTextNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.GONE);
            mTextActive.setVisibility(View.GONE);
        }
    }


    //*************************************************************
    // action

    /**
     * 表示ViewのOn/Offを設定します。
     *
     * @param isSelected true:On／false:Off
     */
    public void setSelected(boolean isSelected) {
        // There is no early return for an unchanged value; every call re-applies the text and
        // visibilities.
        this.mIsSelected = isSelected;

        refreshViews();
    }

    /**
     * 現在のOn/Off状態を取得します。
     *
     * @return true:On
     */
    public boolean isSelected() {
        return this.mIsSelected;
    }

    /**
     * 表示・非表示の切り替えを行います。
     *
     * @param visibility View.GONEを指定すると、レイアウト上の領域も確保されません。
     */
    public void setVisibility(int visibility) {
        // Hides or shows the whole link root. refreshViews never touches the root's visibility, so
        // this works apart from the selection state.
        mView.setVisibility(visibility);
    }
}
