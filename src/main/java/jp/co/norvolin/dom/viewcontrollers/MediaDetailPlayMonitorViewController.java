/*
 * Drives the play/pause monitor button on a detail screen. setup inflates the button layout from a
 * ViewStub when needed, and the constructor finds the on/off icons named by the Type and a shared
 * label. refreshViews picks the label text and which icon shows from the selection flag and the
 * type. Selection overrides type, so a selected button always shows the pause label. Callers
 * change both values together through setTypeAndSelected; clicks only reach the caller's listener
 * and never change state here.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;

/**
 * 「詳細PlayMonitor」用コントローラ。
 */
public class MediaDetailPlayMonitorViewController {

    //*************************************************************
    // field

    private final View mView;
    private final ImageView mIconNormal;
    private final ImageView mIconActive;
    private final TextView mTextNormal;
    private final CharSequence mTextDefault;

    /**
     * Starts false, so the first render uses the type's play label.
     */
    private boolean mIsSelected;
    private Type mType;


    //*************************************************************
    // setup

    private MediaDetailPlayMonitorViewController(View view, Type type, int iconNormalResId, int iconActiveResId, View.OnClickListener listener) {
        mView = view;
        // Icon IDs come from the Type, but every current constant names the same on/off pair, so
        // in practice only the label differs between types.
        mIconNormal = view.findViewById(iconNormalResId);
        mIconActive = view.findViewById(iconActiveResId);
        mTextNormal = view.findViewById(R.id.play_monitor_text);
        mTextDefault = mTextNormal.getText();

        mIsSelected = false;
        mType = type;

        // Renders with the constructor's type before the click listener is attached.
        refreshViews(type);
        mView.setOnClickListener(listener);
    }

    public static MediaDetailPlayMonitorViewController setup(@NonNull View view,
                                                             @NonNull Type type,
                                                             @NonNull View.OnClickListener listener) {

        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_inflight_play_monitor_item);
            // Reusing the stub's ID for the inflated root keeps lookups by that ID working after
            // inflation.
            vs.setInflatedId(vs.getId());
            view = vs.inflate();
        }
        return new MediaDetailPlayMonitorViewController(view, type, type.iconNormalResId, type.iconActiveResId, listener);
    }

    /**
     * The constants differ only in which play label refreshViews shows while the button is not
     * selected.
     */
    public enum Type {
        DEFAULT(R.id.icon_play_monitor_on, R.id.icon_play_monitor_off),
        PLAY_MOVIE(R.id.icon_play_monitor_on, R.id.icon_play_monitor_off),
        PLAY_VIDEO(R.id.icon_play_monitor_on, R.id.icon_play_monitor_off),
        PLAY_AUDIO(R.id.icon_play_monitor_on, R.id.icon_play_monitor_off),
        ;
        final int iconNormalResId;
        final int iconActiveResId;
        Type(int iconNormal, int iconActive) {
            this.iconNormalResId = iconNormal;
            this.iconActiveResId = iconActive;
        }
    }


    //*************************************************************
    // views

    private void refreshViews(Type type) {
        mView.setSelected(mIsSelected);
        // Selected wins over type: the pause label and active icon appear whatever type is set.
        if (mIsSelected) {
            mTextNormal.setText(R.string.content_detail_button_pause);
            mIconNormal.setVisibility(View.GONE);
            mTextNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.VISIBLE);
        }
        else if (type == Type.PLAY_MOVIE) {
            mTextNormal.setText(R.string.content_detail_button_play_seatback);
            mIconNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.GONE);
            mTextNormal.setVisibility(View.VISIBLE);
        }
        else if (type == Type.PLAY_AUDIO) {
            mTextNormal.setText(R.string.content_detail_button_play_all);
            mIconNormal.setVisibility(View.VISIBLE);
            mTextNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.GONE);
        }
        else if (type == Type.PLAY_VIDEO) {
            mTextNormal.setText(R.string.content_detail_button_play_first);
            mIconActive.setVisibility(View.GONE);
            mIconNormal.setVisibility(View.VISIBLE);
            mTextNormal.setVisibility(View.VISIBLE);
        }
        else {
            mTextNormal.setText(mTextDefault);
            mIconNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.GONE);
            mTextNormal.setVisibility(View.VISIBLE);
        }
    }


    //*************************************************************
    // action

    /**
     * 現在のOn/Off状態を取得します。
     *
     * @return true:On
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * 種別と表示ViewのOn/Offを設定します。
     *
     * @param type       種別
     * @param isSelected true:On／false:Off
     */
    public void setTypeAndSelected(Type type, boolean isSelected) {
        // Both values are stored before refreshViews runs. For example, (PLAY_AUDIO, false) shows
        // the play-all label with the idle icon, and (PLAY_AUDIO, true) shows the pause label with
        // the active icon.
        this.mType = type;
        this.mIsSelected = isSelected;
        refreshViews(type);
    }

    /**
     * 表示・非表示の切り替えを行います。
     *
     * @param visibility View.GONEを指定すると、レイアウト上の領域も確保されません。
     */
    public void setVisibility(int visibility) {
        // Only the root's visibility changes; the selection and type rendering stay as they were.
        mView.setVisibility(visibility);
    }
}
